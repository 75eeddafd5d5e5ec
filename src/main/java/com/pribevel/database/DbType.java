/*
 * Describes one database type the app can use: its code, language code, image URL and Android
 * resource ids for font, title and a locale letters array, filled by the six-argument constructor.
 * Only code and completionPercent can change afterwards, and GeneralData uses getCode() as the key
 * for its per-type data.
 */
package com.pribevel.database;

import com.pribevel.R;

public class DbType  {


    private String code;
    private String languageCode = "";
    private String imageUrl = "";
    /**
     * Default font, kept only by the no-argument constructor, which also leaves code null.
     */
    private int fontFamilyRes = R.font.fredoka_one_regular;
    private int titleRes;
    private int completionPercent;
    private int localeLettersArrayResId;

    public DbType() {
    }


    public DbType(String code, String languageCode, String imageUrl, int fontFamilyRes,int titleRes, int localeLettersArrayResId) {
        this.code = code;
        this.languageCode = languageCode;
        this.imageUrl = imageUrl;
        this.fontFamilyRes=fontFamilyRes;
        this.titleRes = titleRes;
        this.localeLettersArrayResId = localeLettersArrayResId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getFontFamilyRes() {
        return fontFamilyRes;
    }

    public int getCompletionPercent() {
        return completionPercent;
    }

    public void setCompletionPercent(int completionPercent) {
        this.completionPercent = completionPercent;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    /**
     * True only for the literal language code "locale"; a null languageCode passed to the
     * constructor makes this throw.
     */
    public boolean isLanguageLocale() {
        return languageCode.equals("locale");
    }

    public int getLocaleLettersArrayResId() {
        return localeLettersArrayResId;
    }
}
