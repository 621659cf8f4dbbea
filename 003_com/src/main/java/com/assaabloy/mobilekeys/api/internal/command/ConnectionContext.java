/*
 * Immutable holder grouping endpoint info, the session store, API configuration, the secure
 * element transport and an optional region, passed together into command setup.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;

public final class ConnectionContext {

   public final EndpointInfo endpointInfo;
   public final DeviceInfo sessionStore;
   public final ApiConfiguration apiConfiguration;
   /**
    * region and transport are package-private, so only classes in this command package can read
    * them.
    */
   final Region region;
   final SecureElementSession transport;


   public ConnectionContext(EndpointInfo endpointInfo, DeviceInfo sessionStore, ApiConfiguration apiConfiguration, SecureElementSession transport) {
      // Delegates with a null region, for connections not bound to one.
      this(endpointInfo, sessionStore, apiConfiguration, transport, null);
   }

   public ConnectionContext(EndpointInfo endpointInfo, DeviceInfo sessionStore, ApiConfiguration apiConfiguration, SecureElementSession transport, Region region) {
      this.endpointInfo = endpointInfo;
      this.sessionStore = sessionStore;
      this.apiConfiguration = apiConfiguration;
      this.transport = transport;
      this.region = region;
   }
}
