/*
 * Converts an Adf into a flat list of storable entries, and converts those entries back into a map
 * of objects keyed by tag number. serialize notifies AdfAware objects and exports symmetric
 * keysets as AES_128 keys wrapped by the protection provider. It keeps every other object as raw
 * data. deserialize unwraps keyset entries into GenericKeysetObject instances and hands data
 * entries to the first registered parser that accepts them.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DTO class to manipulate writing and parsing a serialized ADF.
 *
 * <p>
 * Encryption of the symmetric keys in the AdfDto uses AES_128.
 */
public class AdfDto {

    /**
     * The list is shared by all instances, and its order decides which parser wins in parseEntry
     * when more than one would accept an entry.
     */
    private static final List<Parsable> PARSERS = ParserFactory.registeredParsers();

    private List<AdfDtoEntry> entries = new ArrayList<>();

    private AdfDto() {
    }

    AdfDto(List<AdfDtoEntry> entries) {
        this.entries.addAll(entries);
    }

    /**
     * Returns the internal list itself, so callers can change the entries directly.
     */
    public List<AdfDtoEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<AdfDtoEntry> entries) {
        this.entries = entries;
    }

    /**
     * Each AdfAware object is told the OID, diversifier and algorithms it is written with, with 0
     * as the last argument, before its data is read.
     */
    static AdfDto serialize(Adf adf, KeyProtectionWrapProvider keyProtectionProvider, Oid oid, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm) {
        List<AdfDtoEntry> entries = new ArrayList<>();
        for (WritableSeosObject writableSeosObject : adf.getSeosObjects()) {

            if (writableSeosObject instanceof AdfAware) {
                AdfAware adfAware = (AdfAware) writableSeosObject;
                adfAware.writtenTo(oid, diversifier, encryptionAlgorithm, hashAlgorithm, 0);
            }

            if (writableSeosObject instanceof SymmetricKeysetObject) {
                SymmetricKeysetObject<?> keysetObject = (SymmetricKeysetObject) writableSeosObject;
                // Each key is wrapped on its own, so the entry keeps one protected key per
                // symmetric key, in the order keys returns them.
                List<SymmetricKey> keys = keysetObject.keys(EncryptionAlgorithm.AES_128);

                List<AdfKeysetProtectedKey> protectedKeys = new ArrayList<>(keys.size());
                for (SymmetricKey key : keys) {
                    protectedKeys.add(keyProtectionProvider.protect(key));
                }

                entries.add(AdfDtoEntry.keyset(keysetObject.seosTag(), keysetObject.getKeyFlags().encode(), protectedKeys));
            }else {
                byte[] seosData = writableSeosObject.seosData();
                // Empty data is dropped unless the object asks for empty writes. For example,
                // zero-length seosData with writeEmpty false produces no entry.
                if (writableSeosObject.writeEmpty() || seosData.length > 0) {
                    entries.add(AdfDtoEntry.data(writableSeosObject.seosTag(), seosData));
                }
            }
        }

        return new AdfDto(entries);
    }

    Map<Integer, WritableSeosObject> deserialize(KeyProtectionUnwrapProvider keyProtectionProvider) {
        Map<Integer, WritableSeosObject> seosObjectMap = new HashMap<>();
        for (AdfDtoEntry entry : entries) {

            WritableSeosObject currentObject;
            if (entry.getType() == AdfDtoEntry.Type.KEYSET) {
                List<AdfKeysetProtectedKey> protectedKeys = entry.getKeys();
                List<SymmetricKey> unwrappedKeys = new ArrayList<>(protectedKeys.size());
                for (AdfKeysetProtectedKey key : protectedKeys) {
                    unwrappedKeys.add(keyProtectionProvider.unwrap(key));
                }

                // A keyset entry always comes back as a GenericKeysetObject, whatever class
                // produced it. It is built from the unwrapped keys and from flags decoded out of
                // the stored flag bytes.
                currentObject = new GenericKeysetObject(
                        KeyNumber.fromSeosTag(entry.seosTag()),
                        parseKeysetFlags(entry.getValue()),
                        unwrappedKeys
                );
            }else {
                 currentObject = (WritableSeosObject)parseEntry(entry);
            }

            int tag = currentObject.seosTag().tag();
            // A repeated tag number, for example a second entry with tag 5, makes the whole call
            // throw IllegalArgumentException instead of overwriting the first object.
            if(seosObjectMap.containsKey(tag)){
                throw new IllegalArgumentException("Tag number " + tag + " already exists in this ADF");
            }
            seosObjectMap.put(tag, currentObject);
        }

        return seosObjectMap;
    }

    /**
     * AKE and plain authentication keysets share AuthenticationKeysetFlags, and any key type
     * without a case throws IllegalStateException.
     */
    private KeysetFlags parseKeysetFlags(byte[] data) {
        switch (KeysetFlags.getKeyType(data)) {
            case PRIVACY_KEY:
                return PrivacyKeysetFlags.fromKeysetData(data);
            case AUTHENTICATION_KEY:
            case AUTHENTICATION_KEY_AKE:
                return AuthenticationKeysetFlags.fromKeysetData(data);
            case SHARED_SECRET:
                return SharedSecretKeysetFlags.fromKeysetData(data);
            default:
                throw new IllegalStateException("Unknown keyset flag type");
        }
    }

    /**
     * The entry's tag is passed as both seosTag and responseTag. If no parser accepts the entry,
     * the call throws IllegalStateException.
     */
    private SeosObject parseEntry(AdfDtoEntry entry) {
        for (Parsable parser : PARSERS) {
            if (parser.canParse(entry.seosTag(), entry.seosTag(), entry.getValue())) {
                return (SeosObject) parser.parse(entry.seosTag(), entry.seosTag(), entry.getValue());
            }
        }
        throw new IllegalStateException("No parser available for object tag: " + entry.seosTag().toHexString());
    }

}
