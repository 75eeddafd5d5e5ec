/*
 * Progress of one level, typed ILevel.TYPE_LEVEL_OPEN. There are no constructor arguments, so
 * callers set the number and both counts through setters before reading the derived completion
 * flag and percent.
 */
package com.pribevel.type_obj;

public class LevelOpen implements ILevel {
    private int levelNum;
    private int totalSolvedQuestionsCount = 0;
    private int totalQuestionsCount = 0;

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public int getTotalSolvedQuestionsCount() {
        return totalSolvedQuestionsCount;
    }

    public void setTotalSolvedQuestionsCount(int totalSolvedQuestionsCount) {
        this.totalSolvedQuestionsCount = totalSolvedQuestionsCount;
    }

    public int getTotalQuestionsCount() {
        return totalQuestionsCount;
    }

    public void setTotalQuestionsCount(int totalQuestionsCount) {
        this.totalQuestionsCount = totalQuestionsCount;
    }

    @Override
    public int getType() {
        return TYPE_LEVEL_OPEN;
    }

    /**
     * @return if level is complete
     */
    public boolean isLevelCompleted() {
        // Uses exact equality, so a new instance with both counts at 0 reports completed, while
        // solved above total reports not completed.
        return totalQuestionsCount == totalSolvedQuestionsCount;
    }

    /**
     * @return the level complete percent
     */
    public float getCompletionPercent() {
        // The cast makes this float division, so 3 solved of 4 gives 0.75 times 100, which is
        // 75.0. With a total of 0 it yields NaN or Infinity instead of throwing.
        return (((float) totalSolvedQuestionsCount / totalQuestionsCount)) * 100;
    }

}
