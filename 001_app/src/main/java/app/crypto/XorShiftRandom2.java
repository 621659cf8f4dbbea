/*
 * Keeps a 16-word xorshift1024*-style generator in static fields, seeded by the static
 * initializer. nextRandom reads and writes those words only through getStateWord and setStateWord,
 * with stateIndex choosing the slot. nextIndex runs ten steps once under a lock and caches the
 * last output. Callers get that cached value as an int. The guard fields feed checks that, with
 * their starting values, leave the state alone.
 */
package app.crypto;

public class XorShiftRandom2 
{
	/**
	 * The sixteen state words are addressed by index 0 to 15 through getStateWord and
	 * setStateWord, which is how nextRandom treats them as one array.
	 */
	public static long XorShiftRandom2StateWord0;
	
	public static long XorShiftRandom2StateWord1;
	
	public static long XorShiftRandom2StateWord2;
	
	public static long XorShiftRandom2StateWord3;
	
	public static long XorShiftRandom2StateWord4;
	
	public static long XorShiftRandom2StateWord5;
	
	public static long XorShiftRandom2StateWord6;
	
	public static long XorShiftRandom2StateWord7;
	
	public static long XorShiftRandom2StateWord8;
	
	public static long XorShiftRandom2StateWord9;
	
	public static long XorShiftRandom2StateWord10;
	
	public static long XorShiftRandom2StateWord11;
	
	public static long XorShiftRandom2StateWord12;
	
	public static long XorShiftRandom2StateWord13;
	
	public static long XorShiftRandom2StateWord14;
	
	public static long XorShiftRandom2StateWord15;
	
	/**
	 * This flag stays false until nextIndex has finished its warm-up; lock, created in the static
	 * initializer, serializes that warm-up.
	 */
	public static boolean initialized;
	
	/**
	 * Starts at 16 from the static initializer and is replaced by each warm-up output.
	 */
	public static long lastOutput;
	
	/**
	 * This is the slot nextRandom last wrote; nextRandom masks the next value with 0xf so it stays
	 * within 0 to 15.
	 */
	public static int stateIndex;
	
	public static Object lock;
	
	/**
	 * With these starting values, guardBase * (guardBase + guardStep) % guardDivisor is 60 * 61 %
	 * 2 = 0, which equals guardExpected, so the guarded resets below are skipped.
	 */
	public static int guardBase = 60;
	
	public static int guardDivisor = 2;
	
	public static int guardExpected = 0;
	
	public static int guardStep = 1;
	
