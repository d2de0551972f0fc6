/*
 * Keeps MainActivity's connection flag and printer service in step with the omni driver. It works
 * only through MainActivity's static helpers, so all state lives in the activity. Status text goes
 * to the printer log channel, and a disconnect is also written to logcat.
 */
package com.telbevo.pos;

import android.util.Log;

import com.synetec.omnidriver.OmniConnection;

/**
 * Connection listener for the omni driver. On connect it binds the printer service. On disconnect
 * it always clears that service first, then either gives up or retries.
 */
class OmniConnectionListener implements OmniConnection {
    public final MainActivity activity;

    public OmniConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    private void callBindDriverAfterDisconnect() {
        MainActivity.callBindDriverM20Service(activity);
    }

    /**
     * Static entry that rebinds the driver service for the given listener. It has no delay or
     * attempt limit of its own, so repeated disconnects keep scheduling rebinds.
     */
    public static void retryConnect(OmniConnectionListener connection) {
        connection.callBindDriverAfterDisconnect();
    }

    @Override
    public void onConnected() {
        MainActivity.sendPrinterM20Log(activity, "sdk omni berhasil connect");
        MainActivity.setOmniConnected(activity, true);
        MainActivity.callBindPrinterM20Service(activity);
    }

    @Override
    public void onDisconnected(int reason) {
        MainActivity.sendPrinterM20Log(activity, "sdk omni terputus, error: " + reason);
        Log.e("PRINTER", "omni disconnected, error: " + reason);
        MainActivity.setOmniConnected(activity, false);
        MainActivity.clearPrinterM20Service(activity);
        // Reason 1 ends the attempt: the driver is destroyed and cleared, and no retry follows.
        // Every other reason rebinds after 5000 ms.
        if (reason == 1) {
            MainActivity.sendPrinterM20Log(activity, "sepertinya tidak terdapat omni driver di device ini");
            // destroy is called before clearOmniDriver, so the instance is still reachable when it
            // is torn down.
            MainActivity.getOmniDriver(activity).destroy();
            MainActivity.clearOmniDriver(activity);
        } else {
            MainActivity.sendPrinterM20Log(activity, "mencoba init sdk omni ulang dalam 5 detik");
            MainActivity.getHandler(activity).postDelayed(new DeferredRunner(this, 0), 5000);
        }
    }
}
