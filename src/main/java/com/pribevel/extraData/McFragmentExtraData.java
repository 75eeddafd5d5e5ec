/*
 * Holds a level number, level name and topic id for the McFragment screen, fixed at construction
 * and read back through getters.
 */
package com.pribevel.extraData;

public class McFragmentExtraData extends ExtraDataItem {
	private int levelNum;
	private String levelName;
	private int topicId;

	public McFragmentExtraData(int levelNum, String levelName, int topicId) {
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
