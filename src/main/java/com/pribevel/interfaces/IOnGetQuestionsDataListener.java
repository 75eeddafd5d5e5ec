package com.pribevel.interfaces;

/**
 * Reports whether loading the questions data succeeded or failed.
 */
public interface IOnGetQuestionsDataListener {
    void onSuccess();
    void onFailure();
}
