/*
 * Keeps a process-wide map from event classes to sets of receivers and delivers published events
 * to them on the main thread. publish posts only when some receiver is registered for the event's
 * exact runtime class. It wraps the event in an EventMessage and sends it through a Handler bound
 * to the main looper, whose handleMessage calls handleDispatch and then dispatch to invoke the
 * receivers. register, unregister, publish and dispatch all synchronize on the map itself, so
 * dispatch holds that monitor while receivers run. Log text is produced at run time by
 * buildLookupName, whose per-character helpers are found by reflection and cached.
 */
package com.assaabloy.mobilekeys.api.internal.event;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.EventReceiver;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.runtime.support.IntCursor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus
{
    private static final Log4KeysLogger logger;

    /**
     * Guards only the lazy creation of instance in createInstance; the receiver map is guarded by
     * its own monitor instead.
     */
    private static final Object lock;

    /**
     * Keys are exact classes looked up with event.getClass(), so a receiver registered for a
     * superclass or interface gets nothing for subclass events. unregister removes a key once its
     * set empties, so a present key normally has at least one receiver.
     */
    private static final Map<Class<?>, Set<EventReceiver>> receiversByType;

    private static EventBus instance;

    /**
     * Bound to the main looper of the context given to the constructor, so every dispatch and
     * receiver call runs on that thread.
     */
    private final Handler handler;

    /**
     * keyChars and keySeed are the inputs buildLookupName reads; initKeyData sets them.
     */
    private static char[] keyChars;
    private static long keySeed;

    // Counters driving the branch predicates of the static initializer and handleDispatch
    static int branchState;
    static int branchSeed;

    // Counters driving the branch predicates of buildLookupName
    private static int decodeState;
    private static int decodeSeed;

    /**
     * keyBytes and keyOffset feed buildLookupKey; the low bits of keyOffset pick the name seeds in
     * buildLookupName.
     */
    private static byte[] keyBytes;
    private static int keyOffset;

    /**
     * The key tables and counters are set before the logger and map are built, so later decoding
     * calls find them initialized.
     */
    static
    {
        initKeyBytes();
        decodeState = 0;
        decodeSeed = 1;
        branchState = 0;
        branchSeed = 1;
        initKeyData();
        logger = DeviceProbe.getLogger(EventBus.class);
        lock = new Object();
        receiversByType = new HashMap<>();
        // With branchSeed 1 the step is 118, so branchState becomes 118 and, since 118 is even,
        // the branch is not taken.
        int step = branchSeed + 117;
        branchState = step % 128;
        if (step % 2 != 0)
        {
            ((Object) null).hashCode();
        }
    }

    /**
     * Called only from createInstance, which passes the application context.
     */
    private EventBus(Context context)
    {
        this.handler =
                new Handler(context.getMainLooper())
                {
                    @Override
                    public final void handleMessage(Message msg)
                    {
                        // handleDispatch returns false when no receiver is registered at delivery
                        // time, for example after an unregister between publish and delivery; the
                        // message then falls to the default Handler handling.
                        if (!handleDispatch((EventMessage) msg.obj))
                        {
                            super.handleMessage(msg);
                        }
                    }
                };
    }

    /**
     * Runs on the caller's thread. An event whose class has no receivers is dropped without
     * notice, and a null event fails at getClass(). Receivers are looked up again at delivery, so
     * registration changes made in between decide who actually gets it.
     */
    public final void publish(Object event)
    {
        EventMessage           factoryMsg;
        Message            frameworkMsg;

        synchronized (receiversByType)
        {
            if (receiversByType.get(event.getClass())!=null)
            {
                factoryMsg = new EventMessage();
                factoryMsg.payload = event;

                // obtainMessage reuses a pooled Message with what 0 and the wrapper as obj;
                // sendMessage queues it at the tail, so events reach receivers in publish order.
                frameworkMsg = handler.obtainMessage(0, factoryMsg);
                handler.sendMessage(frameworkMsg);
            }
        }
    }

    /**
     * Creates the set on the first registration for a type. Because it is a HashSet, registering
     * the same receiver twice for one type has no further effect, judged by the receiver's equals
     * and hashCode.
     */
    public static void register(EventReceiver eventReceiver, Class<?> eventType)
    {
        Set<EventReceiver> eventReceivers;

        synchronized (receiversByType)
        {
            long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] message = new Object[1];
            // The debug text comes from buildLookupName. For example, a positive action-key
            // timeout gives a length of 21 + 1 = 22, and getMirror('0') returns '0', so the offset
            // is 48 - 48 = 0.
            buildLookupName(21 + (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1),
                    -48 + AndroidCharacter.getMirror('0'), (char) View.resolveSize(0, 0), message);
            logger.debug(((String) message[0]).intern(), eventReceiver);

            if ((eventReceivers = receiversByType.get(eventType))==null)
            {
                eventReceivers = new HashSet<>();
                receiversByType.put(eventType, eventReceivers);
            }

            eventReceivers.add(eventReceiver);
        }
    }

    /**
     * Unknown types or receivers are a no-op. Removing the last receiver drops the type's key, so
     * publish stops posting that type.
     */
    public static void unregister(EventReceiver eventReceiver, Class<?> eventType)
    {
        Set<EventReceiver> eventReceivers;

        synchronized (receiversByType)
        {
            int length = 24 - (KeyEvent.getMaxKeyCode() >> 16);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] message = new Object[1];
            buildLookupName(length, 21 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                    (char) (4771 + Color.green(0)), message);
            logger.debug(((String) message[0]).intern(), eventReceiver);

            if ((eventReceivers = receiversByType.get(eventType))!=null)
            {
                eventReceivers.remove(eventReceiver);
                if (eventReceivers.isEmpty()) receiversByType.remove(eventType);
            }
        }
    }

    /**
     * Returns true only when at least one receiver was called.
     */
    private static boolean dispatch(EventMessage eventMessage)
    {
        boolean             result = false;
        Set<EventReceiver> receivers;
        List<EventReceiver> receiverList;

        synchronized (receiversByType)
        {
            if ((receivers = receiversByType.get(eventMessage.payload.getClass()))!=null &&
                    !receivers.isEmpty())
            {
                // Iterates over a copy because the monitor is reentrant. A receiver that registers
                // or unregisters on this thread during onEvent would otherwise change the set
                // mid-loop and raise ConcurrentModificationException.
                receiverList = new ArrayList<>(receivers);

                int length = 35 + Color.argb(0, 0, 0, 0);
                int offset = 46 - View.resolveSizeAndState(0, 0, 0);
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                Object[] message = new Object[1];
                buildLookupName(length, offset,
                        (char) (1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)), message);
                // Logs the event's simple class name and the number of registered types, not the
                // number of receivers.
                logger.trace(((String) message[0]).intern(),
                        eventMessage.payload.getClass().getSimpleName(),
                        receiversByType.size());

                for (EventReceiver eventReceiver : receiverList)
                {
                    result = true;
                    // An exception from one receiver leaves the loop, skips the remaining
                    // receivers and propagates out through handleMessage.
                    eventReceiver.onEvent(eventMessage.payload);
                }
            }
        }

        return result;
    }

    /**
     * Passes dispatch's result through and advances the branch counters. Starting from branchSeed
     * 1, step is 34, branchState becomes 34 and branchSeed becomes 105. Since 33 and 71 are odd
     * and 128 is even, branchSeed stays odd and step stays even.
     */
    private static boolean handleDispatch(EventMessage eventMessage)
    {
        int step = branchSeed + 33;
        branchState = step % 128;
        boolean result = dispatch(eventMessage);
        if (step % 2 != 0)
        {
            int trap = 95 / 0;
        }
        int nextStep = branchState + 71;
        branchSeed = nextStep % 128;
        return result;
    }

    static void initKeyData()
    {
        keyChars = new char[] { };
        keySeed = 2494284086237171522L;
    }

    static void initKeyBytes()
    {
        keyBytes = new byte[] { };
        keyOffset = 111;
    }

   /**
    * Wrapper placed in Message.obj; payload is the published event.
    */
   static final class EventMessage
    {
      Object payload;
   }

   /**
    * Every call synchronizes on lock. The first call's context decides the looper, and later
    * context arguments are ignored. args[0] must be a Context.
    */
   private static Object createInstance(Object[] args) {
      Context context = (Context) args[0];
      EventBus result;
      synchronized (lock) {
         if (instance == null) {
            instance = new EventBus(context.getApplicationContext());
         }
         result = instance;
      }
      return result;
   }

   public static EventBus getInstance(Context appContext) {
      // The three int arguments do not affect the result, since resolveInstance ends in
      // createInstance whatever they are.
      return (EventBus) resolveInstance(new Object[]{appContext}, 214394838 * -702227643, 214394838 * 702227643, (int) System.currentTimeMillis());
   }

   public static Object resolveInstance(Object[] rArgs, int rValue, int rProbDestNr, int rMethod) {
      // The switch has no cases, so every value of the expression falls through to createInstance.
      switch ((rValue * -337) + (rProbDestNr * 339) + ((~(~rValue | ~rMethod) | ~(~rProbDestNr | rValue) | ~(rValue | rMethod)) * -338) + ((~(~rValue | rProbDestNr)) * 338) + ((~(~rValue | ~rMethod) | ~(rValue | rProbDestNr | rMethod)) * 338)) {
      }
      return createInstance(rArgs);
   }

   // Decodes length characters of keyChars, starting at offset, into out[0].
   private static void buildLookupName(int length, int offset, char seed, Object[] out) {
      // cursor.index changes only through the reflective advance calls, so both loops depend on
      // that method to make progress.
      IntCursor cursor = new IntCursor();
      long[] values = new long[length];
      cursor.index = 0;
      int step = decodeSeed + 51;
      decodeState = step % 128;

      while (cursor.index < length) {
         int position = cursor.index;
         // offset + length must stay within keyChars or this read throws
         // ArrayIndexOutOfBoundsException.
         char encoded = keyChars[offset + cursor.index];
         long expanded;
         try {
            // Each helper method is cached in ReflectionCache.methodCache under a fixed int key.
            // Only the first use resolves the class through ReflectionCache.resolveClass and the
            // name through buildLookupKey.
            Object cached = ReflectionCache.methodCache.get(-1686882066);
            Method expand;
            if (cached != null) {
               expand = (Method) cached;
            } else {
               char classKey = (char) (47505 - AndroidCharacter.getMirror('0'));
               int classIndex = 1149 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
               long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
               Class<?> type = (Class<?>) ReflectionCache.resolveClass(classKey, classIndex,
                       20 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
               // Zero for both arguments gives buildLookupKey a length factor of 0, so the
               // looked-up name is one character long.
               byte nameSeed = (byte) 0;
               byte nameLength = nameSeed;
               Object[] name = new Object[1];
               buildLookupKey(nameSeed, nameLength, nameLength, name);
               expand = type.getMethod((String) name[0], int.class);
               ReflectionCache.methodCache.put(-1686882066, expand);
            }
            // Invoked statically with the character as an int, and the result is unboxed as Long.
            // A thrown InvocationTargetException is unwrapped to its cause and rethrown unchecked.
            expanded = (Long) expand.invoke(null, (int) encoded);
         } catch (Throwable error) {
            Throwable cause = error.getCause();
            throw sneakyThrow(cause != null ? cause : error);
         }

         long mixed;
         try {
            Object cached = ReflectionCache.methodCache.get(-489853958);
            Method mix;
            if (cached != null) {
               mix = (Method) cached;
            } else {
               char classKey = (char) (58377 - Color.argb(0, 0, 0, 0));
               int classIndex = 1021 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
               float pointLength = PointF.length(0.0F, 0.0F);
               Class<?> type = (Class<?>) ReflectionCache.resolveClass(classKey, classIndex,
                       18 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
               // keyOffset 111 gives nameSeed 111 & 2 = 2 and nameLength 0, so this name is also
               // one character.
               byte nameSeed = (byte) (keyOffset & 2);
               byte nameLength = (byte) (nameSeed - 2);
               Object[] name = new Object[1];
               buildLookupKey(nameSeed, nameLength, nameLength, name);
               mix = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
               ReflectionCache.methodCache.put(-489853958, mix);
            }
            // Combines the expanded character, its position, keySeed and the caller's seed.
            mixed = (Long) mix.invoke(null, expanded, (long) cursor.index, keySeed, (int) seed);
         } catch (Throwable error) {
            Throwable cause = error.getCause();
            throw sneakyThrow(cause != null ? cause : error);
         }
         // Uses position, captured before advance moves cursor.index.
         values[position] = mixed;

         try {
            Object cached = ReflectionCache.methodCache.get(-1271829362);
            Method advance;
            if (cached != null) {
               advance = (Method) cached;
            } else {
               char classKey = (char) Color.argb(0, 0, 0, 0);
               float maxVolume = AudioTrack.getMaxVolume();
               double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
               Class<?> type = (Class<?>) ReflectionCache.resolveClass(classKey,
                       1285 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                       27 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
               // keyOffset 111 gives nameSeed 1 and nameLength 0.
               byte nameSeed = (byte) (keyOffset & 1);
               byte nameLength = (byte) (nameSeed - 1);
               Object[] name = new Object[1];
               buildLookupKey(nameSeed, nameLength, nameLength, name);
               advance = type.getMethod((String) name[0], Object.class, Object.class);
               ReflectionCache.methodCache.put(-1271829362, advance);
            }
            advance.invoke(null, cursor, cursor);
         } catch (Throwable error) {
            Throwable cause = error.getCause();
            throw sneakyThrow(cause != null ? cause : error);
         }
      }

      // The second pass narrows each long to a char, keeping its low 16 bits.
      char[] retVal = new char[values.length];
      cursor.index = 0;

      while (cursor.index < length) {
         // decodeSeed starts at 1, and 51 and 55 are odd while 128 is even, so decodeState stays
         // even and nextStep stays odd. For example, 1 + 51 = 52 and 52 + 55 = 107, so the else
         // branch is the one taken.
         int nextStep = decodeState + 55;
         decodeSeed = nextStep % 128;
         retVal[cursor.index] = (char) values[cursor.index];
         if (nextStep % 2 == 0) {
            try {
               Object cached = ReflectionCache.methodCache.get(-1271829362);
               Method advance;
               if (cached != null) {
                  advance = (Method) cached;
               } else {
                  char classKey = (char) (1 + TextUtils.indexOf("", '0'));
                  long uptime = SystemClock.uptimeMillis();
                  Class<?> type = (Class<?>) ReflectionCache.resolveClass(classKey,
                          1285 + (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                          27 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                  byte nameSeed = (byte) (keyOffset & 1);
                  byte nameLength = (byte) (nameSeed - 1);
                  Object[] name = new Object[1];
                  buildLookupKey(nameSeed, nameLength, nameLength, name);
                  advance = type.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methodCache.put(-1271829362, advance);
               }
               advance.invoke(null, cursor, cursor);
            } catch (Throwable error) {
               Throwable cause = error.getCause();
               throw sneakyThrow(cause != null ? cause : error);
            }
            int trap = 10 / 0;
         } else {
            // Uses the same cached advance method as the first loop, so after the first lookup the
            // resolveClass arguments here are not evaluated.
            try {
               Object cached = ReflectionCache.methodCache.get(-1271829362);
               Method advance;
               if (cached != null) {
                  advance = (Method) cached;
               } else {
                  float scrollFriction = ViewConfiguration.getScrollFriction();
                  Class<?> type = (Class<?>) ReflectionCache.resolveClass(
                          (char) (-1 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                          1286 + (android.os.Process.myTid() >> 22),
                          27 - View.combineMeasuredStates(0, 0));
                  byte nameSeed = (byte) (keyOffset & 1);
                  byte nameLength = (byte) (nameSeed - 1);
                  Object[] name = new Object[1];
                  buildLookupKey(nameSeed, nameLength, nameLength, name);
                  advance = type.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methodCache.put(-1271829362, advance);
               }
               advance.invoke(null, cursor, cursor);
            } catch (Throwable error) {
               Throwable cause = error.getCause();
               throw sneakyThrow(cause != null ? cause : error);
            }
         }
      }
      // Callers intern the string they receive here.
      out[0] = new String(retVal);
   }

   // Decodes a reflective member name from keyBytes into out[0].
   private static void buildLookupKey(int value, int lengthFactor, byte keyIndexBase, Object[] out) {
      // Output length is 1 - 4 * lengthFactor, so lengthFactor must be 0 or less: 0 gives one byte
      // and -1 gives five. The first byte is value + 71, and each later byte adds key[2 *
      // keyIndexBase + 4 + i - 1] to the one before.
      value += 71;
      byte[] key = keyBytes;
      int position = 0;
      int keyIndex = 2 * keyIndexBase;
      keyIndex += 4;
      int lastIndex = 1 - 4 * lengthFactor;
      byte[] retVal = new byte[lastIndex];
      lastIndex--;
      int previous = 0;
      int delta = 0;
      boolean emit;
      if (key == null) {
         previous = value;
         delta = keyIndex;
         emit = false;
      } else {
         emit = true;
      }
      while (true) {
         if (emit) {
            retVal[position] = (byte) value;
            if (position++ == lastIndex) {
               // The two-argument String constructor uses 0 as the high byte, so each byte maps to
               // a char from 0 to 255.
               out[0] = new String(retVal, 0);
               return;
            }
            previous = value;
            delta = key[keyIndex];
            emit = false;
            continue;
         }
         keyIndex++;
         value = previous + delta;
         emit = true;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
