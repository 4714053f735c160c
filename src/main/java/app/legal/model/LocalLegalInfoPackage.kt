package app.legal.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A legal info package bundled with the app: the asset folder legal/<legalInfoLanguage> holding
 * one <LegalInfoType>.html file per document.
 */
class LocalLegalInfoPackage(val legalInfoLanguage: String) : Parcelable {

    /**
     * Reads back the single string writeToParcel writes; a null there fails the non-null
     * assertion.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(legalInfoLanguage)
    }

    /**
     * No file descriptors are written, so the flag mask is 0.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocalLegalInfoPackage> {
        override fun createFromParcel(parcel: Parcel) = LocalLegalInfoPackage(parcel)

        override fun newArray(size: Int): Array<LocalLegalInfoPackage?> = arrayOfNulls(size)
    }
}
