/*
 * Passes a captured list to a one-argument callback through WeightScalerService, as a device list
 * for mode 0 or a driver list for any other mode.
 */
package com.telbevo.pos;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class WeightScalerListTask implements Runnable {
    public final int mode;
    public final Function1 callback;
    public final List list;

    /**
     * Parameter order is list, mode, callback, which differs from the field order.
     */
    public WeightScalerListTask(List list, int mode, Function1 callback) {
        this.mode = mode;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                WeightScalerService.deliverDeviceList(this.list, this.callback);
                return;
            default:
                WeightScalerService.deliverDriverList(this.list, this.callback);
                return;
        }
    }
}
