/*
 * Firestore-mapped special level with an id, name, emoji string and open flag. Only the open flag
 * gets a default (false), so an absent name or emojis value stays null.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

public class FSSpecialLevel {

    @PropertyName("levelId")
    public int id;

    @PropertyName("levelName")
    public String name;

    @PropertyName("levelEmojis")
    public String emojis;

    @PropertyName("isLevelOpen")
    public boolean isLevelOpen;

    public FSSpecialLevel() {
        isLevelOpen = false;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmojis() {
        return emojis;
    }

    public boolean isLevelOpen() {
        return isLevelOpen;
    }

}
