package status

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A cached pool gives each concurrent request a thread, reuses idle threads and ends those left
 * unused.
 */
internal object ThreadPools {
    /** The pool the legal documents requests run on. */
    val executor: Executor = Executors.newCachedThreadPool()
}
