package runtime

import reflect.types.DeclarationContainer

/**
 * A declaration container backed by a Java class, exposed as jClass.
 */
interface ClassContainer : DeclarationContainer {
    val jClass: Class<*>
}
