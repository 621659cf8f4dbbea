/*
 * Turns the response header of an issuance token redemption into one of two outcomes: it either
 * starts provisioning or reports a failure to the setup callback, by comparing the header's sub
 * status code with strings rebuilt at run time. decodeString builds those strings. It makes a
 * substitution table by calling a reflectively loaded static method on each table entry and gets
 * an integer key the same way. It then reads the encoded input from its end to its start, mapping
 * each element through the table and subtracting the key. Its loop counter lives in a shared
 * Bounds object, and the names for its reflective lookups come from methodName. Found Method
 * objects are kept in ReflectionBridge.methodCache under fixed integer keys, and later calls reuse
 * them.
 */
package com.selbevia.origo.wallet.provider

import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.stream.cipher.Bounds
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback

import java.lang.reflect.Method

import kotlin.jvm.internal.Ref
import kotlin.math.sign

import kotlinx.coroutines.CoroutineScope

// Lookup table, key and source selection used by decodeString
private val decodeTable = charArrayOf()
/**
 * Only the result of passing this value through a reflectively found static method is used; that
 * result is subtracted from each mapped char.
 */
private val decodeKey = 1875702273
/**
 * These flags pick the input decodeString reads. decodeFromBytes is checked first and returns,
 * decodeFromChars is checked next, and the int array is read only when both are false.
 */
private val decodeFromChars = true
private val decodeFromBytes = true

// Data used by methodName to build reflective method names
private val methodNameData = byteArrayOf()

/**
 * Handles the response header of an issuance token redemption: a matching sub status starts
 * provisioning, any other outcome is reported to the callback as a redemption failure.
 */
internal fun redemptionResultHandler(
  responseHeader: Ref.ObjectRef<ResponseHeader?>,
  mobileKeys: OrigoMobileKeysImpl,
  callback: OrigoEndPointSetupCallback?,
  provider: OrigoWalletDataProvider
): suspend CoroutineScope.() -> Unit = {
  val header = responseHeader.element
  if (header != null) {
    val subStatusCode = header.subStatusCode
    // Only a match with this decoded value starts provisioning. TextUtils.lastIndexOf on an empty
    // string yields -1, so the offset here is 127.
    if (subStatusCode == decodeString(null, 128 + TextUtils.lastIndexOf("", '0'), null, "")) {
      // On this path no callback is invoked here.
      mobileKeys.initProvision()
    } else {
      // Every non-matching status clears the last stored environment before any failure is
      // reported below.
      mobileKeys.clearLastStoredEnvironment()
      // Branches are tested in order with string equality, so the first decoded value equal to
      // subStatusCode wins. Each one reports PROVISIONING_FAILED with the provider's failure
      // message and differs only in the SetupStatus.
      when (subStatusCode) {
        decodeString(null, 127 - (ViewConfiguration.getTouchSlop() shr 8), null, "") -> {
          callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED), OrigoMobileKeysException (
            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
        }
        decodeString(null, 127 - (ViewConfiguration.getDoubleTapTimeout() shr 16), null, "") -> {
          callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_ISSUANCE_TOKEN), OrigoMobileKeysException (
            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
        }
        // View.getDefaultSize(0, 0) returns 0 for a size of 0 with an unspecified mode, so this
        // offset is 127.
        decodeString(null, 127 + View.getDefaultSize(0, 0), null, "") -> {
          callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.TOO_MANY_CREDENTIALS), OrigoMobileKeysException (
            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
        }
        decodeString(null, 127 + (ViewConfiguration.getKeyRepeatDelay() shr 16), null, "") -> {
          callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_APPLICATION_ID), OrigoMobileKeysException (
            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
        }
        decodeString(null, 127 + (ViewConfiguration.getKeyRepeatDelay() shr 16), null, "") -> {
          callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.ISSUANCE_TOKEN_EXPIRED), OrigoMobileKeysException (
            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
        }
        decodeString(null, 127 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), null, "") -> {
          callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNSUPPORTED_REQUEST), OrigoMobileKeysException (
            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
        }
        else -> {
          // Unrecognised codes fall back to UNKNOWN_ERROR, as does a missing header below.
          callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR), OrigoMobileKeysException (
            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
        }
      }
    }
  } else callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR), OrigoMobileKeysException (
    OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, OrigoWalletDataProvider.failureMessage(provider)))
}

