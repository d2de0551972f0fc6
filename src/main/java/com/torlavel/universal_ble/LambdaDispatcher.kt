package com.torlavel.universal_ble

import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.`HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`
import kotlinx.coroutines.future.FutureKt

/** One-argument callback that forwards to the lambda body selected by [kind]. */
class LambdaDispatcher(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    /**
     * Each kind casts first, second and arg to fixed types. A value that does not match its kind
     * throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        // Kind 0 requires arg to be a Result.
        0 -> UniversalBlePlugin.invokeCallbackOnce(
            first as Ref.BooleanRef,
            second as Function1<*, *>,
            arg as Result<*>,
        )
        1 -> `SequencesKt___SequencesKt$minus$1`.a(first as Ref.BooleanRef, second, arg)
        2 -> FutureKt.b(first as CompletableFuture<*>, second as Deferred<*>, arg as Throwable?)
        else -> HandlerContext.b(
            first as HandlerContext,
            second as `HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`,
            arg as Throwable?,
        )
    }
}
