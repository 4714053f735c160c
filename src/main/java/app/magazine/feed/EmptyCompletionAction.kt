package app.magazine.feed

/**
 * No-op completion callback for fetching favorites.
 */
object EmptyCompletionAction : io.reactivex.functions.Action {
    override fun run() {
        // Nothing to do on completion
    }
}
