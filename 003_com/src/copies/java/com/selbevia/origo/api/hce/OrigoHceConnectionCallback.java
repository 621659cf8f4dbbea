/*
 * Filters the HCE session events from a wrapped HceConnectionCallback and forwards them to a
 * registered OrigoHceConnectionListener. State shared through the OrigoMobileKeysApi singleton
 * links the three handlers. onHceSessionOpened sets the first-session flag only when the last
 * recorded attempt is older than 2000 ms. onHceSessionClosed and onHceSessionInfo act only while
 * that flag is set, and each records a new attempt time. A close also clears the flag and sends
 * unlock statistics events. Log text and the logger name are assembled at run time by
 * buildLogMessage, which gets its helpers through reflected, cached static methods.
 */
package com.selbevia.origo.api.hce;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback;
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.CharPair;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoReaderConnectionInfoType;
import com.selbevia.origo.codec.OpeningTypeHelper;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.selbevia.origo.statistics.rssi.EventTimer;
import com.selbevia.origo.statistics.StatisticsMelListener;
import com.selbevia.origo.statistics.ble.UnlockEventType;
import com.selbevia.origo.statistics.ble.UnlockMelEventType;
import com.selbevia.origo.statistics.ble.UnlockMelEvent;
import com.selbevia.origo.statistics.ble.UnlockEvent;
import com.selbevia.origo.statistics.StatisticsEventListener;

import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * This implementation of a {@link HceConnectionListener} is tightly coupled with the {@link OrigoMobileKeysApi}
 * class.
 * <p/>
 * It wraps a {@link HceConnectionCallback} and forwards its session events to an
 * {@link OrigoHceConnectionListener}, while filtering out duplicated events:
 * <p/>
 * 
 * 1) it only notifies for a session opened if the last nfc session attempt is more than 2 seconds old
 * <p/>
 * 2) it only notifies for a session closed if it follows a nfc session opened
 * <p/>
 * 3) it notifies for the session info received (if and only if) this info was received after a nfc session open, and
 * before the nfc session was closed
 * <p/>
 */
public class OrigoHceConnectionCallback implements HceConnectionListener {

	/**
	 * Named from a run-time prefix followed by this class's simple name, so messages from this
	 * class share one logger.
	 */
	private final Logger logger;
	/**
	 * Source of the raw HCE events; registerReceiver and unregisterReceiver attach and detach this
	 * object on it.
	 */
	private final HceConnectionCallback hceConnectionCallback;
	/**
	 * Set by registerReceiver and cleared by unregisterReceiver; the event handlers call it
	 * without a null check, so events must arrive only while it is registered.
	 */
	private OrigoHceConnectionListener listener;
	/**
	 * Taken from the API when this object is built and may be null, which is why each use is
	 * guarded.
	 */
	private final StatisticsEventListener eventManager;
	/**
	 * Holds the session state the handlers share: the first-session flag, the last attempt time
	 * and the last unlock report time.
	 */
	private final OrigoMobileKeysApi mobileKeysApi;
	/**
	 * Seeds that buildLogMessage mixes with its arguments when it works out indexes and lengths.
	 */
	private static int keyH;
	private static int keyG;
	private static int keyF;

	/**
	 * Encoded input that buildLogMessage reads; each element is XORed with a 64-bit constant and
	 * narrowed before use.
	 */
	private static byte[] encodedBytes;
	private static short[] encodedShorts;

	/**
	 * Counters reduced modulo 128 on each update; they feed branch choices in several methods.
	 */
	private static int stateCounter;
	private static int nextState;
	private static int flagA;
	private static int flagB;
	/**
	 * Increment table that decodeLiteral walks when it builds a reflected method name.
	 */
	private static byte[] keyBytes;
	private static int keyIndex;
	static {
		initKeys();
		flagA = 0;
		flagB = 1;
		stateCounter = 0;
		nextState = 1;
		keyH = 329638509;
		keyG = -1328320190;
		keyF = -812633635;
		encodedBytes = new byte[]{};
	}

