/*
 * Builds a string with a pair-substitution decoder and passes it to the owner's api along with the
 * timestamp and entries. The decoder turns each grid character into a lookup table through a
 * reflectively found per-character method. It then walks the input two characters at a time using
 * a PairCipherState, chooses a table index by how the pair relates, and XORs every result
 * character. Each reflected method is resolved once per key and kept in MethodCache. The names
 * used in those lookups are rebuilt from nameBytes by running sums.
 */
package com.selbevia.origo.ip.helper.sync

import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.guard.strings.PairCipherState
import com.guard.strings.reflect.MethodCache
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.network.config.SiteConfig2
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

/**
 * Hands [bluCommsTimestamp] and [entries], together with a decoded string, to the owner's
 * [SdsEntityStore].
 */
internal class BatchUploadAction(
  private val owner: ItemRepository,
  private val bluCommsTimestamp: Long,
  private val entries: List<SiteConfig2.ReaderInfo>,
) {

  suspend fun runSuspend(scope: CoroutineScope) {
    // The decoded string is interned before use, so equal results share one String instance.
    owner.api.storeEntity(
      bluCommsTimestamp,
      entries,
      decode(
        16 + TextUtils.indexOf("", '0'),
        (53 + (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(),
        "",
      ).intern(),
    )
  }

  private companion object {
    // Encoded cipher table and encoded table width used by decode().
    private val grid: CharArray = charArrayOf()
    private val encodedWidth: Char = '\u57e9'

    // Source bytes for the reflectively looked-up method names.
    private val nameBytes: ByteArray = byteArrayOf()
    private val nameBase: Int = 240

    /**
     * Keys for the MethodCache slots; each slot is filled on the first lookup and reused on every
     * later call.
     */
    private const val CHAR_MAPPER_KEY = -1177162800
    private const val LOCATE_KEY = 1545048323
    private const val SHIFTED_INDEX_KEY = -990606189

    /** Runs [block], rethrowing the cause of a failure when there is one. */
    private inline fun <T> unwrapping(block: () -> T): T =
      try {
        block()
      } catch (e: Throwable) {
        // Reflective calls wrap a thrown exception in one that carries it as the cause, so
        // rethrowing the cause surfaces the method's own exception.
        throw e.cause ?: e
      }

    private fun charMapper(): Method =
      (MethodCache.cache.get(CHAR_MAPPER_KEY) ?: run {
        val owner = MethodCache.loadClass(
          -28 + AndroidCharacter.getMirror('0').code,
          (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
          916 + View.MeasureSpec.getMode(0),
        ) as Class<*>
        val start = (-nameBytes[3]).toByte()
        val next = (start - 1).toByte()
        // The lookup uses a name built from nameBytes[3] and expects a public method taking one
        // Int.
        val method = owner.getMethod(methodName(start.toInt(), next.toInt(), next), Int::class.java)
        MethodCache.cache.put(CHAR_MAPPER_KEY, method)
        method
      }) as Method

    private fun decodeChar(value: Char): Char = unwrapping {
      // A null receiver means the method must be static; its boxed result is cast to Char.
      charMapper().invoke(null, value.code) as Char
    }

    private fun locatePair(state: PairCipherState, width: Int): Int = unwrapping {
      val method = (MethodCache.cache.get(LOCATE_KEY) ?: run {
        val complexToFloat = TypedValue.complexToFloat(0)
        val owner = MethodCache.loadClass(
          -29 + AndroidCharacter.getMirror('0').code,
          (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
          609 - (ViewConfiguration.getFadingEdgeLength() shr 16),
        ) as Class<*>
        val start = nameBytes.size.toByte()
        val next = (start - 4).toByte()
        val found = owner.getMethod(
          methodName(start.toInt(), next.toInt(), next),
          Any::class.java, Any::class.java, Int::class.java, Any::class.java,
          Any::class.java, Int::class.java, Any::class.java, Any::class.java,
          Int::class.java, Any::class.java, Any::class.java, Int::class.java,
          Any::class.java,
        )
        MethodCache.cache.put(LOCATE_KEY, found)
        found
      }) as Method
      // The arguments must follow the thirteen parameter types given to getMethod in order, with
      // state in each Any slot and width in each Int slot.
      method.invoke(
        null,
        state, state, width, state, state, width, state, state, width, state, state, width, state,
      ) as Int
    }

    private fun shiftedIndex(state: PairCipherState, width: Int): Int = unwrapping {
      val method = (MethodCache.cache.get(SHIFTED_INDEX_KEY) ?: run {
        val maxVolume = AudioTrack.getMaxVolume()
        val owner = MethodCache.loadClass(
          21 + KeyEvent.getModifierMetaStateMask().toByte(),
          (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
          1162 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
        ) as Class<*>
        val start = (nameBytes[3] + 1).toByte()
        val found = owner.getMethod(
          methodName(start.toInt(), start.toInt(), start),
          Any::class.java, Any::class.java, Int::class.java, Int::class.java,
          Any::class.java, Any::class.java, Int::class.java, Int::class.java,
          Any::class.java, Int::class.java, Any::class.java,
        )
        MethodCache.cache.put(SHIFTED_INDEX_KEY, found)
        found
      }) as Method
      // As in locatePair, the eleven arguments mirror the parameter types passed to getMethod, one
      // for one.
      method.invoke(
        null,
        state, state, width, width, state, state, width, width, state, width, state,
      ) as Int
    }

    private fun decode(length: Int, shift: Byte, text: String): String {
      val input = text.toCharArray()
      val state = PairCipherState()
      val table = CharArray(grid.size)
      for (k in grid.indices) {
        table[k] = decodeChar(grid[k])
      }
      val width = decodeChar(encodedWidth).code
      // The output keeps the full length, while count is trimmed to an even number so only whole
      // pairs enter the loop; for length 7, out[6] is filled by the odd-tail step and pairs start
      // at 0, 2 and 4.
      var count = length
      val out = CharArray(count)
      // An odd trailing character is only shifted.
      if (count % 2 != 0) {
        count--
        out[count] = (input[count].code - shift).toChar()
      }
      if (count > 1) {
        state.position = 0
        while (state.position < count) {
          state.first = input[state.position]
          state.second = input[state.position + 1]
          // A pair of identical characters bypasses the table, and both are shifted down by shift.
          if (state.first == state.second) {
            out[state.position] = (state.first.code - shift).toChar()
            out[state.position + 1] = (state.second.code - shift).toChar()
          } else if (locatePair(state, width) == state.secondColumn) {
            val firstIndex = shiftedIndex(state, width)
            val secondIndex = state.secondRow * width + state.secondColumn
            out[state.position] = table[firstIndex]
            out[state.position + 1] = table[secondIndex]
          } else if (state.firstRow == state.secondRow) {
            // On a shared row both columns move one step left with wraparound; adding width first
            // keeps the value non-negative, so for width 5 column 0 becomes (0 + 5 - 1) % 5 = 4.
            state.firstColumn = (state.firstColumn + width - 1) % width
            state.secondColumn = (state.secondColumn + width - 1) % width
            val firstIndex = state.firstRow * width + state.firstColumn
            val secondIndex = state.secondRow * width + state.secondColumn
            out[state.position] = table[firstIndex]
            out[state.position + 1] = table[secondIndex]
          } else {
            // Otherwise the columns are swapped, so each character takes its own row with the
            // other's column, the opposite corners of their rectangle.
            val firstIndex = state.firstRow * width + state.secondColumn
            val secondIndex = state.secondRow * width + state.firstColumn
            out[state.position] = table[firstIndex]
            out[state.position + 1] = table[secondIndex]
          }
          state.position += 2
        }
      }
      for (k in out.indices) {
        // Every output character is XORed, including shifted ones; for example 0x0041 becomes
        // 0x35db.
        out[k] = (out[k].code xor 0x359a).toChar()
      }
      return String(out)
    }

    /**
     * Emits 3 * length + 1 bytes. The first byte is 73 - start, and each later byte adds the next
     * nameBytes entry, with reading starting just after index 3 - 2 * offset. ISO-8859-1 maps each
     * byte to exactly one character.
     */
    private fun methodName(start: Int, offset: Int, length: Byte): String {
      var value = 73 - start
      val source = nameBytes
      val last = 3 * length
      val out = ByteArray(last + 1)
      var position = 3 - 2 * offset
      var index = 0
      while (true) {
        out[index] = value.toByte()
        position++
        if (index++ == last) {
          return String(out, Charsets.ISO_8859_1)
        }
        value += source[position]
      }
    }
  }
}
