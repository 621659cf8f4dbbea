/*
 * Holds a set of byte chunks and a tag, passing arrays through ArrayUtils.copy on construction and
 * on every getter. hasTag and hasChunks both route through one shared dispatch, which runs one of
 * two null-and-length checks on the bundle.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

//package
final class ByteBundle
{
    /**
     * Empty defaults; the only constructor overwrites both.
     */
    private byte[][] chunks = new byte[0][0];
    private byte[] tag = new byte[0];

    //package
    ByteBundle(byte[][] chunks, byte[] tag)
    {
        this.chunks = ArrayUtils.copy(chunks);
        this.tag = ArrayUtils.copy(tag);
    }

    final byte[][] getChunks()
    {
        return ArrayUtils.copy(this.chunks);

    }

    final byte[] getTag()
    {
        return ArrayUtils.copy(this.tag);
    }

    final boolean hasTag() {
        // Passes this bundle's identity hash as the third selector input; the answer comes from
        // whichever check dispatch picks.
        return ((Boolean) ByteBundle.dispatch(new Object[] {this}, -1301402825 * -1645291097, 1301402825 * -1645291097, System.identityHashCode(this)))
            .booleanValue();
    }

    final boolean hasChunks() {
        return ((Boolean) ByteBundle.dispatch(new Object[] {this}, 1445805411 * 237848316, -1445805411 * 696720049, System.identityHashCode(this)))
            .booleanValue();
    }

    /**
     * True only when the tag is non-null and holds at least one byte, so null and empty tags both
     * give false.
     */
    private static java.lang.Object checkTag(java.lang.Object[] p) {ByteBundle byteBundle = (ByteBundle) p[0];
        if ((byteBundle.tag != null)) {
        } else {
          return false;
        }
        if ((byteBundle.tag.length > 0)) {
        } else {
          return false;
        }
        return true;
      }

      /**
       * Same rule for chunks: the outer array must be non-null and non-empty, and the inner chunks
       * are not inspected.
       */
      private static java.lang.Object checkChunks(java.lang.Object[] p) {ByteBundle byteBundle = (ByteBundle) p[0];
        if (((byteBundle.chunks != null))) {
        } else {
          return false;
        }
        if ((byteBundle.chunks.length > 0)) {
        } else {
          return false;
        }
        return true;
      }

      // Selects the chunks check when the selector expression evaluates to 1, the tag check otherwise
      public static java.lang.Object dispatch(java.lang.Object[] p, int a, int b, int c) {
        // Any selector value other than 1 falls back to the tag check.
        switch (55 * a + -107 * b + -108 * (~(~a | b) | ~(~c | b)) + 54 * (~(~a | c) | ~(~b | a) | ~(~c | a)) + 54 * (c | ~(~b | a))) {
          case 1: return checkChunks(p);
          default: return checkTag(p);
        }
      }

}
