// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm;

/**
 * Base class for model classes. It declares no fields, so it adds nothing to a model's stored
 * state.
 */
public abstract class RealmObject implements RealmModel {
}
