package javacard.security;

public interface Key {
    boolean isInitialized();

    byte getType();

    short getSize();
}
