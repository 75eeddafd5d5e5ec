/*
 * Mutable state of a level typed ILevel.TYPE_LEVEL_MULTIPLE_OPEN. The level number and question
 * count come from the constructor. Score, the tried flag and the last-try time start at defaults
 * and are filled in later through setters.
 */
package com.pribevel.type_obj;

public class LevelMultipleOpen implements ILevel {
    private int levelNum;
    private int questionsCount;
    /**
     * The constructor does not set this, so it reads 0 until setScore is called.
     */
    private int score;
    private boolean isTriedLevel = false;
    /**
     * Stays 0 until setLastTry stores a value; the unit is whatever the caller passes in.
     */
    private long lastTry = 0;



    public LevelMultipleOpen(int levelNum, int questionsCount) {
        this.levelNum = levelNum;
        this.questionsCount = questionsCount;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isTriedLevel() {
        return isTriedLevel;
    }

    public void setTriedLevel(boolean triedLevel) {
        isTriedLevel = triedLevel;
    }

    public long getLastTry() {
        return lastTry;
    }

    public void setLastTry(long lastTry) {
        this.lastTry = lastTry;
    }

    @Override
    public int getType() {
        return TYPE_LEVEL_MULTIPLE_OPEN;
    }

}
