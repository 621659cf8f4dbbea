/*
 * Fans the lifecycle and scan events of one trigger out to a list of child OpeningTriggers. A
 * child added late is brought up to the mediator's current state: created if the mediator is
 * created, and started if it is enabled and started. Each scan is offered to the children in
 * insertion order until one yields an action whose dispatch result is not NONE; if none does, the
 * inherited ManualOpeningTrigger handling answers. Every access to the list locks on the list
 * itself, and lifecycle calls reach every child while that lock is held.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.session.OpeningDispatcher;
import com.assaabloy.mobilekeys.api.ble.session.ReaderTriggerHandler;
import com.assaabloy.mobilekeys.api.ble.session.TriggerResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpeningTriggerMediator extends ManualOpeningTrigger {
   /**
    * Insertion order decides which child gets first claim on a scan.
    */
   private final List<OpeningTrigger> openingTriggers = new ArrayList<>();

   public void add(OpeningTrigger openingTrigger) {
      synchronized(this.openingTriggers) {
         // Removing first keeps each trigger in the list at most once and moves a re-added trigger
         // to the end of the order.
         this.openingTriggers.remove(openingTrigger);
         this.openingTriggers.add(openingTrigger);
         if (this.isCreated()) {
            openingTrigger.create(this.getBleScanner());
         }

         if (this.isEnabled() && this.isStarted()) {
            openingTrigger.start();
         }

      }
   }

   public void addAll(List<OpeningTrigger> openingTriggers) {
      Iterator iterator = openingTriggers.iterator();

      while(iterator.hasNext()) {
         OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
         this.add(openingTrigger);
      }

   }

   public void remove(OpeningTrigger openingTrigger) {
      synchronized(this.openingTriggers) {
         // destroy runs only if the trigger was actually in the list, so removing an unknown
         // trigger does nothing.
         if (this.openingTriggers.remove(openingTrigger)) {
            openingTrigger.destroy();
         }

      }
   }

   public void removeAll(List<OpeningTrigger> openingTriggers) {
      Iterator iterator = openingTriggers.iterator();

      while(iterator.hasNext()) {
         OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
         this.remove(openingTrigger);
      }

   }

   public void clear() {
      // Works on a copy from getOpeningTriggers, so each removal does not modify the list being
      // iterated.
      this.removeAll(this.getOpeningTriggers());
   }

   public List<OpeningTrigger> getOpeningTriggers() {
      synchronized(this.openingTriggers) {
         // Returns a snapshot that later add or remove calls do not change.
         return new ArrayList<>(this.openingTriggers);
      }
   }

   @Override
   public OpeningTriggerAction onScanReceived(Reader reader) {
      // With no Context, the dispatch receives null for it, and only the handler's action is
      // returned.
      return this.onScanReceivedInternalNetworkAware(null, reader).getAction();
   }

   public ReaderTriggerHandler onScanReceivedInternal(Context context, Reader reader) {
      return this.onScanReceivedInternalNetworkAware(context, reader);
   }

   private ReaderTriggerHandler onScanReceivedInternalNetworkAware(Context context, Reader reader) {
      ReaderTriggerHandler handler;
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         // Example with children A then B: A returns NONE, so handler is null and the loop moves
         // on; B's action dispatches to READY, so the loop stops with B's handler. A handler whose
         // result is NONE also lets the next child try, and a last child ending that way leaves
         // handler null.
         do {
            if (!iterator.hasNext()) {
               handler = null;
               break;
            }

            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            OpeningTriggerAction action = openingTrigger.scanReceived(reader);
            if (action.action() != OpeningTriggerAction.OpeningAction.NONE) {
               handler = this.getInternalOpeningTriggerAction(context, openingTrigger, action);
            } else {
               handler = null;
            }
         } while(handler == null || handler.getSession() == TriggerResult.NONE);
      }

      if (handler != null) {
         return handler;
      }
      // No trigger claimed the scan; fall back to the default handling outside the lock.
      return new ReaderTriggerHandler(TriggerResult.NONE, super.onScanReceived(reader), reader);
   }

   private ReaderTriggerHandler getInternalOpeningTriggerAction(Context context, OpeningTrigger openingTrigger, OpeningTriggerAction action) {
      // The one-element array lets the lambdas write the result; it still reads PENDING if neither
      // callback ran before dispatchOpening returned.
      TriggerResult[] triggerResult = new TriggerResult[]{TriggerResult.PENDING};
      // The first callback maps the ready flag to READY or NOT_READY; the second sets NONE, which
      // makes the caller try the next child.
      OpeningDispatcher.dispatchOpening(context, openingTrigger, action.openingType(), action.reader(), (reader, openingType, ready) -> {
         triggerResult[0] = ready ? TriggerResult.READY : TriggerResult.NOT_READY;
      }, () -> {
         triggerResult[0] = TriggerResult.NONE;
      });
      return new ReaderTriggerHandler(triggerResult[0], action, action.reader());
   }

   @Override
   public void onSessionFinished(String openingId, OpeningStatus status, OpeningType openingType) {
      // Every child hears about the finished session, not only the one that claimed the scan.
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         while(iterator.hasNext()) {
            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            openingTrigger.sessionFinished(openingId, status, openingType);
         }

      }
   }

   @Override
   public void onNoReadersInRange() {
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         while(iterator.hasNext()) {
            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            openingTrigger.noReadersInRange();
         }

      }
   }

   @Override
   public void onReadersInRange() {
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         while(iterator.hasNext()) {
            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            openingTrigger.readersInRange();
         }

      }
   }

   @Override
   public void onCreate() {
      // The scanner is read once, before locking, and handed to every child.
      BleScanner bleScanner = this.getBleScanner();
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         while(iterator.hasNext()) {
            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            openingTrigger.create(bleScanner);
         }

      }
   }

   @Override
   public void onStart() {
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         while(iterator.hasNext()) {
            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            openingTrigger.start();
         }

      }
   }

   @Override
   public void onStop() {
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         while(iterator.hasNext()) {
            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            openingTrigger.stop();
         }

      }
   }

   @Override
   public void onDestroy() {
      synchronized(this.openingTriggers) {
         Iterator iterator = this.openingTriggers.iterator();

         while(iterator.hasNext()) {
            OpeningTrigger openingTrigger = (OpeningTrigger)iterator.next();
            // Children are destroyed but stay in the list, so a later onCreate creates them again.
            openingTrigger.destroy();
         }

      }
   }
}
