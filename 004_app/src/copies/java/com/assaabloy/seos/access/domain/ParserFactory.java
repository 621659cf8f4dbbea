package com.assaabloy.seos.access.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry for {@link Parsable} objects
 * <p/>
 * This class provides a default set of {@code Parsables} so that the needed instances don't have to be created
 * manually every time.
 *
 * @see SeosInputStream
 */
class ParserFactory {
    /**
     * Get a list with the default parsers.
     *
     * @return A new, modifiable list of {@code Parsables} for the default data objects.
     */
    static List<Parsable> registeredParsers() {
        // A new list is built on every call, so a stream that prepends custom parsers never
        // changes the defaults seen by other streams.
        List<Parsable> parsables = new ArrayList<>();
        parsables.add(new Metadata.Parser());
        parsables.add(new Oid.Parser());
        parsables.add(new Diversifier.Parser());
        parsables.add(new EndpointParameters.Parser());
        parsables.add(new AuthenticationInfo.Parser());
        parsables.add(new SeosHotp.Parser());
        parsables.add(new AccessListObject.Parser());
        parsables.add(new PlainPrivacyKeysetObject.Parser());
        parsables.add(new PlainAuthenticationKeysetObject.Parser());
        parsables.add(new AkeKeysetObject.Parser());
        parsables.add(new LastAccessedDisabledAdf.Parser());
        parsables.add(new MemoryQuota.Parser());
        parsables.add(new AdfChangedFlag.Parser());
        parsables.add(new OtpValue.Parser());
        parsables.add(new OtpCounter.Parser());
        // DataObject's parser sits after the more specific parsers. Readers take the first parser
        // whose canParse accepts, so moving entries can change which type an object becomes.
        parsables.add(new DataObject.Parser());
        parsables.add(new Otp.OtpParser());
        parsables.add(new SessionKeyDerivationMethodMarker.Parser());
        return parsables;
    }
}
