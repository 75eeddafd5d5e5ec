/*
 * Realm-stored progress for one level of one topic: tries, score, average time per question, the
 * two hint counters, last try time and whether a hidden level was bought. The primary key uniqueId
 * is built by createUniqueId from topic id and level number. Both constructors zero every counter,
 * but only the two-argument one sets the key and ids, so the no-argument form, which Realm needs
 * to create instances, leaves uniqueId null until setUniqueId.
 */
package com.pribevel.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Level extends RealmObject {

    /**
     * Must equal createUniqueId(topicId, levelNum) so lookups by topic and level number find this
     * record.
     */
    @PrimaryKey
    private String uniqueId; //key(topicId_levelNum)
    private int topicId;
    private int levelNum;
    private boolean isPurchased; // Indicates if the player bought this hidden level, if it is hidden
    private int tryCount; //Attempts, every level restart
    private int score;
    private long avgTimeForQuestion;
    private int removeAnswerHintCount;
    private int zoomOutHintCount;
    private long lastTimeTried;



    public Level() {
        isPurchased = false;
        tryCount = 0;
        score = 0;
        removeAnswerHintCount = 0;
        zoomOutHintCount = 0;
        avgTimeForQuestion = 0;
        lastTimeTried=0;
    }
    /**
     * c'tor
     *
     * @param topicId    - the id of the topic this level belongs to
     * @param levelNum - the number of the level in the topic this level belongs to
     */
    public Level(int topicId, int levelNum) {
        this.isPurchased = false;
        this.tryCount = 0;
        this.score = 0;
        this.removeAnswerHintCount = 0;
        this.zoomOutHintCount = 0;
        this.avgTimeForQuestion = 0;
        this.lastTimeTried=0;

        this.uniqueId = createUniqueId(topicId, levelNum);
        this.topicId = topicId;
        this.levelNum = levelNum;
    }

    /**
     * Joins the two numbers with an underscore, e.g. topic 12 level 3 gives "12_3"; the separator
     * keeps topic 1 level 23 ("1_23") distinct from it.
     */
    public static String createUniqueId(int topicId, int levelNum) {
        return (topicId + "_" + levelNum);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Changes only the key; topicId and levelNum keep their values, so all three must be set
     * together.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getTopicId() {
        return topicId;
    }

    /**
     * Does not rebuild uniqueId, which still holds the old topic id; the same holds for
     * setLevelNum.
     */
    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void incrementTryCount() {
        this.tryCount++;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public int getRemoveAnswerHintCount() {
        return removeAnswerHintCount;
    }

    public int getZoomOutHintCount() {
        return zoomOutHintCount;
    }

    public long getAvgTimeForQuestion() {
        return avgTimeForQuestion;
    }

    public void setAvgTimeForQuestion(long avgTimeForQuestion) {
        this.avgTimeForQuestion = avgTimeForQuestion;
    }

    /**
     * Both hint counters grow by one per call, and their setters can also overwrite them, e.g. to
     * reset them to 0.
     */
    public void increaseRemoveAnswerHintCount() {
        this.removeAnswerHintCount += 1;
    }

    public void increaseZoomOutHintCount() {
        this.zoomOutHintCount += 1;
    }

    public void setRemoveAnswerHintCount(int removeAnswerHintCount) {
        this.removeAnswerHintCount = removeAnswerHintCount;
    }

    public void setZoomOutHintCount(int zoomOutHintCount) {
        this.zoomOutHintCount = zoomOutHintCount;
    }


    public long getLastTimeTried() {
        return lastTimeTried;
    }

    public void setLastTimeTried(long lastTimeTried) {
        this.lastTimeTried = lastTimeTried;
    }
}
