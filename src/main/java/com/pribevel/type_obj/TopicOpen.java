/*
 * Mutable state of a topic typed ITopic.TYPE_TOPIC_OPEN. The constructor sets the id, title and
 * folder. The solved and total question counts start at 0 until their setters fill them in. Unlike
 * LevelOpen, it derives no completion value, so readers get only the raw counts.
 */
package com.pribevel.type_obj;

public class TopicOpen implements ITopic {
    private int topicId;
    private String title;
    /**
     * The constructor always replaces this empty default with its argument.
     */
    private String topicFolder = "";
    /**
     * Both counts stay 0 until set, so a new instance reports 0 solved of 0.
     */
    private int totalSolvedQuestionsInTopic = 0;
    private int totalQuestionsInTopic = 0;

    public TopicOpen(int topicId, String title, String topicFolder) {
        this.topicId = topicId;
        this.title = title;
        this.topicFolder = topicFolder;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicFolder() {
        return topicFolder;
    }

    public void setTopicFolder(String topicFolder) {
        this.topicFolder = topicFolder;
    }

    public int getTotalSolvedQuestionsInTopic() {
        return totalSolvedQuestionsInTopic;
    }

    public void setTotalSolvedQuestionsInTopic(int totalSolvedQuestionsInTopic) {
        this.totalSolvedQuestionsInTopic = totalSolvedQuestionsInTopic;
    }

    public int getTotalQuestionsInTopic() {
        return totalQuestionsInTopic;
    }

    public void setTotalQuestionsInTopic(int totalQuestionsInTopic) {
        this.totalQuestionsInTopic = totalQuestionsInTopic;
    }

    @Override
    public int getType() {
        return TYPE_TOPIC_OPEN;
    }
}
