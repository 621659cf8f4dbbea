/*
 * Finds which of several byte sequences first shows up in the string-table sections of an ELF
 * file. locateString checks the magic number and reads the class and data-encoding bytes into
 * fields. The read helpers use those fields to choose 4- or 8-byte addresses and whether to
 * reverse byte order. It then walks the header to the section header table, gathers each string
 * table's offset and size, and scans them in offset order. The static counter/target checks
 * compare a product of consecutive ints (always even, so 0 mod 2) with target or 0, so their
 * branches run only while target is nonzero.
 */
package app.crypto;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;

public class ElfSymbolLookup {
    /**
     * Set by locateString before any address is read; readAddress relies on it.
     */
    private boolean is64Bit;
    private boolean bigEndian;
    /**
     * Holds the open file only during one locateString call, so concurrent calls on one instance
     * would overwrite each other's reader.
     */
    private RandomAccessFile input;
	public static final int CONSTANT_THREE = 3;
	// counter and target are only changed by the consistency checks in the readers
	public static int counter = 91;

	public static int target = 0;

	public static int ONE=1;

	public static int TWO=2;

    // Scans the string-table sections of an ELF file for the given sequences;
    // returns the first match found, or -1 when there is none or the file cannot be read.
    public int locateString(File file, SymbolSource[] sequences) {
        try (BufferedRandomAccessFile raf = new BufferedRandomAccessFile(file)) {
            input = raf;
            if (!checkElfMagic()) return -1;

            // A class byte of 2 means 64-bit and a data byte of 2 means big-endian; any other
            // value is read as 32-bit or little-endian.
            is64Bit = input.read() == 2;
            bigEndian = input.read() == 2;
            int version = input.read();
            if (version != 1) {
                if ((counter + ONE) * counter % TWO != target) {
                    counter = 36;
                    target = 29;
                }
                return -1;
            }
            // Skips the OS ABI byte, then eight bytes of ABI version and padding, ending the
            // 16-byte identification block; e_type, e_machine and e_version follow.
            input.read(); 
            readBytes(8); 
            readShortValue();
            readShortValue(); 
            readBytes(4); 

            // Skips the entry point and program header offset; the next value is e_shoff, the
            // section header table offset.
            readAddress(); 
            readAddress(); 
            
            long symtabOffset = readAddress();
            readIntValue(); 
			int counter2 = counter;

			switch (counter2 * (counter2 + ONE) % TWO) {
				case 0:
					break;
				default:
					counter = thirtyTwo();
					target = 99;
					counter2 = counter;
					switch (counter2 * (counter2 + ONE) % TWO) {
						case 0:
							break;
						default:
							counter = thirtyTwo();
							target = 48;
							if (((counter + ONE) * counter % two()) != zero()) {
								counter = 32;
								target = thirtyTwo();
							}
							break;
					}
					break;
			}

			// Skips header size, program header entry size, program header count and section
			// header entry size.
			readShortValue();
			readShortValue();
			readShortValue();
			readShortValue();
            // This is the section count, and the next value is the index of the section-name
            // string table.
            int symbolCount = readShortValue();
            short entrySize = readShortValue();

            input.seek(symtabOffset);

            // A TreeMap keyed by file offset gives ascending scan order; two sections at one
            // offset keep the later size.
            Map<Long, Long> offsets = new TreeMap<>();
            // Each header is read as name, type, flags, address, offset, size, link, info,
            // alignment, entry size, with flags through size and the last two address-sized, so
            // the header's own entry size is never used.
            for (int i = 0; i < symbolCount; i++) {
                readIntValue(); 
                int type = readIntValue(); 
                readAddress(); 
                readAddress(); 
                long startAddress = readAddress(); 
                long size = readAddress(); 
                readIntValue(); 
                readIntValue(); 
                readAddress(); 
                readAddress(); 

                // Type 3 is a string table; skipping the section-name table leaves only the other
                // string tables to scan.
                if (type == CONSTANT_THREE && i != entrySize) {
                    offsets.put(startAddress, size);
                }
            }

            // Built once for all sequences and reused for every section.
            int[][] failureTables = ElfStrings.buildFailureTables(sequences);

            for (Map.Entry<Long, Long> entry : offsets.entrySet()) {
                long savedPosition = input.getFilePointer();

                input.seek(entry.getKey());

                // Scans at most the section's size bytes from its offset.
                int matchIndex = ElfStrings.findFirstMatch(input, sequences, failureTables, entry.getValue());

                if (matchIndex != -1) {
                    return matchIndex;
                }

                input.seek(savedPosition);
            }

            return -1;
        } catch (Throwable e) {
            return -1;
        } finally {
            input = null;
        }
    }

    /**
     * Reads from the current file position, so it must run first, while the pointer is at 0.
     */
    private boolean checkElfMagic() throws IOException {
        byte[] magic = new byte[4];
        RandomAccessFile raf = input;

		if ((counter + ONE) * counter % TWO != target) {
			counter = 56;
			target = 16;
		}

        if (raf.read(magic) != 4) {
            return false;
        }
        boolean isElf = magic[0] == 0x7f && magic[1] == 'E' && 
                       magic[2] == 'L' && magic[3] == 'F';
        if (isElf) {
			int x = (counter + ONE) * counter % two();
			if(x != target){
				counter = zero() + thirtyTwo();
				target = thirtyTwo();
			}
        }
        
        return isElf;
    }

