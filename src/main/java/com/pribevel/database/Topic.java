package com.pribevel.database;

import com.pribevel.model.FSTopic;
import com.pribevel.model.FSTopicTitle;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_pribevel_database_TopicRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-persisted topic keyed by id, with per-locale titles stored as TopicTitle entries.
 */
@SuppressWarnings("WeakerAccess")
public class Topic extends RealmObject implements com_pribevel_database_TopicRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String title;
    private RealmList<TopicTitle> topicTitles;
    private String folder;
    private String imageThumbnail;
    private int minSolvedToOpen;
    private boolean isPurchased;
    private boolean isLocked;
    private int type;

    /**
     * Gives the strings and the title list non-null defaults; type starts at 1.
     * realm$injectObjectContext runs only for a Realm proxy and comes before any setter.
     */
    public Topic() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$title("");
        realmSet$topicTitles(new RealmList<>());
        realmSet$folder("");
        realmSet$imageThumbnail("");
        realmSet$minSolvedToOpen(0);
        realmSet$isPurchased(false);
        realmSet$isLocked(false);
        realmSet$type(1);
    }

    /**
     * Copies the remote topic over the defaults. isPurchased is not taken from fsTopic and always
     * starts false here. Unlike Question, nothing is caught, so a failing getter reaches the
     * caller.
     */
    public Topic(FSTopic fsTopic) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$title("");
        realmSet$topicTitles(new RealmList<>());
        realmSet$folder("");
        realmSet$imageThumbnail("");
        realmSet$minSolvedToOpen(0);
        realmSet$isPurchased(false);
        realmSet$isLocked(false);
        realmSet$type(1);
        // id is the primary key and must be unique among stored topics.
        realmSet$id(fsTopic.getId());
        realmSet$title(fsTopic.getTitle());
        // Each remote title becomes a new TopicTitle appended to the list created above.
        // getTitles() must not return null, or the loop throws.
        for (FSTopicTitle fsTopicTitle : fsTopic.getTitles()) {
            TopicTitle topicTitle = new TopicTitle(fsTopicTitle.getCode(), fsTopicTitle.getName());
            realmGet$topicTitles().add(topicTitle);
        }
        realmSet$folder(fsTopic.getFolder());
        realmSet$imageThumbnail(fsTopic.getImageThumbnail());
        realmSet$minSolvedToOpen(fsTopic.getMinSolvedToOpen());
        realmSet$type(fsTopic.getType());
        realmSet$isLocked(fsTopic.isLocked());
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public RealmList<TopicTitle> getTopicTitles() {
        return realmGet$topicTitles();
    }

    public void setTopicTitles(RealmList<TopicTitle> topicTitles) {
        realmSet$topicTitles(topicTitles);
    }

    public void setFolder(String folder){
        realmSet$folder(folder);
    }

    public String getFolder(){
        return realmGet$folder();
    }

    public String getImageThumbnail() {
        return realmGet$imageThumbnail();
    }

    public void setImageThumbnail(String imageThumbnail) {
        realmSet$imageThumbnail(imageThumbnail);
    }

    public int getMinSolvedToOpen() {
        return realmGet$minSolvedToOpen();
    }

    public void setMinSolvedToOpen(int minSolvedToOpen) {
        realmSet$minSolvedToOpen(minSolvedToOpen);
    }

    public boolean isPurchased() {
        return realmGet$isPurchased();
    }

    public void setPurchased(boolean purchased) {
        realmSet$isPurchased(purchased);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public boolean isLocked() {
        return realmGet$isLocked();
    }

    public void setLocked(boolean locked) {
        realmSet$isLocked(locked);
    }

    /**
     * Plain field accessors. Realm's generated proxy overrides them for managed objects, so the
     * public methods route through them and not the fields.
     */
    @Override
    public String realmGet$folder() {
        return folder;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imageThumbnail() {
        return imageThumbnail;
    }

    @Override
    public boolean realmGet$isLocked() {
        return isLocked;
    }

    @Override
    public boolean realmGet$isPurchased() {
        return isPurchased;
    }

    @Override
    public int realmGet$minSolvedToOpen() {
        return minSolvedToOpen;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public RealmList realmGet$topicTitles() {
        return topicTitles;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$folder(String folder) {
        this.folder = folder;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    @Override
    public void realmSet$isLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    @Override
    public void realmSet$isPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    @Override
    public void realmSet$minSolvedToOpen(int minSolvedToOpen) {
        this.minSolvedToOpen = minSolvedToOpen;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$topicTitles(RealmList topicTitles) {
        this.topicTitles = topicTitles;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
