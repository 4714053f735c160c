/*
 * Binary search over the indices from start until end of a sorted int array.
 */
package app.bytes

fun IntArray.binarySearch(key: Int, start: Int, end: Int): Int {
    var low = start
    var high = end - 1
    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = this[mid]
        when {
            midVal < key -> low = mid + 1
            midVal > key -> high = mid - 1
            else -> return mid // key found
        }
    }
    // On a miss this returns -(insertion point) - 1, which is always negative.
    return -low - 1
}
