// Stand-in for the interface Realm's annotation processor generates for com.pribevel.database.Topic:
// the realmGet$ / realmSet$ accessors of its persisted fields, which Topic implements itself.
package io.realm;

public interface com_pribevel_database_TopicRealmProxyInterface {
    String realmGet$folder();
    int realmGet$id();
    String realmGet$imageThumbnail();
    boolean realmGet$isLocked();
    boolean realmGet$isPurchased();
    int realmGet$minSolvedToOpen();
    String realmGet$title();
    RealmList realmGet$topicTitles();
    int realmGet$type();
    void realmSet$folder(String folder);
    void realmSet$id(int id);
    void realmSet$imageThumbnail(String imageThumbnail);
    void realmSet$isLocked(boolean isLocked);
    void realmSet$isPurchased(boolean isPurchased);
    void realmSet$minSolvedToOpen(int minSolvedToOpen);
    void realmSet$title(String title);
    void realmSet$topicTitles(RealmList topicTitles);
    void realmSet$type(int type);
}
