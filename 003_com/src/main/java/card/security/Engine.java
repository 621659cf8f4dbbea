package card.security;

/** A block cipher key whose bytes are set from a buffer (the runtime's AESKey.setKey). */
public interface Engine {
    void setIv(byte[] buffer, short offset);
}
