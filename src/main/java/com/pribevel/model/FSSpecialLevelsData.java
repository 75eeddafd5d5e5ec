/*
 * Firestore-mapped questions and special levels under the keys 'question_list' and 'level_list'.
 * The empty constructor leaves both lists null when those keys are missing.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

import java.util.List;

public class FSSpecialLevelsData {

    @PropertyName("question_list")
    public List<FSQuestion> questionList;

    @PropertyName("level_list")
    public List<FSSpecialLevel> specialLevelList;

    public FSSpecialLevelsData() {
    }

    public List<FSSpecialLevel> getSpecialLevelList() {
        return specialLevelList;
    }

    public List<FSQuestion> getQuestionList() {
        return questionList;
    }
}
