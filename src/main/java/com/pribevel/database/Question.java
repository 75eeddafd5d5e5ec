package com.pribevel.database;

import android.content.Context;

import com.pribevel.R;
import com.pribevel.managers.DataManager;
import com.pribevel.model.FSQuestion;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_pribevel_database_QuestionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Realm-persisted quiz question keyed by uniqueId. In the letter game, mLastTry mirrors answerTxt
 * position by position. '#' marks a letter not yet filled and '$' a revealed one. Separators are
 * copied through unchanged.
 */
@SuppressWarnings({"WeakerAccess", "RedundantCast", "unused"})
public class Question extends RealmObject implements com_pribevel_database_QuestionRealmProxyInterface {
    private String folder;
    @PrimaryKey
    private String uniqueId; // topicId_id
    private int id;
    private int level;
    private int topicId;
    private String questionTxt;
    private String answerTxt;
    private String image;
    private ZoomProps zoomProps;
    private String copyRightsTxt;
    private String copyRightsLink;
    private int status;
    private long timeSolvedInSecs;
    private int language;

    private String mOriginalRandomLetters;
    private String mEditedRandomLetters;
    private String mLastTry;
    private RealmList<String> multipleAnswers;
    private int correctAnswerIndex;
    private int answersCount;
    private int imageType;
    private String category;

    private boolean solveQuestionHint;
    private boolean imageZoomOutHint;
    private boolean removeUnnecessaryLettersHint;
    private int revealLetterHint;

