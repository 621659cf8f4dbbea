/*
 * Lets an app pick a reader and open it by hand. Reader lists come from the BleScanner held by the
 * base trigger, and both lookup methods return the first listed reader that supports the opening
 * type and is in range. An opening first goes through OpeningDispatcher and reaches
 * bleScanner.open only if the dispatch returns true. The scanner must exist and the trigger must
 * be started, or an IllegalStateException is thrown.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.session.OpeningDispatcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ManualOpeningTrigger extends OpeningTrigger {
   public List<Reader> listReaders() {
      BleScanner bleScanner = this.getBleScanner();
      // When there is no scanner yet, the result is an empty list rather than null.
      return bleScanner != null ? bleScanner.listReaders() : Collections.emptyList();
   }

   @Deprecated(
      since = "7.4.7"
   )
   public Reader getClosestReaderByOpeningType(OpeningType openingType) {
      // Returns the first reader in list order that supports the type and is in range; returns
      // null when none matches or the list is empty.
      List<Reader> availableReaders = this.listReaders();
      Iterator iterator = availableReaders.iterator();

      Reader closestReader;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         closestReader = (Reader)iterator.next();
         if (closestReader.supportsOpeningType(openingType) && closestReader.isInRange(openingType)) {
            return closestReader;
         }
      } while(!closestReader.supportsOpeningType(openingType) || !closestReader.isInRange(openingType));

      return closestReader;
   }

   /**
    * Same scan as the deprecated method, but the type test uses readerSupportsOpeningType.
    */
   public Reader getClosestReaderBySupportedOpeningType(OpeningType openingType) {
      List<Reader> availableReaders = this.listReaders();
      Iterator iterator = availableReaders.iterator();

      Reader closestReader;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         closestReader = (Reader)iterator.next();
         if (closestReader.readerSupportsOpeningType(openingType) && closestReader.isInRange(openingType)) {
            return closestReader;
         }
      } while(!closestReader.readerSupportsOpeningType(openingType) || !closestReader.isInRange(openingType));

      return closestReader;
   }

   public Reader getClosestReader() {
      List<Reader> availableReaders = this.listReaders();
      // Takes the first listed reader and compares no distance here; returns null on an empty
      // list.
      return !availableReaders.isEmpty() ? availableReaders.get(0) : null;
   }

   public void openReader(Reader reader, OpeningType openingType) {
      BleScanner bleScanner = this.getBleScanner();
      if (bleScanner != null && this.isStarted()) {
         // Called with no context, this trigger, and the scanner's openNetwork as a callback; a
         // false result skips bleScanner.open.
         boolean dispatched = OpeningDispatcher.dispatchOpening(
            null,
            this,
            openingType,
            reader,
            bleScanner::openNetwork,
            null
         );
         if (dispatched) {
            bleScanner.open(reader, openingType);
         }
      } else {
         throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning has started");
      }
   }

   public void openReaderBySupportedOpeningType(Reader reader, OpeningType openingType) {
      // Checks run in order, so an unsupported type is reported before range. Each failure goes to
      // the scanner's listener instead of throwing, but connectionListener itself throws if the
      // scanner is absent or not created.
      if (!reader.readerSupportsOpeningType(openingType)) {
         this.connectionListener()
            .onReaderConnectionFailed(reader, openingType, OpeningStatus.OPENING_TYPE_NOT_SUPPORTED);
      } else if (!reader.isInRange(openingType)) {
         this.connectionListener().onReaderConnectionFailed(reader, openingType, OpeningStatus.OUT_OF_RANGE);
      } else {
         this.openReader(reader, openingType);
      }
   }

   public ReaderConnectionListener connectionListener() {
      BleScanner bleScanner = this.getBleScanner();
      // Checks isCreated, whereas openReader checks isStarted.
      if (bleScanner != null && this.isCreated()) {
         return bleScanner.getReaderConnectionListener();
      } else {
         throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning is created");
      }
   }
}
