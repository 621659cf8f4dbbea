/*
 * Pairs a byte array with its protection type for readers of ProtectedDataContent.
 */
package com.assaabloy.mobilekeys.api.internal.command

import com.common.data.ProtectedDataContent

open class ProtectedData(
    private val data: ByteArray,
    private val protection: ProtectedDataContent.ProtectionType
) : ProtectedDataContent {
    /**
     * Returns the stored array itself, not a copy.
     */
    override fun data(): ByteArray = data
    override fun protectionType(): ProtectedDataContent.ProtectionType = protection
}
