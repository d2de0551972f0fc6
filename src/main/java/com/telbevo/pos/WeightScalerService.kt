/*
 * Drives a USB serial weighing scale through Android's USB host API and the usb-serial-for-android
 * library. Each public method queues its work on one background executor and posts the result to
 * the main looper, so USB calls never overlap and callbacks arrive off the I/O thread. connect
 * sets up the shared port, connection and device fields, readRaw and connectedDevice read them,
 * and closeQuietly clears them. If the device cannot be opened, connect requests permission and
 * reports REQUESTED_PERMISSION. The broadcast receivers report the permission answer and USB
 * attach or detach events until release unregisters them.
 */
package com.telbevo.pos

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors

/**
 * Service timbangan lewat USB Host API.
 *
 * Baca dengan port yang tetap terbuka: kirim 'W', lalu baca sampai CR (0x0D).
 */
class WeightScalerService(
    private val context: Context,
    private val onPermissionResult: (Boolean) -> Unit,
    private val onDeviceAttached: () -> Unit,
    private val onDeviceDetached: () -> Unit,
) {
    /**
     * Status strings handed to callbacks, plus the poll and timing settings used by readRawTask.
     */
    companion object {
        const val NO_DEVICE = "NO_DEVICE"
        const val REQUESTED_PERMISSION = "REQUESTED_PERMISSION"
        const val CONNECTED = "CONNECTED"
        const val DISCONNECTED = "DISCONNECTED"
        const val NOT_CONNECTED = "NOT_CONNECTED"
        private const val POLL_COMMAND: Byte = 'W'.code.toByte()
        private const val FRAME_END: Byte = 0x0D
        /**
         * readRawTask waits 50 ms after sending the poll byte, then reads in steps of up to 80 ms
         * until 400 ms have passed. The deadline is checked only before each step, so a step that
         * starts at 399 ms can finish near 479 ms.
         */
        private const val POLL_REPLY_DELAY_MS = 50L
        private const val READ_TIMEOUT_MS = 400
        private const val READ_STEP_TIMEOUT_MS = 80
        private const val WRITE_TIMEOUT_MS = 1000
        /**
         * Appended to the package name to build a broadcast action unique to this app, used for
         * both the PendingIntent and the receiver filter.
         */
        private const val PERMISSION_SUFFIX = ".USB_PERMISSION"

        /**
         * Lists every attached USB device, including ones no serial driver matches, and probes
         * each for a driver name. Any exception from the manager gives an empty list rather than
         * an error.
         */
        @JvmStatic
        fun listAllUsbDevicesTask(service: WeightScalerService, callback: (List<Map<String, Any?>>) -> Unit) {
            val manager = service.usbManager
            val result = try {
                manager.deviceList.values.map { device -> service.describe(device, manager, null) }
            } catch (_: Exception) {
                emptyList<Map<String, Any?>>()
            }
            service.main.post(WeightScalerListTask(result, 0, callback))
        }

        /**
         * Lists only devices the default prober matches to a driver. The driver's class name is
         * passed in, so describe does not probe again.
         */
        @JvmStatic
        fun listDevicesTask(service: WeightScalerService, callback: (List<Map<String, Any?>>) -> Unit) {
            val manager = service.usbManager
            val result = try {
                service.getProber().findAllDrivers(manager).map { driver ->
                    service.describe(driver.device, manager, driver.javaClass.simpleName)
                }
            } catch (_: Exception) {
                emptyList<Map<String, Any?>>()
            }
            service.main.post(WeightScalerListTask(result, 1, callback))
        }

        @JvmStatic
        fun deliverDeviceList(list: List<Map<String, Any?>>, callback: (List<Map<String, Any?>>) -> Unit) {
            callback(list)
        }

        @JvmStatic
        fun deliverDriverList(list: List<Map<String, Any?>>, callback: (List<Map<String, Any?>>) -> Unit) {
            callback(list)
        }

        /**
         * Returns a snapshot only when both device and port are set. connect sets usbDevice last
         * and closeQuietly clears all three, so a device appears here only after setup fully
         * succeeded. A failing describe also yields null.
         */
        @JvmStatic
        fun connectedDeviceTask(service: WeightScalerService, callback: (Map<String, Any?>?) -> Unit) {
            val snapshot: Map<String, Any?>? = service.usbDevice
                ?.takeIf { service.usbPort != null }
                ?.let { runCatching { service.describe(it, service.usbManager, null) }.getOrNull() }
            service.main.post(ParameterizedTask(5, callback, snapshot))
        }

        @JvmStatic
        fun deliverDescription(callback: (Map<String, Any?>?) -> Unit, snapshot: Map<String, Any?>?) {
            callback(snapshot)
        }

        @JvmStatic
        fun deliverConnectResult(result: String, callback: (String) -> Unit) {
            callback(result)
        }

        /**
         * Closes on the I/O thread, so it waits behind any connect or read already queued, then
         * posts the callback to the main looper.
         */
        @JvmStatic
        fun disconnectTask(service: WeightScalerService, callback: (String) -> Unit) {
            service.closeQuietly()
            service.main.post(DeferredRunner(callback, 4))
        }

        @JvmStatic
        fun deliverDisconnected(callback: (String) -> Unit) {
            callback(DISCONNECTED)
        }

        /**
         * Runs on the I/O thread. Without a port it posts to the main looper without touching USB.
         */
        @JvmStatic
        fun readRawTask(service: WeightScalerService, callback: (ByteArray?, String?) -> Unit) {
            val port = service.usbPort
            if (port == null) {
                service.main.post(DeferredRunner(callback, 3))
                return
            }
            try {
                port.write(byteArrayOf(POLL_COMMAND), WRITE_TIMEOUT_MS)
                Thread.sleep(POLL_REPLY_DELAY_MS)

                // Reads 64-byte chunks into out. A whole chunk is kept before it is searched for
                // CR, so bytes after CR in the same chunk are returned too. For example, a chunk
                // ending in CR LF delivers the LF as well.
                val buffer = ByteArray(64)
                val out = ByteArrayOutputStream()
                val deadline = System.currentTimeMillis() + READ_TIMEOUT_MS
                reading@ while (System.currentTimeMillis() < deadline) {
                    // A failed step read counts as no data. The loop keeps waiting until the
                    // deadline, so read errors alone never close the port.
                    val n = try {
                        port.read(buffer, READ_STEP_TIMEOUT_MS)
                    } catch (_: Exception) {
                        0
                    }
                    if (n <= 0) continue
                    out.write(buffer, 0, n)
                    for (i in 0 until n) if (buffer[i] == FRAME_END) break@reading
                }
                // If the deadline passes without a CR, whatever was collected is posted as a
                // success, possibly an empty array.
                service.main.post(ParameterizedTask(3, callback, out))
            } catch (e: Exception) {
                service.closeQuietly()
                service.main.post(ParameterizedTask(4, callback, e))
            }
        }

        @JvmStatic
        fun notifyNotConnected(callback: (ByteArray?, String?) -> Unit) {
            callback(null, NOT_CONNECTED)
        }

        @JvmStatic
        fun deliverBytes(callback: (ByteArray?, String?) -> Unit, out: ByteArrayOutputStream) {
            callback(out.toByteArray(), null)
        }

        @JvmStatic
        fun deliverReadError(callback: (ByteArray?, String?) -> Unit, e: Exception) {
            // e.message may be null, which produces the text "ERR: null".
            callback(null, "ERR: ${e.message}")
        }

        @JvmStatic
        fun releaseTask(service: WeightScalerService) {
            service.closeQuietly()
        }

        @JvmStatic
        fun deliverAttached(service: WeightScalerService) {
            service.onDeviceAttached()
        }

        /**
         * On detach the port is closed before the owner is notified. On attach, deliverAttached
         * only notifies and does not reconnect.
         */
        @JvmStatic
        fun deliverDetached(service: WeightScalerService) {
            service.closeQuietly()
            service.onDeviceDetached()
        }
    }

    /**
     * One thread runs all USB work in submission order. This is what keeps readRaw from seeing a
     * port that connect is still setting up.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    private val permissionAction = context.packageName + PERMISSION_SUFFIX

    @Volatile private var usbConnection: UsbDeviceConnection? = null
    @Volatile private var usbPort: UsbSerialPort? = null
    @Volatile private var usbDevice: UsbDevice? = null

    /**
     * Forwards the permission answer to the main looper. A missing extra counts as denied.
     */
    private val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent == null || intent.action != permissionAction) return
            val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
            main.post { onPermissionResult(granted) }
        }
    }

    /**
     * Turns attach and detach broadcasts into tasks on the main looper.
     */
    private val attachReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            when (intent?.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> main.post(WeightScalerTask(this@WeightScalerService, 1))
                UsbManager.ACTION_USB_DEVICE_DETACHED -> main.post(WeightScalerTask(this@WeightScalerService, 2))
            }
        }
    }

    /**
     * Both receivers are registered as not exported and stay registered until release.
     */
    init {
        ContextCompat.registerReceiver(
            context, permissionReceiver, IntentFilter(permissionAction),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            context, attachReceiver,
            IntentFilter().apply {
                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Looked up again on every access rather than cached.
     */
    private val usbManager: UsbManager
        get() = context.getSystemService(Context.USB_SERVICE) as UsbManager

    private fun getProber(): UsbSerialProber = UsbSerialProber.getDefaultProber()

    /**
     * Each getter that can throw is wrapped, so one failing device field becomes null, or false
     * for hasPermission, instead of aborting the whole list.
     */
    private fun describe(device: UsbDevice, manager: UsbManager, driverName: String?): Map<String, Any?> = mapOf(
        "vendorId" to device.vendorId,
        "productId" to device.productId,
        "deviceId" to device.deviceId,
        "deviceName" to device.deviceName,
        "productName" to runCatching { device.productName }.getOrNull(),
        "manufacturerName" to runCatching { device.manufacturerName }.getOrNull(),
        "driver" to (driverName
            ?: runCatching { getProber().probeDevice(device)?.javaClass?.simpleName }.getOrNull()),
        "hasPermission" to runCatching { manager.hasPermission(device) }.getOrDefault(false),
    )

    fun listAllUsbDevices(callback: (List<Map<String, Any?>>) -> Unit) {
        io.execute(WeightScalerCallbackTask(this, callback, 2))
    }

    fun listDevices(callback: (List<Map<String, Any?>>) -> Unit) {
        io.execute(WeightScalerCallbackTask(this, callback, 0))
    }

    fun connectedDevice(callback: (Map<String, Any?>?) -> Unit) {
        io.execute(WeightScalerCallbackTask(this, callback, 1))
    }

    /**
     * Always closes any current connection first. It picks the first driver matching both ids, or
     * simply the first driver when either id is null. For example, vendorId given with productId
     * null ignores vendorId.
     */
    fun connect(
        vendorId: Int?, productId: Int?, baudRate: Int,
        dataBits: Int, parity: Int,
        callback: (String) -> Unit,
    ) {
        io.execute {
            val result = try {
                closeQuietly()
                val manager = usbManager
                val drivers = getProber().findAllDrivers(manager)
                val driver = if (vendorId != null && productId != null) {
                    drivers.firstOrNull {
                        it.device.vendorId == vendorId && it.device.productId == productId
                    }
                } else {
                    drivers.firstOrNull()
                }

                // With no drivers at all it returns NO_DEVICE. Otherwise it returns an error
                // listing each driver as vendorId/productId=driver class, separated by commas.
                if (driver == null) {
                    val available = drivers.joinToString(", ") {
                        "${it.device.vendorId}/${it.device.productId}=${it.javaClass.simpleName}"
                    }
                    if (drivers.isEmpty()) NO_DEVICE
                    else "ERR: timbangan ($vendorId/$productId) tidak ada. " +
                        "Terdeteksi: $available"
                } else {
                    // A null connection is treated as missing permission. The request is sent and
                    // REQUESTED_PERMISSION is returned; nothing here reconnects when the answer
                    // arrives.
                    val connection = manager.openDevice(driver.device)
                    if (connection == null) {
                        requestPermission(driver.device)
                        REQUESTED_PERMISSION
                    } else {
                        // Only the first port of the driver is used. Stop bits are fixed at 1.
                        val port = driver.ports[0]
                        // Held before the port is set up, so that a failure below closes both in
                        // closeQuietly. readRaw runs on the same executor, so it never sees a
                        // half-set-up port.
                        usbPort = port
                        usbConnection = connection
                        port.open(connection)
                        port.setParameters(
                            baudRate, dataBits, UsbSerialPort.STOPBITS_1, parity
                        )
                        // Failures setting DTR and RTS or purging buffers are ignored, so the
                        // connection still counts as CONNECTED.
                        try {
                            port.dtr = true
                            port.rts = true
                        } catch (_: Exception) {
                        }
                        try {
                            port.purgeHwBuffers(true, true)
                        } catch (_: Exception) {
                        }
                        // Set last, so connectedDevice only reports a device whose port setup
                        // completed.
                        usbDevice = driver.device
                        CONNECTED
                    }
                }
            } catch (e: Exception) {
                closeQuietly()
                "ERR: ${e.message}"
            }
            main.post(ParameterizedTask(7, callback, result))
        }
    }

    fun disconnect(callback: (String) -> Unit) {
        io.execute(WeightScalerCallbackTask(this, callback, 3))
    }

    fun readRaw(callback: (ByteArray?, String?) -> Unit) {
        io.execute(ParameterizedTask(6, this, callback))
    }

    /**
     * Exceptions from unregistering are ignored, so a second call does not fail. The close is
     * queued before shutdown, so tasks already queued still run before the port closes. New tasks
     * submitted after shutdown are rejected by the executor.
     */
    fun release() {
        try {
            context.unregisterReceiver(permissionReceiver)
        } catch (_: Exception) {
        }
        try {
            context.unregisterReceiver(attachReceiver)
        } catch (_: Exception) {
        }
        io.execute(WeightScalerTask(this, 0))
        io.shutdown()
    }

    /**
     * Port and connection are closed in separate try blocks, so a failing port close still closes
     * the connection. The fields are cleared either way.
     */
    private fun closeQuietly() {
        try {
            usbPort?.close()
        } catch (_: Exception) {
        }
        try {
            usbConnection?.close()
        } catch (_: Exception) {
        }
        usbPort = null
        usbConnection = null
        usbDevice = null
    }

    /**
     * FLAG_MUTABLE is used on Android 12 and later because the system adds the grant result as an
     * extra to this intent. The package is set explicitly so only this app receives the broadcast.
     */
    private fun requestPermission(device: UsbDevice) {
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE
            else 0
        val pending = PendingIntent.getBroadcast(
            context, 0,
            Intent(permissionAction).setPackage(context.packageName),
            flag
        )
        usbManager.requestPermission(device, pending)
    }
}
