package timeout

import java.util.concurrent.TimeoutException

object TimeoutBackoff {

    /**
     * What is left of the total time after the start, in the same truncated milliseconds the
     * caller took its start in; throws when nothing is left.
     */
    @Throws(TimeoutException::class)
    fun calculate(startTimestamp: Int, totalTimeout: Int): Int {
        // Both times are truncated the same way, so the wrapped difference stays right for any
        // elapsed time below Int.MAX_VALUE ms. Example: totalTimeout 5000 with 1200 ms elapsed
        // leaves 3800.
        val left = totalTimeout - (System.currentTimeMillis().toInt() - startTimestamp)
        if (left <= 0) {
            throw TimeoutException("no time left of $totalTimeout ms")
        }
        return left
    }
}
