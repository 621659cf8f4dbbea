/*
 * Acts as a Kotlin mutable property reference bound to one ConfigHolder instance, so that
 * instance's entry can be read and written through the property reference API. get and set cast
 * the bound receiver back to ConfigHolder and delegate to the static readEntry and writeEntry.
 * Name and signature are fixed strings, and the owner is ConfigHolder's KClass.
 */
package app.crypto

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound mutable reference to the entry property of a [ConfigHolder].
 */
internal class ConfigPropertyRef(holder: ConfigHolder) : MutablePropertyReference0(holder) {
    override val name: String
        get() = ObfuscatedStrings.decodeString("", '\u0089', '\u0003')

    override fun getSignature(): String {
        return ObfuscatedStrings.decodeWithKey("", '\u00d0', '\u0092', '\u0001')
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ConfigHolder::class.java)
    }

    override fun get(): Any? {
        return ConfigHolder.readEntry(receiver as ConfigHolder)
    }

    override fun set(value: Any?) {
        // A null value passes through the cast; a non-null value that is not a ConfigEntry throws
        // ClassCastException.
        ConfigHolder.writeEntry(receiver as ConfigHolder, value as ConfigEntry?)
    }
}
