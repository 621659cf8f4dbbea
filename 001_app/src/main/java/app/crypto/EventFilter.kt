/*
 * Provides selectProfiles for any mapper: each item passes through mapItem, null results are
 * dropped, and the remaining items keep their input order.
 */
package app.crypto

interface EventFilter : ProfileSelector {
    fun mapItem(item: AttributeConfig): AttributeConfig?

    override fun selectProfiles(items: Iterable<AttributeConfig>): List<AttributeConfig> {
        val collected = ArrayList<AttributeConfig>()
        for (item in items) {
            val mapped = mapItem(item)
            if (mapped != null) {
                collected.add(mapped)
            }
        }
        return collected
    }
}
