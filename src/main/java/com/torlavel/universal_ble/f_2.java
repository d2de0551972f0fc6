package com.torlavel.universal_ble;

/**
 * Runnable that calls UniversalBlePlugin.h when a is 0 and UniversalBlePlugin.l otherwise.
 */
public final class f_2 implements Runnable {
    public final int a;
    public final UniversalBlePlugin b;
    public final String c;

    public f_2(UniversalBlePlugin plugin, String s, int i) {
        a = i;
        b = plugin;
        c = s;
    }

    @Override
    public final void run() {
        switch (a) {
            case 0:
                UniversalBlePlugin.h(b, c);
                return;
            default:
                UniversalBlePlugin.l(b, c);
                return;
        }
    }
}
