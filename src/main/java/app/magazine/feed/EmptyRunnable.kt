package app.magazine.feed

/**
 * No-op completion callback for the favorite update.
 */
object EmptyRunnable : io.reactivex.functions.Action {
    override fun run() {
        // Nothing to do on completion
    }
}
