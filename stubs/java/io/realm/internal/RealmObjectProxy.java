// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm.internal;

/**
 * Implemented only by generated proxy subclasses, which this stand-in never creates: the in-memory
 * store keeps plain model instances, so model constructors never take the proxy branch.
 */
public interface RealmObjectProxy {
    /**
     * Realm's own interface also declares realmGet$proxyState(), which this stub leaves out.
     */
    void realm$injectObjectContext();
}
