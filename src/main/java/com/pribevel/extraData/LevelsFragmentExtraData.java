package com.pribevel.extraData;

public class LevelsFragmentExtraData extends ExtraDataItem {
	private int scrollToLevelNum = 0;  //if set, will scroll to level number after launching fragment
	private int topicId;

	/**
	 * Use this when there is no level to scroll to; scrollToLevelNum keeps its default of 0.
	 */
	public LevelsFragmentExtraData(int topicId) {
		this.topicId = topicId;
	}

	public LevelsFragmentExtraData(int scrollToLevelNum, int topicId) {
		this.scrollToLevelNum = scrollToLevelNum;
		this.topicId = topicId;
	}

	public int getScrollToLevelNum() {
		return scrollToLevelNum;
	}

	public int getTopicId() {
		return topicId;
	}
}
