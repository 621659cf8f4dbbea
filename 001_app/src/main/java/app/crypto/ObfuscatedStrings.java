/*
 * Decodes encoded strings at run time by passing each code point through one of several keyed
 * offset rules. decodeString uses key2 to pick one of six single-key CharsDecoder rules, and
 * decodeWithKey uses key3 to pick one of four two-key SegmentDecoder rules. Both entry points
 * build the shared lists on first use, return the interned result and turn any exception into an
 * empty string. Each list's order comes from shuffling with a Random seeded by seed, so setSeed
 * changes which index maps to which rule only if it runs before the first decode.
 */
package app.crypto;

import java.util.ArrayList;

import text.compaction.CodePointMapper;
import java.util.Collections;
import java.util.Random;

public class ObfuscatedStrings {
	
	// Stays true until the decoder lists have been built
	public static boolean initialized = true;
	/**
	 * Holds the six single-key rules in shuffled order; the key2 argument of decodeString is the
	 * index into it.
	 */
	private static ArrayList<CharsDecoder> decoders;
	/**
	 * Holds the four two-key rules in shuffled order; the key3 argument of decodeWithKey is the
	 * index into it.
	 */
	private static ArrayList<SegmentDecoder> charDecoders;
	
	/**
	 * Read once, when initDecoders builds the lists; changing it afterwards has no effect on their
	 * order.
	 */
	private static int seed = 121;
	
	// Counters used by the opaque checks spread through the decoders
	public static int checkBase = 26;
	public static int checkStep = 1;
	public static int checkModulus = 2;
	public static int checkExpected = 0;
	
