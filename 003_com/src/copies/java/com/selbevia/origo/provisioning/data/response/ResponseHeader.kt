/*
 * Holds the three status strings of a provisioning response header and gives it value equality,
 * hashing and a text form. toString builds its text by alternating field values with label
 * fragments that it gets from decode through one-element output arrays. decode maps a character
 * table through a method looked up by reflection, gets an integer key the same way, then walks its
 * input from the last element to the first. Each input element picks a table entry, and the key is
 * subtracted from that entry. Reflective methods are cached in ReflectionBridge.methodCache under
 * fixed keys, so each lookup happens only on the first call.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Bounds
import com.app.archive.loader.ReflectionBridge
import java.io.Serializable
import java.lang.reflect.Method
import java.nio.charset.Charset

/**
 * Implements Serializable so instances can be written through Java serialization, and overrides
 * equality and hashing explicitly over the same three fields.
 */
data class ResponseHeader(
   val statusCode: String, val statusMessage: String, val subStatusCode: String
): Serializable {
   /**
    * The result is a fragment, statusCode, a fragment, statusMessage, a fragment, subStatusCode
    * and a closing fragment, in that order; each fragment is read from slot 0 of its output array
    * after decode returns.
    */
   override fun toString(): String {
      // 107 is only the starting capacity; the builder grows if the fields are longer.
      val builder = StringBuilder(107)
      val part0 = arrayOfNulls<Any>(1)
      decode(null, 127 - View.resolveSize(0, 0), null, "", part0)
      builder.append((part0[0] as String).intern()).append(statusCode)
      val part1 = arrayOfNulls<Any>(1)
      decode(null, 126 - MotionEvent.axisFromString(""), null, "", part1)
      builder.append((part1[0] as String).intern()).append(statusMessage)
      val part2 = arrayOfNulls<Any>(1)
      decode(null, 127 + (ViewConfiguration.getDoubleTapTimeout() shr 16), null, "", part2)
      builder.append((part2[0] as String).intern()).append(subStatusCode)
      val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
      val part3 = arrayOfNulls<Any>(1)
      decode(null, 128 - currentThreadTimeMillis.compareTo(-1L), null, "", part3)
      return builder.append((part3[0] as String).intern()).toString()
   }

   override fun hashCode(): Int {
      // With field hash codes a, b and c, the result is (a * 31 + b) * 31 + c, wrapping on Int
      // overflow; it depends only on the fields equals compares, so equal headers hash alike.
      return (statusCode.hashCode() * 31 + statusMessage.hashCode()) * 31 + subStatusCode.hashCode()
   }

   override operator fun equals(other: Any?): Boolean {
      // The identity check short-circuits first; the String == comparisons are content equality,
      // not reference checks.
      return this === other || other is ResponseHeader && this.statusCode == other.statusCode && this.statusMessage == other.statusMessage && this.subStatusCode == other.subStatusCode
   }
   companion object {
      private val dispatchKey0: ByteArray? = byteArrayOf()
      private var dispatchKey2 = 95
      private val keyChars: CharArray? = charArrayOf()
      private var keyInt = 1875702455
      private var flagA = true
      private var flagB = true

      // Builds a reflective method name from the running sums of dispatchKey0
      private fun methodName(p0: Byte, p1: Int, p2: Byte): String {
         var current = 67 - p2
         val source = dispatchKey0
         var outIndex = 0
         var sourceIndex = 3 * p1 + 4
         var last = 1 - 4 * p0
         val destArray = ByteArray(last)
         // From here last is the index of the final output byte, and the loop returns when
         // outIndex reaches it.
         last--
         var previous = 0
         var step = 0
         var emit: Boolean
         // Without a source, the first byte becomes last + (3 * p1 + 4) instead of 67 - p2,
         // because the loop starts in its step phase.
         if (source == null) {
            previous = last
            step = sourceIndex
            emit = false
         } else {
            emit = true
         }
         // The loop alternates an emit phase, which stores the current byte, with a step phase,
         // which advances the source index and adds the step.
         while (true) {
            if (emit) {
               destArray[outIndex] = current.toByte()
               if (outIndex == last) {
                  return String(destArray, Charsets.ISO_8859_1)
               }
               previous = current
               outIndex++
               step = source!![sourceIndex].toInt()
               emit = false
               continue
            }
            sourceIndex++
            current = previous + step
            emit = true
         }
      }

      // Rethrows the cause of a failed reflective call, or the failure itself
      private inline fun <T> unwrapping(block: () -> T): T {
         try {
            return block()
         } catch (thrown: Throwable) {
            // A failure inside Method.invoke arrives wrapped, so its cause is rethrown when
            // present; other failures are rethrown as they are.
            throw thrown.cause ?: thrown
         }
      }

      // Moves the bounds to the next position through the reflectively loaded step method
      private inline fun advance(bounds: Bounds, loadType: () -> Any) {
         unwrapping {
            // loadType runs only on a cache miss; later calls reuse the stored Method.
            val method = ReflectionBridge.methodCache[271104147] ?: run {
               val zero: Byte = 0
               val loaded = (loadType() as Class<*>).getMethod(methodName(zero, zero.toInt(), (zero + 1).toByte()), Any::class.java, Any::class.java)
               ReflectionBridge.methodCache[271104147] = loaded
               loaded
            }
            (method as Method).invoke(null, bounds, bounds)
         }
      }

      /**
       * p1 offsets every table index, and the result goes to p4[0]. flagB selects the byte branch,
       * flagA the char branch, and when both are false the int-array branch runs.
       */
      private fun decode(p0: IntArray?, p1: Int, p2: String?, p3: String?, p4: Array<Any?>) {
         val encodedBytes = p3?.toByteArray(Charset.forName(""))
         val textChars = p2?.toCharArray()
         val bounds = Bounds()
         var table = keyChars
         // Each table entry is first mapped through a reflectively loaded transform
         if (table != null) {
            val source = table
            val mapped = CharArray(source.size)
            for (i in source.indices) {
               val code = source[i].code
               mapped[i] = unwrapping {
                  val method = ReflectionBridge.methodCache[-1824687445] ?: run {
                     val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                     val loaded = (ReflectionBridge.loadClass(99 + globalActionKeyTimeout.compareTo(0L), (-1 - MotionEvent.axisFromString("")).toChar(), 17 - (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                     ReflectionBridge.methodCache[-1824687445] = loaded
                     loaded
                  }
                  (method as Method).invoke(null, code) as Char
               }
            }
            table = mapped
         }
         val chars = table
         // The key comes from keyInt through a cached static method and is subtracted from every
         // looked-up character.
         val key = unwrapping {
            val method = ReflectionBridge.methodCache[-2049536861] ?: run {
               val type = ReflectionBridge.loadClass(326 + (ViewConfiguration.getFadingEdgeLength() shr 16), Color.alpha(0).toChar(), 26 - TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>
               val zero: Byte = 0
               val loaded = type.getMethod(methodName(zero, zero.toInt(), zero), Int::class.javaPrimitiveType)
               ReflectionBridge.methodCache[-2049536861] = loaded
               loaded
            }
            (method as Method).invoke(null, keyInt) as Int
         }
         if (flagB) {
            val bytes = encodedBytes!!
            bounds.limit = bytes.size
            val outBuffer = CharArray(bounds.limit)
            bounds.position = 0
            while (bounds.position < bounds.limit) {
               // Input is read backwards: for three bytes, output 0 uses bytes[2], so it is
               // chars[bytes[2] + p1] minus the key.
               outBuffer[bounds.position] = (chars!![bytes[bounds.limit - 1 - bounds.position] + p1].code - key).toChar()
               advance(bounds) {
                  val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                  ReflectionBridge.loadClass(1125 - packedPositionForChild.compareTo(0L), ExpandableListView.getPackedPositionGroup(0L).toChar(), 19 - (ViewConfiguration.getJumpTapTimeout() shr 16))
               }
            }
            p4[0] = String(outBuffer)
            return
         }
         if (flagA) {
            val source = textChars!!
            bounds.limit = source.size
            val outBuffer = CharArray(bounds.limit)
            bounds.position = 0
            while (bounds.position < bounds.limit) {
               // Here the index is the input character's code minus p1 rather than plus.
               outBuffer[bounds.position] = (chars!![source[bounds.limit - 1 - bounds.position].code - p1].code - key).toChar()
               advance(bounds) {
                  val base = 1126 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                  val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                  ReflectionBridge.loadClass(base, (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(), 19 + View.resolveSize(0, 0))
               }
            }
            p4[0] = String(outBuffer)
            return
         }
         val values = p0!!
         bounds.limit = values.size
         val outBuffer = CharArray(bounds.limit)
         bounds.position = 0
         while (bounds.position < bounds.limit) {
            outBuffer[bounds.position] = (chars!![values[bounds.limit - 1 - bounds.position] - p1].code - key).toChar()
            // This branch advances the position directly, without a reflective call.
            bounds.position++
         }
         p4[0] = String(outBuffer)
      }
   }
}
