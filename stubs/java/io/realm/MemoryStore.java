// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The one process-wide store behind every Realm instance: a table per model class holding the
 * stored (managed) model instances in insertion order, with an index on the primary key where the
 * class has one.
 *
 * Writes need a write transaction owned by the calling thread. Only one thread writes at a time;
 * another thread's beginTransaction waits. A transaction records the whole store when it begins so
 * that cancelTransaction can put every table, and every field of every stored object, back.
 * All methods synchronise on the store.
 */
final class MemoryStore {

    static final MemoryStore INSTANCE = new MemoryStore();

    private final Map<Class<?>, Table> tables = new HashMap<>();
    private final Set<Object> managed = identitySet();
    private Thread writer;
    private Snapshot snapshot;

    private MemoryStore() {
    }

    private static final class Table {
        final List<Object> rows;
        final Map<Object, Object> byKey;

        Table() {
            rows = new ArrayList<>();
            byKey = new HashMap<>();
        }

        Table(Table other) {
            rows = new ArrayList<>(other.rows);
            byKey = new HashMap<>(other.byKey);
        }
    }

    /** Contents of one RealmList field at the start of a transaction. */
    private static final class ListState {
        final RealmList<Object> list;
        final Object[] items;

        ListState(RealmList<Object> list) {
            this.list = list;
            this.items = list.toArray();
        }
    }

    private static final class Snapshot {
        final Map<Class<?>, Table> tables = new HashMap<>();
        final Set<Object> managed = identitySet();
        final Map<Object, Object[]> values = new IdentityHashMap<>();
    }

