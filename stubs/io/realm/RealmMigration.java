// Stand-in for Realm's RealmMigration: brings a store recorded at an older schema version up to
// the configuration's; Realm.getInstance calls it only then.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
