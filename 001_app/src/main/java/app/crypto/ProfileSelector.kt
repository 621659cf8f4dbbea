package app.crypto

interface ProfileSelector {
    fun selectProfiles(profiles: Iterable<AttributeConfig>): Iterable<AttributeConfig>
}
