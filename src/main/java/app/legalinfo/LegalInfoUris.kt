/*
 * Maps a URI to a legal information type. It upper-cases the URI text and checks, in a fixed
 * order, whether that text contains each enum constant's name. It returns the first match, or null
 * when no name is found.
 */
package app.legalinfo

import android.net.Uri
import app.legal.model.LegalInfoType

fun findLegalInfoType(uri: Uri): LegalInfoType? {
    // Upper-casing lets lowercase path or query text match the upper-case constant names, so
    // "…/terms_of_use" becomes "…/TERMS_OF_USE" and matches TERMS_OF_USE.
    val uriString = uri.toString().uppercase()
    // Each nested with block makes this.name the constant under test. The first contained name
    // wins, so a URI holding both INFORMATION_ABOUT and LEGAL_NOTICE yields INFORMATION_ABOUT.
    return with(LegalInfoType.INFORMATION_ABOUT) {
        if (uriString.contains(this.name)) {
            LegalInfoType.INFORMATION_ABOUT
        } else with(LegalInfoType.APP_DESCRIPTION) {
            if (uriString.contains(this.name)) {
                LegalInfoType.APP_DESCRIPTION
            } else with(LegalInfoType.TERMS_OF_USE) {
                if (uriString.contains(this.name)) {
                    LegalInfoType.TERMS_OF_USE
                } else with(LegalInfoType.DATA_PROTECTION_NOTICE) {
                    if (uriString.contains(this.name)) {
                        LegalInfoType.DATA_PROTECTION_NOTICE
                    } else with(LegalInfoType.FOSS_INFORMATION) {
                        if (uriString.contains(this.name)) {
                            LegalInfoType.FOSS_INFORMATION
                        } else with(LegalInfoType.THIRD_PARTY_CONTENT) {
                            if (uriString.contains(this.name)) {
                                LegalInfoType.THIRD_PARTY_CONTENT
                            } else with(LegalInfoType.LEGAL_NOTICE) {
                                if (uriString.contains(this.name)) {
                                    LegalInfoType.LEGAL_NOTICE
                                } else {
                                    // Reached only when none of the seven names occurs anywhere in
                                    // the URI text.
                                    null
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
