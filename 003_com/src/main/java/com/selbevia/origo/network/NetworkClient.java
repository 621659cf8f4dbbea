/*
 * Provides one shared HTTP client for Origo API endpoints. configure picks a base URL and
 * certificate pin for a numeric code and the environment's region code, builds an OkHttp client
 * pinned to that host, and sets the static initialized flag through dispatch. sendAsync and
 * execute turn an OrigoApiEndpoint into a request: the base URL plus the endpoint path, a body
 * from the endpoint's dispatched string and content type, and its header pairs. sendAsync delivers
 * the result to a ResponseListener, and execute returns it. RegionHeaders builds the URL and pin
 * pairs once, and the private decode helpers produce log texts by calling methods found through
 * ReflectionBridge. baseUrl and client are set only by configure, so it must run before either
 * send method.
 */
package com.selbevia.origo.network;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.VisibleForTesting;

import com.stream.cipher.CharCursor;
import com.stream.cipher.IntPair;
import com.stream.cipher.Slot;
import com.app.archive.loader.ReflectionBridge;
import com.selbevia.origo.api.tsm.OrigoEnvironment;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public final class NetworkClient {

	/**
	 * Named from a decoded prefix followed by the simple class name. The anonymous callback
	 * reaches it through NetworkClient.this.
	 */
	final Logger logger;
	/**
	 * Created lazily by getInstance. The constructor is public as well, so other instances can
	 * exist, each with its own client and base URL.
	 */
	private static NetworkClient instance;
	/**
	 * Null until configure builds it. execute uses it without checking the initialized flag.
	 */
	private OkHttpClient client;
	/**
	 * Static, so one configure call marks every instance as ready. Set true only by
	 * markInitialized, and set false by reset and by the static initializer.
	 */
	private static boolean initialized;
	/**
	 * Prefix of every request URL. Endpoint paths are joined by plain string concatenation, so any
	 * separating slash must come from one side or the other.
	 */
	private String baseUrl;
	/**
	 * Set by initKey during class loading. decodeString XORs it under a fixed mask into each
	 * decoded character's value.
	 */
	private static long cipherKey;
	// rotation and counter steer the branch choices below
	private static int rotation;
	/**
	 * Each update adds a constant to one of rotation and counter and stores that sum modulo 128 in
	 * the other, keeping both in 0..127.
	 */
	private static int counter;
	/**
	 * The nested classes declare their own pos and posNext, so these outer fields are touched only
	 * by decodeString.
	 */
	private static int pos;
	private static int posNext;
	/**
	 * Empty array set by initStringTable; decryptString reads it as its delta table.
	 */
	private static byte[] stringTable;
	private static int stringSeed;

	static {
		// initStringTable and initKey run first, so the decode helpers have their table and key
		// before any instance exists. initialized starts false, so sendAsync refuses to send until
		// configure runs.
		initStringTable();
		pos = 0;
		posNext = 1;
		rotation = 0;
		counter = 1;
		initKey();
		initialized = false;
		// Worked number: rotation is 0 here, so next is 107 and counter becomes 107.
		int next = rotation + 107;
		counter = next % 128;
		if (next % 2 == 0) {
		}
	}

	/**
	 * Builds only the logger. The HTTP client and base URL stay null until configure.
	 */
	public NetworkClient() {
		ILoggerFactory iLoggerFactory = OrigoLogger.getLoggerFactory();
		StringBuilder stringBuilder = new StringBuilder();

		Object[] out = new Object[1];

		// Decodes the logger-name prefix into out[0] from a seed. The result is interned and then
		// joined with the class name.
		decodeString("", 62580 - ExpandableListView.getPackedPositionChild(
				0L), out);
		this.logger = iLoggerFactory.getLogger(stringBuilder.append(
				((String) out[0]).intern())
				.append(NetworkClient.class.getSimpleName()).toString());

	}

	/**
	 * Returns the shared instance, creating it at most once under the class lock. The outer null
	 * check skips locking once the instance exists.
	 */
	public static NetworkClient getInstance() {

		if (NetworkClient.instance == null) {
			synchronized (NetworkClient.class) {
				if (NetworkClient.instance == null) {
					NetworkClient.instance = new NetworkClient();
				}
			}
		}

		return NetworkClient.instance;

	}

	/**
	 * Selects the server pair for regionCodeAsInt, builds the pinned client, then always calls
	 * dispatch, which sets initialized to true. On the case 0 path an already set flag skips the
	 * rebuild, so the old client and base URL are kept unless reset runs first.
	 */
	public final void configure(int regionCodeAsInt) {
		int spare = 2 % 2;
		int step = counter + 29;
		rotation = step % 128;
		setup: {
			switch (step % 2 != 0 ? 1 : 0) {
				case 0:
					if (!initialized) {
						break;
					}
					break setup;
				default: {
					boolean wasInitialized = initialized;
					try {
						((Object) null).hashCode();
						if (!wasInitialized) {
							break;
						}
						break setup;
					} catch (Throwable th) {
						throw th;
					}
				}
			}

			// The pair's first value is the base URL and its second the pin. selectHeaders runs
			// twice and reads the current region code on each call.
			this.baseUrl = selectHeaders(regionCodeAsInt).getFirst();
			String pin = selectHeaders(regionCodeAsInt).getSecond();
			// Stays empty when the base URL cannot be parsed, and that empty host is still handed
			// to the pinner below.
			String host = "";

			try {
				// URL.getHost returns only the host name, without scheme, port or path, which is
				// the form CertificatePinner.Builder.add matches against.
				host = new URL(this.baseUrl).getHost();
				Logger logger2 = this.logger;
				float maxVolume = AudioTrack.getMaxVolume();
				Object[] out = new Object[1];
				// The seed subtracts the sign of the maximum track volume, as -1, 0 or 1, computed
				// by the chained conditional.
				decodeString("", 47052 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), out);
				logger2.debug(((String) out[0]).intern(), this.baseUrl);
			} catch (MalformedURLException e) {
				Logger logger2 = this.logger;
				Object[] out = new Object[1];
				decodeString("", 1597 + Color.argb(0, 0, 0, 0), out);
				logger2.error(((String) out[0]).intern(), e.getMessage());
			}
			// Timeouts are 6 s to connect, 15 s per read and 5 s per write. The pinner checks each
			// TLS connection to host against pin, and OkHttp fails the call with an IOException
			// when the presented chain matches no pin. The new ConnectionPool keeps this client's
			// connections apart from other OkHttpClient instances.
			this.client = new OkHttpClient().newBuilder()
					.connectionPool(new ConnectionPool())
					.connectTimeout(6000, TimeUnit.MILLISECONDS)
					.readTimeout(15000, TimeUnit.MILLISECONDS)
					.writeTimeout(5000, TimeUnit.MILLISECONDS)
					.certificatePinner(
							new CertificatePinner.Builder().add(host, pin).build())
					.build();
		}

		// Every argument combination reaches markInitialized (see dispatch), so this sets
		// initialized to true. It runs whether the client was just built or the rebuild was
		// skipped.
		dispatch(new Object[0], 1287242489 * 1669789420, -1287242489 * 1669789420,
				(int) System.currentTimeMillis());

		int next = counter + 7;
		rotation = next % 128;
		switch (next % 2 != 0 ? 1 : 0) {
			case 0:
				return;
			default:
				try {
					((Object) null).hashCode();
					return;
				} catch (Throwable th2) {
					throw th2;
				}
		}
	}

	/**
	 * Calls dispatch, which sets initialized to true; it clears no state and leaves the client
	 * untouched.
	 */
	private static void resetState() {
		dispatch(new Object[0], 1287242489 * 1669789420, -1287242489 * 1669789420,
				(int) System.currentTimeMillis());
	}

	/**
	 * Clears only the static flag. client and baseUrl remain, so execute can still send with the
	 * old client, while sendAsync refuses until configure sets the flag again.
	 */
	public static void reset() {

		int i = 2 % 2;

		int step = counter + 117;
		rotation = step % 128;
		if (step % 2 != 0) {
		}
		initialized = false;
		int next = rotation + 105;
		counter = next % 128;

		switch (next % 2 == 0 ? 1 : 0) {
			case 1:
				try {
					((Object) null).hashCode();
					return;
				} catch (Throwable th) {
					throw th;
				}
			default:
				return;
		}

	}

	/**
	 * Returns at once; the outcome reaches responseListener later on an OkHttp worker thread. If
	 * the flag is unset, only an error is logged and the listener is never called.
	 */
	public final void sendAsync(OrigoApiEndpoint origoApiEndpoint,
			final ResponseListener responseListener) {

		int spare = 2 % 2;

		if (!initialized) {
			Logger logger2 = this.logger;
			long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
			Object[] out = new Object[1];

			// The seed subtracts the sign of the process CPU time.
			decodeString("", 13094 - ((elapsedCpuTime > 0L ? 1 : (
					elapsedCpuTime == 0L ? 0 : -1))), out);
			logger2.error(((String) out[0]).intern());
			return;
		}

		// Request.Builder.url throws IllegalArgumentException when the joined text is not an http
		// or https URL, for example when baseUrl is still null and the text begins with null.
		Request.Builder builder = new Request.Builder().url(this.baseUrl
				+ origoApiEndpoint.getPath());
		RequestBody requestBody = null;

		// The endpoint's dispatched string is the body text. An empty text becomes a RequestBody
		// only when the content type differs from the endpoint's empty-body content type. A
		// non-empty text is always sent with the type from MediaType.parse, which gives null for a
		// type it cannot parse.
		if (((String) OrigoApiEndpoint.dispatch(new Object[]{origoApiEndpoint},
				1371709313 * -196748952, -1371709313 * -196748952,
				System.identityHashCode(origoApiEndpoint))).isEmpty()) {
			int step = counter + 115;
			rotation = step % 128;
			if (step % 2 != 0) {
			}

			if (!origoApiEndpoint.getContentType().equals(origoApiEndpoint.getEmptyBodyContentType())) {
				requestBody = RequestBody.create(MediaType.parse(origoApiEndpoint.getContentType()), (String) OrigoApiEndpoint.dispatch(
						new Object[]{origoApiEndpoint}, 1371709313 * -196748952,
						-1371709313 * -196748952, System.identityHashCode(origoApiEndpoint)));
			}
		} else {
			requestBody = RequestBody.create(MediaType.parse(origoApiEndpoint.getContentType()), (String) OrigoApiEndpoint.dispatch(
					new Object[]{origoApiEndpoint}, 1371709313 * -196748952,
					-1371709313 * -196748952, System.identityHashCode(origoApiEndpoint)));
		}

		// Header handling is skipped when the list is null or empty; otherwise every pair is added
		// in list order.
		headers: {
			if (origoApiEndpoint.getHeaders() != null) {
				int headerStep = counter + 83;
				rotation = headerStep % 128;
				switch (headerStep % 2 != 0 ? 1 : 0) {
					case 0:
						switch (!origoApiEndpoint.getHeaders().isEmpty() ? 1 : 0) {
							case 1:
								break;
							default:
								break headers;
						}
						break;
					default: {
						boolean empty = origoApiEndpoint.getHeaders().isEmpty();
						int choice;
						try {
							((Object) null).hashCode();
							choice = !empty ? 0 : 1;
						} catch (Throwable th) {
							throw th;
						}
						switch (choice) {
							case 0:
								break;
							default:
								break headers;
						}
						break;
					}
				}
				int iterStep = counter + 75;
				rotation = iterStep % 128;
				if (iterStep % 2 != 0) {
				}
				// Iterates raw Pairs and casts each first and second value to String, so a
				// non-String entry throws ClassCastException. addHeader appends, so a repeated
				// name produces repeated header lines rather than replacing the earlier one.
				Iterator it = origoApiEndpoint.getHeaders().iterator();
				while (true) {
					switch (it.hasNext() ? 0 : 1) {
						case 0: {
							int pairStep = rotation + 105;
							counter = pairStep % 128;
							switch (pairStep % 2 == 0 ? 16 : 43) {
								case 43: {
									Pair pair = (Pair) it.next();
									builder.addHeader((String) pair.getFirst(), (String) pair.getSecond());
									break;
								}
								default: {
									Pair pair = (Pair) it.next();
									builder.addHeader((String) pair.getFirst(), (String) pair.getSecond());
									try {
										int length = ((Object[]) null).length;
										break;
									} catch (Throwable th) {
										throw th;
									}
								}
							}
							int filler = 2 % 2;
							continue;
						}
						default:
							break;
					}
					break;
				}
			}
		}

		// OkHttp's method() rejects a null body for methods that require one, such as POST, and
		// any body for GET or HEAD. The body chosen above must therefore fit the endpoint's HTTP
		// method, or this line throws.
		builder.method(origoApiEndpoint.getHttpMethod().name(), requestBody);

		// enqueue runs the call on OkHttp's dispatcher, which invokes exactly one of onFailure or
		// onResponse per call.
		this.client.newCall(builder.build()).enqueue(new Callback() {

			// Fixed values that decodeTokens XORs, each under one shared mask, into every decoded
			// character.
			private static long keyLong;
			private static int keyInt;
			private static char keyChar;
			// Stepped like the outer rotation and counter, but private to this callback.
			private static int counterA;
			private static int counterB;
			private static int pos;
			private static int posNext;
			private static byte[] stringTable;
			private static int stringSeed;

			static {
				// Sets this class's own string table, which decryptString reads when decodeTokens
				// misses the method cache.
				initStringTable();
				pos = 0;
				posNext = 1;
				counterA = 0;
				counterB = 1;
				keyLong = -9213262169842999399L;
				keyInt = -671703143;
				keyChar = '\uc7de';
			}

			// Reports status -1 and a null Response, so the listener can tell a transport failure
			// (timeout, refused connection or pin mismatch) from an HTTP status. The listener runs
			// before the log line, so an exception thrown by the listener skips the log.
			public final void onFailure(@NotNull Call call,
					@NotNull IOException failure) {
				int i = 2 % 2;
				responseListener.onResponse(-1, null, failure.getMessage());
				Logger logger3 = NetworkClient.this.logger;
				StringBuilder stringBuilder = new StringBuilder();
				// shift and mask are built from platform call results. The fraction enters only as
				// its sign.
				int shift = 813317559 - View.getDefaultSize(0, 0);
				float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
				Object[] out = new Object[1];
				decodeTokens("", "", "", shift,
						(char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), out);
				logger3.error(stringBuilder.append(
						((String) out[0]).intern())
						.append(failure.getMessage()).toString());
				int step = counterB + 41;
				counterA = step % 128;

				switch (step % 2 != 0 ? 80 : 1) {
					case 1:
						return;
					default:
						try {
							int length = ((Object[]) null).length;
							return;
						} catch (Throwable th) {
							throw th;
						}
				}
			}

			// Called for every received status, including 4xx and 5xx, because OkHttp treats any
			// response as success. The listener takes ownership of response and must close its
			// body.
			public final void onResponse(@NotNull Call call,
					@NotNull Response response) {
				int i = 2 % 2;
				int step = counterB + 45;
				counterA = step % 128;
				if (step % 2 != 0) {
				}
				responseListener.onResponse(response.code(), response,
						response.message());
				int next = counterA + 83;
				counterB = next % 128;
				switch (next % 2 == 0 ? 5 : 87) {
					case 87:
						return;
					default:
						try {
							((Object) null).hashCode();
							return;
						} catch (Throwable th) {
							throw th;
						}
				}
			}

			// Decodes inputText with the key and table texts into out[0].
			private static void decodeTokens(String keyText, String tableText, String inputText,
					int shift, char mask, Object[] out) {
				// Each text not null becomes a char array. keyText needs at least one character
				// and tableText at least three, because keys[0] and table[2] are adjusted below.
				// keys also needs an entry at slot.code % 4 for each position.
				try {
					Object inputSource = inputText;
					Object tableSource = tableText;
					Object keySource = keyText;
					Object[] result = out;
					int spare = 2 % 2;

					switch (inputSource != null ? 39 : 26) {
						case 26:
							break;
						default: {
							int step = pos + 29;
							posNext = step % 128;
							switch (step % 2 == 0 ? 1 : 0) {
								case 1:
									inputSource = ((String) inputSource).toCharArray();
									try {
										((Object) null).hashCode();
										break;
									} catch (Throwable th) {
										throw th;
									}
								default:
									inputSource = ((String) inputSource).toCharArray();
									break;
							}
							break;
						}
					}
					char[] inputChars = (char[]) inputSource;

					if (tableSource != null) {
						int next = pos + 43;
						posNext = next % 128;
						if (next % 2 == 0) {
						}
						tableSource = ((String) tableSource).toCharArray();
					}
					char[] tableChars = (char[]) tableSource;

					if (keySource != null) {
						keySource = ((String) keySource).toCharArray();
						int filler = 2 % 2;
					}
					char[] keyChars = (char[]) keySource;

					// Copying lets the key and table change per character without touching the
					// caller's arrays. slot carries the position in code, and its symbol is read
					// after the reflected calls to update the key.
					Slot slot = new Slot();
					char[] keys = new char[keyChars.length];
					char[] table = new char[tableChars.length];
					System.arraycopy(keyChars, 0, keys, 0, keys.length);
					System.arraycopy(tableChars, 0, table, 0, table.length);
					keys[0] ^= mask;
					table[2] += (char) shift;
					int length = inputChars.length;
					char[] decoded = new char[length];
					slot.code = 0;

					// Per character, two cached methods map slot to a table index and a key index.
					// A third takes slot, a weighted key character and a table character, and a
					// fourth returns the new table character. The table and key are updated at
					// keyIndex before the output character is formed, so each step depends on all
					// earlier ones.
					while (slot.code < length) {
						Throwable failure;
						round: {
							int tableIndex;
							int keyIndex;
							try {
								Object[] args = {slot};
								// Methods are cached in ReflectionBridge.methodCache under fixed
								// integer keys. On a miss, the class is resolved from three
								// computed integers, decryptString supplies the method name, and
								// the Method is stored for later calls.
								Object cached = ReflectionBridge.methodCache.get(-1202870517);
								Object method;
								if (cached != null) {
									method = cached;
								} else {
									long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
									float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
									long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
									Class type = (Class) ReflectionBridge.resolveClass(1066
											- (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
											(char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
											21 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
									byte first = (byte) 0;
									byte second = (byte) first;
									Method found = type.getMethod(decryptString(first, second, (byte) second), Object.class);
									ReflectionBridge.methodCache.put(-1202870517, found);
									method = found;
								}
								// Invoked with a null receiver, so the resolved methods must be
								// static. An exception thrown inside one arrives wrapped in
								// InvocationTargetException.
								tableIndex = (Integer) ((Method) method).invoke(null, args);
								Object[] nextArgs = {slot};
								Object nextCached = ReflectionBridge.methodCache.get(1668621716);
								Object nextMethod;
								if (nextCached != null) {
									nextMethod = nextCached;
								} else {
									Method found = ((Class) ReflectionBridge.resolveClass(32 - TextUtils.lastIndexOf("", '0', 0),
											(char) (47061 - View.getDefaultSize(0, 0)),
											17 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
											.getMethod("", Object.class);
									ReflectionBridge.methodCache.put(1668621716, found);
									nextMethod = found;
								}
								keyIndex = (Integer) ((Method) nextMethod).invoke(null, nextArgs);
							} catch (Throwable e1) {
								failure = e1;
								break round;
							}
							// The int product cannot overflow: a char is at most 65535, and 65535
							// * 32718 = 2,144,174,130, which is below 2^31 - 1.
							int weight = keys[slot.code % 4] * 32718;
							char tableChar = table[tableIndex];
							try {
								Object[] args = new Object[3];
								args[2] = (int) tableChar;
								args[1] = weight;
								args[0] = slot;
								Object cached = ReflectionBridge.methodCache.get(2112846223);
								Object method;
								if (cached != null) {
									method = cached;
								} else {
									Class type = (Class) ReflectionBridge.resolveClass(168 - View.MeasureSpec.getSize(0),
											(char) (7738 + KeyEvent.getDeadChar(0, 0)),
											19 - TextUtils.getOffsetBefore("", 0));
									byte first = (byte) 2;
									byte second = (byte) (first - 2);
									Method found = type.getMethod(decryptString(first, second, (byte) second), Object.class,
											int.class, int.class);
									ReflectionBridge.methodCache.put(2112846223, found);
									method = found;
								}
								((Method) method).invoke(null, args);
							} catch (Throwable e1) {
								failure = e1;
								break round;
							}
							int mixWeight = keys[keyIndex] * 32718;
							char mixChar = table[tableIndex];
							char charValue;
							try {
								Object[] args = new Object[2];
								args[1] = (int) mixChar;
								args[0] = mixWeight;
								Object cached = ReflectionBridge.methodCache.get(1067134964);
								Object method;
								if (cached != null) {
									method = cached;
								} else {
									Class type = (Class) ReflectionBridge.resolveClass(634 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
											(char) TextUtils.getCapsMode("", 0, 0),
											19 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
									byte first = (byte) 0;
									Method found = type.getMethod(decryptString((byte) 51, first, (byte) first), int.class, int.class);
									ReflectionBridge.methodCache.put(1067134964, found);
									method = found;
								}
								charValue = (Character) ((Method) method).invoke(null, args);
							} catch (Throwable e1) {
								failure = e1;
								break round;
							}
							table[keyIndex] = charValue;
							keys[keyIndex] = slot.symbol;
							// The output is the input character XORed with the updated key and
							// three constants under one mask. The long result is cut to its low 16
							// bits by the int and char casts.
							decoded[slot.code] = (char) (int) (inputChars[slot.code] ^ keys[keyIndex]
									^ (keyLong ^ 0x8023eaded7f69f99L)
									^ (int) (keyInt ^ 0x8023eaded7f69f99L)
									^ (char) (int) (keyChar ^ 0x8023eaded7f69f99L));
							slot.code++;
							int filler = 2 % 2;
							continue;
						}
						// A failed reflected call is unwrapped one level, so the caller sees the
						// exception thrown inside the invoked method rather than its wrapper.
						Throwable cause = failure.getCause();
						if (cause != null) {
							throw cause;
						}
						throw failure;
					}
					result[0] = new String(decoded);
				} catch (Throwable undeclared) {
					// rethrowUnchecked lets a checked exception leave this method, which declares
					// none.
					throw rethrowUnchecked(undeclared);
				}
			}

			// Sets this class's own table and seed; the outer class and RegionHeaders each keep a
			// separate copy with a different seed.
			static void initStringTable() {
				stringTable = new byte[] {};
				stringSeed = 148;
			}

			// Builds 4*length+1 bytes. It emits current, reads table[index] starting at 4 -
			// 2*offset, then increments index and subtracts that byte from the last emitted value.
			// String(byte[], int) with high byte 0 turns each byte into one char in 0..255.
			private static String decryptString(short key, byte length,
					int offset) {

				int index = 4 - 2 * offset;
				int current = 119 - key;
				int size = 4 * length;
				size++;
				int written = -1;
				byte[] table = stringTable;
				byte[] result = new byte[size];
				size--;
				int base = 0;
				int delta = 0;
				boolean emit;
				if (table == null) {
					base = size;
					delta = current;
					emit = false;
				} else {
					emit = true;
				}
				while (true) {
					if (emit) {
						written++;
						result[written] = (byte) current;
						if (written == size) {
							return new String(result, 0);
						}
						base = current;
						delta = table[index];
						emit = false;
						continue;
					}
					index++;
					current = base + -delta;
					emit = true;
				}
			}

		});
	}

	/**
	 * Sends synchronously on the calling thread, so it must not run on the Android main thread,
	 * where the platform throws NetworkOnMainThreadException. Returns the Response for any HTTP
	 * status, and the caller owns it and must close it. Returns null after logging when the call
	 * fails with IOException. It does not check initialized.
	 */
	public final Response execute(OrigoApiEndpoint origoApiEndpoint) {
		int spare = 2 % 2;

		Request.Builder builder = new Request.Builder().url(this.baseUrl
				+ origoApiEndpoint.getPath());

		RequestBody requestBody = null;

		// Non-GET methods always get a body, even an empty one. A GET gets a body only when the
		// text is non-empty, and OkHttp's method() accepts no body for GET, so a GET endpoint must
		// supply empty text.
		switch (origoApiEndpoint.getHttpMethod() == OrigoApiEndpoint.HttpMethod.GET ? 0 : 1) {
			case 1: {
				requestBody = RequestBody.create(MediaType.parse(origoApiEndpoint.getContentType()), (String) OrigoApiEndpoint.dispatch(
						new Object[]{origoApiEndpoint}, 1371709313 * -196748952,
						-1371709313 * -196748952, System.identityHashCode(origoApiEndpoint)));
				int filler = 2 % 2;
				break;
			}
			default: {
				if (!((String) OrigoApiEndpoint.dispatch(new Object[]{origoApiEndpoint},
						1371709313 * -196748952, -1371709313 * -196748952,
						System.identityHashCode(origoApiEndpoint))).isEmpty()) {
					requestBody = RequestBody.create(MediaType.parse(origoApiEndpoint.getContentType()), (String) OrigoApiEndpoint.dispatch(
							new Object[]{origoApiEndpoint}, 1371709313 * -196748952,
							-1371709313 * -196748952, System.identityHashCode(origoApiEndpoint)));
					int filler = 2 % 2;
				}
				break;
			}
		}

		// Same header handling as sendAsync: a null or empty list is skipped, and each Pair is
		// appended with addHeader.
		if (origoApiEndpoint.getHeaders() != null && !origoApiEndpoint.getHeaders().isEmpty()) {
			int step = rotation + 13;
			counter = step % 128;
			if (step % 2 == 0) {
			}
			Iterator it = origoApiEndpoint.getHeaders().iterator();
			int filler = 2 % 2;
			while (it.hasNext()) {
				int next = counter + 49;
				rotation = next % 128;
				switch (next % 2 != 0 ? 52 : 10) {
					case 52: {
						Pair pair = (Pair) it.next();
						builder.addHeader((String) pair.getFirst(), (String) pair.getSecond());
						try {
							int length = ((Object[]) null).length;
							continue;
						} catch (Throwable th) {
							throw th;
						}
					}
					default: {
						Pair pair = (Pair) it.next();
						builder.addHeader((String) pair.getFirst(), (String) pair.getSecond());
						continue;
					}
				}
			}
		}

		builder.method(origoApiEndpoint.getHttpMethod().name(), requestBody);
		Request request = builder.build();
		Response execute;
		try {
			// Throws IOException for transport failures, including timeouts and pin mismatches;
			// non-2xx statuses still return a Response.
			execute = this.client.newCall(request).execute();
		} catch (IOException e) {
			// Only the message is logged, at debug level, and the null result alone does not tell
			// the caller which failure occurred.
			this.logger.debug(e.getMessage());
			return null;
		}
		int after = rotation + 89;
		counter = after % 128;
		if (after % 2 == 0) {
			try {
				int length = ((Object[]) null).length;
				return execute;
			} catch (Throwable th2) {
				throw th2;
			}
		}
		return execute;

	}

	// Picks the base URL and certificate pin for the given code and the current region code.
	@VisibleForTesting(otherwise = 2)
	private static Pair<String, String> selectHeaders(int regionCode) {

		int spare = 2 % 2;

		// Reads the environment's region code on every call. For the codes handled below, a null
		// value throws NullPointerException at its first equals call.
		String regionCode2 = OrigoEnvironment.getRegionCode();

		// Codes 8, 9, 10, 11, 12 and 101 compare the region code with up to four values in turn
		// and return the pair of the first match. A code with no matching region, and any other
		// code, gets DEFAULT_SERVER.
		switch (regionCode) {
			// Order for code 8: SERVER_8_1, then SERVER_8_2, then DEFAULT_SERVER on the third
			// comparison, since no SERVER_8_3 pair exists, then SERVER_8_4.
			case 8:
				if (regionCode2.equals("")) {
					int step = counter + 73;
					rotation = step % 128;
					if (step % 2 != 0) {
					}
					return RegionHeaders.SERVER_8_1;
				}
				switch (regionCode2.equals("") ? 93 : 78) {
					case 78:
						if (regionCode2.equals("")) {
							int step = counter + 115;
							rotation = step % 128;
							if (step % 2 != 0) {
								Pair<String, String> server = RegionHeaders.DEFAULT_SERVER;
								try {
									((Object) null).hashCode();
									return server;
								} catch (Throwable th) {
									throw th;
								}
							}
							return RegionHeaders.DEFAULT_SERVER;
						}
						switch (regionCode2.equals("") ? 24 : 28) {
							case 24:
								return RegionHeaders.SERVER_8_4;
							default:
								return RegionHeaders.DEFAULT_SERVER;
						}
					default:
						return RegionHeaders.SERVER_8_2;
				}
			// Order for code 9: the four pairs 1 to 4 in sequence, with DEFAULT_SERVER when none
			// matches.
			case 9:
				if (regionCode2.equals("")) {
					return RegionHeaders.SERVER_9_1;
				}
				if (regionCode2.equals("")) {
					return RegionHeaders.SERVER_9_2;
				}
				switch (regionCode2.equals("") ? 1 : 0) {
					case 0:
						switch (regionCode2.equals("") ? 1 : 0) {
							case 1:
								return RegionHeaders.SERVER_9_4;
							default:
								return RegionHeaders.DEFAULT_SERVER;
						}
					default:
						return RegionHeaders.SERVER_9_3;
				}
			// Order for code 10: SERVER_10_1, then SERVER_10_2 on the inner switch's 0 label, then
			// SERVER_10_3 and SERVER_10_4, else DEFAULT_SERVER.
			case 10:
				switch (regionCode2.equals("") ? 1 : 0) {
					case 1:
						return RegionHeaders.SERVER_10_1;
					default:
						switch (regionCode2.equals("") ? 0 : 1) {
							case 1:
								if (regionCode2.equals("")) {
									int step = counter + 79;
									rotation = step % 128;
									if (step % 2 != 0) {
									}
									return RegionHeaders.SERVER_10_3;
								}
								if (regionCode2.equals("")) {
									return RegionHeaders.SERVER_10_4;
								}
								return RegionHeaders.DEFAULT_SERVER;
							default:
								return RegionHeaders.SERVER_10_2;
						}
				}
			// No match among the four comparisons leaves the switch through break and reaches the
			// final DEFAULT_SERVER return.
			case 11:
				if (regionCode2.equals("")) {
					int step = rotation + 93;
					counter = step % 128;
					if (step % 2 == 0) {
					}
					return RegionHeaders.SERVER_11_1;
				}
				if (regionCode2.equals("")) {
					int step = counter + 93;
					rotation = step % 128;
					if (step % 2 != 0) {
					}
					Pair<String, String> server = RegionHeaders.SERVER_11_2;
					int next = rotation + 39;
					counter = next % 128;
					if (next % 2 == 0) {
						try {
							int length = ((Object[]) null).length;
							return server;
						} catch (Throwable th) {
							throw th;
						}
					}
					return server;
				}
				if (regionCode2.equals("")) {
					int step = rotation + 47;
					counter = step % 128;
					if (step % 2 == 0) {
					}
					return RegionHeaders.SERVER_11_3;
				}
				if (regionCode2.equals("")) {
					int step = counter + 59;
					rotation = step % 128;
					if (step % 2 != 0) {
						Pair<String, String> server = RegionHeaders.SERVER_11_4;
						try {
							int length = ((Object[]) null).length;
							return server;
						} catch (Throwable th) {
							throw th;
						}
					}
					return RegionHeaders.SERVER_11_4;
				}
				break;
			// Same four-step check as code 11, falling through to the final DEFAULT_SERVER return.
			case 12:
				if (regionCode2.equals("")) {
					return RegionHeaders.SERVER_12_1;
				}
				if (regionCode2.equals("")) {
					return RegionHeaders.SERVER_12_2;
				}
				if (regionCode2.equals("")) {
					return RegionHeaders.SERVER_12_3;
				}
				if (regionCode2.equals("")) {
					return RegionHeaders.SERVER_12_4;
				}
				break;
			// Order for code 101: SERVER_101_1 to SERVER_101_4, then DEFAULT_SERVER. All four
			// share one base URL.
			case 101:
				switch (regionCode2.equals("") ? 1 : 0) {
					case 1:
						return RegionHeaders.SERVER_101_1;
					default:
						switch (regionCode2.equals("") ? 0 : 1) {
							case 0:
								return RegionHeaders.SERVER_101_2;
							default:
								switch (regionCode2.equals("") ? 41 : 37) {
									case 41:
										return RegionHeaders.SERVER_101_3;
									default:
										switch (regionCode2.equals("") ? 95 : 48) {
											case 95:
												return RegionHeaders.SERVER_101_4;
											default:
												return RegionHeaders.DEFAULT_SERVER;
										}
								}
						}
				}
			default:
				return RegionHeaders.DEFAULT_SERVER;
		}
		return RegionHeaders.DEFAULT_SERVER;
	}

	/**
	 * Called from the static initializer before any decodeString call, which uses this value as
	 * its XOR key.
	 */
	static void initKey() {
		cipherKey = 995247017764818458L;
	}

	/**
	 * Sets the static flag that sendAsync checks. args is ignored, and null is returned on the
	 * normal path.
	 */
	private static Object markInitialized(Object[] args) {
		int spare = 2 % 2;

		int step = counter + 55;
		rotation = step % 128;
		if (step % 2 != 0) {
		}

		initialized = true;

		int next = rotation + 81;
		counter = next % 128;
		switch (next % 2 == 0 ? 1 : 0) {
			case 0:
				return null;
			default:
				try {
					int length = ((Object[]) null).length;
					return null;
				} catch (Throwable th) {
					throw th;
				}
		}
	}

	// Every selector value ends in markInitialized.
	public static Object dispatch(Object[] args, int first, int second, int third) {
		// The switch has only a default label, so every argument combination reaches
		// markInitialized. The selector value is computed but never matched.
		switch (477 * first + -475 * second + -476 * (~(~first | second) | ~(~second | first | third))
				+ 952 * ~(~second | first | third) + 476 * ~(~second | ~third | first)) {
			default:
				return markInitialized(args);
		}
	}

	// Decodes an obfuscated string into out[0].
	private static void decodeString(String str, int offset, Object[] out) {
		// A non-null string becomes a char array. A null string leaves chars null and fails at
		// chars.length.
		try {
			Object source = str;
			Object[] result = out;
			int spare = 2 % 2;
			if (source != null) {
				int step = pos + 81;
				posNext = step % 128;
				if (step % 2 == 0) {
				}

				source = ((String) source).toCharArray();
				int next = pos + 101;
				posNext = next % 128;
				switch (next % 2 == 0 ? 99 : 38) {
					case 99: {
						int filler = 4 % 3;
						break;
					}
					default: {
						int filler = 2 % 2;
						break;
					}
				}
			}

			char[] chars = (char[]) source;
			int seed = offset;

			// iVars.low starts at the seed and iVars.high is the position. Both are passed to the
			// reflected methods, which may update them.
			IntPair iVars = new IntPair();

			iVars.low = seed;
			long[] decoded = new long[chars.length];
			iVars.high = 0;
			while (true) {
				Throwable failure;
				// First phase: each character is mapped to a long by a cached method, XORed with
				// cipherKey under a fixed mask, and stored. The loop never increments iVars.high
				// itself; a second cached method is called with iVars after each step, and it must
				// advance the position or the loop does not end.
				decode: switch (iVars.high < chars.length ? 63 : 67) {
					case 63: {
						int step = pos + 11;
						posNext = step % 128;
						if (step % 2 == 0) {
						}
						// The position is captured before the call because the reflected method
						// may change iVars.high.
						int index = iVars.high;
						char ch = chars[iVars.high];
						long longValue;
						try {
							Object[] args = new Object[3];
							args[2] = iVars;
							args[1] = iVars;
							args[0] = (int) ch;
							Object cached = ReflectionBridge.methodCache.get(1332932529);
							Object method;
							if (cached != null) {
								method = cached;
							} else {
								// On a miss, the class is resolved from three integers built from
								// platform call results, and the Method is cached under the same
								// key.
								Class type = (Class) ReflectionBridge.resolveClass(1078 + AndroidCharacter.getMirror('0'),
										(char) (KeyEvent.getMaxKeyCode() >> 16), 20 + TextUtils.indexOf("", '0', 0));
								byte first = (byte) 1;
								byte second = (byte) (first - 1);
								Method found = type.getMethod(decryptString(first, second, (byte) (second - 1)), int.class,
										Object.class, Object.class);
								ReflectionBridge.methodCache.put(1332932529, found);
								method = found;
							}
							longValue = (Long) ((Method) method).invoke(null, args);
						} catch (Throwable e1) {
							failure = e1;
							break;
						}
						decoded[index] = longValue ^ (cipherKey ^ 0x5fd4e14bc4571419L);
						try {
							Object[] args = new Object[2];
							args[1] = iVars;
							args[0] = iVars;
							Object cached = ReflectionBridge.methodCache.get(-1928835434);
							Object method;
							if (cached != null) {
								method = cached;
							} else {
								long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
								Class type = (Class) ReflectionBridge.resolveClass(1246
										+ (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
										(char) (22828 - Color.red(0)), 18 + View.MeasureSpec.makeMeasureSpec(0, 0));
								byte first = (byte) 0;
								byte second = (byte) first;
								Method found = type.getMethod(decryptString(first, second, (byte) (second - 1)), Object.class,
										Object.class);
								ReflectionBridge.methodCache.put(-1928835434, found);
								method = found;
							}
							((Method) method).invoke(null, args);
						} catch (Throwable e1) {
							failure = e1;
							break;
						}
						int filler = 2 % 2;
						continue;
					}
					// Second phase: each stored long is cut to a char, again relying on the method
					// at key -1928835434 to advance iVars.high. Both phases share that key, so
					// whichever misses the cache first resolves the method for both.
					default: {
						char[] text = new char[decoded.length];
						iVars.high = 0;
						while (iVars.high < chars.length) {
							text[iVars.high] = (char) (int) decoded[iVars.high];
							try {
								Object[] args = new Object[2];
								args[1] = iVars;
								args[0] = iVars;
								Object cached = ReflectionBridge.methodCache.get(-1928835434);
								Object method;
								if (cached != null) {
									method = cached;
								} else {
									int base = 1245 + (ViewConfiguration.getMinimumFlingVelocity() >> 16);
									long elapsedRealtime = SystemClock.elapsedRealtime();
									Class type = (Class) ReflectionBridge.resolveClass(base,
											(char) (22829 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
											17 - ExpandableListView.getPackedPositionChild(0L));
									byte first = (byte) 0;
									byte second = (byte) first;
									Method found = type.getMethod(decryptString(first, second, (byte) (second - 1)),
											Object.class, Object.class);
									ReflectionBridge.methodCache.put(-1928835434, found);
									method = found;
								}
								((Method) method).invoke(null, args);
							} catch (Throwable e1) {
								failure = e1;
								break decode;
							}
						}
						result[0] = new String(text);
						return;
					}
				}
				// Unwraps one level so the caller sees the exception thrown inside the invoked
				// method.
				Throwable cause = failure.getCause();
				if (cause != null) {
					throw cause;
				}
				throw failure;
			}
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * Sets the outer class's table and seed. Static initialization calls it before initKey.
	 */
	static void initStringTable() {
		stringTable = new byte[] {};
		stringSeed = 152;
	}

	/**
	 * Produces 2*length+1 bytes. index starts at offset+4 and is incremented before each write, so
	 * the first table read is at offset+5. Each later byte is the previous one minus that table
	 * byte. Worked number: length 0 gives size 1, so the method returns after its first byte
	 * without reading the table.
	 */
	private static String decryptString(byte key, short length, byte offset) {
		int index = offset;
		byte[] table = stringTable;
		int written = 0;
		index += 4;
		int current = 102 - 3 * key;
		int size = 2 * length;
		size++;
		byte[] result = new byte[size];
		int base = 0;
		int delta = 0;
		boolean emit;
		if (table == null) {
			base = index;
			delta = size;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				int target = written;
				index++;
				written++;
				result[target] = (byte) current;
				if (written == size) {
					return new String(result, 0);
				}
				base = current;
				delta = table[index];
				emit = false;
				continue;
			}
			current = base + -delta;
			emit = true;
		}
	}

	/**
	 * T is inferred as RuntimeException at each call site, so the compiler accepts the throw
	 * without a checked declaration, while the original exception object propagates unchanged. The
	 * return type lets callers write throw rethrowUnchecked(...), although the method never
	 * returns.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable th) throws T {
		throw (T) th;
	}

	/**
	 * Receives -1, a null Response and the exception message on a transport failure. Otherwise it
	 * receives the HTTP code, the Response and its status message. It runs on an OkHttp thread,
	 * not the caller's.
	 */
	public interface ResponseListener {

		void onResponse(int statusCode, Response response, String message);
	}

	// Base URL and certificate pin for each code and region.
	static final class RegionHeaders {

		/**
		 * Returned for any unmatched code or region. Its pin is shared with SERVER_9_3 and
		 * SERVER_10_3.
		 */
		static final Pair<String, String> DEFAULT_SERVER;
		static final Pair<String, String> SERVER_9_3;
		static final Pair<String, String> SERVER_10_3;
		static final Pair<String, String> SERVER_11_3;
		static final Pair<String, String> SERVER_12_3;
		static final Pair<String, String> SERVER_101_3;
		/**
		 * The _1 pairs for codes 8, 9 and 10 share one pin, and those for 11, 12 and 101 share
		 * another.
		 */
		static final Pair<String, String> SERVER_8_1;
		static final Pair<String, String> SERVER_9_1;
		static final Pair<String, String> SERVER_10_1;
		static final Pair<String, String> SERVER_11_1;
		static final Pair<String, String> SERVER_12_1;
		static final Pair<String, String> SERVER_101_1;
		static final Pair<String, String> SERVER_8_2;
		static final Pair<String, String> SERVER_9_2;
		static final Pair<String, String> SERVER_10_2;
		static final Pair<String, String> SERVER_11_2;
		static final Pair<String, String> SERVER_12_2;
		static final Pair<String, String> SERVER_101_2;
		static final Pair<String, String> SERVER_8_4;
		static final Pair<String, String> SERVER_9_4;
		static final Pair<String, String> SERVER_10_4;
		static final Pair<String, String> SERVER_11_4;
		static final Pair<String, String> SERVER_12_4;
		static final Pair<String, String> SERVER_101_4;

		/**
		 * 1117 characters filled by loadCharTable. decodeChars reads count of them from start, so
		 * start + count must not exceed 1117.
		 */
		private static char[] charTable;
		/**
		 * Passed with each character to the mixing method in decodeChars.
		 */
		private static long charSeed;
		private static int index;
		private static int counter;
		private static int pos;
		private static int posNext;
		private static byte[] stringTable;
		private static int stringSeed;

		static {
			// Order matters: both tables must be loaded before the first decodeChars call. The
			// four shared values are decoded first so the pairs below can reuse them.
			initStringTable();
			pos = 0;
			posNext = 1;
			index = 0;
			counter = 1;
			loadCharTable();
			Object[] defaultPinOut = new Object[1];
			decodeChars(254 - TextUtils.indexOf("", '0'), 51 + (ViewConfiguration.getPressedStateDuration() >> 16),
					(char) TextUtils.indexOf("", ""), defaultPinOut);
			// Pin for DEFAULT_SERVER, SERVER_9_3 and SERVER_10_3.
			String defaultPin = ((String) defaultPinOut[0]).intern();
			Object[] sharedUrlOut = new Object[1];
			decodeChars(307 + ExpandableListView.getPackedPositionChild(0L), 21 - android.os.Process.getGidForName(""),
					(char) (55433 - TextUtils.getCapsMode("", 0, 0)), sharedUrlOut);
			// Base URL shared by all four code-101 pairs.
			String sharedUrl = ((String) sharedUrlOut[0]).intern();
			Object[] sharedPinOut = new Object[1];
			decodeChars(51 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
					51 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
					(char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), sharedPinOut);
			// Pin shared by SERVER_11_1, SERVER_12_1, SERVER_101_1, SERVER_101_3 and SERVER_101_4.
			String sharedPin = ((String) sharedPinOut[0]).intern();
			Object[] firstRegionPinOut = new Object[1];
			decodeChars(102 - (ViewConfiguration.getFadingEdgeLength() >> 16), 51 - KeyEvent.normalizeMetaState(0),
					(char) (60197 - TextUtils.getTrimmedLength("")), firstRegionPinOut);
			// Pin shared by SERVER_8_1, SERVER_9_1 and SERVER_10_1.
			String firstRegionPin = ((String) firstRegionPinOut[0]).intern();
			AudioTrack.getMaxVolume();
			TypedValue.complexToFloat(0);
			ViewConfiguration.getEdgeSlop();
			KeyEvent.getModifierMetaStateMask();
			ViewConfiguration.getMaximumFlingVelocity();
			ViewConfiguration.getKeyRepeatTimeout();
			TypedValue.complexToFloat(0);
			TextUtils.getTrimmedLength("");
			ViewConfiguration.getScrollBarFadeDuration();
			View.combineMeasuredStates(0, 0);
			AudioTrack.getMinVolume();
			ViewConfiguration.getJumpTapTimeout();
			ViewConfiguration.getKeyRepeatTimeout();
			TextUtils.getCapsMode("", 0, 0);
			Color.rgb(0, 0, 0);
			View.MeasureSpec.getMode(0);
			ViewConfiguration.getPressedStateDuration();
			ViewConfiguration.getScrollFriction();
			ViewConfiguration.getMinimumFlingVelocity();
			TextUtils.lastIndexOf("", '0', 0, 0);
			TypedValue.complexToFraction(0, 0.0F, 0.0F);
			ViewConfiguration.getTouchSlop();
			SystemClock.elapsedRealtimeNanos();
			android.os.Process.myTid();
			ExpandableListView.getPackedPositionType(0L);
			TextUtils.getCapsMode("", 0, 0);
			ViewConfiguration.getZoomControlsTimeout();
			TypedValue.complexToFraction(0, 0.0F, 0.0F);
			ViewConfiguration.getScrollFriction();
			SystemClock.elapsedRealtime();
			ViewConfiguration.getZoomControlsTimeout();
			MotionEvent.axisFromString("");
			View.combineMeasuredStates(0, 0);
			ImageFormat.getBitsPerPixel(0);
			TextUtils.getOffsetBefore("", 0);
			View.MeasureSpec.getMode(0);
			SystemClock.uptimeMillis();
			TextUtils.getCapsMode("", 0, 0);
			android.os.Process.getElapsedCpuTime();
			TextUtils.indexOf("", '0', 0, 0);
			ViewConfiguration.getFadingEdgeLength();
			ViewConfiguration.getWindowTouchSlop();
			View.MeasureSpec.getMode(0);
			Drawable.resolveOpacity(0, 0);
			TextUtils.indexOf("", "");
			TextUtils.indexOf("", "", 0);
			View.MeasureSpec.makeMeasureSpec(0, 0);
			ViewConfiguration.getKeyRepeatTimeout();
			ViewConfiguration.getGlobalActionKeyTimeout();
			ImageFormat.getBitsPerPixel(0);
			ExpandableListView.getPackedPositionType(0L);
			SystemClock.currentThreadTimeMillis();
			SystemClock.uptimeMillis();
			View.getDefaultSize(0, 0);
			KeyEvent.getMaxKeyCode();
			SystemClock.uptimeMillis();
			ViewConfiguration.getMinimumFlingVelocity();
			ViewConfiguration.getKeyRepeatTimeout();
			TextUtils.indexOf("", '0');
			KeyEvent.getMaxKeyCode();
			TypedValue.complexToFraction(0, 0.0F, 0.0F);
			Color.red(0);
			View.combineMeasuredStates(0, 0);
			View.resolveSize(0, 0);
			android.os.Process.myPid();
			AndroidCharacter.getMirror('0');
			KeyEvent.keyCodeFromString("");
			ExpandableListView.getPackedPositionType(0L);
			ExpandableListView.getPackedPositionType(0L);

			// Each pair below decodes its URL, and for some its own pin, from a separate span of
			// charTable. Start, count and mask are sums of a literal and a platform call result,
			// so the decoded text depends on those results too.
			int defaultStart = 1083 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
			int defaultCount = 34 - (ViewConfiguration.getLongPressTimeout() >> 16);
			long uptimeMillis = SystemClock.uptimeMillis();
			Object[] defaultOut = new Object[1];
			decodeChars(defaultStart, defaultCount,
					(char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)), defaultOut);
			DEFAULT_SERVER = new Pair(((String) defaultOut[0]).intern(), defaultPin);

			long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
			int server93Start = 1043 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
			// Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which as an int is -16777216, so the
			// count is 16777255 - 16777216 = 39.
			int server93Count = 16777255 + Color.rgb(0, 0, 0);
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			Object[] server93Out = new Object[1];
			decodeChars(server93Start, server93Count,
					(char) (14932 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
					server93Out);
			SERVER_9_3 = new Pair(((String) server93Out[0]).intern(), defaultPin);

			Object[] server103Out = new Object[1];
			// With Color.rgb(0, 0, 0) equal to -16777216, the count is -16777175 + 16777216 = 41.
			decodeChars(1002 - TextUtils.lastIndexOf("", '0', 0), -16777175 - Color.rgb(0, 0, 0),
					(char) (39843 - Drawable.resolveOpacity(0, 0)), server103Out);
			SERVER_10_3 = new Pair(((String) server103Out[0]).intern(), defaultPin);

			Object[] server11UrlOut = new Object[1];
			decodeChars(966 + (ViewConfiguration.getEdgeSlop() >> 16), 37 + View.getDefaultSize(0, 0),
					(char) (ViewConfiguration.getTouchSlop() >> 8), server11UrlOut);
			// URL shared with SERVER_11_3, whose pin is decoded separately next.
			String server11Url = ((String) server11UrlOut[0]).intern();
			int server113Start = 204 + (android.os.Process.myPid() >> 22);
			float minVolume = AudioTrack.getMinVolume();
			Object[] server113Out = new Object[1];
			decodeChars(server113Start, 51 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
					(char) KeyEvent.normalizeMetaState(0), server113Out);
			SERVER_11_3 = new Pair(server11Url, ((String) server113Out[0]).intern());

			long packedPositionForChild2 = ExpandableListView.getPackedPositionForChild(0, 0);
			long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
			Object[] server12UrlOut = new Object[1];
			decodeChars(928 - (packedPositionForChild2 < 0L ? -1 : packedPositionForChild2 == 0L ? 0 : 1),
					36 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
					(char) (-1 - TextUtils.lastIndexOf("", '0', 0)), server12UrlOut);
			// URL shared with SERVER_12_3, whose pin is decoded separately next.
			String server12Url = ((String) server12UrlOut[0]).intern();
			Object[] server123Out = new Object[1];
			decodeChars(153 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
					51 + (ViewConfiguration.getFadingEdgeLength() >> 16),
					(char) (-1 - TextUtils.lastIndexOf("", '0', 0)), server123Out);
			SERVER_12_3 = new Pair(server12Url, ((String) server123Out[0]).intern());

			// Reuses the shared code-101 URL and pin decoded at the top, so no further span is
			// read.
			SERVER_101_3 = new Pair(sharedUrl, sharedPin);

			int server81Start = 892 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
			int server81Count = 37 + (ViewConfiguration.getWindowTouchSlop() >> 8);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] server81Out = new Object[1];
			decodeChars(server81Start, server81Count,
					(char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
					server81Out);
			SERVER_8_1 = new Pair(((String) server81Out[0]).intern(), firstRegionPin);

			Object[] server91Out = new Object[1];
			decodeChars(850 + (ViewConfiguration.getKeyRepeatTimeout() >> 16), 41 - TextUtils.indexOf("", '0', 0, 0),
					(char) (ViewConfiguration.getDoubleTapTimeout() >> 16), server91Out);
			SERVER_9_1 = new Pair(((String) server91Out[0]).intern(), firstRegionPin);

			float minVolume2 = AudioTrack.getMinVolume();
			Object[] server101Out = new Object[1];
			decodeChars(806 + (minVolume2 > 0.0F ? 1 : minVolume2 == 0.0F ? 0 : -1),
					44 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
					(char) (47491 - TextUtils.indexOf("", "", 0, 0)), server101Out);
			SERVER_10_1 = new Pair(((String) server101Out[0]).intern(), firstRegionPin);

			Object[] server111Out = new Object[1];
			decodeChars(768 - Color.alpha(0), 38 + (android.os.Process.myTid() >> 22),
					(char) (ViewConfiguration.getScrollBarSize() >> 8), server111Out);
			SERVER_11_1 = new Pair(((String) server111Out[0]).intern(), sharedPin);

			Object[] server121Out = new Object[1];
			decodeChars(728 + (ViewConfiguration.getEdgeSlop() >> 16), 40 - TextUtils.indexOf("", "", 0),
					(char) (59024 + (ViewConfiguration.getScrollBarFadeDuration() >> 16)), server121Out);
			SERVER_12_1 = new Pair(((String) server121Out[0]).intern(), sharedPin);

			SERVER_101_1 = new Pair(sharedUrl, sharedPin);

			Object[] server82Out = new Object[1];
			decodeChars(688 - Color.alpha(0), 40 - KeyEvent.getDeadChar(0, 0),
					(char) (android.os.Process.myPid() >> 22), server82Out);
			SERVER_8_2 = new Pair(((String) server82Out[0]).intern(), "");

			Object[] server92Out = new Object[1];
			decodeChars(691 - AndroidCharacter.getMirror('0'), 44 - android.os.Process.getGidForName(""),
					(char) (1547 - (android.os.Process.getThreadPriority(0) + 20 >> 6)), server92Out);
			SERVER_9_2 = new Pair(((String) server92Out[0]).intern(), "");

			Object[] server102Out = new Object[1];
			decodeChars(596 - TextUtils.getOffsetBefore("", 0), 47 + TextUtils.getTrimmedLength(""),
					(char) (62934 + TextUtils.lastIndexOf("", '0', 0, 0)), server102Out);
			SERVER_10_2 = new Pair(((String) server102Out[0]).intern(), "");

			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			float minVolume3 = AudioTrack.getMinVolume();
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			Object[] server112Out = new Object[1];
			decodeChars(556 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
					41 + (minVolume3 > 0.0F ? 1 : minVolume3 == 0.0F ? 0 : -1),
					(char) (29711 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
					server112Out);
			SERVER_11_2 = new Pair(((String) server112Out[0]).intern(), "");

			float pointLength = PointF.length(0.0F, 0.0F);
			Object[] server122Out = new Object[1];
			decodeChars(512 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), 42 - MotionEvent.axisFromString(""),
					(char) (-1 - TextUtils.indexOf("", '0', 0)), server122Out);
			SERVER_12_2 = new Pair(((String) server122Out[0]).intern(), "");

			SERVER_101_2 = new Pair(sharedUrl, "");

			long elapsedRealtime = SystemClock.elapsedRealtime();
			Object[] server8UrlOut = new Object[1];
			decodeChars(480 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
					33 + (ViewConfiguration.getPressedStateDuration() >> 16),
					(char) (53713 + TextUtils.indexOf("", '0', 0)), server8UrlOut);
			// URL shared with SERVER_8_4, whose pin is decoded next.
			String server8Url = ((String) server8UrlOut[0]).intern();
			Object[] server84Out = new Object[1];
			// 16777216 + Color.rgb(0, 0, 0) is 16777216 - 16777216 = 0, so this span starts at the
			// table's first character.
			decodeChars(16777216 + Color.rgb(0, 0, 0), 51 + TextUtils.indexOf("", "", 0, 0),
					(char) ExpandableListView.getPackedPositionGroup(0L), server84Out);
			SERVER_8_4 = new Pair(server8Url, ((String) server84Out[0]).intern());

			float scrollFriction = ViewConfiguration.getScrollFriction();
			int server94Start = 440 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
			int server94Count = 38 - (ViewConfiguration.getTapTimeout() >> 16);
			float pointLength2 = PointF.length(0.0F, 0.0F);
			Object[] server94Out = new Object[1];
			decodeChars(server94Start, server94Count,
					(char) (pointLength2 > 0.0F ? 1 : pointLength2 == 0.0F ? 0 : -1), server94Out);
			SERVER_9_4 = new Pair(((String) server94Out[0]).intern(), "");

			Object[] server104Out = new Object[1];
			decodeChars(400 - (ViewConfiguration.getWindowTouchSlop() >> 8), 41 + (ViewConfiguration.getLongPressTimeout() >> 16),
					(char) (ViewConfiguration.getJumpTapTimeout() >> 16), server104Out);
			SERVER_10_4 = new Pair(((String) server104Out[0]).intern(), "");

			long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
			Object[] server114Out = new Object[1];
			decodeChars(366 - (globalActionKeyTimeout2 < 0L ? -1 : globalActionKeyTimeout2 == 0L ? 0 : 1),
					36 + TextUtils.indexOf("", '0', 0),
					(char) (59035 + (ViewConfiguration.getLongPressTimeout() >> 16)), server114Out);
			SERVER_11_4 = new Pair(((String) server114Out[0]).intern(), "");

			Object[] server124Out = new Object[1];
			decodeChars(328 - View.resolveSize(0, 0), 37 + (ViewConfiguration.getEdgeSlop() >> 16),
					(char) Gravity.getAbsoluteGravity(0, 0), server124Out);
			SERVER_12_4 = new Pair(((String) server124Out[0]).intern(), "");

			SERVER_101_4 = new Pair(sharedUrl, sharedPin);

			// counter is 1 from above, so step is 94 and index becomes 94.
			int step = counter + 93;
			index = step % 128;
			if (step % 2 != 0) {
			}
		}

		/**
		 * ByteBuffer defaults to big-endian, and asCharBuffer reads two bytes per char, so the
		 * source must hold at least 2234 bytes or get throws BufferUnderflowException. getBytes
		 * with a charset name throws UnsupportedEncodingException for an unknown name. Either
		 * exception is rethrown unchecked and fails the initialization of RegionHeaders.
		 */
		static void loadCharTable() {
			try {
				char[] newTable = new char[1117];
				ByteBuffer.wrap("".getBytes(""))
						.asCharBuffer()
						.get(newTable, 0, newTable.length);
				charTable = newTable;
				charSeed = 7043414157717331865L;
			} catch (Throwable th) {
				throw rethrowUnchecked(th);
			}
		}

		// Decodes count characters of charTable from start into out[0].
		private static void decodeChars(int start, int count, char mask, Object[] out) {
			// charTable[start + index] throws ArrayIndexOutOfBoundsException once a span runs past
			// the table end.
			try {
				Object[] result = out;
				int spare = 2 % 2;
				int baseIndex = start;
				int length = count;
				char delta = mask;
				// hVars.index is the position. As in decodeString, the loop leaves advancing it to
				// the cached method at key 1563220942.
				CharCursor hVars = new CharCursor();
				long[] longBuffer = new long[length];
				hVars.index = 0;
				int step = posNext + 37;
				pos = step % 128;
				if (step % 2 != 0) {
					int filler = 2 % 5;
				} else {
					int filler = 2 % 2;
				}

				while (true) {
					Throwable failure;
					decode: {
						// Second phase, reached once every position holds its long: each long is
						// cut to a char, and the same cached method advances the cursor.
						if (hVars.index >= length) {
							char[] text = new char[longBuffer.length];
							hVars.index = 0;
							while (true) {
								switch (hVars.index < length ? 76 : 91) {
									case 76: {
										int next = pos + 121;
										posNext = next % 128;
										switch (next % 2 == 0 ? 1 : 0) {
											case 1: {
												text[hVars.index] = (char) (int) longBuffer[hVars.index];
												try {
													Object[] args = new Object[2];
													args[1] = hVars;
													args[0] = hVars;
													Object cached = ReflectionBridge.methodCache.get(1563220942);
													Object method;
													if (cached != null) {
														method = cached;
													} else {
														Class type = (Class) ReflectionBridge.resolveClass(206
																+ KeyEvent.normalizeMetaState(0),
																(char) TextUtils.getOffsetBefore("", 0),
																19 - View.resolveSizeAndState(0, 0, 0));
														byte first = (byte) 0;
														byte second = (byte) (first + 1);
														Method found = type.getMethod(decryptString(first, second, (byte) (second - 1)),
																Object.class, Object.class);
														ReflectionBridge.methodCache.put(1563220942, found);
														method = found;
													}
													((Method) method).invoke(null, args);
												} catch (Throwable e1) {
													failure = e1;
													break;
												}
												try {
													int zero = 16 / 0;
													continue;
												} catch (Throwable e1) {
													throw e1;
												}
											}
											default: {
												text[hVars.index] = (char) (int) longBuffer[hVars.index];
												try {
													Object[] args = new Object[2];
													args[1] = hVars;
													args[0] = hVars;
													Object cached = ReflectionBridge.methodCache.get(1563220942);
													Object method;
													if (cached != null) {
														method = cached;
													} else {
														int base = 206 + KeyEvent.getDeadChar(0, 0);
														float pointLength = PointF.length(0.0F, 0.0F);
														long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
														Class type = (Class) ReflectionBridge.resolveClass(base,
																(char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
																18 + (elapsedCpuTime < 0L ? -1
																		: elapsedCpuTime == 0L ? 0 : 1));
														byte first = (byte) 0;
														byte second = (byte) (first + 1);
														Method found = type.getMethod(decryptString(first, second, (byte) (second - 1)),
																Object.class, Object.class);
														ReflectionBridge.methodCache.put(1563220942, found);
														method = found;
													}
													((Method) method).invoke(null, args);
													continue;
												} catch (Throwable e1) {
													failure = e1;
													break;
												}
											}
										}
										break;
									}
									default:
										result[0] = new String(text);
										return;
								}
								break;
							}
						} else {
							// First phase: the table character is mapped to a long, mixed with the
							// position, charSeed and mask by a second method, and stored at the
							// position captured before the calls.
							int currentIndex = hVars.index;
							char sourceChar = charTable[baseIndex + hVars.index];
							long keyPart;
							try {
								Object[] args = {(int) sourceChar};
								Object cached = ReflectionBridge.methodCache.get(1687772764);
								Object method;
								if (cached != null) {
									method = cached;
								} else {
									Class type = (Class) ReflectionBridge.resolveClass(615 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
											(char) (490 + (ViewConfiguration.getJumpTapTimeout() >> 16)),
											19 - Drawable.resolveOpacity(0, 0));
									// The byte cast of stringTable.length is the length argument,
									// and that value minus 4 is the offset for the method name.
									byte tableLength = (byte) stringTable.length;
									Method found = type.getMethod(decryptString((byte) 0, tableLength, (byte) (tableLength - 4)),
											int.class);
									ReflectionBridge.methodCache.put(1687772764, found);
									method = found;
								}
								keyPart = (Long) ((Method) method).invoke(null, args);
							} catch (Throwable e1) {
								failure = e1;
								break decode;
							}
							long posLong = hVars.index;
							long deltaLong = charSeed;
							long mixed;
							try {
								Object[] args = new Object[4];
								args[3] = (int) delta;
								args[2] = deltaLong;
								args[1] = posLong;
								args[0] = keyPart;
								Object cached = ReflectionBridge.methodCache.get(913309018);
								Object method;
								if (cached != null) {
									method = cached;
								} else {
									Class type = (Class) ReflectionBridge.resolveClass(167 - TextUtils.indexOf("", '0', 0, 0),
											(char) (7738 - TextUtils.getTrimmedLength("")),
											19 + KeyEvent.normalizeMetaState(0));
									byte first = (byte) 0;
									byte second = (byte) first;
									Method found = type.getMethod(decryptString(first, second, (byte) second), long.class,
											long.class, long.class, int.class);
									ReflectionBridge.methodCache.put(913309018, found);
									method = found;
								}
								mixed = (Long) ((Method) method).invoke(null, args);
							} catch (Throwable e1) {
								failure = e1;
								break decode;
							}
							longBuffer[currentIndex] = mixed;
							try {
								Object[] args = new Object[2];
								args[1] = hVars;
								args[0] = hVars;
								Object cached = ReflectionBridge.methodCache.get(1563220942);
								Object method;
								if (cached != null) {
									method = cached;
								} else {
									Class type = (Class) ReflectionBridge.resolveClass(206 - (ViewConfiguration.getFadingEdgeLength() >> 16),
											(char) (1 + TextUtils.indexOf("", '0', 0)),
											19 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
									byte first = (byte) 0;
									byte second = (byte) (first + 1);
									Method found = type.getMethod(decryptString(first, second, (byte) (second - 1)),
											Object.class, Object.class);
									ReflectionBridge.methodCache.put(1563220942, found);
									method = found;
								}
								((Method) method).invoke(null, args);
								continue;
							} catch (Throwable e1) {
								failure = e1;
							}
						}
					}
					// Unwraps one level so the caller sees the exception thrown inside the invoked
					// method.
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
			} catch (Throwable th4) {
				throw rethrowUnchecked(th4);
			}
		}

		/**
		 * Sets this class's own table and seed, read by decryptString during the static
		 * initializer's method lookups.
		 */
		static void initStringTable() {
			stringTable = new byte[] {};
			stringSeed = 179;
		}

		/**
		 * Writes 3*length+1 bytes, adding each table byte to the previous value where the other
		 * two versions subtract. index starts at 4 - 3*key and is incremented after each read.
		 * Worked number: length 0 returns one byte without reading the table.
		 */
		private static String decryptString(short key, short shift, byte length) {
			int index = 4 - 3 * key;
			int current = 111 - shift;
			int written = 0;
			byte[] table = stringTable;
			int size = 3 * length;
			size++;
			byte[] result = new byte[size];
			size--;
			int base = 0;
			int delta = 0;
			boolean emit;
			if (table == null) {
				base = index;
				delta = size;
				emit = false;
			} else {
				emit = true;
			}
			while (true) {
				if (emit) {
					result[written] = (byte) current;
					if (written == size) {
						return new String(result, 0);
					}
					written++;
					base = current;
					delta = table[index];
					emit = false;
					continue;
				}
				index++;
				current = base + delta;
				emit = true;
			}
		}

		/**
		 * Same unchecked rethrow as the outer class, used by this class's table loading and
		 * decoding.
		 */
		private static <T extends Throwable> RuntimeException rethrowUnchecked(
				Throwable th) throws T {
			throw (T) th;
		}
	}
}
