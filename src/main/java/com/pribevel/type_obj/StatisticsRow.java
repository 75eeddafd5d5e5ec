/*
 * A text and value pair, both set only in the constructor. It differs from StatisticsHeader only
 * by reporting IStatistics.TYPE_ROW.
 */
package com.pribevel.type_obj;

public class StatisticsRow implements IStatistics {
    private String txt;
    private String value;

    public StatisticsRow(String txt, String value) {
        this.txt = txt;
        this.value = value;
    }

    public String getTxt() {
        return txt;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getType() {
        return TYPE_ROW;
    }
}
