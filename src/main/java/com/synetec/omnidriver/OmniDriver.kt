/*
 * Binds an Android client to a remote driver service and hands out device objects such as card
 * readers, printers, the beeper, the LED, the scanner and the serial port, each backed by a handle
 * from that service. me() returns one process-wide instance, and init() binds the service. On
 * connection the service is initialized with a fresh Binder, its API level is read, and only then
 * is the client's OmniConnection told. Each getter runs through invokeService, which refuses to
 * run while there is no live service, asks the service for a handle, and wraps it in a typed proxy
 * class and then in a reflective proxy. destroy() tears down the service and releases the binding;
 * init and destroy lock on the instance, while the getters do not.
 */
package com.synetec.omnidriver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.synetec.omnidriver.aidl.IOmniDriver
import com.synetec.omnidriver.api.AT1604CardReader
import com.synetec.omnidriver.api.AT1608CardReader
import com.synetec.omnidriver.api.AT24CxxCardReader
import com.synetec.omnidriver.api.Beeper
import com.synetec.omnidriver.api.CanvasPrinter
import com.synetec.omnidriver.api.CashBox
import com.synetec.omnidriver.api.ICCardReader
import com.synetec.omnidriver.api.Led
import com.synetec.omnidriver.api.MagCardReader
import com.synetec.omnidriver.api.OmniDriverException
import com.synetec.omnidriver.api.Printer
import com.synetec.omnidriver.api.RFCardReader
import com.synetec.omnidriver.api.SIM4428CardReader
import com.synetec.omnidriver.api.SIM4442CardReader
import com.synetec.omnidriver.api.Scanner
import com.synetec.omnidriver.api.SerialPort
import com.synetec.omnidriver.api.VectorPrinter
import com.synetec.omnidriver.log.Logger
import com.synetec.omnidriver.proxy.AT1604CardReaderProxy
import com.synetec.omnidriver.proxy.AT1608CardReaderProxy
import com.synetec.omnidriver.proxy.AT24CxxCardReaderProxy
import com.synetec.omnidriver.proxy.BeeperProxy
import com.synetec.omnidriver.proxy.CanvasPrinterProxy
import com.synetec.omnidriver.proxy.CashBoxProxy
import com.synetec.omnidriver.proxy.ICCardReaderProxy
import com.synetec.omnidriver.proxy.LedProxy
import com.synetec.omnidriver.proxy.MagCardReaderProxy
import com.synetec.omnidriver.proxy.PrinterProxy
import com.synetec.omnidriver.proxy.RFCardReaderProxy
import com.synetec.omnidriver.proxy.SIM4428CardReaderProxy
import com.synetec.omnidriver.proxy.SIM4442CardReaderProxy
import com.synetec.omnidriver.proxy.ScannerProxy
import com.synetec.omnidriver.proxy.SerialPortProxy
import com.synetec.omnidriver.proxy.VectorPrinterProxy
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * OmniDriver.
 *
 * @param context Context
 */
