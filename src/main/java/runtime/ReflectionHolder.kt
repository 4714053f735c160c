/*
 * Declares an empty internal singleton object with no members.
 */
package runtime

internal object ReflectionHolder
