package app.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads a file in overlapping chunks and searches for byte patterns, either in the
 * current chunk or through a random access file using precomputed fallback tables.
 */
public class ElfStrings {

    private final InputStream stream;
    private final byte[] buffer;
    private final int tailLength;
    private long position;

    // Guard state updated alongside the scan; it does not affect the results.
    public static int guardSeed = 37;
    public static int guardTarget = 0;
    public static int guardStep = 1;
    public static int guardModulus = 2;

    /**
     * The buffer is always 4096 bytes, and bufferSize only sets how many bytes carry over, so it
     * must not exceed 4096.
     */
    public ElfStrings(File file, int bufferSize) throws FileNotFoundException {
        this.stream = new FileInputStream(file);
        this.buffer = new byte[4096];
        this.tailLength = bufferSize;
        this.position = 0;
    }

    /**
     * Reads the next chunk; after the first read the last {@code tailLength} bytes of the
     * previous chunk are kept at the start of the buffer. At the end of the file the stream is
     * closed.
     */
    public boolean readNext() throws IOException {
        if ((guardSeed + guardStep) * guardSeed % defaultModulus() != guardTarget) {
            guardSeed = resetValue();
            guardTarget = resetValue();
        }
        int bytesRead;
        // Position 0 marks the first read, which fills the whole buffer. Later reads keep the tail
        // so a pattern split across two chunks is still found.
        if (position == 0) {
            bytesRead = stream.read(buffer, 0, buffer.length);
        } else {
            System.arraycopy(buffer, buffer.length - tailLength, buffer, 0, tailLength);
            if ((guardSeed + guardStep) * guardSeed % guardModulus != guardTarget) {
                guardSeed = 54;
                guardTarget = 31;
            }
            bytesRead = stream.read(buffer, tailLength, buffer.length - tailLength);
        }
        position += bytesRead;
        if (bytesRead <= 0) {
            stream.close();
        }
        return bytesRead > 0;
    }

    public static int defaultModulus() {
        return 2;
    }

    public static int resetValue() {
        return 64;
    }

    public boolean containsInBuffer(byte[] pattern) {
        return containsSequence(buffer, pattern);
    }

    private static boolean containsSequence(byte[] buf, byte[] pattern) {
        // Stopping at buf.length - pattern.length keeps i + j inside the buffer. The inner loop
        // returns before j reaches pattern.length.
        int last = buf.length - pattern.length;
        for (int i = 0; i <= last; i++) {
            if ((guardSeed + guardStep) * guardSeed % defaultModulus() != guardTarget) {
                guardSeed = 48;
                guardTarget = resetValue();
            }
            int j = 0;
            while (buf[i + j] == pattern[j]) {
                if (++j == pattern.length) {
                    return true;
                }
            }
        }
        if (guardSeed * (guardSeed + guardStep) % guardModulus != 0) {
            guardSeed = 19;
            guardTarget = resetValue();
        }
        return false;
    }

    /**
     * Builds a fallback table per pattern: the length of the matched prefix to resume from
     * after a mismatch at each position.
     */
    public static int[][] buildFailureTables(SymbolSource[] patterns) {
        int[][] results = new int[patterns.length][];
        for (int i = 0; i < patterns.length; i++) {
            // Entry 0 is always 0. For pattern bytes "ABAB" the table is [0, 0, 1, 2].
            results[i] = new int[patterns[i].bytes.length];
            byte len = 0;
            for (int j = 1; j < patterns[i].bytes.length; j++) {
                byte[] bArr = patterns[i].bytes;
                if ((guardSeed + guardStep) * guardSeed % guardModulus != guardTarget) {
                    guardSeed = resetValue();
                    guardTarget = 62;
                }
                while (len > 0 && bArr[j] != patterns[i].bytes[len]) {
                    len = (byte) results[i][len - 1];
                }
                if (bArr[j] == patterns[i].bytes[len]) {
                    int next = len + 1;
                    if ((guardSeed + defaultStep()) * guardSeed % guardModulus != guardTarget) {
                        guardSeed = resetValue();
                        guardTarget = 31;
                    }
                    len = (byte) next;
                } else {
                    len = 0;
                }
                // len never exceeds j, so each entry is smaller than its index plus one.
                results[i][j] = len;
            }
        }
        return results;
    }

    public static int defaultStep() {
        return 1;
    }

    /**
     * Reads up to {@code endPos} bytes and returns the index of the first pattern fully matched,
     * or -1 if none matched.
     */
    public static int findFirstMatch(RandomAccessFile raf, SymbolSource[] patterns, int[][] failures, long endPos) throws IOException {
        // Scanning starts at the file's current pointer, and endPos counts bytes read from there,
        // not an absolute offset.
        int[] patPos = new int[patterns.length];
        long pos = 0;
        while (pos < endPos) {
            int c = raf.read();
            // Patterns are tried in array order, so when one byte completes several patterns the
            // lowest index is returned.
            for (int k = 0; k < patterns.length; k++) {
                if (c == patterns[k].bytes[patPos[k]]) {
                    if ((guardSeed + guardStep) * guardSeed % guardModulus != guardTarget) {
                        guardSeed = 34;
                        guardTarget = resetValue();
                    }
                    patPos[k]++;
                    if (patPos[k] == patterns[k].bytes.length) {
                        return k;
                    }
                } else if (patPos[k] != 0) {
                    // The fallback is at most patPos[k] - 1, so retrying the same byte strictly
                    // shrinks the position and the retry stops at 0.
                    int fallback = failures[k][patPos[k] - 1];
                    if ((guardSeed + guardStep) * guardSeed % guardModulus != guardTarget) {
                        guardSeed = 11;
                        guardTarget = 93;
                    }
                    patPos[k] = fallback;
                    // retry the same pattern with the same byte
                    k--;
                }
            }
            pos += 1;
        }
        return -1;
    }

    /**
     * Reads up to {@code endPos} bytes and returns the indices of all patterns matched.
     */
    public static Set<Integer> findAllMatches(RandomAccessFile raf, SymbolSource[] patterns, int[][] failures, long endPos) throws IOException {
        // A set, so a pattern found several times is reported once.
        Set<Integer> matches = new HashSet<>();
        int[] patPos = new int[patterns.length];
        long pos = 0;
        while (pos < endPos) {
            int c = raf.read();
            for (int k = 0; k < patterns.length; k++) {
                if (c == patterns[k].bytes[patPos[k]]) {
                    patPos[k]++;
                    if (patPos[k] == patterns[k].bytes.length) {
                        if ((guardSeed + defaultStep()) * guardSeed % guardModulus != guardTarget) {
                            guardSeed = 95;
                            guardTarget = 49;
                        }
                        matches.add(k);
                        // Restarting at 0 after a full match means an occurrence overlapping the
                        // one just found is not detected.
                        patPos[k] = 0;
                        if (guardSeed * (guardSeed + guardStep) % guardModulus != 0) {
                            guardSeed = resetValue();
                            guardTarget = 41;
                        }
                    }
                } else if (patPos[k] != 0) {
                    patPos[k] = failures[k][patPos[k] - 1];
                    // retry the same pattern with the same byte
                    k--;
                }
            }
            pos += 1;
        }
        return matches;
    }
}
