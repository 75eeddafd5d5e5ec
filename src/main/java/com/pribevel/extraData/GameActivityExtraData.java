/*
 * Carries a level number and topic id into the game screen; the constructor always overwrites the
 * -1 topic default.
 */
package com.pribevel.extraData;

public class GameActivityExtraData extends ExtraDataItem {
	private int levelNum;
	private int topicId = -1;

	public GameActivityExtraData(int levelNum, int topicId) {
		this.levelNum = levelNum;
		this.topicId = topicId;
	}

	public int getTopicId() {
		return topicId;
	}

	public int getLevelNum() {
		return levelNum;
	}
}
