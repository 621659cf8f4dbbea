package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.AccessListObject;
import com.assaabloy.seos.access.domain.AdfChangedFlag;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeysetObject;
import com.assaabloy.seos.access.domain.LastAccessedDisabledAdf;
import com.assaabloy.seos.access.domain.MemoryQuota;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Otp;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;
import com.assaabloy.seos.access.domain.SeosHotp;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/**
 * Encoder/Factory for SEOS Objects.
 * This class is an extendable predefined set of internal, external objects and factory methods
 * to create domain specific objects
 *
 * @param <T> Selected type of object defines return type of GET command
 */
public class SeosObjects<T> {

    /**
     * Each constant carries a fixed tag; the type argument fixes what a GET on it returns. Those
     * built without a selector encode as a taglist descriptor.
     */
    public static final SeosObjects<MemoryQuota> ADF_MEMORY_QUOTA =
            new SeosObjects<>(MemoryQuota.MEMORY_QUOTA_TAG);
    public static final SeosObjects<AccessListObject> GET_PERMISSIONS =
            new SeosObjects<>(AccessListObject.AccessType.GET.seosTag());
    public static final SeosObjects<AccessListObject> PUT_PERMISSIONS =
            new SeosObjects<>(AccessListObject.AccessType.PUT.seosTag());
    public static final SeosObjects<AuthenticationInfo> LAST_AUTHENTICATION_INFO =
            new SeosObjects<>(AuthenticationInfo.AUTHENTICATION_INFO_TAG);
    public static final SeosObjects<Metadata> METADATA =
            new SeosObjects<>(Metadata.METADATA_TAG);
    public static final SeosObjects<EndpointParameters> ENDPOINT_PARAMETERS =
            new SeosObjects<>(EndpointParameters.ENDPOINT_PARAM_TAG);
    public static final SeosObjects<LastAccessedDisabledAdf> LAST_ACCESSED_DISABLED_ADF =
            new SeosObjects<>(LastAccessedDisabledAdf.LAST_ACCESSED_DISABLED_ADF_TAG);
    /**
     * OTP_VALUE and OTP_COUNTER_VALUE share one tag and differ only by selector, so they encode as
     * extended header lists rather than taglists.
     */
    public static final SeosObjects<OtpValue> OTP_VALUE =
            new SeosObjects<>(Otp.OTP_TAG, Otp.NEXT_OTP_VALUE_SELECTOR);
    public static final SeosObjects<OtpCounter> OTP_COUNTER_VALUE =
            new SeosObjects<>(Otp.OTP_TAG, Otp.COUNTER_VALUE_SELECTOR);
    @Deprecated
    public static final SeosObjects<SeosHotp> SEOS_HOTP =
            new SeosObjects<>(SeosHotp.HOTP_TAG);
    public static final SeosObjects<AdfChangedFlag> ADF_CHANGED_FLAG =
            new SeosObjects<>(AdfChangedFlag.ADF_CHANGED_FLAG);

    /**
     * The tag comes from the key number, so each key number gives its own keyset object.
     */
    public static SeosObjects<KeysetObject> keysetObject(KeyNumber keyNumber) {
        return new SeosObjects<>(keyNumber.seosTag());
    }

    /**
     * Tags in the reserved range throw IllegalArgumentException, so callers cannot build a data
     * object that aliases one of the predefined objects.
     */
    public static SeosObjects<DataObject> dataObject(SeosTag tag) {
        if (!tag.isInSeosReservedRange()) {
            return new SeosObjects<>(tag);
        } else {
            throw new IllegalArgumentException("Proprietary tag range " +
                    "(primitive DF30 - DF7F and constructed FF30 - FF7F) is reserved for internal use");
        }
    }

    /**
     * Encoder/Factory for SEOS Data Object.
     * This is a data object from a secure element. Supports the use of an extended header.(ISO7816-4)
     *
     * @param seosTag         Custom or prepopulated Data Object Tag
     * @param extendedHeaders Extended header defined in ISO7816-4
     * @return Encoded SEOS Data Object
     */
    public static SeosObjects<DataObject> dataObject(SeosTag seosTag, byte[] extendedHeaders) {
        // Same reserved-range check as the single-argument overload; the extended headers become
        // the selector, so the result encodes as an extended header list.
        if (!seosTag.isInSeosReservedRange()) {
            return new SeosObjects<>(seosTag, extendedHeaders);
        } else {
            throw new IllegalArgumentException("Proprietary tag range " +
                    "(primitive DF30 - DF7F and constructed FF30 - FF7F) is reserved for internal use");
        }
    }

    // enforced type of return data
    private final SeosTag tag;
    // optional selector, if present SEOS commands supports selection of elements in a set (list)
    private final byte[] selector;

    /**
     * The selector is copied, so later changes to the caller's array do not alter the encoded
     * descriptor. A null selector means no selection.
     */
    SeosObjects(SeosTag tag, byte[] selector) {
        this.tag = tag;
        this.selector = ArrayUtils.copy(selector);
    }

    SeosObjects(SeosTag tag) {
        this(tag, null);
    }

    /**
     * GET Command parameters tag descriptor.
     *
     * @return TagDescriptor
     */
    TagDescriptor tagDescriptor() {
        // A null selector is the only thing that picks the taglist form; any non-null selector,
        // even an empty one, gives the extended header list form.
        if (selector == null) {
            return TagDescriptor.taglistObject(tag);
        } else {
            return TagDescriptor.extendedHeaderList(tag, selector);
        }
    }
}