class OmniDriver private constructor(private val context: Context) {

    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; while it is null, every
     * invokeService call throws and init() binds again.
     */
    private var omniService: IOmniDriver? = null
    /**
     * Receives bind results and disconnect codes; the latest init() caller replaces any earlier
     * one, and destroy() clears it.
     */
    private var omniConnection: OmniConnection? = null
    /**
     * Holds the Binder handed to the service's init for the current connection; each new
     * connection replaces it.
     */
    private var clientBinder: Binder? = null
    /**
     * True from a successful bindService until unbindService, whether or not the service is
     * connected at the time.
     */
    private var serviceBound = false
    /**
     * Stays 0 until a connection reports a level, so proxies used before that log the upgrade
     * warning on every call.
     */
    private var omniApiLevel: Int = 0

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logger.debug("[onServiceConnected] name: $name, service: $service")
            try {
                // If asInterface yields null, the handshake below is skipped, omniApiLevel becomes
                // 0 and onConnected is still called.
                omniService = IOmniDriver.Stub.asInterface(service)
                omniService?.let {
                    val bundle = Bundle()
                    clientBinder = Binder()
                    // The handshake runs before onConnected, so getters called from inside that
                    // callback find the service already initialized.
                    it.init(bundle, clientBinder)
                }
                omniApiLevel = omniService?.apiLevel ?: 0
                omniConnection?.onConnected()
            } catch (e: RemoteException) {
                e.printStackTrace()
                // Reports code 3, but omniService keeps the proxy it was given and the binding
                // stays in place.
                omniConnection?.onDisconnected(ERROR_REMOTE_EXCEPTION)
            }
        }

        // The binding itself survives this callback, so Android may reconnect later and run
        // onServiceConnected again, including the handshake and onConnected.
        override fun onServiceDisconnected(name: ComponentName?) {
            logger.error("[onServiceDisconnected] name: $name")
            // 重要：必须先置空omniService，再回调
            omniService = null
            // Because omniService is already null here, a client that calls init() from
            // onDisconnected triggers a new bind instead of an immediate onConnected.
            omniConnection?.onDisconnected(ERROR_SERVICE_DIED)
        }
    }

    private fun bindRemoteService() {
        logger.debug("bindRemoteService ...")
        try {
            val intent = Intent()
            // The explicit package together with the action makes the Intent explicit, which
            // bindService requires on current Android versions.
            intent.action = OMNIDRIVER_SERVICE_NAME
            intent.setPackage(OMNIDRIVER_SERVICE_PACKAGE_NAME)
            // BIND_AUTO_CREATE starts the service if it is not running. A true result only means
            // that the connection callbacks will arrive later, asynchronously.
            val result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            // Recorded even before a connection exists, so unbindRemoteService can release a
            // pending binding.
            serviceBound = result
            logger.debug("bind OmniDriver service ${if (result) "success!" else "fail!"}")
            if (!result) {
                omniConnection?.onDisconnected(ERROR_BIND_FAIL)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            context.unbindService(serviceConnection)
            // A SecurityException reaches the client with the same code 1 as a false bind result.
            omniConnection?.onDisconnected(ERROR_BIND_FAIL)
        }
    }

    /**
     * Returns an object implementing clazz in which every call is forwarded by reflection to
     * originalInstance. This adds an API-level check to each call and rethrows the wrapped
     * object's own exception instead of reflection's InvocationTargetException.
     */
    internal fun <T : Any> createProxy(originalInstance: T, clazz: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            originalInstance::class.java.classLoader,
            arrayOf(clazz),
            InvocationHandler { _, method, args ->
                if (API_LEVEL > omniApiLevel) {
                    // Compares against the service's reported level; with API_LEVEL 4, a service
                    // reporting 3 (or 0 before connecting) warns on every call, while a service
                    // reporting 4 or more stays quiet.
                    logger.warn("omnidriver-api apiLevel is higher than OmniDriver service, please upgrade the OmniDriver service!")
                }
                method?.let {
                    try {
                        // Reflection passes null args for no-argument methods, so an empty array
                        // is used in their place.
                        it.invoke(originalInstance, *(args ?: emptyArray()))
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                }
            }
        ) as T
    }

    /**
     * Runs block with the service as receiver, so unqualified calls inside it go to IOmniDriver
     * rather than to this class. Any Exception from the block, including RemoteException and
     * UNSUPPORTED_EXCEPTION, is rethrown as a new OmniDriverException that keeps only the message.
     */
    private fun <R> invokeService(block: IOmniDriver.() -> R): R {
        // A service whose process has died is rejected here as well as a null one; if asBinder()
        // returns null, the check also fails.
        if (omniService == null || omniService?.asBinder()?.isBinderAlive != true) {
            val errorMsg = "OmniDriver has not been initialized or the OmniDriver service is dead!"
            logger.fatal(errorMsg)
            throw OmniDriverException(errorMsg)
        }
        return try {
            omniService!!.block()
        } catch (e: Exception) {
            throw OmniDriverException(e.message ?: "")
        }
    }

    private fun unbindRemoteService() {
        logger.debug("unbindRemoteService ...")
        // When no service is connected, nothing is destroyed.
        omniService?.let {
            // The service is told to tear down before the connection is released. A dead binder
            // fails the call, and the binding is released all the same.
            try {
                it.destroy()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            // Clearing it lets a later init() bind again instead of reporting onConnected for a
            // service that has been destroyed.
            omniService = null
        }
        // A binding is released also when its service has died or not connected yet.
        if (serviceBound) {
            // Android does not call onServiceDisconnected for an unbind, so the client gets no
            // disconnect code from destroy().
            context.unbindService(serviceConnection)
            serviceBound = false
            logger.debug("unbind OmniDriver service successful!")
        }
    }

    /**
     * Shares the instance lock with init(), so the two never interleave. The connection is dropped
     * only after unbinding, and the singleton stays usable for a later init().
     */
    fun destroy() {
        synchronized(this) {
            logger.debug("destroy ...")
            unbindRemoteService()
            omniConnection = null
        }
    }

    /**
     * 获取AT1604CardReader
     *
     * @return AT1604CardReader
     * @throws OmniDriverException
     */
    fun getAT1604CardReader(param: Bundle = Bundle()): AT1604CardReader {
        logger.debug("getAT1604CardReader")
        // Inside the block, getICCardReader(1, param) is the service's two-argument method. The
        // integer selects the reader kind: the getters in this class pass 1 through 6. A null
        // handle becomes UNSUPPORTED_EXCEPTION, which invokeService rewraps.
        return invokeService {
            val card = getICCardReader(1, param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = AT1604CardReaderProxy(card)
            createProxy(proxy, AT1604CardReader::class.java)
        }
    }

    /**
     * 获取AT1608CardReader
     *
     * @return AT1608CardReader
     * @throws OmniDriverException
     */
    fun getAT1608CardReader(param: Bundle = Bundle()): AT1608CardReader {
        logger.debug("getAT1608CardReader")
        return invokeService {
            val card = getICCardReader(2, param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = AT1608CardReaderProxy(card)
            createProxy(proxy, AT1608CardReader::class.java)
        }
    }

    /**
     * 获取AT24CxxCardReader
     *
     * @return AT24CxxCardReader
     * @throws OmniDriverException
     */
    fun getAT24CxxCardReader(param: Bundle = Bundle()): AT24CxxCardReader {
        logger.debug("getAT24CxxCardReader")
        return invokeService {
            val card = getICCardReader(3, param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = AT24CxxCardReaderProxy(card)
            createProxy(proxy, AT24CxxCardReader::class.java)
        }
    }

    /**
     * 获取Beeper
     *
     * @return Beeper
     * @throws OmniDriverException
     */
    fun getBeeper(param: Bundle = Bundle()): Beeper {
        logger.debug("getBeeper")
        return invokeService {
            // The lambda's IOmniDriver receiver is the innermost implicit receiver, so this calls
            // the service's getBeeper and does not recurse into this method.
            val beeper = getBeeper(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = BeeperProxy(beeper)
            createProxy(proxy, Beeper::class.java)
        }
    }

    /**
     * 获取CanvasPrinter
     *
     * @return CanvasPrinter
     * @throws OmniDriverException
     */
    fun getCanvasPrinter(param: Bundle = Bundle()): CanvasPrinter {
        logger.debug("getCanvasPrinter")
        return invokeService {
            // This writes into the caller's Bundle. One remote getPrinter serves three getters,
            // and "type" distinguishes them: 0 for getPrinter, 1 for getVectorPrinter and 2 for
            // getCanvasPrinter. A Bundle reused across these getters keeps the value written by
            // the last call.
            param.putInt("type", 2)
            val printer = getPrinter(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = CanvasPrinterProxy(printer)
            createProxy(proxy, CanvasPrinter::class.java)
        }
    }

    /**
     * 获取CashBox
     *
     * @return CashBox
     * @throws OmniDriverException
     */
    fun getCashBox(param: Bundle = Bundle()): CashBox {
        logger.debug("getCashBox")
        return invokeService {
            val cashBox = getCashBox(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = CashBoxProxy(cashBox)
            createProxy(proxy, CashBox::class.java)
        }
    }

    /**
     * 获取ICCardReader
     *
     * @return ICCardReader
     * @throws OmniDriverException
     */
    fun getICCardReader(param: Bundle = Bundle()): ICCardReader {
        logger.debug("getICCardReader")
        return invokeService {
            // Type 4 is the general IC reader; the AT and SIM readers use the same remote method
            // with other values.
            val card = getICCardReader(4, param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = ICCardReaderProxy(card)
            createProxy(proxy, ICCardReader::class.java)
        }
    }

    /**
     * 获取Led
     *
     * @return Led
     * @throws OmniDriverException
     */
    fun getLed(param: Bundle = Bundle()): Led {
        logger.debug("getLed")
        return invokeService {
            val led = getLed(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = LedProxy(led)
            createProxy(proxy, Led::class.java)
        }
    }

    /**
     * 获取MagCardReader
     *
     * @return MagCardReader
     * @throws OmniDriverException
     */
    fun getMagCardReader(param: Bundle = Bundle()): MagCardReader {
        logger.debug("getMagCardReader")
        return invokeService {
            val magCard = getMagCardReader(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = MagCardReaderProxy(magCard)
            createProxy(proxy, MagCardReader::class.java)
        }
    }

    /**
     * 获取Printer
     *
     * @return Printer
     * @throws OmniDriverException
     */
    fun getPrinter(param: Bundle = Bundle()): Printer {
        logger.debug("getPrinter")
        return invokeService {
            // The default parameter creates a new Bundle on each call, so this write affects only
            // a Bundle the caller passes in explicitly.
            param.putInt("type", 0)
            val printer = getPrinter(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = PrinterProxy(printer)
            createProxy(proxy, Printer::class.java)
        }
    }

    /**
     * 获取RFCardReader
     *
     * @return RFCardReader
     * @throws OmniDriverException
     */
    fun getRFCardReader(param: Bundle = Bundle()): RFCardReader {
        logger.debug("getRFCardReader")
        return invokeService {
            val rfCard = getRFCardReader(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = RFCardReaderProxy(rfCard)
            createProxy(proxy, RFCardReader::class.java)
        }
    }

    /**
     * 获取SIM4428CardReader
     *
     * @return SIM4428CardReader
     * @throws OmniDriverException
     */
    fun getSIM4428CardReader(param: Bundle = Bundle()): SIM4428CardReader {
        logger.debug("getSIM4428CardReader")
        return invokeService {
            val card = getICCardReader(5, param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = SIM4428CardReaderProxy(card)
            createProxy(proxy, SIM4428CardReader::class.java)
        }
    }

    /**
     * 获取SIM4442CardReader
     *
     * @return SIM4442CardReader
     * @throws OmniDriverException
     */
    fun getSIM4442CardReader(param: Bundle = Bundle()): SIM4442CardReader {
        logger.debug("getSIM4442CardReader")
        return invokeService {
            val card = getICCardReader(6, param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = SIM4442CardReaderProxy(card)
            createProxy(proxy, SIM4442CardReader::class.java)
        }
    }

    /**
     * 获取Scanner
     *
     * @return Scanner
     * @throws OmniDriverException
     */
    fun getScanner(param: Bundle = Bundle()): Scanner {
        logger.debug("getScanner")
        return invokeService {
            val scanner = getScanner(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = ScannerProxy(scanner)
            createProxy(proxy, Scanner::class.java)
        }
    }

    /**
     * 获取SerialPort
     *
     * @return SerialPort
     * @throws OmniDriverException
     */
    fun getSerialPort(param: Bundle = Bundle()): SerialPort {
        logger.debug("getSerialPort")
        return invokeService {
            val serialPort = getSerialPort(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = SerialPortProxy(serialPort)
            createProxy(proxy, SerialPort::class.java)
        }
    }

    /**
     * 获取VectorPrinter
     *
     * @return VectorPrinter
     * @throws OmniDriverException
     */
    fun getVectorPrinter(param: Bundle = Bundle()): VectorPrinter {
        logger.debug("getVectorPrinter")
        return invokeService {
            param.putInt("type", 1)
            val printer = getPrinter(param) ?: throw UNSUPPORTED_EXCEPTION
            val proxy = VectorPrinterProxy(printer)
            createProxy(proxy, VectorPrinter::class.java)
        }
    }

    /**
     * 获取OmniDriver对外的版本号
     *
     * @return OmniDriver版本号
     */
    fun getVersion(): String {
        logger.debug("getVersion")
        // Reads the service's version property; it fails like any other call when the service is
        // absent or dead.
        return invokeService { version }
    }

    /**
     * 初始化OmniDriver, 绑定OmniDriver服务
     * <p>注意:不要频繁绑定</p>
     *
     */
    fun init(connection: OmniConnection) {
        synchronized(this) {
            logger.debug("init context: $context")
            this.omniConnection = connection
            // If a service is already connected, onConnected fires at once on the calling thread;
            // otherwise the result arrives later through serviceConnection or as a bind-failure
            // code.
            if (omniService == null) {
                bindRemoteService()
            } else {
                omniConnection?.onConnected()
            }

        }
    }

    /**
     * 设置系统日志级别
     *
     * @param level 日志级别
     * @throws OmniDriverException
     */
    fun setLogLevel(level: Int) {
        logger.debug("setLogLevel level: $level")
        invokeService {
            // This resolves to the service's setLogLevel through the lambda receiver, not to this
            // method.
            setLogLevel(level)
        }
    }

    companion object {

        /**
         * Action and package of the explicit Intent used by bindRemoteService.
         */
        private const val OMNIDRIVER_SERVICE_NAME = "synetec-omnidriver"
        private const val OMNIDRIVER_SERVICE_PACKAGE_NAME = "com.synetec.omnidriver"
        /**
         * Level this client expects; createProxy warns when the service reports a lower one.
         */
        private const val API_LEVEL = 4

        /**
         * Codes passed to OmniConnection.onDisconnected: 1 when bindService returns false or
         * throws SecurityException, 2 when the service disconnects, and 3 when the connection
         * handshake throws RemoteException.
         */
        const val ERROR_BIND_FAIL = 1
        const val ERROR_SERVICE_DIED = 2
        const val ERROR_REMOTE_EXCEPTION = 3

        private val logger: Logger by lazy {
            Logger.getLogger("OmniDriver")
        }

        /**
         * One shared instance; only its message reaches callers, because invokeService wraps it in
         * a new exception.
         */
        private val UNSUPPORTED_EXCEPTION: OmniDriverException =
            OmniDriverException("This feature is not supported by the service or device!")

        /**
         * Volatile so that the unlocked first read in me() sees an instance fully published by
         * another thread.
         */
        @Volatile
        private var omniDriver: OmniDriver? = null

        /**
         * 创建OmniDriver单例对象
         *
         * @param context Context对象
         * @return OmniDriver实例
         */
        @JvmStatic
        fun me(context: Context): OmniDriver =
            omniDriver ?: synchronized(this) {
                // Only the first caller's context is kept; later calls return the same instance
                // and ignore their context argument.
                omniDriver ?: OmniDriver(context).also { omniDriver = it }
            }

    }

}
