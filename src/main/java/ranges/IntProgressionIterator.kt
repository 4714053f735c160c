/*
 * Yields start, then start plus step each time, and stops after returning end. A single notDone
 * flag marks exhaustion, and an empty progression is detected once in init.
 */
package ranges

import java.util.NoSuchElementException

internal class IntProgressionIterator(start: Int, private val end: Int, private val step: Int) : IntIterator() {
    private var notDone: Boolean = true

    init {
        // The range is empty when it runs against the step's direction, for example start 5, end
        // 1, step 1.
        if (if (step > 0) start > end else start < end) {
            notDone = false
        }
    }

    private var next: Int = if (!notDone) end else start

    override fun hasNext(): Boolean = notDone

    override fun nextInt(): Int {
        val number = next
        if (number == end)
            if (!notDone) throw NoSuchElementException() else notDone = false
        else
            next = number + step
        return number
    }
}
