/*
 * Setup command of type PERSONALIZE that carries a list of SNMP APDU strings, set through the
 * chainable withSnmpApdus or the setter.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

public class Personalize extends SetupCommand {
    private List<String> snmpApdus;

    public Personalize() {
        super(SetupCommandType.PERSONALIZE);
    }

    public Personalize withSnmpApdus(List<String> snmpApdus) {
        setSnmpApdus(snmpApdus);
        return this;
    }

    public List<String> getSnmpApdus() {
        return snmpApdus;
    }

    public void setSnmpApdus(List<String> snmpApdus) {
        this.snmpApdus = snmpApdus;
    }
}
