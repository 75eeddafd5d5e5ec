/*
 * A mutable holder for a level number and the score that unlocks it, typed
 * ILevel.TYPE_LEVEL_MULTIPLE_LOCK. The constructor sets both fields, and setters can change them
 * later.
 */
package com.pribevel.type_obj;

public class LevelMultipleLock implements ILevel {
    private int levelNum;
    private int scoreToUnlock;

    public LevelMultipleLock(int levelNum, int scoreToUnlock) {
        this.levelNum = levelNum;
        this.scoreToUnlock = scoreToUnlock;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public int getScoreToUnlock() {
        return scoreToUnlock;
    }

    public void setScoreToUnlock(int scoreToUnlock) {
        this.scoreToUnlock = scoreToUnlock;
    }

    @Override
    public int getType() {
        return TYPE_LEVEL_MULTIPLE_LOCK;
    }

}