	static {
		// Each check in this file has the form base * (base + step) % modulus. With step 1 and
		// modulus 2 the product is of two consecutive integers, so it is even: here (26 + 1) * 26
		// = 702, 702 % 2 = 0, which equals checkExpected, so the block is skipped.
		if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
			int simpleConst = 1 + 2;
			if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
				int simpleConst2 = (-2 + 9) * 35;
				checkBase = checkConstant();
				checkExpected = checkConstant();
			}
			checkBase = 72;
			checkExpected = 51;
		}
	}
	
	/**
	 * Accepts 0 to 128 inclusive and stores anything else as 0, so 200 or -5 both become 0. Call
	 * it before the first decode, because the lists are built and shuffled only once.
	 */
	public static void setSeed(int val) {
		if (val > 128 || val < 0) {
			val = 0;
			
			// 26 * 27 % 2 = 0 with the starting counters, so this nested branch stays idle.
			if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
				int simpleConst = (52 + 58) * -96;
				checkBase = checkConstant();
				checkStep = checkConstant();
				
				if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
					int simpleConst2 = 1 + 2;
					checkBase = checkConstant();
					checkStep = 26;
				}
			}
		}
		seed = val;
	}
	
	/**
	 * Fixed value that the check branches write into the counters when a check fails.
	 */
	public static int checkConstant() {
		return 97;
	}
	
	/**
	 * The lock together with the initialized flag means only the first caller builds the lists;
	 * later callers find the flag false and return at once.
	 */
	private static synchronized void initDecoders() {
		if (initialized) {
			if ((checkBase + checkStep) * checkBase % checkModulus != checkZero()) {
				int simpleConst = 1 + 2;
				checkBase = 57;
				checkStep = checkConstant();
			}

			// Cleared before the lists are filled, but still inside the lock, so no other caller
			// of this method can start a second build.
			initialized = false;
			// The capacity is only a sizing hint; six entries are added.
			decoders = new ArrayList<>(7);
			charDecoders = new ArrayList<>(4);

			decoders.add(new ReverseDecoder());
			decoders.add(new ArithmeticDecoder());

			if ((checkBase + checkOne()) * checkBase % checkModulus != checkExpected) {
				int simpleConst = 1 + 2;
				checkBase = 86;
				checkExpected = 23;
			}

			decoders.add(new ReverseChunkDecoder());
			decoders.add(new OffsetSumDecoder());
			decoders.add(new ShiftDecoder());
			decoders.add(new ModuloDecoder());

			charDecoders.add(new OffsetDecoder());
			charDecoders.add(new IndexDecoder());
			charDecoders.add(new ChunkDecoder());
			charDecoders.add(new PatternDecoder());

			// Each shuffle gets a fresh Random with the same seed, and java.util.Random yields the
			// same sequence for a given seed, so one seed always yields the same two orders.
			Collections.shuffle(decoders, new Random(seed));
			Collections.shuffle(charDecoders, new Random(seed));
		}
	}
	
	public static int checkZero() {
		return 0;
	}
	
	public static int checkOne() {
		return 1;
	}
	
	/**
	 * intern makes equal decoded texts return one pooled String instance.
	 */
	public static String decodeString(String data, char key1, char key2) {
		String decoded = decodeSegment(data, key1, key2);
		
		if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
			int simpleConst = 1 + 2;
			checkBase = 23;
			checkExpected = checkConstant();
			
			if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
				int simpleConst2 = 1 + 2;
				checkBase = 14;
				checkExpected = checkConstant();
			}
		}
		
		// An empty string from a failed decode is interned and returned like any other result.
		return decoded.intern();
	}
	
	/**
	 * key1 and key2 are passed on as the chosen rule's two keys; only key3 selects the rule.
	 */
	public static String decodeWithKey(String data, char key1, char key2, char key3) {
		if ((checkConstant() + checkStep) * checkConstant() % checkModulus != checkExpected) {
			int simpleConst = (-41 + 26) * -79;
			checkBase = checkConstant();
			checkExpected = checkConstant();
		}
		
		String decoded = decodeChunk(data, key1, key2, key3);
		return decoded.intern();
	}
	
	/**
	 * The char key2 widens to an int index, so only 0 to 5 select a rule. A larger value throws
	 * IndexOutOfBoundsException and a null data throws inside the decoder; the catch turns both
	 * into "".
	 */
	private static String decodeSegment(String data, char key1, char key2) {
		if ((checkConstant() + checkStep) * checkConstant() % checkModulus != checkExpected) {
			int simpleConst = (-3 - 124) * 124;
			checkBase = 67;
			checkExpected = 3;
		}
		
		initDecoders();
		
		// A failing lookup or decode yields an empty string
		try {
			CharsDecoder decoder = decoders.get(key2);
			
			if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
				int simpleConst = 1 + 2;
				checkBase = 90;
				checkExpected = checkConstant();
			}
			
			return decoder.decodeChars(data, key1);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * k3 must be 0 to 3 to select a rule; any other value, or a null c1, ends in the catch and
	 * returns "".
	 */
	private static String decodeChunk(String c1, char k1, char k2, char k3) {
		initDecoders();
		
		// A failing lookup or decode yields an empty string
		try {
			SegmentDecoder chunk = charDecoders.get(k3);
			// Computed from the outer counters: 26 * 27 % 2 = 0, so the later check != 0 branch is
			// skipped.
			int check = checkBase * (checkBase + checkStep) % checkModulus;
			
			if ((checkBase + checkStep) * checkBase % checkModulus != checkZero()) {
				int simpleConst = (-93 + 55) * -109;
				checkBase = checkConstant();
				checkExpected = 64;
			}
			
			if (check != 0) {
				int simpleConst = 1 + 2;
				checkBase = 71;
				checkExpected = 50;
			}
			
			return chunk.decode(c1, k1, k2);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Contract for rules that shift every code point by an amount built from one key and the
	 * position.
	 */
	public static abstract class CharsDecoder {
		public abstract String decodeChars(String data, char key);
	}
	
	public static class ReverseChunkDecoder extends CharsDecoder {
		/**
		 * These counters shadow the outer fields of the same names, so checks in this class read
		 * and write only its own copies; the other nested rules do the same.
		 */
		public static int checkBase = 7;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		
		@Override
		public String decodeChars(String data, char key) {
			// The array has one slot per char of data. Only the first j filled slots become the
			// result, so if the reader yields fewer values than data.length() the unused tail is
			// left out.
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			int j = 0;
			
			while (reader.hasMore()) {
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int reverseIndex = c.compact(n);
				// Subtracts three times the key plus the position. The char key is promoted to
				// int, so the sum cannot wrap around as a char would. For key 2, position 1 and
				// compact value 50: expand(50 - 7) = expand(43).
				int decryptedCodePoint = c.expand(reverseIndex - (key + key + key + j));
				chars[j] = decryptedCodePoint;
				j++;
				
				if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
					int simpleConst = (-112 + 4) * 69;
					checkBase = checkConstant();
					checkStep = checkConstant();
				}
			}
			
			// The int array is read as code points; an invalid one makes this String constructor
			// throw IllegalArgumentException, which the caller's catch turns into "".
			String result = new String(chars, 0, j);
			
			if (checkBase * (checkBase + checkOne()) % checkModulus != 0) {
				int simpleConst = (56 + 112) * 106;
				checkBase = 95;
				checkStep = 35;
			}
			
			return result;
		}
		
		public static int checkConstant() {
			return 41;
		}
		
		public static int checkOne() {
			return 1;
		}
		
	}
	
	public static class ArithmeticDecoder extends CharsDecoder {
		public static int checkBase = 71;
		public static int checkExpected = 0;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		
		@Override
		public String decodeChars(String data, char key) {
			// Uses this class's own helpers: 71 * 72 % 2 = 0, so the branch is skipped.
			if (checkBase * (checkBase + checkOne()) % checkTwo() != 0) {
				int simpleConst = (-110 - 98) * -127;
				checkBase = checkConstant();
				
				if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
					int simpleConst2 = (-76 - 126) * 35;
					checkBase = checkConstant();
					checkExpected = 27;
				}
			}
			
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			int i = 0;
			
			while(reader.hasMore()) {
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int reverseIndex = c.compact(n);
				// Subtracts twice the key plus the position: for key 10, position 3 and compact
				// value 40, expand(40 - 23) = expand(17).
				int decryptedCodePoint = c.expand(reverseIndex - (key + key + i));
				chars[i] = decryptedCodePoint;
				i++;
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkOne() {
			return 1;
		}
		
		public static int checkTwo() {
			return 2;
		}
		
		public static int checkConstant() {
			return 13;
		}
		
	}

	public static class ModuloDecoder extends CharsDecoder {
		public static int checkBase = 22;
		public static int checkExpected = 0;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		
		@Override
		public String decodeChars(String data, char key) {
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			int i = 0;
			
			while(reader.hasMore()) {
				int n = reader.nextChar();
				
				if (checkBase * (checkBase + checkOne()) % checkModulus != 0) {
					int simpleConst = (51 + 91) * 2;
					checkBase = checkConstant();
					checkExpected = checkConstant();
				}
				
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int index = c.compact(n);
				// Adds three times the key plus the position, the same amount ReverseChunkDecoder
				// subtracts.
				int decrypted = c.expand(index + (key + key + key + i));
				chars[i] = decrypted;
				
				if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
					int simpleConst = (24 + 78) * 120;
					checkBase = 18;
					checkExpected = checkConstant();
				}
				i++;
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkConstant() {
			return 36;
		}
		
		public static int checkOne() {
			return 1;
		}
	}

	public static class OffsetSumDecoder extends CharsDecoder {
		public static int checkBase = 18;
		public static int checkExpected = 0;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		
		@Override
		public String decodeChars(String data, char key) {
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			int i = 0;
			
			while(reader.hasMore()){
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int index = c.compact(n);

				if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
					int simpleConst = 1 + 2;
					checkBase = checkConstant();
					checkExpected = 8;
				}

				// Adds the key plus the position, the same amount ReverseDecoder subtracts: key 5,
				// position 2 and compact value 20 give expand(27).
				int decrypted = c.expand(index + key  + i);
				chars[i] = decrypted;
				i++;
				
				if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
					int simpleConst = 1 + 2;
					checkBase = checkConstant();
					checkExpected = 61;
				}

			}
			
			return new String(chars,0,i);
		}
		
		public static int checkConstant() {
			return 88;
		}
		
	}
	
	public static class ShiftDecoder extends CharsDecoder {
		public static int checkBase = 48;
		public static int checkExpected = 0;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		
		@Override
		public String decodeChars(String data, char key) {
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			int i = 0;
			
			while(reader.hasMore()){
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int index = c.compact(n);
				// Adds twice the key plus the position, the same amount ArithmeticDecoder
				// subtracts.
				int shifted = c.expand(index + (key + key + i));
				
				chars[i] = shifted;
				i++;
				
				if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
					int simpleConst = (-31 + 53) * -85;
					checkBase = 48;
					checkExpected = checkConstant();
				}
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkConstant() {
			return 24;
		}
	}

	public static class ReverseDecoder extends CharsDecoder {
		public static int checkBase = 80;
		public static int checkModulus = 2;
		public static int checkExpected = 0;
		public static int checkStep = 1;
		
		@Override
		public String decodeChars(String data, char key) {
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			
			if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
				int simpleConst = 1 + 2;
				checkBase = 2;
				checkExpected = 9;
			}
			
			int i = 0;
			
			while(reader.hasMore()) {
				int n = reader.nextChar();
				
				// The modulus changes to 79 only inside this branch, which 80 * 81 % 2 = 0 keeps
				// idle with the starting counters.
				if (checkBase * (checkBase + checkOne()) % checkModulus != 0) {
					int simpleConst = (-35 - 64) * 42;
					checkBase = checkConstant();
					checkModulus = 79;
				}
				
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int reverseIndex = c.compact(n);
				// Subtracts the key plus the position: for key 5, position 0 and compact value 20,
				// expand(15).
				int decrypted = c.expand(reverseIndex - (key + i));
				chars[i] = decrypted;
				i++;
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkOne() {
			return 1;
		}
		
		public static int checkConstant() {
			return 79;
		}
		
	}
	
	public static class ChunkDecoder extends SegmentDecoder {
		public static int checkExpected = 0;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		public static int checkBase = 57;
		
		@Override
		public String decode(String data, char key1, char key2) {
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			int i = 0;
			
			while(reader.hasMore()){
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int index = c.compact(n);

				if ((checkConstant() + checkStep) * checkConstant() % checkModulus != checkExpected) {
					int simpleConst = 1 + 2;
					checkExpected = checkConstant();
				}

				if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
					int simpleConst = (34 + 33) * 76;
					checkBase = checkConstant();
					checkExpected = 61;
				}
				// Subtracts both keys and the position: key1 4, key2 6, position 2 and compact
				// value 30 give expand(30 - 6 - 6) = expand(18).
				int decrypted = c.expand((index - (key1  + i)) - key2);
				chars[i] = decrypted;
				i++;
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkConstant() {
			return 42;
		}
		
	}
	
	public static class PatternDecoder extends SegmentDecoder {
		public static int checkBase = 64;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		public static int checkExpected = 0;
		
		@Override
		public String decode(String data, char key1, char key2) {
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			
			if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
				int simpleConst = (-112 + 121) * 63;
				checkBase = checkConstant();
				checkStep = 63;
			}
			
			int i = 0;
			
			while(reader.hasMore()){
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int index = c.compact(n);

				if ((checkBase + checkStep) * checkBase % checkModulus != checkExpected) {
					int simpleConst = 1 + 2;
					checkBase = checkConstant();
					checkExpected = checkConstant();
				}

				// Adds both keys and the position, the same amount ChunkDecoder subtracts.
				int decrypted = c.expand((index + (key1  + i)) + key2);
				
				chars[i] = decrypted;
				i++;
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkConstant() {
			return 10;
		}
		
	}
	
	public static class OffsetDecoder extends SegmentDecoder {
		public static int checkBase = 30;
		public static int checkStep = 1;
		public static int checkModulus = 2;
		
		@Override
		public String decode(String data, char key1, char key2) {
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			
			if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
				int simpleConst = 1 + 2;
				checkBase = checkConstant();
				checkStep = checkConstant();
			}
			
			int i = 0;
			
			while(reader.hasMore()){
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				int index = c.compact(n);
				// Subtracts key1 and the position, then adds key2: compact value 30, key1 4,
				// position 1 and key2 6 give 31.
				int offset = index - (key1 + i) + key2;

				if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
					int simpleConst = 1 + 2;
					checkBase = checkConstant();
					checkStep = 56;
				}

				int shifted = c.expand(offset);
				chars[i] = shifted;
				i++;
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkConstant() {
			return 73;
		}
		
	}
	
	public static class IndexDecoder extends SegmentDecoder {
		public static int checkBase = 4;
		public static int checkStep = 1;
		public static int checkModulus = 2;
	
		@Override
		public String decode(String data, char key1, char key2) {
			if (checkBase * (checkBase + checkStep) % checkModulus != 0) {
				int simpleConst = 1 + 2;
				checkBase = checkConstant();
				checkStep = checkConstant();
			}
			
			int[] chars = new int[data.length()];
			CharReader reader = new CharReader(data);
			int i = 0;
			
			while(reader.hasMore()){
				int n = reader.nextChar();
				CodePointMapper c = CodePointMapper.selectMapper(n);
				if ((checkBase + checkStep) * checkBase % checkModulus != checkZero()) {
					int simpleConst = 1 + 2;
					checkBase = checkConstant();
					checkStep = checkConstant();
				}

				// Both loops break after one pass, so each value is decoded once and i advances
				// once per value.
				for (;;) {
					int index = c.compact(n);
					index = index + (key1 + i);
					for (;;) {
						// Computes index + key1 + position - key2, the same amount OffsetDecoder
						// subtracts.
						int decrypted = c.expand(index - key2);
						chars[i] = decrypted;
						i++;
						break;
					}
					break;
				}
			}
			
			return new String(chars,0,i);
		}
		
		public static int checkZero() {
			return 0;
		}
		
		public static int checkConstant() {
			return 13;
		}
		
	}
	
	/**
	 * Contract for rules that shift every code point by an amount built from two keys and the
	 * position.
	 */
	public static abstract class SegmentDecoder {
		
		public abstract String decode(String data, char key1, char key2);
		
	}
	
}
