/*
 * Pairs a text with a RowType and reports IAbout.TYPE_ROW from getType. Code can tell IAbout items
 * apart by getType, then split rows further by getRowType.
 */
package com.pribevel.type_obj;

public class AboutRow implements IAbout {
    private RowType rowType;
    private String txt;

    public AboutRow(RowType rowType, String txt) {
        this.rowType = rowType;
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }

    public RowType getRowType() {
        return rowType;
    }

    @Override
    public int getType() {
        return TYPE_ROW;
    }

    /**
     * Three kinds of row; getRowType tells which one an item is.
     */
    public enum RowType {
        APP_VERSION, PRIVACY_POLICY, FIREBASE_TOKEN
    }
}
