/*
 * Exposes one OpeningSession's connection as a bound mutable property reference. get and set go
 * straight to the session's getter and setter, the owner is the OpeningSession class, and the name
 * and signature are decoded on every access.
 */
package app.crypto

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ThirdStatePropertyReference(receiver: OpeningSession) : MutablePropertyReference0(receiver) {
    override val name: String
        get() {
            return ObfuscatedStrings.decodeWithKey("",'£','a','\u0001')
        }

    override fun getSignature(): String {
        return ObfuscatedStrings.decodeString("",'Ê','\u0005')
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(OpeningSession::class.java)
    }

    override fun get(): Any? {
        return (this.receiver as OpeningSession).getConnection()
    }

    /**
     * Only null or a BleConnection gets past the cast; any other value throws ClassCastException
     * before setConnection runs.
     */
    override fun set(value: Any?) {
        (this.receiver as OpeningSession).setConnection(value as BleConnection?)
    }
}
