/*
 * A Realm-stored quiz question, built from an FSQuestion, that holds either a typed-answer puzzle
 * or multiple-choice data, plus hint flags and solve time. For the typed puzzle, initLastTry turns
 * answerTxt into a masked solution string of the same length in mLastTry. initRandomLetters then
 * reads both strings to build the letter pool, and the counting methods read them the same way. So
 * answerTxt must be set and initLastTry called before those methods, because they index mLastTry
 * by positions in answerTxt.
 */
package com.pribevel.database;

import android.content.Context;

import com.pribevel.R;
import com.pribevel.managers.DataManager;
import com.pribevel.model.FSQuestion;
import com.pribevel.utils.Consts;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Question extends RealmObject {
    private String folder;
    // Built by createUniqueId from the topic id and the question id.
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

    // Letter pool exactly as initRandomLetters generated it; mEditedRandomLetters starts as a copy
    // and is the one whose letters are later replaced by RANDOM_LETTER_HIDDEN.
    private String mOriginalRandomLetters;
    private String mEditedRandomLetters;
    // Solution the player is filling in, one char per char of answerTxt.
    private String mLastTry;
    private RealmList<String> multipleAnswers;
    private int correctAnswerIndex;
    private int answersCount;
    private int imageType;
    private String category;

    private boolean solveQuestionHint;
    private boolean imageZoomOutHint;
    private boolean removeUnnecessaryLettersHint;
    // A count of reveals, not a flag; revealLetter adds one each call.
    private int revealLetterHint;

    // Gives every field a default, so a fresh object has no null strings, ZoomProps or list.
    public Question() {
        super();
        setUniqueId("");
        setFolder("");
        setLanguage(Consts.LANGUAGE_LOCALE);
        setmOriginalRandomLetters("");
        setmEditedRandomLetters("");
        setmLastTry("");
        setSolveQuestionHint(false);
        setImageZoomOutHint(false);
        setRemoveUnnecessaryLettersHint(false);
        setRevealLetterHint(0);
        setLevel(999);
        this.answerTxt = "";
        this.questionTxt = "";
        this.image = "";
        this.status = Consts.STATUS_CLEAN;
        this.timeSolvedInSecs = 0L;
        this.zoomProps = new ZoomProps();
        this.copyRightsTxt = "";
        this.copyRightsLink = "";
        this.multipleAnswers = new RealmList<>();
        this.correctAnswerIndex = 0;
        this.answersCount = 4;
        this.imageType = Consts.QUESTION_IMAGE_TYPE_NORMAL;
        this.category = "";
    }

    // Any exception from the FSQuestion getters is logged and swallowed. Fields assigned before
    // the failure keep their new values and the rest keep the defaults from this(), so the object
    // may be only partly filled. The logged ids can still be 0 if the failure came before they
    // were set.
    public Question(FSQuestion fsQuestion, int topicType, String folder) {
        this();
        try {
            this.uniqueId = Question.createUniqueId(fsQuestion.getTopicId(), fsQuestion.getId());
            this.id = fsQuestion.getId();
            this.level = fsQuestion.getLevelNum();
            this.image = fsQuestion.getImage();
            this.topicId = fsQuestion.getTopicId();
            this.folder = folder;
            zoomProps.initZoomProps(fsQuestion.getZoomProps());
            this.copyRightsTxt = fsQuestion.getCopyRightsTxt();
            this.copyRightsLink = fsQuestion.getCopyRightsLink();
            this.questionTxt = fsQuestion.getQuestionTxt();
            this.imageType = fsQuestion.getImageType();
            this.category = fsQuestion.getCategory();
            // A normal topic fills the typed-answer fields and a multiple-choice topic the
            // multiple-choice fields. Any other type copies neither, and only a normal topic
            // replaces the default language.
            switch (topicType) {
                case Consts.TOPIC_TYPE_NORMAL:
                    setLanguage(fsQuestion.getLanguage());
                    // initLastTry must come after this assignment, since it masks whatever
                    // answerTxt holds.
                    this.answerTxt = fsQuestion.getAnswerTxt().replace(Consts.GRAVE_ACCENT, Consts.APOSTROPHE);
                    initLastTry(0);
                    break;
                case Consts.TOPIC_TYPE_MULTIPLE_CHOICE:
                    // The answers are appended to the empty list made by this(), so they keep the
                    // source order and correctAnswerIndex refers to that order.
                    multipleAnswers.addAll(fsQuestion.getAnswers());
                    this.correctAnswerIndex = fsQuestion.getCorrectAnswerIndex();
                    this.answersCount = fsQuestion.getAnswersCount();
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            Logger.d("AppDebugger", "Topic id: " + topicId + " | Question id: " + id);
        }
    }

    public static String createUniqueId(int topicId, int questionId) {
        // For example, topic 3 and question 12 give "3_12".
        return topicId + "_" + questionId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public float getZoomScale() {
        // Ratio of ImageUtils.IMAGE_SIZE to the image size stored in zoomProps.
        return ImageUtils.IMAGE_SIZE / zoomProps.getImageSize();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return ImageUtils.getQuestionImageUrl(this);
    }

    private int getLettersCount() {
        int charCount = 0;
        for (int i = 0; i < answerTxt.length(); i++) {
            if (!MyUtils.isSeparator(answerTxt.charAt(i)))
                charCount++;
        }
        return charCount;
    }

    // Counts answer positions that are neither separators nor marked SOLUTION_LETTER_REVEAL in
    // mLastTry. If mLastTry is shorter than answerTxt, charAt throws, so initLastTry must have run
    // first. An empty answer gives 0.
    public int getLettersCountWithoutRevealedLetters() {
        int charCount = 0;
        for (int i = 0; i < answerTxt.length(); i++) {
            if (!MyUtils.isSeparator(answerTxt.charAt(i)) && mLastTry.charAt(i) != Consts.SOLUTION_LETTER_REVEAL)
                charCount++;
        }
        return charCount;
    }

    // Hides every non-separator letter of the answer with '#'; the argument is not used.
    public void initLastTry(int lettersState) {
        // The mask is rebuilt from answerTxt, so any letters already placed or revealed are lost.
        // Separators are copied through so the mask shows word breaks.
        this.mLastTry = "";
        StringBuilder mLasTry = new StringBuilder(answerTxt);
        for (int i = 0; i < mLasTry.length(); i++) {
            if (!MyUtils.isSeparator(mLasTry.charAt(i)))
                mLasTry.setCharAt(i, Consts.SOLUTION_LETTER_WITHOUT_VALUE);
        }
        this.mLastTry = mLasTry.toString();
    }

    // The pool holds the unrevealed answer letters plus random filler letters, shuffled together.
    // The result replaces both the original and the edited pool.
    public void initRandomLetters(Context context) {
        this.mOriginalRandomLetters = "";
        this.mEditedRandomLetters = "";
        List<Character> mRandomLetters = new ArrayList<>();
        char ch;
        for (int i = 0; i < answerTxt.length(); i++) {
            ch = answerTxt.charAt(i);
            if (!MyUtils.isSeparator(ch) && mLastTry.charAt(i) != Consts.SOLUTION_LETTER_REVEAL) { // add only letters not yet revealed
                mRandomLetters.add(ch);
            }
        }

        // The pool size depends on how many letters are still unrevealed: 0–5 gives 8, 6–9 gives
        // 12, 10–12 gives 14, 13–16 gives 16, and more gives 18. For example, 7 letters gives a
        // pool of 12 with 5 fillers. Above 18 the filler loop does not run, and the pool is just
        // the answer letters.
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

        // Each filler is the first char of a random element from the locale array of the current
        // database type or from the English array. The draws are independent, so fillers can
        // repeat each other or the answer. If language matches neither constant, no fillers are
        // added.
        String[] lettersARR = context.getResources().getStringArray(DataManager.getInstance().getCurrentDbType().getLocaleLettersArrayResId());
        String[] englishLettersARR = context.getResources().getStringArray(R.array.english_letters_array);
        Random rnd = new Random();
        for (int i = 0; i < totalLetters - charCount; i++) {
            if (language == Consts.LANGUAGE_LOCALE) {
                mRandomLetters.add(lettersARR[rnd.nextInt(lettersARR.length)].charAt(0));
            } else if (language == Consts.LANGUAGE_ENGLISH) {
                mRandomLetters.add(englishLettersARR[rnd.nextInt(englishLettersARR.length)].charAt(0));
            }
        }
        // Without the shuffle, the answer letters would sit in order at the start of the pool.
        Collections.shuffle(mRandomLetters);
        StringBuilder sb = new StringBuilder();
        for (Character ch2 : mRandomLetters) {
            sb.append(ch2);
        }
        this.mOriginalRandomLetters = sb.toString();
        setmEditedRandomLetters(mOriginalRandomLetters);
    }

    public boolean isRandomLetterSelected() {
        // True once any letter in the edited pool has been replaced by the hidden marker.
        return mEditedRandomLetters.contains(String.valueOf(Consts.RANDOM_LETTER_HIDDEN));
    }

    public boolean isSolutionLayoutFull() {
        // True when no unfilled slot is left. An empty mLastTry, as on a multiple-choice question,
        // also counts as full.
        return !mLastTry.contains(String.valueOf(Consts.SOLUTION_LETTER_WITHOUT_VALUE));
    }

    public void addTime(long addedTimeInSecs) {
        // Accumulates across calls; resetTimeSolved sets it back to 0.
        this.timeSolvedInSecs = timeSolvedInSecs + addedTimeInSecs;
    }

    public String getAnswerTxt() {
        return answerTxt;
    }

    void setAnswerTxt(String answerTxt) {
        // Applies the same accent replacement as the FSQuestion constructor but does not rebuild
        // mLastTry, so call initLastTry afterwards to keep both strings the same length.
        this.answerTxt = answerTxt.replace(Consts.GRAVE_ACCENT, Consts.APOSTROPHE);
    }

    void resetTimeSolved() {
        this.timeSolvedInSecs = 0L;
    }

    public long getTimeSolvedInSecs() {
        return timeSolvedInSecs;
    }

    public boolean isImageZoomOutHint() {
        return imageZoomOutHint;
    }

    public void setImageZoomOutHint(boolean imageZoomOutHint) {
        this.imageZoomOutHint = imageZoomOutHint;
    }

    public boolean isRemoveUnnecessaryLettersHint() {
        return removeUnnecessaryLettersHint;
    }

    public void setRemoveUnnecessaryLettersHint(boolean removedUnnecessaryLettersHint) {
        this.removeUnnecessaryLettersHint = removedUnnecessaryLettersHint;
    }

    public void revealLetter() {
        this.revealLetterHint = revealLetterHint + 1;
    }

    void setRevealLetterHint(int revealLetterHint) {
        this.revealLetterHint = revealLetterHint;
    }

    public void setSolveQuestionHint(boolean solveQuestionHint) {
        this.solveQuestionHint = solveQuestionHint;
    }

    public String getmOriginalRandomLetters() {
        return mOriginalRandomLetters;
    }

    public void setmOriginalRandomLetters(String mRandomLetters) {
        this.mOriginalRandomLetters = mRandomLetters;
    }

    public String getmEditedRandomLetters() {
        return mEditedRandomLetters;
    }

    public void setmEditedRandomLetters(String mEditedRandomLetters) {
        this.mEditedRandomLetters = mEditedRandomLetters;
    }

    public int getLanguage() {
        return language;
    }

    void setLanguage(int language) {
        this.language = language;
    }

    public String getmLastTry() {
        return mLastTry;
    }

    public void setmLastTry(String mLastTry) {
        this.mLastTry = mLastTry;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setQuestionTxt(String questionTxt) {
        this.questionTxt = questionTxt;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public ZoomProps getZoomProps() {
        return zoomProps;
    }

    public String getCopyRightsTxt() {
        return copyRightsTxt;
    }

    public String getCopyRightsLink() {
        return copyRightsLink;
    }

    public RealmList<String> getMultipleAnswers() {
        return multipleAnswers;
    }

    public void setMultipleAnswers(RealmList<String> multipleAnswers) {
        this.multipleAnswers = multipleAnswers;
    }

    public int getCorrectAnswerIndex() {
        return correctAnswerIndex;
    }

    public void setCorrectAnswerIndex(int correctAnswerIndex) {
        this.correctAnswerIndex = correctAnswerIndex;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(int answersCount) {
        this.answersCount = answersCount;
    }

    public String getQuestionTxt() {
        return questionTxt;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCopyRightsTxt(String copyRightsTxt) {
        this.copyRightsTxt = copyRightsTxt;
    }

    public void setCopyRightsLink(String copyRightsLink) {
        this.copyRightsLink = copyRightsLink;
    }

    void initMultipleAnswersData() {
    }
}
