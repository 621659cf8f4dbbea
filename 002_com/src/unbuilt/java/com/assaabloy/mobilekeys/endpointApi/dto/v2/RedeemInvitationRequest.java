package com.assaabloy.mobilekeys.endpointApi.dto.v2;

import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import java.util.Map;

public class RedeemInvitationRequest {
    private String invitationCode;
    private Map<EndpointApiProperty, String> properties;
    private static char[] charTableA;
    private static long k;
    private static char[] charTableB;
    private static int charTableC;
    private static boolean initialized;
    private static boolean ready;
    private static int idx;
    private static int counter;
    private static byte[] seedBytes;
    private static int seedValue;
    private static int cursor;
    private static int limit;
    private static byte[] altSeedBytes;
    private static int altSeedValue;

    // Sets up the shared static tables and state.
    static {
        initEarlyStatics();
        cursor = 0;
        limit = 1;
        initLateStatics();
        idx = 0;
        counter = 1;
        charTableA = new char[]{};
        k = 1621445372714956478L;
        charTableB = new char[]{};
        charTableC = 1585976005;
        initialized = true;
        ready = true;
    }

    public String getInvitationCode() {
        return this.invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public Map<EndpointApiProperty, String> getProperties() {
        return this.properties;
    }

    public void setProperties(Map<EndpointApiProperty, String> properties) {
        this.properties = properties;
    }
}
