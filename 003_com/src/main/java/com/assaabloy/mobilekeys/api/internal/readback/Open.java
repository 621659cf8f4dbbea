/*
 * Body of the readback open request that ReadbackClient serializes with Gson. Gson skips static
 * fields by default, so endpointId is not written to the JSON.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

public class Open {

    private static final Long endpointId = 0L;

    private final String mobileKeyId;
    private final String seosOid;

    public Open(String mobileKeyId, String seosOid) {
        this.mobileKeyId = mobileKeyId;
        this.seosOid = seosOid;
    }

    @Deprecated(since = "7.0.0")
    public Long getEndpointId() {
        return endpointId;
    }

    public String getMobileKeyId() {
        return mobileKeyId;
    }

    public String getSeosOid() {
        return seosOid;
    }

}
