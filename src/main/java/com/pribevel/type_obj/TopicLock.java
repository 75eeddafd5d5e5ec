/*
 * Mutable description of a topic typed ITopic.TYPE_TOPIC_LOCK: its id, title, folder, a question
 * threshold, a price string, a question count and a locked flag. The constructor sets all seven
 * fields, and each field has a setter. Being a lock-typed item does not fix isLocked: it is stored
 * as given and can be changed with setLocked.
 */
package com.pribevel.type_obj;

public class TopicLock implements ITopic {
    private int topicId;
    /**
     * The constructor overwrites these empty-string initialisers with whatever it is passed, null
     * included.
     */
    private String topicTitle = "";
    private String topicFolder = "";
    private int questionsToOpen;
    /**
     * Kept as a String rather than a number, and getUnlockTopicPrice returns it as given.
     */
    private String unlockTopicPrice;
    private int questionsCount;
    private boolean isLocked;

    /**
     * The arguments map one to one onto the fields, in declaration order.
     */
    public TopicLock(int topicId, String topicTitle, String topicFolder,
                     int questionsToOpen, String unlockTopicPrice, int questionsCount, boolean isLocked) {
        this.topicId = topicId;
        this.topicTitle = topicTitle;
        this.topicFolder = topicFolder;
        this.questionsToOpen = questionsToOpen;
        this.unlockTopicPrice = unlockTopicPrice;
        this.questionsCount = questionsCount;
        this.isLocked = isLocked;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicFolder() {
        return topicFolder;
    }

    public void setTopicFolder(String topicFolder) {
        this.topicFolder = topicFolder;
    }

    public void setQuestionsToOpen(int questionsToOpen) {
        this.questionsToOpen = questionsToOpen;
    }

    public void setUnlockTopicPrice(String unlockTopicPrice) {
        this.unlockTopicPrice = unlockTopicPrice;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public int getQuestionsToOpen() {
        return questionsToOpen;
    }

    public String getUnlockTopicPrice() {
        return unlockTopicPrice;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public int getType() {
        return TYPE_TOPIC_LOCK;
    }
}
