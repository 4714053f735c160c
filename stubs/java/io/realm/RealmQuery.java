// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A query on the stored objects of one model class. Conditions match persisted fields by name
 * (declared in the class or a superclass) and are combined with AND.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final ModelInfo info;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.info = ModelInfo.of(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value, String.class);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value, Long.class);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value, Long.class);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value, Boolean.class);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return addEqualTo(fieldName, value, Date.class);
    }

    /** All matching stored objects, in the order they were first stored. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        realm.checkOpen();
        // The store is read once here, so these results stay fixed after the query runs, unlike
        // Realm, whose findAll results are live and update as the data changes.
        List<Object> rows = MemoryStore.INSTANCE.select(clazz, this::matches);
        return new RealmResults<>(realm, (List<E>) rows);
    }

    /** The first matching stored object, or null when nothing matches. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value, Class<?> kind) {
        realm.checkOpen();
        Field f = info.field(fieldName);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName
                    + "' is not a stored field of " + clazz.getName() + ".");
        }
        if (!accepts(f.getType(), kind)) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' of "
                    + clazz.getName() + " has type " + f.getType().getName()
                    + ", which cannot be compared with a " + kind.getSimpleName() + " value.");
        }
        fields.add(f);
        values.add(value);
        return this;
    }

    private static boolean accepts(Class<?> fieldType, Class<?> kind) {
        if (kind == String.class) {
            return fieldType == String.class;
        }
        if (kind == Long.class) {
            return fieldType == long.class || fieldType == Long.class
                    || fieldType == int.class || fieldType == Integer.class
                    || fieldType == short.class || fieldType == Short.class
                    || fieldType == byte.class || fieldType == Byte.class;
        }
        if (kind == Boolean.class) {
            return fieldType == boolean.class || fieldType == Boolean.class;
        }
        return kind == Date.class && Date.class.isAssignableFrom(fieldType);
    }

    private boolean matches(Object row) {
        for (int i = 0; i < fields.size(); i++) {
            if (!same(ModelInfo.read(fields.get(i), row), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        if (stored instanceof Date && wanted instanceof Date) {
            return ((Date) stored).getTime() == ((Date) wanted).getTime();
        }
        return Objects.equals(stored, wanted);
    }
}
