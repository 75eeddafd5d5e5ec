/*
 * Wraps one progress string and reports IStatistics.TYPE_GAME_PROGRESS. The string is set once in
 * the constructor and has no setter.
 */
package com.pribevel.type_obj;

public class StatisticsGameProgress implements IStatistics {
    private String gameProgress;

    public StatisticsGameProgress(String gameProgress) {
        this.gameProgress = gameProgress;
    }

    public String getGameProgress() {
        return gameProgress;
    }

    @Override
    public int getType() {
        return TYPE_GAME_PROGRESS;
    }

}
