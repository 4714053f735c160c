/*
 * Pairs a LegalStatus with the legal-info packages it applies to, so both travel together as one
 * parcel, for example as the list extra that LegalInfoReceiver reads.
 */
package app.legal.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class LegalInfoPackageList(
    val legalStatus: LegalStatus,
    val legalInfoPackageList: List<LegalInfoPackage>,
) : Parcelable, Serializable {

    /**
     * Reads the status first, then the list through the LegalInfoPackage creator, mirroring
     * writeToParcel; an empty written list comes back empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<LegalStatus>(LegalStatus::class.java.classLoader)!!,
        parcel.createTypedArrayList(LegalInfoPackage.CREATOR) as List<LegalInfoPackage>,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(legalStatus, flags)
        // writeTypedList writes the size and then each element without class names, which is why
        // reading needs the explicit CREATOR.
        parcel.writeTypedList(legalInfoPackageList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LegalInfoPackageList> {
        override fun createFromParcel(parcel: Parcel): LegalInfoPackageList {
            return LegalInfoPackageList(parcel)
        }

        override fun newArray(size: Int): Array<LegalInfoPackageList?> {
            return arrayOfNulls(size)
        }
    }
}
