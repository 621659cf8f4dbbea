/*
 * Builds an offline command script for a Seos applet and later matches the card's responses back
 * to it. The constructor queues setup commands: an optional applet select, a privacy-protected
 * selection, and, when a symmetric keyset is given, a challenge and pseudo-random authentication
 * pair. addScriptCommand appends further commands. generateScript turns every queued command into
 * chained and secured APDUs. processScriptResult pairs each response with its command, feeds setup
 * responses to handleInitCommand, and returns the rest. Calls must run in that order: CREATING,
 * then GENERATED, then PROCESSED.
 */
package com.assaabloy.seos.access;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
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

import com.assaabloy.mobilekeys.api.internal.ClassLookup;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.commands.PseudoRandomAuthentication;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.SecureChannel;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.support.state.BlockState;
import com.support.state.IntCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosOfflineScript {

  /**
   * Lifecycle of one script. Only CREATING accepts new commands, generateScript moves CREATING to
   * GENERATED, and processScriptResult sets PROCESSED unconditionally.
   */
  enum State {CREATING, GENERATED, PROCESSED}

  private static final Logger LOGGER = LoggerFactory.getLogger(SeosOfflineScript.class);
  /**
   * Queue order is script order: generateScript emits APDUs in exactly this sequence, and
   * processScriptResult relies on it when it pairs responses with commands.
   */
  private final List<ScriptCommand> scriptCommands = new ArrayList<>();
  /**
   * Setup commands keyed by the response index they answer, counted the way processScriptResult
   * counts (one step per non-partial response). An index found here is consumed internally rather
   * than returned to the caller.
   */
  private final Map<Integer, Command> commandStates = new HashMap<>();
  /**
   * Phase to report in a SessionException when processing the response at that index throws a
   * RuntimeException; indices without an entry rethrow the original exception.
   */
  private final Map<Integer, SessionException.Phase> commandPhases = new HashMap<>();
  /**
   * Not final and initially null. Only the authentication branch of the first constructor, or the
   * second constructor, sets it. Each ScriptCommand copies the value current when it is queued.
   */
  private SelectionResult selectionResult;
  private final boolean requireSecureMessaging;

  /**
   * Stays null when no authentication keyset is supplied. Otherwise it holds the channel from the
   * authenticate command, which handleInitCommand replaces once the card's real response is
   * parsed.
   */
  private SecureChannel sessionCrypto = null;
  /**
   * Response context used while processing results; recreated at the start of processScriptResult
   * and again after authentication swaps the channel.
   */
  private ApduCommandResponseContext context = null;
  private State state = State.CREATING;

  /**
   * Index trace with applet select and a keyset: SELECT_SEOS at 0, selection at 1, challenge at 2,
   * authentication at 3. Without applet select the same commands take 0, 1 and 2, with
   * authentication at 2. The last index is not incremented because nothing follows it.
   */
  public SeosOfflineScript(ScriptParameters parameters) {
    requireSecureMessaging = parameters.isRequireSecureMessaging();
    int index = 0;
    if (parameters.isSelectApplet()) {
      Command command = SelectionCommands.selectSeosByAID();
      // Incremented before the call, which passes a literal 0, so the next setup command lands at
      // 1.
      index++;
      addSetupCommand(command, 0, SessionException.Phase.SELECT_SEOS);
    }
    // Post-increment: the selection takes the current index (0 or 1) and the counter moves on for
    // the authentication commands.
    addSetupCommand(selectCommand(parameters), index++, SessionException.Phase.SELECT_DF);
    if (parameters.getSymmetricAuthenticationKeyset() != null) {
      // Assigned only now, so the two select ScriptCommands queued above captured a null selection
      // result, while both authentication commands capture this one.
      selectionResult = parameters.selectionResult();
      // The counter is narrowed to a short for the challenge command, but passed unnarrowed to the
      // authentication command below.
      addSetupCommand(SelectionCommands.generalAuthenticatePseudoRandomGetChallenge(parameters.getSymmetricAuthenticationKeyset(),
          (short) parameters.getCounter(), selectionResult), index++, SessionException.Phase.AUTHENTICATION);
      Command command = SelectionCommands.generalAuthenticatePseudoRandomAuthentication(parameters.getSymmetricAuthenticationKeyset(),
          parameters.getCounter(), selectionResult, parameters.isUseTestVectors());
      // The challenge and authentication commands share the AUTHENTICATION phase, so a failure on
      // either is reported the same way.
      addSetupCommand(command, index, SessionException.Phase.AUTHENTICATION);
      // parseResponse with null yields a SecureChannel before any card response exists.
      // addSetupCommand ran just before this, so the authentication ScriptCommand itself captured
      // a null channel, and only commands queued afterwards capture this one.
      sessionCrypto = (SecureChannel) command.parseResponse(null);
      // The KEK pair must be attached here because addSessionCommand calls applyKek on this
      // channel for every KekProtected command queued later.
      sessionCrypto.setKekKeyPair(parameters.kekKeyPair());
    }
  }

  /**
   * Snapshot of one queued command together with the selection result, channel and
   * secure-messaging flag in force when it was queued. It also holds the static helpers behind
   * probeDevice.
   */
  public static class ScriptCommand {
    /**
     * Static state shared by every instance and by the static helpers; decodeString and
     * decodeShuffledString read it, and the accessors rewrite the counter pairs on each call.
     */
    private static char[] keyChars;
    private static long keySeed;
    private static int charKey;
    private static int accessorState;
    private static int accessorCounter;
    private static byte[] methodNameTable;
    private static int methodNameSeed;
    private static int decoderState;
    private static int decoderCounter;
    private static byte[] helperNameTable;
    private static int helperNameSeed;

    static {
      initHelperNameTable();
      decoderState = 0;
      decoderCounter = 1;
      initMethodNameTable();
      accessorState = 0;
      accessorCounter = 1;
      keyChars = new char[]{};
      keySeed = 670796507635801198L;
      charKey = -1860099705;
    }

    /**
     * Package-private, so only this file's queueing methods create instances; all four values are
     * stored as given and never change.
     */
    ScriptCommand(Command command,
                  SelectionResult selectionResult,
                  SecureChannel sessionCrypto,
                  boolean requireSecureMessaging) {

      this.command = command;
      this.selectionResult = selectionResult;
      this.sessionCrypto = sessionCrypto;
      this.requireSecureMessaging = requireSecureMessaging;
    }

    private final Command command;
    private final SelectionResult selectionResult;
    private final SecureChannel sessionCrypto;
    private final boolean requireSecureMessaging;

    /**
     * Returns the wrapped command. The counter arithmetic only picks between branches that load
     * the same field, and the value written to accessorCounter is never read by this method.
     */
    Command command() {
      int zero = 2 % 2;
      int next = accessorState + 61;
      accessorCounter = next % 128;
      Command command;
      switch (next % 2 == 0 ? 51 : 47) {
        case 47:
          command = this.command;
          break;
        default:
          command = this.command;
          try {
            ((Object) null).hashCode();
            break;
          } catch (Throwable e) {
            throw e;
          }
      }
      int after = accessorState + 109;
      accessorCounter = after % 128;
      if (after % 2 == 0) {}
      return command;
    }

    /**
     * Returns the selection result captured at queue time, which may be null for commands queued
     * before authentication set it.
     */
    SelectionResult selectionResult() {
      int zero = 2 % 2;
      int next = accessorState + 57;
      accessorCounter = next % 128;
      SelectionResult selectionResult;
      switch (next % 2 == 0 ? 1 : 0) {
        case 0:
          selectionResult = this.selectionResult;
          break;
        default:
          selectionResult = this.selectionResult;
          try {
            int length = ((Object[]) null).length;
            break;
          } catch (Throwable e) {
            throw e;
          }
      }
      int after = accessorState + 67;
      accessorCounter = after % 128;
      switch (after % 2 == 0 ? 50 : 56) {
        case 50:
          try {
            ((Object) null).hashCode();
            return selectionResult;
          } catch (Throwable e) {
            throw e;
          }
        default:
          return selectionResult;
      }
    }

    /**
     * Returns the channel captured at queue time; it is null for every setup command and for any
     * command queued when no keyset was supplied.
     */
    SecureChannel sessionCrypto() {
      int zero = 2 % 2;
      int next = accessorState + 11;
      accessorCounter = next % 128;
      SecureChannel sessionCrypto;
      switch (next % 2 == 0 ? 11 : 43) {
        case 11:
          sessionCrypto = this.sessionCrypto;
          try {
            ((Object) null).hashCode();
            break;
          } catch (Throwable e) {
            throw e;
          }
        default:
          sessionCrypto = this.sessionCrypto;
          break;
      }
      return sessionCrypto;
    }

    /**
     * Unlike the other accessors this one reads accessorCounter and writes accessorState. Both
     * branches still load the same flag.
     */
    boolean isRequireSecureMessaging() {
      int zero = 2 % 2;
      int next = accessorCounter + 15;
      accessorState = next % 128;
      boolean requireSecureMessaging;
      switch (next % 2 != 0 ? 1 : 0) {
        case 0:
          requireSecureMessaging = this.requireSecureMessaging;
          break;
        default:
          requireSecureMessaging = this.requireSecureMessaging;
          try {
            ((Object) null).hashCode();
            break;
          } catch (Throwable e) {
            throw e;
          }
      }
      return requireSecureMessaging;
    }

    // Result slots: [0] the seed, [1] the seed with its low bit flipped when an entry read from the
    // context matches one of the expected values, [3] the value returned by the looked-up method.
    public static Object[] probeDevice(Context context, int seed, int token) {
      // The whole body sits in one try, so any Throwable, checked or not, leaves through rethrow
      // without a throws clause.
      try {
        // Two copies of the seed: resultSeed feeds the final integer mix, mixSeed feeds the
        // arithmetic that builds decoder arguments.
        int resultSeed = seed;
        int mixSeed = seed;
        Throwable failure;
        // Breaking out of this label lands on the cause-unwrapping rethrow after the block, used
        // when the final static method lookup or call fails.
        checkFailed: {
          // A null context skips every reflective read. The seed is copied unchanged into slots 0
          // and 1, and only the final mixed call runs.
          if (context == null) {
            // Slots 0, 1 and 3 are one-element int arrays so callers receive mutable boxes; slot 2
            // is always left null.
            Object[] result = new Object[4];
            result[0] = new int[1];
            result[1] = new int[1];
            result[3] = new int[1];
            Object[] resultRef = result;
            ((int[]) result[0])[0] = seed;
            ((int[]) resultRef[1])[0] = seed;
            resultRef[2] = null;
            int term4 = 510645325;
            int term5 = -423821383;
            int term6 = resultSeed;
            // Mixes two constants with resultSeed through bitwise terms. The result becomes the
            // third int argument of the static method called below.
            int term7 = -500 * term4 + -500 * term5 + 501 * (~(~term5 | term4) | ~(~term4 | term5 | term6)) + 1002 * ~(~term4 | ~term5)
                + 501 * ~(~term4 | ~term6 | term5);
            int intValue;
            try {
              // Argument order is token, then a mode value (0 on this path and the no-match path,
              // 16 on the match path), then the mixed integer.
              Object[] args = new Object[3];
              args[2] = term7;
              args[1] = 0;
              args[0] = token;
              // The resolved Method is cached in ClassLookup.methodCache under a fixed key, so the
              // class lookup and name decoding run only when the cache has no entry.
              Object cached = ClassLookup.methodCache.get(-92680163);
              Object target;
              if (cached != null) {
                target = cached;
              } else {
                // The class comes from ClassLookup.resolveClass with three numeric arguments built
                // from platform calls; decodeMethodName then supplies the name of a static method
                // taking three ints.
                Class type = (Class) ClassLookup.resolveClass((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                    1843 + TextUtils.getOffsetAfter("", 0),
                    20 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
                byte first = (byte) methodNameTable[0];
                byte second = (byte) first;
                Object[] name;
                decodeMethodName(first, second, (byte) second, name = new Object[1]);
                Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                ClassLookup.methodCache.put(-92680163, method);
                target = method;
              }
              // Static invocation with a null receiver; the return must be an Integer, or the cast
              // throws and the catch routes to the rethrow path.
              intValue = (Integer) ((Method) target).invoke(null, args);
            } catch (Throwable e1) {
              failure = e1;
              break checkFailed;
            }
            ((int[]) resultRef[3])[0] = intValue;
            return result;
          }
          // A failure anywhere in this block does not propagate: break scan falls through to the
          // default result after the block, which returns the seed unchanged in both slots.
          scan: {
            Object[] expected;
            Object[] entries;
            int entryCount;
            int entryIndex;
            Throwable scanFailure;
            try {
              long elapsedRealtime = SystemClock.elapsedRealtime();
              // Signs of platform values feed the decoder arguments. The pattern (a ^ b) + ((a &
              // b) << 1) equals a + b, as does ((a | b) << 1) - (a ^ b), and these sums recur
              // throughout.
              int term5 = elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1;
              int rgb = Color.rgb(0, 0, 0);
              Object[] decodedType;
              decodeString((char) ((0x403f ^ term5) + ((0x403f & term5) << 1)),
                  ((0x1000000 | rgb) << 1) - (0x1000000 ^ rgb),
                  39 - ~android.os.Process.getGidForName("") - 1, decodedType = new Object[1]);
              // A two-element array whose element type is loaded by a decoded class name; it holds
              // the two expected values compared against each entry below.
              Object[] expectedValues = (Object[]) Array.newInstance(Class.forName((String) decodedType[0]), 2);
              int indexOf = TextUtils.indexOf("", "", 0);
              int term6 = (0x1f ^ -indexOf) + ((0x1f & -indexOf) << 1);
              int argb = Color.argb(0, 0, 0, 0);
              int term7 = 102;
              int term8 = mixSeed;
              int term9 = 284 * argb + -282 * term7;
              // Expressions of the form x & ~-1 | ~0 & ~x and ~(x & ~0) & (x | 0xffffffff) both
              // reduce to ~x; they appear throughout the argument arithmetic.
              int term10 = argb & ~-1 | ~0 & ~argb | term7;
              int term11 = ~(term10 & ~0) & (term10 | 0xffffffff);
              int term12 = argb & ~-1 | ~0 & ~argb;
              int term13 = term12 ^ term8 | term12 & term8;
              int term14 = term13 & ~-1 | ~0 & ~term13;
              int term15 = -(-283 * (term11 ^ term14 | term11 & term14));
              int term16 = (term9 ^ -term15) + ((term9 & -term15) << 1);
              int term17 = term7 & ~-1 | ~0 & ~term7;
              int term18 = 283 * ~(term17 ^ argb | term17 & argb);
              int term19 = ((term16 | term18) << 1) - (term16 ^ term18);
              int term20 = ~argb;
              int term21 = term7 & ~-1 | ~0 & ~term7;
              int term22 = term20 ^ term21 | term20 & term21 | term8;
              int term23 = -(283 * (term22 & ~-1 | ~0 & ~term22));
              float minVolume = AudioTrack.getMinVolume();
              Object[] decodedName;
              decodeShuffledString(term6, ((term19 | -term23) << 1) - (term19 ^ -term23), false,
                  "",
                  26 - ~-(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 1, decodedName = new Object[1]);
              // Decoded text used as the single String constructor argument of the first expected
              // value.
              String firstArgument = (String) decodedName[0];
              Object firstExpected;
              try {
                Object[] args = {firstArgument};
                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                int term24 = 16449;
                int term25 = mixSeed;
                int term26 = -518 * packedPositionChild;
                int term27 = -(-518 * term24);
                int term28 = ((term26 | -term27) << 1) - (term26 ^ -term27);
                int term29 = ~(packedPositionChild & ~0) & (packedPositionChild | 0xffffffff) | ~term25;
                int term30 = term29 & ~-1 | ~0 & ~term29;
                int term31 = 519 * (term24 ^ term30 | term24 & term30);
                int term32 = ((term28 | term31) << 1) - (term28 ^ term31);
                int term33 = packedPositionChild & ~-1 | ~0 & ~packedPositionChild;
                int term34 = ~term25;
                int term35 = term33 ^ term34 | term33 & term34 | term24;
                int term36 = term35 & ~-1 | ~0 & ~term35;
                int term37 = packedPositionChild | term24;
                int term38 = term37 ^ term25 | term37 & term25;
                int term39 = term38 & ~-1 | ~0 & ~term38;
                int term40 = -519 * (term36 ^ term39 | term36 & term39);
                int term41 = ((term32 | term40) << 1) - (term32 ^ term40);
                int term42 = term24 ^ term25 | term24 & term25;
                int term43 = 519 * (packedPositionChild | (term42 & ~-1 | ~0 & ~term42));
                int charIndex = TextUtils.indexOf("", '0');
                int term44 = -View.combineMeasuredStates(0, 0);
                Object[] decodedClass;
                decodeString((char) (((term41 | term43) << 1) - (term41 ^ term43)), (1 ^ charIndex) + ((1 & charIndex) << 1),
                    (0x26 ^ term44) + ((0x26 & term44) << 1), decodedClass = new Object[1]);
                // The expected value is built reflectively through a constructor taking one
                // String, from a class whose name is decoded just above.
                firstExpected = Class.forName((String) decodedClass[0]).getDeclaredConstructor(String.class)
                    .newInstance(args);
              } catch (Throwable e2) {
                // Reflection wraps constructor and method failures, so the cause is thrown when
                // present so that the real exception is the one seen by the outer handlers.
                Throwable cause = e2.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw e2;
              }
              // The two slots are filled in fixed order; the candidate loop later reads exactly
              // indices 0 and 1.
              expectedValues[0] = firstExpected;
              long uptimeMillis = SystemClock.uptimeMillis();
              float complexToFloat = TypedValue.complexToFloat(0);
              Object[] decodedSecond;
              decodeString((char) (1 - ~-(uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1),
                  38 - ~-(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) - 1,
                  31 + KeyEvent.normalizeMetaState(0), decodedSecond = new Object[1]);
              String secondArgument = (String) decodedSecond[0];
              Object secondExpected;
              try {
                Object[] args = {secondArgument};
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                int term24 = 16448;
                int term25 = mixSeed;
                int term26 = ~(term25 & ~0) & (term25 | 0xffffffff);
                int term27 = term26 ^ term24 | term26 & term24;
                int term28 = 522 * makeMeasureSpec - ~(-520 * term24) - 1
                    + -1042 * (makeMeasureSpec | (term27 & ~-1 | ~0 & ~term27));
                int term29 = 521 * (term24 | term25);
                int term30 = (term28 & term29) + (term28 | term29);
                int term31 = ~(makeMeasureSpec & ~0) & (makeMeasureSpec | 0xffffffff);
                int term32 = ~(term24 & ~0) & (term24 | 0xffffffff);
                int term33 = term31 ^ term32 | term31 & term32;
                int term34 = ~(term33 & ~0) & (term33 | 0xffffffff);
                int term35 = ~(~(makeMeasureSpec & ~0) & (makeMeasureSpec | 0xffffffff) | term25);
                int term36 = ~(term25 & ~0) & (term25 | 0xffffffff);
                int term37 = term36 ^ makeMeasureSpec | term36 & makeMeasureSpec | term24;
                int term38 = 521 * (term34 ^ term35 | term34 & term35 | ~(term37 & ~0) & (term37 | 0xffffffff));
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int term39 = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int term40 = -(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                Object[] decodedClass;
                decodeString((char) ((term30 & term38) + (term30 | term38)), term39, (0x25 ^ -term40) + ((0x25 & -term40) << 1),
                    decodedClass = new Object[1]);
                // Same construction as the first expected value, with a different decoded class
                // name and a different String argument.
                secondExpected = Class.forName((String) decodedClass[0]).getDeclaredConstructor(String.class)
                    .newInstance(args);
              } catch (Throwable e2) {
                Throwable cause = e2.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw e2;
              }
              expectedValues[1] = secondExpected;
              expected = expectedValues;
              Object firstContextValue;
              // First value read from the context: a no-argument method, named by a decoded string
              // on a decoded class, is invoked on context.
              try {
                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                int term24 = -(ViewConfiguration.getMinimumFlingVelocity() >> 16);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Object[] decodedClass;
                decodeShuffledString((0x18 ^ packedPositionChild) + ((0x18 & packedPositionChild) << 1),
                    (0x76 ^ -term24) + ((0x76 & -term24) << 1), false,
                    "",
                    18 - ~(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                    - 1, decodedClass = new Object[1]);
                Class type = Class.forName((String) decodedClass[0]);
                int term25 = 17 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                int term26 = 117 - ~-Color.argb(0, 0, 0, 0) - 1;
                int term27 = -TextUtils.getTrimmedLength("");
                int term28 = 14;
                int term29 = mixSeed;
                int term30 = term28 & ~-1 | ~0 & ~term28;
                int term31 = ~term29;
                int term32 = term30 ^ term31 | term30 & term31;
                int term33 = ~(term32 & ~0) & (term32 | 0xffffffff);
                int term34 = ~term28;
                int term35 = ~(term34 ^ term27 | term34 & term27);
                int term36 = term33 ^ term35 | term33 & term35;
                int term37 = ~term29;
                int term38 = term37 ^ term27 | term37 & term27;
                int term39 = term38 & ~-1 | ~0 & ~term38;
                int term40 = 465 * term27 - ~-(-(-463 * term28)) - 1 + 464 * (term36 ^ term39 | term36 & term39);
                int term41 = ~(term27 & ~0) & (term27 | 0xffffffff);
                int term42 = -464 * (term29 ^ term41 | term29 & term41 | ~term28);
                int term43 = (term40 ^ term42) + ((term40 & term42) << 1);
                int term44 = ~(term28 & ~0) & (term28 | 0xffffffff);
                int term45 = term44 ^ term27 | term44 & term27;
                int term46 = term45 & ~-1 | ~0 & ~term45;
                int term47 = ~(term27 ^ term29 | term27 & term29);
                int term48 = 464 * (term46 ^ term47 | term46 & term47);
                Object[] decodedMethod;
                decodeShuffledString(term25, term26, false,
                    "",
                    (term43 ^ term48) + ((term43 & term48) << 1), decodedMethod = new Object[1]);
                // Passing null as the parameter-type array and argument array selects and calls a
                // method with no parameters.
                firstContextValue = type.getMethod((String) decodedMethod[0], null).invoke(context, null);
              } catch (Throwable e2) {
                Throwable cause = e2.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw e2;
              }
              Object secondContextValue;
              // Second no-argument method on the context; its result is passed below as the String
              // parameter of the lookup call, so it must be a String or null.
              try {
                int term24 = -View.resolveSizeAndState(0, 0, 0);
                int term25 = 23;
                int term26 = mixSeed;
                int term27 = ~(term24 & ~0) & (term24 | 0xffffffff);
                int term28 = term26 & ~-1 | ~0 & ~term26;
                int term29 = term24 & ~-1 | ~0 & ~term24 | ~term26;
                int term30 = term29 ^ term25 | term29 & term25;
                int term31 = ~(term30 & ~0) & (term30 | 0xffffffff);
                int term32 = term24 ^ term25 | term24 & term25 | term26;
                int term33 = ~(term32 & ~0) & (term32 | 0xffffffff);
                int term34 = -518 * term24 + -518 * term25 + 519 * (term25 | ~(term27 ^ term28 | term27 & term28))
                    + -519 * (term31 ^ term33 | term31 & term33);
                int term35 = ~(term25 ^ term26 | term25 & term26);
                int term36 = 519 * (term24 ^ term35 | term24 & term35);
                int term37 = (term34 & term36) + (term34 | term36);
                int term38 = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
                int term39 = 118;
                int term40 = mixSeed;
                int term41 = -405 * term38;
                int term42 = 407 * term39;
                int term43 = (term41 ^ term42) + ((term41 & term42) << 1);
                int term44 = term39 & ~-1 | ~0 & ~term39;
                int term45 = term44 ^ term40 | term44 & term40;
                int term46 = term40 & ~-1 | ~0 & ~term40 | term38 | term39;
                int term47 = -406 * (term45 & ~-1 | ~0 & ~term45 | ~(term46 & ~0) & (term46 | 0xffffffff));
                int term48 = (term43 ^ term47) + ((term43 & term47) << 1);
                int term49 = ~(term39 & ~0) & (term39 | 0xffffffff) | ~(term40 & ~0) & (term40 | 0xffffffff) | term38;
                int term50 = -406 * (~(term49 & ~0) & (term49 | 0xffffffff));
                int term51 = ~(term38 & ~0) & (term38 | 0xffffffff);
                int term52 = term51 ^ term40 | term51 & term40;
                int term53 = ~term40;
                int term54 = term53 ^ term39 | term53 & term39;
                int term55 = ViewConfiguration.getTapTimeout() >> 16;
                Object[] decodedClass;
                decodeShuffledString(term37, ((term48 | term50) << 1) - (term48 ^ term50)
                    - ~(406 * (term52 & ~-1 | ~0 & ~term52 | (term54 & ~-1 | ~0 & ~term54))) - 1, false,
                    "",
                    (0x11 ^ term55) + ((0x11 & term55) << 1), decodedClass = new Object[1]);
                Class type = Class.forName((String) decodedClass[0]);
                int term56 = 14 + TextUtils.getOffsetBefore("", 0);
                int term57 = 116 - Color.green(0);
                int term58 = ViewConfiguration.getKeyRepeatDelay() >> 16;
                Object[] decodedMethod;
                decodeShuffledString(term56, term57, false,
                    "",
                    ((8 | term58) << 1) - (8 ^ term58), decodedMethod = new Object[1]);
                secondContextValue = type.getMethod((String) decodedMethod[0], null).invoke(context, null);
              } catch (Throwable e2) {
                Throwable cause = e2.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw e2;
              }
              Object lookupResult;
              try {
                // The lookup call runs on the first context value with the second value and 64 as
                // its (String, int) arguments.
                Object[] args = new Object[2];
                args[1] = 64;
                args[0] = secondContextValue;
                char keyChar = (char) (ViewConfiguration.getTapTimeout() >> 16);
                float pointLength = PointF.length(0.0F, 0.0F);
                Object[] decodedClass;
                decodeString(keyChar, 69 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                    33 + (ViewConfiguration.getMaximumFlingVelocity() >> 16), decodedClass = new Object[1]);
                Class type = Class.forName((String) decodedClass[0]);
                char methodKeyChar = (char) Color.alpha(0);
                int term24 = -ExpandableListView.getPackedPositionType(0L);
                int term25 = 102;
                int term26 = mixSeed;
                int term27 = -520 * term24;
                int term28 = -(522 * term25);
                int term29 = (term27 ^ -term28) + ((term27 & -term28) << 1);
                int term30 = term24 & ~-1 | ~0 & ~term24;
                int term31 = term30 ^ term25 | term30 & term25;
                int term32 = term31 ^ term26 | term31 & term26;
                int term33 = -(521 * (~(term32 & ~0) & (term32 | 0xffffffff)));
                int term34 = ((term29 | -term33) << 1) - (term29 ^ -term33);
                int term35 = term25 & ~-1 | ~0 & ~term25;
                int term36 = term35 ^ term24 | term35 & term24;
                int term37 = -1042 * (~(term36 & ~0) & (term36 | 0xffffffff));
                int term38 = (term34 ^ term37) + ((term34 & term37) << 1);
                int term39 = ~(term25 & ~0) & (term25 | 0xffffffff);
                int term40 = ~(term39 ^ term24 | term39 & term24);
                int term41 = term24 & ~-1 | ~0 & ~term24;
                int term42 = ~term26;
                int term43 = term41 ^ term42 | term41 & term42;
                int term44 = term43 ^ term25 | term43 & term25;
                int term45 = term44 & ~-1 | ~0 & ~term44;
                int term46 = 521 * (term40 ^ term45 | term40 & term45);
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                int term47 = -(elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                int term48 = 15;
                int term49 = mixSeed;
                int term50 = ~(term47 & ~0) & (term47 | 0xffffffff);
                int term51 = ~(term48 & ~0) & (term48 | 0xffffffff);
                int term52 = term47 ^ term51 | term47 & term51;
                int term53 = ~(term49 & ~0) & (term49 | 0xffffffff);
                int term54 = ~term47;
                int term55 = term48 & ~-1 | ~0 & ~term48;
                int term56 = term54 ^ term55 | term54 & term55;
                int term57 = ~(term49 & ~0) & (term49 | 0xffffffff) | term47;
                Object[] decodedMethod;
                decodeString(methodKeyChar, (term38 ^ term46) + ((term38 & term46) << 1),
                    -183 * term47 + 185 * term48 - ~-(-(-368 * (term48 ^ term50 | term48 & term50))) - 1
                    + 184 * (term52 ^ term53 | term52 & term53) - ~-(-(184 * (~(term56 & ~0) & (term56 | 0xffffffff)
                    | (term57 & ~-1 | ~0 & ~term57) | ~(term47 ^ term48 | term47 & term48)))) - 1,
                    decodedMethod = new Object[1]);
                // Its result is the object whose array-valued field supplies the entries to scan.
                lookupResult = type.getMethod((String) decodedMethod[0], String.class, int.class).invoke(firstContextValue, args);
              } catch (Throwable e2) {
                Throwable cause = e2.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw e2;
              }
              long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
              int term24 = 29
                  - ~-(-(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)) - 1;
              int term25 = ViewConfiguration.getWindowTouchSlop() >> 8;
              Object[] decodedClass;
              decodeShuffledString(term24, ((0x72 | term25) << 1) - (0x72 ^ term25), false,
                  "",
                  -38 - ~-(-AndroidCharacter.getMirror('0')) - 1, decodedClass = new Object[1]);
              Class type = Class.forName((String) decodedClass[0]);
              float secondComplexToFloat = TypedValue.complexToFloat(0);
              char keyChar = (char) (secondComplexToFloat > 0.0F ? 1 : secondComplexToFloat == 0.0F ? 0 : -1);
              float pointLength = PointF.length(0.0F, 0.0F);
              int term26 = pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1;
              Object[] decodedField;
              decodeString(keyChar, ((0x74 | term26) << 1) - (0x74 ^ term26),
                  10 - ExpandableListView.getPackedPositionGroup(0L), decodedField = new Object[1]);
              // The named public field is read from the lookup result and cast to Object[]; a null
              // field makes length throw, which ends the scan through break scan.
              entryCount = (entries = (Object[]) type.getField((String) decodedField[0]).get(lookupResult)).length;
              entryIndex = 0;
            } catch (Throwable e2) {
              scanFailure = e2;
              break scan;
            }
            // Outer loop over entries. Each entry is turned into bytes, parsed through a parser
            // object, and one property of the parsed object is compared against both expected
            // values.
            entryLoop: while (true) {
              Object parsed;
              Object[] candidates;
              int candidateIndex;
              try {
                // Loop exit when every entry has been checked without a match; control then
                // reaches the default result after the scan block.
                if (entryIndex >= entryCount) {
                  break;
                }
                Object entry = entries[entryIndex];
                char keyChar = (char) View.MeasureSpec.getSize(0);
                int term6 = -(android.os.Process.myPid() >> 22);
                Object[] decodedArgument;
                decodeString(keyChar, ((0x7e | term6) << 1) - (0x7e ^ term6), 4 - TextUtils.indexOf("", '0', 0),
                    decodedArgument = new Object[1]);
                // Decoded argument passed to a static factory method that returns the parser
                // object used for every step below.
                String argument = (String) decodedArgument[0];
                Object parser;
                try {
                  Object[] args = {argument};
                  long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                  int term7 = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
                  int term8 = -View.resolveSizeAndState(0, 0, 0);
                  int indexOf = TextUtils.indexOf("", "");
                  Object[] decodedClass;
                  decodeShuffledString((0x26 ^ -term7) + ((0x26 & -term7) << 1), (0x75 ^ -term8) + ((0x75 & -term8) << 1), false,
                      "",
                      (0xf ^ -indexOf) + ((0xf & -indexOf) << 1), decodedClass = new Object[1]);
                  Class type = Class.forName((String) decodedClass[0]);
                  int term9 = -TextUtils.indexOf("", '0', 0, 0);
                  int term10 = 7850;
                  int term11 = mixSeed;
                  int term12 = 881 * term9;
                  int term13 = 881 * term10;
                  int term14 = term9 & ~-1 | ~0 & ~term9;
                  int term15 = ~(term10 & ~0) & (term10 | 0xffffffff);
                  int term16 = ~(term14 ^ term15 | term14 & term15);
                  int term17 = term9 & ~-1 | ~0 & ~term9;
                  int term18 = term17 ^ term11 | term17 & term11;
                  int term19 = ~(term18 & ~0) & (term18 | 0xffffffff);
                  int term20 = ~(term10 & ~0) & (term10 | 0xffffffff) | term11;
                  int term21 = term9 & ~-1 | ~0 & ~term9;
                  int term22 = ~term11;
                  int term23 = term21 ^ term22 | term21 & term22;
                  int term24 = term10 | (term23 & ~-1 | ~0 & ~term23);
                  int term25 = ~(term9 | term11);
                  int term26 = term9 ^ term11 | term9 & term11;
                  int defaultSize = View.getDefaultSize(0, 0);
                  int term27 = -(ViewConfiguration.getDoubleTapTimeout() >> 16);
                  Object[] decodedMethod;
                  decodeString((char) (((term12 | term13) << 1) - (term12 ^ term13)
                      - ~-(-(-880 * (term16 ^ term19 | term16 & term19 | (term20 & ~-1 | ~0 & ~term20)))) - 1
                      - ~(-880 * (term24 ^ term25 | term24 & term25)) - 1
                      + 880 * (~(term26 & ~0) & (term26 | 0xffffffff))),
                      (0x83 ^ -defaultSize) + ((0x83 & -defaultSize) << 1),
                      (0xb & term27) + (0xb | term27), decodedMethod = new Object[1]);
                  // Static call with a null receiver and one String argument; the returned object
                  // is the receiver of the parse call further down.
                  parser = type.getMethod((String) decodedMethod[0], String.class).invoke(null, args);
                } catch (Throwable e2) {
                  Throwable cause = e2.getCause();
                  if (cause != null) {
                    throw cause;
                  }
                  throw e2;
                }
                byte[] entryBytes;
                try {
                  int term7 = -(ViewConfiguration.getScrollBarSize() >> 8);
                  char classKeyChar = (char) ((0x3dd4 ^ term7) + ((0x3dd4 & term7) << 1));
                  int threadPriority = android.os.Process.getThreadPriority(0);
                  int term8 = 20;
                  int term9 = threadPriority;
                  int term10 = mixSeed;
                  int term11 = 595 * term8 - ~-(-(-1187 * term9)) - 1;
                  int term12 = ~term8 | term9;
                  int term13 = term12 & ~-1 | ~0 & ~term12;
                  int term14 = ~(term10 & ~0) & (term10 | 0xffffffff);
                  int term15 = ~(term14 ^ term9 | term14 & term9);
                  int term16 = -(-1188 * (term13 ^ term15 | term13 & term15));
                  int term17 = ((term11 | -term16) << 1) - (term11 ^ -term16);
                  int term18 = term8 & ~-1 | ~0 & ~term8;
                  int term19 = ~(term18 ^ term9 | term18 & term9);
                  int term20 = term9 & ~-1 | ~0 & ~term9;
                  int term21 = term20 ^ term10 | term20 & term10;
                  int term22 = term21 & ~-1 | ~0 & ~term21;
                  int term23 = term19 ^ term22 | term19 & term22;
                  int term24 = term10 & ~-1 | ~0 & ~term10 | term8;
                  int term25 = ~(term24 & ~0) & (term24 | 0xffffffff);
                  int term26 = -(594 * (term23 ^ term25 | term23 & term25));
                  int term27 = term9 & ~-1 | ~0 & ~term9;
                  int term28 = ~(term10 & ~0) & (term10 | 0xffffffff);
                  int term29 = term27 ^ term28 | term27 & term28;
                  int term30 = ~(term29 & ~0) & (term29 | 0xffffffff);
                  int term31 = ~term9;
                  int term32 = ~(term31 ^ term8 | term31 & term8);
                  int term33 = term30 ^ term32 | term30 & term32;
                  int term34 = term10 & ~-1 | ~0 & ~term10 | term8;
                  int term35 = term34 & ~-1 | ~0 & ~term34;
                  int term36 = -((term17 & -term26) + (term17 | -term26) - ~(594 * (term33 ^ term35 | term33 & term35)) - 1 >> 6);
                  int term37 = 142;
                  int term38 = mixSeed;
                  int term39 = 866 * term36;
                  int term40 = -864 * term37;
                  int term41 = term37 & ~-1 | ~0 & ~term37;
                  int term42 = term36 & ~-1 | ~0 & ~term36;
                  int term43 = ~term38;
                  int term44 = term42 ^ term43 | term42 & term43;
                  int term45 = ~(term44 & ~0) & (term44 | 0xffffffff);
                  int term46 = ((term39 | term40) << 1) - (term39 ^ term40) - ~(-865 * (term41 ^ term45 | term41 & term45)) - 1;
                  int term47 = term36 | term38;
                  int term48 = 865 * (term47 & ~-1 | ~0 & ~term47);
                  int term49 = term37 & ~-1 | ~0 & ~term37;
                  int term50 = ~term38;
                  int term51 = ~(term49 ^ term50 | term49 & term50);
                  int term52 = ~(term38 & ~0) & (term38 | 0xffffffff);
                  int term53 = term52 ^ term36 | term52 & term36;
                  int term54 = ~(term53 & ~0) & (term53 | 0xffffffff);
                  int term55 = (term46 ^ term48) + ((term46 & term48) << 1) + 865 * (term51 ^ term54 | term51 & term54);
                  int term56 = -TextUtils.getOffsetBefore("", 0);
                  int term57 = 28;
                  int term58 = mixSeed;
                  int term59 = 51 * term56 + -49 * term57;
                  int term60 = -(-50 * (term56 ^ term58 | term56 & term58));
                  int term61 = ~(term56 & ~0) & (term56 | 0xffffffff) | ~(term57 & ~0) & (term57 | 0xffffffff);
                  int term62 = ~(term61 ^ term58 | term61 & term58);
                  int term63 = term57 & ~-1 | ~0 & ~term57;
                  int term64 = term58 & ~-1 | ~0 & ~term58;
                  int term65 = ~(term63 ^ term64 | term63 & term64 | term56);
                  int term66 = term57 & ~-1 | ~0 & ~term57;
                  int term67 = ~term58;
                  int term68 = term66 ^ term67 | term66 & term67;
                  int term69 = ~(term68 & ~0) & (term68 | 0xffffffff);
                  int term70 = ~term57;
                  int term71 = ~(term70 ^ term56 | term70 & term56);
                  int term72 = term69 ^ term71 | term69 & term71;
                  int term73 = ~(term58 & ~0) & (term58 | 0xffffffff) | term56;
                  int term74 = ~(term73 & ~0) & (term73 | 0xffffffff);
                  Object[] decodedClass;
                  decodeString(classKeyChar, term55,
                      (term59 & -term60) + (term59 | -term60) + 50 * (term62 ^ term65 | term62 & term65)
                      - ~(50 * (term72 ^ term74 | term72 & term74)) - 1, decodedClass = new Object[1]);
                  Class type = Class.forName((String) decodedClass[0]);
                  int term75 = -MotionEvent.axisFromString("");
                  int term76 = -1;
                  int term77 = mixSeed;
                  int term78 = -183 * term75 - ~(-183 * term76) - 1;
                  int term79 = ~term75;
                  int term80 = ~(term77 & ~0) & (term77 | 0xffffffff);
                  int term81 = ~(term79 ^ term80 | term79 & term80 | term76);
                  int term82 = ~(term76 & ~0) & (term76 | 0xffffffff);
                  int term83 = ~(term77 & ~0) & (term77 | 0xffffffff);
                  int term84 = term82 ^ term83 | term82 & term83;
                  int term85 = term84 ^ term75 | term84 & term75;
                  int term86 = term85 & ~-1 | ~0 & ~term85;
                  int term87 = -(-184 * (term81 ^ term86 | term81 & term86));
                  int term88 = ((term78 | -term87) << 1) - (term78 ^ -term87);
                  int term89 = ~(term75 & ~0) & (term75 | 0xffffffff);
                  int term90 = ~term76;
                  int term91 = term89 ^ term90 | term89 & term90;
                  int term92 = term91 & ~-1 | ~0 & ~term91;
                  int term93 = term75 & ~-1 | ~0 & ~term75;
                  int term94 = ~(term77 & ~0) & (term77 | 0xffffffff);
                  int term95 = term93 ^ term94 | term93 & term94;
                  int term96 = ~(term95 & ~0) & (term95 | 0xffffffff);
                  int term97 = term92 ^ term96 | term92 & term96;
                  int term98 = term76 & ~-1 | ~0 & ~term76;
                  int term99 = term77 & ~-1 | ~0 & ~term77;
                  int term100 = ~(term98 ^ term99 | term98 & term99);
                  int term101 = term88 - ~-(-(184 * (term97 ^ term100 | term97 & term100))) - 1;
                  int term102 = 184 * (term75 ^ term76 | term75 & term76);
                  char methodKeyChar = (char) ((term101 ^ term102) + ((term101 & term102) << 1));
                  int term103 = -View.MeasureSpec.makeMeasureSpec(0, 0);
                  int term104 = 170;
                  int term105 = mixSeed;
                  int term106 = -575 * term103;
                  int term107 = -(-575 * term104);
                  int term108 = ((term106 | -term107) << 1) - (term106 ^ -term107);
                  int term109 = ~(term103 & ~0) & (term103 | 0xffffffff) | ~term104;
                  int term110 = term109 & ~-1 | ~0 & ~term109;
                  int term111 = term104 & ~-1 | ~0 & ~term104;
                  int term112 = term111 ^ term105 | term111 & term105;
                  int term113 = term112 & ~-1 | ~0 & ~term112;
                  int term114 = -(576 * (term110 ^ term113 | term110 & term113));
                  int term115 = ~(term103 & ~0) & (term103 | 0xffffffff);
                  int term116 = term115 ^ term104 | term115 & term104;
                  int term117 = term116 & ~-1 | ~0 & ~term116;
                  int term118 = ~(term104 & ~0) & (term104 | 0xffffffff) | ~term105 | term103;
                  int term119 = ~(term118 & ~0) & (term118 | 0xffffffff);
                  int term120 = ~(term103 & ~0) & (term103 | 0xffffffff);
                  int term121 = ~term104;
                  int term122 = term120 ^ term121 | term120 & term121;
                  int term123 = (term108 & -term114) + (term108 | -term114) - ~(576 * (term117 ^ term119 | term117 & term119))
                      - 1 + 576 * (term122 & ~-1 | ~0 & ~term122);
                  int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
                  int term124 = 12;
                  int term125 = mixSeed;
                  int term126 = 70 * bitsPerPixel;
                  int term127 = -68 * term124;
                  int term128 = ((term126 | term127) << 1) - (term126 ^ term127);
                  int term129 = bitsPerPixel & ~-1 | ~0 & ~bitsPerPixel;
                  int term130 = ~(term124 & ~0) & (term124 | 0xffffffff);
                  int term131 = term129 ^ term130 | term129 & term130 | term125;
                  int term132 = term131 & ~-1 | ~0 & ~term131;
                  int term133 = bitsPerPixel ^ term124 | bitsPerPixel & term124;
                  int term134 = term133 ^ term125 | term133 & term125;
                  int term135 = ~(term134 & ~0) & (term134 | 0xffffffff);
                  int term136 = -(69 * (term132 ^ term135 | term132 & term135));
                  int term137 = (term128 ^ -term136) + ((term128 & -term136) << 1);
                  int term138 = ~bitsPerPixel;
                  int term139 = ~(bitsPerPixel & ~0) & (bitsPerPixel | 0xffffffff);
                  int term140 = term139 ^ term125 | term139 & term125;
                  int term141 = ~(term138 ^ term124 | term138 & term124) | ~(term140 & ~0) & (term140 | 0xffffffff);
                  int term142 = term124 | term125;
                  int term143 = ~(term142 & ~0) & (term142 | 0xffffffff);
                  int term144 = -(-69 * (term141 ^ term143 | term141 & term143));
                  int term145 = (term137 ^ -term144) + ((term137 & -term144) << 1);
                  int term146 = ~term124;
                  int term147 = term146 ^ bitsPerPixel | term146 & bitsPerPixel;
                  int term148 = -(69 * (term147 & ~-1 | ~0 & ~term147));
                  Object[] decodedMethod;
                  decodeString(methodKeyChar, term123, ((term145 | -term148) << 1) - (term145 ^ -term148), decodedMethod = new Object[1]);
                  // The entry's bytes come from a no-argument method on the entry; a null array
                  // makes the ByteArrayInputStream constructor throw and ends the scan.
                  entryBytes = (byte[]) type.getMethod((String) decodedMethod[0], null).invoke(entry, null);
                } catch (Throwable e2) {
                  Throwable cause = e2.getCause();
                  if (cause != null) {
                    throw cause;
                  }
                  throw e2;
                }
                // The bytes are wrapped in a stream because the parse method below takes an
                // InputStream parameter.
                ByteArrayInputStream stream = new ByteArrayInputStream(entryBytes);
                Object parsedEntry;
                try {
                  Object[] args = {stream};
                  int term7 = -(ViewConfiguration.getPressedStateDuration() >> 16);
                  int term8 = 117 + View.resolveSizeAndState(0, 0, 0);
                  int term9 = -(ViewConfiguration.getJumpTapTimeout() >> 16);
                  Object[] decodedClass;
                  decodeShuffledString(((0x25 | term7) << 1) - (0x25 ^ term7), term8, false,
                      "",
                      (0xf ^ -term9) + ((0xf & -term9) << 1), decodedClass = new Object[1]);
                  Class type = Class.forName((String) decodedClass[0]);
                  int term10 = ViewConfiguration.getScrollDefaultDelay() >> 16;
                  int term11 = 19;
                  int term12 = mixSeed;
                  int term13 = 319 * term10 - ~(-317 * term11) - 1;
                  int term14 = -(-318 * (term11 & ~-1 | ~0 & ~term11 | ~(term10 & ~-1 | ~0 & ~term10 | term12)));
                  int term15 = ~term11;
                  int term16 = term15 ^ term12 | term15 & term12;
                  int term17 = ~(term16 & ~0) & (term16 | 0xffffffff);
                  int term18 = term12 & ~-1 | ~0 & ~term12;
                  int term19 = term18 ^ term10 | term18 & term10;
                  int term20 = term19 ^ term11 | term19 & term11;
                  int term21 = term20 & ~-1 | ~0 & ~term20;
                  int term22 = (term13 & -term14) + (term13 | -term14) - ~(318 * (term17 ^ term21 | term17 & term21)) - 1;
                  int term23 = ~term11;
                  int term24 = ~term12;
                  int term25 = term23 ^ term24 | term23 & term24;
                  int term26 = term25 ^ term10 | term25 & term10;
                  int term27 = ~(term26 & ~0) & (term26 | 0xffffffff);
                  int term28 = term10 ^ term11 | term10 & term11;
                  int term29 = ~(term28 ^ term12 | term28 & term12);
                  int term30 = 318 * (term27 ^ term29 | term27 & term29);
                  int term31 = -KeyEvent.getDeadChar(0, 0);
                  Object[] decodedMethod;
                  decodeShuffledString((term22 & term30) + (term22 | term30), ((0x78 | -term31) << 1) - (0x78 ^ -term31), false,
                      "",
                      13 - Drawable.resolveOpacity(0, 0), decodedMethod = new Object[1]);
                  // The parser's method that takes an InputStream is invoked on the stream; its
                  // result is the parsed object whose property is compared.
                  parsedEntry = type.getMethod((String) decodedMethod[0], InputStream.class).invoke(parser, args);
                } catch (Throwable e2) {
                  Throwable cause = e2.getCause();
                  if (cause != null) {
                    throw cause;
                  }
                  throw e2;
                }
                parsed = parsedEntry;
                candidates = expected;
                // The count is computed but the inner loop uses the literal bound 2, which matches
                // the fixed size of the expected array.
                int candidateCount = expected.length;
                candidateIndex = 0;
              } catch (Throwable e2) {
                scanFailure = e2;
                break;
              }
              // Inner loop over the two candidates. A failure inside it breaks the whole entry
              // loop rather than just skipping the current entry.
              while (true) {
                try {
                  // When both candidates are exhausted the if is skipped, the entry index advances
                  // and break returns to the outer loop for the next entry.
                  if (candidateIndex < 2) {
                    Object candidate = candidates[candidateIndex];
                    Object property;
                    try {
                      char keyChar = (char) (android.os.Process.myPid() >> 22);
                      int term6 = 133 - ~-(-AndroidCharacter.getMirror('0')) - 1;
                      int term7 = ViewConfiguration.getTouchSlop() >> 8;
                      Object[] decodedClass;
                      decodeString(keyChar, term6, ((0x22 | term7) << 1) - (0x22 ^ term7), decodedClass = new Object[1]);
                      Class type = Class.forName((String) decodedClass[0]);
                      int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
                      int term8 = 23;
                      int term9 = mixSeed;
                      int term10 = absoluteGravity & ~-1 | ~0 & ~absoluteGravity;
                      int term11 = ~(term8 & ~0) & (term8 | 0xffffffff);
                      int term12 = ~(term10 ^ term11 | term10 & term11);
                      int term13 = ~(term9 & ~0) & (term9 | 0xffffffff) | absoluteGravity;
                      int term14 = term13 ^ term8 | term13 & term8;
                      int term15 = ~(term14 & ~0) & (term14 | 0xffffffff);
                      int term16 = ~(term9 & ~0) & (term9 | 0xffffffff) | term8;
                      int term17 = ~(term16 & ~0) & (term16 | 0xffffffff);
                      int term18 = absoluteGravity ^ term8 | absoluteGravity & term8;
                      int term19 = -android.os.Process.getGidForName("");
                      int term20 = -(ViewConfiguration.getKeyRepeatDelay() >> 16);
                      Object[] decodedMethod;
                      decodeShuffledString(221 * absoluteGravity - ~(-219 * term8) - 1
                          - ~(220 * (term12 ^ term15 | term12 & term15)) - 1
                          + -440 * (absoluteGravity ^ term17 | absoluteGravity & term17)
                          + 220 * (term18 ^ term9 | term18 & term9), (0x71 ^ -term19) + ((0x71 & -term19) << 1),
                          true,
                          "",
                          ((8 | term20) << 1) - (8 ^ term20), decodedMethod = new Object[1]);
                      // The compared property is read by a no-argument method on the parsed
                      // object; its name is decoded with the reverse flag set.
                      property = type.getMethod((String) decodedMethod[0], null).invoke(parsed, null);
                    } catch (Throwable e2) {
                      Throwable cause = e2.getCause();
                      if (cause != null) {
                        throw cause;
                      }
                      throw e2;
                    }
                    // Equality is tested with the candidate as receiver, so a null property yields
                    // false rather than throwing.
                    if (candidate.equals(property)) {
                      // Flips only the low bit of the seed, which is the same as seed ^ 1: seed 6
                      // gives 7 and seed 7 gives 6. This is the only path where slot 1 differs
                      // from slot 0.
                      int flippedSeed = seed & ~1 | 1 & ~seed;
                      Object[] result = new Object[4];
                      result[0] = new int[1];
                      result[1] = new int[1];
                      result[3] = new int[1];
                      Object[] resultRef = result;
                      ((int[]) result[0])[0] = seed;
                      ((int[]) resultRef[1])[0] = flippedSeed;
                      resultRef[2] = null;
                      int term7 = 1068303322;
                      int term8 = -981479380;
                      int term9 = resultSeed;
                      // Same mixing scheme as the other two exits, with different constants, so
                      // each of the three exits yields its own integer for the same seed.
                      int term10 = -520 * term7 + 522 * term8 + 521 * ~(~term7 | term8 | term9)
                          + -1042 * ~(~term8 | term7) + 521 * (~(~term8 | term7) | ~(~term7 | ~term9 | term8));
                      int intValue;
                      try {
                        Object[] args = new Object[3];
                        args[2] = term10;
                        // Mode 16 marks this match path to the static method; the other two exits
                        // pass 0.
                        args[1] = 16;
                        args[0] = token;
                        Object cached = ClassLookup.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                          target = cached;
                        } else {
                          // Resolves the same cached method as the other exits when it is not yet
                          // in the cache; only the arithmetic producing the lookup arguments
                          // differs.
                          Class type = (Class) ClassLookup.resolveClass((char) ExpandableListView.getPackedPositionType(0L),
                              1843 - (ViewConfiguration.getPressedStateDuration() >> 16),
                              20 - ExpandableListView.getPackedPositionGroup(0L));
                          byte first = (byte) methodNameTable[0];
                          byte second = (byte) first;
                          Object[] name;
                          decodeMethodName(first, second, (byte) second, name = new Object[1]);
                          Method method = type.getMethod((String) name[0], int.class, int.class,
                              int.class);
                          ClassLookup.methodCache.put(-92680163, method);
                          target = method;
                        }
                        intValue = (Integer) ((Method) target).invoke(null, args);
                      } catch (Throwable e2) {
                        // Unlike the other two exits, a failure here is unwrapped and thrown
                        // directly instead of going through break checkFailed, but the effect is
                        // the same.
                        Throwable cause = e2.getCause();
                        if (cause != null) {
                          throw cause;
                        }
                        throw e2;
                      }
                      ((int[]) resultRef[3])[0] = intValue;
                      return result;
                    }
                    // Increments the candidate index in two steps: candidateIndex - ~50 - 1 adds
                    // 50, and the next line adds -49 via ((a | b) << 1) - (a ^ b). Trace: 0
                    // becomes 50, then 1.
                    int step = candidateIndex - ~50 - 1;
                    candidateIndex = ((step | -49) << 1) - (step ^ -49);
                    continue;
                  }
                } catch (Throwable e2) {
                  scanFailure = e2;
                  break entryLoop;
                }
                // Reached only after both candidates failed to match this entry; break leaves the
                // inner loop and the outer loop reads the next entry.
                entryIndex++;
                break;
              }
            }
          }
          // Default exit taken when no entry matches or when the scan failed: slots 0 and 1 both
          // hold the seed unchanged.
          Object[] result = new Object[4];
          result[0] = new int[1];
          result[1] = new int[1];
          result[3] = new int[1];
          Object[] resultRef = result;
          ((int[]) result[0])[0] = seed;
          ((int[]) resultRef[1])[0] = seed;
          resultRef[2] = null;
          int term4 = 140422989;
          int term5 = -53599047;
          int term6 = resultSeed;
          int term7 = 55 * term4 + -107 * term5 + -108 * (~(~term4 | term5) | ~(~term6 | term5))
              + 54 * (~(~term4 | term6) | ~(~term5 | term4) | ~(~term6 | term4)) + 54 * (term6 | ~(~term5 | term4));
          int intValue;
          try {
            Object[] args = new Object[3];
            args[2] = term7;
            args[1] = 0;
            args[0] = token;
            Object cached = ClassLookup.methodCache.get(-92680163);
            Object target;
            if (cached != null) {
              target = cached;
            } else {
              Class type = (Class) ClassLookup.resolveClass((char) (48 - AndroidCharacter.getMirror('0')),
                  1843 + View.combineMeasuredStates(0, 0),
                  20 + (ViewConfiguration.getWindowTouchSlop() >> 8));
              byte first = (byte) methodNameTable[0];
              byte second = (byte) first;
              Object[] name;
              decodeMethodName(first, second, (byte) second, name = new Object[1]);
              Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
              ClassLookup.methodCache.put(-92680163, method);
              target = method;
            }
            intValue = (Integer) ((Method) target).invoke(null, args);
          } catch (Throwable e1) {
            failure = e1;
            break checkFailed;
          }
          ((int[]) resultRef[3])[0] = intValue;
          return result;
        }
        // Reached only from the two break checkFailed jumps; a wrapper from reflection is replaced
        // by its cause before rethrowing.
        Throwable cause = failure.getCause();
        if (cause != null) {
          throw cause;
        }
        throw failure;
      } catch (Throwable undeclared) {
        // rethrow lets any caught Throwable escape from a method that declares no checked
        // exceptions.
        throw rethrow(undeclared);
      }
    }

    /**
     * Sets the byte table and seed that decodeMethodName reads; the static initializer calls it
     * before the accessor counters are reset.
     */
    static void initMethodNameTable() {
      methodNameTable = new byte[]{};
      methodNameSeed = 85;
    }

    /**
     * Sets the byte table and seed that decodeHelperName reads; called first in the static
     * initializer.
     */
    static void initHelperNameTable() {
      helperNameTable = new byte[]{};
      helperNameSeed = 23;
    }

    /**
     * Builds 4 * length + 1 bytes. The first byte is 101 - 3 * start, and each later byte is the
     * previous one minus table[tableIndex], with tableIndex starting at 5 - 2 * index. Trace for
     * start 1, length 1, index 1: size 5, first byte 98, deltas read from table[3] through
     * table[6].
     */
    private static void decodeMethodName(short start, short length, byte index, Object[] out) {
      Object[] output = out;
      int value = 101 - 3 * start;
      int position = 0;
      byte[] table = methodNameTable;
      int tableIndex = 5 - 2 * index;
      int size = 4 * length;
      // The extra byte means a length of 0 still produces a one-byte string, written before the
      // table is ever read.
      size++;
      byte[] bytes = new byte[size];
      int previous = 0;
      int delta = 0;
      int emit;
      if (table == null) {
        previous = size;
        delta = tableIndex;
        emit = 0;
      } else {
        emit = 1;
      }
      // Alternates two steps: emit the current value and return once size bytes exist, otherwise
      // load the next delta and compute the next value.
      while (true) {
        if (emit != 0) {
          bytes[position++] = (byte) value;
          if (position == size) {
            // new String(bytes, 0) maps each byte to a char with high byte 0, so every byte gives
            // exactly one character.
            output[0] = new String(bytes, 0);
            return;
          }
          previous = value;
          delta = table[tableIndex];
          emit = 0;
          continue;
        }
        tableIndex++;
        value = previous + -delta;
        emit = 1;
      }
    }

    /**
     * Produces a string of length characters. For each position a key character is taken from
     * keyChars, converted to a long by one reflected helper, and mixed with the position, keySeed
     * and the key argument by another; the results are then cast to chars.
     */
    private static void decodeString(char key, int offset, int length, Object[] out) {
      try {
        Object[] output = out;
        int zero = 2 % 2;
        char keyChar = key;
        int start = offset;
        int count = length;
        // The cursor object carries the loop index by reference. It is passed twice to a reflected
        // two-argument helper, and this method never increments cursor.index itself, so the loops
        // depend on that helper advancing it.
        IntCursor cursor = new IntCursor();
        // One long per output character; each is filled in the default case and narrowed to a char
        // in case 1.
        long[] values = new long[count];
        cursor.index = 0;
        while (true) {
          Throwable failure;
          // Case 1 runs once every position is filled and converts the longs to chars; the default
          // case fills one position per pass.
          decode: switch (cursor.index < count ? 0 : 1) {
            case 1:
              {
                char[] chars = new char[values.length];
                cursor.index = 0;
                // decoderCounter and decoderState are stepped on each pass; the parity of the sum
                // picks between branches that differ only in a local that is never read.
                int next = decoderCounter + 103;
                decoderState = next % 128;
                switch (next % 2 != 0 ? 0 : 1) {
                  case 1:
                    {
                      int padding = 2 % 2;
                      break;
                    }
                  default:
                    {
                      int padding = 5 + 2;
                      break;
                    }
                }
                while (true) {
                  switch (cursor.index < count ? 86 : 64) {
                    case 64:
                      // Returns once the cursor again reaches count. Calls that fail earlier leave
                      // through break decode and the cause-unwrapping rethrow.
                      output[0] = new String(chars);
                      return;
                    default:
                      chars[cursor.index] = (char) (int) values[cursor.index];
                      try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        // Each reflected Method is cached under a fixed integer key after the
                        // first resolution; later calls skip resolveClass and name decoding.
                        Object cached = ClassLookup.methodCache.get(-1271829362);
                        Object target;
                        if (cached != null) {
                          target = cached;
                        } else {
                          char lookupKey = (char) View.MeasureSpec.getMode(0);
                          int lookupOffset = 1286 + View.MeasureSpec.getMode(0);
                          long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                              0);
                          Class type = (Class) ClassLookup.resolveClass(lookupKey, lookupOffset,
                              26 - (packedPositionForChild < 0L ? -1
                              : packedPositionForChild == 0L ? 0 : 1));
                          byte first = (byte) 0;
                          byte second = (byte) (first + 1);
                          Object[] name;
                          decodeHelperName(first, second, (byte) (second - 1), name = new Object[1]);
                          Method method = type.getMethod((String) name[0], Object.class,
                              Object.class);
                          ClassLookup.methodCache.put(-1271829362, method);
                          target = method;
                        }
                        ((Method) target).invoke(null, args);
                        continue;
                      } catch (Throwable e1) {
                        failure = e1;
                        break decode;
                      }
                  }
                }
              }
            default:
              {
                int next = decoderState + 53;
                decoderCounter = next % 128;
                // Parity chooses how the keyChars index is formed: start % cursor.index on even,
                // start + cursor.index on odd.
                if (next % 2 == 0) {
                  int index = cursor.index;
                  char source = keyChars[start % cursor.index];
                  long longValue;
                  try {
                    Object[] args = {(int) source};
                    Object cached = ClassLookup.methodCache.get(-1686882066);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      char lookupKey = (char) (47457 + (android.os.Process.myPid() >> 22));
                      float minVolume = AudioTrack.getMinVolume();
                      Class type = (Class) ClassLookup.resolveClass(lookupKey,
                          1149 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                          19 + Color.blue(0));
                      byte first = (byte) 0;
                      byte second = (byte) first;
                      Object[] name;
                      decodeHelperName(first, second, (byte) second, name = new Object[1]);
                      Method method = type.getMethod((String) name[0], int.class);
                      ClassLookup.methodCache.put(-1686882066, method);
                      target = method;
                    }
                    // The helper takes the key character as an int and must return a Long, or the
                    // cast fails and the failure path runs.
                    longValue = (Long) ((Method) target).invoke(null, args);
                  } catch (Throwable e1) {
                    failure = e1;
                    break;
                  }
                  long position = cursor.index;
                  long seedValue = keySeed;
                  long mixed;
                  try {
                    Object[] args = new Object[4];
                    // Argument order for the mixer is value, position, keySeed, then the key
                    // character as an int; getMethod matches the signature (long, long, long,
                    // int).
                    args[3] = (int) keyChar;
                    args[2] = seedValue;
                    args[1] = position;
                    args[0] = longValue;
                    Object cached = ClassLookup.methodCache.get(-489853958);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      Class type = (Class) ClassLookup.resolveClass((char) (58378
                          + TextUtils.lastIndexOf("", '0', 0, 0)),
                          1022 + TextUtils.indexOf("", '0', 0, 0),
                          18 - Drawable.resolveOpacity(0, 0));
                      byte first = (byte) 0;
                      byte second = (byte) (first + 2);
                      Object[] name;
                      decodeHelperName(first, second, (byte) (second - 2), name = new Object[1]);
                      Method method = type.getMethod((String) name[0], long.class, long.class,
                          long.class, int.class);
                      ClassLookup.methodCache.put(-489853958, method);
                      target = method;
                    }
                    mixed = (Long) ((Method) target).invoke(null, args);
                  } catch (Throwable e1) {
                    failure = e1;
                    break;
                  }
                  // Stored at the index captured before the call, so the advance below cannot
                  // shift where this value lands.
                  values[index] = mixed;
                  try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ClassLookup.methodCache.get(-1271829362);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      Class type = (Class) ClassLookup.resolveClass((char) View.getDefaultSize(0, 0),
                          1285 - TextUtils.indexOf("", '0', 0),
                          27 + (ViewConfiguration.getScrollBarSize() >> 8));
                      byte first = (byte) 0;
                      byte second = (byte) (first + 1);
                      Object[] name;
                      decodeHelperName(first, second, (byte) (second - 1), name = new Object[1]);
                      Method method = type.getMethod((String) name[0], Object.class, Object.class);
                      ClassLookup.methodCache.put(-1271829362, method);
                      target = method;
                    }
                    ((Method) target).invoke(null, args);
                  } catch (Throwable e1) {
                    failure = e1;
                    break;
                  }
                } else {
                  // Same three reflected steps as the even branch; only the keyChars index and the
                  // arithmetic behind the lookup arguments differ.
                  int index = cursor.index;
                  char source = keyChars[start + cursor.index];
                  long longValue;
                  try {
                    Object[] args = {(int) source};
                    Object cached = ClassLookup.methodCache.get(-1686882066);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      Class type = (Class) ClassLookup.resolveClass((char) (47457 + Color.blue(0)),
                          1150 + TextUtils.indexOf("", '0', 0),
                          19 - View.combineMeasuredStates(0, 0));
                      byte first = (byte) 0;
                      byte second = (byte) first;
                      Object[] name;
                      decodeHelperName(first, second, (byte) second, name = new Object[1]);
                      Method method = type.getMethod((String) name[0], int.class);
                      ClassLookup.methodCache.put(-1686882066, method);
                      target = method;
                    }
                    longValue = (Long) ((Method) target).invoke(null, args);
                  } catch (Throwable e1) {
                    failure = e1;
                    break;
                  }
                  long position = cursor.index;
                  long seedValue = keySeed;
                  long mixed;
                  try {
                    Object[] args = new Object[4];
                    args[3] = (int) keyChar;
                    args[2] = seedValue;
                    args[1] = position;
                    args[0] = longValue;
                    Object cached = ClassLookup.methodCache.get(-489853958);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      float complexToFloat = TypedValue.complexToFloat(0);
                      float pointLength = PointF.length(0.0F, 0.0F);
                      Class type = (Class) ClassLookup.resolveClass((char) (58377
                          - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                          1021 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                          18 + (android.os.Process.myTid() >> 22));
                      byte first = (byte) 0;
                      byte second = (byte) (first + 2);
                      Object[] name;
                      decodeHelperName(first, second, (byte) (second - 2), name = new Object[1]);
                      Method method = type.getMethod((String) name[0], long.class, long.class,
                          long.class, int.class);
                      ClassLookup.methodCache.put(-489853958, method);
                      target = method;
                    }
                    mixed = (Long) ((Method) target).invoke(null, args);
                  } catch (Throwable e1) {
                    failure = e1;
                    break;
                  }
                  values[index] = mixed;
                  try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ClassLookup.methodCache.get(-1271829362);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      Class type = (Class) ClassLookup.resolveClass((char) View.MeasureSpec.getMode(0),
                          1286 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                          26 - (byte) KeyEvent.getModifierMetaStateMask());
                      byte first = (byte) 0;
                      byte second = (byte) (first + 1);
                      Object[] name;
                      decodeHelperName(first, second, (byte) (second - 1), name = new Object[1]);
                      Method method = type.getMethod((String) name[0], Object.class, Object.class);
                      ClassLookup.methodCache.put(-1271829362, method);
                      target = method;
                    }
                    ((Method) target).invoke(null, args);
                  } catch (Throwable e1) {
                    failure = e1;
                    break;
                  }
                }
                int padding = 2 % 2;
                continue;
              }
          }
          // Every failure inside the loop ends here: the reflection wrapper's cause is thrown when
          // present, otherwise the failure itself.
          Throwable cause = failure.getCause();
          if (cause != null) {
            throw cause;
          }
          throw failure;
        }
      } catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    /**
     * Each output character starts as offset + source[i] and is then replaced by a reflected
     * helper given that character and charKey. Afterwards the result is rotated left by rotation
     * when positive and reversed when reverse is set.
     */
    private static void decodeShuffledString(int length, int offset, boolean reverse, String source, int rotation, Object[] out) {
      try {
        Object text = source;
        Object[] output = out;
        int zero = 2 % 2;
        int next = decoderState + 101;
        decoderCounter = next % 128;
        // Both parities convert a non-null source to a char array; a null source stays null.
        if (next % 2 == 0) {
          int present;
          try {
            ((Object) null).hashCode();
            present = text != null ? 1 : 0;
          } catch (Throwable e) {
            throw e;
          }
          switch (present) {
            case 1:
              text = ((String) text).toCharArray();
              break;
            default:
              break;
          }
        } else if (text != null) {
          text = ((String) text).toCharArray();
        }
        char[] chars = (char[]) text;
        int size = length;
        int shift = offset;
        boolean reversed = reverse;
        char[] sourceChars = chars;
        int rotate = rotation;
        // The block object carries the index and the current value by reference so the reflected
        // advance helper can update them between iterations.
        BlockState block = new BlockState();
        int count = size;
        char[] decoded = new char[count];
        block.index = 0;
        Throwable failure;
        decode: while (true) {
          if (block.index >= count) {
            // Left rotation: elements from rotate onward move to the front and the first rotate
            // elements go to the end. For count 5 and rotation 2, abcde becomes cdeab. A rotation
            // larger than count makes arraycopy throw.
            if (rotate > 0) {
              block.shift = rotate;
              char[] copy = new char[count];
              System.arraycopy(decoded, 0, copy, 0, count);
              System.arraycopy(copy, 0, decoded, count - block.shift, block.shift);
              System.arraycopy(copy, block.shift, decoded, 0, count - block.shift);
            }
            // Reversal runs after rotation, so with both set the output is the reverse of the
            // rotated text.
            switch (reversed ? 1 : 0) {
              case 0:
                break;
              default:
                {
                  char[] reversedChars = new char[count];
                  block.index = 0;
                  int step = decoderCounter + 5;
                  decoderState = step % 128;
                  switch (step % 2 != 0 ? 62 : 80) {
                    case 62:
                      {
                        int padding = 4 >> 2;
                        break;
                      }
                    default:
                      {
                        int padding = 2 % 2;
                        break;
                      }
                  }
                  while (block.index < count) {
                    // Reads from the mirrored position; the index again advances only through the
                    // reflected helper called next.
                    reversedChars[block.index] = decoded[count - block.index - 1];
                    try {
                      Object[] args = new Object[2];
                      args[1] = block;
                      args[0] = block;
                      Object cached = ClassLookup.methodCache.get(-1591734987);
                      Object target;
                      if (cached != null) {
                        target = cached;
                      } else {
                        char lookupKey = (char) (1202 + (ViewConfiguration.getLongPressTimeout() >> 16));
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Method method = ((Class) ClassLookup.resolveClass(lookupKey,
                            292 + (convertQuartSecToDecDegrees > 0.0 ? 1
                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                            48 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)))
                            .getMethod("", Object.class, Object.class);
                        ClassLookup.methodCache.put(-1591734987, method);
                        target = method;
                      }
                      ((Method) target).invoke(null, args);
                    } catch (Throwable e1) {
                      failure = e1;
                      break decode;
                    }
                    int loopStep = decoderState + 37;
                    decoderCounter = loopStep % 128;
                    switch (loopStep % 2 == 0 ? 1 : 0) {
                      case 0:
                        {
                          int padding = 2 % 2;
                          continue;
                        }
                      default:
                        {
                          int padding = 4 % 5;
                          continue;
                        }
                    }
                  }
                  // The reversed buffer replaces the decoded one, so the rotated but unreversed
                  // text is discarded.
                  decoded = reversedChars;
                  break;
                }
            }
            output[0] = new String(decoded);
            return;
          }
          block.value = sourceChars[block.index];
          // The shift is added before the helper call, so the helper receives the shifted
          // character, not the raw source character.
          decoded[block.index] = (char) (shift + block.value);
          char[] buffer = decoded;
          int index = block.index;
          char current = buffer[index];
          int key = charKey;
          char charValue;
          try {
            Object[] args = new Object[2];
            args[1] = key;
            args[0] = (int) current;
            Object cached = ClassLookup.methodCache.get(-1321112134);
            Object target;
            if (cached != null) {
              target = cached;
            } else {
              Method method = ((Class) ClassLookup.resolveClass((char) (-1 - ImageFormat.getBitsPerPixel(0)),
                  990 - View.resolveSizeAndState(0, 0, 0),
                  16 + (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                  .getMethod("", int.class, int.class);
              ClassLookup.methodCache.put(-1321112134, method);
              target = method;
            }
            // The helper takes (int, int) and must return a Character; its result overwrites the
            // shifted value at the same index.
            charValue = (Character) ((Method) target).invoke(null, args);
          } catch (Throwable e2) {
            failure = e2;
            break;
          }
          buffer[index] = charValue;
          try {
            Object[] args = new Object[2];
            args[1] = block;
            args[0] = block;
            Object cached = ClassLookup.methodCache.get(-1591734987);
            Object target;
            if (cached != null) {
              target = cached;
            } else {
              Method method = ((Class) ClassLookup.resolveClass((char) (1201 - TextUtils.lastIndexOf("", '0')),
                  292 + (ViewConfiguration.getPressedStateDuration() >> 16),
                  47 + KeyEvent.getDeadChar(0, 0))).getMethod("", Object.class, Object.class);
              ClassLookup.methodCache.put(-1591734987, method);
              target = method;
            }
            ((Method) target).invoke(null, args);
            // Success continues the loop; a failure is stored and break leads to the same
            // unwrapping rethrow as the other failures.
            continue;
          } catch (Throwable e2) {
            failure = e2;
          }
          break;
        }
        Throwable cause = failure.getCause();
        if (cause != null) {
          throw cause;
        }
        throw failure;
      } catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    /**
     * Builds 1 - 4 * start bytes. The first byte is value + 71, and each later byte is the
     * previous one minus table[tableIndex], with tableIndex starting at 3 * index + 4. With start
     * 0 the output holds exactly one byte and the table is not read.
     */
    private static void decodeHelperName(byte start, int value, byte index, Object[] out) {
      Object[] output = out;
      int size = 1 - 4 * start;
      int position = 0;
      byte[] table = helperNameTable;
      int tableIndex = 3 * index;
      tableIndex += 4;
      value += 71;
      byte[] bytes = new byte[size];
      // size now holds the last valid position, so the check below returns right after writing the
      // final byte.
      size--;
      int previous = 0;
      int delta = 0;
      int emit;
      if (table == null) {
        previous = tableIndex;
        delta = size;
        emit = 0;
      } else {
        emit = 1;
      }
      while (true) {
        if (emit != 0) {
          bytes[position] = (byte) value;
          if (position == size) {
            output[0] = new String(bytes, 0);
            return;
          }
          previous = value;
          position++;
          delta = table[tableIndex];
          emit = 0;
          continue;
        }
        tableIndex++;
        value = previous + -delta;
        emit = 1;
      }
    }

    /**
     * The unchecked cast to T is erased, so the Throwable is thrown as-is even when it is checked.
     * The RuntimeException return type lets callers write throw rethrow(x) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * Creates a script with no setup commands, so commandStates and commandPhases stay empty and
   * every complete response is returned by processScriptResult.
   */
  public SeosOfflineScript(SelectionResult selectionResult, boolean requireSecureMessaging, SecureChannel sessionCrypto) {
    this.selectionResult = selectionResult;
    this.requireSecureMessaging = requireSecureMessaging;
    this.sessionCrypto = sessionCrypto;
  }

  /**
   * Fluent and allowed only in CREATING; after generateScript or processScriptResult it throws
   * IllegalStateException.
   */
  public SeosOfflineScript addScriptCommand(Command command) {
    if (state != State.CREATING) {
      throw new IllegalStateException("The script has already been committed");
    }
    addSessionCommand(command);
    return this;
  }

  /**
   * One-shot. A second call or a call after processing throws, and the state becomes GENERATED
   * before any command is secured, so a failure part way still blocks a retry.
   */
  public List<ApduCommand> generateScript() {
    if (state == State.PROCESSED) {
      throw new IllegalStateException("Script has already been executed");
    }
    if (state == State.GENERATED) {
      throw new IllegalStateException("The script has already been generated");
    }
    state = State.GENERATED;
    List<ApduCommand> script = new ArrayList<>();
    for (ScriptCommand command : scriptCommands) {
      // A fresh context per command, built from that command's own captured channel, so commands
      // queued before authentication are not secured with it.
      List<ApduCommand> apdus = new ApduCommandResponseContext(command.sessionCrypto())
          .chainAndSecureCommand(command.command(), command.selectionResult(),
          command.isRequireSecureMessaging());
      if (LOGGER.isDebugEnabled()) {
        for (ApduCommand apdu : apdus) {
          apdu.toHexString();
        }
      }
      script.addAll(apdus);
    }
    // Reset once, after every command has been secured, so processScriptResult starts from this
    // channel object in its reset state rather than the state left by generation.
    if (sessionCrypto != null) {
      sessionCrypto.reset();
    }
    return script;
  }

  /**
   * Responses must follow the generated order. Each one is appended to the current command's
   * response; once it is complete it is either consumed as a setup response or added to the
   * returned list.
   */
  public List<CommandResult<byte[]>> processScriptResult(List<ApduCommand> apduCommands, List<ApduResult> apduResults)
      throws SessionException {
    // Set before argument validation, so even a call rejected for null results leaves the script
    // PROCESSED.
    state = State.PROCESSED;
    if (apduResults == null) {
      throw new IllegalArgumentException("apduResults must not be null");
    }
    List<CommandResult<byte[]>> results = new ArrayList<>();
    int index = 0;
    // The context is built from the script's current channel, which is null when no authentication
    // was queued.
    context = new ApduCommandResponseContext(sessionCrypto);
    for (ApduResult result : apduResults) {
      try {
        result.toHexString();
        PartialCommandResult partial;
        // apduCommands.get(index) pairs the response with its command; too few commands throws
        // IndexOutOfBoundsException, which is then handled like any RuntimeException below.
        if ((partial = context.appendAndDecryptResponse(apduCommands.get(index), result)).state()
            == PartialCommandResult.State.FULL) {
          Command command = commandStates.get(index);
          CommandResult commandResult = partial.result();
          // Commands without a setup entry at this index belong to the caller and are returned in
          // order.
          if (command == null) {
            results.add(commandResult);
          } else {
            handleInitCommand(command, apduCommands.get(index), commandResult);
          }
        }
        // A partial response means more data for the same command follows, so the index stays put.
        // Trace: FULL, PARTIAL, FULL ends at index 2, with both later responses paired with
        // command 1.
        if (partial.state() != PartialCommandResult.State.PARTIAL_RESPONSE) {
          index++;
        }
      } catch (InvalidCounterException e) {
        throw new AuthenticationCounterException(e.expectedCounter());
      } catch (RuntimeException e) {
        SessionException.Phase phase;
        // Errors during setup commands become SessionException with their phase; errors on caller
        // commands propagate unchanged.
        if ((phase = commandPhases.get(index)) != null) {
          throw new SessionException(phase, "Failed to process script results", e);
        }
        throw e;
      }
    }
    return results;
  }

  /**
   * Authentication needs the IFD randoms recovered from the APDU that was actually sent before the
   * response can be parsed into the real channel; other setup commands are parsed only for their
   * side effects and the result is dropped.
   */
  private void handleInitCommand(Command command, ApduCommand apduCommand, CommandResult<byte[]> result) {
    if (command instanceof PseudoRandomAuthentication) {
      ((PseudoRandomAuthentication) command).initIfdRandomsFromApduCommand(apduCommand);
      sessionCrypto = (SecureChannel) command.parseResponse(result.responseData());
      // Swapping the context here means every later response in the same loop is decrypted with
      // the channel just established.
      context = new ApduCommandResponseContext(sessionCrypto);
      return;
    }
    command.parseResponse(result.responseData());
  }

  /**
   * Returns null when no authentication was queued; otherwise the keys come from whichever channel
   * is current, so the result after processScriptResult reflects the card's response.
   */
  public SessionEstablishmentResult sessionKeys() {
    if (sessionCrypto != null) {
      return sessionCrypto.sessionEstablishmentResult();
    }
    return null;
  }

  /**
   * Returns the live map rather than a copy, so changes by the caller affect how
   * processScriptResult treats responses.
   */
  Map<Integer, Command> commandStates() {
    return commandStates;
  }

  /**
   * The index must equal the response position the command will occupy, since processScriptResult
   * looks up both maps by that position.
   */
  private void addSetupCommand(Command command, int index, SessionException.Phase phase) {
    scriptCommands.add(new ScriptCommand(command, selectionResult, sessionCrypto, requireSecureMessaging));
    commandStates.put(index, command);
    commandPhases.put(index, phase);
  }

  private void addSessionCommand(Command command) {
    // The KEK is applied once, when the command is queued, and only if a channel exists; commands
    // queued without authentication are left untouched.
    if (command instanceof KekProtected && sessionCrypto != null) {
      sessionCrypto.applyKek((KekProtected) command);
    }
    scriptCommands.add(new ScriptCommand(command, selectionResult, sessionCrypto, requireSecureMessaging));
  }

  /**
   * Maps the requested selection type to a privacy-protected select command; ADF and extended ADF
   * pass the primary and additional OIDs, while GDF needs only the privacy keyset.
   */
  private Command selectCommand(ScriptParameters parameters) {
    switch (parameters.getSelect().type()) {
      case ADF:
        return SelectionCommands.selectAdfWithPrivacy(parameters.getPrivacyKeyset(),
            parameters.getSelect().adfOid(), parameters.getSelect().additionalAdfOids());
      case EXTENDED_ADF:
        return SelectionCommands.extendedSelectAdfWithPrivacy(parameters.getPrivacyKeyset(),
            parameters.getSelect().adfOid(), parameters.getSelect().additionalAdfOids());
      case GDF:
        return SelectionCommands.selectGdfWithPrivacy(parameters.getPrivacyKeyset());
      // Any other selection type aborts construction with IllegalStateException before a single
      // command is queued.
      default:
        throw new IllegalStateException("Unknown selection type");
    }
  }
}