// Rebuilds a string from encoded ints, chars or bytes read in reverse through the lookup table
private fun decodeString(ints: IntArray?, offset: Int, chars: String?, bytes: String?): String {
  // Both inputs are converted up front, so a null argument just leaves its copy null. Only the
  // branch chosen by the flags later forces one with !!.
  val byteData = bytes?.toByteArray(charset(""))
  val charData = chars?.toCharArray()
  // The bytes and chars loops never change index themselves, so they rely on the reflectively
  // invoked method, which receives this object, to move it forward.
  val state = Bounds()
  try {
    // One table entry is made per decodeTable entry by invoking a static method with that entry's
    // code, so an empty decodeTable yields an empty table.
    val table = CharArray(decodeTable.size)
    for (position in decodeTable.indices) {
      // The method is looked up only on a cache miss and then stored under this fixed key, so
      // later iterations and calls reuse it.
      val mapChar = (ReflectionBridge.methodCache.get(-1824687445)
        ?: (ReflectionBridge.loadClass(100 + TextUtils.indexOf("", "", 0, 0),
          (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
          17 - KeyEvent.normalizeMetaState(0)) as Class<*>)
          .getMethod("", Int::class.javaPrimitiveType)
          .also { ReflectionBridge.methodCache.put(-1824687445, it) }) as Method
      table[position] = mapChar.invoke(null, decodeTable[position].code) as Char
    }

    // The key method is cached the same way under its own fixed key.
    val keyMethod = (ReflectionBridge.methodCache.get(-2049536861) ?: run {
      val complexToFloat = TypedValue.complexToFloat(0)
      (ReflectionBridge.loadClass(326 + (ViewConfiguration.getScrollBarSize() shr 8),
        TextUtils.indexOf("", "").toChar(),
        27 - (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1)) as Class<*>)
        .getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
        .also { ReflectionBridge.methodCache.put(-2049536861, it) }
    }) as Method
    // The result is subtracted from every mapped char below, and toChar wraps any out-of-range
    // value.
    val key = keyMethod.invoke(null, decodeKey) as Int

    // This branch returns, so while decodeFromBytes is true the chars and ints paths are never
    // reached.
    if (decodeFromBytes) {
      val data = byteData!!
      state.size = data.size
      val out = CharArray(state.size)
      state.index = 0
      while (state.index < state.size) {
        // Input is read from last to first, and the byte plus offset indexes the table. For
        // example, with 3 bytes, output index 0 takes data[2].
        out[state.index] = (table[data[state.size - 1 - state.index] + offset].code - key).toChar()
        val advance = (ReflectionBridge.methodCache.get(271104147) ?: run {
          val elapsedRealtime = SystemClock.elapsedRealtime()
          val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
          (ReflectionBridge.loadClass(1125 + elapsedRealtime.sign,
            (1 - globalActionKeyTimeout.sign).toChar(),
            19 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>)
            .getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
            .also { ReflectionBridge.methodCache.put(271104147, it) }
        }) as Method
        advance.invoke(null, state, state)
      }
      return String(out)
    }

    if (decodeFromChars) {
      val data = charData!!
      state.size = data.size
      val out = CharArray(state.size)
      state.index = 0
      while (state.index < state.size) {
        // Here the char code minus offset indexes the table, which is the opposite sign from the
        // bytes path.
        out[state.index] = (table[data[state.size - 1 - state.index].code - offset].code - key).toChar()
        // This shares cache key 271104147 with the bytes path, so whichever path runs first stores
        // the method the other reuses.
        val advance = (ReflectionBridge.methodCache.get(271104147)
          ?: (ReflectionBridge.loadClass(1126 - (Process.myPid() shr 22),
            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
            19 + TextUtils.getOffsetAfter("", 0)) as Class<*>)
            .getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
            .also { ReflectionBridge.methodCache.put(271104147, it) }) as Method
        advance.invoke(null, state, state)
      }
      return String(out)
    }

    // This is reached only when both flags are false, and ints must then be non-null.
    val data = ints!!
    state.size = data.size
    val out = CharArray(state.size)
    state.index = 0
    while (state.index < state.size) {
      out[state.index] = (table[data[state.size - 1 - state.index] - offset].code - key).toChar()
      // Unlike the other two paths, this loop advances the index itself.
      state.index++
    }
    return String(out)
  } catch (e: Throwable) {
    // Reflective calls wrap failures in InvocationTargetException, so rethrowing the cause
    // surfaces the underlying error. Any throwable without a cause is rethrown unchanged.
    throw e.cause ?: e
  }
}

// Builds a method name from a start value and the running sums over methodNameData
private fun methodName(first: Byte, second: Byte, third: Byte): String {
  // The first output byte is third + 66, and each later byte adds the next methodNameData entry to
  // the running value, starting at index 3 * first + 4. With second 0, the result is one character
  // with code third + 66, and methodNameData is never read.
  var value = third + 66
  var dataIndex = 3 * first + 4
  val lastIndex = 4 * second
  val data = methodNameData
  // The output length is 4 * second + 1.
  val out = ByteArray(lastIndex + 1)
  var outIndex = 0
  while (true) {
    out[outIndex] = value.toByte()
    // The post-increment compares the old index, so lastIndex + 1 bytes are written before
    // returning.
    if (outIndex++ == lastIndex) {
      // Each byte is widened as unsigned (0 to 255), so bytes map straight to chars without a
      // charset.
      return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
    }
    value += data[dataIndex]
    dataIndex++
  }
}
