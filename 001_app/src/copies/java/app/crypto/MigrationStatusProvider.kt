/*
 * Runs one migration step over a private SharedPreferences file. execute opens the file, checks
 * whether a migration is pending, and if so passes a cipher source, a wrapper of the file and the
 * file itself to SessionPreferences.syncPreferences, turning its boolean into SUCCESS or FAILED;
 * otherwise it returns SKIPPED.
 */
package app.crypto

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MigrationStatusProvider(private val context: Context) : MigrationStep {
    private val logger: Logger = LoggerFactory.getLogger(MigrationStatusProvider::class.java)

    override fun execute(): MigrationStep.Kind {
        val prefs = getPrefs(context)

        return if (hasPendingMigration(prefs)) {
            // The outcome of the sync decides between complete and incomplete
            if (SessionPreferences.syncPreferences(getContextSource(), wrapPreferences(prefs), prefs)) {
                MigrationStep.Kind.SUCCESS
            } else {
                MigrationStep.Kind.FAILED
            }
        } else {
            MigrationStep.Kind.SKIPPED
        }
    }

    private fun hasPendingMigration(prefs: SharedPreferences): Boolean {
        // Pending only on M+ when the first key is stored and the second one is not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasLegacy = prefs.getString(ObfuscatedStrings.decodeString("", '\n', '\u0000'), null) != null
            if (hasLegacy) {
                return prefs.getString(ObfuscatedStrings.decodeWithKey("", '"', 'F', '\u0001'), null) == null
            }
        }
        // Reached before M, or when the first key is absent, so execute returns SKIPPED.
        return false
    }

    /**
     * Each call builds a new SecureChannelCrypto over a new SecureKeyStorage bound to the same
     * context.
     */
    fun getContextSource(): DataStorageCipher = SecureChannelCrypto(SecureKeyStorage(context))

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(ObfuscatedStrings.decodeString("", '&', '\u0003'), Context.MODE_PRIVATE)

    /**
     * The wrapped prefs are the same object execute also passes as the third sync argument, so
     * both refer to one file.
     */
    fun wrapPreferences(prefs: SharedPreferences): DataStorageCipher = SharedPrefsSource(prefs)
}
