/*
 * Builds a secure element connection whose storage lives in encrypted shared preferences.
 * openConnection gets the preferences from getPreferences and writes a debug line. It then gives
 * that one preferences instance to both KeyStorage and DigestCache, which feed SecureConnection
 * along with SeosFileSystemInitializer. The log text, store name and key name are built at runtime
 * by decode. decode shifts each character and passes it through a method found by reflection.
 * Found Method objects are kept in ReflectiveAccess.methodCache under fixed integer keys, so the
 * lookup runs once per key.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.internal.ReflectiveAccess
import com.cipher.runtime.ShiftCharState
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException

open class ConnectionFactory(private val context: Context) {
  fun openConnection(eventSink: EventSink): SecureElementConnection {
    // Preferences are fetched first, so a storage failure throws ApiException before any storage
    // objects are built.
    val sharedPreferences = getPreferences(context, eventSink)
    logger.debug(
      decode(
        false,
        45 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
        23 - TextUtils.indexOf("", "", 0, 0),
        136 - TextUtils.getCapsMode("", 0, 0),
        ""
      ).intern()
    )
    // KeyStorage and DigestCache share this same SharedPreferences instance.
    val keyStorage = KeyStorage(context, sharedPreferences)
    val digestCache = DigestCache(sharedPreferences, eventSink)
    return SecureConnection(SeosFileSystemInitializer(keyStorage), digestCache)
  }

  /**
   * Both caught failure types are reported as a STORAGE_ERROR event and rethrown as ApiException
   * with INTERNAL_ERROR. When eventSink is null, nothing is reported but the exception is still
   * thrown.
   */
  @Throws(ApiException::class)
  private fun getPreferences(context: Context, eventSink: EventSink?): SharedPreferences {
    return try {
      val storeName = decode(
        false,
        34 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
        17 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
        139 + TextUtils.lastIndexOf("", '0'),
        ""
      ).intern()
      val keyName = decode(
        true,
        11 - (ViewConfiguration.getTapTimeout() shr 16),
        5 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
        180 - AndroidCharacter.getMirror('0').code,
        ""
      ).intern()
      // Both decoded names are interned and passed to the factory as the store name and the key
      // name.
      com.assaabloy.mobilekeys.api.internal.device.EncryptedPreferencesFactory.create(context, storeName, keyName)
    } catch (e: GeneralSecurityException) {
      // The event is reported before the throw, so the sink receives the original exception.
      eventSink?.report(
        Event(
          e,
          Event.Type.STORAGE_ERROR,
          null
        )
      )
      throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
    } catch (e: IOException) {
      eventSink?.report(
        Event(
          e,
          Event.Type.STORAGE_ERROR,
          null
        )
      )
      throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
    }
  }

  companion object {
    /**
     * Sent as the second argument to the per-character method that decode calls.
     */
    private const val CIPHER_KEY = -139776812

    private val nameTable = byteArrayOf()

    // The logger factory is resolved and invoked through reflection.
    private val logger: Log4KeysLogger = try {
      // A cache hit skips class loading and getMethod; on a miss the resolved Method is stored
      // under the same key for later lookups.
      val method = ReflectiveAccess.methodCache[1441232149] ?: (ReflectiveAccess.loadClass(
        762 + View.resolveSize(0, 0),
        (20128 - AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
        43 + ExpandableListView.getPackedPositionType(0L)
      ) as Class<*>).getMethod("", Class::class.java)
        .also { ReflectiveAccess.methodCache.put(1441232149, it) }
      (method as Method).invoke(null, ConnectionFactory::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
      // Reflection wraps failures in an exception whose cause is the real error; it is rethrown,
      // so a failure here aborts class initialisation.
      throw e.cause ?: e
    }

    // Decodes an embedded string: per-character shift, optional rotation and optional reversal.
    private fun decode(reverse: Boolean, length: Int, rotation: Int, offset: Int, source: String): String {
      // length must not exceed source.length, or input[state.index] throws
      // ArrayIndexOutOfBoundsException.
      val input = source.toCharArray()
      val state = ShiftCharState()
      var output = CharArray(length)
      state.index = 0
      // The loop body never increments state.index itself; it moves only through the reflective
      // call at the end of each pass, which receives state.
      while (state.index < length) {
        state.current = input[state.index]
        // offset is added to the raw character code, and the result is then replaced by the
        // reflected method's output for that position.
        output[state.index] = (offset + state.current.code).toChar()
        val position = state.index
        output[position] = try {
          val method = ReflectiveAccess.methodCache[168107799] ?: (ReflectiveAccess.loadClass(
            880 + MeasureSpec.getMode(0),
            (1 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
            15 - KeyEvent.getModifierMetaStateMask().toByte()
          ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            .also { ReflectiveAccess.methodCache.put(168107799, it) }
          (method as Method).invoke(null, output[position].code, CIPHER_KEY) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        try {
          val method = ReflectiveAccess.methodCache[1388390062] ?: (ReflectiveAccess.loadClass(
            1227 - MeasureSpec.getMode(0),
            Color.green(0).toChar(),
            19 + (ViewConfiguration.getTapTimeout() shr 16)
          ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
            .also { ReflectiveAccess.methodCache.put(1388390062, it) }
          (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // This rotates left by rotation places, so rotation must be at most length. For example,
      // "abcde" with rotation 2 becomes "cdeab".
      if (rotation > 0) {
        state.rotation = rotation
        // A copy is needed because the source and target ranges in output overlap.
        val copy = CharArray(length)
        System.arraycopy(output, 0, copy, 0, length)
        System.arraycopy(copy, 0, output, length - state.rotation, state.rotation)
        System.arraycopy(copy, state.rotation, output, 0, length - state.rotation)
      }
      // Reversal runs after rotation, so "cdeab" becomes "baedc".
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
          // The mirrored index reads output from the end; as above, state.index changes only
          // through the reflective call.
          reversed[state.index] = output[length - state.index - 1]
          try {
            val method = ReflectiveAccess.methodCache[1388390062] ?: (ReflectiveAccess.loadClass(
              1227 + TypedValue.complexToFloat(0).compareTo(0.0f),
              KeyEvent.getDeadChar(0, 0).toChar(),
              19 + Color.red(0)
            ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
              .also { ReflectiveAccess.methodCache.put(1388390062, it) }
            (method as Method).invoke(null, state, state)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        // The reversed array replaces output, so the final String is built from it.
        output = reversed
      }
      return String(output)
    }

    // Builds a reflective method name from the name table.
    private fun methodName(first: Short, second: Byte, third: Byte): String {
      // The result has 3 * first + 1 bytes. Table reads start at index 4 - 4 * third, since
      // tableIndex is incremented before its first use.
      var tableIndex = 3 - 4 * third
      val lastIndex = 3 * first
      // The first byte is 65 - 3 * second. Each later byte is the one before it minus the next
      // table entry.
      var value = 65 - 3 * second
      val bytes = ByteArray(lastIndex + 1)
      var position = -1
      while (true) {
        position++
        tableIndex++
        bytes[position] = value.toByte()
        // Returning before the subtraction means the table is read lastIndex times. With (0, 0, 0)
        // the result is one byte of value 65 and the table is never touched.
        if (position == lastIndex) {
          // Each byte is masked with 0xFF, so values map to chars 0 to 255 rather than to negative
          // codes.
          return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }
        value -= nameTable[tableIndex]
      }
    }
  }
}
