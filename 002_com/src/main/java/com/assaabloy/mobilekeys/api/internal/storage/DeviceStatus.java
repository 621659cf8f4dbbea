/*
 * Declares access to device and app state: identifiers, key ID, host, group, format, model,
 * region, token, secret, status and timestamps. It also declares root, emulator, debuggable and
 * locked checks. runRootCheck returns nothing, and its outcome goes to a RootCheckListener.
 * Setters cover key ID, version, name, label, region and expiry.
 */
package com.assaabloy.mobilekeys.api.internal.storage;

import com.assaabloy.mobilekeys.api.Region;

public interface DeviceStatus
{
   String getAppId();

   String getDeviceId();
   boolean isEnabled();

   boolean isActive();

   String getKeyId();

   String getHost();

   String getIdentifier();

   String getGroup();

   @Deprecated
   long getLegacyTimestamp();

   void setKeyId(String keyId);

   String getFormat();

   String getModel();

   /**
    * The outcome arrives through the listener's onRootCheckCompleted rather than as a return
    * value.
    */
   void runRootCheck(RootCheckListener callback);

   void clearRootState();

   boolean isRooted();

   boolean isEmulator();

   boolean isDebuggable();

   void setVersion(String version);

   String getToken();

   long getTimestamp(String keyId);

   void setExpiry(String deviceId, long expiry);

   String getSecret();

   void setName(String format);

   Region getRegion();

   void setRegion(Region region);

   String getPlatform();

   String getProfile();

   void reset();

   void setLabel(String level);

   String getStatus();

   boolean isLocked();

   long getLastUpdate();
}
