package app.crypto

class MigrationEvent(performedMigrations: List<String>) :
        BaseProfile(Event.EventType.MIGRATION,
                yysyyy.bd00640064ddd0064("", '\u0015', '\u0002') to performedMigrations) {

    companion object MigrationEventCompanion {
        @JvmField
        val migrationsKey: String = yysyyy.bd00640064ddd0064("", 'e', '\u0003')
    }
}
