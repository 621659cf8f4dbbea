/*
 * Builds a registration request payload whose toString assembles its text from fragments produced
 * at run time instead of literals. Each fragment comes from oroboros, which writes its result into
 * a one-slot array passed by the caller. oroboros shifts each character, maps it through a
 * reflectively resolved method together with key, and can then rotate and reverse the buffer.
 * Reflected methods are looked up once and kept in ReflectiveBridge.methodCache under fixed
 * integer keys, with their names built by vornAbwesend from bodyArray; this companion state is
 * shared by all instances.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Request payload carrying the identity registration [type] and the [sdkVersion].
 */
data class IdentityPositioning(
  @SerializedName("type") var type: String,
  @SerializedName("sdkVersion") var sdkVersion: String
) {

  /**
   * Produces fragment one, then type, then fragment two, then sdkVersion, then fragment three,
   * each fragment taken from slot 0 of its own array after oroboros fills it.
   */
  override fun toString(): String {
    val first = arrayOfNulls<Any>(1)
    oroboros(
      "", true, 149 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), 25 + TextUtils.indexOf("", "", 0),
      13 + Color.alpha(0), first
    )
    // 71 is only the builder's starting capacity; longer type values make it grow. intern returns
    // the pooled copy of each fragment.
    val withType = StringBuilder(71).append((first[0] as String).intern()).append(type)
    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
    val minVolume = AudioTrack.getMinVolume()
    val second = arrayOfNulls<Any>(1)
    // The nested if expressions turn a platform value into -1, 0 or 1 and add that to the constant
    // argument.
    oroboros(
      "", false,
      139 + (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
      13 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
      12 + ExpandableListView.getPackedPositionGroup(0L), second
    )
    val withVersion = withType.append((second[0] as String).intern()).append(sdkVersion)
    val third = arrayOfNulls<Any>(1)
    oroboros(
      "", true, 88 - (ViewConfiguration.getTapTimeout() shr 16), 1 + Color.red(0),
      1 + TextUtils.indexOf("", "", 0), third
    )
    return withVersion.append((third[0] as String).intern()).toString()
  }

  companion object {
    /**
     * Source bytes for vornAbwesend; each byte is subtracted from the running value to give the
     * next name character.
     */
    private var bodyArray: ByteArray = byteArrayOf()
    /**
     * Passed as the second int argument to the per-character mapping method.
     */
    private var key: Int = -1058166197

    // Decodes an obfuscated string into v[0]: shifts and maps each character, rotates the result
    // and optionally reverses it.
    private fun oroboros(i: String?, neb: Boolean, cipherPoint: Int, kleinAnchor: Int, kleinChirality: Int, v: Array<Any?>) {
      // i must be non-null and hold at least kleinAnchor characters, because the loop reads
      // source!! at every index below that length.
      val source = i?.toCharArray()
      val state = RoundState()
      val length = kleinAnchor
      var decoded = CharArray(length)
      state.index = 0
      while (state.index < length) {
        state.current = source!![state.index]
        // The sum is cut to 16 bits by toChar, so values above 0xFFFF wrap around.
        decoded[state.index] = (cipherPoint + state.current.code).toChar()
        val position = state.index
        val mapped = try {
          // The first call resolves the owner class and method and stores them; later calls reuse
          // the cached Method.
          val cached = ReflectiveBridge.methodCache[1448468136]
          val method = if (cached != null) {
            cached as Method
          } else {
            val owner = ReflectiveBridge.resolveClass(
              27 - (ViewConfiguration.getFadingEdgeLength() shr 16),
              (29743 + View.resolveSize(0, 0)).toChar(),
              996 - (ViewConfiguration.getLongPressTimeout() shr 16)
            ) as Class<*>
            val found = owner.getMethod(vornAbwesend(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectiveBridge.methodCache[1448468136] = found
            found
          }
          method.invoke(null, decoded[position].code, key) as Char
        } catch (t: Throwable) {
          // Reflection wraps thrown exceptions, so the underlying cause is rethrown when present.
          throw t.cause ?: t
        }
        decoded[position] = mapped
        try {
          val cached = ReflectiveBridge.methodCache[1200782592]
          val method = if (cached != null) {
            cached as Method
          } else {
            val owner = ReflectiveBridge.resolveClass(
              19 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
              (8476 + KeyEvent.normalizeMetaState(0)).toChar(),
              1023 - TextUtils.getTrimmedLength("")
            ) as Class<*>
            val found = owner.getMethod(vornAbwesend(1, 0, 0), Any::class.java, Any::class.java)
            ReflectiveBridge.methodCache[1200782592] = found
            found
          }
          // Nothing else in this loop changes state.index, so the loop ends only if this call
          // advances it.
          method.invoke(null, state, state)
        } catch (t: Throwable) {
          throw t.cause ?: t
        }
      }
      // Rotates left by kleinChirality: with length 5 and shift 2, "abcde" becomes "cdeab". A
      // shift larger than length makes arraycopy throw.
      if (kleinChirality > 0) {
        state.shift = kleinChirality
        val clockVector = CharArray(length)
        System.arraycopy(decoded, 0, clockVector, 0, length)
        System.arraycopy(clockVector, 0, decoded, length - state.shift, state.shift)
        System.arraycopy(clockVector, state.shift, decoded, 0, length - state.shift)
      }
      if (neb) {
        val kleinBase = CharArray(length)
        state.index = 0
        while (state.index < length) {
          // Fills kleinBase back to front, so index 0 receives the last decoded character.
          kleinBase[state.index] = decoded[length - state.index - 1]
          try {
            val cached = ReflectiveBridge.methodCache[1200782592]
            val method = if (cached != null) {
              cached as Method
            } else {
              val elapsedRealtime = SystemClock.elapsedRealtime()
              val scrollFriction = ViewConfiguration.getScrollFriction()
              val owner = ReflectiveBridge.resolveClass(
                19 + (KeyEvent.getMaxKeyCode() shr 16),
                (8477 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                1024 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
              ) as Class<*>
              val found = owner.getMethod(vornAbwesend(1, 0, 0), Any::class.java, Any::class.java)
              ReflectiveBridge.methodCache[1200782592] = found
              found
            }
            method.invoke(null, state, state)
          } catch (t: Throwable) {
            throw t.cause ?: t
          }
        }
        decoded = kleinBase
      }
      v[0] = String(decoded)
    }

    // Builds a member name from the bytes of bodyArray.
    private fun vornAbwesend(base: Byte, offset: Int, size: Short): String {
      // The first character is 108 - base, and each later one is the previous value minus the next
      // byte of bodyArray, read from index 4 - 4 * offset.
      var stone = 108 - base
      var position = -1
      var last = 1 - 4 * size
      val source = bodyArray
      var index = 4 - 4 * offset
      // Result length is 1 - 4 * size; with size 0 it is one character, so the loop returns before
      // it reads bodyArray.
      val res = ByteArray(last)
      last--
      while (true) {
        position++
        res[position] = stone.toByte()
        if (position == last) {
          return String(CharArray(res.size) { (res[it].toInt() and 0xff).toChar() })
        }
        val previous = stone
        val step = source[index].toInt()
        index++
        stone = previous - step
      }
    }
  }
}
