package functions

/**
 * A function that takes 1 argument.
 */
fun interface OneArgFunction<in P1, out R> {

    /**
     * Contravariant in its argument, so a handler of Exception can accept any subtype.
     */
    fun invoke(p1: P1): R
}
