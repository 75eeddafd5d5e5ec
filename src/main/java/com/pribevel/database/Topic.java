/*
 * A Realm-stored topic built from an FSTopic. The second constructor copies the id, title, folder,
 * thumbnail, unlock threshold, type and lock flag, and turns each FSTopicTitle into a TopicTitle
 * in topicTitles. isPurchased is never read from the FSTopic, so it stays false until setPurchased
 * changes it.
 */
package com.pribevel.database;

import com.pribevel.model.FSTopic;
import com.pribevel.model.FSTopicTitle;
import com.pribevel.utils.Consts;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("WeakerAccess")
public class Topic extends RealmObject {
    @PrimaryKey
    private int id;
    private String title;
    /**
     * Titles keyed by code, in the order the FSTopic listed them; duplicate codes are kept as
     * given.
     */
    private RealmList<TopicTitle> topicTitles;
    private String folder;
    private String imageThumbnail;
    private int minSolvedToOpen;
    private boolean isPurchased;
    private boolean isLocked;
    private int type;

    /**
     * Gives the strings and the title list non-null defaults; type starts at 1.
     */
    public Topic() {
        super();
        this.title = "";
        this.topicTitles = new RealmList<>();
        this.folder = "";
        this.imageThumbnail = "";
        this.minSolvedToOpen = 0;
        this.isPurchased = false;
        this.isLocked = false;
        this.type = Consts.TOPIC_TYPE_NORMAL;
    }

    /**
     * this() must run first because the loop below appends to the list it creates.
     */
    public Topic(FSTopic fsTopic) {
        this();
        this.id = fsTopic.getId();
        this.title = fsTopic.getTitle();
        for (FSTopicTitle fsTopicTitle : fsTopic.getTitles()) {
            // Only the code and name are carried over into each TopicTitle.
            TopicTitle topicTitle = new TopicTitle(fsTopicTitle.getCode(), fsTopicTitle.getName());
            topicTitles.add(topicTitle);
        }
        this.folder = fsTopic.getFolder();
        this.imageThumbnail = fsTopic.getImageThumbnail();
        this.minSolvedToOpen = fsTopic.getMinSolvedToOpen();
        this.type = fsTopic.getType();
        this.isLocked = fsTopic.isLocked();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmList<TopicTitle> getTopicTitles() {
        return topicTitles;
    }

    public void setTopicTitles(RealmList<TopicTitle> topicTitles) {
        this.topicTitles = topicTitles;
    }

    public void setFolder(String folder){
        this.folder = folder;
    }

    public String getFolder(){
        return folder;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public int getMinSolvedToOpen() {
        return minSolvedToOpen;
    }

    public void setMinSolvedToOpen(int minSolvedToOpen) {
        this.minSolvedToOpen = minSolvedToOpen;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        this.isPurchased = purchased;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        this.isLocked = locked;
    }
}