	public OrigoHceConnectionCallback(Context context) {
		ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
		StringBuilder builder = new StringBuilder();
		Object[] logArgs;
		// The seeds mix constants with platform queries; the resulting text comes back in
		// logArgs[0].
		buildLogMessage(-14 + MotionEvent.axisFromString(""), -2135113782 + KeyEvent.getDeadChar(0, 0),
				1552510175 + (ViewConfiguration.getScrollBarSize() >> 8), (byte) (118 + TextUtils.indexOf("", '0', 0)),
				(short) TextUtils.getCapsMode("", 0, 0), logArgs = new Object[1]);
		// Interning gives equal decoded prefixes one shared String instance.
		logger = loggerFactory.getLogger(builder.append(((String) logArgs[0]).intern())
				.append(OrigoHceConnectionCallback.class.getSimpleName()).toString());
		// The singleton must already exist, because both the shared session state and the
		// statistics event manager come from it.
		mobileKeysApi = OrigoMobileKeysApi.getInstance();
		// The wrapped callback is built here but sends nothing to this object until
		// registerReceiver attaches it.
		hceConnectionCallback = new HceConnectionCallback(context);
		eventManager = mobileKeysApi.getEventManager();
	}

	/**
	 * Registers a hce connection listener with this receiver. When this receiver is notified of a nfc events, the
	 * {@link OrigoHceConnectionListener} will be informed of the nfc events.
	 * 
	 * @param listener
	 *            a hce connection listener to get notifications from this origo receiver
	 */
	public void registerReceiver(OrigoHceConnectionListener listener) {
		int step = nextState + 35;
		stateCounter = step % 128;
		// The listener is stored before attaching to the wrapped callback, so any event delivered
		// straight away finds a target.
		this.listener = listener;
		hceConnectionCallback.registerReceiver(this);
		int nextStep = nextState + 75;
		stateCounter = nextStep % 128;
		if (nextStep % 2 != 0) {
			((Object) null).hashCode();
		}
	}

	/**
	 * This notification is only whenever :-
	 * <p/>
	 * <ul>
	 * <li>the last nfc session attempt is more than 2 seconds old</li>
	 * </ul>
	 */
	@Override
	public void onHceSessionOpened() {
		int step = nextState + 25;
		stateCounter = step % 128;
		EventTimer.dispatch(new Object[0], 312751809 * 1178734514, -312751809 * 1178734514,
				(int) System.currentTimeMillis());
		int lengthSeed = -15 + (ViewConfiguration.getFadingEdgeLength() >> 16);
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		int charSeed = -2135113761 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
		int offsetSeed = 1552510186 + ExpandableListView.getPackedPositionType(0L);
		byte delta = (byte) (-75 - View.combineMeasuredStates(0, 0));
		float length = PointF.length(0.0F, 0.0F);
		Object[] logArgs;
		buildLogMessage(lengthSeed, charSeed, offsetSeed, delta, (short) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
				logArgs = new Object[1]);
		logger.debug(((String) logArgs[0]).intern());
		// Opens that come within 2000 ms of the last recorded close or info event are dropped, so
		// a repeated tap is not reported twice.
		if (isNfcAttemptStale()) {
			int nextStep = stateCounter + 21;
			nextState = nextStep % 128;
			// Setting the flag allows the next close or info event through; without it both of
			// those handlers ignore the session.
			mobileKeysApi.setFirstNFCSessionOpen(true);
			// Records when this unlock began, for use by code outside this class.
			mobileKeysApi.setLastUnlockReportedTime(System.currentTimeMillis());
			listener.onHceSessionOpened();
			// Marks later statistics on both managers as unlock events before the close handler
			// sends them.
			if (eventManager != null)
				eventManager.setEventType(StatisticsEvent.EventType.UNLOCK);

			// MEL
			StatisticsMelListener eventManagerMel = mobileKeysApi.getEventManagerMel();
			if (eventManagerMel != null)
				eventManagerMel.setEventType(StatisticsMelEvent.EventType.UNLOCK);
		}
	}

