// Stand-in for Realm's DynamicRealmObject: reads and writes a stored object's fields by name during
// a migration. A field the model class no longer has reads as null / 0 / false and ignores writes.
package io.realm;

import java.lang.reflect.Field;

/**
 * Reads and writes fields of the wrapped plain object by reflection; an unknown field name gives
 * null, 0 or false and drops writes, unlike Realm, which throws IllegalArgumentException.
 */
public class DynamicRealmObject {

    private final Object object;

    DynamicRealmObject(Object object) {
        this.object = object;
    }

    public DynamicRealmObject getObject(String fieldName) {
        Object value = get(fieldName);
        return value instanceof RealmObject ? new DynamicRealmObject(value) : null;
    }

    public String getString(String fieldName) {
        return (String) get(fieldName);
    }

    public int getInt(String fieldName) {
        Object value = get(fieldName);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String fieldName) {
        return Boolean.TRUE.equals(get(fieldName));
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public <E> void setList(String fieldName, RealmList<E> list) {
        set(fieldName, list);
    }

    private Object get(String fieldName) {
        Field field = Realm.findField(object.getClass(), fieldName);
        return field == null ? null : Realm.getValue(field, object);
    }

    private void set(String fieldName, Object value) {
        Field field = Realm.findField(object.getClass(), fieldName);
        if (field != null) {
            Realm.setValue(field, object, value);
        }
    }
}
