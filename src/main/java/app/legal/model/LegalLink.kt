/*
 * Holds a link target, its visible text and an htmlTag, and maps targets that name a LegalInfoType
 * to that type. For example, link "TERMS_OF_USE" yields TERMS_OF_USE, while "terms_of_use" or a
 * web address yields null. The type is worked out again on every access.
 */
package app.legal.model

class LegalLink(
    val link: String,
    val linkText: String,
    val htmlTag: String,
) {
    /**
     * htmlTag is left out of the string form.
     */
    override fun toString(): String {
        return "Link : $link Link Text : $linkText"
    }

    /**
     * Matches the link against enum names exactly and case-sensitively; any other link, such
     * as a URL, yields null.
     */
    val legalInfoType: LegalInfoType? get() {
        return when{
            link == LegalInfoType.INFORMATION_ABOUT.name -> LegalInfoType.INFORMATION_ABOUT
            link == LegalInfoType.APP_DESCRIPTION.name -> LegalInfoType.APP_DESCRIPTION
            link == LegalInfoType.TERMS_OF_USE.name -> LegalInfoType.TERMS_OF_USE
            link == LegalInfoType.DATA_PROTECTION_NOTICE.name -> LegalInfoType.DATA_PROTECTION_NOTICE
            link == LegalInfoType.FOSS_INFORMATION.name -> LegalInfoType.FOSS_INFORMATION
            link == LegalInfoType.THIRD_PARTY_CONTENT.name -> LegalInfoType.THIRD_PARTY_CONTENT
            link == LegalInfoType.LEGAL_NOTICE.name -> LegalInfoType.LEGAL_NOTICE
            else -> null
        }
    }
}
