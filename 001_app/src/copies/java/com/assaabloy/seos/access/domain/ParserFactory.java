/*
 * Collects one instance of each Seos object parser into a list, in a fixed order, so that a caller
 * can scan it to turn a tag, nested tag and data into a domain object. Every call builds a new
 * ArrayList, so each caller owns the list it gets and may change it without affecting later calls.
 */
package com.assaabloy.seos.access.domain;

import java.util.ArrayList;
import java.util.List;

class ParserFactory {

    static List<Parsable> registeredParsers() {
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
        parsers.add(new DataObject.Parser());
        parsers.add(new Otp.OtpParser());
        parsers.add(new SessionKeyDerivationMethodMarker.Parser());
        return parsers;
    }
}