    static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    }

    // ---------------------------------------------------------------- transactions

    synchronized void beginTransaction() {
        Thread me = Thread.currentThread();
        if (writer == me) {
            throw new IllegalStateException("This thread is already in a write transaction.");
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for a write transaction.", e);
            }
        }
        writer = me;
        snapshot = takeSnapshot();
    }

    synchronized void commitTransaction() {
        requireWrite();
        endTransaction();
    }

    synchronized void cancelTransaction() {
        requireWrite();
        restore(snapshot);
        endTransaction();
    }

    synchronized boolean isInTransaction() {
        return writer == Thread.currentThread();
    }

    private void endTransaction() {
        writer = null;
        snapshot = null;
        notifyAll();
    }

    private void requireWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException(
                    "Changing the Realm needs a write transaction on this thread (beginTransaction or executeTransaction).");
        }
    }

    /** Empties every table and drops any open transaction, whichever thread owns it. */
    synchronized void reset() {
        tables.clear();
        managed.clear();
        endTransaction();
    }

    @SuppressWarnings("unchecked")
    private Snapshot takeSnapshot() {
        Snapshot s = new Snapshot();
        for (Map.Entry<Class<?>, Table> e : tables.entrySet()) {
            s.tables.put(e.getKey(), new Table(e.getValue()));
        }
        s.managed.addAll(managed);
        for (Object obj : managed) {
            List<Field> fields = ModelInfo.of(obj.getClass()).fields;
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                Object v = ModelInfo.read(fields.get(i), obj);
                values[i] = v instanceof RealmList ? new ListState((RealmList<Object>) v) : v;
            }
            s.values.put(obj, values);
        }
        return s;
    }

    private void restore(Snapshot s) {
        tables.clear();
        tables.putAll(s.tables);
        managed.clear();
        managed.addAll(s.managed);
        for (Map.Entry<Object, Object[]> e : s.values.entrySet()) {
            Object obj = e.getKey();
            List<Field> fields = ModelInfo.of(obj.getClass()).fields;
            Object[] values = e.getValue();
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                if (v instanceof ListState) {
                    ListState ls = (ListState) v;
                    ls.list.clear();
                    Collections.addAll(ls.list, ls.items);
                    v = ls.list;
                }
                ModelInfo.write(fields.get(i), obj, v);
            }
        }
    }

    // ---------------------------------------------------------------- reads

    synchronized boolean isManaged(Object obj) {
        return managed.contains(obj);
    }

    /** Stored objects of exactly this class that match, in insertion order. */
    synchronized List<Object> select(Class<?> type, Predicate<Object> filter) {
        Table t = tables.get(type);
        List<Object> out = new ArrayList<>();
        if (t != null) {
            for (Object row : t.rows) {
                if (filter.test(row)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- writes

    /**
     * Stores the graph reachable from {@code root} and returns the stored counterpart of root.
     * With {@code update}, an object whose primary key is already stored overwrites that stored
     * instance in place; without it, such an object is an error.
     */
    synchronized Object copyIn(Object root, boolean update) {
        requireWrite();
        return storeModel(root, update, new IdentityHashMap<Object, Object>());
    }

    private Object storeModel(Object source, boolean update, Map<Object, Object> done) {
        if (managed.contains(source)) {
            return source;
        }
        Object already = done.get(source);
        if (already != null) {
            return already;
        }
        ModelInfo info = ModelInfo.of(source.getClass());
        Table table = tables.computeIfAbsent(source.getClass(), c -> new Table());
        Object target = null;
        boolean existing = false;
        Object key = null;
        if (info.primaryKey != null) {
            key = ModelInfo.read(info.primaryKey, source);
            if (table.byKey.containsKey(key)) {
                if (!update) {
                    throw new IllegalArgumentException("An object of " + info.type.getName()
                            + " with primary key " + info.primaryKey.getName() + " = " + key
                            + " is already stored.");
                }
                target = table.byKey.get(key);
                existing = true;
            }
        }
        if (target == null) {
            // The stored row is a plain instance of the model class, so its fields can be changed
            // outside a write transaction without error, unlike a managed Realm object, which
            // throws IllegalStateException.
            target = info.newInstance();
            table.rows.add(target);
            if (info.primaryKey != null) {
                table.byKey.put(key, target);
            }
            managed.add(target);
        }
        done.put(source, target);
        for (Field f : info.fields) {
            Object value = ModelInfo.read(f, source);
            Object current = existing ? ModelInfo.read(f, target) : null;
            ModelInfo.write(f, target, storedValue(f, value, current, update, done));
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private Object storedValue(Field f, Object value, Object current, boolean update, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            return storeModel(value, update, done);
        }
        if (value instanceof RealmList || (value == null && RealmList.class.isAssignableFrom(f.getType()))) {
            // A stored object's list field is never null; an existing stored list is refilled.
            List<Object> items = new ArrayList<>();
            if (value != null) {
                for (Object item : (RealmList<Object>) value) {
                    items.add(item instanceof RealmModel ? storeModel(item, update, done) : copyValue(item));
                }
            }
            RealmList<Object> list = current instanceof RealmList ? (RealmList<Object>) current : new RealmList<>();
            list.clear();
            list.addAll(items);
            return list;
        }
        return copyValue(value);
    }

    /** Dates and byte arrays are mutable, so stored and detached objects get their own. */
    static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** Removes every stored object of exactly this class. */
    synchronized void deleteAll(Class<?> type) {
        requireWrite();
        Table t = tables.get(type);
        if (t == null || t.rows.isEmpty()) {
            return;
        }
        Set<Object> gone = identitySet();
        gone.addAll(t.rows);
        t.rows.clear();
        t.byKey.clear();
        managed.removeAll(gone);
        unlink(gone);
    }

    /** Removes these stored objects; objects that are not stored are skipped. */
    synchronized void delete(Collection<?> objects) {
        requireWrite();
        Set<Object> gone = identitySet();
        for (Object obj : objects) {
            if (obj != null && managed.contains(obj)) {
                gone.add(obj);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (Table t : tables.values()) {
            t.rows.removeIf(gone::contains);
            t.byKey.values().removeIf(gone::contains);
        }
        managed.removeAll(gone);
        unlink(gone);
    }

    /** Stored links to deleted objects become null, and list entries pointing at them go. */
    @SuppressWarnings("unchecked")
    private void unlink(Set<Object> gone) {
        for (Table t : tables.values()) {
            for (Object row : t.rows) {
                for (Field f : ModelInfo.of(row.getClass()).fields) {
                    Object v = ModelInfo.read(f, row);
                    if (v instanceof RealmModel && gone.contains(v)) {
                        ModelInfo.write(f, row, null);
                    } else if (v instanceof RealmList) {
                        ((RealmList<Object>) v).removeIf(gone::contains);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- detached copies

    /**
     * A deep copy of a stored object that shares nothing with the store.
     *
     * @throws IllegalArgumentException if the object is not stored.
     */
    synchronized Object copyOut(Object storedObject, Map<Object, Object> done) {
        if (storedObject == null || !managed.contains(storedObject)) {
            throw new IllegalArgumentException(
                    "Only objects stored in the Realm (not deleted, not detached copies) can be copied from it.");
        }
        return detach(storedObject, done);
    }

    @SuppressWarnings("unchecked")
    private Object detach(Object src, Map<Object, Object> done) {
        Object copy = done.get(src);
        if (copy != null) {
            return copy;
        }
        ModelInfo info = ModelInfo.of(src.getClass());
        copy = info.newInstance();
        done.put(src, copy);
        for (Field f : info.fields) {
            Object v = ModelInfo.read(f, src);
            Object out;
            if (v instanceof RealmModel) {
                out = detach(v, done);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<Object>) v) {
                    list.add(item instanceof RealmModel ? detach(item, done) : copyValue(item));
                }
                out = list;
            } else {
                out = copyValue(v);
            }
            ModelInfo.write(f, copy, out);
        }
        return copy;
    }
}
