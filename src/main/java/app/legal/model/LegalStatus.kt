/*
 * Tracks the legal-terms revision and whether consent is needed and given, built from JSON or from
 * a parcel. The JSON form reads only revision and consentNeeded and sets consentGiven to the
 * opposite of consentNeeded. consentGiven stays publicly writable so callers can record acceptance
 * later. Without either source, the revision stays at the default of -1.
 */
package app.legal.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class LegalStatus() : Parcelable, Serializable {
    /**
     * Writable only inside this class, so it is set only by the two secondary constructors.
     */
    var revision = defaultRevision
        private set

    /**
     * Depending on this flag the user needs or doesn't need to agree to the legal terms.
     */
    private var consentNeeded = false
    var consentGiven = false

    constructor(parcel: Parcel) : this() {
        revision = parcel.readInt()
        // Booleans travel as bytes; any nonzero byte reads as true, matching the 1 or 0 written in
        // writeToParcel.
        consentNeeded = parcel.readByte() != 0.toByte()
        consentGiven = parcel.readByte() != 0.toByte()
    }

    /**
     * Throws JSONException if either key is missing or has the wrong type; for example,
     * {"revision":3,"consentNeeded":true} gives revision 3 and consentGiven false.
     */
    @Throws(JSONException::class)
    constructor(json: String) : this() {
        val jsonObject = JSONObject(json)
        revision = jsonObject.getInt("revision")
        consentNeeded = jsonObject.getBoolean("consentNeeded")
        consentGiven = !consentNeeded
    }

    override fun toString(): String {
        // consentGiven is not part of the string form.
        return "LegalInfo [revision=$revision, consentNeeded=$consentNeeded]"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(revision)
        parcel.writeByte(if (consentNeeded) 1.toByte() else 0.toByte())
        parcel.writeByte(if (consentGiven) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LegalStatus> {
        val defaultRevision = -1

        override fun createFromParcel(parcel: Parcel): LegalStatus {
            return LegalStatus(parcel)
        }

        override fun newArray(size: Int): Array<LegalStatus?> {
            return arrayOfNulls(size)
        }
    }
}
