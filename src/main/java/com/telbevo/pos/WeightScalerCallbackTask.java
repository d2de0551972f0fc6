/*
 * Runs one weight-scaler operation on the stored service and hands its outcome to the stored
 * one-argument callback. Modes 0, 1 and 2 list scaler devices, read the connected device and list
 * all USB devices; mode 3 and any other value disconnect.
 */
package com.telbevo.pos;

import kotlin.jvm.functions.Function1;

public final class WeightScalerCallbackTask implements Runnable {
    public final int mode;
    public final WeightScalerService service;
    public final Function1 callback;

    public WeightScalerCallbackTask(WeightScalerService weightScalerService, Function1 callback, int mode) {
        this.mode = mode;
        this.service = weightScalerService;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                WeightScalerService.listDevicesTask(this.service, this.callback);
                return;
            case 1:
                WeightScalerService.connectedDeviceTask(this.service, this.callback);
                return;
            case 2:
                WeightScalerService.listAllUsbDevicesTask(this.service, this.callback);
                return;
            default:
                WeightScalerService.disconnectTask(this.service, this.callback);
                return;
        }
    }
}
