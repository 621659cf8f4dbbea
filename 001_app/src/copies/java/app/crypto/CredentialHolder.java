/*
 * Holds one KeyBundle for PageStore callers: getSnapshot returns it, storePages replaces it with a
 * bundle built from the pages, and reset restores a fresh one from KeyBundle.create.
 */
package app.crypto;

public class CredentialHolder implements PageStore {

   /**
    * Starts as KeyBundle.create(), so getSnapshot has a bundle before any storePages call.
    */
   private KeyBundle keyBundle = KeyBundle.create();

   public static int seed = 93;
   public static int remainder = 0;
   public static int constant = 1;
   public static int adjust = 2;


   @Override
   public KeyBundle getSnapshot() {
      if ((seed + constant) * seed % adjust != remainder) {
         int value = 1 + 2;
         seed = seedValue();
         remainder = 58;
      }
      return keyBundle;
   }

   public static int seedValue() {
      return 35;
   }

   @Override
   public boolean storePages(byte[][] pages) {

      // Replaces the held bundle rather than merging: the pages go first, with an empty second
      // array.
      keyBundle = new KeyBundle(pages, new byte[0]);
      while (true) {
         // (3 + 3 * 3) % 2 + 1 is 12 % 2 + 1 = 1, so this returns true on the first pass.
         if ((3 + 3 * 3) % 2 + 1 == 1) {
            return true;
         }

         if (4 * (4 + 1) % 2 == 0) {
            break;
         }
      }

      if ((seedValue() + constant) * seedValue() % adjust != zero()) {
         int value = (-60 + 53) * -40;
         seed = 55;
         remainder = 79;
      }
      return true;
   }

   public static int zero() {
      return 0;
   }

   @Override
   public void reset() {
      KeyBundle bundle = KeyBundle.create();

      if ((seed + constant) * seed % adjust != remainder) {
         int value = (-3 - 127) * -10;
         seed = seedValue();
         remainder = seedValue();
      }

      keyBundle = bundle;
   }
}