	/**
	 * Placeholder words go in first, and the real seed then overwrites all sixteen. Both loops run
	 * their bodies once, because 4 * (4 + 1) % 2 is 0. The lock must exist here, before any
	 * nextIndex call synchronizes on it.
	 */
	static
	{
		XorShiftRandom2StateWord0 = 0L;
		XorShiftRandom2StateWord1 = 1L;
		XorShiftRandom2StateWord2 = 2L;
		XorShiftRandom2StateWord3 = 3L;
		XorShiftRandom2StateWord4 = 4L;
		XorShiftRandom2StateWord5 = 5L;
		if(XorShiftRandom2.guardBase * (XorShiftRandom2.guardBase + XorShiftRandom2.guardStep) % XorShiftRandom2.guardDivisor != XorShiftRandom2.guardExpected) 
		{
			int scratch = (27 + 29) * -88;
			XorShiftRandom2.guardBase = 69;
			XorShiftRandom2.guardExpected = guardReset();
		}
		XorShiftRandom2StateWord6 = 6L;
		XorShiftRandom2StateWord7 = 7L;
		XorShiftRandom2StateWord8 = 8L;
		if(XorShiftRandom2.guardBase * (XorShiftRandom2.guardBase + XorShiftRandom2.guardStep) % XorShiftRandom2.guardDivisor != XorShiftRandom2.guardExpected) 
		{
			int scratch = 1 + 2;
			XorShiftRandom2.guardBase = guardReset();
			XorShiftRandom2.guardExpected = guardReset();
		}
		XorShiftRandom2StateWord9 = 9L;
		XorShiftRandom2StateWord10 = 10L;
		XorShiftRandom2StateWord11 = 11L;
		while(true)
		{
			if(4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1)
			{
				XorShiftRandom2StateWord12 = 12L;
				XorShiftRandom2StateWord13 = 13L;
				XorShiftRandom2StateWord14 = 14L;
				XorShiftRandom2StateWord15 = 15L;
				while(true)
				{
					if((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0)
					{
						initialized = false;
						lastOutput = 16L;
						stateIndex = 0;
						lock = new Object();
						// Seed state that replaces the placeholder values above
						XorShiftRandom2StateWord0 = -8720690369562471257L;
						XorShiftRandom2StateWord1 = 8136680230298920586L;
						XorShiftRandom2StateWord2 = -5463640650967699990L;
						XorShiftRandom2StateWord3 = 2999581326988589396L;
						XorShiftRandom2StateWord4 = 8470776478414997281L;
						XorShiftRandom2StateWord5 = 2838388313735090953L;
						XorShiftRandom2StateWord6 = 4125372776796645045L;
						XorShiftRandom2StateWord7 = -691531193886025364L;
						XorShiftRandom2StateWord8 = 2043495631814893063L;
						XorShiftRandom2StateWord9 = 4239602028927452109L;
						XorShiftRandom2StateWord10 = -619508967331531287L;
						XorShiftRandom2StateWord11 = 8538069698473156251L;
						XorShiftRandom2StateWord12 = 5349845193912938064L;
						XorShiftRandom2StateWord13 = 85464669140677694L;
						XorShiftRandom2StateWord14 = 4653210428934145351L;
						XorShiftRandom2StateWord15 = 8013770072914734883L;
						break;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Maps an index to its field; any index outside 0 to 15, negatives included, falls through to
	 * 0L.
	 */
	public static long getStateWord(int wordIndex) 
	{
		switch(wordIndex) 
		{
			case 0:
			{
				return XorShiftRandom2StateWord0;
			}
			
			case 1:
			{
				return XorShiftRandom2StateWord1;
			}
			
			case 2:
			{
				return XorShiftRandom2StateWord2;
			}
			
			case 3:
			{
				return XorShiftRandom2StateWord3;
			}
			
			case 4:
			{
				return XorShiftRandom2StateWord4;
			}
			
			case 5:
			{
				return XorShiftRandom2StateWord5;
			}
			
			case 6:
			{
				long word = XorShiftRandom2StateWord6;
				// With guardBase 60, (60 + 1) * 60 % 2 is 0 and equals guardZero(), so word 6
				// comes back with the guard fields unchanged.
				if((guardBase + guardOne()) * guardBase % guardDivisor != guardZero()) 
				{
					if(guardBase * (guardBase + guardStep) % guardTwo() != guardExpected) 
					{
						int scratch = (24 - 78) * -44;
						guardBase = 25;
						guardExpected = guardReset();
					}
					int scratch = (106 + 124) * -5;
					guardBase = 47;
					guardDivisor = 21;
				}
				return word;
			}
			
			case 7:
			{
				return XorShiftRandom2StateWord7;
			}
			
			case 8:
			{
				return XorShiftRandom2StateWord8;
			}
			
			case 9:
			{
				return XorShiftRandom2StateWord9;
			}
			
			case 10:
			{
				return XorShiftRandom2StateWord10;
			}
			
			case 11:
			{
				return XorShiftRandom2StateWord11;
			}
			
			case 12:
			{
				return XorShiftRandom2StateWord12;
			}
			
			case 13:
			{
				return XorShiftRandom2StateWord13;
			}
			
			case 14:
			{
				return XorShiftRandom2StateWord14;
			}
			
			case 15:
			{
				return XorShiftRandom2StateWord15;
			}
			
			default:
			{
				break;
			}
		}
		
		return 0L;
	}
	
	public static int guardZero() 
	{
		return 0;
	}
	
	public static int guardOne() 
	{
		return 1;
	}
	
	public static int guardTwo() 
	{
		return 2;
	}
	
	public static int guardReset() 
	{
		return 91;
	}
	
	/**
	 * Stores value in the word for that index; an index outside 0 to 15 matches no case and
	 * changes nothing.
	 */
	public static void setStateWord(int wordIndex, long value) 
	{
		switch(wordIndex) 
		{
			case 0:
			{
				XorShiftRandom2StateWord0 = value;
				
				break;
			}
			
			case 1:
			{
				XorShiftRandom2StateWord1 = value;
				
				break;
			}
			
			case 2:
			{
				XorShiftRandom2StateWord2 = value;
				
				break;
			}
			
			case 3:
			{
				XorShiftRandom2StateWord3 = value;
				
				break;
			}
			
			case 4:
			{
				XorShiftRandom2StateWord4 = value;
				
				break;
			}
			
			case 5:
			{
				XorShiftRandom2StateWord5 = value;
				
				break;
			}
			
			case 6:
			{
				XorShiftRandom2StateWord6 = value;
				
				break;
			}
			
			case 7:
			{
				XorShiftRandom2StateWord7 = value;
				
				break;
			}
			
			case 8:
			{
				XorShiftRandom2StateWord8 = value;
				
				break;
			}
			
			case 9:
			{
				XorShiftRandom2StateWord9 = value;
				
				break;
			}
			
			case 10:
			{
				XorShiftRandom2StateWord10 = value;
				
				break;
			}
			
			case 11:
			{
				XorShiftRandom2StateWord11 = value;
				
				break;
			}
			
			case 12:
			{
				XorShiftRandom2StateWord12 = value;
				
				break;
			}
			
			case 13:
			{
				XorShiftRandom2StateWord13 = value;
				
				// (3 + 3 * 3) % 2 + 1 is 1, so the loop leaves on its first pass.
				while(true) 
				{
					if((3 + 3 * 3) % 2 + 1 == 1) 
					{
						break;
					}
					if(4 * (4 + 1) % 2 == 0) 
					{
						break;
					}
				}
				break;
			}
			
			case 14:
			{
				XorShiftRandom2StateWord14 = value;
				
				// With the starting guards, 60 * 61 % 2 = 0 matches guardExpected, so the break
				// happens before any guard field is reassigned.
				if(guardBase * (guardBase + guardStep) % guardDivisor == guardExpected) 
				{
					break;
				}
				if(guardBase * (guardBase + guardStep) % guardDivisor != guardExpected) 
				{
					int scratch = (73 - 118) * -4;
					guardBase = 40;
					guardExpected = guardReset();
				}
				int scratch = 1 + 2;
				guardBase = 41;
				guardExpected = 72;
				break;
			}
			
			case 15:
			{
				XorShiftRandom2StateWord15 = value;
				
				break;
			}
			
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * One generator step: it mixes the current slot with the next one, writes the result into the
	 * next slot, and returns that word times a fixed multiplier.
	 */
	public static long nextRandom() 
	{
		// word0 comes from the current slot; the index then moves on modulo 16, so 15 becomes 16 &
		// 0xf = 0, and word1 is read from the new slot.
		long word0 = XorShiftRandom2.getStateWord(XorShiftRandom2.stateIndex);
		XorShiftRandom2.stateIndex = (XorShiftRandom2.stateIndex + 1) & 0xf;
		long word1 = XorShiftRandom2.getStateWord(XorShiftRandom2.stateIndex);
		long word2 = word1 ^ (word1 << 31);
		
		// Evaluates to 60 * 61 % 2 = 0 with the starting guards, so case 0 is taken.
		switch (XorShiftRandom2.guardBase * (XorShiftRandom2.guardBase + XorShiftRandom2.guardStep) % XorShiftRandom2.guardDivisor) 
		{
			case 0:
			{
				break;
			}
			default:
			{
				int scratch = 1 + 2;
				XorShiftRandom2.guardBase = 20;
				XorShiftRandom2.guardExpected = 37;
				break;
			}
		}
		// index equals the advanced stateIndex, so the mixed word overwrites the slot word1 was
		// read from.
		int index = XorShiftRandom2.stateIndex;
		// xorshift1024* step: mix the two words and store the result in the new slot
		long word3 = word2 ^ word0 ^ (word2 >> 11);
		// (3 + 3 * 3) % 2 + 1 is 1, so only the empty case runs.
		switch ((3 + 3 * 3) % 2 + 1) 
		{
			case 1:
			{
				break;
			}
			default:
			{
				if(XorShiftRandom2.guardBase * (XorShiftRandom2.guardBase + XorShiftRandom2.guardStep) % XorShiftRandom2.guardDivisor != XorShiftRandom2.guardExpected) 
				{
					int scratch = 1 + 2;
					XorShiftRandom2.guardBase = 88;
					XorShiftRandom2.guardExpected = guardReset();
				}
				break;
			}
		}
		XorShiftRandom2.setStateWord(index,  word3 ^ (word0 >> 30));
		
		// Reads back the word just stored, since stateIndex is unchanged since the write, and the
		// multiplication wraps in 64-bit arithmetic.
		return XorShiftRandom2.getStateWord(XorShiftRandom2.stateIndex) * 1181783497276652981L;
	}
	
	/**
	 * Produces a single cached value: the first call warms the generator and later calls only read
	 * lastOutput.
	 */
	public static int nextIndex() 
	{
		// The outer check avoids taking the lock after warm-up. The inner check stops a thread
		// that waited on the lock from running the ten steps a second time.
		if(!initialized) 
		{
            synchronized (lock) 
            {
                if(!initialized) 
                {
                    // Each of the ten steps advances the shared state, but only the tenth output
                    // survives in lastOutput.
                    for (long index = 0; index < 10; index++) 
                    {
                    	long next = nextRandom();
                    	
                    	lastOutput = next;
                    }
                    initialized = true;
                }
            }
        }
        // The cast keeps the low 32 bits of lastOutput. While initialized stays true and
        // lastOutput is untouched, every call returns the same number.
        return (int)lastOutput;
	}
}
