/*
 * A text and value pair for an IStatistics item of TYPE_HEADER, both set only in the constructor.
 * It has the same fields as StatisticsRow and differs only in the type code it reports.
 */
package com.pribevel.type_obj;

public class StatisticsHeader implements IStatistics {
    private String txt;
    private String value;

    public StatisticsHeader(String txt, String value) {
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
        return TYPE_HEADER;
    }
}
