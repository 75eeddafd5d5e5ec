// Stand-in for the interface Realm's annotation processor generates for com.pribevel.database.Question:
// the realmGet$ / realmSet$ accessors of its persisted fields, which Question implements itself.
package io.realm;

import com.pribevel.database.ZoomProps;

public interface com_pribevel_database_QuestionRealmProxyInterface {
    String realmGet$answerTxt();
    int realmGet$answersCount();
    String realmGet$category();
    String realmGet$copyRightsLink();
    String realmGet$copyRightsTxt();
    int realmGet$correctAnswerIndex();
    String realmGet$folder();
    int realmGet$id();
    String realmGet$image();
    int realmGet$imageType();
    boolean realmGet$imageZoomOutHint();
    int realmGet$language();
    int realmGet$level();
    String realmGet$mEditedRandomLetters();
    String realmGet$mLastTry();
    String realmGet$mOriginalRandomLetters();
    RealmList realmGet$multipleAnswers();
    String realmGet$questionTxt();
    boolean realmGet$removeUnnecessaryLettersHint();
    int realmGet$revealLetterHint();
    boolean realmGet$solveQuestionHint();
    int realmGet$status();
    long realmGet$timeSolvedInSecs();
    int realmGet$topicId();
    String realmGet$uniqueId();
    ZoomProps realmGet$zoomProps();
    void realmSet$answerTxt(String answerTxt);
    void realmSet$answersCount(int answersCount);
    void realmSet$category(String category);
    void realmSet$copyRightsLink(String copyRightsLink);
    void realmSet$copyRightsTxt(String copyRightsTxt);
    void realmSet$correctAnswerIndex(int correctAnswerIndex);
    void realmSet$folder(String folder);
    void realmSet$id(int id);
    void realmSet$image(String image);
    void realmSet$imageType(int imageType);
    void realmSet$imageZoomOutHint(boolean imageZoomOutHint);
    void realmSet$language(int language);
    void realmSet$level(int level);
    void realmSet$mEditedRandomLetters(String mEditedRandomLetters);
    void realmSet$mLastTry(String mLastTry);
    void realmSet$mOriginalRandomLetters(String mOriginalRandomLetters);
    void realmSet$multipleAnswers(RealmList multipleAnswers);
    void realmSet$questionTxt(String questionTxt);
    void realmSet$removeUnnecessaryLettersHint(boolean removeUnnecessaryLettersHint);
    void realmSet$revealLetterHint(int revealLetterHint);
    void realmSet$solveQuestionHint(boolean solveQuestionHint);
    void realmSet$status(int status);
    void realmSet$timeSolvedInSecs(long timeSolvedInSecs);
    void realmSet$topicId(int topicId);
    void realmSet$uniqueId(String uniqueId);
    void realmSet$zoomProps(ZoomProps zoomProps);
}