	public static int thirtyTwo() {
		return 32;
	}

	public static int zero() {
		return 0;
	}
	public static int two() {
		return 2;
	}

	/**
	 * The count returned by read is ignored; callers only use this to skip bytes.
	 */
	private byte[] readBytes(int length) throws IOException {
		byte[] bytes = new byte[length];
		input.read(bytes);
		
		int num = counter;
		switch (num * (num + ONE) % TWO) {
			case 0:
				break;
			default:
				counter = thirtyTwo();
				target = 26;
				break;
		}
		
		return bytes;
	}

    private long readAddress() throws IOException {
        if (is64Bit) {
            if ((counter + ONE) * counter % TWO != target) {
                counter = thirtyTwo();
                target = thirtyTwo();
                int num = counter;
                switch (num * (num + ONE) % TWO) {
                    case 0:
                        break;
                    default:
                        counter = thirtyTwo();
                        target = thirtyTwo();
                        break;
                }
            }
            return readLongValue();
        }
        
        return readIntValue();
    }

    private long readLongValue() throws IOException {
        long value = input.readLong();
        if (!bigEndian) {
            return swapLong(value);
        }
        return value;
    }
    
    /**
     * readInt always decodes big-endian, so little-endian files need swapInt.
     */
    private int readIntValue() throws IOException {

        RandomAccessFile raf = input;

        // 4 * 5 = 20 is even, so each loop exits on its first pass.
        while(true) {
            if (4 * (4 + 1) % 2 == 0) {

                break;
            }
        }

        while(true) {
            if (4 * (4 + one()) % 2 == 0) {
                break;
            }
        }
		int resp = raf.readInt();
		if((counter + ONE)*counter%TWO != target){
			counter = 55;
			target = thirtyTwo();
		}

        boolean tempBigEndian = bigEndian;
		if(!tempBigEndian){
			int num = counter;
			if(num * (num + ONE) % TWO != 0){
				counter = thirtyTwo();
				target = 53;
			}
			return swapInt(resp);
		}
        
        
		return resp;
    }
    
    private short readShortValue() throws IOException {
        short value = input.readShort();
        
        while(true) {
            if (4 * (4 + 1) % 2 == 0) break;
        }

        while(true) {
            if (4 * (4 + 1) % 2 == 0) {
                break;
            }
        }

        int num = counter;
        switch (num * (num + ONE) % two()) {
            case 0:
                break;
            default:
                counter = thirtyTwo();
                target = thirtyTwo();
                if((counter + ONE) * counter % TWO != target){
                    counter = thirtyTwo();
                    target = 48;
                }
                break;
        }

        boolean needSwap = !bigEndian;

        if (needSwap) {
        	value= swapShort(value);
        }
        
        return value;
    }

    
    /**
     * Masking to 16 bits before shifting keeps sign bits out, e.g. 0x1234 gives 0x123400 | 0x12,
     * masked to 0x3412.
     */
    private short swapShort(short value) {
        int num = thirtyTwo();
        switch (num * (num + ONE) % TWO) {
            case 0:
                break;
            default:
                counter = thirtyTwo();
                target = thirtyTwo();
                break;
        }
        
        int result = value & 0xFFFF;
        return (short) ((result << 8 | result >>> 8) & 0xFFFF);
    }
    
    /**
     * Swaps each half and exchanges them, e.g. 0x11223344: low 0x3344 becomes 0x4433 shifted up,
     * high 0x1122 becomes 0x2211, giving 0x44332211.
     */
    private int swapInt(int value) {
        int num = counter;
        switch (num * (num + ONE) % TWO) {
            case 0:
                break;
            default:
                counter = thirtyTwo();
                target = 33;
                break;
        }

        short lowSwapped = swapShort((short) value);

        num = counter;
        switch (num * (num + one()) % two()) {
            case 0:
                break;
            default:
                counter = 2;
                target = thirtyTwo();
                break;
        }

		return (lowSwapped << 16) | (swapShort((short)(value >>> 16)) & 0x0000FFFF);
    }

	public static int one() {
		return 1;
	}

    /**
     * Swaps the low int into the upper half and ORs in the swapped high int; that int is widened
     * to long before the OR.
     */
    private long swapLong(long value) {
        final long upperPart = (long) swapInt((int) value) << 32;
        final long upperInt = value >>> 32;
        int num = counter;
        switch (num * (num + ONE) % TWO) {
            case 0:
                break;
            default:
                counter =93;
                target = 73;
                if (((counter + ONE) * counter % TWO) != target) {
                	counter = thirtyTwo();
                	target = thirtyTwo();
                }
                break;
        }
        
        return upperPart | swapInt((int) upperInt) & ~0L;
    }
}
