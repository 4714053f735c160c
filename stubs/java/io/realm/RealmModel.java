// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

/**
 * Marker for classes whose objects can be stored. Model classes either implement this directly or
 * extend {@link RealmObject}.
 */
public interface RealmModel {
}
