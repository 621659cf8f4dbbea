package app.crypto

import com.assaabloy.seos.access.apdu.StatusWord

open class ByteApduResponse(override val bytes: ByteArray, override val status: StatusWord) : ApduResponse2
