/*
 * Builds a MIGRATION profile carrying the list of performed migrations, and exposes a separately
 * decoded key as a static field.
 */
package app.crypto

class MigrationEvent(performedMigrations: List<String>) :
        BaseProfile(AttributeConfig.AttributeKind.MIGRATION,
                ObfuscatedStrings.decodeString("", '\u0015', '\u0002') to performedMigrations) {

    companion object MigrationEventCompanion {
        @JvmField
        val migrationsKey: String = ObfuscatedStrings.decodeString("", 'e', '\u0003')
    }
}
