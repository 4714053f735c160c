package app.magazine.feed

/**
 * No-op completion callback for the favorite update.
 */
object EmptyRunnable : d8.a_2 {
    override fun run() {
        // Nothing to do on completion
    }
}
