// Stand-in for Realm's DynamicRealm: the view of a store that a migration gets, addressing model
// classes by name. The store knows a class once it holds objects of it.
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealm {

    private final Realm.Store store;

    DynamicRealm(Realm.Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    /** Removes every stored object of the class. */
    public void delete(String className) {
        Class<?> clazz = store.classNamed(className);
        if (clazz != null) {
            store.clear(clazz);
        }
    }

    /** Stores a new object of the class with the given @PrimaryKey value. */
    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        Class<?> clazz = store.classNamed(className);
        if (clazz == null) {
            throw new IllegalArgumentException("Class not in schema: " + className);
        }
        RealmObject object = (RealmObject) Realm.newInstance(clazz);
        Field key = Realm.primaryKeyField(clazz);
        if (key != null) {
            Realm.setValue(key, object, primaryKeyValue);
        }
        store.table(clazz).add(object);
        return new DynamicRealmObject(object);
    }
}
