/*
 * PassMetadata holds a pass's display and contact details as Gson-mapped, Serializable string
 * fields, and its toString builds a labelled listing of them. Each label comes from one of two
 * private decoders in the companion object and is placed before its field value. mixChars runs a
 * per-character key/table mixing loop. shuffleChars slices the shared keyChars table and can apply
 * byte-driven mixing, rotation, reversal and subtraction. Both decoders call helper methods found
 * through ReflectionBridge, cached by integer id, whose names come from decodeString reading
 * dataBytes, so the companion's init must set the seeds and tables before any decoder runs.
 */
package com.selbevia.origo.provisioning.data.response

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.stream.cipher.Counter
import com.stream.cipher.Slot
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

data class PassMetadata(
    @SerializedName("backgroundColor")
    var backgroundColor: String,
    @SerializedName("backgroundImageId")
    var backgroundImageId: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("emailAddress")
    var emailAddress: String,
    @SerializedName("fontColor")
    var fontColor: String,
    @SerializedName("iconId")
    var iconId: String,
    @SerializedName("logoId")
    var logoId: String,
    @SerializedName("privacyPolicyUrl")
    var privacyPolicyUrl: String,
    @SerializedName("supportPhoneNumber")
    var supportPhoneNumber: String,
    @SerializedName("termsOfServiceUrl")
    var termsOfServiceUrl: String,
    @SerializedName("websiteUrl")
    var websiteUrl: String
) : Serializable {

  /**
   * Twelve decoded parts are interleaved with the eleven fields in declaration order, so the last
   * part closes the string after websiteUrl. Each part is interned before it is appended.
   */
  override fun toString(): String {
    // The capacity only presizes the builder, which still grows past 358 characters when the field
    // values are long.
    val builder = StringBuilder(358)
    // The decoders return nothing and write their result into slot 0 of a one-element array, which
    // the caller then casts to String.
    val part1 = arrayOfNulls<Any>(1)
    // The shift and seed arguments are computed at call time from static platform values, so the
    // decoded part depends on those calls as well as on the constants.
    mixChars("", "", "", 499475919 - KeyEvent.getDeadChar(0, 0),
        (22166 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(), part1)
    builder.append((part1[0] as String).intern()).append(backgroundColor)
    val part2 = arrayOfNulls<Any>(1)
    shuffleChars(intArrayOf(), false, "", part2)
    builder.append((part2[0] as String).intern()).append(backgroundImageId)
    val part3 = arrayOfNulls<Any>(1)
    shuffleChars(intArrayOf(), true, "", part3)
    builder.append((part3[0] as String).intern()).append(description)
    val part4 = arrayOfNulls<Any>(1)
    shuffleChars(intArrayOf(), false, "", part4)
    builder.append((part4[0] as String).intern()).append(emailAddress)
    val part5 = arrayOfNulls<Any>(1)
    mixChars("", "", "", MeasureSpec.getMode(0), TextUtils.indexOf("", "", 0).toChar(), part5)
    builder.append((part5[0] as String).intern()).append(fontColor)
    val part6 = arrayOfNulls<Any>(1)
    shuffleChars(intArrayOf(), false, "", part6)
    builder.append((part6[0] as String).intern()).append(iconId)
    val part7 = arrayOfNulls<Any>(1)
    mixChars("", "", "", -1958208318 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(), part7)
    builder.append((part7[0] as String).intern()).append(logoId)
    val part8 = arrayOfNulls<Any>(1)
    shuffleChars(intArrayOf(), true, "", part8)
    builder.append((part8[0] as String).intern()).append(privacyPolicyUrl)
    // Only the sign of group and complex matters below: each if-chain reduces its value to -1, 0
    // or 1 before it enters the shift and seed.
    val group = ExpandableListView.getPackedPositionForGroup(0)
    val complex = TypedValue.complexToFloat(0)
    val part9 = arrayOfNulls<Any>(1)
    mixChars("", "", "",
        -2084506034 - (if (group < 0L) -1 else if (group == 0L) 0 else 1),
        (if (complex > 0f) 1 else if (complex == 0f) 0 else -1).toChar(), part9)
    builder.append((part9[0] as String).intern()).append(supportPhoneNumber)
    // Thread time is compared with -1, which gives a shift of 2, 1 or 0. For example, a time of
    // 500 ms falls in the last branch, so the shift is 1 - 1 = 0.
    val threadTime = SystemClock.currentThreadTimeMillis()
    val part10 = arrayOfNulls<Any>(1)
    mixChars("", "", "",
        1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
        (1 + TextUtils.indexOf("", '0', 0)).toChar(), part10)
    builder.append((part10[0] as String).intern()).append(termsOfServiceUrl)
    val part11 = arrayOfNulls<Any>(1)
    shuffleChars(intArrayOf(), false, "", part11)
    builder.append((part11[0] as String).intern()).append(websiteUrl)
    val part12 = arrayOfNulls<Any>(1)
    mixChars("", "", "", 1212076917 + TextUtils.lastIndexOf("", '0', 0, 0),
        (47383 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(), part12)
    return builder.append((part12[0] as String).intern()).toString()
  }

  companion object {
    /**
     * The three seeds are each XORed with mixChars' 64-bit mask and folded into every output
     * character.
     */
    private var seedLong: Long = 0L
    private var seedInt: Int = 0
    private var seedChar: Char = Char(0)
    /**
     * keyChars is the source table for shuffleChars. When it is null, the per-character helper
     * pass is skipped and the table is sliced as is.
     */
    private var keyChars: CharArray? = null

    private var dataBytes: ByteArray? = null
    private var dataOffset: Int = 0

    /**
     * initData sets the byte table that decodeString reads. It runs first in init, so the
     * reflective name lookups have their data before any decoder call.
     */
    private fun initData() {
      dataBytes = ByteArray(0)
      dataOffset = 76
    }

    /**
     * The companion's initializer runs once, before toString can reach the decoders that read
     * these seeds and tables.
     */
    init {
      initData()
      seedLong = -8561018863317592886L
      seedInt = -671703143
      seedChar = '\u9f99'
      keyChars = CharArray(0)
    }

    // Decodes a string through the keyed character mixer; the result is stored in out[0].
    private fun mixChars(key: String, table: String, source: String, shift: Int, seed: Char, out: Array<Any?>) {
      // The key and table are copied, so the XOR into keyCopy[0] and the shift added to
      // tableCopy[2] never touch the caller's strings.
      val sourceChars = source.toCharArray()
      val tableChars = table.toCharArray()
      val keySource = key.toCharArray()
      val slot = Slot()
      val keyCopy = CharArray(keySource.size)
      val tableCopy = CharArray(tableChars.size)
      System.arraycopy(keySource, 0, keyCopy, 0, keyCopy.size)
      System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
      keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
      tableCopy[2] = (tableCopy[2].code + shift).toChar()
      val length = sourceChars.size
      val result = CharArray(length)
      // The same mask is applied to all three seeds in the XOR at the end of each iteration.
      val mask = 0x8023eaded7f69f99uL.toLong()
      // slot.index is the loop cursor, and the slot is also passed to the reflective helpers,
      // which read and update its state between steps.
      slot.index = 0
      while (slot.index < length) {
        // The helper that yields the table index is resolved only on the first call. After that it
        // is read from ReflectionBridge.cache under its fixed id.
        val tableIndex = try {
          var method = ReflectionBridge.cache.get(-1202870517)
          if (method == null) {
            val fraction = TypedValue.complexToFraction(0, 0f, 0f)
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val type = ReflectionBridge.resolveClass(
                1066 - (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1),
                (1 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar(),
                20 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
            method = type.getMethod(decodeString(0, 0, 0x33), Any::class.java)
            ReflectionBridge.cache.put(-1202870517, method)
          }
          (method as Method).invoke(null, slot) as Int
        } catch (e: Throwable) {
          // Method.invoke wraps a helper's exception in InvocationTargetException. Rethrowing the
          // cause lets the caller see the helper's own exception.
          throw e.cause ?: e
        }
        val keyIndex = try {
          var method = ReflectionBridge.cache.get(1668621716)
          if (method == null) {
            method = (ReflectionBridge.resolveClass(33 - MeasureSpec.getMode(0),
                (47061 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                17 - TextUtils.indexOf("", "", 0, 0)) as Class<*>).getMethod("", Any::class.java)
            ReflectionBridge.cache.put(1668621716, method)
          }
          (method as Method).invoke(null, slot) as Int
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        // The modulo picks the key character, so only the first four key characters are used here.
        // For example, index 5 reads keyCopy[1].
        val product = keyCopy[slot.index % 4].code * 32718
        val tableChar = tableCopy[tableIndex]
        try {
          var method = ReflectionBridge.cache.get(2112846223)
          if (method == null) {
            val type = ReflectionBridge.resolveClass(168 + (ViewConfiguration.getTapTimeout() shr 16),
                (7738 - View.combineMeasuredStates(0, 0)).toChar(),
                19 + (Process.myTid() shr 22)) as Class<*>
            method = type.getMethod(decodeString(0, 0, 0x31), Any::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionBridge.cache.put(2112846223, method)
          }
          (method as Method).invoke(null, slot, product, tableChar.code)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        val keyProduct = keyCopy[keyIndex].code * 32718
        val nextTableChar = tableCopy[tableIndex]
        val mixed = try {
          var method = ReflectionBridge.cache.get(1067134964)
          if (method == null) {
            val type = ReflectionBridge.resolveClass(634 + Gravity.getAbsoluteGravity(0, 0),
                View.getDefaultSize(0, 0).toChar(),
                19 - (ViewConfiguration.getTouchSlop() shr 8)) as Class<*>
            method = type.getMethod(decodeString(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionBridge.cache.put(1067134964, method)
          }
          (method as Method).invoke(null, keyProduct, nextTableChar.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        // The mixed character and slot.value are written back into the working copies, so later
        // iterations see the updated table and key. Keeping this order is required to reproduce
        // the output.
        tableCopy[keyIndex] = mixed
        keyCopy[keyIndex] = slot.value
        // The 64-bit XOR is cut to Int and then Char, so only the low 16 bits survive. The seedInt
        // term keeps its low 32 bits and the seedChar term its low 16 before they are combined.
        result[slot.index] = (sourceChars[slot.index].code.toLong() xor keyCopy[keyIndex].code.toLong()
            xor (seedLong xor mask)
            xor (seedInt.toLong() xor mask).toInt().toLong()
            xor (seedChar.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
        slot.index++
      }
      // The result has the same length as the source, one output character per source character.
      out[0] = String(result)
    }

    // Decodes a slice of the shared key table: optional byte-driven mixing, rotation, reversal and shift.
    private fun shuffleChars(ints: IntArray, reverse: Boolean, firstArg: String?, out: Array<Any?>) {
      // bytes exists only when firstArg is non-null. Each byte then chooses which of two mixing
      // helpers handles the matching character.
      val bytes = firstArg?.toByteArray(charset(""))
      val counter = Counter()
      // ints is laid out as start, length, shift and rotation, and the slice start..start+length
      // must lie within the table.
      val start = ints[0]
      val length = ints[1]
      val shift = ints[2]
      val rotation = ints[3]
      var table = keyChars
      // Each table character goes through a helper into a new array, so the shared keyChars array
      // itself is left unchanged.
      if (table != null) {
        val size = table.size
        val decoded = CharArray(size)
        for (index in 0 until size) {
          val current = table[index]
          decoded[index] = try {
            var method = ReflectionBridge.cache.get(1708357215)
            if (method == null) {
              val classId = 709 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
              val classKey = (13230 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
              val friction = ViewConfiguration.getScrollFriction()
              val type = ReflectionBridge.resolveClass(classId, classKey,
                  20 - (if (friction > 0f) 1 else if (friction == 0f) 0 else -1)) as Class<*>
              method = type.getMethod(decodeString(0, 0, 0x2e), Int::class.javaPrimitiveType)
              ReflectionBridge.cache.put(1708357215, method)
            }
            (method as Method).invoke(null, current.code) as Char
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        table = decoded
      }
      var chars = CharArray(length)
      System.arraycopy(table, start, chars, 0, length)
      if (bytes != null) {
        val buffer = CharArray(length)
        var previous = '\u0000'
        counter.count = 0
        while (counter.count < length) {
          val position = counter.count
          val current = chars[counter.count]
          // A byte of exactly 1 selects the first helper, and any other value selects the second.
          // Both receive the current character and the previous output character.
          buffer[position] = if (bytes[counter.count].toInt() == 1) {
            try {
              var method = ReflectionBridge.cache.get(-848469038)
              if (method == null) {
                val child = ExpandableListView.getPackedPositionForChild(0, 0)
                val type = ReflectionBridge.resolveClass(
                    325 - (if (child < 0L) -1 else if (child == 0L) 0 else 1),
                    (1 + Process.getGidForName("")).toChar(),
                    27 - (KeyEvent.getMaxKeyCode() shr 16)) as Class<*>
                method = type.getMethod(decodeString(0, 0, 0x2f), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionBridge.cache.put(-848469038, method)
              }
              (method as Method).invoke(null, current.code, previous.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
          } else {
            try {
              var method = ReflectionBridge.cache.get(-1713453986)
              if (method == null) {
                val classId = 1457 - TextUtils.indexOf("", "", 0)
                val classKey = (9888 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                val child = ExpandableListView.getPackedPositionForChild(0, 0)
                method = (ReflectionBridge.resolveClass(classId, classKey,
                    17 + (if (child < 0L) -1 else if (child == 0L) 0 else 1)) as Class<*>)
                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionBridge.cache.put(-1713453986, method)
              }
              (method as Method).invoke(null, current.code, previous.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
          }
          // Feeding the output character back as previous makes each mixed character depend on the
          // one decoded just before it.
          previous = buffer[counter.count]
          // Advances the counter.
          try {
            var method = ReflectionBridge.cache.get(-1243048918)
            if (method == null) {
              val nanos = SystemClock.elapsedRealtimeNanos()
              val classId = 1204 + (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
              val classKey = (21251 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
              val minVolume = AudioTrack.getMinVolume()
              val type = ReflectionBridge.resolveClass(classId, classKey,
                  20 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1)) as Class<*>
              method = type.getMethod(decodeString(0, 0, 0x30), Any::class.java, Any::class.java)
              ReflectionBridge.cache.put(-1243048918, method)
            }
            (method as Method).invoke(null, counter, counter)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        chars = buffer
      }
      // This rotates the slice left by rotation places, for example "abcde" with rotation 2
      // becomes "cdeab", and rotation must not exceed length.
      if (rotation > 0) {
        val buffer = CharArray(length)
        System.arraycopy(chars, 0, buffer, 0, length)
        System.arraycopy(buffer, 0, chars, length - rotation, rotation)
        System.arraycopy(buffer, rotation, chars, 0, length - rotation)
      }
      // Reversal runs after rotation, so rotation 2 followed by reversal turns "abcde" into
      // "baedc".
      if (reverse) {
        val buffer = CharArray(length)
        counter.count = 0
        while (counter.count < length) {
          buffer[counter.count] = chars[length - counter.count - 1]
          counter.count++
        }
        chars = buffer
      }
      // Every character is lowered by the shift value, and a shift of zero or less leaves the
      // slice unchanged.
      if (shift > 0) {
        counter.count = 0
        while (counter.count < length) {
          chars[counter.count] = (chars[counter.count].code - ints[2]).toChar()
          counter.count++
        }
      }
      out[0] = String(chars)
    }

    // Builds a reflective method name from the packed byte table.
    private fun decodeString(byteCount: Short, charCount: Int, baseOffset: Short): String {
      // The first emitted byte is baseOffset + 68, and each later byte is the previous one minus
      // dataBytes[byteOffset], with byteOffset starting at 2 * byteCount + 4. For example,
      // charCount 2 gives 5 bytes and, with byteCount 0, reads dataBytes[4] through dataBytes[7].
      var value = baseOffset.toInt()
      var byteOffset = 2 * byteCount
      byteOffset += 4
      var outIndex = -1
      val source = dataBytes
      value += 68
      val lastIndex = 2 * charCount
      val bytes = ByteArray(lastIndex + 1)
      var previous = 0
      var delta = 0
      var emit: Boolean
      if (source == null) {
        previous = byteOffset
        delta = lastIndex
        emit = false
      } else {
        // With a table present, the loop starts by emitting the starting value before reading any
        // delta.
        emit = true
      }
      while (true) {
        if (emit) {
          outIndex++
          bytes[outIndex] = value.toByte()
          if (outIndex == lastIndex) {
            // Each byte is masked with 255, so every resulting character lies between 0 and 255.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 255).toChar() })
          }
          previous = value
          delta = source!![byteOffset].toInt()
          emit = false
          continue
        }
        value = previous - delta
        byteOffset++
        emit = true
      }
    }
  }
}
