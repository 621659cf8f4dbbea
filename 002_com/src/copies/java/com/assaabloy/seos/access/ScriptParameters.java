/*
 * Holds the validated, immutable inputs for generating an offline script: applet selection, a
 * privacy keyset, an optional authentication keyset with its counter, card algorithms, a
 * diversifier and a key-encryption key pair. The nested Builder collects these, derives the two
 * secure-messaging flags in build, and hands everything to the package-private constructor, which
 * rejects a missing privacy keyset or an absent or EMPTY Select. selectionResult checks the
 * algorithms and diversifier only when asked to combine them with the selection's ADF OID. The
 * static checkEnvironment here and resolveDeviceCheck in the Builder run chains of reflective
 * probes, file reads and platform queries, and each returns a four-slot record whose flags slot is
 * XORed with a bit pattern when a check fires. The last slot of that record holds a checksum from
 * a method resolved once and shared through ReflectionCache.methodCache, and the private decoders
 * build the names, paths and expected values those checks use.
 */
package com.assaabloy.seos.access;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.codec.support.DecodeState;
import com.codec.support.IndexHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Input parameters for script generation.
 */
public class ScriptParameters {


    /**
     * Character table read by decodeString. When it is non-null, every entry is passed through a
     * reflectively resolved int-to-Character method and the converted copy is indexed, so the
     * field itself stays as the static initialiser set it.
     */
    private static char[] decodedChars;
    /**
     * Sole argument to the reflectively resolved int method in decodeString; the Integer that
     * method returns is subtracted from every decoded character, so changing this value shifts
     * every string that decodeString produces.
     */
    private static int seedValue;
    /**
     * Read by decodeString only when checkFlagAlt is false: false selects decoding from the int
     * codes argument, true selects decoding from the text argument's characters.
     */
    private static boolean checkFlag;
    /**
     * When true, decodeString decodes the ISO-8859-1 bytes of its encoded argument and ignores the
     * codes and text arguments; the static initialiser sets it true, so that byte path is the one
     * taken.
     */
    private static boolean checkFlagAlt;
    private static int stateCounter;
    private static int stateIndex;
    /**
     * Step table for decodeMethodName: each byte read from it is added to the previous output byte
     * to give the next one, starting at index 4 plus twice the key seed.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    private static int guardToken;
    private static int guardIndex;
    /**
     * Step table for decodeMethodNameAlt, which subtracts each step instead of adding it, so the
     * same table bytes give different names in the two decoders.
     */
    private static byte[] keyBytesAlt;
    private static int keyOffsetAlt;

    static {
        initKeyBytesAlt();
        guardToken = 0;
        guardIndex = 1;
        initKeyBytes();
        stateCounter = 0;
        stateIndex = 1;
        decodedChars = new char[] {};
        seedValue = -834329829;
        checkFlag = true;
        checkFlagAlt = true;
    }

    /**
     * Builder default is true; it becomes false only after Builder.excludeSelectAppletCommand.
     */
    private final boolean selectApplet;
    /**
     * Set by Builder.build to true whenever requireSecureMessaging was given an explicit value
     * there, which disableSecureMessaging does by storing FALSE; false means the flag was left
     * undecided.
     */
    private final boolean secureMessagingDisabled;
    /**
     * When the Builder left secure messaging undecided this is true exactly when an authentication
     * keyset was supplied; after disableSecureMessaging it is false.
     */
    private final boolean requireSecureMessaging;
    private final boolean useTestVectors;

    /**
     * These three may be null after construction; selectionResult is where their absence is
     * reported, with an IllegalStateException.
     */
    private final Diversifier diversifier;
    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;

    /**
     * Guaranteed by the constructor to be non-null and not of type EMPTY.
     */
    private final Select select;

    /**
     * Guaranteed non-null by the constructor.
     */
    private final PrivacyKeyset privacyKeyset;
    /**
     * May be null. Builder.build derives requireSecureMessaging from its presence when no explicit
     * choice was made.
     */
    private final SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;
    /**
     * Supplied together with the authentication keyset through Builder.setAuthenticationKeyset; it
     * stays at the int default of 0 when that setter is never called.
     */
    private final int counter;
    /**
     * Null unless Builder.setStaticKeyEncryptionKey was called.
     */
    private final SymmetricKeyPair kekKeyPair;


    /**
     * Package-private; Builder.build calls it with already derived secure-messaging flags. It
     * validates in a fixed order (privacy keyset, then select presence, then select type) and
     * throws IllegalArgumentException, so an instance with a missing privacy keyset or unusable
     * selection is never created, while null algorithms and diversifier are accepted here.
     */
    ScriptParameters(boolean selectApplet, Diversifier diversifier,
                     EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm,
                     boolean secureMessagingDisabled, boolean requireSecureMessaging,
                     boolean useTestVectors, Select select,
                     PrivacyKeyset privacyKeyset,
                     SymmetricAuthenticationKeyset symmetricAuthenticationKeyset,
                     int counter, SymmetricKeyPair kekKeyPair)
    {
        // Checked first, so when both the privacy keyset and the select are missing the message
        // names the privacy credential.
        if (privacyKeyset == null) {
            throw new IllegalArgumentException("Privacy credential is required");
        }

        if (select == null) {
            throw new IllegalArgumentException("Select is required");
        }

        // The null check above must come first, because select.type() on a null select would throw
        // a NullPointerException instead of the intended IllegalArgumentException.
        if (select.type() == Select.Type.EMPTY) {
            throw new IllegalArgumentException("Select EMPTY not supported for offline scripts");
        }

        // Everything else is stored as given, without copying, so later changes inside the passed
        // objects are visible through the accessors.
        this.diversifier = diversifier;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        this.secureMessagingDisabled = secureMessagingDisabled;
        this.requireSecureMessaging = requireSecureMessaging;
        this.useTestVectors = useTestVectors;
        this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
        this.counter = counter;
        this.privacyKeyset = privacyKeyset;
        this.select = select;
        this.selectApplet = selectApplet;
        this.kekKeyPair = kekKeyPair;
    }

    /**
     * Validates lazily what the constructor does not: the diversifier, then the encryption
     * algorithm, then the hash algorithm, each raising IllegalStateException naming the first one
     * missing. A new SelectionResult is built on each call from the two algorithms, the ADF OID of
     * the stored Select and the diversifier.
     */
    SelectionResult selectionResult()
    {
        int i = 2 % 2;
        int i1 = stateIndex + 79;
        stateCounter = i1 % 128;
        if (i1 % 2 != 0) {
        }
        if (diversifier == null) {
            throw new IllegalStateException("Diversifier is required");
        }
        if (encryptionAlgorithm == null) {
            throw new IllegalStateException("Encryption algorithm is required");
        }
        if (hashAlgorithm == null) {
            throw new IllegalStateException("Hash algorithm is required");
        }

        // select is non-null here thanks to the constructor check, so adfOid() can be called
        // without a guard.
        SelectionResult result = new SelectionResult(
                encryptionAlgorithm,
                hashAlgorithm,
                select.adfOid(),
                diversifier);

        int i2 = stateIndex + 25;
        stateCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return result;
    }

    /**
     * True unless the Builder excluded the select-applet command.
     */
    boolean isSelectApplet()
    {
        int i = 2 % 2;
        int i1 = stateIndex + 111;
        stateCounter = i1 % 128;
        if (i1 % 2 != 0) {
        }

        int i2 = stateCounter + 101;
        stateIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return selectApplet;
    }

    /**
     * Derived in Builder.build; see the field for the rule.
     */
    boolean isRequireSecureMessaging()
    {
        int i = 2 % 2;
        int i1 = stateIndex + 99;
        stateCounter = i1 % 128;
        if (i1 % 2 != 0) {
        }

        int i2 = stateCounter + 7;
        stateIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return requireSecureMessaging;
    }

    /**
     * True whenever Builder.build saw an explicit secure-messaging choice.
     */
    boolean isSecureMessagingDisabled()
    {
        int i = 2 % 2;
        int i1 = stateCounter + 5;
        stateIndex = i1 % 128;
        if (i1 % 2 == 0) {
        }

        int i2 = stateIndex + 1;
        stateCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return secureMessagingDisabled;
    }

    /**
     * True only after Builder.enableTestVectors.
     */
    boolean isUseTestVectors()
    {
        int i = 2 % 2;
        int i1 = stateIndex + 13;
        stateCounter = i1 % 128;
        if (i1 % 2 != 0) {
        }

        int i2 = stateIndex + 85;
        stateCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return useTestVectors;
    }

    /**
     * Never null and never of type EMPTY, as enforced by the constructor.
     */
    Select getSelect()
    {
        int i = 2 % 2;
        int i1 = stateCounter + 99;
        stateIndex = i1 % 128;
        if (i1 % 2 == 0) {
        }

        int i2 = stateIndex + 69;
        stateCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return select;
    }

    /**
     * May be null when no authentication keyset was set on the Builder.
     */
    SymmetricAuthenticationKeyset getSymmetricAuthenticationKeyset()
    {
        int i = 2 % 2;
        int i1 = stateIndex + 111;
        stateCounter = i1 % 128;
        if (i1 % 2 != 0) {
        }

        int i2 = stateCounter + 109;
        stateIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return symmetricAuthenticationKeyset;
    }

    /**
     * Never null, as enforced by the constructor.
     */
    PrivacyKeyset getPrivacyKeyset()
    {
        int i = 2 % 2;
        int i1 = stateCounter + 93;
        stateIndex = i1 % 128;
        PrivacyKeyset privacyKeyset = this.privacyKeyset;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return privacyKeyset;
    }

    /**
     * The counter passed with the authentication keyset, or 0 when none was set.
     */
    int getCounter()
    {
        int i = 2 % 2;
        int i1 = stateIndex + 87;
        stateCounter = i1 % 128;
        int counter = this.counter;
        if (i1 % 2 != 0) {
            ((Object) null).hashCode();
        }

        int i2 = stateIndex + 103;
        stateCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return counter;
    }

    /**
     * Null unless the Builder was given both key-encryption keys.
     */
    public SymmetricKeyPair kekKeyPair() {
        int i = 2 % 2;
        int i1 = stateCounter + 15;
        stateIndex = i1 % 128;
        if (i1 % 2 == 0) {
        }

        int i2 = stateIndex + 113;
        stateCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return kekKeyPair;
    }

