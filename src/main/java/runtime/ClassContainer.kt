/*
 * Adds access to the backing Java class of a Kotlin declaration container.
 */
package runtime

import kotlin.reflect.KDeclarationContainer

interface ClassContainer : KDeclarationContainer {
    val jClass: Class<*>
}
