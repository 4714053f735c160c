/*
 * Wraps a Java class as a declaration container whose reflective members are unavailable.
 */
package runtime

import kotlin.reflect.KCallable

internal class ClassReference(override val jClass: Class<*>, moduleName: String) : ClassContainer {
    /**
     * Equality and hash code depend only on the wrapped class. moduleName is neither stored nor
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }
    override fun hashCode(): Int {
        return jClass.hashCode()
    }
    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
