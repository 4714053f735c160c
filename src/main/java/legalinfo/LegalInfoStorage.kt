/*
 * Stores legal info package lists as serialized files in app-private storage, one file per app
 * identifier and revision. Shared preferences track two revisions per app: available, the newest
 * written, and current, the one that is read. writePackageList writes a file and may raise
 * available. promoteAvailableRevision copies available into current. readPackageList opens the
 * file for the current revision, so a list written but not yet promoted is not read.
 */
package legalinfo

import android.content.Context
import app.legal.model.LegalInfoPackageList
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class LegalInfoStorage(private val context: Context) {

    private val preferences = context.getSharedPreferences(
        "LdssoSharedPreferences",
        Context.MODE_PRIVATE
    )

    private fun availableRevisionKey(appIdentifier: String): String {
        return appIdentifier + "_AVAILABLE_REVISION"
    }

    private fun currentRevisionKey(appIdentifier: String): String {
        return appIdentifier + "_CURRENT_REVISION"
    }

    private fun packageFileName(appIdentifier: String, revision: Int): String {
        return "legalInfoPackageList_" + appIdentifier + "_" + revision + ".ser"
    }

    private fun getAvailableRevision(appIdentifier: String): Int {
        // Here -1 means no revision is recorded, and the current getter uses the same default.
        return preferences.getInt(availableRevisionKey(appIdentifier), -1)
    }

    private fun getCurrentRevision(appIdentifier: String): Int {
        return preferences.getInt(currentRevisionKey(appIdentifier), -1)
    }

    private fun setAvailableRevision(appIdentifier: String, revision: Int) {
        preferences.edit().putInt(availableRevisionKey(appIdentifier), revision).apply()
    }

    private fun setCurrentRevision(appIdentifier: String, revision: Int) {
        preferences.edit().putInt(currentRevisionKey(appIdentifier), revision).apply()
    }

    @Throws(IOException::class)
    fun markConsentGiven(appIdentifier: String) {
        // The read uses the current revision, but the write files the list under its own revision,
        // so the same file is overwritten when they match.
        val packageList = this.readPackageList(appIdentifier)
        packageList.legalStatus.consentGiven = true
        this.writePackageList(appIdentifier, packageList)
    }

    @Throws(IOException::class)
    fun readPackageList(appIdentifier: String): LegalInfoPackageList {
        // With no current revision the name ends in "_-1.ser", and openFileInput throws
        // FileNotFoundException when that file is absent.
        return context.openFileInput(packageFileName(appIdentifier, getCurrentRevision(appIdentifier))).use { fileStream ->
            ObjectInputStream(fileStream).use { objectStream ->
                objectStream.readObject() as LegalInfoPackageList
            }
        }
    }

    @Throws(IOException::class)
    fun writePackageList(appIdentifier: String, packageList: LegalInfoPackageList) {

        val revision = packageList.legalStatus.revision

        // The stored value is read before writing so the comparison below sees the old revision.
        val previousRevision = this.getAvailableRevision(appIdentifier)

        context.openFileOutput(packageFileName(appIdentifier, revision), Context.MODE_PRIVATE).use { fileStream ->
            ObjectOutputStream(fileStream).use { objectStream ->
                objectStream.writeObject(packageList)
            }
        }

        // Only remember the written revision as available if it is newer than the stored one
        if (revision > previousRevision) {
            setAvailableRevision(appIdentifier, revision)
        }
    }

    fun promoteAvailableRevision(appIdentifier: String) {
        val currentRevision = getCurrentRevision(appIdentifier)
        val availableRevision = getAvailableRevision(appIdentifier)
        // Example: current 2 and available 5 give current 5 and available -1. If available is -1
        // or not higher, nothing changes.
        if (availableRevision > currentRevision) {
            //promote the available revision to current
            setCurrentRevision(appIdentifier, availableRevision)
            // After this reset, any later write with a revision of 0 or more sets available again,
            // even if that revision equals current.
            setAvailableRevision(appIdentifier, -1)
        }
    }

    /**
     * Forgets both revisions, so no stored list is read any more.
     */
    fun delete(appIdentifier: String) {
        // Only the preference keys are removed, and the serialized files stay in private storage.
        preferences.edit().remove(availableRevisionKey(appIdentifier)).remove(currentRevisionKey(appIdentifier)).apply()
    }
}
