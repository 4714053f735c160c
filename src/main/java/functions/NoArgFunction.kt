package functions

/**
 * A function that takes no arguments.
 */
fun interface NoArgFunction<out R> {

    /**
     * Used where a value is produced lazily, such as a view model initializer.
     */
    fun invoke(): R
}
