/*
 * A single text, set in the constructor, reported as IStatistics.TYPE_TOPIC_HEADER.
 */
package com.pribevel.type_obj;

public class StatisticsTopicHeader implements IStatistics {
    private String txt;

    public StatisticsTopicHeader(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }

    @Override
    public int getType() {
        return TYPE_TOPIC_HEADER;
    }
}
