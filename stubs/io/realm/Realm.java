// Stand-in for Realm's Realm class: an in-memory object store, one per database file
// (<files folder>/<configuration name>), holding the stored model objects themselves, so edits
// made to what a query returns stay, as with Realm's live objects. Nothing is written to disk.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static volatile File filesDir;

    private final Store store;
    private boolean closed;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    /**
     * A store seen for the first time records the configuration's schema version; an existing one
     * below it is migrated first.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        String path = new File(filesDir, configuration.name).getAbsolutePath();
        synchronized (STORES) {
            Store store = STORES.get(path);
            if (store == null) {
                store = new Store(configuration.schemaVersion);
                STORES.put(path, store);
            } else if (store.schemaVersion < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("Migration is required for " + path);
                }
                configuration.migration.migrate(new DynamicRealm(store), store.schemaVersion, configuration.schemaVersion);
                store.schemaVersion = configuration.schemaVersion;
            }
            return new Realm(store);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No write transaction in progress.");
        }
        inTransaction = false;
    }

    /**
     * Edits already made to stored objects cannot be rolled back; an exception just ends the
     * transaction and reaches the caller.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    /**
     * Runs at once on the calling thread, so the changes are in place when this returns.
     */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    /**
     * Stores a deep copy of the object and returns it; later edits to the argument are not stored.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (store) {
            if (store.findByPrimaryKey(object) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue(object));
            }
            E copy = deepCopy(object);
            store.table(object.getClass()).add(copy);
            return copy;
        }
    }

    /**
     * Writes every field of the object over the stored one with the same @PrimaryKey, or stores a
     * copy when there is none.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (store) {
            @SuppressWarnings("unchecked")
            E stored = (E) store.findByPrimaryKey(object);
            if (stored == null) {
                stored = deepCopy(object);
                store.table(object.getClass()).add(stored);
            } else {
                for (Field field : persistedFields(object.getClass())) {
                    setValue(field, stored, copyValue(getValue(field, object)));
                }
            }
            return stored;
        }
    }

    /**
     * Detached deep copies: edits to them are not stored.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(deepCopy(object));
        }
        return copies;
    }

    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return deepCopy(realmObject);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * The objects of one database file, by model class in insertion order, and its schema version.
     */
    static final class Store {
        private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        long schemaVersion;

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        synchronized List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        synchronized <E> List<E> snapshot(Class<E> clazz) {
            List<E> objects = new ArrayList<>();
            for (RealmObject object : table(clazz)) {
                objects.add(clazz.cast(object));
            }
            return objects;
        }

        synchronized Class<?> classNamed(String className) {
            for (Class<?> clazz : tables.keySet()) {
                if (clazz.getSimpleName().equals(className)) {
                    return clazz;
                }
            }
            return null;
        }

        synchronized void clear(Class<?> clazz) {
            tables.remove(clazz);
        }

        synchronized RealmObject findByPrimaryKey(RealmObject object) {
            Field key = primaryKeyField(object.getClass());
            if (key == null) {
                return null;
            }
            Object value = getValue(key, object);
            for (RealmObject stored : table(object.getClass())) {
                if (Objects.equals(value, getValue(key, stored))) {
                    return stored;
                }
            }
            return null;
        }
    }

    // ---- reflection on the model classes ----

    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The persisted field of that name, or null when the class has none. */
    static Field findField(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Field primaryKeyField(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object primaryKeyValue(RealmObject object) {
        return getValue(primaryKeyField(object.getClass()), object);
    }

    static Object getValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setValue(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Model objects and lists are copied deeply; primitives and strings are shared. */
    @SuppressWarnings("unchecked")
    static <E> E deepCopy(E object) {
        Object copy = newInstance(object.getClass());
        for (Field field : persistedFields(object.getClass())) {
            setValue(field, copy, copyValue(getValue(field, object)));
        }
        return (E) copy;
    }

    static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return deepCopy(value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        return value;
    }
}
