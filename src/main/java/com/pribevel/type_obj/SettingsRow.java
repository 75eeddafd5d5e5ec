package com.pribevel.type_obj;

/**
 * A settings row. iconRes is a drawable, and 0 means no icon.
 */
public class SettingsRow implements ISettings {
    private RowType rowType;
    private String title;
    private int iconRes;

    public SettingsRow(RowType rowType, String title, int iconRes) {
        this.rowType = rowType;
        this.title = title;
        this.iconRes = iconRes;
    }

    public RowType getRowType() {
        return rowType;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public int getType() {
        return TYPE_ROW;
    }

    /**
     * Tells rows apart, since every SettingsRow reports the same TYPE_ROW from getType.
     */
    public enum RowType {
        SOUNDS, RESET_GAME, CHANGE_DB_TYPE, STATISTICS, ABOUT
    }
}
