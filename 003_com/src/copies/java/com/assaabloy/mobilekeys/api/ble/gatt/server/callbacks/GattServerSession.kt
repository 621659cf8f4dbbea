/*
 * Runs a BLE GATT peripheral that serves one central at a time and relays its traffic through a
 * DataLink. isBleEnabledCheck opens the server and publishes one primary service per configured
 * index, isScanAllowed closes it and clears all state, and stop drops the current device. The on*
 * event methods other than onDeviceConnected need a current DeviceSession whose address matches
 * the reporting device. Writes go into the DataLink, and once it is no longer receiving, its
 * outgoing bytes are notified on the characteristic recorded at subscription. Every state change
 * goes through notifyState, which stores it in sessionState and forwards it to the scheduler
 * helper.
 */
package com.assaabloy.mobilekeys.api.ble.gatt.server.callbacks

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.server.AbstractBleScanner
import com.assaabloy.mobilekeys.api.ble.gatt.server.callbacks.GattServerCallback
import com.assaabloy.mobilekeys.api.ble.server.ServerSettings
import com.assaabloy.mobilekeys.api.ble.gatt.scan.model.BleScanConfig
import com.assaabloy.mobilekeys.api.ble.gatt.scan.model.RemoteDevice
import com.assaabloy.mobilekeys.api.ble.gatt.transport.DataLink
import com.assaabloy.mobilekeys.api.ble.gatt.transport.protocol.uuid.UuidFactory
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.lang.reflect.Method
import java.util.UUID
import java.util.concurrent.Semaphore

