/*
 * Carries a String question id, its number among totalQuestions, the level name and the topic id
 * for the question screen. AllQuestionsFragment builds it from a tapped question, taking the id
 * from Question.createUniqueId(topicId, questionId).
 */
package com.pribevel.extraData;

public class QuestionFragmentExtraData extends ExtraDataItem {
	private String questionId;
	private int questionNum;
	private int totalQuestions;
	private String levelName;
	private int topicId;

	public QuestionFragmentExtraData(String questionId, int questionNum, int totalQuestions, String levelName, int topicId) {
		this.questionId = questionId;
		this.questionNum = questionNum;
		this.totalQuestions = totalQuestions;
		this.levelName = levelName;
		this.topicId = topicId;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public String getQuestionId() {
		return questionId;
	}

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public int getTopicId() {
		return topicId;
	}
}
