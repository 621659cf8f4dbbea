package card.security;

/** A block cipher key that carries the initial vector of its mode. */
public interface Engine {
    void setIv(byte[] buffer, short offset);
}
