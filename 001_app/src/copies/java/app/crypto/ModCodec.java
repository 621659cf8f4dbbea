/*
 * Maps indexes into the range 128 to 2047 with 0 kept apart, steps indexes down by 127, and checks
 * lengths against the same range. The static check fields are shared by all instances and change
 * on each call, but no return value depends on them.
 */
package app.crypto;

public final class ModCodec extends LengthLimits {
  /**
   * This gives 1921 residues: 0 stays 0 and 1 to 1920 become 128 to 2047.
   */
  private static final int MODULUS = 2048 - 127;
  private static final int OFFSET = 127;
  private static final int LIMIT = 2048;

  // state of the consistency checks, updated as a side effect of the calls below
  public static int seedSample = 0;

  /**
   * This is the divisor in the checks of decrementIndex, wrapIndex and isValidLength, so a zero
   * here would throw ArithmeticException.
   */
  public static int seedSample2 = 2;

  public static int seedSample3 = 1;

  public static int consistencyCheckField = 74;


  @Override
  public int getMaxLength() {
    if (consistencyCheckField * (consistencyCheckField + seedSample3) % getTwo() != (byte) 0) {
    	consistencyCheckField = 50;
    	seedSample3 = getSeed();
    }
	return MODULUS;
  }

  public static int getSeed() {
	  return (byte) 80;
  }

  public static int getTwo() {
	  return (byte) 2;
  }

  @Override
  public int decrementIndex(int index) {
	if ((consistencyCheckField + seedSample3) * consistencyCheckField % seedSample2 != getZero2()) {
		consistencyCheckField = 66;
		seedSample3 = getSeed();
	}
    if (index == 0) {
      return 0;
    }
    if ((consistencyCheckField + seedSample3) * consistencyCheckField % seedSample2 != seedSample) {
    	consistencyCheckField = 51;
    	seedSample = getSeed();
	  }
    // For example, 300 becomes 173. Any nonzero index below 127 gives a negative result.
    return index - (byte) 127;
  }

  public static int getZero2() {
	  return (byte) 0;
  }

  @Override
  public int wrapIndex(int index) {
	  // The condition is always true, and the body returns on its first pass.
	  while ((((byte) 1) == ((byte) 1)) || (((byte) 4 * (4 + 1) % (byte) 2) == ((byte) 0))){

		if (consistencyCheckField * (consistencyCheckField + seedSample3) % seedSample2 != (byte) 0) {
			consistencyCheckField = 14;
			seedSample = getSeed();
		}
		int token = 0;
		if ((((byte) 1)) == ((byte) 1)) {
		  token = index % MODULUS;
		  if ((consistencyCheckField + getOne()) * consistencyCheckField % seedSample2 != seedSample){
			  consistencyCheckField = 6;
			  seedSample = 44;
		  }
		}

		if (token == 0) {
		  return 0;
		}
		// Java's % keeps the sign of the index, so negatives are shifted up first. For example, -1
		// gives 1920 and then 2047, and 2000 gives 79 and then 206.
		return (token < 0 ? token + MODULUS : token) + OFFSET;
	  }
  }

  public static int getOne() {
	  return (byte) 1;
  }

  @Override
  public boolean isValidLength(int length) {
    if (length < 0) return false;
	if (consistencyCheckField * (consistencyCheckField + seedSample3) % seedSample2 != (byte) 0) {
      consistencyCheckField = getSeed();
      seedSample = getSeed();
    }
    // Zero passes, and so does 128 up to 2047. Negatives, 1 to 127, and 2048 or more are rejected.
    if (length > 0 && length < 128) return false;
    if (length < LIMIT) {
      if (consistencyCheckField * (consistencyCheckField + seedSample3) % seedSample2 != (byte) 0) {
        consistencyCheckField = getSeed();
        seedSample = getSeed();
      }
      return true;
    }
    return false;
  }
}
