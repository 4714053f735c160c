package runtime

/**
 * Copies the elements of a collection into an array, growing the array when the
 * iterator yields more elements than the collection's size reported.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY

    val it = collection.iterator()
    // The reported size may not match the iterator, so an empty iterator still yields the shared
    // empty array.
    if (!it.hasNext()) return EMPTY_ARRAY

    var result = arrayOfNulls<Any>(size)

    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) {
                return result
            }

            // Grows by about half, for example i = 10 gives 31 ushr 1 = 15. If the growth
            // overflows or stops increasing, the capacity is clamped to MAX_ARRAY_SIZE. Once that
            // cap is full, OutOfMemoryError is thrown.
            var newCap = (i * 3 + 1) ushr 1
            if (newCap <= i) {
                if (i >= MAX_ARRAY_SIZE) {
                    throw OutOfMemoryError()
                }
                newCap = MAX_ARRAY_SIZE
            }
            result = result.copyOf(newCap)
        } else if (!it.hasNext()) {
            // The iterator ended before the reported size, so trim to the count actually read.
            return result.copyOf(i)
        }
    }
}

fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // A null after the last element marks the end for callers that reuse their array.
        if (array.isNotEmpty()) array[0] = null
        return array
    }


    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // Reuse the caller's array when it fits. Otherwise allocate one with the same component type,
    // so the result's runtime type matches.
    var r = if (size <= array.size) array
    else java.lang.reflect.Array.newInstance(
        array.javaClass.componentType,
        size
    ) as Array<Any?>

    var i = 0
    while (true) {
        r[i++] = it.next()
        if (i >= r.size) {
            if (!it.hasNext()) {
                return r
            }
            var newCap = (i * 3 + 1) ushr 1
            if (newCap <= i) {
                if (i >= MAX_ARRAY_SIZE) {
                    throw OutOfMemoryError()
                }
                newCap = MAX_ARRAY_SIZE
            }
            r = r.copyOf(newCap)
        } else if (!it.hasNext()) {
            // the caller's array was filled in place: mark the end of the elements
            if (r === array) {
                array[i] = null
                return array
            }
            return r.copyOf(i)
        }
    }
}

private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

// Largest capacity the result array is grown to
private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2
