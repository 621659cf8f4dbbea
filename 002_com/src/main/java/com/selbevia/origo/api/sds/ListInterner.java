/*
 * Keeps one instance per object in an ArrayList, compared by reference: a lookup returns the
 * element already stored at the same reference, or appends the new one and returns it. Both entry
 * points go through dispatch, whose switch value reduces to selector plus mask, so the timestamp
 * argument never changes the route. intern's constants sum to zero and land in internViaDispatch,
 * which calls dispatch again with internTyped's constants; those sum to 1 and reach findOrAdd. Two
 * static counters are rewritten on every step, but only their parity is ever tested when a branch
 * is chosen.
 */
package com.selbevia.origo.api.sds;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

public final class ListInterner {
   /**
    * Counter stored modulo 128 after each step; only whether a computed step is even or odd is
    * used, to pick between switch arms.
    */
   private static int roundCounter = 0;
   private static int mixCounter = 1;

   /**
    * Typed entry point; its selector and mask sum to 1 modulo 2^32, so dispatch sends it straight
    * to findOrAdd. The cast to E is unchecked, so the result is whatever reference the list held.
    */
   private static final <E> E internTyped(ArrayList<E> list, E element) {
      return (E) ListInterner.dispatch(new Object[]{list, element}, 1789710171 * 1975200438, -1789710171 * -362520093, (int) System.currentTimeMillis());
   }

   /**
    * Selector and mask here are negatives of each other, so dispatch sees a sum of 0 and takes its
    * default branch into internViaDispatch.
    */
   public static final Object intern(ArrayList list, Object element) {
      return (Object) ListInterner.dispatch(new Object[]{list, element}, -751315313 * 748676946, 751315313 * 748676946, (int) System.currentTimeMillis());
   }

   /**
    * Second hop for intern: both switch arms re-enter dispatch with internTyped's constants, so
    * the work ends in findOrAdd with the same list and element.
    */
   private static Object internViaDispatch(Object[] args) {
      ArrayList list = (ArrayList) args[0];
      Object element = (Object) args[1];
      int zero = 2 % 2;
      int mix = ListInterner.mixCounter;
      int low = mix & 0x49;
      int high = -(mix ^ 0x49 | mix & 0x49);
      int step = (low & -high) + (low | -high);
      ListInterner.roundCounter = step % 128;
      Object result;
      switch (step % 2 != 0 ? 0 : 1) {
      case 0:
         result = (Object) ListInterner.dispatch(new Object[]{list, element}, 1789710171 * 1975200438, -1789710171 * -362520093, (int) System.currentTimeMillis());
         try {
            int length = ((Object[]) null).length;
            break;
         } catch (Throwable error) {
            throw error;
         }
      default:
         result = (Object) ListInterner.dispatch(new Object[]{list, element}, 1789710171 * 1975200438, -1789710171 * -362520093, (int) System.currentTimeMillis());
         break;
      }
      return result;
   }

   /** Returns the element already in the list that is identical to the given one, or adds and returns it. */
   private static Object findOrAdd(Object[] args) {
      // The search compares references with ==, not equals: an equal but distinct object is
      // appended as a new entry, and a null element matches a null already in the list. Cost grows
      // linearly with list size; on an empty list the loop sees no element and appends at once.
      AbstractCollection collection = (ArrayList) args[0];
      Object element = (Object) args[1];
      int zero = 2 % 2;
      int mix = ListInterner.mixCounter;
      int offset = -113;
      int step = (mix & -offset) + (mix | -offset);
      ListInterner.roundCounter = step % 128;
      Iterator iterator;
      switch (step % 2 != 0 ? 0 : 1) {
      case 1:
         iterator = ((Iterable) collection).iterator();
         break;
      default:
         iterator = ((Iterable) collection).iterator();
         try {
            ((Object) null).hashCode();
            break;
         } catch (Throwable error) {
            throw error;
         }
      }
      int padding = 2 % 2;
      while (true) {
         // Code 7 means the whole list was scanned without a match, so the element is appended to
         // the end and that same reference is returned; otherwise the next candidate is compared.
         switch (iterator.hasNext() ? 50 : 7) {
         case 7: {
            collection.add(element);
            int round = ListInterner.roundCounter;
            int addOffset = -25;
            int doubled = (round | -addOffset) << 1;
            int xored = round ^ -addOffset;
            int sum = (doubled ^ -xored) + ((doubled & -xored) << 1);
            ListInterner.mixCounter = sum % 128;
            if (sum % 2 == 0) {}
            return element;
         }
         default: {
            int currentMix = ListInterner.mixCounter;
            int mask = currentMix ^ ~121;
            int nextStep = (currentMix & 0x79) + (currentMix ^ 0x79 | currentMix & 0x79);
            ListInterner.roundCounter = nextStep % 128;
            if (nextStep % 2 != 0) {}
            Object candidate;
            // Example: with list [a, b] and element b, a fails the identity test and the loop
            // continues, then b matches and the stored b is returned without adding anything.
            switch ((candidate = iterator.next()) == element ? 62 : 77) {
            case 62: {
               int matchMix = ListInterner.mixCounter;
               int matchOffset = -39;
               int negated = -matchOffset;
               int matchStep = (matchMix & ~negated | negated & ~matchMix) + ((matchMix & -matchOffset) << 1);
               ListInterner.roundCounter = matchStep % 128;
               if (matchStep % 2 != 0) {}
               int shifted = ListInterner.roundCounter - ~-~79 - 1;
               int allBits = -1;
               int finalStep = (shifted & allBits) + (shifted | allBits);
               ListInterner.mixCounter = finalStep % 128;
               if (finalStep % 2 == 0) {}
               return candidate;
            }
            default: {
               int round = ListInterner.roundCounter;
               int skipOffset = -31;
               int negated = -skipOffset;
               int inverted = round ^ ~negated;
               int positive = -skipOffset;
               int skipStep = (round & negated) + (round ^ positive | round & positive);
               ListInterner.mixCounter = skipStep % 128;
               // Both arms continue the scan; the parity of skipStep only decides which one runs.
               switch (skipStep % 2 == 0 ? 1 : 9) {
               case 9: {
                  int filler = 2 % 2;
                  continue;
               }
               default: {
                  int filler = 5 << 5;
                  continue;
               }
               }
            }
            }
         }
         }
      }
   }

   /** Selects the implementation from the mixed selector arguments. */
   public static Object dispatch(Object[] args, int selector, int mask, int timestamp) {
      Object result;
      // For every timestamp this value equals selector + mask modulo 2^32: checking each bit
      // combination of the three inputs, the weighted terms add up to the selector bit plus the
      // mask bit. Only a sum of exactly 1 reaches findOrAdd; any other sum goes to
      // internViaDispatch.
      switch (-1975 * selector + 989 * mask + 988 * (timestamp | ~(~selector | mask)) + -1976 * (~(~mask | selector) | ~(~timestamp | selector))
            + 988 * (~(~selector | mask) | ~(~mask | timestamp) | ~(~timestamp | mask))) {
      case 1:
         result = findOrAdd(args);
         break;
      default:
         result = internViaDispatch(args);
         break;
      }
      return result;
   }
}
