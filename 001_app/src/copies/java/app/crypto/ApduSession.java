package app.crypto;

public interface ApduSession extends BlockCipher {
}
