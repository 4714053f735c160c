// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The stored objects a query matched, as a read-only list taken when the query ran. Adding,
 * setting or removing elements throws UnsupportedOperationException; deleteAllFromRealm deletes the
 * objects from the store and empties this list.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    /**
     * Fixed when the query ran, unlike Realm's live results: objects written or deleted later
     * elsewhere neither appear here nor leave.
     */
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * @throws IndexOutOfBoundsException if there are no results.
     */
    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("first() called on empty RealmResults.");
        }
        return rows.get(0);
    }

    /**
     * @throws IndexOutOfBoundsException if there are no results.
     */
    public E last() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("last() called on empty RealmResults.");
        }
        return rows.get(rows.size() - 1);
    }

    /**
     * Deletes every object in these results from the store (links to them become null or leave
     * their lists) and empties these results. Needs a write transaction.
     *
     * @return true if there was anything to delete.
     */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        if (!MemoryStore.INSTANCE.isInTransaction()) {
            throw new IllegalStateException(
                    "Changing the Realm needs a write transaction on this thread (beginTransaction or executeTransaction).");
        }
        if (rows.isEmpty()) {
            return false;
        }
        MemoryStore.INSTANCE.delete(rows);
        rows.clear();
        modCount++;
        return true;
    }
}
