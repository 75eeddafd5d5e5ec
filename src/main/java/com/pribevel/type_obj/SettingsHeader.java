package com.pribevel.type_obj;

/**
 * Header entry of the settings list; getType always reports TYPE_HEADER.
 */
public class SettingsHeader implements ISettings {
    private String title;

    public SettingsHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
