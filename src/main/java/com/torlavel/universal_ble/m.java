package com.torlavel.universal_ble;

import android.bluetooth.BluetoothGatt;

public final class m implements Runnable {
    public final int a;
    public final UniversalBlePlugin b;
    public final BluetoothGatt c;
    public final int d;

    /**
     * The argument order differs from the field order. i is stored in d, and i1 becomes the
     * selector a.
     */
    public m(UniversalBlePlugin plugin, BluetoothGatt gatt, int i, int i1) {
        a = i1;
        b = plugin;
        c = gatt;
        d = i;
    }

    @Override
    public final void run() {
        // a equal to 0 calls m. Any other value calls v.
        switch (a) {
            case 0:
                UniversalBlePlugin.m(b, c, d);
                return;
            default:
                UniversalBlePlugin.v(b, c, d);
                return;
        }
    }
}
