/*
 * Turns an Adf into a list of ScriptLines, each one a command carrying a chunk of the serialized
 * data. encode serializes with keys left in plain form, then splitAndAppendAmrHeader calls split.
 * split writes TLV lines, gives each keyset's key bytes a line of their own, puts an outer 0x61
 * tag covering the whole payload in front of the first line, and breaks long lines into chunks.
 * Each chunk then gets a length byte and an AMR command header.
 */
package com.assaabloy.seos.access.grapefruit;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.Adf;
import com.assaabloy.seos.access.domain.AdfDto;
import com.assaabloy.seos.access.domain.AdfDtoEntry;
import com.assaabloy.seos.access.domain.AdfKeysetProtectedKey;
import com.assaabloy.seos.access.domain.KeyProtectionWrapProvider;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.StrictByteArrayInputStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartnerLiteEncoder {
    private static final SeosTag AMR_TAG = new SeosTag(0x61);
    /**
     * One block of filler written after each keyset's keys; it matches the block that
     * keysetEntryLength adds to the keyset length.
     */
    private static final byte[] SUBKEY_MAC_BUFFER = new byte[EncryptionAlgorithm.AES_128.blockSize()];
    private static final ApduCommand AMR_COMMAND = SeosApduFactory.amrCommand();
    private static final int APDU_HEADER_SIZE = 5;
    /**
     * With AES's 16-byte block this gives 255 - 17 = 238, and after the 5-byte header is
     * subtracted, data chunks hold at most 233 bytes.
     */
    public static final int ENCODE_SCRIPT_MAX_SIZE = 255 - ((EncryptionAlgorithm.AES_128.blockSize()) + 1);

    private PartnerLiteEncoder() {
    }

    public static List<ScriptLine> encode(final Adf adf) {
        return PartnerLiteEncoder.splitAndAppendAmrHeader(
                adf.serialize(
                        new NoKeyProtectionProvider(),
                        EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256
                ),
                new NoKeyReWrapper(),
                new NullSafeSeosDataFilter(),
                ENCODE_SCRIPT_MAX_SIZE
        );
    }

    public static List<ScriptLine> splitAndAppendAmrHeader(final AdfDto adf, final KeyReWrapper keyReWrapper, final SeosDataFilter dataFilter, final int maxLength) {
        // The header size is subtracted up front so that each chunk plus its 5-byte header stays
        // within maxLength.
        final List<ScriptLine> lines = split(adf, keyReWrapper, dataFilter, maxLength - APDU_HEADER_SIZE);

        for(int i=0; i<lines.size(); i++){
            final ScriptLine line = lines.get(i);

            // line.length() is read before any prefix is added, so the length byte counts data
            // only; the header then goes in front, giving header, length, data, and the second
            // flag is true for every line except the last.
            line
                    .appendPrefix(new byte[]{(byte) line.length()})
                    .appendPrefix(AMR_COMMAND.copyWithoutData(false, i < lines.size() - 1).getHeader());
        }
        return lines;
    }

    public static List<ScriptLine> split(final AdfDto adf, final KeyReWrapper rewrap, final SeosDataFilter filter, final int maxLength) {
        final List<ScriptLine> lines = new ArrayList<>();
        ScriptLine current = new ScriptLine();
        for (final AdfDtoEntry e : adf.getEntries()) {
            // A keyset's declared length covers its value, its keys and the trailing filler block,
            // not only the value written here.
            if (e.getType() == AdfDtoEntry.Type.KEYSET) {
                current.append(new FluentOutputStream()
                                .write(e.seosTag().toBytes())
                                .writeLength(keysetEntryLength(e)).write(e.getValue()));
                // The current line is closed before the keys so the key bytes sit on a line of
                // their own; that line is marked encrypted and is never split.
                current = cycleOutputStream(current, lines);
                for (final AdfKeysetProtectedKey key : e.getKeys()) {
                    current.appendKey(rewrap.reWrap(key.getProtectedData()));
                }
                // After the keys, a fresh line begins, and the filler block opens it.
                current = cycleOutputStream(current, lines);
                current.append(SUBKEY_MAC_BUFFER);
            } else {
                final byte[] data = filter.filter(e);
                current.append(new FluentOutputStream().write(new SeosTag(e.getTag()).toBytes()).writeLength(data.length).write(data));
            }
        }

        // Flushes the last line; the returned empty line is not needed because nothing more is
        // appended.
        cycleOutputStream(current, lines);

        // The total is summed before chunk headers exist, so it covers only the TLV payload.
        int binarySize = 0;
        for (final ScriptLine l : lines) {
            binarySize += l.length();
        }

        // If no entry produced any bytes, lines is empty and get(0) throws; the outer tag and its
        // two-byte length can push the first line past maxLength, which is why splitting comes
        // after this step.
        lines.get(0).appendPrefix(new FluentOutputStream().write(AMR_TAG.toBytes()).writeLength(binarySize, 2).toByteArray());

        return splitToMaxLength(lines, maxLength);
    }

    private static List<ScriptLine> splitToMaxLength(final List<ScriptLine> lines, final int maxLength){
        final List<ScriptLine> splitLines = new ArrayList<>();
        for(ScriptLine line : lines){
            splitLines.addAll(splitToMaxLength(line, maxLength));
        }
        return splitLines;
    }

    /**
     * Encrypted lines are returned whole whatever their size; other lines are cut into maxLength
     * pieces, so a 500-byte line with maxLength 233 gives pieces of 233, 233 and 34 bytes.
     */
    static List<ScriptLine> splitToMaxLength(final ScriptLine line, final int maxLength){
        if(line.isEncrypted() || line.length() <= maxLength){
            return Collections.singletonList(line);
        }
        final List<ScriptLine> result = new ArrayList<>();

        StrictByteArrayInputStream stream = new StrictByteArrayInputStream(line.bytes());
        while (stream.available() > 0) {
            result.add(new ScriptLine(stream.read(Math.min(maxLength, stream.available())), false));
        }

        return result;
    }

    /**
     * Adds the value length, keySize for each key and one block; for a 2-byte value with 3 keys
     * that is 2 + 48 + 16 = 66.
     */
    private static int keysetEntryLength(final AdfDtoEntry keyset) {
        final int enc = keyset.getValue().length;
        final int keys = keyset.getKeys().size();
        final int totalKeys = keys * EncryptionAlgorithm.AES_128.keySize() + enc;

        return totalKeys + EncryptionAlgorithm.AES_128.blockSize();
    }

    /**
     * Empty lines are dropped so no command is sent with no data; a new empty line is always
     * returned for further appends.
     */
    private static ScriptLine cycleOutputStream(final ScriptLine stream, final List<ScriptLine> lines) {
        if (stream.length() > 0) {
            lines.add(stream);
        }
        return new ScriptLine();
    }


    /**
     * Leaves the protected bytes unchanged.
     */
    static class NoKeyReWrapper implements KeyReWrapper {
        @Override
        public byte[] reWrap(final byte[] protectedData) {
            return protectedData;
        }
    }

    /**
     * Exports each key's raw bytes labelled "plain", with no wrapping.
     */
    static class NoKeyProtectionProvider implements KeyProtectionWrapProvider {
        @Override
        public AdfKeysetProtectedKey protect(final SymmetricKey key) {
            return new AdfKeysetProtectedKey(key.getBytes(), "plain");
        }
    }
}
