/*
 * Firestore-mapped container pairing FSQuestion and FSTopic lists from the keys 'questions_list'
 * and 'topics'. Both start as empty lists, which remain when a key is absent.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class FSDatabaseData {

    @PropertyName("questions_list")
    public List<FSQuestion> questionList;

    @PropertyName("topics")
    public List<FSTopic> topicList;

    public FSDatabaseData() {
        questionList = new ArrayList<>();
        topicList = new ArrayList<>();
    }

    public List<FSQuestion> getQuestionList() {
        return questionList;
    }

    public List<FSTopic> getTopicList() {
        return topicList;
    }
}
