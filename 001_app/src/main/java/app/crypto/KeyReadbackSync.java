package app.crypto;

import app.ble.ReadbackClient;
import com.android.tools.r8.GeneratedOutlineSupport;
import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyReadbackSync {

   private static final Logger LOG = LoggerFactory.getLogger(KeyReadbackSync.class);
   private final SeosSessionManager keyStore;

   public KeyReadbackSync(SeosSessionManager keyStore) {
      this.keyStore = keyStore;
   }

   private void sendReadbacks(List<MobileKey> keys) {
      for (MobileKey key : keys) {
         try {
            String readbackURL = key.getReadbackURL();
            if (readbackURL != null && readbackURL.length() > 0) {
               ReadbackClient readbackClient = new ReadbackClient(this.keyStore, key.getExternalId(), key.getIdentifier().value());
               readbackClient.sendReadback(readbackURL);
            }
         } catch (Exception exception) {
            GeneratedOutlineSupport.outline1(ObfuscatedStrings.decodeWithKey("",
                    'ç', '"', '\u0003')).append(key.getIdentifier().value()).toString();
         }
      }

   }

   public synchronized void syncKeys() {
      try {
         MobileKeyLoader keyLoader = new MobileKeyLoader(this.keyStore);
         List<MobileKey> keys = keyLoader.getAdminMobileKeys();
         this.sendReadbacks(keys);
      } catch (Exception exception) {
      }

   }
}
