package app.crypto;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;

public final class SessionFactory2 {

    public static SecureSession createSession(EncryptionAlgorithm encryptionAlgorithm,
                                              HashAlgorithm hashAlgorithm, SessionRandoms sessionRandoms) {
        return SecureChannel2.create(
                encryptionAlgorithm,
                hashAlgorithm,
                sessionRandoms);
    }

    public static SecureSession fromEstablishment(SessionEstablishmentResult sessionEstablishmentResult) {
        return new SecureChannel2(
                sessionEstablishmentResult.encryptionAlgorithm(),
                sessionEstablishmentResult.derivationResult().encryptionKey(),
                sessionEstablishmentResult.derivationResult().macKey(),
                sessionEstablishmentResult.derivationResult().kekEncryptionKey(),
                sessionEstablishmentResult.derivationResult().kekMacKey(),
                sessionEstablishmentResult.sendSequenceCounter()
        );
    }

    private SessionFactory2() {}
}
