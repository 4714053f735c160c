package app.magazine.feed

/**
 * No-op completion callback for fetching favorites.
 */
object EmptyCompletionAction : d8.a_2 {
    override fun run() {
        // Nothing to do on completion
    }
}