    // Gives every field a default, so a fresh object has no null strings, ZoomProps or list.
    // realm$injectObjectContext runs first, and only when Realm built a proxy, so the context
    // exists before the setters touch fields.
    public Question() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setUniqueId("");
        setFolder("");
        setLanguage(1);
        setmOriginalRandomLetters("");
        setmEditedRandomLetters("");
        setmLastTry("");
        setSolveQuestionHint(false);
        setImageZoomOutHint(false);
        setRemoveUnnecessaryLettersHint(false);
        setRevealLetterHint(0);
        setLevel(999);
        realmSet$answerTxt("");
        realmSet$questionTxt("");
        realmSet$image("");
        realmSet$status(1);
        realmSet$timeSolvedInSecs(0L);
        realmSet$zoomProps(new ZoomProps());
        realmSet$copyRightsTxt("");
        realmSet$copyRightsLink("");
        realmSet$multipleAnswers(new RealmList<>());
        realmSet$correctAnswerIndex(0);
        realmSet$answersCount(4);
        realmSet$imageType(1);
        realmSet$category("");
    }

    // Builds a question from the remote model. Defaults go in first, so if a mapping step throws,
    // the object still holds them plus whatever was copied before the failure.
    public Question(FSQuestion fsQuestion, int localeLang, String folder) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setUniqueId("");
        setFolder("");
        setLanguage(1);
        setmOriginalRandomLetters("");
        setmEditedRandomLetters("");
        setmLastTry("");
        setSolveQuestionHint(false);
        setImageZoomOutHint(false);
        setRemoveUnnecessaryLettersHint(false);
        setRevealLetterHint(0);
        setLevel(999);
        realmSet$answerTxt("");
        realmSet$questionTxt("");
        realmSet$image("");
        realmSet$status(1);
        realmSet$timeSolvedInSecs(0L);
        realmSet$zoomProps(new ZoomProps());
        realmSet$copyRightsTxt("");
        realmSet$copyRightsLink("");
        realmSet$multipleAnswers(new RealmList<>());
        realmSet$correctAnswerIndex(0);
        realmSet$answersCount(4);
        realmSet$imageType(1);
        realmSet$category("");
        // Any exception is only logged. The caller gets a partly filled question and is not told.
        try {
            // Primary key; e.g. topic 3, question 17 gives "3_17".
            realmSet$uniqueId(Question.createUniqueId(fsQuestion.getTopicId(), fsQuestion.getId()));
            realmSet$id(fsQuestion.getId());
            realmSet$level(fsQuestion.getLevelNum());
            realmSet$image(fsQuestion.getImage());
            realmSet$topicId(fsQuestion.getTopicId());
            realmSet$folder(folder);
            realmGet$zoomProps().initZoomProps(fsQuestion.getZoomProps());
            realmSet$copyRightsTxt(fsQuestion.getCopyRightsTxt());
            realmSet$copyRightsLink(fsQuestion.getCopyRightsLink());
            realmSet$questionTxt(fsQuestion.getQuestionTxt());
            realmSet$imageType(fsQuestion.getImageType());
            realmSet$category(fsQuestion.getCategory());
            // 1 fills the typed-answer fields and 2 the multiple-choice fields. Any other value
            // copies neither. language stays 1 unless case 1 runs.
            switch (localeLang) {
                case 1:
                    setLanguage(fsQuestion.getLanguage());
                    // Backticks become apostrophes, the same rule setAnswerTxt applies.
                    // initLastTry must come after this line because it masks answerTxt.
                    realmSet$answerTxt(fsQuestion.getAnswerTxt().replace('`', '\''));
                    initLastTry(0);
                    break;
                case 2:
                    // Appends to the empty list created above.
                    realmGet$multipleAnswers().addAll(fsQuestion.getAnswers());
                    realmSet$correctAnswerIndex(fsQuestion.getCorrectAnswerIndex());
                    realmSet$answersCount(fsQuestion.getAnswersCount());
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            Logger.d("AppDebugger", "Topic id: " + realmGet$topicId() + " | Question id: " + realmGet$id());
        }
    }

    // Lookups built with any other format would not match keys already stored.
    public static String createUniqueId(int topicId, int questionId) {
        return topicId + "_" + questionId;
    }

    public String getUniqueId() {
        return realmGet$uniqueId();
    }

    public void setUniqueId(String uniqueId) {
        realmSet$uniqueId(uniqueId);
    }

    // Scale relative to a reference of 1200, e.g. an image size of 600 gives 2.0. The division is
    // in float, so a size of 0 yields Infinity instead of throwing.
    public float getZoomScale() {
        float scale = 1200.0F / realmGet$zoomProps().getImageSize();
        return scale;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getImageUrl() {
        return ImageUtils.getQuestionImageUrl(this);
    }

    // Counts answer characters that are not separators, e.g. a seven-letter word plus one space
    // gives 7.
    private int getLettersCount() {
        int charCount = 0;
        for (int i = 0; i < realmGet$answerTxt().length(); i++) {
            if (!MyUtils.isSeparator(realmGet$answerTxt().charAt(i)))
                charCount++;
        }
        return charCount;
    }

    // Like getLettersCount, but it also skips positions marked '$' in mLastTry.
    public int getLettersCountWithoutRevealedLetters() {
        int charCount = 0;
        for (int i = 0; i < realmGet$answerTxt().length(); i++) {
            // mLastTry must be at least as long as answerTxt, or charAt throws.
            if (!MyUtils.isSeparator(realmGet$answerTxt().charAt(i)) && realmGet$mLastTry().charAt(i) != '$')
                charCount++;
        }
        return charCount;
    }

    // Hides every non-separator letter of the answer with '#'; the argument is not used.
    public void initLastTry(int lettersState) {
        realmSet$mLastTry("");
        StringBuilder mLasTry = new StringBuilder(realmGet$answerTxt());
        for (int i = 0; i < mLasTry.length(); i++) {
            if (!MyUtils.isSeparator(mLasTry.charAt(i)))
                mLasTry.setCharAt(i, '#');
        }
        realmSet$mLastTry(mLasTry.toString());
    }

    // Builds the letter pool the player picks from: every unrevealed answer letter plus random
    // fillers, shuffled. It needs mLastTry to line up with answerTxt.
    public void initRandomLetters(Context context) {
        realmSet$mOriginalRandomLetters("");
        realmSet$mEditedRandomLetters("");
        // Uses the same filter as getLettersCountWithoutRevealedLetters, so this list starts with
        // exactly charCount letters.
        List<Character> mRandomLetters = new ArrayList<>();
        char ch;
        for (int i = 0; i < realmGet$answerTxt().length(); i++) {
            ch = realmGet$answerTxt().charAt(i);
            if (!MyUtils.isSeparator(ch) && realmGet$mLastTry().charAt(i) != '$') { // add only letters not yet revealed
                mRandomLetters.add(ch);
            }
        }

        // Pool size by unrevealed letters is 0–5 → 8, 6–9 → 12, 10–12 → 14, 13–16 → 16, and more →
        // 18. E.g. 7 letters get 5 fillers for a pool of 12.
        int charCount = getLettersCountWithoutRevealedLetters();
        int totalLetters = 18;
        if (charCount >= 0 && charCount <= 5)
            totalLetters = 8;
        else if (charCount >= 6 && charCount <= 9)
            totalLetters = 12;
        else if (charCount >= 10 && charCount <= 12)
            totalLetters = 14;
        else if (charCount >= 13 && charCount <= 16)
            totalLetters = 16;

        // Both arrays load whatever the language. Each entry gives only its first character, so no
        // entry may be empty.
        String[] lettersARR = context.getResources().getStringArray(DataManager.getInstance().getCurrentDbType().getLocaleLettersArrayResId());
        String[] englishLettersARR = context.getResources().getStringArray(R.array.english_letters_array);
        Random rnd = new Random();
        // With more than 18 letters the bound is negative and no fillers are added. A language
        // other than 1 or 2 also adds none, so the pool holds only the answer letters.
        for (int i = 0; i < totalLetters - charCount; i++) {
            if (realmGet$language() == 1) {
                mRandomLetters.add(lettersARR[rnd.nextInt(lettersARR.length)].charAt(0));
            } else if (realmGet$language() == 2) {
                mRandomLetters.add(englishLettersARR[rnd.nextInt(englishLettersARR.length)].charAt(0));
            }
        }
        // Shuffling keeps the answer letters from sitting ahead of the fillers.
        Collections.shuffle(mRandomLetters);
        StringBuilder sb = new StringBuilder();
        for (Character ch2 : mRandomLetters) {
            sb.append(ch2);
        }
        realmSet$mOriginalRandomLetters(sb.toString());
        // The edited copy starts equal to the original, and the original keeps the full pool.
        setmEditedRandomLetters(realmGet$mOriginalRandomLetters());
    }

    // True when the edited pool contains '#'.
    public boolean isRandomLetterSelected() {
        return realmGet$mEditedRandomLetters().contains(String.valueOf('#'));
    }

    // Full once no '#' remains in mLastTry. An empty mLastTry counts as full.
    public boolean isSolutionLayoutFull() {
        return !realmGet$mLastTry().contains(String.valueOf('#'));
    }

    // Accumulates across calls; resetTimeSolved sets it back to zero.
    public void addTime(long addedTimeInSecs) {
        realmSet$timeSolvedInSecs(realmGet$timeSolvedInSecs() + addedTimeInSecs);
    }

    public String getAnswerTxt() {
        return realmGet$answerTxt();
    }

    // Applies the same backtick-to-apostrophe rule as the remote constructor, so answers compare
    // alike however they were set.
    void setAnswerTxt(String answerTxt) {
        realmSet$answerTxt(answerTxt.replace('`', '\''));
    }

    void resetTimeSolved() {
        realmSet$timeSolvedInSecs(0L);
    }

    public long getTimeSolvedInSecs() {
        return realmGet$timeSolvedInSecs();
    }

    public boolean isImageZoomOutHint() {
        return realmGet$imageZoomOutHint();
    }

    public void setImageZoomOutHint(boolean imageZoomOutHint) {
        realmSet$imageZoomOutHint(imageZoomOutHint);
    }

    public boolean isRemoveUnnecessaryLettersHint() {
        return realmGet$removeUnnecessaryLettersHint();
    }

    public void setRemoveUnnecessaryLettersHint(boolean removedUnnecessaryLettersHint) {
        realmSet$removeUnnecessaryLettersHint(removedUnnecessaryLettersHint);
    }

    // Only counts reveals; mLastTry is left unchanged here.
    public void revealLetter() {
        realmSet$revealLetterHint(realmGet$revealLetterHint() + 1);
    }

    void setRevealLetterHint(int revealLetterHint) {
        realmSet$revealLetterHint(revealLetterHint);
    }

    public void setSolveQuestionHint(boolean solveQuestionHint) {
        realmSet$solveQuestionHint(solveQuestionHint);
    }

    public String getmOriginalRandomLetters() {
        return realmGet$mOriginalRandomLetters();
    }

    public void setmOriginalRandomLetters(String mRandomLetters) {
        realmSet$mOriginalRandomLetters(mRandomLetters);
    }

    public String getmEditedRandomLetters() {
        return realmGet$mEditedRandomLetters();
    }

    public void setmEditedRandomLetters(String mEditedRandomLetters) {
        realmSet$mEditedRandomLetters(mEditedRandomLetters);
    }

    public int getLanguage() {
        return realmGet$language();
    }

    void setLanguage(int language) {
        realmSet$language(language);
    }

    public String getmLastTry() {
        return realmGet$mLastTry();
    }

    public void setmLastTry(String mLastTry) {
        realmSet$mLastTry(mLastTry);
    }

    public int getLevel() {
        return realmGet$level();
    }

    void setLevel(int level) {
        realmSet$level(level);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setQuestionTxt(String questionTxt) {
        realmSet$questionTxt(questionTxt);
    }

    public int getTopicId() {
        return realmGet$topicId();
    }

    public void setTopicId(int topicId) {
        realmSet$topicId(topicId);
    }

    public ZoomProps getZoomProps() {
        return realmGet$zoomProps();
    }

    public String getCopyRightsTxt() {
        return realmGet$copyRightsTxt();
    }

    public String getCopyRightsLink() {
        return realmGet$copyRightsLink();
    }

    public RealmList<String> getMultipleAnswers() {
        return realmGet$multipleAnswers();
    }

    public void setMultipleAnswers(RealmList<String> multipleAnswers) {
        realmSet$multipleAnswers(multipleAnswers);
    }

    public int getCorrectAnswerIndex() {
        return realmGet$correctAnswerIndex();
    }

    public void setCorrectAnswerIndex(int correctAnswerIndex) {
        realmSet$correctAnswerIndex(correctAnswerIndex);
    }

    public String getFolder() {
        return realmGet$folder();
    }

    public void setFolder(String folder) {
        realmSet$folder(folder);
    }

    public int getAnswersCount() {
        return realmGet$answersCount();
    }

    public void setAnswersCount(int answersCount) {
        realmSet$answersCount(answersCount);
    }

    public String getQuestionTxt() {
        return realmGet$questionTxt();
    }

    public int getImageType() {
        return realmGet$imageType();
    }

    public void setImageType(int imageType) {
        realmSet$imageType(imageType);
    }

    public String getCategory() {
        return realmGet$category();
    }

    public void setCategory(String category) {
        realmSet$category(category);
    }

    public void setCopyRightsTxt(String copyRightsTxt) {
        realmSet$copyRightsTxt(copyRightsTxt);
    }

    public void setCopyRightsLink(String copyRightsLink) {
        realmSet$copyRightsLink(copyRightsLink);
    }

    void initMultipleAnswersData() {
    }

    // These accessors touch only the plain fields. Realm's generated proxy overrides them for
    // managed objects, which is why the public getters and setters go through them and not the
    // fields.
    @Override
    public String realmGet$answerTxt() {
        return answerTxt;
    }

    @Override
    public int realmGet$answersCount() {
        return answersCount;
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public String realmGet$copyRightsLink() {
        return copyRightsLink;
    }

    @Override
    public String realmGet$copyRightsTxt() {
        return copyRightsTxt;
    }

    @Override
    public int realmGet$correctAnswerIndex() {
        return correctAnswerIndex;
    }

    @Override
    public String realmGet$folder() {
        return folder;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public int realmGet$imageType() {
        return imageType;
    }

    @Override
    public boolean realmGet$imageZoomOutHint() {
        return imageZoomOutHint;
    }

    @Override
    public int realmGet$language() {
        return language;
    }

    @Override
    public int realmGet$level() {
        return level;
    }

    @Override
    public String realmGet$mEditedRandomLetters() {
        return mEditedRandomLetters;
    }

    @Override
    public String realmGet$mLastTry() {
        return mLastTry;
    }

    @Override
    public String realmGet$mOriginalRandomLetters() {
        return mOriginalRandomLetters;
    }

    @Override
    public RealmList realmGet$multipleAnswers() {
        return multipleAnswers;
    }

    @Override
    public String realmGet$questionTxt() {
        return questionTxt;
    }

    @Override
    public boolean realmGet$removeUnnecessaryLettersHint() {
        return removeUnnecessaryLettersHint;
    }

    @Override
    public int realmGet$revealLetterHint() {
        return revealLetterHint;
    }

    @Override
    public boolean realmGet$solveQuestionHint() {
        return solveQuestionHint;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public long realmGet$timeSolvedInSecs() {
        return timeSolvedInSecs;
    }

    @Override
    public int realmGet$topicId() {
        return topicId;
    }

    @Override
    public String realmGet$uniqueId() {
        return uniqueId;
    }

    @Override
    public ZoomProps realmGet$zoomProps() {
        return zoomProps;
    }

    @Override
    public void realmSet$answerTxt(String answerTxt) {
        this.answerTxt = answerTxt;
    }

    @Override
    public void realmSet$answersCount(int answersCount) {
        this.answersCount = answersCount;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public void realmSet$copyRightsLink(String copyRightsLink) {
        this.copyRightsLink = copyRightsLink;
    }

    @Override
    public void realmSet$copyRightsTxt(String copyRightsTxt) {
        this.copyRightsTxt = copyRightsTxt;
    }

    @Override
    public void realmSet$correctAnswerIndex(int correctAnswerIndex) {
        this.correctAnswerIndex = correctAnswerIndex;
    }

    @Override
    public void realmSet$folder(String folder) {
        this.folder = folder;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$imageType(int imageType) {
        this.imageType = imageType;
    }

    @Override
    public void realmSet$imageZoomOutHint(boolean imageZoomOutHint) {
        this.imageZoomOutHint = imageZoomOutHint;
    }

    @Override
    public void realmSet$language(int language) {
        this.language = language;
    }

    @Override
    public void realmSet$level(int level) {
        this.level = level;
    }

    @Override
    public void realmSet$mEditedRandomLetters(String mEditedRandomLetters) {
        this.mEditedRandomLetters = mEditedRandomLetters;
    }

    @Override
    public void realmSet$mLastTry(String mLastTry) {
        this.mLastTry = mLastTry;
    }

    @Override
    public void realmSet$mOriginalRandomLetters(String mOriginalRandomLetters) {
        this.mOriginalRandomLetters = mOriginalRandomLetters;
    }

    @Override
    public void realmSet$multipleAnswers(RealmList multipleAnswers) {
        this.multipleAnswers = multipleAnswers;
    }

    @Override
    public void realmSet$questionTxt(String questionTxt) {
        this.questionTxt = questionTxt;
    }

    @Override
    public void realmSet$removeUnnecessaryLettersHint(boolean removeUnnecessaryLettersHint) {
        this.removeUnnecessaryLettersHint = removeUnnecessaryLettersHint;
    }

    @Override
    public void realmSet$revealLetterHint(int revealLetterHint) {
        this.revealLetterHint = revealLetterHint;
    }

    @Override
    public void realmSet$solveQuestionHint(boolean solveQuestionHint) {
        this.solveQuestionHint = solveQuestionHint;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$timeSolvedInSecs(long timeSolvedInSecs) {
        this.timeSolvedInSecs = timeSolvedInSecs;
    }

    @Override
    public void realmSet$topicId(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public void realmSet$uniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public void realmSet$zoomProps(ZoomProps zoomProps) {
        this.zoomProps = zoomProps;
    }

}
