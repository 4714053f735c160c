// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A handle on the process-wide in-memory store. Every instance, whatever its configuration, reads
 * and writes the same store; {@link #deleteRealm(RealmConfiguration)} empties it.
 *
 * Objects returned by queries and by copyToRealm/copyToRealmOrUpdate are the stored instances
 * themselves. A write transaction belongs to the thread that began it, so every instance used on
 * that thread sees it as open.
 */
public class Realm implements Closeable {

    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Work to run inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);

        /** Called after the transaction has been committed. */
        interface OnSuccess {
            void onSuccess();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided.");
        }
        defaultConfiguration = configuration;
    }

    /**
     * A new handle on the store. Without a default configuration a plain one is used, since the
     * in-memory store needs no setup.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration c = defaultConfiguration;
        // Without a default configuration this stub builds a plain one, unlike Realm, which throws
        // IllegalStateException when none is set.
        if (c == null) {
            c = new RealmConfiguration.Builder().build();
        }
        return new Realm(c);
    }

    /**
     * Empties the store: every table goes, and any write transaction still open on any thread is
     * dropped without being rolled back. Objects obtained earlier are no longer stored afterwards.
     *
     * @return true once the store is empty.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided.");
        }
        // The store is emptied even while handles are still open, unlike Realm, which throws
        // IllegalStateException for a Realm with open instances.
        MemoryStore.INSTANCE.reset();
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction and commits it. If it throws, the transaction is cancelled (all its
     * changes are undone) and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null.");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        }
    }

    /**
     * Runs the transaction at once on the calling thread, then calls onSuccess. If the transaction
     * throws, it is cancelled, onSuccess is not called and the exception is rethrown.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        // This runs on the calling thread and returns nothing, unlike Realm, which runs the
        // transaction on a background thread and returns a RealmAsyncTask.
        executeTransaction(transaction);
        onSuccess.onSuccess();
    }

    /**
     * Starts a write transaction owned by the calling thread, waiting while another thread holds
     * one.
     *
     * @throws IllegalStateException if this thread is already in a write transaction.
     */
    public void beginTransaction() {
        checkOpen();
        MemoryStore.INSTANCE.beginTransaction();
    }

    public void commitTransaction() {
        checkOpen();
        MemoryStore.INSTANCE.commitTransaction();
    }

    /** Ends the write transaction and undoes everything changed in the store since it began. */
    public void cancelTransaction() {
        checkOpen();
        MemoryStore.INSTANCE.cancelTransaction();
    }

    public boolean isInTransaction() {
        checkOpen();
        return MemoryStore.INSTANCE.isInTransaction();
    }

    /** Deletes every stored object of this class; links to them become null or leave their lists. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        ModelInfo.of(clazz);
        MemoryStore.INSTANCE.deleteAll(clazz);
    }

    /**
     * Stores the object and everything reachable from it and returns the stored counterpart.
     * Objects whose primary key is already stored overwrite the stored instance in place; objects
     * of classes without a primary key are added.
     *
     * @throws IllegalArgumentException if the object's own class has no primary key.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (ModelInfo.of(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException(object.getClass().getName()
                    + " has no @PrimaryKey, so it cannot be updated; use copyToRealm.");
        }
        return (E) MemoryStore.INSTANCE.copyIn(object, true);
    }

    /**
     * A deep copy of a stored object that is not stored itself: changing it does not change the
     * store, and later changes to the store do not reach it.
     *
     * @throws IllegalArgumentException if the object is not a stored object.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return (E) MemoryStore.INSTANCE.copyOut(realmObject, new IdentityHashMap<Object, Object>());
    }

    /**
     * Closes this handle; it cannot be used afterwards. The store and any write transaction are
     * left as they are.
     */
    @Override
    public void close() {
        closed = true;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has been closed and can no longer be used.");
        }
    }

    @Override
    public String toString() {
        return "Realm{" + configuration + (closed ? ", closed" : "") + "}";
    }
}
