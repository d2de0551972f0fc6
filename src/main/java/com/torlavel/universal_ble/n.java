package com.torlavel.universal_ble;

import android.bluetooth.BluetoothGatt;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that passes the gatt and FlutterError to a UniversalBlePlugin method chosen by a. Each
 * case expects a different future type.
 */
public final class n implements Function1 {
    public final int a;
    public final BluetoothGatt b;
    public final FlutterError c;

    public n(BluetoothGatt gatt, FlutterError e, int i) {
        a = i;
        b = gatt;
        c = e;
    }

    @Override
    public final Object invoke(Object o) {
        // The input must be the future type of the case that a selects. A mismatched pairing
        // throws ClassCastException.
        switch (a) {
            case 0:
                {
                    ReadResultFuture future = (ReadResultFuture) o;
                    return UniversalBlePlugin.n(b, c, future);
                }
            case 1:
                {
                    WriteResultFuture future = (WriteResultFuture) o;
                    return UniversalBlePlugin.s(b, c, future);
                }
            case 2:
                {
                    SubscriptionResultFuture future = (SubscriptionResultFuture) o;
                    return UniversalBlePlugin.j(b, c, future);
                }
            case 3:
                {
                    MtuResultFuture future = (MtuResultFuture) o;
                    return UniversalBlePlugin.z(b, c, future);
                }
            case 4:
                {
                    DiscoverServicesFuture future = (DiscoverServicesFuture) o;
                    return UniversalBlePlugin.f(b, c, future);
                }
            // Every index other than 0 to 4 expects an RssiResultFuture.
            default:
                {
                    RssiResultFuture future = (RssiResultFuture) o;
                    return UniversalBlePlugin.p(b, c, future);
                }
        }
    }
}
