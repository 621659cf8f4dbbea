/*
 * Reports analytics through a MixpanelAPI instance behind the StatisticsTracker interface. The
 * constructor stores the identity values and binds one distinct id to both events and the people
 * profile. clearTracker and setScreen register super properties. recordEvent adds foreground,
 * stored-value, secured-storage and root-check attributes to each event's own map before tracking
 * it, and sendEvent adds a connectivity flag first. Property keys, paths and names come from
 * decryptText and decodeWithKeys, which read static keys and tables; the static initializer sets
 * these before its first decode, and dispatch sends the tracker's computed values to one of three
 * static operations.
 */
package com.selbevia.origo.statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selvarel.stream.BitPermuter;
import com.selvarel.stream.IndexSymbolPair;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.codec.StringCodec;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.statistics.events.IpKeyIssuedEvent;
import com.selbevia.origo.statistics.events.PersonalizationFailedEvent;
import com.selbevia.origo.statistics.keyevents.IpKeyRevokedEvent;
import com.selbevia.origo.statistics.keyevents.IpKeyExpiredEvent;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class MixpanelStatistics implements StatisticsTracker {

    /**
     * Assigned in the constructor before initMixpanel runs, because initMixpanel writes a debug
     * line through it; flushIntervalOperation also logs through it.
     */
    private final Logger logger;
    /**
     * A single elapsedRealtime reading taken during class initialization. elapsedHoursOperation
     * subtracts it from a fresh reading, so reported hours count from class load and keep counting
     * through device sleep.
     */
    private static final long startTimeMillis;
    /**
     * Eight directory prefixes decoded in the static initializer; hasRootBinary appends one
     * decoded file name to each and checks whether that path exists.
     */
    private static final String[] rootBinaryDirs;
    /**
     * secondaryId, customerId, sessionId and appVersion are stored unchanged and are read only by
     * clearTracker, which registers each one as a super property.
     */
    private final String secondaryId;
    private final String customerId;
    /**
     * Used for the install id, the stored user value lookups in recordEvent, setUserId, and the
     * connectivity service lookup in canConnect.
     */
    private final Context context;
    private final OrigoStorageHelper storage;
    /**
     * Not final because initMixpanel assigns it after the constructor has set the other fields;
     * every tracking method dereferences it, so it is set before any of them can run.
     */
    private MixpanelAPI mixpanel;
    private final String sessionId;
    private final String appVersion;
    /**
     * keyA, keyB and keyC are assigned by initKeys. decodeWithKeys passes keyB to its length
     * helper, uses keyA for the offset and start position, and passes keyC to its first-character
     * helper.
     */
    private static int keyA;
    private static int keyB;
    private static int keyC;
    /**
     * initKeys sets this table. decodeWithKeys reads it both for lengths and for the characters it
     * walks backwards through.
     */
    private static byte[] encryptedBytes;
    private static short[] encryptedShorts;
    /**
     * decryptText passes this key, XORed with a constant, to BitPermuter.permute, and passes the
     * raw value to its per-character helper.
     */
    private static long stringKey;
    /**
     * guardState and guardIndex are shared static counters. Each update adds a constant to one of
     * them and stores the sum modulo 128 in the other, so both stay in 0..127 while they start
     * nonnegative.
     */
    private static int guardState;
    private static int guardIndex;
    /**
     * decodeTableString uses this table, and recordEvent takes the seed it passes to
     * decodeTableString from element 0.
     */
    private static byte[] packedBytes;
    private static int packedLength;
    /**
     * cursorA and cursorB are updated by the decode routines with the same add-and-modulo-128
     * pattern as guardState and guardIndex.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * Holds the delta bytes that decodeLookupName adds when it builds a name longer than one
     * character.
     */
    private static byte[] packedTable;
    private static int packedOffset;

    static {
        // The tables, cursors and keys have to be set before the first decryptText or
        // decodeWithKeys call later in this block, because those routines read them and static
        // fields hold null or zero until set.
        initPackedTable();
        cursorA = 0;
        cursorB = 1;
        initPackedBytes();
        guardState = 0;
        guardIndex = 1;
        initKeys();
        // Results of these calls are unused.
        ViewConfiguration.getScrollFriction();
        View.combineMeasuredStates(0, 0);
        KeyEvent.getDeadChar(0, 0);
        Drawable.resolveOpacity(0, 0);
        ViewConfiguration.getKeyRepeatTimeout();
        ExpandableListView.getPackedPositionForChild(0, 0);
        ViewConfiguration.getWindowTouchSlop();
        ImageFormat.getBitsPerPixel(0);
        Gravity.getAbsoluteGravity(0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getJumpTapTimeout();
        View.resolveSize(0, 0);
        KeyEvent.keyCodeFromString("");
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.lastIndexOf("", '0', 0, 0);
        ExpandableListView.getPackedPositionForGroup(0);
        ViewConfiguration.getMinimumFlingVelocity();
        SystemClock.currentThreadTimeMillis();
        KeyEvent.getDeadChar(0, 0);
        Gravity.getAbsoluteGravity(0, 0);
        TextUtils.lastIndexOf("", '0');
        ViewConfiguration.getJumpTapTimeout();
        Gravity.getAbsoluteGravity(0, 0);
        TextUtils.indexOf("", '0');
        ViewConfiguration.getJumpTapTimeout();
        android.os.Process.myTid();
        ExpandableListView.getPackedPositionType(0L);
        AudioTrack.getMaxVolume();
        ViewConfiguration.getDoubleTapTimeout();
        Color.green(0);
        TextUtils.getTrimmedLength("");
        ExpandableListView.getPackedPositionForChild(0, 0);
        ViewConfiguration.getJumpTapTimeout();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        Drawable.resolveOpacity(0, 0);
        ImageFormat.getBitsPerPixel(0);
        Gravity.getAbsoluteGravity(0, 0);
        android.os.Process.myPid();
        AudioTrack.getMaxVolume();
        TypedValue.complexToFloat(0);
        Color.argb(0, 0, 0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        // This reading is the baseline for elapsedHoursOperation.
        startTimeMillis = SystemClock.elapsedRealtime();
        String[] dirs = new String[8];
        Object[] out;
        // Each dirs entry is decoded into out[0] and interned. Several integer arguments add a
        // constant to a platform call's result, and some of those results are shifted down by 16
        // or 24 bits.
        decryptText("", 1 - (ViewConfiguration.getPressedStateDuration() >> 16), out = new Object[1]);
        dirs[0] = ((String) out[0]).intern();
        decodeWithKeys(-581097026 - TextUtils.lastIndexOf("", '0', 0),
                838704518 - (ViewConfiguration.getTapTimeout() >> 16),
                -59 - TextUtils.indexOf("", ""), (short) (-53 - ImageFormat.getBitsPerPixel(0)),
                (byte) (-11 - TextUtils.indexOf("", "", 0)), out = new Object[1]);
        dirs[1] = ((String) out[0]).intern();
        long uptimeMillis = SystemClock.uptimeMillis();
        // The nested comparison turns the long uptime into -1, 0 or 1, so it fits the int seed.
        // For example, any positive uptime gives 1.
        decryptText("", uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1, out = new Object[1]);
        dirs[2] = ((String) out[0]).intern();
        decodeWithKeys(-581097061 + AndroidCharacter.getMirror('0'),
                838704518 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                -59 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                (short) (68 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                (byte) (39 - View.resolveSizeAndState(0, 0, 0)), out = new Object[1]);
        dirs[3] = ((String) out[0]).intern();
        decryptText("", 1 - View.resolveSizeAndState(0, 0, 0), out = new Object[1]);
        dirs[4] = ((String) out[0]).intern();
        int index = -581096996 + (ViewConfiguration.getJumpTapTimeout() >> 16);
        int seed = 838704518 - ExpandableListView.getPackedPositionType(0L);
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int lengthKey = -59 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        short shift = (short) (96 + View.combineMeasuredStates(0, 0));
        long elapsedRealtime = SystemClock.elapsedRealtime();
        decodeWithKeys(index, seed, lengthKey, shift,
                (byte) (-70 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)), out = new Object[1]);
        dirs[5] = ((String) out[0]).intern();
        decodeWithKeys(-581096980 + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                838704518 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                -59 + (ViewConfiguration.getWindowTouchSlop() >> 8),
                (short) (56 + ExpandableListView.getPackedPositionChild(0L)),
                (byte) (76 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), out = new Object[1]);
        dirs[6] = ((String) out[0]).intern();
        decryptText("", 1 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), out = new Object[1]);
        dirs[7] = ((String) out[0]).intern();
        // rootBinaryDirs is assigned only after all eight entries are decoded, so hasRootBinary
        // never sees a partly filled array through this field.
        rootBinaryDirs = dirs;
        int next = guardState + 109;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * The assignments follow a fixed order. The logger comes first, then the identity fields and
     * the storage helper, and initMixpanel runs last so its debug call finds the logger set.
     */
    public MixpanelStatistics(Context context, String customerId, String sessionId, String secondaryId, String appVersion) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        Object[] out;
        decodeWithKeys(-581097255 + (android.os.Process.myPid() >> 22), 838704562 + KeyEvent.getDeadChar(0, 0),
                -59 + TextUtils.getOffsetAfter("", 0), (short) (-57 + TextUtils.getOffsetAfter("", 0)),
                (byte) (68 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), out = new Object[1]);
        // The logger name is a decoded prefix followed by the class's simple name.
        logger = loggerFactory.getLogger(builder.append(((String) out[0]).intern())
                .append(MixpanelStatistics.class.getSimpleName()).toString());
        this.context = context;
        this.customerId = customerId;
        this.sessionId = sessionId;
        this.appVersion = appVersion;
        this.secondaryId = secondaryId;
        this.storage = new OrigoStorageHelper();
        initMixpanel(context);
    }

    /**
     * Creates the analytics client from a decoded project token, then identifies the user.
     */
    private void initMixpanel(Context context) {
        int next = guardState + 39;
        guardIndex = next % 128;
        int index = -581097244 + KeyEvent.keyCodeFromString("");
        int seed = 838704527 + TextUtils.getTrimmedLength("");
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] out;
        decodeWithKeys(index, seed, -60 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                (short) (-64 - View.MeasureSpec.getMode(0)), (byte) (51 + (byte) KeyEvent.getModifierMetaStateMask()),
                out = new Object[1]);
        // The token is decoded just before use. The third argument of getInstance is false.
        mixpanel = MixpanelAPI.getInstance(context, ((String) out[0]).intern(), false);
        String distinctId = mixpanel.getDistinctId();
        // Binding the people profile and the event stream to the same distinct id makes the people
        // increments in recordEvent and the people.set in uppercasePropertyOperation update the
        // profile that tracked events are attributed to.
        mixpanel.getPeople().withIdentity(distinctId);
        mixpanel.identify(distinctId);
        int logIndex = -581097212 + TextUtils.indexOf("", "", 0);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        decodeWithKeys(logIndex,
                838704547 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                -58 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                (short) (-15 + (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                (byte) (-9 - TextUtils.indexOf("", '0', 0)), out = new Object[1]);
        logger.debug(((String) out[0]).intern());
        next = guardState + 35;
        guardIndex = next % 128;
    }

    @Override
    public final void clearTracker() {
        Map<String, Object> superProperties = new HashMap<>();
        Object[] out;
        decryptText("", 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), out = new Object[1]);
        // The value comes from OrigoStorageHelper.getOrCreateInstallId, which takes the tracker's
        // context.
        superProperties.put(((String) out[0]).intern(), OrigoStorageHelper.getOrCreateInstallId(context));
        long uptimeMillis = SystemClock.uptimeMillis();
        decryptText("", uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1, out = new Object[1]);
        superProperties.put(((String) out[0]).intern(), customerId);
        decryptText("", -TextUtils.indexOf("", '0'), out = new Object[1]);
        // Uses the same dispatch arguments as elapsedHours, so the value is hours since class load
        // as a Double.
        superProperties.put(((String) out[0]).intern(),
                ((Double) dispatch(new Object[0], -336457145 * -2014292723, 336457145 * -2014292723,
                        (int) System.currentTimeMillis())).doubleValue());
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        decodeWithKeys(-581097191 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                838704582 - Color.argb(0, 0, 0, 0), -59 + Color.argb(0, 0, 0, 0),
                (short) (49 - TextUtils.lastIndexOf("", '0', 0)), (byte) (-16777109 - Color.rgb(0, 0, 0)),
                out = new Object[1]);
        superProperties.put(((String) out[0]).intern(), sessionId);
        decodeWithKeys(-581097177 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                838704554 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                -59 + (ViewConfiguration.getEdgeSlop() >> 16), (short) (121 - View.combineMeasuredStates(0, 0)),
                (byte) (72 + TextUtils.lastIndexOf("", '0', 0, 0)), out = new Object[1]);
        superProperties.put(((String) out[0]).intern(), appVersion);
        int index = -581097166 + TextUtils.getTrimmedLength("");
        int seed = 838704550 + (ViewConfiguration.getTapTimeout() >> 16);
        int lengthKey = -59 + (ViewConfiguration.getEdgeSlop() >> 16);
        short shift = (short) (-76 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        decodeWithKeys(index, seed, lengthKey, shift,
                (byte) (-118 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                out = new Object[1]);
        // This endpoint lookup sits before the try block, so it is not covered by the
        // OrigoMobileKeysException handler below.
        superProperties.put(((String) out[0]).intern(),
                OrigoMobileKeysApi.getInstance().getMobileKeys().getOrigoEndpointID());
        // If a call in this block throws OrigoMobileKeysException, the entries that follow it
        // inside the block are skipped. The entries after the block are still added and the map is
        // still registered.
        try {
            float minVolume = AudioTrack.getMinVolume();
            decodeWithKeys(-581097149 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                    838704557 + TextUtils.indexOf("", '0', 0), -59 + (android.os.Process.myPid() >> 22),
                    (short) (-90 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                    (byte) (101 + (ViewConfiguration.getJumpTapTimeout() >> 16)), out = new Object[1]);
            superProperties.put(((String) out[0]).intern(),
                    OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getAllocatedFileSystemSize());
            // The rating is added only when it is non-null, which keeps null values out of the
            // registered map. The feedback check below follows the same rule.
            if (OrigoMobileKeysApi.getInstance().getCustomerRating() != null) {
                int next = guardIndex + 87;
                guardState = next % 128;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                decryptText("", elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, out = new Object[1]);
                superProperties.put(((String) out[0]).intern(), OrigoMobileKeysApi.getInstance().getCustomerRating());
            }
            if (OrigoMobileKeysApi.getInstance().getCustomerFeedback() != null) {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                decryptText("", globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1,
                        out = new Object[1]);
                superProperties.put(((String) out[0]).intern(), OrigoMobileKeysApi.getInstance().getCustomerFeedback());
                int next = guardState + 123;
                guardIndex = next % 128;
            }
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
        }
        decryptText("", 1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), out = new Object[1]);
        superProperties.put(((String) out[0]).intern(), secondaryId);
        decryptText("", 1 + (ViewConfiguration.getKeyRepeatDelay() >> 16), out = new Object[1]);
        // Registered with the constant value 0.
        superProperties.put(((String) out[0]).intern(), 0);
        // Registering merges these entries into the existing super properties, and a key
        // registered again replaces its earlier value.
        mixpanel.registerSuperPropertiesMap(superProperties);
    }

    @Override
    public final void setEventType(StatisticsEvent.EventType type) {
        int next = guardIndex + 43;
        guardState = next % 128;
        mixpanel.timeEvent(type.name());
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    @Override
    public final void recordEvent(StatisticsEvent event) {
        try {
            // People increments are sent only when the event has numeric attributes, so no empty
            // update is issued.
            Map increments = event.getNumericAttributes();
            if (!increments.isEmpty()) {
                mixpanel.getPeople().increment(increments);
            }
            // The event's attribute map is written to directly and then passed to trackMap, so
            // every entry added below is sent with the event.
            Map properties = event.getAttributes();
            Object[] out;
            decodeWithKeys(-581097135 + (KeyEvent.getMaxKeyCode() >> 16),
                    838704541 - ExpandableListView.getPackedPositionGroup(0L), -59 - (KeyEvent.getMaxKeyCode() >> 16),
                    (short) (121 + (ViewConfiguration.getLongPressTimeout() >> 16)),
                    (byte) (21 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), out = new Object[1]);
            properties.put(((String) out[0]).intern(), mixpanel.isAppInForeground());
            // PersonalizationFailedEvent gets no stored-user entry. Every other event gets the
            // context-stored value when it is non-empty, and otherwise the value from
            // readSecureValue.
            if (!(event instanceof PersonalizationFailedEvent)) {
                int next = guardIndex + 45;
                guardState = next % 128;
                // getStoredValue is called twice: once to test for null or empty, and once to read
                // the value that is put.
                if (!TextUtils.isEmpty(OrigoStorageHelper.getStoredValue(context))) {
                    decryptText("", 1 - KeyEvent.getDeadChar(0, 0), out = new Object[1]);
                    properties.put(((String) out[0]).intern(), OrigoStorageHelper.getStoredValue(context));
                    next = guardIndex + 71;
                    guardState = next % 128;
                } else {
                    decryptText("", -TextUtils.indexOf("", '0', 0), out = new Object[1]);
                    properties.put(((String) out[0]).intern(), OrigoStorageHelper.readSecureValue());
                }
            }
            // The flag is true for IpKeyIssuedEvent and IpKeyRevokedEvent. Only those events get
            // the secured-storage entry below.
            boolean tracksHash = event instanceof IpKeyIssuedEvent;
            if (!tracksHash) {
                int next = guardState + 29;
                guardIndex = next % 128;
                if (next % 2 == 0) {
                    ((Object) null).hashCode();
                }
                tracksHash = event instanceof IpKeyRevokedEvent;
            }
            if (tracksHash) {
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                decodeWithKeys(
                        -581097126 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                        838704544 + (ViewConfiguration.getPressedStateDuration() >> 16),
                        -59 - TextUtils.getOffsetBefore("", 0), (short) (102 + TextUtils.lastIndexOf("", '0')),
                        (byte) (-42 + View.MeasureSpec.getSize(0)), out = new Object[1]);
                String key = ((String) out[0]).intern();
                decryptText("", 1 + KeyEvent.getDeadChar(0, 0), out = new Object[1]);
                // getString returns its second argument, "", when the key has no stored value, so
                // the property is added even then.
                properties.put(key, OrigoSecuredDataStorage.getString(((String) out[0]).intern(), ""));
            }
            // Expired-key events also carry the value from readSecureValue.
            if (event instanceof IpKeyExpiredEvent) {
                int index = -581097125 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int seed = 838704545 + TextUtils.indexOf("", '0', 0);
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                decodeWithKeys(index, seed,
                        -59 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                        (short) (101 + TextUtils.indexOf("", "", 0, 0)),
                        (byte) (-42 - (ViewConfiguration.getTouchSlop() >> 8)), out = new Object[1]);
                properties.put(((String) out[0]).intern(), OrigoStorageHelper.readSecureValue());
            }
            // decodeTableString produces a class name from a seed byte, and Class.forName loads
            // that class. The root flag is added only when the event is not an instance of it.
            byte tableSeed = packedBytes[0];
            decodeTableString(tableSeed, tableSeed, (byte) tableSeed, out = new Object[1]);
            if (!Class.forName((String) out[0]).isInstance(event)) {
                int next = guardState + 107;
                guardIndex = next % 128;
                decryptText("", -ExpandableListView.getPackedPositionChild(0L), out = new Object[1]);
                properties.put(((String) out[0]).intern(), isRooted());
            }
            // Fetched only so the debug line below can show the super properties next to the event
            // properties.
            JSONObject superProperties = mixpanel.getSuperProperties();
            int index = -581097119 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int seed = 838704555 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            int lengthKey = -58 + TextUtils.lastIndexOf("", '0', 0, 0);
            short shift = (short) (-74 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            decodeWithKeys(index, seed, lengthKey, shift,
                    (byte) (-92 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)), out = new Object[1]);
            // The message is decoded, and its arguments are the type, distinct id, event
            // properties and super properties.
            logger.debug(((String) out[0]).intern(),
                    new Object[]{event.getEventType(), mixpanel.getDistinctId(), properties, superProperties});
            // The event name is the enum constant's name, which matches the name used by
            // setEventType.
            mixpanel.trackMap(event.getEventType().name(), properties);
        } catch (ClassNotFoundException e) {
            // A failed Class.forName lookup is rethrown unchecked, so the event is not tracked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void sendEvent(StatisticsEvent event) {
        int next = guardState + 105;
        guardIndex = next % 128;
        Map properties = event.getAttributes();
        Object[] out = new Object[1];
        if (next % 2 == 0) {
            decryptText("", 1 / View.resolveSize(0, 1), out);
        } else {
            decryptText("", 1 + View.resolveSize(0, 0), out);
        }
        // The connectivity flag goes into the same attribute map before recordEvent runs, so it is
        // tracked with the other properties.
        properties.put(((String) out[0]).intern(), canConnect());
        recordEvent(event);
    }

    /**
     * Reports whether an active network exists and is connected.
     */
    private boolean canConnect() {
        int next = guardState + 111;
        guardIndex = next % 128;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] out;
        decryptText("", elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, out = new Object[1]);
        ConnectivityManager connectivityManager;
        // The service name is decoded at run time. A null service makes the result false.
        if ((connectivityManager = (ConnectivityManager) context.getSystemService(((String) out[0]).intern())) == null) {
            return false;
        }

        NetworkInfo networkInfo;
        // A null active network, meaning no current network, and a network that exists but is not
        // connected both fall through to false.
        if ((networkInfo = connectivityManager.getActiveNetworkInfo()) != null) {
            if (networkInfo.isConnected()) {
                next = guardState + 97;
                guardIndex = next % 128;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when any of the three checks succeeds. The || short-circuits, so tags are
     * checked first, then the file, and the directory scan runs only when both of those fail.
     */
    private static boolean isRooted() {
        if (!hasRootTags() && !hasRootFile()) {
            int next = guardState + 41;
            guardIndex = next % 128;
            if (!hasRootBinary()) {
                return false;
            }
        }
        int next = guardState + 67;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        return true;
    }

    /**
     * Scans rootBinaryDirs in order and returns true at the first directory where the decoded file
     * exists.
     */
    private static boolean hasRootBinary() {
        int next = guardIndex + 99;
        guardState = next % 128;
        Object[] out;
        decryptText("", -android.os.Process.getGidForName(""), out = new Object[1]);
        String binaryName = ((String) out[0]).intern();
        for (String dir : rootBinaryDirs) {
            // Each directory string is joined to the file name with no separator inserted.
            if (new File(new StringBuilder().append(dir).append(binaryName).toString()).exists()) {
                next = guardState + 21;
                guardIndex = next % 128;
                next = guardState + 121;
                guardIndex = next % 128;
                if (next % 2 == 0) {
                    ((Object) null).hashCode();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Checks a single decoded path. Any exception from building or probing the File, such as a
     * SecurityException from exists, is treated as not found.
     */
    private static boolean hasRootFile() {
        try {
            Object[] out;
            decryptText("", 1 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), out = new Object[1]);
            if (new File(((String) out[0]).intern()).exists()) {
                int next = guardIndex + 49;
                guardState = next % 128;
                return true;
            }
        } catch (Exception e) {
            // a failed check counts as not found
        }
        int next = guardIndex + 25;
        guardState = next % 128;
        return false;
    }

    /**
     * Checks whether the build tags contain a decoded substring.
     */
    private static boolean hasRootTags() {
        int next = guardState + 19;
        guardIndex = next % 128;
        String buildTags = Build.TAGS;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        // Some builds report null tags. A null value counts as not matching, so contains is never
        // called on null.
        if (buildTags == null) {
            return false;
        }
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] out;
        decryptText("", 1 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                out = new Object[1]);
        if (buildTags.contains(((String) out[0]).intern())) {
            next = guardIndex + 9;
            guardState = next % 128;
            return true;
        }
        return false;
    }

    /**
     * The cast requires the selected operation to return a Double, which elapsedHoursOperation
     * does.
     */
    private static double elapsedHours() {
        return ((Double) dispatch(new Object[0], -336457145 * -2014292723, 336457145 * -2014292723,
                (int) System.currentTimeMillis())).doubleValue();
    }

    private static double toHours(long millis) {
        int next = guardIndex + 59;
        guardState = next % 128;
        double hours;
        if (next % 2 != 0) {
            hours = millis * 3.6E06;
        } else {
            // Converts milliseconds to hours by dividing by 3,600,000. For example, 7,200,000 ms
            // gives 2.0 and 900,000 ms gives 0.25.
            hours = millis / 3.6E06;
        }
        return hours;
    }

    @Override
    public final void setScreen(String value) {
        Map<String, Object> superProperties = new HashMap<>();
        dispatch(new Object[]{this, value, superProperties}, -1156181413 * 1111137283, 1156181413 * 2081488989,
                System.identityHashCode(this));
        mixpanel.registerSuperPropertiesMap(superProperties);
        int next = guardState + 63;
        guardIndex = next % 128;
    }

    /**
     * Uses the same dispatch arguments as setScreen but fills the caller's map instead of
     * registering it.
     */
    private void putUppercaseProperty(String value, Map<String, Object> map) {
        dispatch(new Object[]{this, value, map}, -1156181413 * 1111137283, 1156181413 * 2081488989,
                System.identityHashCode(this));
    }

    @Override
    public final int getEventCount() {
        // The cast requires the selected operation to return an Integer. flushIntervalOperation
        // returns a boxed 5000.
        return ((Integer) dispatch(new Object[]{this}, -963960187 * -1825531185, 963960187 * -1428220798,
                System.identityHashCode(this))).intValue();
    }

    @Override
    public final void setUserId(String s) {
        int next = guardIndex + 13;
        guardState = next % 128;
        // OrigoStorageHelper.dispatch receives the context and the id first, and putEncryptedValue
        // then receives the same pair.
        OrigoStorageHelper.dispatch(new Object[]{context, s}, -2052325731 * -814965169, 2052325731 * -814965169,
                (int) System.currentTimeMillis());
        OrigoStorageHelper.putEncryptedValue(context, s);
        if (next % 2 != 0) {
            int quotient = 53 / 0;
        }
    }

    @Override
    public final void setSessionKey(String key) {
        int next = guardIndex + 111;
        guardState = next % 128;
        // The key is handed to OrigoStorageHelper.pushToSecureStorage and is not stored in this
        // object.
        OrigoStorageHelper.pushToSecureStorage(key);
        next = guardState + 49;
        guardIndex = next % 128;
    }

    @Override
    public final void setSdk(OrigoMobileKeys origoMobileKeys) {
        Set<Object> externalIds = new HashSet<>();
        Set<Object> serialNumbers = new HashSet<>();
        try {
            int i = 0;
            // listMobileKeys is called again for the size check and each get, so the indexes
            // assume the list stays the same between calls.
            while (i < origoMobileKeys.listMobileKeys().size()) {
                OrigoAdditionalMetadata mobileKeyMetadata =
                        origoMobileKeys.listMobileKeys().get(i).getAdditionalMetadata();
                String externalId = origoMobileKeys.listMobileKeys().get(i).getExternalId();
                String credentialSerialNumber = mobileKeyMetadata.getCredentialSerialNumber();
                // A null external id or a null serial number is skipped. Each value that is
                // present is hashed to hex, and because the targets are sets, duplicate hashes are
                // kept once.
                if (externalId != null) {
                    int next = guardIndex + 35;
                    guardState = next % 128;
                    externalIds.add(StringCodec.hashToHex(externalId));
                }
                if (credentialSerialNumber != null) {
                    serialNumbers.add(StringCodec.hashToHex(credentialSerialNumber));
                }
                i++;
            }
            int next = guardState + 115;
            guardIndex = next % 128;
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void flush() {
        int next = guardState + 51;
        guardIndex = next % 128;
        // Asks the analytics library to send queued data now instead of waiting for its own upload
        // schedule.
        mixpanel.flush();
        next = guardState + 95;
        guardIndex = next % 128;
    }

    /**
     * Sets the keys and table that decodeWithKeys and decryptText read. The static initializer
     * calls this before its first decode.
     */
    static void initKeys() {
        keyA = 1958437667;
        keyB = 1444525118;
        keyC = -1743006035;
        encryptedBytes = new byte[]{};
        stringKey = -1968375909289700759L;
    }

    private static Object elapsedHoursOperation(Object[] args) {
        int next = guardIndex + 83;
        guardState = next % 128;
        double hours;
        if (next % 2 != 0) {
            hours = toHours(SystemClock.elapsedRealtime() | startTimeMillis);
        } else {
            // Elapsed hours since class load. For example, a reading 5,400,000 ms after
            // startTimeMillis gives 5,400,000 / 3,600,000 = 1.5.
            hours = toHours(SystemClock.elapsedRealtime() - startTimeMillis);
        }
        next = guardIndex + 95;
        guardState = next % 128;
        if (next % 2 != 0) {
            int quotient = 61 / 0;
        }
        return hours;
    }

    /**
     * Takes the tracker from args[0], logs a decoded message with the value 5000, and returns that
     * value boxed as an Integer.
     */
    private static Object flushIntervalOperation(Object[] args) {
        MixpanelStatistics statistics = (MixpanelStatistics) args[0];
        int next = guardIndex + 61;
        guardState = next % 128;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] out;
        decryptText("", currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1,
                out = new Object[1]);
        statistics.logger.debug(((String) out[0]).intern(), Integer.valueOf(5000));
        next = guardState + 39;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        return 5000;
    }

    /**
     * args must hold the tracker, the value and a mutable map, in that order, as setScreen and
     * putUppercaseProperty pass them.
     */
    private static Object uppercasePropertyOperation(Object[] args) {
        MixpanelStatistics statistics = (MixpanelStatistics) args[0];
        String value = (String) args[1];
        Map map = (Map) args[2];
        int next = guardIndex + 33;
        guardState = next % 128;
        if (next % 2 != 0) {
            int quotient = 8 / 0;
        }
        // A null value returns at once, so neither the people profile nor the map is changed.
        if (value == null) {
            return null;
        }
        // Locale.US keeps the result independent of the device language; locale-specific case
        // rules, such as the Turkish dotted and dotless i, would otherwise change the letters.
        String upperCase = value.toUpperCase(Locale.US);
        MixpanelAPI.People people = statistics.mixpanel.getPeople();
        Object[] out;
        decodeWithKeys(-581097036 + Color.argb(0, 0, 0, 0), 838704540 + View.MeasureSpec.getMode(0),
                -59 - (ViewConfiguration.getPressedStateDuration() >> 16),
                (short) (102 + TextUtils.lastIndexOf("", '0', 0)), (byte) (-55 + TextUtils.indexOf("", "", 0, 0)),
                out = new Object[1]);
        // The uppercased value is set on the people profile under one decoded key and put into the
        // caller's map under another decoded key.
        people.set(((String) out[0]).intern(), upperCase);
        decodeWithKeys(-581097036 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), 838704540 + Color.red(0),
                -60 - android.os.Process.getGidForName(""),
                (short) (101 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                (byte) (-55 - KeyEvent.getDeadChar(0, 0)), out = new Object[1]);
        map.put(((String) out[0]).intern(), upperCase);
        next = guardIndex + 75;
        guardState = next % 128;
        return null;
    }

    /**
     * Computes a selector from the three ints. The value 1 runs flushIntervalOperation, 2 runs
     * uppercasePropertyOperation, and any other value runs elapsedHoursOperation. The result is
     * returned as Object, so each caller casts it to the type it expects.
     */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        Object result;
        switch (714 * first + -712 * second
                + -713 * (~(~first | ~third) | ~(~first | second) | ~(~second | first | third))
                + 1426 * ~(~second | first | third) + 713 * ~(~second | ~third)) {
            case 1:
                result = flushIntervalOperation(args);
                break;
            case 2:
                result = uppercasePropertyOperation(args);
                break;
            default:
                result = elapsedHoursOperation(args);
                break;
        }
        return result;
    }

    /**
     * Sets the table that decodeTableString and recordEvent read. The static initializer calls
     * this before any decode.
     */
    static void initPackedBytes() {
        packedBytes = new byte[]{};
        packedLength = 44;
    }

    // Reflective helpers are looked up once and cached by id.
    private static void decodeWithKeys(int index, int seed, int lengthKey, short shift, byte mask, Object[] out) {
        // Builds a string from numeric arguments. It reads a length from a reflected helper, picks
        // the first character through another helper, then appends each further character as the
        // previous character plus a value from a key table. Each helper is resolved through
        // ReflectiveBridge.loadClass and decodeLookupName.
        try {
            IndexSymbolPair state = new IndexSymbolPair();
            StringBuilder builder = new StringBuilder();
            int keyBValue = keyB;
            // The cache id -89496303 is also used for the offset helper below, so once one of them
            // is stored, both lookups return the same Method.
            Object cached = ReflectiveBridge.methodCache.get(-89496303);
            Method lengthMethod;
            if (cached != null) {
                lengthMethod = (Method) cached;
            } else {
                int classIndex = 19 - View.MeasureSpec.makeMeasureSpec(0, 0);
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                Class type = (Class) ReflectiveBridge.loadClass(classIndex,
                        (char) (7648 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)),
                        572 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                byte first = (byte) 1;
                byte rest = (byte) (first - 1);
                lengthMethod = type.getMethod(decodeLookupName(first, rest, (byte) rest), int.class, int.class);
                ReflectiveBridge.methodCache.put(-89496303, lengthMethod);
            }
            // The helper returns the string length for lengthKey and keyB. A result of -1 switches
            // to the byte-table path, which derives the length from the table.
            int length = (Integer) lengthMethod.invoke(null, new Object[]{lengthKey, keyBValue});
            boolean useBytes = false;
            if (length == -1) {
                int next = cursorA + 119;
                cursorB = next % 128;
                useBytes = true;
            }
            if (useBytes) {
                // Each table byte is passed through the byte helper, and bytes is replaced by the
                // helper's results.
                byte[] bytes = encryptedBytes;
                if (bytes != null) {
                    int count = bytes.length;
                    byte[] decoded = new byte[count];
                    for (int i = 0; i < count; i++) {
                        int next = cursorB + 73;
                        cursorA = next % 128;
                        Object cachedByte = ReflectiveBridge.methodCache.get(64917061);
                        Method byteMethod;
                        if (cachedByte != null) {
                            byteMethod = (Method) cachedByte;
                        } else {
                            int classIndex = 28 + ExpandableListView.getPackedPositionChild(0L);
                            char classKey = (char) (29692 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class type = (Class) ReflectiveBridge.loadClass(classIndex, classKey,
                                    375 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            byteMethod = type.getMethod(decodeLookupName(zero, zero, (byte) zero), int.class);
                            ReflectiveBridge.methodCache.put(64917061, byteMethod);
                        }
                        decoded[i] = (Byte) byteMethod.invoke(null, new Object[]{(int) bytes[i]});
                    }
                    bytes = decoded;
                }
                if (bytes != null) {
                    int next = cursorB + 119;
                    cursorA = next % 128;
                    byte[] table = encryptedBytes;
                    int keyAValue = keyA;
                    Object cachedOffset = ReflectiveBridge.methodCache.get(-89496303);
                    Method offsetMethod;
                    if (cachedOffset != null) {
                        offsetMethod = (Method) cachedOffset;
                    } else {
                        Class type = (Class) ReflectiveBridge.loadClass(
                                19 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                (char) (7648 + KeyEvent.getDeadChar(0, 0)),
                                571 - android.os.Process.getGidForName(""));
                        byte first = (byte) 1;
                        byte rest = (byte) (first - 1);
                        offsetMethod = type.getMethod(decodeLookupName(first, rest, (byte) rest), int.class,
                                int.class);
                        ReflectiveBridge.methodCache.put(-89496303, offsetMethod);
                    }
                    int offset = (Integer) offsetMethod.invoke(null, new Object[]{index, keyAValue});
                    // The table byte is XORed with a long and narrowed, which keeps only its low 8
                    // bits. The same treatment of keyB is added to it, and the sum is narrowed to
                    // a byte to give the length.
                    length = (byte) ((byte) (int) (table[offset] ^ 0xbb1dfb05619b404L)
                            + (int) (keyB ^ 0xbb1dfb05619b404L));
                } else {
                    // When no byte table is available, the length comes from the short table at
                    // index plus the adjusted keyA, using the same XOR and narrowing.
                    length = (short) ((short) (int) (encryptedShorts[index + (int) (keyA ^ 0xbb1dfb05619b404L)]
                            ^ 0xbb1dfb05619b404L) + (int) (keyB ^ 0xbb1dfb05619b404L));
                }
            }
            // A length of zero or less skips decoding, and out[0] receives an empty string.
            if (length > 0) {
                // The start position lies length - 2 entries past index, after the keyA
                // adjustment. The loop below reads from there toward lower indexes.
                int start = index + length - 2 + (int) (keyA ^ 0xbb1dfb05619b404L);
                int adjust;
                if (useBytes) {
                    int next = cursorA + 87;
                    cursorB = next % 128;
                    adjust = next % 2 == 0 ? 0 : 1;
                } else {
                    adjust = 0;
                    int next = cursorA + 61;
                    cursorB = next % 128;
                }
                state.position = start + adjust;
                int keyCValue = keyC;
                Object cachedFirst = ReflectiveBridge.methodCache.get(1964651894);
                Method firstMethod;
                if (cachedFirst != null) {
                    firstMethod = (Method) cachedFirst;
                } else {
                    Class type = (Class) ReflectiveBridge.loadClass(20 - TextUtils.getOffsetBefore("", 0),
                            (char) TextUtils.getTrimmedLength(""), 1201 + View.combineMeasuredStates(0, 0));
                    byte first = (byte) 3;
                    byte rest = (byte) (first - 3);
                    firstMethod = type.getMethod(decodeLookupName(first, rest, (byte) rest), Object.class, int.class,
                            int.class, Object.class);
                    ReflectiveBridge.methodCache.put(1964651894, firstMethod);
                }
                // The helper receives the shared state, seed, keyC and builder. It sets
                // state.current, which is then appended as the first character and kept as
                // previous.
                Object target = firstMethod.invoke(null, new Object[]{state, seed, keyCValue, builder});
                ((StringBuilder) target).append(state.current);
                state.previous = state.current;
                byte[] table = encryptedBytes;
                if (table != null) {
                    int count = table.length;
                    byte[] decoded = new byte[count];
                    for (int i = 0; i < count; i++) {
                        // A table copy is made with each byte XORed and narrowed, and its only
                        // role is to decide, through hasTable, which table the loop reads.
                        decoded[i] = (byte) (int) (table[i] ^ 0xbb1dfb05619b404L);
                    }
                    table = decoded;
                }
                boolean hasTable = table != null;
                state.counter = 1;
                // Each further character is the previous character plus ((value + shift) ^ mask),
                // with values read backwards through state.position. For example, previous 65,
                // value 3, shift 2 and mask 0 give 65 + 5 = 70.
                while (state.counter < length) {
                    int next = cursorA + 47;
                    cursorB = next % 128;
                    if (hasTable) {
                        byte value = (byte) (int) (encryptedBytes[state.position--] ^ 0xbb1dfb05619b404L);
                        state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
                    } else {
                        short value = (short) (int) (encryptedShorts[state.position--] ^ 0xbb1dfb05619b404L);
                        state.current = (char) (state.previous + ((short) (value + shift) ^ mask));
                    }
                    builder.append(state.current);
                    state.previous = state.current;
                    state.counter++;
                }
            }
            // On success the decoded text is placed in out[0], the only result channel.
            out[0] = builder.toString();
        } catch (Throwable e) {
            // Method.invoke wraps a helper's exception in InvocationTargetException. Its cause is
            // rethrown when present, so callers see the original exception.
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    /**
     * Decodes text by permuting its characters with stringKey and a seed, then rewriting each
     * character from index 4 on through a reflected helper. The first four characters are dropped
     * from the result.
     */
    private static void decryptText(String s, int seed, Object[] out) {
        try {
            int next = cursorA + 9;
            cursorB = next % 128;
            char[] chars = null;
            if (s != null) {
                chars = s.toCharArray();
                next = cursorA + 101;
                cursorB = next % 128;
            }
            BitPermuter permuter = new BitPermuter();
            // Every call in this class passes "" as the input, so the character array and the seed
            // passed here are what vary between calls.
            char[] result = BitPermuter.permute(stringKey ^ 0xcd32c7cd4dc9c78eL, chars, seed);
            permuter.index = 4;
            // The loop body never changes permuter.index itself. Only the step helper invoked at
            // the end of each pass can move it toward result.length.
            while (permuter.index < result.length) {
                permuter.offset = permuter.index - 4;
                int position = permuter.index;
                // Each character is XORed with one of the first four characters, chosen by index %
                // 4, before the helper maps it together with its offset from position 4 and the
                // key.
                long mixed = result[permuter.index] ^ result[permuter.index % 4];
                long offset = permuter.offset;
                long key = stringKey;
                Object cachedChar = ReflectiveBridge.methodCache.get(-1968995427);
                Method charMethod;
                if (cachedChar != null) {
                    charMethod = (Method) cachedChar;
                } else {
                    int classIndex = 19 + TextUtils.indexOf("", "", 0);
                    char classKey = (char) (48 - AndroidCharacter.getMirror('0'));
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Class type = (Class) ReflectiveBridge.loadClass(classIndex, classKey,
                            552 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                    byte zero = (byte) 0;
                    charMethod = type.getMethod(decodeLookupName((byte) 15, zero, (byte) zero), long.class,
                            long.class, long.class);
                    ReflectiveBridge.methodCache.put(-1968995427, charMethod);
                }
                result[position] = (Character) charMethod.invoke(null, new Object[]{mixed, offset, key});
                Object cachedStep = ReflectiveBridge.methodCache.get(605513958);
                Method stepMethod;
                if (cachedStep != null) {
                    stepMethod = (Method) cachedStep;
                } else {
                    int classIndex = 19 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    char classKey = (char) (1 + MotionEvent.axisFromString(""));
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    Class type = (Class) ReflectiveBridge.loadClass(classIndex, classKey,
                            554 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                    byte zero = (byte) 0;
                    stepMethod = type.getMethod(decodeLookupName((byte) 14, zero, (byte) zero), Object.class,
                            Object.class);
                    ReflectiveBridge.methodCache.put(605513958, stepMethod);
                }
                stepMethod.invoke(null, new Object[]{permuter, permuter});
            }
            // The first four characters are left out of the result, so result must hold at least
            // four characters or the String constructor throws.
            String decoded = new String(result, 4, result.length - 4);
            next = cursorB + 91;
            cursorA = next % 128;
            out[0] = decoded;
        } catch (Throwable e) {
            // Helper exceptions are unwrapped the same way as in decodeWithKeys.
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    /**
     * Builds bytes starting from 4 * first + 99. Each later byte is the previous byte minus the
     * next table entry. The length is 28 - 4 * second, and the table is first read at index 5 - 2
     * * third. For example, first = 1, second = 1 and third = 1 give a start of 103, a length of
     * 24 and a starting position of 2.
     */
    private static void decodeTableString(int first, int second, short third, Object[] out) {
        int value = 4 * first + 99;
        byte[] table = packedBytes;
        int written = 0;
        int length = 28 - 4 * second;
        int position = 4 - 2 * third;
        byte[] result = new byte[length];
        int base = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            base = value;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                result[written++] = (byte) value;
                position++;
                if (written == length) {
                    // The deprecated String(byte[], int) constructor with high byte 0 maps each
                    // byte to a char in 0..255, with no charset involved.
                    out[0] = new String(result, 0);
                    return;
                }
                base = value;
                delta = table[position];
                emit = false;
                continue;
            }
            value = base - delta;
            emit = true;
        }
    }

    static void initPackedTable() {
        packedTable = new byte[]{};
        packedOffset = 180;
    }

    /**
     * Builds a reflected method name from a start value of first + 103, a length of 1 - 3 *
     * second, and deltas added from packedTable starting at index 4 - 2 * third.
     */
    private static String decodeLookupName(short first, byte second, byte third) {
        int value = first;
        int written = 0;
        byte[] table = packedTable;
        value += 103;
        // Every call in this class passes 0 for second, so the name is a single character and
        // packedTable is not read.
        int last = 1 - 3 * second;
        int position = 4 - 2 * third;
        byte[] result = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            base = last;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                result[written] = (byte) value;
                // The post-increment compares the index just written with last, so the string is
                // returned as soon as its final byte is stored.
                if (written++ == last) {
                    return new String(result, 0);
                }
                base = value;
                delta = table[position];
                emit = false;
                continue;
            }
            position++;
            value = base + delta;
            emit = true;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so a checked exception passes through without a throws
        // clause. The RuntimeException return type lets callers write throw sneakyThrow(e), so the
        // compiler sees that control ends there.
        throw (T) thrown;
    }
}
