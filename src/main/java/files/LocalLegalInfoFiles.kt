package files

import app.legal.model.LocalLegalInfoPackage

object LocalLegalInfoFiles {

    /** The bundled packages' folder names, which are their languages. */
    fun toFileNames(localLegalInfoPackageList: List<LocalLegalInfoPackage>?): List<String> {
        // A null list gives no names; "en" and "de" give ["en", "de"].
        return localLegalInfoPackageList.orEmpty().map { it.legalInfoLanguage }
    }
}
