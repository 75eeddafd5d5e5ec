// Stand-in for Realm's RealmQuery: filters the stored objects of one model class by their fields
// (read by reflection) and finds, counts, sums, averages or takes the maximum of the matches.
// Conditions are checked when a result is asked for.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Each result call filters a fresh snapshot of the class's stored objects, so a returned list
 * keeps its members, unlike Realm's live results, which follow later store changes.
 */
public class RealmQuery<E> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        Field field = field(fieldName);
        // A null in a boxed field throws NullPointerException here, while Realm leaves such
        // objects out of the match.
        conditions.add(object -> number(field, object).doubleValue() > value);
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        Field field = field(fieldName);
        conditions.add(object -> number(field, object).doubleValue() < value);
        return this;
    }

    public E findFirst() {
        for (E object : store.snapshot(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matching());
    }

    public long count() {
        return matching().size();
    }

    /**
     * A Long for whole-number fields and a Double for float or double ones; 0 with no match.
     */
    public Number sum(String fieldName) {
        Field field = field(fieldName);
        List<E> matches = matching();
        if (isDecimal(field)) {
            double sum = 0;
            for (E object : matches) {
                sum += number(field, object).doubleValue();
            }
            return sum;
        }
        long sum = 0;
        for (E object : matches) {
            sum += number(field, object).longValue();
        }
        return sum;
    }

    /**
     * The mean of the values; 0 with no match.
     */
    public double average(String fieldName) {
        List<E> matches = matching();
        return matches.isEmpty() ? 0 : sum(fieldName).doubleValue() / matches.size();
    }

    /**
     * The largest value as a Long or Double, or null with no match.
     */
    public Number max(String fieldName) {
        Field field = field(fieldName);
        Number max = null;
        for (E object : matching()) {
            Number value = number(field, object);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return isDecimal(field) ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        Field field = field(fieldName);
        // Objects.equals also compares boxed types, so an Integer never matches a long field,
        // which Realm compares by value.
        conditions.add(object -> Objects.equals(Realm.getValue(field, object), value));
        return this;
    }

    private Field field(String fieldName) {
        Field field = Realm.findField(clazz, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        return field;
    }

    private static Number number(Field field, Object object) {
        return (Number) Realm.getValue(field, object);
    }

    private static boolean isDecimal(Field field) {
        Class<?> type = field.getType();
        return type == float.class || type == double.class || type == Float.class || type == Double.class;
    }

    private boolean matches(E object) {
        for (Predicate<E> condition : conditions) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }

    private List<E> matching() {
        List<E> matches = new ArrayList<>();
        for (E object : store.snapshot(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return matches;
    }
}
