// Stand-in for Realm's RealmSchema: looks up the schema of a stored model class by name. The model
// classes themselves define the fields, so nothing here changes a class.
package io.realm;

public class RealmSchema {

    private final Realm.Store store;

    RealmSchema(Realm.Store store) {
        this.store = store;
    }

    /** Null when the store holds no class of that name. */
    public RealmObjectSchema get(String className) {
        Class<?> clazz = store.classNamed(className);
        return clazz == null ? null : new RealmObjectSchema(store, clazz);
    }

    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(store, store.classNamed(className));
    }
}
