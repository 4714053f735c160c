package functions

/**
 * A function that takes 2 arguments.
 */
fun interface TwoArgFunction<in P1, in P2, out R> {

    /**
     * Both arguments are contravariant; the result is covariant.
     */
    fun invoke(arg1: P1, arg2: P2): R
}
