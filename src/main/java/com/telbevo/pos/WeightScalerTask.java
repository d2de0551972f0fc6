/*
 * Acts on the stored WeightScalerService: mode 0 releases it, mode 1 delivers a device-attached
 * event, and any other mode delivers a device-detached event.
 */
package com.telbevo.pos;

public final class WeightScalerTask implements Runnable {
    public final int mode;
    public final WeightScalerService service;

    public WeightScalerTask(WeightScalerService weightScalerService, int mode) {
        this.mode = mode;
        this.service = weightScalerService;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                WeightScalerService.releaseTask(this.service);
                return;
            case 1:
                WeightScalerService.deliverAttached(this.service);
                return;
            default:
                WeightScalerService.deliverDetached(this.service);
                return;
        }
    }
}
