package com.torlavel.universal_ble;

import android.bluetooth.BluetoothGatt;

import kotlin.jvm.functions.Function1;

public final class l implements Function1 {
    public final int a;
    public final BluetoothGatt b;

    public l(BluetoothGatt gatt, int i) {
        a = i;
        b = gatt;
    }

    @Override
    public final Object invoke(Object o) {
        int a = this.a;
        BluetoothGatt b = this.b;
        // The input is cast before the switch, so it must be a DiscoverServicesFuture for every
        // value of a.
        DiscoverServicesFuture future = (DiscoverServicesFuture) o;
        switch (a) {
            case 0:
                return UniversalBlePlugin.A(b, future);
            default:
                return UniversalBlePlugin.x(b, future);
        }
    }
}
