package com.torlavel.universal_ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

import kotlin.jvm.functions.Function1;

/**
 * Function1 whose fields hold different types depending on the constructor used. a records which
 * one ran.
 */
public final class h implements Function1 {
    public final int a;
    public final Object c;
    public final Object d;
    public final int b;
    public final Serializable e;

    /**
     * Sets a to 1. The byte array is held in the Serializable field, which works because Java
     * arrays are Serializable.
     */
    public h(BluetoothGatt c, BluetoothGattCharacteristic d, byte[] e, int b) {
        a = 1;
        this.c = c;
        this.d = d;
        this.b = b;
        this.e = e;
    }

    @Override
    public final Object invoke(Object o) {
        // Each branch casts the fields back to the types its own constructor stored. The casts are
        // only valid for the a that constructor set.
        switch (a) {
            case 0:
                {
                    SubscriptionResultFuture future = (SubscriptionResultFuture) o;
                    String d = (String) this.d;
                    String e = (String) this.e;
                    return UniversalBlePlugin.u((String) c, d, e, this.b, future);
                }
            default:
                {
                    ReadResultFuture future = (ReadResultFuture) o;
                    BluetoothGattCharacteristic d = (BluetoothGattCharacteristic) this.d;
                    int b = this.b;
                    return UniversalBlePlugin.d((BluetoothGatt) c, d, b, (byte[]) this.e, future);
                }
        }
    }

    /**
     * Sets a to 0, and every reference field holds a String.
     */
    public h(String c, String d, String e, int b) {
        a = 0;
        this.c = c;
        this.d = d;
        this.e = e;
        this.b = b;
    }
}
