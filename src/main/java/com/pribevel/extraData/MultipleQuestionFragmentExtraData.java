/*
 * Five values are set once in the constructor and exposed by getters: level number and name, topic
 * id, a question number and a question count. Extending ExtraDataItem lets it travel as a
 * serialized fragment argument.
 */
package com.pribevel.extraData;

public class MultipleQuestionFragmentExtraData extends ExtraDataItem {
	private int levelNum;
	private String levelName;
	private int topicId;
	private int questionNum;
	private int questionsCount;

	public MultipleQuestionFragmentExtraData(int levelNum, String levelName, int topicId, int questionNum, int questionsCount) {
		this.levelNum = levelNum;
		this.levelName = levelName;
		this.topicId = topicId;
		this.questionNum = questionNum;
		this.questionsCount = questionsCount;
	}

	public int getLevelNum() {
		return levelNum;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getTopicId() {
		return topicId;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public int getQuestionsCount() {
		return questionsCount;
	}
}
