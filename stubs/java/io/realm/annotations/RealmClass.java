// Part of an in-memory stand-in of the Realm API for running on the JVM under Robolectric.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class. The in-memory store recognises models by {@code io.realm.RealmModel}, so
 * this annotation carries no behaviour of its own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
