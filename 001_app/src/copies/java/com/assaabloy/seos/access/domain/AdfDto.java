/*
 * Gives an ADF a transfer form as a list of entries. Plain objects become a tag plus data bytes,
 * and keysets become a tag plus flag bytes plus each key wrapped by the KeyProtectionWrapProvider.
 * deserialize reverses this: it unwraps the keys into a GenericKeysetObject and hands every other
 * entry to the first registered parser that accepts it. The result is a map keyed by full tag
 * value, which the Adf constructor reads the OID and diversifier from.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdfDto {

    /**
     * The parsers are fetched once for the class, and parseEntry uses the first one that accepts
     * an entry, so their order decides the result.
     */
    private static final List<Parsable> PARSERS = ParserFactory.registeredParsers();

    private List<AdfDtoEntry> entries = new ArrayList<>();

    private AdfDto() {
    }

    AdfDto(List<AdfDtoEntry> adfDtoEntries) {
        this.entries.addAll(adfDtoEntries);
    }

    static AdfDto serialize(Adf adf, KeyProtectionWrapProvider keyProtection,
            Oid oid, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm,
            HashAlgorithm hashAlgorithm) {
        List<AdfDtoEntry> adfDtoEntries = new ArrayList<>();

        for (WritableSeosObject obj : adf.getSeosObjects()) {
            if (obj instanceof AdfAware) {
                ((AdfAware) obj).writtenTo(oid, diversifier, encryptionAlgorithm, hashAlgorithm, 0);
            }

            if (obj instanceof SymmetricKeysetObject) {
                SymmetricKeysetObject sObj = (SymmetricKeysetObject) obj;

                // Keys are requested as AES_128 keys, and each one is wrapped on its own.
                List<SymmetricKey> keys = sObj.keys(EncryptionAlgorithm.AES_128);
                List<AdfKeysetProtectedKey> adfKeysetProtectedKeys = new ArrayList<>(keys.size());

                for (SymmetricKey k : keys) {
                    adfKeysetProtectedKeys
                            .add(keyProtection.protect(k));
                }

                adfDtoEntries.add(
                        AdfDtoEntry.keyset(sObj.seosTag(), sObj.getKeyFlags().encode(),
                                adfKeysetProtectedKeys));

            } else {
                byte[] data = obj.seosData();
                // An object with empty data is dropped unless writeEmpty() is true; for example,
                // an access list whose rules all have no permissions encodes to zero bytes and is
                // skipped.
                if (obj.writeEmpty() || data.length > 0) {
                    adfDtoEntries.add(AdfDtoEntry.data(obj.seosTag(), data));
                }
            }
        }

        return new AdfDto(adfDtoEntries);
    }

    private KeysetFlags parseKeysetFlags(byte[] value) {
        // The key type read from the flag bytes picks the flags class, and both authentication
        // types share one parser.
        switch (KeysetFlags.getKeyType(value)) {
            case PRIVACY_KEY:
                return PrivacyKeysetFlags.fromKeysetData(value);
            case AUTHENTICATION_KEY:
            case AUTHENTICATION_KEY_AKE:
                return AuthenticationKeysetFlags.fromKeysetData(value);
            case SHARED_SECRET:
                return SharedSecretKeysetFlags.fromKeysetData(value);
            default:
                throw new IllegalStateException("Unknown keyset flag type");
        }

    }

    private SeosObject parseEntry(AdfDtoEntry adfDtoEntry) {
        for (Parsable parser : PARSERS) {
            // The entry's tag serves as both the parent and the object tag, since entries are
            // flat.
            if (parser.canParse(adfDtoEntry.seosTag(), adfDtoEntry.seosTag(),
                    adfDtoEntry.getValue())) {
                return parser
                        .parse(adfDtoEntry.seosTag(), adfDtoEntry.seosTag(), adfDtoEntry.getValue());
            }
        }

        throw new IllegalStateException(
                "No parser available for object tag: " + adfDtoEntry.seosTag().toHexString());
    }

    public List<AdfDtoEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<AdfDtoEntry> entries) {
        // The list is stored as given, not copied.
        this.entries = entries;
    }

    Map<Integer, WritableSeosObject> deserialize(KeyProtectionUnwrapProvider keyProtection) {
        Map<Integer, WritableSeosObject> objs = new HashMap<>();

        for (AdfDtoEntry entry : entries) {
            SeosObject obj;
            if (entry.getType() == AdfDtoEntry.Type.KEYSET) {
                List<AdfKeysetProtectedKey> keys = entry.getKeys();
                List<SymmetricKey> decryptedKeys = new ArrayList<>(keys.size());

                for (AdfKeysetProtectedKey k : keys) {
                    decryptedKeys.add(keyProtection.unwrap(k));
                }

                // The key number is rebuilt from the entry's tag.
                obj = new GenericKeysetObject(KeyNumber.fromSeosTag(entry.seosTag()),
                        parseKeysetFlags(entry.getValue()), decryptedKeys);
            } else {
                obj = (WritableSeosObject) parseEntry(entry);
            }

            // Objects are keyed by full tag(), not by tag number, and a repeated tag throws below.
            int tag = obj.seosTag().tag();

            if (!objs.containsKey(tag)) {
                objs.put(tag, (WritableSeosObject) obj);
            } else {
                throw new IllegalArgumentException(
                        "Tag number " + tag + " already exists in this ADF");
            }
        }

        return objs;
    }
}
