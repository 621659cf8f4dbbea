/*
 * Builds a new list of parser instances on each call, in a fixed order. DataObject's parser is the
 * only one that takes the verifier. The no-argument overload uses the Asn1InputStream verifier.
 */
package com.assaabloy.seos.access.domain;

import java.util.ArrayList;
import java.util.List;

class ParserFactory {
    static List<Parsable> registeredParsers(DataObject.Verifier verifier) {
        // A new list is returned each time, so callers may change it without affecting later
        // calls; its order is the order of the add calls below.
        List<Parsable> parsers = new ArrayList<>();

        parsers.add(new Metadata.Parser());
        parsers.add(new Oid.Parser());
        parsers.add(new Diversifier.Parser());
        parsers.add(new EndpointParameters.Parser());
        parsers.add(new AuthenticationInfo.Parser());
        parsers.add(new SeosHotp.Parser());
        parsers.add(new AccessListObject.Parser());
        parsers.add(new PlainPrivacyKeysetObject.Parser());
        parsers.add(new PlainAuthenticationKeysetObject.Parser());
        parsers.add(new AkeKeysetObject.Parser());
        parsers.add(new LastAccessedDisabledAdf.Parser());
        parsers.add(new MemoryQuota.Parser());
        parsers.add(new AdfChangedFlag.Parser());
        parsers.add(new OtpValue.Parser());
        parsers.add(new OtpCounter.Parser());
        parsers.add(new DataObject.Parser(verifier));
        parsers.add(new Otp.OtpParser());
        parsers.add(new SessionKeyDerivationMethodMarker.Parser());

        return parsers;
    }

    static List<Parsable> registeredParsers() {
        return registeredParsers(DataObject.Verifier.Asn1InputStream);
    }
}
