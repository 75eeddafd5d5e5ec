/*
 * Holds one text and reports IAbout.TYPE_HEADER from getType, so code that lists IAbout items can
 * tell it apart from AboutRow.
 */
package com.pribevel.type_obj;

public class AboutHeader implements IAbout {
    private String txt;

    public AboutHeader(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
