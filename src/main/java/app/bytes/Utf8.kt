/*
 * Helpers for UTF-8 byte arrays and hex digits. charIndexOf hands its work to utf8CharCount, which
 * decodes one code point at a time. It turns a count of code points into the matching count of
 * UTF-16 chars. It returns -1 when malformed input or a forbidden character comes before the
 * target. The hex helpers map digits of either case to the values 0 to 15, and hexDigits holds the
 * lowercase digits for the reverse. commonWrite writes a slice of a ByteString's bytes into an
 * okio Buffer.
 */
package app.bytes

import okio.Buffer
import okio.ByteString

@kotlin.Suppress("NOTHING_TO_INLINE")
internal inline fun charIndexOf(array: ByteArray, codePointCount: Int): Int = array.utf8CharCount(codePointCount)

@kotlin.Suppress("NOTHING_TO_INLINE")
internal inline fun Char.hexValue(): Int = parseHexDigit(this)

/**
 * Lowercase digits, indexed by nibble value from 0 to 15.
 */
val hexDigits = "0123456789abcdef".toCharArray()

fun ByteString.commonWrite(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(toByteArray(), offset, byteCount)
}

/**
 * Returns the number of UTF-16 chars taken by the first [codePointCount] code points, or -1 if a
 * malformed code point or a forbidden control character comes before that.
 */
private fun ByteArray.utf8CharCount(codePointCount: Int): Int {
    val length = size
    var p = 0
    var charCount = 0
    var codePointIndex = 0

    while (p < length) {
        val c: Int
        val b0 = this[p]
        if (b0 >= 0) { // 0xxxxxxx (UTF8 byte)
            c = b0.toInt()
            p += 1
        } else if (b0.toInt() shr 5 == -0x02) { // 110xxxxx (UTF8 byte)
            val seq1 = p + 1
            if (length <= seq1) { // end
                // Every error branch returns charCount instead of -1 when the bad sequence sits
                // exactly at the requested index, since only the code points before it must be
                // valid.
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            val b1 = this[seq1].toInt()
            val b1h = b1 and 0xC0 == 0x80

            if (!b1h) { // illegal
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            // The sign-extended high bits of both bytes cancel out. For example, the bytes C3 A9
            // give c = 0xE9.
            c = (b0.toInt() shl 6) xor b1 xor 0xF80

            if (c < 0x80) { // overlong
                if (codePointIndex == codePointCount) return charCount
                return -1
            }
            p += 2
        } else if (b0.toInt() shr 4 == -0x02) { // 1110xxxx (UTF8 byte)
            val seq2 = p + 2
            if (length <= seq2) {
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            val b1 = this[p + 1].toInt()
            val b1h = b1 and 0xC0 == 0x80
            val b2 = this[seq2].toInt()
            val b2h = b2 and 0xC0 == 0x80

            if (!b1h || !b2h) {
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            // The same cancelling trick applies here, across the three bytes.
            c = (b0.toInt() shl 12) xor (b1 shl 6) xor b2 xor 0xFFFE1F80.toInt()

            if (c < 0x800) { // illegal
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            if (c in 0xD800..0xDFFF) { // surrogate
                if (codePointIndex == codePointCount) return charCount
                return -1
            }
            p += 3
        } else if (b0.toInt() shr 3 == -0x02) { // 11110xxx (UTF8 byte)
            val seq3 = p + 3
            if (length <= seq3) {
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            val b1 = this[p + 1].toInt()
            val b1h = b1 and 0xC0 == 0x80

            val b2 = this[p + 2].toInt()
            val b2h = b2 and 0xC0 == 0x80

            val b3 = this[seq3].toInt()
            val b3h = b3 and 0xC0 == 0x80

            if (!b1h || !b2h || !b3h) {
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            c = (b0.toInt() shl 18) xor (b1 shl 12) xor (b2 shl 6) xor b3 xor 0x381F80

            if (c > 0x10FFFF) { // illegal
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            if (c in 0xD800..0xDFFF) { // surrogate
                if (codePointIndex == codePointCount) return charCount
                return -1
            }

            // A value below 0x10000 should have used the shorter form, so this four-byte form is
            // overlong.
            if (c < 0x10000) {
                if (codePointIndex == codePointCount) return charCount
                return -1
            }
            p += 4
        } else {
            if (codePointIndex == codePointCount) return charCount
            return -1
        }

        // The index is checked before the forbidden test, so the code point at the target index is
        // never screened itself. For example, with "a" then "é" and a count of 1, this returns 1.
        if (codePointIndex++ == codePointCount) return charCount
        // Control characters other than LF and CR, C1 controls and U+FFFD all stop the count.
        if ((c != '\n'.toInt() && c != '\r'.toInt() && (c in 0..31 || c in 127..159)) || c == 0xFFFD) return -1 // forbidden
        // A supplementary code point takes a surrogate pair, which is two chars.
        charCount += if (c < 0x10000) 1 else 2
    }

    // The input ended before the target index was reached, so this is the char count of the whole
    // array.
    return charCount
}

/**
 * Accepts either case. For example, 'C' and 'c' both give 12.
 */
private fun parseHexDigit(c: Char): Int {
    return when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}
