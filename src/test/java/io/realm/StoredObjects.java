package io.realm;

/**
 * For tests: stores an object of a class without a primary key, as data the app finds in its
 * store (the app itself only reads and deletes such objects).
 */
public final class StoredObjects {
    private StoredObjects() {
    }

    public static void add(RealmModel object) {
        Realm.getDefaultInstance().executeTransaction(realm -> MemoryStore.INSTANCE.copyIn(object, false));
    }
}
