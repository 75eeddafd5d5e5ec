// Stand-in for Realm's RealmObjectSchema: the schema of one model class in a migration. Field
// changes are no-ops (the Java class defines the fields); transform runs a function over every
// stored object of the class.
package io.realm;

public class RealmObjectSchema {

    private final Realm.Store store;
    private final Class<?> clazz;

    RealmObjectSchema(Realm.Store store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        if (clazz != null) {
            for (Object object : store.snapshot(clazz)) {
                function.apply(new DynamicRealmObject(object));
            }
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
