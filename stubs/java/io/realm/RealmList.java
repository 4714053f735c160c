// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

import java.util.ArrayList;

/**
 * An ordered list used for to-many fields of model classes. It behaves as an ArrayList (so
 * Collections.sort and list iterators work on it) and adds first() and last(), which throw on an
 * empty list.
 */
public class RealmList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public RealmList() {
    }

    /**
     * @throws IndexOutOfBoundsException if the list is empty.
     */
    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("first() called on an empty RealmList.");
        }
        return get(0);
    }

    /**
     * @throws IndexOutOfBoundsException if the list is empty.
     */
    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("last() called on an empty RealmList.");
        }
        return get(size() - 1);
    }
}