	/**
	 * This notification is only whenever :-
	 * <p/>
	 * <ul>
	 * <li>If a nfc session was opened</li>
	 * </ul>
	 */
	@Override
	public void onHceSessionClosed(int reason) {
		EventTimer.dispatch(new Object[0], -1149152793 * -349485775, 1149152793 * -679865510,
				(int) System.currentTimeMillis());
		int lengthSeed = -15 + View.MeasureSpec.makeMeasureSpec(0, 0);
		int charSeed = -2135113762 + (ViewConfiguration.getPressedStateDuration() >> 16);
		float maxVolume = AudioTrack.getMaxVolume();
		int offsetSeed = 1552510205 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
		byte delta = (byte) (-84 - TextUtils.indexOf("", '0'));
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] logArgs;
		buildLogMessage(lengthSeed, charSeed, offsetSeed, delta,
				(short) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
				logArgs = new Object[1]);
		logger.debug(((String) logArgs[0]).intern(), Integer.valueOf(reason));
		// Only a close that follows an accepted open is processed; clearing the flag below makes
		// any further close a no-op until the next open.
		if (mobileKeysApi.isFirstNFCSessionOpen()) {
			int step = nextState + 3;
			stateCounter = step % 128;
			mobileKeysApi.setFirstNFCSessionOpen(false);
			// This timestamp is what isNfcAttemptStale compares against, so a new open within 2000
			// ms of this close is suppressed.
			mobileKeysApi.setLastNFCSessionAttemptTime(System.currentTimeMillis());
			// Read before the listener is notified, so the statistics events carry the opening
			// types in effect when the session ended.
			List openingTypes = OpeningTypeHelper.getOpeningTypes();
			listener.onHceSessionClosed(reason);
			// Both sends share one try block, so if getMobileKeys or its info getters throw during
			// the first event, the second event is not sent for this close.
			try {
				if (eventManager != null) {
					eventManager.send(new UnlockEvent(
							UnlockEventType.fromOpeningType(null), null, openingTypes,
							mobileKeysApi.getMobileKeys().getEndpointInfo(),
							mobileKeysApi.getMobileKeys()
									.getLastAuthenticationInfo(), false));
					int nextStep = nextState + 9;
					stateCounter = nextStep % 128;
				}

				// MEL
				StatisticsMelListener eventManagerMel = mobileKeysApi.getEventManagerMel();
				if (eventManagerMel != null)
					eventManagerMel.send(new UnlockMelEvent(
						UnlockMelEventType.fromOpeningType(null), null, openingTypes,
						mobileKeysApi.getMobileKeys().getEndpointInfo(),
						mobileKeysApi.getMobileKeys().getLastAuthenticationInfo(), false));
			} catch (OrigoMobileKeysException e) {
				int errorLengthSeed = -15 + (android.os.Process.myTid() >> 22);
				int errorCharSeed = -2135113762 + TextUtils.indexOf("", "", 0);
				int errorOffsetSeed = 1552510232 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
				float minVolume = AudioTrack.getMinVolume();
				Object[] errorArgs;
				buildLogMessage(errorLengthSeed, errorCharSeed, errorOffsetSeed,
						(byte) (74 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
						(short) (ViewConfiguration.getScrollDefaultDelay() >> 16), errorArgs = new Object[1]);
				// The failure is logged with its message only; the listener has already been told
				// the session closed.
				logger.error(((String) errorArgs[0]).intern(), e.getMessage());
			}
		}
	}

