package app.crypto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkReceiver extends BroadcastReceiver implements Channel {
    private static final Logger logger = LoggerFactory.getLogger(NetworkReceiver.class);

    private final Context context;
    private Startable listener;

    public NetworkReceiver(Context context) {
        this.context = context;
    }

    @Override
    public boolean isOpen() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(ObfuscatedStrings.decodeString("", '\u0018', '\u0001'));

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void setListener(Startable listener) {
        listener.getClass().getSimpleName();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ObfuscatedStrings.decodeWithKey("", 'L', ',', '\0'));
        context.registerReceiver(this, intentFilter);
        this.listener = listener;
    }

    @Override
    public void closeChannel() {
        context.unregisterReceiver(this);
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && isOpen()) {
            listener.start();
        }
    }
}
