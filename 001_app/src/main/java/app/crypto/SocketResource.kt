package app.crypto

import android.net.Uri
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

class SocketResource(
    private val params: NetworkParameters,
    private val uri: Uri,
    bufferSize: Int = 1048576
) : SeosResource {

    private val socket: Socket = Socket().also { it.soTimeout = params.packetTimeout() }
    private val buffer: ByteArray = ByteArray(bufferSize)

    override fun open() {
        try {
            socket.connect(
                InetSocketAddress(uri.host!!, uri.port),
                params.connectionTimeout()
            )
        } catch (e: Exception) {
            if (e is IOException || e is SocketTimeoutException) {
                throw SeosResourceException(ObfuscatedStrings.decodeString("", '\u009c', '\u0005'), e)
            } else {
                throw e
            }
        }
    }

    override fun read(): ApduCommand? {
        // The socket's stream is obtained reflectively; class and method names are stored encoded.
        val inputMethod = Class.forName(ObfuscatedStrings.decodeString("", '\u0093', '\u0000'))
            .getMethod(ObfuscatedStrings.decodeWithKey("", 'h', '\u00d6', '\u0000'))
        val length = try {
            val stream = (try {
                inputMethod.invoke(socket)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }) as InputStream
            stream.read(buffer)
        } catch (e: Exception) {
            if (e is IOException || e is SocketTimeoutException) {
                throw SeosResourceException(ObfuscatedStrings.decodeString("", '\u0013', '\u0003'), e)
            } else {
                throw e
            }
        }
        return if (length != -1) {
            ApduCommand.parse(buffer.copyOfRange(0, length))
        } else null
    }

    override fun write(result: ApduResult) {
        // The socket's stream is obtained reflectively; class and method names are stored encoded.
        val outputMethod = Class.forName(ObfuscatedStrings.decodeString("", '`', '\u0004'))
            .getMethod(ObfuscatedStrings.decodeString("", 'z', '\u0000'))
        try {
            val stream = (try {
                outputMethod.invoke(socket)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }) as OutputStream
            stream.write(result.toBytes())
        } catch (e: IOException) {
            throw SeosResourceException(ObfuscatedStrings.decodeString("", 'o', '\u0001'), e)
        }
    }

    override fun close() {
        // Invoked reflectively; class and method names are stored encoded.
        val closeMethod = Class.forName(ObfuscatedStrings.decodeString("", 'x', '\u0002'))
            .getMethod(ObfuscatedStrings.decodeString("", 'k', '\u0004'))
        try {
            try {
                closeMethod.invoke(socket)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        } catch (e: IOException) {
            throw SeosResourceException(ObfuscatedStrings.decodeString("", '\u00a9', '\u0001'), e)
        }
    }
}
