/*
 * Exposes an OpeningSession's pages as a Kotlin mutable property reference: get and set go through
 * getPages and setPages on the receiver, and the owner is the OpeningSession class.
 */
package app.crypto

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ControllerPropertyRef(receiver: OpeningSession) : MutablePropertyReference0(receiver) {
    override fun getName(): String = ObfuscatedStrings.decodeString("", '\u001e', '\u0002')
    override fun getSignature(): String = ObfuscatedStrings.decodeString("", '}', '\u0000')
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(OpeningSession::class.java)
    override fun get(): Any? = (receiver as OpeningSession).getPages()
    /**
     * The value is cast to BleConnection?, so passing any other non-null type throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as OpeningSession).setPages(value as BleConnection?)
    }
}
