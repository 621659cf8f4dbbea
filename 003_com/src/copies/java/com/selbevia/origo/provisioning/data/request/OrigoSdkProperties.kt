/*
 * Holds an SDK version string, serialized under the JSON key "version", with equality and hashing
 * based on that one field. toString places the version between a prefix and a suffix that the
 * companion's decryptValue builds from character tables each time it runs, instead of keeping them
 * as literals. decryptValue maps its key table and a width character through a method found by
 * ReflectionBridge. It then walks its input two characters at a time, picks one of several table
 * cases per pair, and XORs the result. methodName builds some of the reflective method names from
 * a byte table, and each resolved Method is checked in ReflectionBridge.cache under a fixed
 * integer key before any discovery.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.FieldSet
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Because version is a var, changing it after the object sits in a hash-based collection changes
 * its hash and equality.
 */
data class OrigoSdkProperties(
    @SerializedName("version") var version: String)
        {
    companion object {

/**
 * Each entry is passed through the reflective transform before use, then indexed as row * columns
 * + column, so the table must hold at least rows times columns characters.
 */
private var rotatingKeys: CharArray = charArrayOf()
/**
 * The transformed code of this character becomes columns, the table width used in every index
 * calculation.
 */
private var rotation: Char = '\u8e4d'

  /**
   * methodName reads this table as running deltas: each byte is added to the previous output byte.
   */
  private var methodNameBytes: ByteArray = byteArrayOf()
    private var methodNameOffset: Int = 170

      // Pair-wise table decoder; the helpers are resolved reflectively at runtime
      private fun decryptValue(encryptedValue: String, offset: Byte, length: Int, result: Array<Any?>) {
          val encrypted = encryptedValue.toCharArray()
          // The code reads row and column fields from state without assigning them itself, so it
          // depends on the reflective calls that receive state as arguments.
          val state = FieldSet()
          var keys = rotatingKeys

          // Map every table entry through the resolved transform
          val mappedKeys = CharArray(keys.size)
          for (index in keys.indices) {
              // Results go into a fresh array, so rotatingKeys keeps its untransformed contents
              // between calls.
              mappedKeys[index] = try {
                  var method = ReflectionBridge.cache.get(1619980513)
                  if (method == null) {
                      method = (ReflectionBridge.discover(66 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                          (39377 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                          17 - TextUtils.getOffsetBefore("", 0)) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                      ReflectionBridge.cache.put(1619980513, method)
                  }
                  (method as Method).invoke(null, keys[index].code) as Char
              } catch (e: Throwable) {
                  // Reflection wraps failures thrown by the invoked method; unwrapping the cause
                  // lets callers see the real exception, and e itself is rethrown when there is no
                  // cause.
                  throw e.cause ?: e
              }
          }
          keys = mappedKeys

          // Width of the table
          val columns: Char = try {
              var method = ReflectionBridge.cache.get(1619980513)
              if (method == null) {
                  val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                  method = (ReflectionBridge.discover(
                      67 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                      (39378 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                      17 + TextUtils.getTrimmedLength("")) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                  ReflectionBridge.cache.put(1619980513, method)
              }
              (method as Method).invoke(null, rotation.code) as Char
          } catch (e: Throwable) {
              throw e.cause ?: e
          }

          // The input must hold at least length characters, because every index below length is
          // read from encrypted.
          val decoded = CharArray(length)
          var count = length
          // An odd trailing character is only shifted
          if (count % 2 != 0) {
              count--
              decoded[count] = (encrypted[count].code - offset).toChar()
          }

          if (count > 1) {
              state.position = 0
              while (state.position < count) {
                  state.first = encrypted[state.position]
                  state.second = encrypted[state.position + 1]
                  // A pair of identical characters skips the table: both are only shifted by
                  // offset.
                  if (state.first == state.second) {
                      decoded[state.position] = (state.first.code - offset).toChar()
                      decoded[state.position + 1] = (state.second.code - offset).toChar()
                  } else {
                      val located: Int = try {
                          var method = ReflectionBridge.cache.get(-266014346)
                          if (method == null) {
                              val owner = ReflectionBridge.discover(860 + Color.alpha(0),
                                  (10719 + View.resolveSizeAndState(0, 0, 0)).toChar(),
                                  19 - TextUtils.indexOf("", "", 0)) as Class<*>
                              val first: Byte = -1
                              val second = (first + 1).toByte()
                              method = owner.getMethod(methodName(first.toInt(), second.toInt(), (second + 1).toShort()),
                                  Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                  Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                  Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                  Int::class.javaPrimitiveType, Any::class.java)
                              ReflectionBridge.cache.put(-266014346, method)
                          }
                          (method as Method).invoke(null, state, state, columns.code, state, state, columns.code,
                              state, state, columns.code, state, state, columns.code, state) as Int
                      } catch (e: Throwable) {
                          throw e.cause ?: e
                      }

                      // When the located value matches secondColumn, the first index comes from a
                      // second reflective call and the second index is computed directly.
                      if (located == state.secondColumn) {
                          val firstIndex: Int = try {
                              var method = ReflectionBridge.cache.get(1447667381)
                              if (method == null) {
                                  val owner = ReflectionBridge.discover(802 - (ViewConfiguration.getTouchSlop() shr 8),
                                      View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                      19 + Color.blue(0)) as Class<*>
                                  val first: Byte = -1
                                  val second = (first + 1).toByte()
                                  method = owner.getMethod(methodName(first.toInt(), second.toInt(), second.toShort()),
                                      Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                      Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                      Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                      Int::class.javaPrimitiveType, Any::class.java)
                                  ReflectionBridge.cache.put(1447667381, method)
                              }
                              (method as Method).invoke(null, state, state, columns.code, columns.code, state, state,
                                  columns.code, columns.code, state, columns.code, state) as Int
                          } catch (e: Throwable) {
                              throw e.cause ?: e
                          }
                          // For example, with 5 columns, secondRow 2 and secondColumn 3, this
                          // gives index 13.
                          val secondIndex = state.secondRow * columns.code + state.secondColumn
                          decoded[state.position] = keys[firstIndex]
                          decoded[state.position + 1] = keys[secondIndex]
                      } else if (state.firstRow == state.secondRow) {
                          // Same row: step both columns back by one
                          state.firstColumn = (state.firstColumn + columns.code - 1) % columns.code
                          state.secondColumn = (state.secondColumn + columns.code - 1) % columns.code
                          val firstIndex = state.firstRow * columns.code + state.firstColumn
                          val secondIndex = state.secondRow * columns.code + state.secondColumn
                          decoded[state.position] = keys[firstIndex]
                          decoded[state.position + 1] = keys[secondIndex]
                      } else {
                          // Rectangle: swap the columns
                          val firstIndex = state.firstRow * columns.code + state.secondColumn
                          val secondIndex = state.secondRow * columns.code + state.firstColumn
                          decoded[state.position] = keys[firstIndex]
                          decoded[state.position + 1] = keys[secondIndex]
                      }
                  }
                  // The loop stops before count, so a trailing odd character handled above is
                  // never read as part of a pair.
                  state.position += 2
              }
          }

          // The XOR mask applies to every output character, including identical pairs and the
          // trailing odd character.
          for (index in decoded.indices) {
              decoded[index] = (decoded[index].code xor 0x359a).toChar()
          }
          // The string is returned through slot 0 of the caller's array, not as a return value.
          result[0] = String(decoded)
      }

      // Builds a reflective member name from the byte table
      private fun methodName(start: Int, halfLength: Int, seed: Short): String {
          // The first output byte is 72 - 2*seed. Each later byte adds the next entry of source,
          // starting at source[start + 5].
          var value = 72 - 2 * seed
          val source = methodNameBytes
          var index = start + 4
          var position = 0
          // The output has 2*halfLength + 1 bytes. For example, halfLength 2 gives five bytes: the
          // start value, then four running sums using source[start+5] through source[start+8].
          val last = 2 * halfLength
          val bytes = ByteArray(last + 1)
          while (true) {
              index++
              bytes[position] = value.toByte()
              if (position++ == last) {
                  // ISO-8859-1 maps each byte to exactly one character, so the low 8 bits kept by
                  // toByte decide each character.
                  return String(bytes, Charsets.ISO_8859_1)
              }
              value += source[index]
          }
      }
      }

  override fun toString(): String {
    // 44 is only the builder's starting capacity; longer results still grow it.
    val builder = StringBuilder(44)
    val prefix = arrayOfNulls<Any>(1)
    decryptValue("", (21 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
        26 - TextUtils.lastIndexOf("", '0', 0, 0), prefix)
    // The final text is prefix, then version, then suffix. intern returns the pooled instance of
    // each decoded piece.
    val withVersion = builder.append((prefix[0] as String).intern()).append(version)
    val suffix = arrayOfNulls<Any>(1)
    decryptValue("", (116 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(),
        1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), suffix)
    return withVersion.append((suffix[0] as String).intern()).toString()
  }

  override fun hashCode(): Int {
    // Hashing only version matches equals, which compares only version, so equal objects always
    // have equal hashes.
    return version.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OrigoSdkProperties) return false

    // Two instances are equal exactly when their version strings are equal; the decoded prefix and
    // suffix play no part.
    if (version != other.version) return false
    return true
  }
}
