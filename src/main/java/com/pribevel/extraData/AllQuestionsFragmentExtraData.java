/*
 * Carries a level number, level name and topic id to the all-questions screen, set once in the
 * constructor and read back through getters.
 */
package com.pribevel.extraData;

public class AllQuestionsFragmentExtraData extends ExtraDataItem {
	private int levelNum;
	private String levelName;
	private int topicId;

	public AllQuestionsFragmentExtraData(int levelNum, String levelName, int topicId) {
		this.levelNum = levelNum;
		this.levelName = levelName;
		this.topicId = topicId;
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
}
