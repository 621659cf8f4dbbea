package card.security;

/** A random number source of the renamed card API. */
public abstract class RandomBase {
    public abstract void fillRandom(byte[] buffer, short offset, short length);
}
