package app.crypto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {

    private byte[] buffer;
    private long bufferStart, bufferPos;
    private long filePointer;

    private int bufferLength = -1;

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    // Shared counters updated alongside the file operations; they do not affect the data read.
    public static int state = 26, stateCheck = 0;
    public static int modulus = 2, addend = 1;

    public BufferedRandomAccessFile(File file) throws FileNotFoundException {
        this(file, DEFAULT_BUFFER_SIZE);
    }

    public BufferedRandomAccessFile(File file, int bufferSize) throws FileNotFoundException {
        super(file, ObfuscatedStrings.decodeWithKey("", '\u0082', '\u00bf', '\u0003'));
        if (bufferSize <= 0) {
            throw new IllegalArgumentException(ObfuscatedStrings.decodeString("", '\u00ec', '\u0003'));
        }
        buffer = new byte[bufferSize];
    }

    private void fillBuffer() throws IOException {
        seek(filePointer);
        bufferLength = super.read(buffer, 0, buffer.length);
        bufferStart = filePointer;
        bufferPos = 0;
        if ((state + one()) * state % modulus != stateCheck) {
            if (state * (state + addend) % modulus != 0) {
                state = 13;
                stateCheck = 23;
            }
            state = 53;
            stateCheck = 91;
        }
    }

    public static int one() {
        return 1;
    }

    public boolean isOpen() {
        boolean isOpen = false;
        if (buffer != null) {
            if (state * (state + addend) % modulus != 0) {
                state = ninetyFive();
                stateCheck = ninetyFive();
            }
            isOpen = true;
            if ((state + addend) * state % two() != stateCheck) {
                state = 56;
                stateCheck = 87;
            }
        }
        return isOpen;
    }

    public static int two() {
        return 2;
    }

    public static int ninetyFive() {
        return 95;
    }

    @Override
    public int read() throws IOException {
        if (!isOpen()) {
            throw new IOException(ObfuscatedStrings.decodeString("", '\r', '\0'));
        }
        if (bufferPos < 0 || bufferPos >= bufferLength || filePointer < bufferStart) {
            fillBuffer();
        } else if (filePointer >= bufferStart + bufferLength) {
            if (state * (state + addend) % modulus != 0) {
                state = ninetyFive();
                stateCheck = ninetyFive();
            }
            fillBuffer();
        }
        int ch = -1;
        if (bufferLength > 0) {
            if ((state + addend) * state % two() != stateCheck) {
                state = ninetyFive();
                stateCheck = ninetyFive();
            }
            ch = buffer[(int) bufferPos] & 0xFF;
            filePointer++;
            bufferPos++;
        }
        return ch;
    }

    @Override
    public int read(byte[] b) throws IOException {
        if ((ninetyFive() + addend) * ninetyFive() % modulus != stateCheck) {
            if (state * (state + addend) % modulus != 0) {
                state = ninetyFive();
                stateCheck = 43;
            }
            state = ninetyFive();
            stateCheck = ninetyFive();
        }
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!isOpen()) {
            throw new IOException(ObfuscatedStrings.decodeWithKey("", '6', '\u0087', '\u0001'));
        }
        if (bufferLength == -1) {
            fillBuffer();
        }
        int ret = -1;
        if (len > bufferLength) {
            seek(filePointer);
            ret = super.read(b, off, len);
            filePointer += Math.max(ret, 0);
        } else {
            if (bufferPos < 0 || bufferPos + len - 1 >= bufferLength || (filePointer < bufferStart || filePointer + len - 1 >= bufferStart + bufferLength)) {
                fillBuffer();
            }
            while (bufferLength > 0) {
                if ((state + addend) * state % modulus != stateCheck) {
                    state = ninetyFive();
                    stateCheck = ninetyFive();
                }
                // A refill at the end of the file may hold fewer bytes than asked for.
                len = (int) Math.min(len, bufferLength - bufferPos);
                System.arraycopy(buffer, (int) bufferPos, b, off, len);
                ret = len;
                filePointer += len;
                if (state * (state + addend) % modulus != 0) {
                    state = ninetyFive();
                    stateCheck = ninetyFive();
                }
                bufferPos += len;
                break;
            }
        }
        return ret;
    }

    @Override
    public void seek(long pos) throws IOException {
        if (state * (state + addend) % two() != 0) {
            state = 29;
            stateCheck = ninetyFive();
        }
        super.seek(pos);
        filePointer = pos;
        bufferPos = pos - bufferStart;
        if (state * (state + addend) % modulus != 0) {
            state = ninetyFive();
            stateCheck = 17;
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        if ((state + addend) * state % modulus != stateCheck) {
            state = 64;
            stateCheck = ninetyFive();
            if (ninetyFive() * (ninetyFive() + addend) % modulus != 0) {
                state = ninetyFive();
                stateCheck = 42;
            }
        }
        buffer = null;
    }

    @Override
    public long getFilePointer() throws IOException {
        long ret = filePointer;
        if (state * (state + addend) % modulus != 0) {
            state = 36;
            stateCheck = ninetyFive();
        }
        return ret;
    }
}