open class GattServerSession(
    scheduler: Scheduler,
    context: Context,
    serverSettings: ServerSettings,
    scanConfig: BleScanConfig
) : AbstractBleScanner(scheduler, context, serverSettings, scanConfig) {
    // The logger factory method is resolved reflectively and cached in the shared lookup table
    private val logger: Log4KeysLogger = try {
        val method = (LookupTables.methodCache[1441232149]
            ?: (LookupTables.resolveClass(762, 20128.toChar(), 43) as Class<*>)
                .getMethod("", Class::class.java)
                .also { LookupTables.methodCache[1441232149] = it }) as Method
        method.invoke(null, GattServerSession::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
    /**
     * The single active device session, or null when no central is accepted; setDeviceSession
     * replaces it with a new instance rather than mutating it.
     */
    private var session: DeviceSession? = null
    private var gattCallback: GattServerCallback? = null
    private var gattServer: BluetoothGattServer? = null
    /**
     * Set by onSubscribed from the descriptor's parent service and characteristic; sendData uses
     * both to find the notify target, and isScanAllowed clears them.
     */
    private var subscribedServiceUuid: UUID? = null
    private var subscribedCharacteristicUuid: UUID? = null
    /**
     * Last state passed to notifyState, starting at CLOSED; onDeviceDisconnected hands it to
     * onSessionEnded.
     */
    private var sessionState: SessionState = SessionState.CLOSED
    /**
     * Despite the name, this opens the GATT server and publishes the services; it returns false
     * only when openGattServer yields null, and true after the loop otherwise.
     */
    override fun isBleEnabledCheck(): Boolean {
        val settings = this.getSettings()
        // Released by the callback each time a service has been added
        val release = Semaphore(0)
        val handler = GattServerCallback(this.getHandler(), this, { _, _ -> release.release() })
        this.gattCallback = handler
        // The callback is created before any service is added, so it can already release the
        // semaphore for the first addService.
        val bluetoothBluetoothGattServer : BluetoothGattServer? = this.getBluetoothManager().openGattServer(getContext(), handler)
        if (bluetoothBluetoothGattServer == null) {
            this.logger.error("")
            return false
        }
        this.gattServer = bluetoothBluetoothGattServer
        val bluetoothGattServer = bluetoothBluetoothGattServer
        val hexCode = bluetoothGattServer.hashCode()
        // Widens the hash to an unsigned 32-bit hex string, e.g. -1 gives "ffffffff" and 255 gives
        // "000000ff".
        val hexCodeString = hexCode.toLong().and(0xffffffffL).toString(16).padStart(8,'0')
        this.logger.debug("$hexCodeString")
        // Each index gets its own service and characteristic UUID derived from the base UUIDs,
        // while all of them share one descriptor UUID; indices 0 and 1 give two services.
        for(index in settings.getIndices()){
            val serviceUuid = UuidFactory.serviceUuid(settings.getServiceUuid(), index)
            val charUuid = UuidFactory.characteristicUuid(settings.getCharUuid(),index)
            val descriptorUuid =UUID.fromString(settings.getDescriptorUuid())
            this.logger.debug(serviceUuid.toString()+charUuid.toString()+descriptorUuid.toString())
            val bluetoothGattCallback= handler
            bluetoothGattCallback.setGattServer(bluetoothBluetoothGattServer)
            val bluetoothGattDescriptor =
                BluetoothGattDescriptor(descriptorUuid, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE)
            // The descriptor starts with notifications marked enabled; onSubscribed records the
            // subscription separately.
            bluetoothGattDescriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            val characteristic = BluetoothGattCharacteristic(
                charUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
            )
            // The central writes without response and gets replies only through notifications on
            // this same characteristic.
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            characteristic.addDescriptor(bluetoothGattDescriptor)
            val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(characteristic)
            // Blocks only when addService accepted the request, so the next service is added only
            // after the previous one is reported, and a refused service does not wait for a
            // release.
            if (bluetoothBluetoothGattServer.addService(service)) {
                release.acquire()
            }

        }
        // Reached only after every index has been processed.
        this.getSchedulerHelper().onServerOpened()
        return true
    }

    /**
     * Despite the name, this tears the server down; it returns true whether or not a server was
     * open, and does nothing when none is.
     */
    override fun isScanAllowed(): Boolean {
        val gattServer = this.gattServer ?: return true
        val hexCode = gattServer.hashCode()
        val hexCodeString = hexCode.toLong().and(0xffffffffL).toString(16).padStart(8,'0')
        this.logger.debug("$hexCodeString")
        gattServer.close()
        // The DataLink of any live session is closed too, but onSessionEnded is not called on this
        // path.
        this.session?.getSession()?.close()
        this.session = null
        this.gattServer = null
        this.gattCallback = null
        this.subscribedServiceUuid = null
        this.subscribedCharacteristicUuid = null
        this.getSchedulerHelper().onServerClosed()
        return true
    }

    // Drops the connected device after a timeout
    final override fun stop() {
        // Cancels the link first, then reports TIMEOUT, then runs the normal disconnect path; if
        // the server or session is missing, only a warning is logged.
        val gattServer = this.gattServer
        val currentSession = this.session
        if (gattServer != null && currentSession != null) {
            this.logger.debug("${currentSession.getBluetoothDevice().address}")
            gattServer.cancelConnection(currentSession.getBluetoothDevice())
            // Must come before onDeviceDisconnected, which passes sessionState to onSessionEnded,
            // so the end is reported with TIMEOUT and then DISCONNECTED is sent.
            this.notifyState(SessionState.TIMEOUT)
            this.onDeviceDisconnected(currentSession.getBluetoothDevice())
            this.session = null
        } else {
            this.logger.warn("")
        }
    }

    /**
     * Sets up a session for a newly connected central, or cancels its connection if it is
     * rejected; a device failing isDeviceAccepted is ignored without connecting or cancelling.
     */
    fun onDeviceConnected(bluetoothDevice: BluetoothDevice) {
        val device = RemoteDevice(bluetoothDevice.address, bluetoothDevice.name)
        if(!this.getSchedulerHelper().isDeviceAccepted(device)){
            return
        }
        val gattServer = this.gattServer
        if (gattServer == null) {
            this.logger.warn("")
            return
        }
        // A repeated connect from the device already in session is ignored, so its DataLink is
        // kept.
        if (this.session?.getBluetoothDevice()?.address == bluetoothDevice.address) {
            return
        }
        // The connection is taken before the remaining checks, which is why each rejection below
        // cancels it through invalidatedConnection.
        gattServer.connect(bluetoothDevice,false)
        val invalidatedConnection = {message : String ->
            this.logger.warn(message)
            gattServer.cancelConnection(bluetoothDevice)
        }
        if(!this.getSchedulerHelper().isAddressAccepted(bluetoothDevice.address)){
            invalidatedConnection("${bluetoothDevice.address}${bluetoothDevice.address}")
            return
        }

        // Only one session at a time, so a second central is dropped while another is active.
        if(this.session != null) {
          invalidatedConnection("${this.session!!.getBluetoothDevice().address}${bluetoothDevice.address}")
          return
        }
        this.logger.debug("${bluetoothDevice.address}")

        val dataLink : DataLink? = this.getSchedulerHelper().createDataLink(device)
        // A null DataLink or one that refuses the device both end in cancellation; a session
        // exists only with a DataLink that accepted.
        if(dataLink==null || !dataLink.accept(device)){
            invalidatedConnection("${device.address()}")
            return
        }
        this.session = DeviceSession(device, bluetoothDevice, dataLink)
        this.notifyState(SessionState.CONNECTED)
    }


    /**
     * Ends the session only for the matching device; unknown or mismatched devices are just
     * logged.
     */
    fun onDeviceDisconnected(bluetoothDevice: BluetoothDevice){
        var currentSession = this.session
        if(currentSession==null){
            this.logger.error("")
            return
        }
        if(bluetoothDevice.address!=currentSession.getBluetoothDevice().address){
            this.logger.error("${bluetoothDevice.address}${currentSession.getBluetoothDevice().address}")
            return
        }
        // onSessionEnded runs before the DataLink is closed and before DISCONNECTED overwrites
        // sessionState, so it sees the state in force at disconnect.
        this.getSchedulerHelper().onSessionEnded(currentSession.getDevice(),this.sessionState)
        currentSession.getSession().close()

        this.notifyState(SessionState.DISCONNECTED)
        this.session = null
    }


    /**
     * Marks the device subscribed, which sendData requires, and records which service and
     * characteristic to notify on.
     */
    fun onSubscribed(bluetoothDevice: BluetoothDevice, bluetoothGattDescriptor: BluetoothGattDescriptor) {
        var currentSession = this.session
        if(currentSession==null){
            this.logger.error("")
            return
        }
        if(bluetoothDevice.address!=currentSession.getBluetoothDevice().address){
            this.logger.error("${bluetoothDevice.address}${currentSession.getBluetoothDevice().address}")
            return
        }
        currentSession.getDevice().subscribed = true
        this.subscribedCharacteristicUuid=bluetoothGattDescriptor.characteristic.uuid
        this.subscribedServiceUuid=bluetoothGattDescriptor.characteristic.service.uuid
        this.notifyState(SessionState.SUBSCRIBED)
        // Called after notifyState, so the session object is swapped only after SUBSCRIBED is
        // reported.
        this.setDeviceSession(currentSession, bluetoothDevice)
    }

    /**
     * A read-style request from the central triggers the same send path as a write, without
     * feeding any data in.
     */
    fun onDataRequested(bluetoothDevice: BluetoothDevice){
        this.logger.debug("", bluetoothDevice.address)
        val currentSession = this.session
        if(currentSession==null){
            this.logger.error("")
            return
        }
        if(bluetoothDevice.address != currentSession.getBluetoothDevice().address){
            this.logger.error("${bluetoothDevice.address}${currentSession.getBluetoothDevice().address}")
            return
        }
        this.setDeviceSession(currentSession, bluetoothDevice)
        val dataLink = currentSession.getSession()
        this.sendMessage(dataLink,bluetoothDevice.address)
    }

    /**
     * Sends only when a server exists, a session exists, its address equals the given one and the
     * device has subscribed; in every other case it returns false.
     */
    private fun sendData(address : String, data: ByteArray) :Boolean{
        val serverOrNull = gattServer
        if (serverOrNull == null) {
            this.logger.debug("")
            return false
        } else {
            var currentSession =this.session
            if(currentSession==null){
                this.logger.debug("", address)
                return false
            }
            else if(currentSession.getDevice().address() ==address && currentSession.getDevice().subscribed){
                val server = serverOrNull
                // Looks up the service and characteristic by the UUIDs stored in onSubscribed.
                val bluetoothGattCharacteristic = serverOrNull.getService(this.subscribedServiceUuid).getCharacteristic(this.subscribedCharacteristicUuid)
                return this.notifyValue(server,currentSession.getBluetoothDevice(),bluetoothGattCharacteristic,data)
            }
            else{
                this.logger.debug("",address)
            }


            return false
        }
    }
    /**
     * Open so subclasses can change how a notification goes out; false asks for a notification
     * rather than an indication, and the result is the value notifyCharacteristicChanged returns.
     */
    open fun  notifyValue(bluetoothGattServer: BluetoothGattServer, bluetoothDevice : BluetoothDevice, bluetoothGattCharacteristic: BluetoothGattCharacteristic, data : ByteArray):Boolean{
        bluetoothGattCharacteristic.value = data
        val notifyCharacteristicChanged = bluetoothGattServer.notifyCharacteristicChanged(bluetoothDevice, bluetoothGattCharacteristic, false)
        this.logger.debug("",notifyCharacteristicChanged)
        return notifyCharacteristicChanged
    }


    /**
     * beginReceive runs before receive, then sendMessage decides whether the link is still
     * receiving or a reply can go out right away.
     */
    fun onDataWritten(bluetoothDevice: BluetoothDevice, data : ByteArray){

        val currentSession = this.session
        if (currentSession == null) {
            this.logger.error("")
            return
        }
        if(bluetoothDevice.address != currentSession.getBluetoothDevice().address){
            this.logger.error("${bluetoothDevice.address}${currentSession.getBluetoothDevice().address}")
            return
        }
        currentSession.getSession().beginReceive()
        this.setDeviceSession(currentSession, bluetoothDevice)
        this.logger.debug("${HexUtils.toHex(data)}${bluetoothDevice.address}")
        currentSession.getSession().receive(data)
        this.sendMessage(currentSession.getSession(), bluetoothDevice.address)
    }

    /**
     * Clears the subscribed flag, so later sendData calls return false until the device subscribes
     * again.
     */
    fun onUnsubscribed(bluetoothDevice: BluetoothDevice){

        val currentSession = this.session

        if(currentSession==null){
            this.logger.error("")
            return
        }
        if(bluetoothDevice.address != currentSession.getBluetoothDevice().address){
            this.logger.error("${bluetoothDevice.address}${currentSession.getBluetoothDevice().address}")
            return
        }
        currentSession.getDevice().subscribed = false
        this.setDeviceSession(currentSession,bluetoothDevice)
        this.notifyState(SessionState.UNSUBSCRIBED)

    }
    /**
     * While the DataLink is still receiving, only RECEIVE is reported and nothing is sent;
     * otherwise TRANSMIT is reported and the outgoing data is sent, with the send result ignored.
     */
    private fun sendMessage(dataLink: DataLink, address: String){
        if (dataLink.isReceiving()) {
            this.notifyState(SessionState.RECEIVE)
            this.logger.debug("")
            return
        }
        this.notifyState(SessionState.TRANSMIT)
        this.sendData(address,dataLink.outgoingData())
    }

    /**
     * Passes the raw event value to the DataLink after the usual session and address checks.
     */
    fun onDeviceEvent(bluetoothDevice: BluetoothDevice,value : Int){
        val currentSession = this.session
        if(currentSession==null){
            this.logger.error("")
            return
        }
        if(bluetoothDevice.address != currentSession.getBluetoothDevice().address){
            this.logger.error("${bluetoothDevice.address}${currentSession.getBluetoothDevice().address}")
            return
        }
        this.setDeviceSession(currentSession,bluetoothDevice)
        currentSession.getSession().handleEvent(value)
    }

    /**
     * Rebuilds the session around the latest BluetoothDevice object, keeping the same RemoteDevice
     * and DataLink, e.g. after onDataWritten the stored device is the one from that write.
     */
    private fun setDeviceSession(session : DeviceSession, device: BluetoothDevice){
        this.session= DeviceSession.withBluetoothDevice (session,device)
    }

    private fun notifyState(state: SessionState){
        applyState(arrayOf(this, state))
    }

    /**
     * Records the state on the instance before forwarding it, so code that reads sessionState
     * inside onStateChanged sees the new value.
     */
    private fun applyState(args: Array<Any>) {
        val target = args[0] as GattServerSession
        val state = args[1] as SessionState
        target.sessionState = state
        target.getSchedulerHelper().onStateChanged(state)
    }

    /**
     * Immutable pairing of the accepted RemoteDevice, its BluetoothDevice and the DataLink that
     * serves it.
     */
    class DeviceSession(private val device: RemoteDevice, private val bluetoothDevice: BluetoothDevice, private val dataLink: DataLink){

        fun getDevice():RemoteDevice{
            return this.device
        }

        fun getBluetoothDevice():BluetoothDevice {
            return this.bluetoothDevice
        }

        fun getSession():DataLink{
            return this.dataLink
        }
        override fun toString(): String {
            return "${this.device}${this.bluetoothDevice}${this.dataLink})"
        }

        /**
         * Combines the three fields with multiplier 31, matching equals, which compares the same
         * three fields.
         */
        override fun hashCode(): Int {
            return (device.hashCode()*31+ bluetoothDevice.hashCode())*31+dataLink.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if(this === other) {
                return true
            }
            if(other !is DeviceSession){
                return false
            }
            if(this.device !=other.device){
                return false
            }
            if(this.bluetoothDevice != other.bluetoothDevice){
                return false
            }
            if(this.dataLink != other.dataLink){
                return false
            }
            return true
        }

        companion object{
            private fun create(device: RemoteDevice, bluetoothDevice : BluetoothDevice, dataLink : DataLink ) :DeviceSession{
                return DeviceSession(device,bluetoothDevice,dataLink)
            }

            /**
             * Copies the RemoteDevice and DataLink from the old session; only the BluetoothDevice
             * changes.
             */
            fun withBluetoothDevice(session : DeviceSession, bluetoothDevice : BluetoothDevice) : DeviceSession{
                return create (session.device, bluetoothDevice, session.dataLink)
            }
        }

    }
}
