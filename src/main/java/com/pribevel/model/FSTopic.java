/*
 * Firestore-mapped quiz topic: an id, a single title plus a list of code-and-name FSTopicTitle
 * entries, a folder string, a thumbnail, a solved-count threshold, a type and a lock flag. The
 * defaults give an unlocked topic with threshold 0, empty strings, an empty title list and type
 * Consts.TOPIC_TYPE_NORMAL.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;
import com.pribevel.utils.Consts;

import java.util.ArrayList;
import java.util.List;

public class FSTopic {

    @PropertyName("id")
    public int id;

    @PropertyName("title")
    public String title;

    @PropertyName("titles")
    public List<FSTopicTitle> titles;

    @PropertyName("folder")
    public String folder;

    @PropertyName("imageThumbnail")
    public String imageThumbnail;

    /**
     * minSolvedToOpen and isLocked are only stored here; this class applies no unlocking rule of
     * its own.
     */
    @PropertyName("minSolvedToOpen")
    public int minSolvedToOpen;

    @PropertyName("type")
    public int type;

    @PropertyName("isLocked")
    public boolean isLocked;

    public FSTopic() {
        title = "";
        titles = new ArrayList<>();
        folder = "";
        imageThumbnail = "";
        minSolvedToOpen = 0;
        type = Consts.TOPIC_TYPE_NORMAL;
        isLocked = false;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<FSTopicTitle> getTitles() {
        return titles;
    }

    public String getFolder() {
        return folder;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public int getMinSolvedToOpen() {
        return minSolvedToOpen;
    }

    public int getType() {
        return type;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
