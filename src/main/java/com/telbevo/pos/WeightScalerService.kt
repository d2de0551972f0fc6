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
    companion object {
        const val NO_DEVICE = "NO_DEVICE"
        const val REQUESTED_PERMISSION = "REQUESTED_PERMISSION"
        const val CONNECTED = "CONNECTED"
        const val DISCONNECTED = "DISCONNECTED"
        const val NOT_CONNECTED = "NOT_CONNECTED"
        private const val POLL_COMMAND: Byte = 'W'.code.toByte()
        private const val FRAME_END: Byte = 0x0D
        private const val POLL_REPLY_DELAY_MS = 50L
        private const val READ_TIMEOUT_MS = 400
        private const val READ_STEP_TIMEOUT_MS = 80
        private const val WRITE_TIMEOUT_MS = 1000
        private const val PERMISSION_SUFFIX = ".USB_PERMISSION"
    }

    /**
     * One thread serialises connect, read and close, so the port is never used from two jobs at
     * once.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Prefixing the package name keeps the action unique to this app.
     */
    private val permissionAction = context.packageName + PERMISSION_SUFFIX

    /**
     * Written on io and, on detach, on the main thread, so writes must be visible across threads.
     */
    @Volatile private var usbConnection: UsbDeviceConnection? = null
    @Volatile private var usbPort: UsbSerialPort? = null
    @Volatile private var usbDevice: UsbDevice? = null

    private val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent == null || intent.action != permissionAction) return
            val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
            main.post { onPermissionResult(granted) }
        }
    }

    private val attachReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            when (intent?.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> main.post { onDeviceAttached() }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> main.post {
                    // On detach the port is closed before listeners hear of it.
                    closeQuietly()
                    onDeviceDetached()
                }
            }
        }
    }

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

    private val usbManager: UsbManager
        get() = context.getSystemService(Context.USB_SERVICE) as UsbManager

    private fun getProber(): UsbSerialProber = UsbSerialProber.getDefaultProber()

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
        io.execute {
            val manager = usbManager
            val result = try {
                manager.deviceList.values.map { device -> describe(device, manager, null) }
            } catch (_: Exception) {
                emptyList<Map<String, Any?>>()
            }
            main.post { callback(result) }
        }
    }

    fun listDevices(callback: (List<Map<String, Any?>>) -> Unit) {
        io.execute {
            val manager = usbManager
            val result = try {
                // Unlike listAllUsbDevices, this lists only devices the prober has a serial driver
                // for.
                getProber().findAllDrivers(manager).map { driver ->
                    describe(driver.device, manager, driver.javaClass.simpleName)
                }
            } catch (_: Exception) {
                emptyList<Map<String, Any?>>()
            }
            main.post { callback(result) }
        }
    }

    fun connectedDevice(callback: (Map<String, Any?>?) -> Unit) {
        io.execute {
            val snapshot: Map<String, Any?>? = usbDevice
                ?.takeIf { usbPort != null }
                ?.let { runCatching { describe(it, usbManager, null) }.getOrNull() }
            main.post { callback(snapshot) }
        }
    }

    /**
     * Closes any previous port first, so reconnecting never leaves an older connection open.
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
                // A vendor or product id of null matches the first driver found, whatever the
                // device.
                val driver = if (vendorId != null && productId != null) {
                    drivers.firstOrNull {
                        it.device.vendorId == vendorId && it.device.productId == productId
                    }
                } else {
                    drivers.firstOrNull()
                }

                if (driver == null) {
                    val available = drivers.joinToString(", ") {
                        "${it.device.vendorId}/${it.device.productId}=${it.javaClass.simpleName}"
                    }
                    // NO_DEVICE only when no serial driver exists at all; an unmatched id instead
                    // lists each driver as "vendorId/productId=ClassName".
                    if (drivers.isEmpty()) NO_DEVICE
                    else "ERR: timbangan ($vendorId/$productId) tidak ada. " +
                        "Terdeteksi: $available"
                } else {
                    val connection = manager.openDevice(driver.device)
                    // A null connection is taken as missing permission; after
                    // onPermissionResult(true) the caller has to call connect again.
                    if (connection == null) {
                        requestPermission(driver.device)
                        REQUESTED_PERMISSION
                    } else {
                        // Only the first port of the driver is used.
                        val port = driver.ports[0]
                        port.open(connection)
                        port.setParameters(
                            baudRate, dataBits, UsbSerialPort.STOPBITS_1, parity
                        )
                        // Failures setting DTR/RTS are ignored, so a port that rejects them still
                        // connects.
                        try {
                            port.dtr = true
                            port.rts = true
                        } catch (_: Exception) {
                        }
                        try {
                            port.purgeHwBuffers(true, true)
                        } catch (_: Exception) {
                        }
                        // The fields are set only after the port is opened and configured, so
                        // readRaw never sees a half-set-up port.
                        usbPort = port
                        usbConnection = connection
                        usbDevice = driver.device
                        CONNECTED
                    }
                }
            } catch (e: Exception) {
                closeQuietly()
                "ERR: ${e.message}"
            }
            main.post { callback(result) }
        }
    }

    fun disconnect(callback: (String) -> Unit) {
        io.execute {
            closeQuietly()
            main.post { callback(DISCONNECTED) }
        }
    }

    fun readRaw(callback: (ByteArray?, String?) -> Unit) {
        io.execute {
            val port = usbPort
            if (port == null) {
                main.post { callback(null, NOT_CONNECTED) }
                return@execute
            }
            try {
                port.write(byteArrayOf(POLL_COMMAND), WRITE_TIMEOUT_MS)
                // Gives the scale time to answer before the first read.
                Thread.sleep(POLL_REPLY_DELAY_MS)

                val buffer = ByteArray(64)
                val out = ByteArrayOutputStream()
                // The whole read is capped at 400 ms, split into steps of up to 80 ms.
                val deadline = System.currentTimeMillis() + READ_TIMEOUT_MS
                reading@ while (System.currentTimeMillis() < deadline) {
                    val n = try {
                        port.read(buffer, READ_STEP_TIMEOUT_MS)
                    } catch (_: Exception) {
                        0
                    }
                    if (n <= 0) continue
                    // The whole chunk is kept, so bytes after CR in the same chunk stay in the
                    // result.
                    out.write(buffer, 0, n)
                    for (i in 0 until n) if (buffer[i] == FRAME_END) break@reading
                }
                // With no reply this is an empty array with no error, not NOT_CONNECTED.
                val bytes = out.toByteArray()
                main.post { callback(bytes, null) }
            } catch (e: Exception) {
                // Only a failed write or sleep drops the connection; read errors do not.
                closeQuietly()
                main.post { callback(null, "ERR: ${e.message}") }
            }
        }
    }

    fun release() {
        try {
            context.unregisterReceiver(permissionReceiver)
        } catch (_: Exception) {
        }
        try {
            context.unregisterReceiver(attachReceiver)
        } catch (_: Exception) {
        }
        // Queued on io so the close runs after any pending connect or read; shutdown still lets
        // queued tasks finish.
        io.execute { closeQuietly() }
        io.shutdown()
    }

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