    // Result record: [0] input flags, [1] flags after the checks, [2] detail line or null, [3] checksum.
    public static Object[] checkEnvironment(int flags, int salt) {
        // Runs its checks in order and returns at the first one that changes the flags. First come
        // two reflective boolean probes (bit 1 when one returns true, bit 2 when a probe fails),
        // then a reflective long query mixed with the flags (0xA), then three one-line file
        // comparisons (0x14, with the first file's line as detail). When no check fires, the flags
        // come back unchanged. Each record gets a checksum from the cached reflective method,
        // called with salt, 16 when the flags changed or 0 when not, and a branch-specific mixed
        // value.
        try {
            // Independent copies of the input flags; the mixed checksum and comparison expressions
            // below read these copies, so flags itself is only used to fill the record slots and
            // to detect a change.
            int i2 = flags;
            int i3 = flags;
            int i4 = flags;
            int i5 = flags;
            int i6 = 2 % 2;
            int entryCounter = stateCounter;
            int i7 = ((entryCounter | 0x2f) << 1) - (entryCounter ^ 0x2f);
            stateIndex = i7 % 128;
            if (i7 % 2 == 0) {
            }
            int i8 = flags;
            Throwable failure;
            // Labelled blocks steer control without extra flags: a break to failed carries a
            // reflective failure to the rethrow at the end, resolved is left once the probe stage
            // has a record, and flagged is left when a probe returned true.
            failed: {
                Object[] result;
                resolved: {
                    flagged: {
                        try {
                            // Decodes the two probe method names up front, so a decode failure
                            // here is caught by the Exception handler of this stage and reported
                            // as bit 2.
                            String[] probeNames = new String[2];
                            Object[] firstName;
                            // Each offset is a constant plus a platform call result, and
                            // decodeString adds it to every encoded byte before indexing the
                            // character table.
                            decodeString(128 + ImageFormat.getBitsPerPixel(0), null, null,
                                    "",
                                    firstName = new Object[1]);
                            probeNames[0] = (String) firstName[0];
                            Object[] secondName;
                            decodeString(127 - ~-(-(ViewConfiguration.getKeyRepeatTimeout() >> 16)) - 1, null, null,
                                    "",
                                    secondName = new Object[1]);
                            probeNames[1] = (String) secondName[0];
                            int length = probeNames.length;
                            int probeIndex = 0;
                            // The switch picks the probe branch (16, the default label) while
                            // probeIndex is 0 or 1, and case 13 once both probes have returned
                            // false; case 13 breaks out of the switch and the break after it
                            // leaves the loop.
                            while (true) {
                                switch (probeIndex < 2 ? 16 : 13) {
                                    case 13: {
                                        // Both probes returned false: record the flags unchanged,
                                        // with 0 as the second checksum argument.
                                        result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        ((int[]) result[0])[0] = flags;
                                        ((int[]) result[1])[0] = flags;
                                        result[2] = null;
                                        // Mixes two fixed constants with the flags copy into the
                                        // third checksum argument; each outcome below uses its own
                                        // constant pair, so the checksum also depends on which
                                        // branch produced the record.
                                        int i10 = 414323217;
                                        int i11 = -327499275;
                                        int i12 = i2;
                                        int i13 = -244 * i10 + 246 * i11 + -245 * (~(~i11 | ~i12) | ~(~i11 | i10))
                                                + -245 * ~(~i11 | i12) + 245 * (i10 | ~(~i11 | i12));
                                        int checksum;
                                        try {
                                            // Argument order for the checksum method is salt, then
                                            // 16 or 0 depending on whether slot [1] differs from
                                            // the input flags, then the mixed value.
                                            Object[] args = new Object[3];
                                            args[2] = i13;
                                            args[1] = 0;
                                            args[0] = salt;
                                            // Every checksum site in this class and in Builder
                                            // shares this cache key, so whichever site misses
                                            // first resolves the Method and all later calls reuse
                                            // it without loading the class again.
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                // On a cache miss the class is loaded by
                                                // ReflectionCache.loadClass from a character and two
                                                // ints, each built from a constant and a platform
                                                // call result.
                                                Class cls = (Class) ReflectionCache.loadClass((char) (1 + ImageFormat.getBitsPerPixel(0)),
                                                        1842 - ExpandableListView.getPackedPositionChild(0L),
                                                        19 - TextUtils.lastIndexOf("", '0', 0, 0));
                                                byte start = (byte) 0;
                                                byte next = (byte) start;
                                                Object[] methodName;
                                                // With all three seeds zero, decodeMethodName reads
                                                // keyBytes from index 4 onward to build the method
                                                // name.
                                                decodeMethodName(start, next, (byte) next, methodName = new Object[1]);
                                                Method method = cls.getMethod((String) methodName[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            // The Method is static and invoked with a null
                                            // receiver; the Integer result is unboxed, so a null
                                            // return would end in a NullPointerException.
                                            checksum = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable t) {
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw t;
                                        }
                                        ((int[]) result[3])[0] = checksum;
                                        break;
                                    }
                                    default: {
                                        // Probe branch: decode a class name, call the probe method
                                        // named by probeNames[probeIndex] on it, and branch on the
                                        // Boolean result.
                                        String probeName = probeNames[probeIndex];
                                        // Builds the decode offset from a platform call result,
                                        // the constant 127 and the flags copy through nested
                                        // bitwise terms.
                                        int i10 = -View.MeasureSpec.makeMeasureSpec(0, 0);
                                        int i11 = 127;
                                        int i12 = i8;
                                        int i13 = -813 * i10;
                                        int i14 = -(408 * i11);
                                        int i15 = (i13 & -i14) + (i13 | -i14);
                                        int i16 = i11 & ~-1 | ~0 & ~i11;
                                        int i17 = i16 ^ i10 | i16 & i10;
                                        int i18 = i17 & ~-1 | ~0 & ~i17;
                                        int i19 = i10 ^ i12 | i10 & i12;
                                        int i20 = i19 & ~-1 | ~0 & ~i19;
                                        int i21 = -(-814 * (i18 ^ i20 | i18 & i20));
                                        int i22 = i11 & ~-1 | ~0 & ~i11;
                                        int i23 = i12 & ~-1 | ~0 & ~i12;
                                        int i24 = ~(i22 ^ i23 | i22 & i23);
                                        int i25 = ~(i10 & ~0) & (i10 | 0xffffffff);
                                        int i26 = i25 ^ i11 | i25 & i11;
                                        int i27 = ~(i26 & ~0) & (i26 | 0xffffffff);
                                        int i28 = i24 ^ i27 | i24 & i27;
                                        int i29 = ~(i10 ^ i12 | i10 & i12);
                                        int i30 = (i15 ^ -i21) + ((i15 & -i21) << 1) + 407 * (i28 ^ i29 | i28 & i29);
                                        int i31 = i10 & ~-1 | ~0 & ~i10 | i11;
                                        int i32 = ~(i10 & ~0) & (i10 | 0xffffffff);
                                        int i33 = i32 ^ i12 | i32 & i12;
                                        int i34 = i11 ^ i12 | i11 & i12;
                                        int i35 = 407 * (~(i31 & ~0) & (i31 | 0xffffffff)
                                                | ~(i33 & ~0) & (i33 | 0xffffffff) | (i34 & ~-1 | ~0 & ~i34));
                                        Object[] className;
                                        decodeString((i30 & i35) + (i30 | i35), null, null,
                                                "",
                                                className = new Object[1]);
                                        Class probeClass;
                                        // The probe method is looked up without parameters and
                                        // invoked with the Class as receiver, which is ignored for
                                        // a static method; a non-Boolean result throws
                                        // ClassCastException and a null result a
                                        // NullPointerException, both reported as bit 2.
                                        switch (((Boolean) (probeClass = Class.forName((String) className[0])).getMethod(probeName)
                                                .invoke(probeClass, (Object[]) null)).booleanValue() ? 0 : 1) {
                                            case 1: {
                                                // Advances to the next probe in two steps. With
                                                // probeIndex 0, ~-84 is 83, so i36 is 0 - 83 - 1 =
                                                // -84; XOR plus twice the AND of -84 and 85 equals
                                                // their sum, giving 1.
                                                int i36 = probeIndex - ~-84 - 1;
                                                probeIndex = (i36 ^ -(-85)) + ((i36 & -(-85)) << 1);
                                                continue;
                                            }
                                            default: {
                                                // ~(a & b) & (a | b) equals a ^ b, so this toggles
                                                // bit 1 of the flags. For example, flags 0x10 become
                                                // 0x11.
                                                int i36 = ~(flags & 1) & (flags | 1);
                                                result = new Object[4];
                                                result[0] = new int[1];
                                                result[1] = new int[1];
                                                result[3] = new int[1];
                                                ((int[]) result[0])[0] = flags;
                                                ((int[]) result[1])[0] = i36;
                                                result[2] = null;
                                                int i37 = 482841295;
                                                int i38 = -396017353;
                                                int i39 = i2;
                                                // Mixes a constant pair specific to a probe that
                                                // returned true into the third checksum argument.
                                                int i40 = -1529 * i37 + -764 * i38 + 765 * (~(~i37 | ~i38 | ~i39)
                                                        | ~(~i37 | i38 | i39) | ~(~i38 | i37 | i39))
                                                        + 1530 * (~(~i37 | ~i38) | ~(~i37 | ~i39))
                                                        + 765 * (~(~i37 | i39) | ~(~i38 | ~i39 | i37));
                                                int checksum;
                                                try {
                                                    Object[] args = new Object[3];
                                                    args[2] = i40;
                                                    args[1] = 16;
                                                    args[0] = salt;
                                                    Object cached = ReflectionCache.methodCache.get(-92680163);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        char first = (char) TextUtils.indexOf("", "", 0);
                                                        int i41 = 1844 + (byte) KeyEvent.getModifierMetaStateMask();
                                                        float minVolume = AudioTrack.getMinVolume();
                                                        Class cls = (Class) ReflectionCache.loadClass(first, i41,
                                                                20 - (minVolume > 0.0F ? 1
                                                                : minVolume == 0.0F ? 0 : -1));
                                                        byte start = (byte) 0;
                                                        byte next = (byte) start;
                                                        Object[] methodName;
                                                        decodeMethodName(start, next, (byte) next, methodName = new Object[1]);
                                                        Method method = cls.getMethod((String) methodName[0], int.class,
                                                                int.class, int.class);
                                                        ReflectionCache.methodCache.put(-92680163, method);
                                                        target = method;
                                                    }
                                                    checksum = (Integer) ((Method) target).invoke(null, args);
                                                } catch (Throwable t) {
                                                    Throwable cause = t.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw t;
                                                }
                                                ((int[]) result[3])[0] = checksum;
                                                // Leaves the flagged block, whose tail only updates
                                                // the shared counters before the common change
                                                // check, which returns this record.
                                                break flagged;
                                            }
                                        }
                                    }
                                }
                                // Reached only after case 13 breaks out of the switch; it ends the
                                // loop with the unchanged-flags record.
                                break;
                            }
                        } catch (Exception ex) {
                            // Toggles bit 2 instead of bit 1, so a probe that failed is told apart
                            // from one that answered true.
                            int i9 = ~(flags & 2) & (flags | 2);
                            result = new Object[4];
                            result[0] = new int[1];
                            result[1] = new int[1];
                            result[3] = new int[1];
                            ((int[]) result[0])[0] = flags;
                            ((int[]) result[1])[0] = i9;
                            result[2] = null;
                            int i10 = 506583327;
                            int i11 = -419759385;
                            int i12 = i2;
                            int i13 = -494 * i10 + -494 * i11 + -495 * ~(i10 | i11) + 495 * (i10 | ~i12)
                                    + 495 * (~(~i10 | ~i11) | ~(~i12 | i10));
                            int checksum;
                            try {
                                Object[] args = new Object[3];
                                args[2] = i13;
                                args[1] = 16;
                                args[0] = salt;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char first = (char) Color.green(0);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class cls = (Class) ReflectionCache.loadClass(first,
                                            1842 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            19 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                                    byte start = (byte) 0;
                                    byte next = (byte) start;
                                    Object[] methodName;
                                    decodeMethodName(start, next, (byte) next, methodName = new Object[1]);
                                    Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                checksum = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                // A failure inside the catch handler's own checksum call cannot be
                                // turned into another record, so it goes to the common rethrow.
                                failure = t;
                                break failed;
                            }
                            ((int[]) result[3])[0] = checksum;
                            break resolved;
                        }
                        // Normal exit after both probes answered false.
                        int i9 = 2 % 2;
                        break resolved;
                    }
                    int flaggedCounter = stateCounter;
                    int i9 = -79;
                    int i10 = (flaggedCounter & -i9) + (flaggedCounter | -i9);
                    stateIndex = i10 % 128;
                    if (i10 % 2 == 0) {
                        int i11 = (2 & -3) + (2 | -3);
                    } else {
                        int i11 = 2 % 2;
                    }
                }
                // A record whose flags slot differs from the input ends the method here; an
                // unchanged record lets the next stage run.
                Object[] checked = result;
                if (flags != ((int[]) checked[1])[0]) {
                    return checked;
                }
                long probeValue;
                try {
                    // Second stage: a static no-argument method returning Long, resolved once
                    // under its own cache key, supplies the value that decides whether bits 0xA
                    // are toggled.
                    Object cached = ReflectionCache.methodCache.get(1080681465);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class cls = (Class) ReflectionCache.loadClass((char) TextUtils.getCapsMode("", 0, 0),
                                2002 + TextUtils.lastIndexOf("", '0'), 20 - KeyEvent.getDeadChar(0, 0));
                        byte start = (byte) 0;
                        byte next = (byte) (start + 1);
                        Object[] methodName;
                        decodeMethodName(start, next, (byte) (next - 1), methodName = new Object[1]);
                        Method method = cls.getMethod((String) methodName[0], (Class[]) null);
                        ReflectionCache.methodCache.put(1080681465, method);
                        target = method;
                    }
                    // The Long is unboxed, so a null return raises a NullPointerException that is
                    // reported as a failure.
                    probeValue = (Long) ((Method) target).invoke(null, (Object[]) null);
                } catch (Throwable t) {
                    failure = t;
                    break failed;
                }
                // Mixes the returned long with constants and the flags copies. i13 takes bits from
                // the upper half of the 64-bit result, masked by a flags-dependent term, and i20
                // ANDs the lower half with a second flags-dependent term.
                long l = -1903606419;
                long l1 = probeValue;
                int i9 = i3;
                int i10 = i4;
                int i11 = 928500377 * 494690721;
                int i12 = -928500377 * -227141017;
                long l2;
                int i13 = (int) ((l2 = 758 * l + -756 * l1 + -757 * (l | (long) i9 ^ -1)
                        + 1514 * ((l1 ^ -1 | l | i9) ^ -1) + 757
                        * ((l ^ -1 | l1 ^ -1) ^ -1 | (l1 ^ -1 | (long) i9 ^ -1) ^ -1 | (l | l1 | i9) ^ -1)
                        + 1931321952) >> 32) & -1975 * i11 + 989 * i12 + 988 * (i10 | ~(~i11 | i12))
                        + -1976 * (~(~i12 | i11) | ~(~i10 | i11))
                        + 988 * (~(~i11 | i12) | ~(~i12 | i10) | ~(~i10 | i12));
                int i14 = (int) l2;
                int i15 = i4;
                int i16 = 1680134629 * 1663199478;
                int i17 = -1680134629 * -1449084603;
                int i18 = -391 * i16 + -195 * i17 + -196 * (~(~i17 | i16) | ~(i17 | i15))
                        + 392 * (i16 | i17) + 196 * (~(~i16 | ~i17) | ~(i17 | i15));
                int i19 = i14 ^ ~i18;
                int i20 = i14 & i18;
                Object[] second;
                // (a ^ b) | (a & b) equals a | b, so the branch is taken exactly when the OR of
                // the two halves is 1.
                if ((i13 ^ i20 | i13 & i20) == 1) {
                    int i21 = stateCounter - ~17 - 1;
                    stateIndex = i21 % 128;
                    if (i21 % 2 == 0) {
                    }
                    // Toggles bits 0x2 and 0x8. For example, flags 0x10 become 0x1A, and the
                    // change check below returns the record.
                    int i22 = ~(flags & 0xa) & (flags | 0xa);
                    second = new Object[4];
                    second[0] = new int[1];
                    second[1] = new int[1];
                    second[3] = new int[1];
                    ((int[]) second[0])[0] = flags;
                    ((int[]) second[1])[0] = i22;
                    second[2] = null;
                    int i23 = 1053414264;
                    int i24 = -966590322;
                    int i25 = i2;
                    int i26 = -574 * i23 + -574 * i24 + 1150 * (~(~i23 | ~i25) | ~(~i24 | i25))
                            + -575 * (~(~i24 | i25) | ~(~i25 | i24)) + 575 * (~(~i23 | i25) | ~(~i25 | i23));
                    int checksum;
                    try {
                        Object[] args = new Object[3];
                        args[2] = i26;
                        args[1] = 16;
                        args[0] = salt;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class cls = (Class) ReflectionCache.loadClass((char) View.getDefaultSize(0, 0),
                                    1843 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                    20 - View.resolveSizeAndState(0, 0, 0));
                            byte start = (byte) 0;
                            byte next = (byte) start;
                            Object[] methodName;
                            decodeMethodName(start, next, (byte) next, methodName = new Object[1]);
                            Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        checksum = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    ((int[]) second[3])[0] = checksum;
                    int i27 = 2 % 2;
                } else {
                    // The query did not trigger; keep the flags unchanged and continue to the file
                    // checks.
                    second = new Object[4];
                    second[0] = new int[1];
                    second[1] = new int[1];
                    second[3] = new int[1];
                    ((int[]) second[0])[0] = flags;
                    ((int[]) second[1])[0] = flags;
                    second[2] = null;
                    int i21 = 408111301;
                    int i22 = -321287359;
                    int i23 = i2;
                    int i24 = 758 * i21 + -756 * i22 + -757 * (i21 | ~i23) + 1514 * ~(~i22 | i21 | i23)
                            + 757 * (~(~i21 | ~i22) | ~(~i22 | ~i23) | ~(i21 | i22 | i23));
                    int checksum;
                    try {
                        Object[] args = new Object[3];
                        args[2] = i24;
                        args[1] = 0;
                        args[0] = salt;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char first = (char) ExpandableListView.getPackedPositionGroup(0L);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class cls = (Class) ReflectionCache.loadClass(first,
                                    1843 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    19 - (byte) KeyEvent.getModifierMetaStateMask());
                            byte start = (byte) 0;
                            byte next = (byte) start;
                            Object[] methodName;
                            decodeMethodName(start, next, (byte) next, methodName = new Object[1]);
                            Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        checksum = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    ((int[]) second[3])[0] = checksum;
                }
                // Same change check as after the probe stage; only the 0xA record leaves here.
                Object[] secondChecked = second;
                if (flags != ((int[]) secondChecked[1])[0]) {
                    int secondCounter = stateCounter;
                    int i21 = (secondCounter ^ 0x1b) + ((secondCounter & 0x1b) << 1);
                    stateIndex = i21 % 128;
                    if (i21 % 2 == 0) {
                    }
                    return secondChecked;
                }

                // First file check: keeps the line when it differs from the expected text.
                String fileLine;
                // lineRead is left with fileLine already assigned, lineFailed with fileLine still
                // to be set to null, and notReadable when the file cannot be read at all.
                lineRead: {
                    lineFailed: {
                        Exception readError;
                        notReadable: {
                            Reader reader;
                            BufferedReader bufferedReader;
                            String firstLine;
                            int lineState;
                            try {
                                Object[] pathOut;
                                // Decodes the path of the first file; the constant and platform
                                // call result form the byte offset, as in the other decode calls.
                                decodeString(127 - ~TextUtils.getOffsetAfter("", 0) - 1, null, null,
                                        "",
                                        pathOut = new Object[1]);
                                File file;
                                // canRead returns false for a missing file as well as for one
                                // without read permission; both end with no line.
                                if (!(file = new File((String) pathOut[0])).canRead()) {
                                    break notReadable;
                                }
                                // From here both readers are closed on every path: by the inner
                                // handler on a failure, by the 67 branch, or by the equal-line
                                // branch.
                                reader = new FileReader(file);
                                bufferedReader = new BufferedReader(reader);
                                try {
                                    // readLine returns null for an empty file, and calling equals
                                    // on that null throws a NullPointerException, which ends in
                                    // the inner handler and leaves no line.
                                    String contents = firstLine = bufferedReader.readLine();
                                    int i22 = -(ViewConfiguration.getFadingEdgeLength() >> 16);
                                    int i23 = 127;
                                    int i24 = i8;
                                    int i25 = -381 * i22 + 192 * i23;
                                    int i26 = -191 * (i22 & ~-1 | ~0 & ~i22);
                                    int i27 = ~(i23 ^ i24 | i23 & i24);
                                    int i28 = i22 & ~-1 | ~0 & ~i22;
                                    int i29 = i28 ^ i23 | i28 & i23;
                                    int i30 = ~i24;
                                    int i31 = i30 ^ i23 | i30 & i23;
                                    Object[] expectedOut;
                                    decodeString(((i25 | i26) << 1) - (i25 ^ i26)
                                            + 191 * (i22 ^ i27 | i22 & i27) + 191 * (i29
                                            & ~-1 | ~0 & ~i29 | (i31 & ~-1 | ~0 & ~i31)),
                                            null, null, "",
                                            expectedOut = new Object[1]);
                                    // 67 marks a first line that differs from the decoded expected
                                    // text and 90 one that equals it.
                                    lineState = !contents.equals((String) expectedOut[0]) ? 67 : 90;
                                } catch (Throwable t) {
                                    // Closes both readers and rethrows, so the outer Exception
                                    // handler still sees the failure and the check yields no line.
                                    reader.close();
                                    bufferedReader.close();
                                    throw t;
                                }
                            } catch (Exception ex) {
                                readError = ex;
                                break lineFailed;
                            }
                            if (lineState == 67) {
                                int i22 = i5;
                                int i23 = 485786389 * 2032999586;
                                int i24 = -485786389 * -524633319;
                                int i25 = -496 * i23;
                                int i26 = -(-496 * i24);
                                int i27 = ~(i23 & ~0) & (i23 | 0xffffffff);
                                int i28 = ~(i24 & ~0) & (i24 | 0xffffffff);
                                int i29 = i27 ^ i28 | i27 & i28;
                                int i30 = ~(i23 & ~0) & (i23 | 0xffffffff);
                                int i31 = ~(i24 & ~0) & (i24 | 0xffffffff);
                                int i32 = i30 ^ i31 | i30 & i31;
                                int i33 = i32 ^ i22 | i32 & i22;
                                int i34 = i33 & ~-1 | ~0 & ~i33;
                                int i35 = i24 & ~-1 | ~0 & ~i24;
                                int i36 = i22 & ~-1 | ~0 & ~i22;
                                int i37 = i35 ^ i36 | i35 & i36;
                                int i38 = i37 ^ i23 | i37 & i23;
                                int i39 = i38 & ~-1 | ~0 & ~i38;
                                int i40 = ~(i23 & ~0) & (i23 | 0xffffffff);
                                int i41 = ~(i22 & ~0) & (i22 | 0xffffffff);
                                int i42 = i40 ^ i41 | i40 & i41;
                                int i43 = ~(i23 & ~0) & (i23 | 0xffffffff);
                                int i44 = i43 ^ i24 | i43 & i24;
                                int i45 = ~(i24 & ~0) & (i24 | 0xffffffff) | i23;
                                int i46 = i45 ^ i22 | i45 & i22;
                                int i47 = ((i25 | -i26) << 1) - (i25 ^ -i26) - ~-(-(497
                                        * (~(i29 & ~0) & (i29 | 0xffffffff)))) - 1
                                        + 497 * (i34 ^ i39 | i34 & i39) + 497 * (~(i42
                                        & ~0) & (i42 | 0xffffffff)
                                        | ~(i44 & ~0) & (i44 | 0xffffffff)
                                        | (i46 & ~-1 | ~0 & ~i46));
                                int i48 = i5;
                                int i49 = -316449411 * -381314900;
                                int i50 = 316449411 * -1524523738;
                                int i51 = -159 * i49 - ~(-159 * i50) - 1;
                                int i52 = ~(i49 & ~0) & (i49 | 0xffffffff);
                                int i53 = 160 * (i50 ^ i52 | i50 & i52);
                                int i54 = (i51 & i53) + (i51 | i53);
                                int i55 = ~(~(i48 & ~0) & (i48 | 0xffffffff) | i49);
                                int i56 = i49 ^ i50 | i49 & i50;
                                int i57 = i56 & ~-1 | ~0 & ~i56;
                                int i58 = -160 * (i55 ^ i57 | i55 & i57);
                                int i59 = ~(i50 & ~0) & (i50 | 0xffffffff)
                                        | (i48 & ~-1 | ~0 & ~i48);
                                int i60 = ~(i59 & ~0) & (i59 | 0xffffffff);
                                // Differing line: close the readers and keep the line for the
                                // detail slot; a failure while closing discards it.
                                try {
                                    reader.close();
                                    bufferedReader.close();
                                    fileLine = firstLine;
                                } catch (Exception ex) {
                                    readError = ex;
                                    break lineFailed;
                                }
                                int i61 = 2 % 2;
                                break lineRead;
                            }
                            // Equal line: close the readers, then fall through to the null result,
                            // so a matching first line is not kept.
                            try {
                                reader.close();
                                bufferedReader.close();
                            } catch (Exception ex) {
                                readError = ex;
                            }
                            break lineFailed;
                        }
                        // Reached when the file is not readable; it sets no line.
                        int i21 = stateCounter + 23;
                        stateIndex = i21 % 128;
                        if (i21 % 2 == 0) {
                        }
                        try {
                            fileLine = null;
                            break lineRead;
                        } catch (Exception ex) {
                            readError = ex;
                        }
                    }
                    // Any read or close failure also leaves no line, so line is null unless the
                    // file was readable, its first line was read and it differed.
                    fileLine = null;
                }
                String line = fileLine;

                // Second file check: the line must match the expected text.
                boolean secondMatches;
                // secondDone is left with secondMatches set from the comparison or an exception;
                // secondRead is left only after a successful comparison.
                secondDone: {
                    secondRead: {
                        try {
                            int alpha = Color.alpha(0);
                            int i21 = 127;
                            int i22 = i8;
                            int i23 = 491 * alpha;
                            int i24 = -489 * i21;
                            int i25 = ~alpha;
                            int i26 = ~(i21 & ~0) & (i21 | 0xffffffff);
                            int i27 = i25 ^ i26 | i25 & i26;
                            int i28 = i22 & ~-1 | ~0 & ~i22;
                            int i29 = ~(i21 & ~0) & (i21 | 0xffffffff);
                            int i30 = i29 ^ alpha | i29 & alpha;
                            int i31 = i21 & ~-1 | ~0 & ~i21;
                            int i32 = i31 ^ i22 | i31 & i22;
                            int i33 = (i23 ^ i24) + ((i23 & i24) << 1)
                                    - ~(-490 * (i27 ^ i28 | i27 & i28)) - 1 - ~(490 * (~(i30
                                    & ~0) & (i30 | 0xffffffff) | (i32 & ~-1 | ~0 & ~i32))) - 1;
                            int i34 = 490 * (~(alpha & ~0) & (alpha | 0xffffffff));
                            Object[] pathOut;
                            decodeString((i33 ^ i34) + ((i33 & i34) << 1), null, null,
                                    "",
                                    pathOut = new Object[1]);
                            File file = new File((String) pathOut[0]);
                            // The readers are closed in a finally block, so they are released
                            // whether the comparison succeeds or throws.
                            if (file.canRead()) {
                                Reader reader = new FileReader(file);
                                BufferedReader bufferedReader = new BufferedReader(reader);
                                boolean equals;
                                try {
                                    String contents = bufferedReader.readLine();
                                    int i35 = -TextUtils.lastIndexOf("", '0');
                                    int i36 = 126;
                                    int i37 = i8;
                                    int i38 = -380 * i35;
                                    int i39 = -(382 * i36);
                                    int i40 = (i38 & -i39) + (i38 | -i39)
                                            + -381 * (i36 ^ i37 | i36 & i37 | ~i35);
                                    int i41 = ~(~(i35 & ~0) & (i35 | 0xffffffff)
                                            | ~(i36 & ~0) & (i36 | 0xffffffff));
                                    int i42 = ~(i37 & ~0) & (i37 | 0xffffffff);
                                    int i43 = ~(i42 ^ i36 | i42 & i36);
                                    int i44 = i41 ^ i43 | i41 & i43;
                                    int i45 = i35 ^ i36 | i35 & i36;
                                    int i46 = i45 & ~-1 | ~0 & ~i45;
                                    int i47 = 381 * (i44 ^ i46 | i44 & i46);
                                    int i48 = i35 & ~-1 | ~0 & ~i35;
                                    int i49 = i48 ^ i36 | i48 & i36;
                                    Object[] expectedOut;
                                    decodeString(((i40 | i47) << 1) - (i40 ^ i47)
                                            + 381 * (i49 & ~-1 | ~0 & ~i49), null, null,
                                            "", expectedOut = new Object[1]);
                                    // As in the first check, an empty file gives a null line and a
                                    // NullPointerException, which the handler below turns into
                                    // false.
                                    equals = contents.equals((String) expectedOut[0]);
                                } finally {
                                    reader.close();
                                    bufferedReader.close();
                                }
                                secondMatches = equals;
                                break secondRead;
                            }
                        } catch (Exception ex) {
                            // Any failure while decoding, opening or reading counts as no match.
                            secondMatches = false;
                            break secondDone;
                        }
                        int currentIndex = stateIndex;
                        int i21 = (currentIndex & 0x31) + (currentIndex | 0x31);
                        stateCounter = i21 % 128;
                        secondMatches = i21 % 2 != 0;
                        int i22 = 2 % 2;
                        break secondDone;
                    }
                    int currentIndex = stateIndex;
                    int i21 = -51;
                    int i22 = ((currentIndex | -i21) << 1) - (currentIndex ^ -i21);
                    stateCounter = i22 % 128;
                    if (i22 % 2 != 0) {
                    }
                    int i23 = 2 % 2;
                }

                // The third file is read only when the second file's line matched.
                if (secondMatches) {
                    // Third file check: the line must match the expected text.
                    boolean thirdMatches;
                    thirdDone: {
                        thirdMissing: {
                            try {
                                Object[] pathOut;
                                decodeString(127 - ~-View.combineMeasuredStates(0, 0) - 1, null, null,
                                        "",
                                        pathOut = new Object[1]);
                                File file;
                                // A missing or unreadable third file counts as no match and skips
                                // the read.
                                if (!(file = new File((String) pathOut[0])).canRead()) {
                                    break thirdMissing;
                                }
                                Reader reader = new FileReader(file);
                                BufferedReader bufferedReader = new BufferedReader(reader);
                                boolean equals;
                                try {
                                    String contents = bufferedReader.readLine();
                                    int i21 = -TextUtils.indexOf("", "", 0, 0);
                                    int i22 = 127;
                                    int i23 = i8;
                                    int i24 = -51 * i21;
                                    int i25 = -(53 * i22);
                                    int i26 = i23 & ~-1 | ~0 & ~i23 | i21;
                                    int i27 = i26 ^ i22 | i26 & i22;
                                    int i28 = i22 & ~-1 | ~0 & ~i22 | (i23 & ~-1 | ~0 & ~i23);
                                    int i29 = ~(i28 & ~0) & (i28 | 0xffffffff);
                                    int i30 = i22 & ~-1 | ~0 & ~i22;
                                    int i31 = i30 ^ i21 | i30 & i21;
                                    int i32 = i31 & ~-1 | ~0 & ~i31;
                                    int i33 = i29 ^ i32 | i29 & i32;
                                    int i34 = ~(~(i23 & ~0) & (i23 | 0xffffffff) | i21);
                                    int i35 = ~i21;
                                    int i36 = ~(i23 & ~0) & (i23 | 0xffffffff);
                                    int i37 = i35 ^ i36 | i35 & i36;
                                    int i38 = i37 & ~-1 | ~0 & ~i37;
                                    int i39 = i21 & ~-1 | ~0 & ~i21;
                                    int i40 = i39 ^ i22 | i39 & i22;
                                    int i41 = ~(i40 & ~0) & (i40 | 0xffffffff);
                                    Object[] expectedOut;
                                    decodeString((i24 ^ -i25) + ((i24 & -i25) << 1)
                                            + 52 * (~(i27 & ~0) & (i27 | 0xffffffff))
                                            + -52 * (i33 ^ i34 | i33 & i34)
                                            + 52 * (i38 ^ i41 | i38 & i41), null, null,
                                            "", expectedOut = new Object[1]);
                                    // A file whose first line is absent throws here and yields
                                    // false through the handler.
                                    equals = contents.equals((String) expectedOut[0]);
                                } finally {
                                    reader.close();
                                    bufferedReader.close();
                                }
                                thirdMatches = equals;
                            } catch (Exception ex) {
                                thirdMatches = false;
                                break thirdDone;
                            }
                            int i21 = 2 % 2;
                            break thirdDone;
                        }
                        thirdMatches = false;
                        int i21 = 2 % 2;
                    }
                    // Fires only when the second and third files match and the first file's line
                    // differed from its expected text, so the differing line serves as the detail.
                    if (thirdMatches && line != null) {
                        int currentIndex = stateIndex;
                        int i21 = (currentIndex ^ 0x23) + ((currentIndex & 0x23) << 1);
                        stateCounter = i21 % 128;
                        if (i21 % 2 != 0) {
                        }
                        // Toggles bits 0x4 and 0x10. For example, flags 0x01 become 0x15.
                        int i22 = ~(flags & 0x14) & (flags | 0x14);
                        Object[] detected = new Object[4];
                        detected[0] = new int[1];
                        detected[1] = new int[1];
                        detected[3] = new int[1];
                        String detail = line;
                        ((int[]) detected[0])[0] = flags;
                        ((int[]) detected[1])[0] = i22;
                        // This record is the only one in the method with a non-null detail slot;
                        // it holds the first file's line.
                        detected[2] = detail;
                        int i23 = 521477435;
                        int i24 = -434653493;
                        int i25 = i2;
                        int i26 = -964 + -963 * i23 + 965 * i24
                                + -964 * (~i23 | ~(~i24 | i25))
                                + -964 * (~(~i24 | ~i25) | ~(~i24 | i23));
                        int checksum;
                        try {
                            Object[] args = new Object[3];
                            args[2] = i26;
                            args[1] = 16;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class cls = (Class) ReflectionCache.loadClass((char) (-1
                                        + (scrollFriction > 0.0F ? 1
                                        : scrollFriction == 0.0F ? 0 : -1)),
                                        1844 + TextUtils.indexOf("", '0', 0),
                                        20 + TextUtils.getTrimmedLength(""));
                                byte start = (byte) 0;
                                byte next = (byte) start;
                                Object[] methodName;
                                decodeMethodName(start, next, (byte) next, methodName = new Object[1]);
                                Method method = cls.getMethod((String) methodName[0],
                                        int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            checksum = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) detected[3])[0] = checksum;
                        return detected;
                    }
                }

                // Every stage ran without changing the flags: return them unchanged with 0 as the
                // second checksum argument.
                Object[] unflagged = new Object[4];
                unflagged[0] = new int[1];
                unflagged[1] = new int[1];
                unflagged[3] = new int[1];
                ((int[]) unflagged[0])[0] = flags;
                ((int[]) unflagged[1])[0] = flags;
                unflagged[2] = null;
                int i21 = 131117415;
                int i22 = -44293473;
                int i23 = i2;
                int i24 = 51 * i21 + -49 * i22 + -50 * (i21 | i23)
                        + 50 * (~(~i21 | ~i22 | i23) | ~(~i22 | ~i23 | i21))
                        + 50 * (~(~i22 | ~i23) | ~(~i22 | i21) | ~(~i23 | i21));
                int checksum;
                try {
                    Object[] args = new Object[3];
                    args[2] = i24;
                    args[1] = 0;
                    args[0] = salt;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class cls = (Class) ReflectionCache.loadClass((char) (1 + ImageFormat.getBitsPerPixel(0)),
                                1842 - TextUtils.lastIndexOf("", '0', 0),
                                20 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                        byte start = (byte) 0;
                        byte next = (byte) start;
                        Object[] methodName;
                        decodeMethodName(start, next, (byte) next, methodName = new Object[1]);
                        Method method = cls.getMethod((String) methodName[0], int.class, int.class,
                                int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        target = method;
                    }
                    checksum = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break failed;
                }
                ((int[]) unflagged[3])[0] = checksum;
                int exitCounter = stateCounter;
                int i25 = -9;
                int i26 = ((exitCounter | -i25) << 1) - (exitCounter ^ -i25);
                stateIndex = i26 % 128;
                if (i26 % 2 == 0) {
                    ((Object) null).hashCode();
                    return unflagged;
                }
                return unflagged;
            }
            // Failures from reflective calls arrive here. When the throwable has a cause, as the
            // InvocationTargetException from Method.invoke does, the cause is thrown instead so
            // callers see the target's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave a method that declares none, without wrapping
            // them.
            throw rethrow(undeclared);
        }
    }

    /**
     * Resets the step table read by decodeMethodName and its offset; called from the static
     * initialiser.
     */
    static void initKeyBytes() {
        keyBytes = new byte[] {};
        keyOffset = 83;
    }

    /**
     * Resets the step table read by decodeMethodNameAlt and its offset; called from the static
     * initialiser before initKeyBytes.
     */
    static void initKeyBytesAlt() {
        keyBytesAlt = new byte[] {};
        keyOffsetAlt = 61;
    }

    // Decodes a string through the shared character table.
    private static void decodeString(int offset, int[] codes, String text, String encoded, Object[] out) {
        // Writes the decoded string into out[0] instead of returning it, matching how the callers
        // read their one-element arrays. The steps are: optionally convert the shared table,
        // compute one shift value from seedValue, then pick one of three sources by checkFlagAlt
        // and checkFlag. Each output character is the table entry indexed by a source element
        // taken from the end backwards, plus or minus the offset, minus the shift.
        try {
            Object encodedValue = encoded;
            Object textValue = text;
            int i1 = 2 % 2;
            // ISO-8859-1 maps every character from 0 to 255 to one byte, and Java bytes are
            // signed, so characters above 127 become negative values before the offset is added.
            if (encodedValue != null) {
                int i2 = guardIndex + 7;
                guardToken = i2 % 128;
                if (i2 % 2 != 0) {
                    encodedValue = ((String) encodedValue).getBytes("ISO-8859-1");
                    int i3 = 17 / 0;
                } else {
                    encodedValue = ((String) encodedValue).getBytes("ISO-8859-1");
                }
            }
            byte[] encodedBytes = (byte[]) encodedValue;
            if (textValue != null) {
                int i2 = guardToken + 33;
                guardIndex = i2 % 128;
                if (i2 % 2 == 0) {
                }
                textValue = ((String) textValue).toCharArray();
                int i3 = guardToken + 111;
                guardIndex = i3 % 128;
                if (i3 % 2 == 0) {
                    int i4 = 5 % 3;
                } else {
                    int i4 = 2 % 2;
                }
            }
            char[] textChars = (char[]) textValue;
            // DecodeState carries the position and length used by the byte and text loops, and it
            // is also handed to a reflective method on every iteration.
            DecodeState state = new DecodeState();
            char[] table = decodedChars;
            Throwable failure;
            failed: {
                // Conversion works on a fresh array, so decodedChars keeps its stored contents and
                // each call converts the table again.
                if (table != null) {
                    char[] source = table;
                    int length = source.length;
                    char[] converted = new char[length];
                    int index = 0;
                    int i4 = 2 % 2;
                    while (index < length) {
                        int i5 = guardToken + 45;
                        guardIndex = i5 % 128;
                        if (i5 % 2 == 0) {
                            int position = index;
                            char current = source[index];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object cached = ReflectionCache.methodCache.get(729814081);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Method method = ((Class) ReflectionCache.loadClass((char) TextUtils.getCapsMode("", 0, 0),
                                            479 + (ViewConfiguration.getPressedStateDuration() >> 16),
                                            53 - TextUtils.getOffsetAfter("", 0))).getMethod("", int.class);
                                    ReflectionCache.methodCache.put(729814081, method);
                                    target = method;
                                }
                                // Resolved once under cache key 729814081 and shared by both
                                // branches; the Character result is unboxed into the converted
                                // copy at the same position.
                                charValue = (Character) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            converted[position] = charValue;
                            index %= 0;
                            continue;
                        }
                        int position = index;
                        char current = source[index];
                        char charValue;
                        try {
                            Object[] args = {(int) current};
                            Object cached = ReflectionCache.methodCache.get(729814081);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Method method = ((Class) ReflectionCache.loadClass((char) View.resolveSizeAndState(0, 0, 0),
                                        479 + (ViewConfiguration.getEdgeSlop() >> 16),
                                        5 + AndroidCharacter.getMirror('0'))).getMethod("", int.class);
                                ReflectionCache.methodCache.put(729814081, method);
                                target = method;
                            }
                            charValue = (Character) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        converted[position] = charValue;
                        index++;
                    }
                    table = converted;
                }
                char[] chars = table;
                // The shift is computed once per call, so every character of one string is shifted
                // by the same amount.
                int seed = seedValue;
                int shift;
                try {
                    Object[] args = {seed};
                    // The Method is resolved once under cache key 1603121196; its name comes from
                    // decodeMethodNameAlt with all seeds zero.
                    Object cached = ReflectionCache.methodCache.get(1603121196);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class cls = (Class) ReflectionCache.loadClass((char) (52142
                                + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                1737 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                20 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        byte start = (byte) 0;
                        byte next = (byte) start;
                        Object[] methodName;
                        decodeMethodNameAlt(start, next, (byte) next, methodName = new Object[1]);
                        Method method = cls.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(1603121196, method);
                        target = method;
                    }
                    shift = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break failed;
                }
                if (checkFlagAlt) {
                    int i4 = guardIndex + 11;
                    guardToken = i4 % 128;
                    if (i4 % 2 != 0) {
                    }
                    // Byte path: the encoded argument must be non-null here, because its length is
                    // read without a check.
                    byte[] bytes = encodedBytes;
                    state.length = bytes.length;
                    char[] decoded = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // Reads the source from the end, so the last byte gives the first
                        // character. For example, with three bytes, output 0 comes from bytes[2];
                        // a byte of -5 with offset 130 selects chars[125], and the shift is
                        // subtracted from that entry.
                        decoded[state.index] = (char) (chars[bytes[state.length - 1 - state.index] + offset] - shift);
                        // The loop body does not advance state.index itself; progress relies on
                        // this reflective call, which receives the DecodeState as both arguments.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached = ReflectionCache.methodCache.get(-547433537);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Method method = ((Class) ReflectionCache.loadClass((char) (1 + (packedPositionForChild < 0L ? -1
                                        : packedPositionForChild == 0L ? 0 : 1)),
                                        89 - TextUtils.indexOf("", ""), 47 + KeyEvent.getDeadChar(0, 0)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-547433537, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        int i5 = 2 % 2;
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // int-code path: here the offset is subtracted from each code before indexing,
                // unlike the byte path, and the index is advanced directly without a reflective
                // call.
                if (!checkFlag) {
                    int[] indices = codes;
                    state.length = indices.length;
                    char[] decoded = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        decoded[state.index] = (char) (chars[indices[state.length - 1 - state.index] - offset] - shift);
                        state.index++;
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // Text path: subtracts the offset from each character of the text argument, reads
                // them from the end like the other paths, and advances through the same reflective
                // call as the byte path.
                char[] source = textChars;
                state.length = source.length;
                char[] decoded = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    decoded[state.index] = (char) (chars[source[state.length - 1 - state.index] - offset] - shift);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(-547433537);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char first = (char) Gravity.getAbsoluteGravity(0, 0);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Method method = ((Class) ReflectionCache.loadClass(first,
                                    88 + (globalActionKeyTimeout < 0L ? -1
                                    : globalActionKeyTimeout == 0L ? 0 : 1),
                                    46 - TextUtils.lastIndexOf("", '0', 0)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methodCache.put(-547433537, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    int i4 = 2 % 2;
                }
                out[0] = new String(decoded);
                return;
            }
            // Same cause unwrapping as in checkEnvironment: the cause of a reflective failure is
            // rethrown when present.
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
     * Builds a byte string: the first byte is 101 - valueSeed, and each later byte is the previous
     * one plus the next keyBytes entry, read from index 2 * keySeed + 4 upward. The length is 1 -
     * 2 * lengthSeed, so lengthSeed -1 gives 3 bytes that use two key entries. The two-argument
     * String constructor with high byte 0 turns each byte b into the char (b & 0xff).
     */
    private static void decodeMethodName(byte keySeed, int valueSeed, byte lengthSeed, Object[] out) {
        int value = 101 - valueSeed;
        int limit = 1 - 2 * lengthSeed;
        int position = 0;
        byte[] keyList = keyBytes;
        int keyIndex = 2 * keySeed;
        keyIndex += 4;
        byte[] buf = new byte[limit];
        limit--;
        int previous = 0;
        int step = 0;
        int mode;
        // With no table, the first step adds keyIndex to limit instead of writing the initial
        // value, so the output starts at limit + keyIndex.
        if (keyList == null) {
            previous = limit;
            step = keyIndex;
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            // Alternates between writing the current byte (mode 1) and computing the next one
            // (mode 0); the loop ends right after the byte at index limit is written, so exactly
            // limit + 1 bytes are produced.
            if (mode != 0) {
                buf[position] = (byte) value;
                if (position == limit) {
                    out[0] = new String(buf, 0);
                    return;
                }
                position++;
                previous = value;
                step = keyList[keyIndex];
                mode = 0;
                continue;
            }
            keyIndex++;
            value = previous + step;
            mode = 1;
        }
    }

    /**
     * Mirrors decodeMethodName with different arithmetic: the length is 2 * lengthSeed + 1, the
     * first byte is 2 * valueSeed + 76, and each later byte subtracts the next keyBytesAlt entry.
     * For example, lengthSeed 1 and valueSeed 0 give 3 bytes starting at 76.
     */
    private static void decodeMethodNameAlt(int lengthSeed, int valueSeed, short keySeed, Object[] out) {
        byte[] keyList = keyBytesAlt;
        int keyIndex = 2 * keySeed;
        keyIndex += 4;
        int limit = 2 * lengthSeed;
        limit++;
        int position = 0;
        int value = 2 * valueSeed;
        value += 76;
        byte[] buf = new byte[limit];
        int previous = 0;
        int step = 0;
        int mode;
        // With no table, the first computed byte is value - limit, and keyIndex is never read.
        if (keyList == null) {
            previous = value;
            step = limit;
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode != 0) {
                buf[position] = (byte) value;
                // The position is incremented before the comparison, so the loop stops once limit
                // bytes are written, with no extra byte after the end.
                if (++position == limit) {
                    out[0] = new String(buf, 0);
                    return;
                }
                previous = value;
                step = keyList[keyIndex];
                mode = 0;
                continue;
            }
            keyIndex++;
            value = previous + -step;
            mode = 1;
        }
    }

    /**
     * Java erases the type parameter, so the cast does not check the throwable and checked
     * exceptions pass through undeclared. The RuntimeException return type lets callers write
     * throw rethrow(t) so the compiler sees the path end; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Collects the script inputs through chained setters and creates ScriptParameters in build. It
     * also carries resolveDeviceCheck and its own decoders, whose static tables are separate from
     * the outer class's tables.
     */
    public static class Builder {

        /**
         * Character table read by decodeStringC; each entry is converted through a reflective
         * method before use, and the converted copy is what gets sliced.
         */
        private static char[] stringTable;
        private static int guardFlag;
        private static int builderSeed;
        /**
         * Step table for decodeStringB; this is a separate array from the outer class's keyBytes.
         */
        private static byte[] keyBytes;
        private static int keyOffset;
        private static int guardToken;
        private static int guardIndex;
        /**
         * Step table for decodeStringD.
         */
        private static byte[] keyBytesAlt;
        private static int keyOffsetAlt;

        static {
            initKeyBytesAlt();
            guardToken = 0;
            guardIndex = 1;
            initKeyBytes();
            guardFlag = 0;
            builderSeed = 1;
            stringTable = new char[] {};
        }

        /**
         * Defaults used when the corresponding setter is never called: no test vectors, and the
         * select-applet command included.
         */
        private boolean useTestVectors = false;

        private boolean selectApplet = true;
        /**
         * Three states: null means derive the requirement from the authentication keyset, FALSE is
         * what disableSecureMessaging stores, and any non-null value marks secure messaging as
         * explicitly decided.
         */
        private Boolean requireSecureMessaging;

        private Diversifier diversifier;
        private EncryptionAlgorithm encryptionAlgorithm;
        private HashAlgorithm hashAlgorithm;
        private SymmetricKeyPair kekKeyPair;

        private Select select;

        private PrivacyKeyset privacyKeyset;
        private SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;
        /**
         * Stays 0 unless setAuthenticationKeyset supplies a value together with the keyset.
         */
        private int counter;

        /**
         * Derives the two secure-messaging flags and calls the constructor, which then checks the
         * privacy keyset and selection. When requireSecureMessaging is null, disabled is false and
         * required equals keyset presence: with a keyset, disabled false and required true. After
         * disableSecureMessaging, disabled is true and required is FALSE, so no keyset is needed.
         */
        public ScriptParameters build() {
            int i = 2 % 2;
            boolean secureMessagingDisabled;
            // Any explicit choice counts as disabling here, so disabled is true whenever
            // requireSecureMessaging is non-null, whatever its value.
            if (requireSecureMessaging != null) {
                secureMessagingDisabled = true;
            } else {
                secureMessagingDisabled = false;
                int i1 = guardFlag + 45;
                builderSeed = i1 % 128;
                if (i1 % 2 == 0) {
                }
                int i2 = 2 % 2;
            }

            // The && evaluates secureMessagingDisabled first; it is false exactly when
            // requireSecureMessaging is null, so the Boolean is never unboxed while null, which
            // would throw a NullPointerException.
            boolean required = secureMessagingDisabled && requireSecureMessaging;
            if (requireSecureMessaging == null) {
                int i3 = builderSeed + 25;
                guardFlag = i3 % 128;
                if (i3 % 2 != 0) {
                }
                boolean require;
                // No explicit choice: secure messaging is required exactly when an authentication
                // keyset was supplied.
                if (symmetricAuthenticationKeyset == null) {
                    require = false;
                } else {
                    int i4 = builderSeed + 117;
                    guardFlag = i4 % 128;
                    require = true;
                }
                required = require;
                int i5 = 2 % 2;
            } else {
                // A TRUE choice without an authentication keyset is rejected before the
                // constructor runs; the FALSE stored by disableSecureMessaging passes this check.
                if (requireSecureMessaging && symmetricAuthenticationKeyset == null) {
                    throw new IllegalArgumentException("Secure messaging requires an authentication credential");
                }
            }

            // The constructor may still throw IllegalArgumentException when the privacy keyset or
            // selection is missing or the selection is EMPTY, so build can fail after passing the
            // checks above.
            return new ScriptParameters(selectApplet, diversifier, encryptionAlgorithm, hashAlgorithm, secureMessagingDisabled,
                    required, useTestVectors, select,
                    privacyKeyset, symmetricAuthenticationKeyset, counter, kekKeyPair);
        }

        /**
         * Stores the selection for the constructor's checks; a null or EMPTY Select is accepted
         * here and rejected only at build.
         */
        public Builder setSelection(Select select)
        {
            Builder builderObj;

            int i = 2 % 2;
            int i1 = builderSeed + 61;
            guardFlag = i1 % 128;
            if (i1 % 2 != 0) {
                this.select = select;
                builderObj = this;
                ((Object) null).hashCode();
            } else {
                this.select = select;
                builderObj = this;
            }

            int i2 = builderSeed + 5;
            guardFlag = i2 % 128;
            if (i2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return builderObj;
        }

        /**
         * Stores the privacy keyset; leaving it null makes build throw.
         */
        public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset)
        {
            Builder builder;
            int i = 2 % 2;
            int i1 = guardFlag + 11;
            builderSeed = i1 % 128;
            if (i1 % 2 == 0) {
                this.privacyKeyset = privacyKeyset;
                builder = this;
                int length = ((Object[]) null).length;
            } else {
                this.privacyKeyset = privacyKeyset;
                builder = this;
            }
            int i2 = builderSeed + 51;
            guardFlag = i2 % 128;
            if (i2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return builder;
        }

        /**
         * Sets the authentication keyset and the counter together, so the counter cannot be
         * supplied without a keyset; a non-null keyset also makes secure messaging required at
         * build unless it was disabled.
         */
        public Builder setAuthenticationKeyset(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, int counter)
        {
            Builder builderObj;

            int i = 2 % 2;
            int i1 = builderSeed + 83;
            guardFlag = i1 % 128;
            if (i1 % 2 == 0) {
                this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
                this.counter = counter;
                builderObj = this;
            } else {
                this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
                this.counter = counter;
                builderObj = this;
                int length = ((Object[]) null).length;
            }
            return builderObj;
        }

        /**
         * Stores FALSE into the tri-state, which makes build report secure messaging as disabled
         * and not required, even when an authentication keyset is present.
         */
        public Builder disableSecureMessaging()
        {
            Builder builder;
            int i = 2 % 2;
            int i1 = guardFlag + 81;
            builderSeed = i1 % 128;
            if (i1 % 2 != 0) {
                requireSecureMessaging = Boolean.FALSE;
                builder = this;
            } else {
                requireSecureMessaging = Boolean.FALSE;
                builder = this;
                int quotient = 28 / 0;
            }

            int i2 = guardFlag + 65;
            builderSeed = i2 % 128;
            if (i2 % 2 == 0) {
            }
            return builder;
        }

        /**
         * Turns test vectors on; no shown setter turns them off again.
         */
        public Builder enableTestVectors()
        {
            int i = 2 % 2;
            int i1 = builderSeed + 87;
            guardFlag = i1 % 128;
            if (i1 % 2 != 0) {
            }

            this.useTestVectors = true;

            int i2 = guardFlag + 85;
            builderSeed = i2 % 128;
            if (i2 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return this;
        }

        /**
         * Turns off the select-applet command that is included by default.
         */
        public Builder excludeSelectAppletCommand()
        {
            int i = 2 % 2;
            int i1 = guardFlag + 95;
            builderSeed = i1 % 128;
            if (i1 % 2 == 0) {
            }

            this.selectApplet = false;

            int i2 = builderSeed + 91;
            guardFlag = i2 % 128;
            if (i2 % 2 != 0) {
                ((Object) null).hashCode();
            }
            return this;
        }

        /**
         * Stores the diversifier; a null here surfaces only when selectionResult is called.
         */
        public Builder setDiversifier(Diversifier diversifier)
        {
            Builder builder;
            int i = 2 % 2;
            int i1 = builderSeed + 75;
            guardFlag = i1 % 128;
            if (i1 % 2 != 0) {
                this.diversifier = diversifier;
                builder = this;
                int length = ((Object[]) null).length;
            } else {
                this.diversifier = diversifier;
                builder = this;
            }

            int i2 = guardFlag + 39;
            builderSeed = i2 % 128;
            if (i2 % 2 == 0) {
            }
            return builder;
        }

        /**
         * Both algorithms are set together; a null in either is reported only when selectionResult
         * is called.
         */
        public Builder setCardAlgorithms(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm)
        {
            int i = 2 % 2;
            int i1 = guardFlag + 37;
            builderSeed = i1 % 128;
            if (i1 % 2 == 0) {
            }

            this.encryptionAlgorithm = encryptionAlgorithm;
            this.hashAlgorithm = hashAlgorithm;

            int i2 = guardFlag + 37;
            builderSeed = i2 % 128;
            if (i2 % 2 == 0) {
                int quotient = 86 / 0;
            }
            return this;
        }

        /**
         * Wraps the two keys in a new SymmetricKeyPair on each call, so a later call replaces the
         * earlier pair.
         */
        public Builder setStaticKeyEncryptionKey(SymmetricKey kekKeyA, SymmetricKey kekKeyB) {
            int i = 2 % 2;
            kekKeyPair = new SymmetricKeyPair(kekKeyA, kekKeyB);

            int i1 = guardFlag + 99;
            builderSeed = i1 % 128;
            if (i1 % 2 == 0) {
            }
            return this;
        }

        // Result record: [0] input flags, [1] flags after the checks, [2] always null, [3] checksum.
        public static Object[] resolveDeviceCheck(Context context, int flags, int salt) {
            // Same record format as checkEnvironment, with a null detail slot. A null context
            // returns unchanged flags at once. Otherwise, bit 0x2 of an int field read from an
            // object the context returns can toggle bit 1, and a Set from a static query decides
            // whether API level 30 ends the check early. A string lookup (API level 33 or below)
            // or a long lookup mixed with the flags (above 33) then decides between unchanged
            // flags and flags XOR 0xA.
            try {
                int i2 = flags;
                int i3 = flags;
                int i4 = flags;
                int i5 = 2 % 2;
                int i6 = guardFlag - ~-(-37) - 1;
                builderSeed = i6 % 128;
                if (i6 % 2 == 0) {
                }
                Throwable failure;
                failed: {
                    // With no context nothing can be queried, so the flags come back unchanged
                    // with a 0 mode argument in the checksum call.
                    if (context == null) {
                        int seed = builderSeed;
                        int i7 = -89;
                        int i8 = (seed ^ -i7) + ((seed & -i7) << 1);
                        guardFlag = i8 % 128;
                        if (i8 % 2 != 0) {
                        }
                        Object[] result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = flags;
                        ((int[]) result[1])[0] = flags;
                        result[2] = null;
                        int i9 = 607944695;
                        int i10 = -521120753;
                        int i11 = i2;
                        int i12 = -518 * i9 + -518 * i10 + 519 * (i10 | ~(~i9 | ~i11))
                                + -519 * (~(~i9 | ~i11 | i10) | ~(i9 | i10 | i11)) + 519 * (i9 | ~(i10 | i11));
                        int checksum;
                        try {
                            Object[] args = new Object[3];
                            args[2] = i12;
                            args[1] = 0;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                char first = (char) (1 + TextUtils.indexOf("", '0', 0, 0));
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class cls = (Class) ReflectionCache.loadClass(first,
                                        1843 - (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1), 19 - TextUtils.indexOf("", '0'));
                                byte start = (byte) -1;
                                byte next = (byte) (start + 1);
                                Object[] methodName;
                                // Resolves the shared checksum method, when the cache misses, with
                                // the name from decodeStringB; the cache key is the same as in the
                                // outer class, so a method already resolved there is reused.
                                decodeStringB(start, next, (byte) next, methodName = new Object[1]);
                                Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            checksum = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) result[3])[0] = checksum;
                        return result;
                    }
                    Object info;
                    try {
                        Object[] classOut;
                        // Decodes a class name, looks up a decoded no-argument method on it and
                        // invokes it on the context; the object returned is the one whose int
                        // field is read below.
                        decodeStringC("",
                                new int[]{}, false, classOut = new Object[1]);
                        Class contextClass = Class.forName((String) classOut[0]);
                        Object[] methodOut;
                        decodeStringC("",
                                new int[]{}, false, methodOut = new Object[1]);
                        info = contextClass.getMethod((String) methodOut[0], (Class[]) null).invoke(context, (Object[]) null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    Object[] infoClassOut;
                    decodeStringC("",
                            new int[]{}, true, infoClassOut = new Object[1]);
                    Class infoClass = Class.forName((String) infoClassOut[0]);
                    Object[] fieldOut;
                    decodeStringC("", new int[]{}, false, fieldOut = new Object[1]);
                    // getInt reads a public int field from that object by its decoded name; a
                    // missing field throws NoSuchFieldException, which leaves the method through
                    // the outer handler.
                    int i7 = infoClass.getField((String) fieldOut[0]).getInt(info);
                    int i8 = i7 ^ ~2;
                    int flagBit;
                    // Only a field with bit 0x2 set can lead to flagBit 1; a clear bit keeps
                    // flagBit 0 and leaves the flags unchanged.
                    if ((i7 & 2) != 0) {
                        int current = guardFlag;
                        int i10 = -33;
                        int i11 = ((current | -i10) << 1) - (current ^ -i10);
                        builderSeed = i11 % 128;
                        if (i11 % 2 == 0) {
                            flagBit = 0;
                        } else {
                            flagBit = 1;
                        }
                        int seed = builderSeed;
                        int i12 = ((seed | 5) << 1) - (seed ^ 5);
                        guardFlag = i12 % 128;
                        if (i12 % 2 != 0) {
                        }
                        int i13 = 2 % 2;
                    } else {
                        flagBit = 0;
                    }
                    Object[] checked;
                    if (flagBit != 0) {
                        // Plain XOR toggles bit 1. For example, flags 0x06 become 0x07, and the
                        // change check below returns the record.
                        int i10 = flags ^ 1;
                        checked = new Object[4];
                        checked[0] = new int[1];
                        checked[1] = new int[1];
                        checked[3] = new int[1];
                        ((int[]) checked[0])[0] = flags;
                        ((int[]) checked[1])[0] = i10;
                        checked[2] = null;
                        int i11 = 56530725;
                        int i12 = 30293217;
                        int i13 = i2;
                        int i14 = 569 * i11 + 569 * i12
                                + -1136 * (~(~i11 | ~i12) | ~(~i11 | ~i13) | ~(~i12 | ~i13))
                                + -568 * (~(~i11 | i13) | ~(~i12 | i13) | ~(~i13 | i11 | i12))
                                + 568 * (~(~i13 | i11) | ~(~i13 | i12) | ~(~i11 | ~i12 | i13));
                        int checksum;
                        try {
                            Object[] args = new Object[3];
                            args[2] = i14;
                            args[1] = 16;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class cls = (Class) ReflectionCache.loadClass((char) (1
                                        - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                        1843 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        20 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                byte start = (byte) -1;
                                byte next = (byte) (start + 1);
                                Object[] methodName;
                                decodeStringB(start, next, (byte) next, methodName = new Object[1]);
                                Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            checksum = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) checked[3])[0] = checksum;
                        int seed = builderSeed;
                        int i15 = (seed ^ 0x31) + ((seed & 0x31) << 1);
                        guardFlag = i15 % 128;
                        if (i15 % 2 != 0) {
                            int i16 = 4 >> 3;
                        } else {
                            int i16 = 2 % 2;
                        }
                    } else {
                        checked = new Object[4];
                        checked[0] = new int[1];
                        checked[1] = new int[1];
                        checked[3] = new int[1];
                        ((int[]) checked[0])[0] = flags;
                        ((int[]) checked[1])[0] = flags;
                        checked[2] = null;
                        int i10 = 623427939;
                        int i11 = -536603997;
                        int i12 = i2;
                        int i13 = 592 * i10 + -590 * i11 + -1182 * ~(~i10 | i11)
                                + -591 * (~(~i10 | ~i11 | ~i12) | ~(i10 | i11)) + 591 * (i12 | ~i10 | ~i11);
                        int checksum;
                        try {
                            Object[] args = new Object[3];
                            args[2] = i13;
                            args[1] = 0;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class cls = (Class) ReflectionCache.loadClass((char) Color.red(0), 1843 + TextUtils.indexOf("", ""),
                                        20 + Color.red(0));
                                byte start = (byte) -1;
                                byte next = (byte) (start + 1);
                                Object[] methodName;
                                decodeStringB(start, next, (byte) next, methodName = new Object[1]);
                                Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            checksum = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) checked[3])[0] = checksum;
                    }
                    Object[] result = checked;
                    // As in checkEnvironment, a changed flags slot ends the method; unchanged
                    // flags go on to the Set check.
                    if (((int[]) checked[1])[0] != flags) {
                        int i10 = builderSeed - ~59 - 1;
                        guardFlag = i10 % 128;
                        if (i10 % 2 != 0) {
                            int i11 = 30 / 0;
                            return result;
                        }
                        return result;
                    }
                    Set values;
                    // A static no-argument method returning a Set, resolved once under its own
                    // cache key, supplies the values tested against two static fields.
                    try {
                        Object cached = ReflectionCache.methodCache.get(-1309175216);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class cls = (Class) ReflectionCache.loadClass((char) (-1
                                    + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                    1529 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    18 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                            byte start = (byte) -1;
                            byte next = (byte) (start + 1);
                            Object[] methodName;
                            decodeStringB(start, next, (byte) next, methodName = new Object[1]);
                            Method method = cls.getMethod((String) methodName[0], (Class[]) null);
                            ReflectionCache.methodCache.put(-1309175216, method);
                            target = method;
                        }
                        values = (Set) ((Method) target).invoke(null, (Object[]) null);
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    Set valueSet = values;
                    Class fieldClass = (Class) ReflectionCache.loadClass((char) (-48 + AndroidCharacter.getMirror('0')),
                            1530 - (ViewConfiguration.getWindowTouchSlop() >> 8), 18 + Gravity.getAbsoluteGravity(0, 0));
                    byte fieldStart = (byte) -1;
                    Object[] fieldName;
                    decodeStringB(fieldStart, (byte) (fieldStart + 1), (byte) keyBytes[3], fieldName = new Object[1]);
                    sdkCheck: {
                        // If the Set contains either decoded static field's value, the API level
                        // check below runs; if it contains neither, control skips straight to the
                        // lookup stage.
                        if (!values.contains(fieldClass.getField((String) fieldName[0]).get(null))) {
                            int i10 = builderSeed + 97;
                            guardFlag = i10 % 128;
                            if (i10 % 2 != 0) {
                            }
                            char first = (char) (ViewConfiguration.getTapTimeout() >> 16);
                            float minVolume = AudioTrack.getMinVolume();
                            Class otherClass = (Class) ReflectionCache.loadClass(first,
                                    1530 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    18 + TextUtils.getCapsMode("", 0, 0));
                            byte start = (byte) -1;
                            byte next = (byte) (start + 1);
                            Object[] otherField;
                            decodeStringB(start, next, (byte) next, otherField = new Object[1]);
                            if (!valueSet.contains(otherClass.getField((String) otherField[0]).get(null))) {
                                break sdkCheck;
                            }
                        }
                        // Exact equality: only API level 30 ends the method here, and any other
                        // level continues to the lookup stage.
                        if (Build.VERSION.SDK_INT == 30) {
                            int current = guardFlag;
                            int i10 = (current & 0x3d) + (current | 0x3d);
                            builderSeed = i10 % 128;
                            if (i10 % 2 == 0) {
                            }
                            // Despite ending the method early, this record keeps the flags
                            // unchanged with mode 0; only its checksum constants tell it apart
                            // from the other unchanged records.
                            Object[] flagged = new Object[4];
                            flagged[0] = new int[1];
                            flagged[1] = new int[1];
                            flagged[3] = new int[1];
                            ((int[]) flagged[0])[0] = flags;
                            ((int[]) flagged[1])[0] = flags;
                            flagged[2] = null;
                            int i11 = 1041059477;
                            int i12 = -954235535;
                            int i13 = i2;
                            int i14 = -209 * i11 + -209 * i12 + 210 * ~(~i11 | ~i12)
                                    + 210 * (~(~i12 | ~i13) | ~(~i11 | i13))
                                    + 210 * (~(~i11 | ~i13 | i12) | ~(~i12 | i11 | i13));
                            int checksum;
                            try {
                                Object[] args = new Object[3];
                                args[2] = i14;
                                args[1] = 0;
                                args[0] = salt;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class cls = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getMinimumFlingVelocity()
                                            >> 16), 1844 + ExpandableListView.getPackedPositionChild(0L),
                                            20 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                                    byte start = (byte) -1;
                                    byte next = (byte) (start + 1);
                                    Object[] methodName;
                                    decodeStringB(start, next, (byte) next, methodName = new Object[1]);
                                    Method method = cls.getMethod((String) methodName[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                checksum = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            ((int[]) flagged[3])[0] = checksum;
                            return flagged;
                        }
                    }
                    // decided is left with equals set from a lookup, failedCheck with equals still
                    // to be set to false after an exception, and modernSdk on API levels above 33.
                    boolean equals;
                    decided: {
                        failedCheck: {
                            Exception checkError;
                            modernSdk: {
                                try {
                                    // Levels 33 and below compare a string lookup; higher levels
                                    // skip to the long-valued lookup after this block.
                                    if (Build.VERSION.SDK_INT > 33) {
                                        break modernSdk;
                                    }
                                    Object[] keyOut;
                                    decodeStringC("",
                                            new int[]{}, true, keyOut = new Object[1]);
                                    String key = (String) keyOut[0];
                                    Object value;
                                    try {
                                        Object[] args = {key};
                                        Object cached = ReflectionCache.methodCache.get(750495215);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                            char first = (char) (15698 + (packedPositionForGroup < 0L ? -1
                                                    : packedPositionForGroup == 0L ? 0 : 1));
                                            int i10 = 1643 + ExpandableListView.getPackedPositionChild(0L);
                                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                            Class cls = (Class) ReflectionCache.loadClass(first, i10,
                                                    17 + (globalActionKeyTimeout < 0L ? -1
                                                    : globalActionKeyTimeout == 0L ? 0 : 1));
                                            byte start = (byte) -1;
                                            byte next = (byte) (start + 1);
                                            Object[] methodName;
                                            decodeStringB(start, next, (byte) (next + 1), methodName = new Object[1]);
                                            Method method = cls.getMethod((String) methodName[0], String.class);
                                            ReflectionCache.methodCache.put(750495215, method);
                                            target = method;
                                        }
                                        // Static method taking one String, resolved once under
                                        // cache key 750495215 and called with the decoded key.
                                        value = ((Method) target).invoke(null, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    Object[] expectedOut;
                                    decodeStringC("", new int[]{}, true, expectedOut = new Object[1]);
                                    // A null lookup result throws a NullPointerException on
                                    // equals, which the handler turns into a failed check and
                                    // therefore a mismatch.
                                    equals = value.equals((String) expectedOut[0]);
                                } catch (Exception ex) {
                                    checkError = ex;
                                    break failedCheck;
                                }
                                int i10 = guardFlag - ~-(-119) - 1;
                                builderSeed = i10 % 128;
                                if (i10 % 2 == 0) {
                                    int i11 = 2 % 3;
                                } else {
                                    int i11 = 2 % 2;
                                }
                                break decided;
                            }
                            // Both branches read a long through the method cached under 2028288649
                            // for the decoded key. The branch only changes which platform calls
                            // build the load arguments on a cache miss; the flag-mixing constants
                            // differ, and a result of 1 counts as a match.
                            int i10 = builderSeed - ~-(-5) - 1;
                            guardFlag = i10 % 128;
                            matched: {
                                if (i10 % 2 != 0) {
                                    try {
                                        Object[] keyOut;
                                        decodeStringC("",
                                                new int[]{}, true, keyOut = new Object[1]);
                                        String key = (String) keyOut[0];
                                        long longValue;
                                        try {
                                            Object[] args = {key};
                                            Object cached = ReflectionCache.methodCache.get(2028288649);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                Class cls = (Class) ReflectionCache.loadClass((char) (64512 - (elapsedRealtimeNanos < 0L
                                                        ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                                        1454 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                        19 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                                byte start = (byte) -1;
                                                Object[] methodName;
                                                decodeStringB(start, (byte) (start + 1), (byte) keyBytes.length, methodName = new Object[1]);
                                                Method method = cls.getMethod((String) methodName[0], String.class);
                                                ReflectionCache.methodCache.put(2028288649, method);
                                                target = method;
                                            }
                                            longValue = (Long) ((Method) target).invoke(null, args);
                                        } catch (Throwable t) {
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw t;
                                        }
                                        // Mixes the long with constants and the flags copies into
                                        // 64-bit l2; its upper bits and its lower 32 bits are each
                                        // ANDed with flags-dependent terms, and the check below
                                        // accepts when the OR of the two results is 1.
                                        long l = -75965399;
                                        long l1 = longValue;
                                        int i11 = i3;
                                        long l2;
                                        int i12 = (int) ((l2 = 51 * l + -49 * l1 + -50 * (l | i11) + 50 * ((l ^ -1
                                                | l1 ^ -1 | i11) ^ -1 | (l1 ^ -1 | (long) i11 ^ -1 | l) ^ -1) + 50
                                                * ((l1 ^ -1 | (long) i11 ^ -1) ^ -1 | (l1 ^ -1 | l) ^ -1
                                                | ((long) i11 ^ -1 | l) ^ -1) + 732276804) >> 102);
                                        int i13 = i4;
                                        int i14 = -2141394035 * -832505679;
                                        int i15 = 2141394035 * 725642207;
                                        int i16 = 714 * i14 + -712 * i15
                                                + -713 * (~(~i14 | ~i13) | ~(~i14 | i15) | ~(~i15 | i14 | i13))
                                                + 1426 * ~(~i15 | i14 | i13) + 713 * ~(~i15 | ~i13);
                                        int i17 = i12 ^ ~i16;
                                        int i18 = i12 & i16;
                                        int i19 = (int) l2;
                                        int i20 = i4;
                                        int i21 = -18506173 * 868927399;
                                        int i22 = 18506173 * -1624661984;
                                        int i23 = 503 * i21 + 503 * i22 + -502 * (i21 | i22)
                                                + -502 * (~(~i21 | ~i22) | ~(~i21 | ~i20) | ~(i21 | i22 | i20))
                                                + 502 * (~(~i21 | ~i20 | i22) | ~(i21 | i22 | i20));
                                        int i24 = i19 ^ ~i23;
                                        int i25 = i19 & i23;
                                        // A result of 1 jumps to matched, whose tail sets equals
                                        // to true; any other value falls through to equals false.
                                        if ((i18 ^ i25 | i18 & i25) == 1) {
                                            break matched;
                                        }
                                    } catch (Exception ex) {
                                        checkError = ex;
                                        break failedCheck;
                                    }
                                } else {
                                    int i11;
                                    try {
                                        Object[] keyOut;
                                        decodeStringC("",
                                                new int[]{}, true, keyOut = new Object[1]);
                                        String key = (String) keyOut[0];
                                        try {
                                            Object[] args = {key};
                                            Object cached = ReflectionCache.methodCache.get(2028288649);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                long uptimeMillis = SystemClock.uptimeMillis();
                                                char first = (char) (64512
                                                        - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                int i12 = 1454 - View.getDefaultSize(0, 0);
                                                long uptimeMillis1 = SystemClock.uptimeMillis();
                                                Class cls = (Class) ReflectionCache.loadClass(first, i12,
                                                        20 - (uptimeMillis1 < 0L ? -1
                                                        : uptimeMillis1 == 0L ? 0 : 1));
                                                byte start = (byte) -1;
                                                Object[] methodName;
                                                decodeStringB(start, (byte) (start + 1), (byte) keyBytes.length, methodName = new Object[1]);
                                                Method method = cls.getMethod((String) methodName[0], String.class);
                                                ReflectionCache.methodCache.put(2028288649, method);
                                                target = method;
                                            }
                                            long longValue = (Long) ((Method) target).invoke(null, args);
                                            long l = -1304005732;
                                            long l1 = longValue;
                                            int i12 = i3;
                                            long l2;
                                            int i13 = (int) ((l2 = -964 + -963 * l + 965 * l1
                                                    + -964 * (l ^ -1 | (l1 ^ -1 | i12) ^ -1) + -964
                                                    * ((l1 ^ -1 | (long) i12 ^ -1) ^ -1 | (l1 ^ -1 | l) ^ -1)
                                                    + 1960317137) >> 32);
                                            int i14 = i4;
                                            int i15 = 327706335 * -1068750766;
                                            int i16 = -327706335 * -439527748;
                                            int i17 = 755 * i15 + -753 * i16
                                                    + -754 * (~(~i15 | i16) | ~(~i15 | i14) | ~(i16 | i14))
                                                    + -754 * (~(~i15 | i16 | i14) | ~(~i14 | i15 | i16))
                                                    + 754 * (~i15 | ~i14);
                                            int i18 = i13 ^ ~i17;
                                            int i19 = i13 & i17;
                                            int i20 = (int) l2;
                                            int i21 = i4;
                                            int i22 = 1756437865 * -170712198;
                                            int i23 = -1756437865 * 362207085;
                                            int i24 = 71 * i22 + -69 * i23
                                                    + -140 * (~(~i22 | i23) | ~(i23 | i21))
                                                    + 70 * ~(i22 | i23 | i21)
                                                    + 70 * (~(~i22 | i23) | ~(~i23 | i22) | ~(i22 | i21));
                                            int i25 = i20 ^ ~i24;
                                            int i26 = i20 & i24;
                                            // i11 is 0 for an accepted value, so the break to
                                            // matched below runs only then.
                                            i11 = (i19 ^ i26 | i19 & i26) == 1 ? 0 : 1;
                                        } catch (Throwable t) {
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw t;
                                        }
                                    } catch (Exception ex) {
                                        checkError = ex;
                                        break failedCheck;
                                    }
                                    if (i11 == 0) {
                                        break matched;
                                    }
                                }
                                // Lookup ran but did not match.
                                equals = false;
                                int i11 = 2 % 2;
                                break decided;
                            }
                            try {
                                equals = true;
                                break decided;
                            } catch (Exception ex) {
                                checkError = ex;
                            }
                        }
                        // Reached only from failedCheck, so any exception during a lookup counts
                        // as a mismatch.
                        equals = false;
                    }
                    // No match: return the flags unchanged with mode 0.
                    if (!equals) {
                        Object[] mismatch = new Object[4];
                        mismatch[0] = new int[1];
                        mismatch[1] = new int[1];
                        mismatch[3] = new int[1];
                        ((int[]) mismatch[0])[0] = flags;
                        ((int[]) mismatch[1])[0] = flags;
                        mismatch[2] = null;
                        int i10 = 225022755;
                        int i11 = -138198813;
                        int i12 = i2;
                        int i13 = 370 * i10 + 370 * i11 + -369 * (i10 | i11 | ~i12)
                                + -369 * (i11 | ~(~i10 | ~i12))
                                + 369 * (~(~i11 | i10) | ~(i10 | i12) | ~(~i10 | ~i12 | i11));
                        int checksum;
                        try {
                            Object[] args = new Object[3];
                            args[2] = i13;
                            args[1] = 0;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class cls = (Class) ReflectionCache.loadClass((char) Gravity.getAbsoluteGravity(0, 0),
                                        1843 - TextUtils.getCapsMode("", 0, 0),
                                        20 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                byte start = (byte) -1;
                                byte next = (byte) (start + 1);
                                Object[] methodName;
                                decodeStringB(start, next, (byte) next, methodName = new Object[1]);
                                Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            checksum = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) mismatch[3])[0] = checksum;
                        int seed = builderSeed;
                        int i14 = ((seed | 0x51) << 1) - (seed ^ 0x51);
                        guardFlag = i14 % 128;
                        if (i14 % 2 != 0) {
                            ((Object) null).hashCode();
                            return mismatch;
                        }
                        return mismatch;
                    }
                    int current = guardFlag;
                    int i10 = -21;
                    int i11 = ((current | -i10) << 1) - (current ^ -i10);
                    builderSeed = i11 % 128;
                    if (i11 % 2 == 0) {
                    }
                    // A match toggles bits 0x2 and 0x8, as in checkEnvironment's long query. For
                    // example, flags 0x01 become 0x0B.
                    int i12 = ~(flags & 0xa) & (flags | 0xa);
                    Object[] match = new Object[4];
                    match[0] = new int[1];
                    match[1] = new int[1];
                    match[3] = new int[1];
                    ((int[]) match[0])[0] = flags;
                    ((int[]) match[1])[0] = i12;
                    match[2] = null;
                    int i13 = 203212237;
                    int i14 = -116388295;
                    int i15 = i2;
                    int i16 = 284 * i13 + -282 * i14 + -283 * (~(~i13 | i14) | ~(~i13 | i15))
                            + 283 * ~(~i14 | i13) + 283 * ~(~i13 | ~i14 | i15);
                    int checksum;
                    try {
                        Object[] args = new Object[3];
                        args[2] = i16;
                        args[1] = 16;
                        args[0] = salt;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char first = (char) View.MeasureSpec.getMode(0);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class cls = (Class) ReflectionCache.loadClass(first,
                                    1844 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                    21 + (byte) KeyEvent.getModifierMetaStateMask());
                            byte start = (byte) -1;
                            byte next = (byte) (start + 1);
                            Object[] methodName;
                            decodeStringB(start, next, (byte) next, methodName = new Object[1]);
                            Method method = cls.getMethod((String) methodName[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        checksum = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    ((int[]) match[3])[0] = checksum;
                    int i17 = builderSeed - ~-(-109) - 1;
                    guardFlag = i17 % 128;
                    if (i17 % 2 != 0) {
                        int i18 = 60 / 0;
                        return match;
                    }
                    return match;
                }
                // Unwraps and rethrows reflective failures collected through the failed label, as
                // in checkEnvironment.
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
         * Resets the Builder's step table for decodeStringB and its offset; called from the nested
         * class's static initialiser.
         */
        static void initKeyBytes() {
            keyBytes = new byte[] {};
            keyOffset = 107;
        }

        /**
         * Resets the Builder's step table for decodeStringD and its offset; called first in the
         * nested class's static initialiser.
         */
        static void initKeyBytesAlt() {
            keyBytesAlt = new byte[] {};
            keyOffsetAlt = 208;
        }

        /**
         * Builds 3 * lengthFactor + 1 bytes, starting at 101 - valueBase and subtracting
         * successive keyBytes entries. keyIndex is raised by 4 and then by 1 before each read, so
         * callers passing -1 start reading at index 4. For example, lengthFactor 1 gives 4 bytes
         * using three entries.
         */
        private static void decodeStringB(int keyIndex, short lengthFactor, int valueBase, Object[] outArray) {
            keyIndex += 4;
            int listIndex = -1;
            int limit = 3 * lengthFactor;
            limit++;
            byte[] keyList = keyBytes;
            int value = 101 - valueBase;
            byte[] out = new byte[limit];
            limit--;
            int previous = 0;
            int step = 0;
            int mode;
            // With no table, the first computed byte is value - keyIndex and no entry is read.
            if (keyList == null) {
                previous = value;
                step = keyIndex;
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode != 0) {
                    // keyIndex and listIndex are raised before the write, so listIndex starts at 0
                    // on the first byte and the loop stops right after the byte at index limit.
                    keyIndex++;
                    listIndex++;
                    out[listIndex] = (byte) value;
                    if (listIndex == limit) {
                        outArray[0] = new String(out, 0);
                        return;
                    }
                    previous = value;
                    step = keyList[keyIndex];
                    mode = 0;
                    continue;
                }
                value = previous + -step;
                mode = 1;
            }
        }

        /**
         * Writes into outArray[0] a string cut from the converted stringTable and reshaped using
         * the four codes: start offset, length, amount to subtract and rotation count. When source
         * bytes are given, each character is first combined with the previous output character
         * through one of two reflective methods, selected by the byte at the same position. The
         * segment is then rotated, optionally reversed and shifted, in that order.
         */
        private static void decodeStringC(String textValue, int[] paramArray, boolean swapFlag, Object[] outArray) {
            try {
                Object objVal = textValue;
                int i = 2 % 2;
                // Converts the text to ISO-8859-1 bytes; a null text leaves source null and skips
                // the pairwise combining step.
                if (objVal != null) {
                    int i1 = guardIndex + 13;
                    guardToken = i1 % 128;
                    if (i1 % 2 != 0) {
                        objVal = ((String) objVal).getBytes("ISO-8859-1");
                        int length = ((Object[]) null).length;
                    } else {
                        objVal = ((String) objVal).getBytes("ISO-8859-1");
                    }
                }

                byte[] source = (byte[]) objVal;
                int[] codes = paramArray;
                boolean swapLinks = swapFlag;

                IndexHolder holder = new IndexHolder();

                // codes must have at least four entries; a shorter array throws
                // ArrayIndexOutOfBoundsException, which leaves through the outer handler.
                int tag = codes[0];
                int size = codes[1];
                int zigZag = codes[2];
                int zigCount = codes[3];

                char[] table = stringTable;
                Throwable failure;
                failed: {
                    // As in decodeString, conversion fills a fresh array, so stringTable keeps its
                    // contents and is converted again on every call.
                    if (table != null) {
                        char[] storage = table;
                        int length = storage.length;
                        char[] processed = new char[length];
                        int index = 0;
                        int i6 = 2 % 2;
                        while (index < length) {
                            int i7 = guardToken + 91;
                            guardIndex = i7 % 128;
                            if (i7 % 2 == 0) {
                                int position = index;
                                char current = storage[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) current};
                                    Object cached = ReflectionCache.methodCache.get(-202039225);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class cls = (Class) ReflectionCache.loadClass((char) (40677 - TextUtils.indexOf("", "", 0, 0)),
                                                1660 + TextUtils.indexOf("", "", 0),
                                                18 + KeyEvent.normalizeMetaState(0));
                                        byte start = (byte) 0;
                                        byte next = (byte) start;
                                        Object[] methodName;
                                        decodeStringD(start, next, (byte) (next + 3), methodName = new Object[1]);
                                        Method method = cls.getMethod((String) methodName[0], int.class);
                                        ReflectionCache.methodCache.put(-202039225, method);
                                        target = method;
                                    }
                                    // The converter is resolved once under cache key -202039225;
                                    // its name comes from decodeStringD with a third seed of 3.
                                    charValue = (Character) ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break failed;
                                }
                                processed[position] = charValue;
                                index >>>= 1;
                                continue;
                            }
                            int position = index;
                            char current = storage[index];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object cached = ReflectionCache.methodCache.get(-202039225);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class cls = (Class) ReflectionCache.loadClass((char) (40677 - TextUtils.indexOf("", "")),
                                            1660 + (ViewConfiguration.getScrollBarSize() >> 8),
                                            18 - KeyEvent.normalizeMetaState(0));
                                    byte start = (byte) 0;
                                    byte next = (byte) start;
                                    Object[] methodName;
                                    decodeStringD(start, next, (byte) (next + 3), methodName = new Object[1]);
                                    Method method = cls.getMethod((String) methodName[0], int.class);
                                    ReflectionCache.methodCache.put(-202039225, method);
                                    target = method;
                                }
                                charValue = (Character) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            processed[position] = charValue;
                            index++;
                        }
                        table = processed;
                    }

                    char[] base = table;
                    char[] segment = new char[size];
                    // Copies size characters starting at tag; a range past the end of the table
                    // throws from System.arraycopy.
                    System.arraycopy(base, tag, segment, 0, size);

                    if (null != source) {
                        char[] holderArray = new char[size];
                        char previous = '\0';
                        holder.index = 0;
                        while (holder.index < size) {
                            // A source byte of 1 selects the method cached under -422236074, and
                            // any other value the one under 555335990; both take the current
                            // segment character and the previously produced character.
                            if (source[holder.index] == 1) {
                                int position = holder.index;
                                char current = segment[holder.index];
                                char last = previous;
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) last;
                                    args[0] = (int) current;
                                    Object cached = ReflectionCache.methodCache.get(-422236074);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class cls = (Class) ReflectionCache.loadClass((char) (1
                                                + TextUtils.indexOf("", '0', 0)),
                                                1902
                                                + (ViewConfiguration.getMinimumFlingVelocity()
                                                >> 16), 19 - TextUtils.lastIndexOf("", '0', 0));
                                        byte start = (byte) 0;
                                        byte next = (byte) start;
                                        Object[] methodName;
                                        decodeStringD(start, next, (byte) next, methodName = new Object[1]);
                                        Method method = cls.getMethod((String) methodName[0], int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-422236074, method);
                                        target = method;
                                    }
                                    charValue = (Character) ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break failed;
                                }
                                holderArray[position] = charValue;
                            } else {
                                int position = holder.index;
                                char current = segment[holder.index];
                                char last = previous;
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) last;
                                    args[0] = (int) current;
                                    Object cached = ReflectionCache.methodCache.get(555335990);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class cls = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getTapTimeout()
                                                >> 16),
                                                1187 - (android.os.Process.getThreadPriority(0)
                                                + 20 >> 6),
                                                19 + (ViewConfiguration.getLongPressTimeout()
                                                >> 16));
                                        byte start = (byte) 0;
                                        byte next = (byte) start;
                                        Object[] methodName;
                                        decodeStringD(start, next, (byte) (next | 0xc), methodName = new Object[1]);
                                        Method method = cls.getMethod((String) methodName[0], int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(555335990, method);
                                        target = method;
                                    }
                                    charValue = (Character) ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break failed;
                                }
                                holderArray[position] = charValue;
                            }
                            // Chains the output: the character just produced becomes the second
                            // argument for the next position, and the first position receives
                            // '\0'.
                            previous = holderArray[holder.index];
                            // The loop relies on this reflective call, given the IndexHolder as
                            // both arguments, to move holder.index forward, since the body does
                            // not increment it.
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                Object cached = ReflectionCache.methodCache.get(-699338306);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class cls = (Class) ReflectionCache.loadClass((char) (-1 - TextUtils.indexOf("", '0')),
                                            2120 + ExpandableListView.getPackedPositionChild(0L),
                                            19 + KeyEvent.keyCodeFromString(""));
                                    byte start = (byte) 0;
                                    byte next = (byte) start;
                                    Object[] methodName;
                                    decodeStringD(start, next, (byte) (next | 0xd), methodName = new Object[1]);
                                    Method method = cls.getMethod((String) methodName[0], Object.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(-699338306, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                        }
                        segment = holderArray;
                        int i5 = 2 % 2;
                    }

                    // Rotates left by zigCount. For example, "abcde" with zigCount 2 becomes
                    // "cdeab", because the first two characters move to the end; the rotation
                    // needs zigCount no larger than size for the copies to stay in range.
                    if (zigCount > 0) {
                        char[] work = new char[size];
                        System.arraycopy(segment, 0, work, 0, size);
                        System.arraycopy(work, 0, segment, size - zigCount, zigCount);
                        System.arraycopy(work, zigCount, segment, 0, size - zigCount);
                    }

                    // Reversal runs after the rotation, and the order matters: "abcde" rotated by
                    // 2 then reversed gives "baedc", but reversed first then rotated gives
                    // "cbaed".
                    if (swapLinks) {
                        char[] work = new char[size];
                        holder.index = 0;
                        int i5 = 2 % 2;
                        while (holder.index < size) {
                            int i6 = guardToken + 113;
                            guardIndex = i6 % 128;
                            if (i6 % 2 == 0) {
                            }
                            work[holder.index] = segment[size - holder.index - 1];
                            holder.index++;
                        }
                        segment = work;
                    }

                    // Subtracts codes[2] from each character, the same value tested as zigZag; a
                    // zero or negative value leaves the characters as they are.
                    if (zigZag > 0) {
                        int i5 = guardIndex + 87;
                        guardToken = i5 % 128;
                        if (i5 % 2 != 0) {
                        }
                        holder.index = 0;
                        while (holder.index < size) {
                            segment[holder.index] = (char) (segment[holder.index] - codes[2]);
                            holder.index++;
                        }
                    }

                    outArray[0] = new String(segment);
                    return;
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
         * Builds 1 - 3 * shortParam2 bytes starting at shortParam3 + 97 and adding successive
         * keyBytesAlt entries from index 4 - 3 * byteParam1 upward, because keyIndex is raised
         * before each read. With shortParam2 0 the result is a single byte, and the table is not
         * read.
         */
        private static void decodeStringD(byte byteParam1, short shortParam2, short shortParam3, Object[] outArray) {
            int value = shortParam3;
            int selIndex = 0;
            int keyIndex = 3 - 3 * byteParam1;
            int limit = 1 - 3 * shortParam2;
            value += 97;
            byte[] keyList = keyBytesAlt;
            byte[] buf = new byte[limit];
            limit--;
            int previous = 0;
            int step = 0;
            int mode;
            // With no table, the first computed byte is keyIndex + value, and no entry is read.
            if (keyList == null) {
                previous = keyIndex;
                step = value;
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode != 0) {
                    keyIndex++;
                    buf[selIndex] = (byte) value;
                    if (selIndex == limit) {
                        outArray[0] = new String(buf, 0);
                        return;
                    }
                    previous = value;
                    selIndex++;
                    step = keyList[keyIndex];
                    mode = 0;
                    continue;
                }
                value = previous + step;
                mode = 1;
            }
        }

        /**
         * Same unchecked rethrow as in the outer class, kept as a separate copy so the nested
         * class's static methods have their own.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
