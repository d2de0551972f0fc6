/*
 * Carries a mode and two untyped values, and when run casts them and forwards them to one of eight
 * static actions. These cover replying success through a safe result, delivering or
 * background-reading network info, and passing weight-scaler bytes, read errors, descriptions, raw
 * reads or connect results to callbacks. What first and second hold depends on mode, and a wrong
 * type only fails inside run.
 */
package com.telbevo.pos;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ParameterizedTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public ParameterizedTask(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity.SafeResult.callSuccess((MainActivity.SafeResult) this.first, this.second);
                return;
            case 1:
                // Argument order is reversed here: second is the Result and first the Map.
                NetworkInfoChannel.deliverResult((MethodChannel.Result) this.second, (Map) this.first);
                return;
            case 2:
                NetworkInfoChannel.runReadInBackground((Function0) this.first, (MethodChannel.Result) this.second);
                return;
            case 3:
                WeightScalerService.deliverBytes((Function2) this.first, (ByteArrayOutputStream) this.second);
                return;
            case 4:
                WeightScalerService.deliverReadError((Function2) this.first, (Exception) this.second);
                return;
            case 5:
                WeightScalerService.deliverDescription((Function1) this.first, (Map) this.second);
                return;
            case 6:
                WeightScalerService.readRawTask((WeightScalerService) this.first, (Function2) this.second);
                return;
            // Mode 7 and any other unlisted value deliver a connect result, with second as the
            // String and first as the callback.
            default:
                WeightScalerService.deliverConnectResult((String) this.second, (Function1) this.first);
                return;
        }
    }
}
