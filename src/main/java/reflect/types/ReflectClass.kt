/*
 * Annotated class handle that redeclares hashCode; the suppression silences the redundancy
 * warning.
 */
package reflect.types

import kotlin.reflect.KAnnotatedElement

@Suppress("RedundantOverride", "KotlinRedundantDiagnosticSuppress")
interface ReflectClass<T : Any> : KAnnotatedElement {
    override fun hashCode(): Int
}
