/*
 * Groups the seven legal texts for one language, exposes them by LegalInfoType and derives a
 * checksum from their combined HTML. Only the language and the information-about text are public
 * properties; the rest are reached through getLegalInfo. The parcel constructor reads exactly what
 * writeToParcel writes, in the same order, so adding a text means changing both, and the checksum
 * too if it should cover the new text.
 */
package app.legal.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import util.HtmlAnalyzer
import util.HtmlModifier

class LegalInfoPackage(
    val legalInfoLanguage: String,
    val informationAbout: LegalInfo,
    private val appDescription: LegalInfo,
    private val termsOfUse: LegalInfo,
    private val dataProtectionNotice: LegalInfo,
    private val fossInformation: LegalInfo,
    private val thirdPartyContent: LegalInfo,
    private val legalNotice: LegalInfo,
) : Parcelable, Serializable {

    /**
     * Recomputed on every access: the seven HTML strings are concatenated in a fixed order and
     * passed through HtmlModifier.process. Its result is returned as the checksum, so reordering
     * the concatenation changes what process receives.
     */
    val checksum: String get() {
        val htmlAnalyzer = HtmlAnalyzer()
        val htmlModifier = HtmlModifier(htmlAnalyzer)
        return htmlModifier.process(
            informationAbout.htmlContent +
                appDescription.htmlContent +
                termsOfUse.htmlContent +
                dataProtectionNotice.htmlContent +
                fossInformation.htmlContent +
                thirdPartyContent.htmlContent +
                legalNotice.htmlContent,
        )
    }

    /**
     * The when is an exhaustive expression over LegalInfoType with no else, so adding an enum
     * constant fails compilation until it is mapped here.
     */
    fun getLegalInfo(legalInfoType: LegalInfoType): LegalInfo {
        return when (legalInfoType) {
            LegalInfoType.INFORMATION_ABOUT -> informationAbout
            LegalInfoType.APP_DESCRIPTION -> appDescription
            LegalInfoType.TERMS_OF_USE -> termsOfUse
            LegalInfoType.DATA_PROTECTION_NOTICE -> dataProtectionNotice
            LegalInfoType.FOSS_INFORMATION -> fossInformation
            LegalInfoType.THIRD_PARTY_CONTENT -> thirdPartyContent
            LegalInfoType.LEGAL_NOTICE -> legalNotice
        }
    }

    /**
     * Each !! throws NullPointerException if the parcel held null in that slot; the read order
     * matches writeToParcel field for field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(LegalInfo::class.java.classLoader)!!,
        parcel.readParcelable(LegalInfo::class.java.classLoader)!!,
        parcel.readParcelable(LegalInfo::class.java.classLoader)!!,
        parcel.readParcelable(LegalInfo::class.java.classLoader)!!,
        parcel.readParcelable(LegalInfo::class.java.classLoader)!!,
        parcel.readParcelable(LegalInfo::class.java.classLoader)!!,
        parcel.readParcelable(LegalInfo::class.java.classLoader)!!,
    )

    /**
     * flags is passed through so the nested LegalInfo objects see the same write flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(legalInfoLanguage)
        parcel.writeParcelable(informationAbout, flags)
        parcel.writeParcelable(appDescription, flags)
        parcel.writeParcelable(termsOfUse, flags)
        parcel.writeParcelable(dataProtectionNotice, flags)
        parcel.writeParcelable(fossInformation, flags)
        parcel.writeParcelable(thirdPartyContent, flags)
        parcel.writeParcelable(legalNotice, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LegalInfoPackage> {
        override fun createFromParcel(parcel: Parcel): LegalInfoPackage {
            return LegalInfoPackage(parcel)
        }

        override fun newArray(size: Int): Array<LegalInfoPackage?> = arrayOfNulls(size)
    }
}
