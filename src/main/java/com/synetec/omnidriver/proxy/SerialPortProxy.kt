/*
 * Adapts a binder for a remote serial port service to the SerialPort API. Every operation goes
 * through one wrapper that checks the binder is alive, runs the remote call, and turns unexpected
 * exceptions into SerialPortException. Each operation logs the remote result and throws
 * SerialPortException with its message and code when the result reports failure. Query and read
 * calls pass a wrapper object that the remote side fills, and they return its data only after that
 * check.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder

import com.synetec.omnidriver.aidl.serialport.ISerialPort
import com.synetec.omnidriver.aidl.type.BooleanWrapper
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.api.BaudRate
import com.synetec.omnidriver.api.DataBits
import com.synetec.omnidriver.api.Parity
import com.synetec.omnidriver.api.SerialPort
import com.synetec.omnidriver.api.SerialPortException
import com.synetec.omnidriver.log.Logger

class SerialPortProxy(remote: IBinder) : SerialPort {

    /**
     * Nullable; a null interface is not rejected here but makes every later call fail in
     * invokeRemoteService.
     */
    private val iSerialPort: ISerialPort? = ISerialPort.Stub.asInterface(remote)

    companion object {
        private val logger = Logger.getLogger("SerialPort")
    }

    private fun <R> invokeRemoteService(block: ISerialPort.() -> R): R {
        val remoteService = iSerialPort
        // Checked before each call, so a dead binder fails fast with a SerialPortException that
        // carries no result code.
        if (remoteService == null || !remoteService.asBinder().isBinderAlive) {
            throw SerialPortException("Remote service is lost or disconnected!")
        }
        return try {
            block.invoke(remoteService)
        } catch (e: SerialPortException) {
            throw e
        } catch (e: Exception) {
            // Any other exception is wrapped with its message only, or an empty message when it
            // has none.
            throw SerialPortException(e.message ?: "")
        }
    }

    override fun clearInputBuffer() = invokeRemoteService{
        val ret = clearInputBuffer()
        logger.debug("clearInputBuffer ret: $ret")
        if (ret.isFail) {
            throw SerialPortException(ret.message, ret.code)
        }
    }

    override fun closeDevice() = invokeRemoteService {
        val ret = closeDevice()
        logger.debug("closeDevice ret: $ret")
        if (ret.isFail) {
            throw SerialPortException(ret.message, ret.code)
        }
    }

    override fun initConfig(bps: BaudRate, dbs: DataBits, par: Parity) = invokeRemoteService {
        // Enums cross the binder as ordinals, so the remote side depends on the declaration order
        // of BaudRate, DataBits and Parity.
        val ret = initConfig(bps.ordinal, dbs.ordinal, par.ordinal)
        logger.debug("initConfig bps: $bps, dbs: $dbs, par: $par, ret: $ret")
        if (ret.isFail) {
            throw SerialPortException(ret.message, ret.code)
        }
    }

    override fun isRxBufferEmpty() = invokeRemoteService {
        // The remote call fills this out-parameter; its value is returned only when the call
        // succeeds.
        val isEmpty = BooleanWrapper()
        val ret = isRxBufferEmpty(isEmpty)
        logger.debug("isRxBufferEmpty isEmpty: ${isEmpty.data}, ret: $ret")
        if (!ret.isSuccess) {
            throw SerialPortException(ret.message, ret.code)
        }
        isEmpty.data
    }

    override fun isTxBufferEmpty() = invokeRemoteService {
        val isEmpty = BooleanWrapper()
        val ret = isTxBufferEmpty(isEmpty)
        logger.debug("isTxBufferEmpty isEmpty: ${isEmpty.data}, ret: $ret")
        if (!ret.isSuccess) {
            throw SerialPortException(ret.message, ret.code)
        }
        isEmpty.data
    }

    override fun openDevice(mode: Int) = invokeRemoteService {
        val ret = openDevice(mode)
        logger.debug("openDevice mode: $mode, ret: $ret")
        if (ret.isFail) {
            throw SerialPortException(ret.message, ret.code)
        }
    }

    override fun readData(expectedLen: Int, timeout: Int) = invokeRemoteService {
        val bytesWrapper = BytesWrapper()
        // The remote call fills bytesWrapper, and its data is returned as the read result only
        // after the success check.
        val ret = readData(expectedLen, bytesWrapper, timeout)
        logger.debug("readData expectedLen: $expectedLen, dataSize: ${bytesWrapper.data.size}, timeout: $timeout, ret: $ret")
        if (!ret.isSuccess) {
            throw SerialPortException(ret.message, ret.code)
        }
        bytesWrapper.data
    }

    override fun writeData(buffer: ByteArray, timeout: Int) = invokeRemoteService{
        val ret = writeData(buffer, timeout)
        logger.debug("writeData dataSize: ${buffer.size}, timeout: $timeout, ret: $ret")
        if (ret.isFail) {
            throw SerialPortException(ret.message, ret.code)
        }
    }

}
