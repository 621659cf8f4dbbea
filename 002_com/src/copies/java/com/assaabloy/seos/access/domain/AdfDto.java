/*
 * Converts an ADF's Seos objects to and from a list of tagged entries. serialize walks the ADF
 * objects in order. It wraps each keyset's keys with a protection provider and stores every other
 * object as a tag and data pair. deserialize reverses this with an unwrap provider and the
 * registered parsers, and returns the objects keyed by tag number. The entry list is the only
 * instance state, and its order matters because an enabled OID is accepted only as the first
 * entry.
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
     * parseEntry tries these parsers in order, and the first one whose canParse accepts an entry
     * is used.
     */
    private static final List<Parsable> PARSERS = ParserFactory.registeredParsers();

    private List<AdfDtoEntry> entries = new ArrayList<>();

    private AdfDto() {
    }

    /**
     * Copies the given entries into this object's own list, whereas setEntries keeps the caller's
     * list itself.
     */
    AdfDto(List<AdfDtoEntry> entries) {
        this.entries.addAll(entries);
    }

    public List<AdfDtoEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<AdfDtoEntry> entries) {
        this.entries = entries;
    }

    static AdfDto serialize(Adf adf, KeyProtectionWrapProvider protectionWrapProvider, Oid diversifiedOid,
            Diversifier adfDiversifier, EncryptionAlgorithm protectionAlgorithm, HashAlgorithm hashAlgorithm) {
        List<AdfDtoEntry> newEntries = new ArrayList<>();
        for (WritableSeosObject seosObject_ : adf.getSeosObjects()) {
            WritableSeosObject seosObject = seosObject_;
            if (seosObject instanceof AdfAware) {
                AdfAware writableObject = ((AdfAware) seosObject);
                // Lets the object record the diversified OID, diversifier and algorithms before
                // its data is read below, passing 0 as the last argument.
                writableObject.writtenTo(diversifiedOid, adfDiversifier, protectionAlgorithm, hashAlgorithm, 0);
            } 
            
            if (seosObject instanceof SymmetricKeysetObject) {
                SymmetricKeysetObject keyset = ((SymmetricKeysetObject) seosObject);
                
                // Keys are taken in AES-128 form and each one is wrapped by the protection
                // provider, so the entry holds only protected keys, with the encoded flags as its
                // value.
                List<SymmetricKey> keys = keyset.keys(EncryptionAlgorithm.AES_128);   
                List<AdfKeysetProtectedKey> protectedKeys = new ArrayList<>(keys.size());
                
                for (SymmetricKey key : keys) {
                    protectedKeys.add(protectionWrapProvider.protect(key));
                }
                AdfDtoEntry keysetEntry = AdfDtoEntry.keyset(keyset.seosTag(), 
                    keyset.getKeyFlags().encode(),
                    protectedKeys);
                
                newEntries.add(keysetEntry);
            } else {
                byte[] data = seosObject.seosData();         
                // An object with no data is dropped unless it asks to be written empty.
                if (seosObject.writeEmpty() || data.length > 0) {
                    newEntries.add(AdfDtoEntry.data(seosObject.seosTag(), data));
                }
            }          
        }
        AdfDto dto = new AdfDto(newEntries);
        return dto;
    }

    Map<Integer, WritableSeosObject> deserialize(KeyProtectionUnwrapProvider unwrapper) {
        Map<Integer, WritableSeosObject> objects = new HashMap<>();
        // Counts the entries already stored, so parseEntry can tell whether an OID is the first
        // entry.
        int i=0;
        for (AdfDtoEntry entry : entries) {
            WritableSeosObject seosObject = null;
            
            if (entry.getType() == AdfDtoEntry.Type.KEYSET) {
                List<AdfKeysetProtectedKey> protectedKeys = entry.getKeys();
                List<SymmetricKey> keys = new ArrayList<>(protectedKeys.size());
                for(AdfKeysetProtectedKey key : protectedKeys) {
                    keys.add(unwrapper.unwrap(key));
                }
                
                // Keyset entries bypass the parsers: keys are unwrapped in order, the key number
                // comes from the tag, and the flags are rebuilt from the entry value.
                seosObject = new GenericKeysetObject(
                    KeyNumber.fromSeosTag(entry.seosTag()), 
                    parseKeysetFlags(entry.getValue()), 
                    keys
                );
            } else
                seosObject = (WritableSeosObject) parseEntry(entry, i);

            int tag = seosObject.seosTag().tag();
            // A repeated tag number fails the whole call instead of replacing the earlier object.
            if (objects.containsKey(tag)) {
                throw new IllegalArgumentException("Tag number " + tag + " already exists in this ADF");
            }

            objects.put(tag, seosObject);
            ++i;
        }
        return objects;
    }

    private KeysetFlags parseKeysetFlags(byte[] bytes) {
        KeysetFlags result = null;
        // The key type read from the flag bytes picks the flags class. AKE authentication keysets
        // reuse the plain authentication flags, and any other type fails.
        switch (KeysetFlags.getKeyType(bytes)) {
            case PRIVACY_KEY:
                result = PrivacyKeysetFlags.fromKeysetData(bytes);
                break;
            case AUTHENTICATION_KEY:
                result = AuthenticationKeysetFlags.fromKeysetData(bytes);
                break;
            case SHARED_SECRET:
                result = SharedSecretKeysetFlags.fromKeysetData(bytes);
                break;
            case AUTHENTICATION_KEY_AKE:
                result = AuthenticationKeysetFlags.fromKeysetData(bytes);
                break;
            default:
                throw new IllegalStateException("Unknown keyset flag type");             
        }  
        
        return result;
    }
    
    private SeosObject parseEntry(AdfDtoEntry entry, int index) {
        for (Parsable parser : PARSERS) {
            if (parser.canParse(entry.seosTag(), entry.seosTag(), entry.getValue())) {
                SeosObject seosObject = parser.parse(entry.seosTag(), entry.seosTag(), entry.getValue());
                // An OID after the first entry is kept only when it is not enabled. It is then
                // stored as a plain data object built from its state-aware tag and data.
                if (seosObject instanceof Oid && index != 0) {
                    Oid oid = (Oid) seosObject;
                    if (oid.oidState() == Oid.State.ENABLED) {
                        throw new IllegalStateException("OID must be the first entry");
                    } else {
                        WritableSeosObject writableOid = Oid.stateAwareOid(oid);
                        seosObject = new DataObject(writableOid.seosTag(), writableOid.seosData());
                    }
                }
                return seosObject;
            }
        }
        // Reached when no registered parser accepts the entry.
        throw new IllegalStateException("No parser available for object tag: " + entry.seosTag().toHexString());
    }
}
