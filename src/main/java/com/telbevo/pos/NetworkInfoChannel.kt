/*
 * Serves the connectivity and Wi-Fi details of the active network to Dart over a Flutter method
 * channel. `setup` binds the channel to a `ChannelCallbackDispatcher` built from the application
 * context. `handleCall` sends the "snapshot" and "capabilities" calls to `readInBackground`, which
 * hands the read and its `MethodChannel.Result` to the single-thread `executor`.
 * `runReadInBackground` runs a read, turns any throwable into null and posts the value and result
 * to `mainHandler` on the main looper. `deliverResult` answers with the map, or with a
 * NETWORK_INFO_FAILED error when the value is null.
 */
package com.telbevo.pos

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.Inet4Address
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

/**
 * Method channel that exposes connectivity and Wi-Fi details of the active network to Dart.
 */
object NetworkInfoChannel {
    /**
     * Dart must open a channel with this exact name to reach this handler.
     */
    private const val CHANNEL = "com.telbevo.pos/network_info"

    @JvmStatic
    fun setup(context: Context, messenger: BinaryMessenger) {
        // The application context is passed on rather than the caller's, so the handler holds no
        // activity-scoped context.
        val app = context.applicationContext
        MethodChannel(messenger, CHANNEL).setMethodCallHandler(
            ChannelCallbackDispatcher(app, 1),
        )
    }

    @JvmStatic
    fun handleCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        // Any other method name is answered with notImplemented, which Flutter reports to Dart as
        // a MissingPluginException.
        when (call.method) {
            "snapshot" -> readInBackground(result) { readSnapshot(context) }
            "capabilities" -> readInBackground(result) { readCapabilities(context) }
            else -> result.notImplemented()
        }
    }

    private fun readInBackground(
        result: MethodChannel.Result,
        read: () -> Map<String, Any?>,
    ) {
        try {
            executor.execute(
                ParameterizedTask(2, read, result),
            )
        } catch (t: Throwable) {
            // If the executor refuses the task, the caller still gets an immediate error reply
            // instead of waiting forever.
            result.error("NETWORK_INFO_FAILED", t.message, null)
        }
    }

    // Results are delivered on the main thread; reads run on [executor].
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * With a single worker thread, reads run one at a time in the order they were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Network type, signal strength, local IPv4 address and Wi-Fi details. */
    private fun snapshot(context: Context): Map<String, Any?> {
        val out = mutableMapOf<String, Any?>()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Without a ConnectivityManager the map is empty, with not even a network_type key.
        if (cm == null) return out

        val active = cm.activeNetwork
        if (active == null) {
            out["network_type"] = "none"
            return out
        }

        // If getNetworkCapabilities throws, this becomes null and networkType reports "unknown".
        val caps = runCatching { cm.getNetworkCapabilities(active) }.getOrNull()
        out["network_type"] = networkType(caps)

        // Int.MIN_VALUE marks an unavailable value; leave it out.
        val signal = caps?.signalStrength
        if (signal != null && signal != Int.MIN_VALUE) {
            out["signal_strength"] = signal
        }

        // First non-loopback IPv4 address of the active link; failures are ignored.
        runCatching {
            val addr = cm.getLinkProperties(active)
                ?.linkAddresses
                ?.map { it.address }
                ?.firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
                ?.hostAddress
            if (addr != null) out["local_ip"] = addr
        }

        // Wi-Fi details are added only when the active network reports the Wi-Fi transport.
        if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
            putWifi(context, caps, out)
        }

        return out
    }

    /** Network type, bandwidth, VPN state and signal strength (no IP or Wi-Fi RSSI). */
    private fun capabilities(context: Context): Map<String, Any?> {
        val out = mutableMapOf<String, Any?>()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return out
        val active = cm.activeNetwork
        if (active == null) {
            out["network_type"] = "none"
            return out
        }
        // This call is not wrapped in runCatching, so an exception here leaves this method and
        // goes to its caller.
        val caps = cm.getNetworkCapabilities(active)
        out["network_type"] = networkType(caps)
        if (caps != null) {
            // Both bandwidth values are passed on as reported, in Kbps.
            out["download_bandwidth"] = caps.linkDownstreamBandwidthKbps
            out["upload_bandwidth"] = caps.linkUpstreamBandwidthKbps
            out["vpn_active"] = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            val signal = caps.signalStrength
            // Only values above -100 are kept, so -100, -105 and Int.MIN_VALUE are all left out;
            // snapshot drops only Int.MIN_VALUE.
            if (signal > -100) {
                out["signal_strength"] = signal
            }
        }
        return out
    }

    /**
     * The first matching transport wins, so capabilities that have both the Wi-Fi and the VPN
     * transports report "wifi".
     */
    private fun networkType(caps: NetworkCapabilities?): String = when {
        caps == null -> "unknown"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
        else -> "other"
    }

    private fun putWifi(context: Context, caps: android.net.NetworkCapabilities, out: MutableMap<String, Any?>) {
        val wm = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val wifiInfo = runCatching {
            // From Android 12 the WifiInfo comes from the network's transportInfo; on older
            // versions it comes from WifiManager.connectionInfo. A failure in either case gives
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                caps.transportInfo as? WifiInfo
            } else {
                @Suppress("DEPRECATION")
                wm?.connectionInfo
            }
        }.getOrNull()
        val rssi = wifiInfo?.rssi
        // Readings of -127 or lower are skipped, and so is wifi_level.
        if (rssi != null && rssi > -127) {
            out["wifi_rssi"] = rssi
            // Bar level: instance API on Android 11+, else the static 5-level form.
            runCatching {
                // Without a WifiManager the static form is used even on Android 11+. The static
                // form returns a level from 0 to 4.
                val level = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && wm != null) {
                    @Suppress("DEPRECATION")
                    wm.calculateSignalLevel(rssi)
                } else {
                    @Suppress("DEPRECATION")
                    WifiManager.calculateSignalLevel(rssi, 5)
                }
                // If the level calculation throws, wifi_level is missing but wifi_rssi stays.
                out["wifi_level"] = level
            }
        }
    }

    @JvmStatic
    fun readSnapshot(context: Context): Map<String, Any?> = snapshot(context)

    @JvmStatic
    fun readCapabilities(context: Context): Map<String, Any?> = capabilities(context)

    @JvmStatic
    fun runReadInBackground(
        read: () -> Map<String, Any?>,
        result: MethodChannel.Result,
    ) {
        // Any throwable from the read becomes null, which deliverResult later turns into an error
        // reply.
        val value: Map<String, Any?>? = try {
            read()
        } catch (_: Throwable) {
            null
        }
        // The reply is posted to the main looper, because Flutter expects Result methods to be
        // called on the platform thread.
        mainHandler.post(
            ParameterizedTask(1, value, result),
        )
    }

    @JvmStatic
    fun deliverResult(result: MethodChannel.Result, value: Map<String, Any?>?) {
        if (value != null) {
            result.success(value)
        } else {
            // This uses the same error code as a failed submission in readInBackground, but a
            // fixed message.
            result.error("NETWORK_INFO_FAILED", "Network info could not be read.", null)
        }
    }
}
