/*
 * Maps one quiz question from Firestore, carrying its language, level, topic, texts, image data,
 * credit text and link, multiple-choice answers and a category. The no-arg constructor fills
 * defaults, so a sparse document still produces a usable object. id and topicId have no default
 * and read as 0 when absent, and answers stays null unless it is stored.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;
import com.pribevel.utils.Consts;

import java.util.ArrayList;

public class FSQuestion {

    @PropertyName("id")
    public int id;

    @PropertyName("language")
    public int language;

    @PropertyName("levelNum")
    public int levelNum;

    @PropertyName("questionTxt")
    public String questionTxt;

    @PropertyName("answerTxt")
    public String answerTxt;

    @PropertyName("topicId")
    public int topicId;

    @PropertyName("imageType")
    public int imageType;

    @PropertyName("image")
    public String image;

    /**
     * The zoom settings are held as one string rather than as an FSZoomProps object, and are empty
     * when absent.
     */
    @PropertyName("zoomProps")
    public String zoomProps;

    @PropertyName("copyRightsTxt")
    public String copyRightsTxt;

    @PropertyName("copyRightsLink")
    public String copyRightsLink;

    @PropertyName("answers")
    public ArrayList<String> answers;

    @PropertyName("correctAnswerIndex")
    public int correctAnswerIndex;

    @PropertyName("answersCount")
    public int answersCount;

    @PropertyName("category")
    public String category;

    public FSQuestion() {
        language = Consts.LANGUAGE_LOCALE;
        // levelNum reads as -1 when the document has no level.
        levelNum = -1;
        questionTxt = "";
        answerTxt = "";
        image = "";
        zoomProps = "";
        copyRightsTxt = "";
        copyRightsLink = "";
        // The defaults describe a four-answer question whose correct answer is at index 0. Nothing
        // here checks correctAnswerIndex against answersCount or the size of the answers list.
        correctAnswerIndex = 0;
        answersCount = 4;
        category = "";
        imageType = Consts.QUESTION_IMAGE_TYPE_NORMAL;
    }

    public int getId() {
        return id;
    }

    public int getLanguage() {
        return language;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public String getQuestionTxt() {
        return questionTxt;
    }

    public String getAnswerTxt() {
        return answerTxt;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getImageType() {
        return imageType;
    }

    public String getImage() {
        return image;
    }

    public String getZoomProps() {
        return zoomProps;
    }

    public String getCopyRightsTxt() {
        return copyRightsTxt;
    }

    public String getCopyRightsLink() {
        return copyRightsLink;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public int getCorrectAnswerIndex() {
        return correctAnswerIndex;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public String getCategory() {
        return category;
    }
}
