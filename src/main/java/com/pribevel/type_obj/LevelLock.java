package com.pribevel.type_obj;

/**
 * A locked level; questionsToOpen is how many more solved questions open it.
 */
public class LevelLock implements ILevel {
    private int levelNum;
    private int questionsToOpen;

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public int getQuestionsToOpen() {
        return questionsToOpen;
    }

    public void setQuestionsToOpen(int questionsToOpen) {
        this.questionsToOpen = questionsToOpen;
    }

    @Override
    public int getType() {
        return TYPE_LEVEL_LOCK;
    }
}