	/**
	 * This notification is only whenever :-
	 * <p/>
	 * <ul>
	 * <li>If it is the first notification since a nfc session open</li>
	 * </ul>
	 */
	@Override
	public void onHceSessionInfo(ReaderConnectionInfoType readerConnectionInfoType) {
		EventTimer.dispatch(new Object[0], -1149152793 * -349485775, 1149152793 * -679865510,
				(int) System.currentTimeMillis());
		Object[] logArgs;
		buildLogMessage(-15 + View.MeasureSpec.getSize(0), -2135113763 - ImageFormat.getBitsPerPixel(0),
				1552510266 - Color.alpha(0), (byte) (41 - View.MeasureSpec.getSize(0)),
				(short) (ViewConfiguration.getScrollBarSize() >> 8), logArgs = new Object[1]);
		logger.debug(((String) logArgs[0]).intern(), readerConnectionInfoType);
		// Info is forwarded only between an accepted open and its close; stray info events are
		// logged and dropped.
		if (mobileKeysApi.isFirstNFCSessionOpen()) {
			int step = nextState + 49;
			stateCounter = step % 128;
			if (step % 2 != 0) {
				mobileKeysApi.setFirstNFCSessionOpen(true);
			} else {
				mobileKeysApi.setFirstNFCSessionOpen(false);
			}
			// Refreshing the attempt time here also pushes back the 2000 ms window that the next
			// open must clear.
			mobileKeysApi.setLastNFCSessionAttemptTime(System.currentTimeMillis());
			// The reader connection type is converted to the listener's own enum before delivery.
			listener.onHceSessionInfo(OrigoReaderConnectionInfoType.readerConnectionInfoType(readerConnectionInfoType));
			int nextStep = nextState + 109;
			stateCounter = nextStep % 128;
		}
	}

	/**
	 * Returns true, if the last nfc attempt made by the key is stale, that is, the subsequent nfc attempt is made 2
	 * seconds after the last one. To exemplify - if a user makes an nfc attempt of T0, if the user subsequently made
	 * another nfc attempt > T0 + 2 seconds, then the attempt is considered and returns true, returns false otherwise.
	 * 
	 * @return returns true, if the last nfc attempt made by the key is stale.
	 */
	private boolean isNfcAttemptStale() {
		int step = nextState + 9;
		stateCounter = step % 128;
		boolean stale;
		if (step % 2 != 0) {
			stale = System.currentTimeMillis() * mobileKeysApi.getLastNFCSessionAttemptTime() > 2000L;
		} else {
			// Example: if the last attempt was recorded at 10,000 ms, a call at 11,500 ms gives
			// 1,500, which is not over 2000, so the result is false; a call at 12,500 ms gives
			// 2,500 and the result is true.
			stale = System.currentTimeMillis() - mobileKeysApi.getLastNFCSessionAttemptTime() > 2000L;
		}
		if (stale) {
			int staleStep = stateCounter + 39;
			nextState = staleStep % 128;
			return true;
		}
		int freshStep = nextState + 19;
		stateCounter = freshStep % 128;
		if (freshStep % 2 != 0) {
			int divisionByZero = 5 / 0;
			return false;
		}
		return false;
	}

	public void unregisterReceiver() {
		int step = nextState + 59;
		stateCounter = step % 128;
		// Clearing the listener before detaching means nothing keeps a reference to the old
		// listener afterwards.
		listener = null;
		hceConnectionCallback.unregisterReceiver();
		int nextStep = nextState + 53;
		stateCounter = nextStep % 128;
		if (nextStep % 2 != 0) {
			int length = ((Object[]) null).length;
		}
	}

