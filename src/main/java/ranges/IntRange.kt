package ranges

internal class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    val start: Int
        get() = first

    val endInclusive: Int
        get() = last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean {
        if (other is IntRange)
            // All empty ranges are equal whatever their bounds, e.g. 5..2 equals 1..0.
            return isEmpty() && other.isEmpty() || first == other.first && last == other.last
        return false
    }

    /**
     * Every empty range hashes to -1, matching equals.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        val empty: IntRange
            get() {
                return EMPTY
            }
        private val EMPTY = IntRange(1, 0)
    }

}
