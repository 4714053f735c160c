/*
 * Turns the list of local language packages into full legal info packages by reading one HTML
 * asset per document type and language. Every document gets Date(0), the epoch, as its date.
 */
package files

import app.legal.model.LegalInfo
import app.legal.model.LegalInfoPackage
import app.legal.model.LegalInfoType
import app.legal.model.LocalLegalInfoPackage
import util.AssetFileReader
import java.io.IOException
import java.util.Date

object LegalInfoCopier {

    /**
     * Reads the bundled packages from the assets; a missing or unreadable file throws.
     */
    @Throws(IOException::class)
    fun readPackages(assetFileReader: AssetFileReader, localLegalInfoPackageList: List<LocalLegalInfoPackage>?): List<LegalInfoPackage> {
        // A null list gives an empty result without touching the assets.
        return localLegalInfoPackageList.orEmpty().map { local ->
            val documents = LegalInfoType.values().map {
                // For language "en" the path is "legal/en/" plus the LegalInfoType constant's name
                // plus ".html". The documents come out in the enum's declaration order.
                LegalInfo(assetFileReader.read("legal/" + local.legalInfoLanguage + "/" + it.name + ".html"), Date(0))
            }
            // The constructor takes the documents by position, so LegalInfoType must have at least
            // seven constants in this order. With fewer, the index throws.
            LegalInfoPackage(local.legalInfoLanguage, documents[0], documents[1], documents[2], documents[3], documents[4], documents[5], documents[6])
        }
    }
}