	/**
	 * Builds a string from the five seeds and the static tables and returns it in passedArgs[0],
	 * since the method itself returns void. Helper methods are found by reflection and cached by
	 * integer key, and any failure is rethrown unchecked.
	 */
	private static void buildLogMessage(
			int seed0,
			int seed1,
			int seed2,
			byte seed3,
			short seed4,
			Object[] passedArgs) {
		try {
			Object[] callArgs1 = passedArgs;
			int lenIndex = seed0;
			int encoded = seed1;
			int xorKey = seed2;
			byte xorDelta = seed3;
			short shift = seed4;
			CharPair svc = new CharPair();
			StringBuilder sb = new StringBuilder();
			int lenKey = keyG;
			Throwable failure;
			decode: {
				int lengthResult;
				try {
					Object[] lengthArgs = new Object[2];
					lengthArgs[1] = lenKey;
					lengthArgs[0] = lenIndex;
					// The cache key identifies one reflected method; the first call loads its
					// class and name, and later calls reuse the stored Method.
					Object cached = ReflectionBridge.methodCache.get(-1648501622);
					Object lengthMethod;
					if (cached != null) {
						lengthMethod = cached;
					} else {
						Class bridgeClass = (Class) ReflectionBridge.loadClass(
								432 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
								(char) (-1 - ImageFormat.getBitsPerPixel(0)),
								27 + (ViewConfiguration.getJumpTapTimeout() >> 16));
						byte mode = (byte) 0;
						byte start = (byte) mode;
						Method method = bridgeClass.getMethod(decodeLiteral(mode, start, (byte) start), int.class,
								int.class);
						ReflectionBridge.methodCache.put(-1648501622, method);
						lengthMethod = method;
					}
					// Static call (null receiver) on the seed and keyG; its int result is the raw
					// length of the string.
					lengthResult = (Integer) ((Method) lengthMethod).invoke(null, lengthArgs);
				} catch (Throwable e) {
					failure = e;
					break decode;
				}
				int rawLength = lengthResult;
				int useByteBuffer;
				// A length of -1 switches to the table path, where the real length is read from
				// encodedBytes or encodedShorts further on.
				if (rawLength == -1) {
					int step = flagB + 101;
					flagA = step % 128;
					useByteBuffer = 1;
				} else {
					useByteBuffer = 0;
				}
				if (useByteBuffer != 0) {
					int step = flagA + 109;
					flagB = step % 128;
					byte[] decodedBytes = encodedBytes;
					if (decodedBytes != null) {
						byte[] source = decodedBytes;
						int length = source.length;
						byte[] target = new byte[length];
						int idx = 0;
						// Each source byte goes through the reflected one-argument method into a
						// new array of the same size; encodedBytes itself is left as it was.
						while (idx < length) {
							int branch = flagA + 117;
							flagB = branch % 128;
							if (branch % 2 == 0) {
								int targetIdx = idx;
								byte value = source[idx];
								byte byteValue;
								try {
									Object[] byteArgs = {(int) value};
									Object cachedByte = ReflectionBridge.methodCache.get(-244027224);
									Object byteMethod;
									if (cachedByte != null) {
										byteMethod = cachedByte;
									} else {
										long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
										Class bridgeClass = (Class) ReflectionBridge.loadClass(525 - (elapsedRealtimeNanos < 0L ? -1
												: elapsedRealtimeNanos == 0L ? 0 : 1),
												(char) ExpandableListView.getPackedPositionGroup(0L),
												18 - (ViewConfiguration.getLongPressTimeout() >> 16));
										byte mode = (byte) 0;
										Method method = bridgeClass.getMethod(
												decodeLiteral(mode, (byte) mode, (byte) keyBytes.length), int.class);
										ReflectionBridge.methodCache.put(-244027224, method);
										byteMethod = method;
									}
									byteValue = (Byte) ((Method) byteMethod).invoke(null, byteArgs);
								} catch (Throwable e) {
									failure = e;
									break decode;
								}
								target[targetIdx] = byteValue;
								idx >>>= 0;
								continue;
							}
							int targetIdx = idx;
							byte value = source[idx];
							byte byteValue;
							try {
								Object[] byteArgs = {(int) value};
								Object cachedByte = ReflectionBridge.methodCache.get(-244027224);
								Object byteMethod;
								if (cachedByte != null) {
									byteMethod = cachedByte;
								} else {
									Class bridgeClass = (Class) ReflectionBridge.loadClass(524
											- (ViewConfiguration.getLongPressTimeout() >> 16),
											(char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
											18 - ExpandableListView.getPackedPositionType(0L));
									byte mode = (byte) 0;
									Method method = bridgeClass.getMethod(
											decodeLiteral(mode, (byte) mode, (byte) keyBytes.length), int.class);
									ReflectionBridge.methodCache.put(-244027224, method);
									byteMethod = method;
								}
								byteValue = (Byte) ((Method) byteMethod).invoke(null, byteArgs);
							} catch (Throwable e) {
								failure = e;
								break decode;
							}
							target[targetIdx] = byteValue;
							idx++;
						}
						decodedBytes = target;
					}
					// The length comes from the byte table at an index given by the reflected
					// call, or from the short table when no byte array exists. In both cases the
					// XOR with the long constant is narrowed, so only its low bits take effect.
					if (decodedBytes != null) {
						byte[] rawBytes = encodedBytes;
						int keyBase = keyH;
						int indexResult;
						try {
							Object[] indexArgs = new Object[2];
							indexArgs[1] = keyBase;
							indexArgs[0] = xorKey;
							Object cached = ReflectionBridge.methodCache.get(-1648501622);
							Object indexMethod;
							if (cached != null) {
								indexMethod = cached;
							} else {
								int classSeed = 432 - (KeyEvent.getMaxKeyCode() >> 16);
								char classChar = (char) (ViewConfiguration.getTapTimeout() >> 16);
								long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
								Class bridgeClass = (Class) ReflectionBridge.loadClass(classSeed, classChar,
										26 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
								byte mode = (byte) 0;
								byte start = (byte) mode;
								Method method = bridgeClass.getMethod(decodeLiteral(mode, start, (byte) start), int.class,
										int.class);
								ReflectionBridge.methodCache.put(-1648501622, method);
								indexMethod = method;
							}
							indexResult = (Integer) ((Method) indexMethod).invoke(null, indexArgs);
						} catch (Throwable e) {
							failure = e;
							break decode;
						}
						rawLength = (byte) ((byte) (int) (rawBytes[indexResult] ^ 0xf27aa14cb0d3714cL)
								+ (int) (keyG ^ 0xf27aa14cb0d3714cL));
					} else {
						rawLength = (short) ((short) (int) (encodedShorts[xorKey + (int) (keyH ^ 0xf27aa14cb0d3714cL)]
								^ 0xf27aa14cb0d3714cL) + (int) (keyG ^ 0xf27aa14cb0d3714cL));
					}
				}
				// A length of zero or less skips building, and an empty string is returned.
				if (rawLength > 0) {
					// The starting position comes from xorKey and the length; the loop below reads
					// backwards from it.
					int offset = xorKey + rawLength - 2 + (int) (keyH ^ 0xf27aa14cb0d3714cL);
					int offByOne;
					if (useByteBuffer != 0) {
						int step = flagA + 121;
						flagB = step % 128;
						offByOne = 1;
					} else {
						offByOne = 0;
					}
					svc.offset = offset + offByOne;
					byte delta = xorDelta;
					int charKey = keyF;
					Object firstResult;
					try {
						Object[] charArgs = new Object[4];
						charArgs[3] = sb;
						charArgs[2] = charKey;
						charArgs[1] = encoded;
						charArgs[0] = svc;
						Object cached = ReflectionBridge.methodCache.get(1736819831);
						Object charMethod;
						if (cached != null) {
							charMethod = cached;
						} else {
							float scrollFriction = ViewConfiguration.getScrollFriction();
							Class bridgeClass = (Class) ReflectionBridge.loadClass(
									980 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
									(char) (48437 + TextUtils.indexOf("", "", 0)), 16777236 + Color.rgb(0, 0, 0));
							byte mode = (byte) 0;
							byte start = (byte) mode;
							Method method = bridgeClass.getMethod(decodeLiteral(mode, start, (byte) (start + 3)),
									Object.class, int.class, int.class, Object.class);
							ReflectionBridge.methodCache.put(1736819831, method);
							charMethod = method;
						}
						// The reflected call fills svc and must return the same StringBuilder, to
						// which the first character is then appended.
						firstResult = ((Method) charMethod).invoke(null, charArgs);
					} catch (Throwable e) {
						failure = e;
						break decode;
					}
					((StringBuilder) firstResult).append(svc.startChar);
					// endChar keeps the previous character, so each new one is worked out relative
					// to it.
					svc.endChar = svc.startChar;
					byte[] keyStream = encodedBytes;
					if (keyStream != null) {
						byte[] source = keyStream;
						int length = source.length;
						byte[] target = new byte[length];
						// A decoded copy of the byte table is built only to decide the mode below;
						// the main loop still reads encodedBytes and XORs each element itself.
						for (int idx = 0; idx < length; idx++) {
							int step = flagB + 3;
							flagA = step % 128;
							target[idx] = (byte) (int) (source[idx] ^ 0xf27aa14cb0d3714cL);
						}
						keyStream = target;
					}
					int byteMode;
					if (keyStream != null) {
						int step = flagA + 45;
						flagB = step % 128;
						byteMode = 1;
					} else {
						byteMode = 0;
					}
					svc.index = 1;
					// Adds characters for index 1 up to rawLength - 1, so with the first character
					// the result has rawLength characters. Example: previous 'A' (65) and a
					// decoded value of 2 with shift 0 and delta 0 give 67, which is 'C'. A sum
					// past 65535 wraps through the char cast.
					while (svc.index < rawLength) {
						if (byteMode != 0) {
							byte value = (byte) (int) (encodedBytes[svc.offset--] ^ 0xf27aa14cb0d3714cL);
							svc.startChar = (char) (svc.endChar + ((byte) (value + shift) ^ delta));
						} else {
							short value = (short) (int) (encodedShorts[svc.offset--] ^ 0xf27aa14cb0d3714cL);
							svc.startChar = (char) (svc.endChar + ((short) (value + shift) ^ delta));
						}
						sb.append(svc.startChar);
						svc.endChar = svc.startChar;
						svc.index++;
					}
				}
				// The result goes back through the caller's array, which is why every caller reads
				// logArgs[0].
				callArgs1[0] = sb.toString();
				return;
			}
			// Reflection wraps a target's exception in InvocationTargetException, so the cause is
			// thrown when one exists, rather than the wrapper.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable tt) {
			throw sneakyThrow(tt);
		}
	}

	/**
	 * Called from the static initializer, so keyBytes and keyIndex are assigned before the first
	 * decodeLiteral call.
	 */
	static void initKeys() {
		keyBytes = new byte[]{ };
		keyIndex = 7;
	}

	/**
	 * Builds a byte array of length 1 - 4 * decodeMode: with mode 0 it holds one byte, and with
	 * mode -1 it holds five. The first byte is 2 * endIdx + 112, and each later byte adds the
	 * keyBytes entry at the advancing position to the one before it.
	 */
	private static String decodeLiteral(
			byte decodeMode, byte startIdx, int endIdx) {
		int outIdx = 0;
		int pos = 3 * startIdx;
		pos += 4;
		byte[] localKey = keyBytes;
		int keyLen = 1 - 4 * decodeMode;
		int k = 2 * endIdx;
		k += 112;
		byte[] out = new byte[keyLen];
		keyLen--;
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (localKey == null) {
			previous = k;
			delta = keyLen;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				// The byte is written before the end test, so the last slot is filled and then the
				// string is returned at once.
				out[outIdx] = (byte) k;
				if (outIdx == keyLen)
					return new String(out, 0);
				previous = k;
				outIdx++;
				delta = localKey[pos];
				emit = false;
				continue;
			}
			pos++;
			// Each later value is the previous one plus the increment read after the last write,
			// with only the low 8 bits kept when stored.
			k = previous + delta;
			emit = true;
		}
	}

	// Rethrows a checked throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast to T is not checked at run time, so the original throwable
		// escapes with no throws clause. The RuntimeException return type lets callers write throw
		// sneakyThrow(t), and that value is never actually returned.
		throw (T) thrown;
	}

}
