/*
 * Immutable HTML text with its last-modified time, both Parcelable and Serializable. The parcel
 * constructor and writeToParcel must keep the same order: the string first, then the date as epoch
 * milliseconds.
 */
package app.legal.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

class LegalInfo(
    val htmlContent: String,
    private val lastModifiedAt: Date,
) : Parcelable, Serializable {

    /**
     * readString()!! throws NullPointerException if the parcel held a null string in this slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        Date(parcel.readLong()),
    )

    override fun toString() = StringBuilder()
        .append("LegalInfo ")
        .append("[")
        .append("htmlContent=")
        .append(htmlContent)
        .append(", ")
        .append("lastModifiedAt=")
        .append(lastModifiedAt.toString())
        .append("]")
        .toString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(htmlContent)
        // Stored as Date.time, i.e. epoch milliseconds, and rebuilt with Date(long).
        parcel.writeLong(lastModifiedAt.time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LegalInfo> {
        override fun createFromParcel(parcel: Parcel): LegalInfo {
            return LegalInfo(parcel)
        }

        override fun newArray(size: Int): Array<LegalInfo?> {
            return arrayOfNulls(size)
        }
    }
}
