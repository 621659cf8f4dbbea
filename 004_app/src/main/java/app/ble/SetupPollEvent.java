/*
 * Tracking event for setup polling that records the HTTP status and a status value, each as a key
 * and value pair passed to the parent event.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import java.util.AbstractMap;

public class SetupPollEvent
   extends TrackingEvent
{
   private static final String HTTP_STATUS_KEY = "HTTP status";

   private static final String STATUS_KEY = "Status";

   public SetupPollEvent(final int httpStatus, final InternalErrorCode status)
   {
      super(KeyEvent.EventKind.SETUP_CDM, new AbstractMap.SimpleEntry<>(HTTP_STATUS_KEY, httpStatus),
         new AbstractMap.SimpleEntry<>(STATUS_KEY, status.name()));
   }

   /**
    * Used when there is no internal error code: the Status entry then holds the Integer 0, not an
    * enum name, so readers of the event should expect either type.
    */
   public SetupPollEvent(final int httpStatus)
   {
      super(KeyEvent.EventKind.SETUP_CDM, new AbstractMap.SimpleEntry<>(HTTP_STATUS_KEY, httpStatus),
         new AbstractMap.SimpleEntry<>(STATUS_KEY, 0));
   }
}
