/*
 * Manages one Bluetooth LE connection to a device by MAC address: it connects, optionally waits
 * for bonding, discovers services, enables notifications on the matching characteristics, and then
 * serializes outgoing writes and routes incoming notifications by channel. Every
 * BluetoothGattCallback event is posted to the main looper, so the private handlers and the RxJava
 * timers (which are also observed on the main thread) update the shared atomics, queues and the
 * gatt field in one place. The required order is connect, then the connected state change, then
 * the bond check or service discovery, then the descriptor writes, and then onConnected. After
 * that, send() enqueues writes. Any failure or timeout goes through closeInternal, which tears
 * down the connection and reports onDisconnected.
 */
package ble.gatt

import android.accounts.AuthenticatorException
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Deque
import java.util.Locale
import java.util.NoSuchElementException
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import app.util2.Logger

/**
 * Extends GattClientBase and fills in its connect, disconnect, send and PHY/MTU requests. It
 * reports progress back through inherited hooks such as onConnected, onBonded, onDataReceived and
 * onDisconnected.
 */
@SuppressLint("MissingPermission")
class BleGattClient : GattClientBase() {
    /**
     * Uptime in milliseconds when the link was last reported connected, or 0 after connectGatt2
     * resets it; the status 19 branch compares elapsed time against it.
     */
    @Volatile
    private var connectTime = 0L

    companion object {
        /**
         * Characteristics with the TX id are subscribed for notifications, and the RX id is the
         * characteristic that performRxWrite writes into. Both are looked up only inside this
         * service.
         */
        private val serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        private val rxCharUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        private val txCharUuid = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        /**
         * Standard Client Characteristic Configuration Descriptor; enableNotifications writes the
         * enable-notification value into it.
         */
        private val cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Both must be assigned before connect() is called, otherwise the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var btAdapter: BluetoothAdapter

    /**
     * Replaced on every connectGatt2 call; closeGatt disconnects and closes it but leaves the
     * reference in place.
     */
    private var gatt: BluetoothGatt? = null

    // timers
    private var connectTimeout: io.reactivex.rxjava3.disposables.Disposable? = null
    private var descriptorTimeout: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * Created only when bonding is required; it is disposed when a bond state broadcast arrives,
     * so the delayed bond check does not run twice.
     */
    private var bondTimeout: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * Armed for each RX write and disposed when the write callback arrives or writeCharacteristic
     * returns false.
     */
    private var writeTimeout: io.reactivex.rxjava3.disposables.Disposable? = null

    // internal states
    // state: 0 - idle, 1 - connecting, 2 - connected, 3 - disconnecting
    private var state = AtomicInteger(0)
    /**
     * Set when the device ends up bonded; closeGatt then removes the bond on teardown.
     */
    private val bonded = AtomicBoolean(false)
    /**
     * Once set, a status 22 connection error no longer triggers a reconnect and is reported as a
     * bonding failure instead.
     */
    private val bonding = AtomicBoolean(false)
    /**
     * True from the moment a queued write is posted until completeWrite runs, which keeps at most
     * one GATT write in flight.
     */
    private val writeBusy = AtomicBoolean(false)
    /**
     * Tells WriteTimeoutObserver whether the RX write is still unconfirmed when its 2500 ms timer
     * fires.
     */
    private val charWritePending = AtomicBoolean(false)
    /**
     * Guards startServiceDiscovery, because both the bond receiver and the delayed bond check may
     * try to start discovery.
     */
    private val discoveryStarted = AtomicBoolean(false)
    /**
     * connect() sets this to 0, and each timeout or reconnectable error raises it. At 50 the
     * client gives up, and a successful subscription resets it to 1.
     */
    private var connectAttempts = AtomicInteger(0)

    // other
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a single instance so that removeCallbacks can cancel exactly this posted runnable.
     */
    private val serviceDiscoveryTimeout = Runnable { onServiceDiscoveryTimeout() }
    /**
     * The head element stays in the queue while its write is in flight; completeWrite polls it
     * only after the write finishes.
     */
    private val writeQueue: Queue<Runnable> = ConcurrentLinkedQueue()
    /**
     * Instance ids of the TX characteristics in discovery order; the list index is the channel
     * number passed to onDataReceived.
     */
    private val charInstanceIds: MutableList<Int> = ArrayList(5)
    /**
     * Filled during discovery and drained from the tail, one descriptor write at a time.
     */
    private val pendingCharacteristics: Deque<BluetoothGattCharacteristic> = ConcurrentLinkedDeque()

    /**
     * The result arrives asynchronously through gattCallback.onPhyRead and reaches onPhyUpdated
     * only on success.
     */
    override fun readPhy() {
        gatt?.readPhy()
    }


    /**
     * This is a cold Completable, so each subscribeWith starts a fresh 4900 ms timer. It is
     * delivered on the main thread, so the reconnect logic runs alongside the GATT handlers.
     */
    private val connectTimeoutSource: io.reactivex.rxjava3.core.Completable = io.reactivex.rxjava3.core.Completable.complete()
        .delay(4900, TimeUnit.MILLISECONDS)
        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

    /**
     * Each RX write subscribes a new WriteTimeoutObserver to this source and gets its own 2500 ms
     * deadline.
     */
    private val writeTimeoutSource: io.reactivex.rxjava3.core.Completable = io.reactivex.rxjava3.core.Completable.complete()
        .delay(2500, TimeUnit.MILLISECONDS)
        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

    /**
     * Read only when the connected state arrives, so it must be set before the link comes up for
     * it to take effect.
     */
    override fun requireBonding(bondRequired: Boolean) {
        this.bondRequired.set(bondRequired)
    }

    /**
     * Stores the address and resets the attempt counter even when the call is rejected because a
     * connection is still active.
     */
    override fun connect(deviceAddress: String) {
        mac = deviceAddress
        connectAttempts.set(0)
        if (state.get() != 0) {
            Logger.log(this, "Connect fail: device is busy now. state: ${state.get()}")
            return
        }
        // On Samsung devices the client connects immediately; elsewhere a short classic discovery
        // cycle runs first and connectGatt2 starts when it finishes.
        if (Build.MANUFACTURER.equals("samsung", true)) {
            Logger.log(this, "Select con way: no BT discovery requested, connecting")
            connectGatt2()
        } else {
            Logger.log(this, "Select con way. Starting BT discovery")
            handleDiscoveryRequired()
        }
    }

    // подготовка к коннекту - закрываем неиспользованное
    private fun closeGatt() {
        // Cancels every pending timer first, so no stale timeout can fire against the next
        // connection attempt.
        connectTimeout?.dispose()
        descriptorTimeout?.dispose()
        writeTimeout?.dispose()
        bondTimeout?.dispose()
        mainHandler.removeCallbacks(serviceDiscoveryTimeout)
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a second close; that case is only logged.
        try {
            context.unregisterReceiver(bondStateReceiver)
            Logger.log(this, "Bond state receiver unregistered")
        } catch (e: IllegalArgumentException) {
            Logger.log(this, "closeGattClient: ${e.fillInStackTrace()}")
        }
        gatt?.disconnect()
        gatt?.close()
        // Must run before state returns to 0, because removeBond uses mac and the current adapter.
        if (bonded.get())
            removeBond()
        state.set(0)
    }

    /**
     * Does nothing when the client is already idle or disconnecting. Otherwise it marks the state
     * as disconnecting and closes with app code 9, whatever code was passed in.
     */
    override fun disconnect(code: Int, exception: Throwable) {
        Logger.log(this, "Disconnecting device: ${mac}")
        if (state.get() == 3 || state.get() == 0) {
            Logger.log(this, "Device is already in disconnect state: ${state.get()}")
        } else {
            if (gatt == null) {
                Logger.log(this, "Close skipped. GATT client doesn't exist")
                return
            }
            val disconnectTimeout = if (state.get() == 1) 500L else 3000L
            Logger.log(this, "Disconnect timeout: $disconnectTimeout ms")
            state.set(3)
            closeInternal(9, exception)
        }
    }

    /**
     * Common teardown path for all errors, timeouts and disconnects. It resets the connection
     * state, clears discovery results, reports onDisconnected and then drops queued writes.
     */
    private fun closeInternal(code: Int, e: Throwable) {
        Logger.log(this, "Close internal called, appCode: $code, error: ${e.message}")
        // discoveryReceiver may already have unregistered itself after discovery finished; the
        // resulting IllegalArgumentException is caught.
        try {
            context.unregisterReceiver(discoveryReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        closeGatt()
        refreshCache(gatt)
        // Resets to 1, not 0, so a later reconnect count continues from the teardown value until
        // connect() resets it.
        connectAttempts.set(1)
        charInstanceIds.clear()
        pendingCharacteristics.clear()
        connected = false
        // Subscribers are notified before the write queue is cleared, so queued writes are still
        // present during onDisconnected.
        onDisconnected(code, e)
        writeQueue.clear()
        writeBusy.set(false)
    }

    /**
     * Removes the finished head of the queue and frees the busy flag before trying the next write.
     * This runs whether the write succeeded, failed or was rejected immediately.
     */
    private fun completeWrite() {
        Logger.log(this, "Complete current write operation")
        writeQueue.poll()
        writeBusy.set(false)
        runNextWrite()
    }

    // removes the bond through the hidden BluetoothDevice.removeBond() method
    private fun removeBond() {
        // Uses the hidden method through reflection. The three reflection failures are only
        // printed, so teardown continues even if the bond stays.
        val device = btAdapter.getRemoteDevice(mac)
        Logger.log(this, "remove bonding. started...")
        try {
            val result = device.javaClass.getMethod("removeBond").invoke(device) as Boolean
            Logger.log(this, "remove bonding. result: $result")
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    // first step
    private fun handleDiscoveryRequired() {
        // Listens for both the start and the end of classic discovery; the receiver drives the
        // next step.
        val discoveryFilter = IntentFilter().apply {
            addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }
        context.registerReceiver(discoveryReceiver, discoveryFilter)
        // Discovery starts 250 ms after the receiver is registered.
        mainHandler.postDelayed({
            btAdapter.startDiscovery()
        }, 250L)
    }

    private val discoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    // Discovery is cancelled as soon as it begins, which leads to a
                    // DISCOVERY_FINISHED broadcast and so to the connection attempt.
                    btAdapter.cancelDiscovery()
                }
                android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    // Unregisters before connecting, so a later discovery does not start a second
                    // connection.
                    context.unregisterReceiver(this)
                    connectGatt2()
                }
            }
        }
    }

    /**
     * Starts one connection attempt. It registers the bond receiver, resets per-attempt flags,
     * opens a new GATT client and arms the 4900 ms connect timeout, which may call this method
     * again.
     */
    private fun connectGatt2() {
        val device = btAdapter.getRemoteDevice(mac)
        Logger.log(this, "Bond state receiver registered")
        // Registered again on every attempt; closeGatt unregisters it before each retry.
        context.registerReceiver(bondStateReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        discoveryStarted.set(false)
        connectTime = 0L
        bonded.set(false)
        Logger.log(this, "Invoke connectGatt(), PHY pref type: $connectionMode")
        // PHY preferences outside 1..3 are replaced by 1, and the corrected value is written back
        // to connectionMode.
        val phyPref = if (connectionMode in 1..3) connectionMode else 1
        connectionMode = phyPref
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE, connectionMode)
        val needConnect = !Build.MANUFACTURER.equals("Samsung", true) && device.type != BluetoothDevice.DEVICE_TYPE_UNKNOWN
        // An explicit connect() follows only on non-Samsung devices whose type is known, and only
        // from the fourth attempt on (counter greater than 2).
        if (needConnect && connectAttempts.get() > 2) gatt?.connect()
        // State becomes connecting only after connectGatt returns; callbacks are posted to the
        // main thread, so they are handled after this method finishes.
        state.set(1)
        connectTimeout = connectTimeoutSource.subscribeWith(object : io.reactivex.rxjava3.observers.DisposableCompletableObserver() {
            override fun onComplete() {
                Logger.log(this, "Connecting timeout, current state: ${state.get()}")
                if (state.get() != 1) return
                // Example: attempts climb 1, 2, 3 on successive timeouts, and at 4 and 8 the cache
                // is refreshed before reconnecting. Once the counter is 50, the client gives up
                // with app code 3.
                if (connectAttempts.get() >= 50) {
                    closeInternal(3, Exception("Connection try count max reached"))
                } else {
                    connectAttempts.incrementAndGet()
                    closeGatt()
                    connected = false
                    // every fourth attempt also clears the GATT cache
                    if (connectAttempts.get() % 4 == 0 && connectAttempts.get() > 0) {
                        refreshCache(gatt)
                        connectGatt2()
                    } else {
                        connectGatt2()
                    }

                }
                // Releases the observer after it runs, whichever branch was taken.
                dispose()
            }

            override fun onError(e: Throwable) {
                Logger.log(this, "Connection timeout completable error: $e")
                dispose()
            }
        })
        Logger.log(this, "Connect to '${mac}'. Try: #${connectAttempts.get()}...")
    }

    // clears the device's GATT cache through the hidden BluetoothGatt.refresh() method
    private fun refreshCache(gatt: BluetoothGatt?) {
        // Any reflection failure, including a null gatt, is logged and ignored.
        try {
            val localMethod = gatt?.javaClass?.getMethod("refresh")
            if (localMethod != null) {
                localMethod.invoke(gatt)
            }
        } catch (localException: Exception) {
            Logger.log(this, "Refresh device cache exception" + localException.fillInStackTrace())
        }
    }

    /**
     * Reacts only to broadcasts for the device of the current GATT client. Bonding events may
     * arrive before or after the 2000 ms bond check, so both paths go through discoveryStarted.
     */
    private val bondStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            if (gatt != null) {
                if (device?.address != gatt!!.device.address) return
                if (action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                    val prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)
                    val msg = String.format(Locale.getDefault(), "onBondStateChanged. prev: %d, cur: %d", prevBondState, bondState)
                    Logger.log(this, msg)
                    when (bondState) {
                        BluetoothDevice.BOND_BONDED -> {
                            bondTimeout?.dispose()
                            // bonded is recorded only when this event is what starts discovery.
                            if (!discoveryStarted.get()) {
                                bonded.set(true)
                                startServiceDiscovery()
                            }
                            // onBonded is reported on every BONDED broadcast, even when discovery
                            // is already running.
                            onBonded()
                        }
                        BluetoothDevice.BOND_BONDING -> {
                            // Cancels the delayed bond check; discovery then waits for the BONDED
                            // broadcast.
                            bondTimeout?.dispose()
                            bonding.set(true)
                            onBonding()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. A successful connect moves the client to state 2 and starts the
     * bond or discovery step, while error statuses lead either to a capped reconnect or to a
     * classified close.
     */
    private fun onConnectionStateChange2(status: Int, newState: Int) {
        val msg = String.format(Locale.getDefault(), "GATT. onConStateChange. status:%d, newState:%d", status, newState)
        Logger.log(this, msg)
        if (status == BluetoothGatt.GATT_SUCCESS) {
            when (newState) {
                // The stack reporting a disconnect with a success status is treated as a closed
                // connection.
                BluetoothProfile.STATE_DISCONNECTED -> closeInternal(3, Exception("Bt stack disconnected with success code"))

                BluetoothProfile.STATE_CONNECTED -> {
                    connectTimeout?.dispose()
                    connected = true
                    state.set(2)
                    connectTime = SystemClock.elapsedRealtime()
                    // When bonding is required, the bond state is checked 2000 ms after connecting
                    // instead of starting discovery right away.
                    if (bondRequired.get()) {
                        bondTimeout = io.reactivex.rxjava3.core.Completable.complete()
                            .delay(2000, TimeUnit.MILLISECONDS)
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(object : io.reactivex.rxjava3.observers.DisposableCompletableObserver() {
                                override fun onComplete() {
                                    // Returns without disposing if the GATT client is gone.
                                    val bondState = gatt?.run { device.bondState } ?: return
                                    Logger.log(this, "Bond state: $bondState")
                                    when (bondState) {
                                        BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_NONE -> {
                                            bonded.set(bondState == BluetoothDevice.BOND_BONDED)
                                            if (!discoveryStarted.get()) startServiceDiscovery()
                                        }

                                        // A bond still in progress is left to bondStateReceiver,
                                        // which starts discovery once BONDED arrives.
                                        BluetoothDevice.BOND_BONDING -> {
                                        }

                                        else -> Logger.log(this, "Unknown bond state: $bondState")
                                    }
                                    dispose()
                                }

                                override fun onError(e: Throwable) {
                                    Logger.log(this, "Bond state completable error: $e")
                                    dispose()
                                }
                            }) as io.reactivex.rxjava3.disposables.Disposable
                    } else {
                        if (!discoveryStarted.get()) startServiceDiscovery()
                    }
                }
            }
        } else {
            val errorMessage = String.format(Locale.getDefault(), "gatt con error: %d, state %d", status, state.get())
            Logger.log(this, errorMessage)
            // statuses 133 and 8 while connecting, or 22 while not bonding, lead to a reconnect
            val needReconnect = (status == 133 || status == 8) && (state.get() == 1) ||
                    ((status == 22) && !bonding.get())
            // getAndIncrement compares the value before the increment. With the counter at 49 one
            // more reconnect runs; at 50 the client falls through to the status-specific close.
            if (needReconnect && connectAttempts.getAndIncrement() < 50) {
                closeGatt()
                connected = false
                connectGatt2()
            } else when (status) {
                22 -> disconnect(3, AuthenticatorException("Bonding terminated by local host"))
                // Picks the timeout message when more than 30000 ms have passed since connectTime,
                // and the PIN message otherwise.
                19 -> disconnect(3,
                    if (SystemClock.elapsedRealtime() - connectTime > 30 * 1000) AuthenticatorException("Bonding terminated by timeout") else AuthenticatorException("Bonding terminated, incorrect PIN-code"))
                else -> closeInternal(3, Exception("BT stack disconnected with code: $status"))
            }
        }
    }

    /**
     * Re-arms an 8000 ms watchdog before asking the stack for services; handleServicesDiscovered
     * cancels it.
     */
    private fun startServiceDiscovery() {
        mainHandler.removeCallbacks(serviceDiscoveryTimeout)
        mainHandler.postDelayed(serviceDiscoveryTimeout, 8000L)
        discoveryStarted.set(true)
        Logger.log(this, "Start service discovery. result: " + gatt!!.discoverServices())
    }

    /**
     * Acts only while connected, so a watchdog that outlives a teardown does nothing.
     */
    private fun onServiceDiscoveryTimeout() {
        if (state.get() == 2) {
            onOperationTimeout(1)
        }
    }

    private fun onOperationTimeout(code: Int) {
        closeInternal(3, Exception("GATT operation timeout expired. reason code: $code"))
    }

    /**
     * MTU and PHY results are forwarded only on GATT_SUCCESS; failures are dropped without a
     * callback.
     */
    private fun onMtuChanged(status: Int, mtu: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) onMtuUpdated(mtu)
    }

    private fun onPhyUpdate(status: Int, txPhy: Int, rxPhy: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) onPhyUpdated(txPhy, rxPhy)
    }

    private fun onPhyRead(status: Int, txPhy: Int, rxPhy: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) onPhyUpdated(txPhy, rxPhy)
    }

    /**
     * Collects every TX characteristic of the matching service and subscribes to the last one
     * collected. handleDescriptorWrite then continues the chain, and if nothing is found the
     * client closes with app code 6.
     */
    private fun handleServicesDiscovered(e: BluetoothGattCallback, status: Int, gatt: BluetoothGatt, f: BleGattClient) {
        Logger.log(e, "GATT. onServicesDiscovered. status: $status")
        mainHandler.removeCallbacks(serviceDiscoveryTimeout)
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // More than one matching service instance is possible, so characteristics from all of
            // them are gathered in order.
            gatt.services.filter { serviceUuid == it.uuid }.forEach { service ->
                service.characteristics.forEach {
                    if (it.uuid == txCharUuid) {
                        pendingCharacteristics.add(it)
                        charInstanceIds.add(it.instanceId)
                    }
                }
            }
            // The tail is taken first, so the first discovered characteristic, charInstanceIds[0],
            // is subscribed last.
            if (pendingCharacteristics.isNotEmpty() && charInstanceIds.isNotEmpty()) {
                val characteristic = pendingCharacteristics.pollLast()!!
                f.enableNotifications(characteristic)
            } else f.closeInternal(6, Exception("TX notification state change failed!"))
        } else f.closeInternal(6, Exception("Service discovery failed with code: $status"))
    }

    /**
     * Enables notifications locally and then writes the descriptor. Completion arrives in
     * onDescriptorWrite, and only one descriptor write is started at a time.
     */
    private fun enableNotifications(characteristic: BluetoothGattCharacteristic) {
        gatt!!.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(cccdUuid)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt!!.writeDescriptor(descriptor)
    }

    /**
     * Starts the head write only when nothing is in flight and the link is connected. Otherwise
     * the write waits until completeWrite or the next enqueue calls this again.
     */
    private fun runNextWrite() {
        if (writeBusy.get()) {
            Logger.log(this, "gatt is busy now")
            return
        }
        if (state.get() != 2) {
            Logger.log(this, "Can't plan write operation because gatt isn't connected")
            return
        }
        // peek, not poll: the runnable stays queued until completeWrite removes it.
        val nextOperation: Runnable? = writeQueue.peek()
        if (nextOperation == null) {
            Logger.log(this, "No write operation to plan")
            return
        }
        Logger.log(this, "Write operation planned")
        writeBusy.set(true)
        // Posting defers the write to the main thread, where all GATT callbacks are handled too.
        mainHandler.post(nextOperation)
    }

    /**
     * Writes are dropped when there is no GATT client; otherwise each payload becomes its own
     * queued operation.
     */
    private fun enqueueRxWrite(value: ByteArray) {
        if (gatt == null) {
            Logger.log(this, "Plan write RX char failed. no gatt client")
            return
        }
        val ok = writeQueue.add(Runnable { performRxWrite(value) })
        if (ok) {
            runNextWrite()
        } else {
            Logger.log(this, "Can't enqueue write characteristic operation")
        }
    }

    /**
     * Performs one queued write. A missing service or characteristic closes the connection with
     * app code 8, and an immediate rejection by the stack just moves on to the next write.
     */
    private fun performRxWrite(value: ByteArray) {
        val service = gatt!!.getService(serviceUuid)
        if (service == null) {
            closeInternal(8, NoSuchElementException("Rx service not found!"))
            return
        }
        val characteristic = service.getCharacteristic(rxCharUuid)
        if (characteristic == null) {
            closeInternal(8, NoSuchElementException("Rx characteristic not found!"))
            return
        }
        if (gatt == null) {
            closeInternal(8, NoSuchElementException("Write RX char failed. no gatt client"))
            return
        }
        // Default write type asks for a response, so onCharacteristicWrite confirms each write and
        // releases the queue.
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        characteristic.value = value
        charWritePending.set(true)
        // The timer is armed before the write call, so even a write whose callback never comes
        // ends in onOperationTimeout(2).
        writeTimeout = writeTimeoutSource.subscribeWith(WriteTimeoutObserver())
        val writeResult = gatt!!.writeCharacteristic(characteristic)
        Logger.log(this, "Write RxChar - status=$writeResult")
        // A false return means no callback will follow, so the timer is cancelled and the queue
        // advances here.
        if (!writeResult) {
            charWritePending.set(false)
            writeTimeout?.dispose()
            completeWrite()
        }
    }

    /**
     * Binder-thread callbacks are posted to mainHandler so that all state changes run on one
     * thread.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            mainHandler.post {
                Logger.log(this, "GATT. onCharacteristicChanged. characteristic: ${characteristic.instanceId}")
                if (charInstanceIds.isEmpty()) return@post
                // With a single TX characteristic every notification goes to channel 0; otherwise
                // the channel is the position of the instance id in charInstanceIds, and unknown
                // ids are ignored.
                val channel = when (charInstanceIds.size) {
                    1 -> 0
                    else -> when (characteristic.instanceId) {
                        charInstanceIds[0] -> 0
                        charInstanceIds[1] -> 1
                        charInstanceIds[2] -> 2
                        else -> -1
                    }
                }
                if (channel == -1) return@post
                // Sends a copy of the value, so later notifications on the same characteristic do
                // not change data already delivered.
                this@BleGattClient.onDataReceived(channel, characteristic.value.clone())
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            mainHandler.post {
                val uuid = characteristic.uuid
                Logger.log(this, "GATT. onCharacteristicWrite. characteristic:'${uuid}', status:$status")
                // Only RX writes drive the queue; other characteristics are logged and ignored.
                if (uuid == rxCharUuid) {
                    charWritePending.set(false)
                    writeTimeout?.dispose()
                    if (status == BluetoothGatt.GATT_SUCCESS) onDataWritten()
                    // Runs after any status, so a failed write does not stall the queue.
                    completeWrite()
                }
            }
        }

        // Forwarded with the arguments reordered to match onConnectionStateChange2.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            mainHandler.post {
                this@BleGattClient.onConnectionStateChange2(status, newState)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            mainHandler.post {
                this.handleDescriptorWrite(descriptor, this, status, this@BleGattClient)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // The super calls are made on the binder thread; only the client-side handling is
            // posted.
            super.onMtuChanged(gatt, mtu, status)
            mainHandler.post { this@BleGattClient.onMtuChanged(status, mtu) }
        }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(gatt, txPhy, rxPhy, status)
            mainHandler.post { this@BleGattClient.onPhyRead(status, txPhy, rxPhy) }
        }

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status)
            mainHandler.post { this@BleGattClient.onPhyUpdate(status, txPhy, rxPhy) }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            mainHandler.post {
                handleServicesDiscovered(this, status, gatt, this@BleGattClient)
            }
        }

        // Continues the subscription chain after each CCCD write. When the first discovered
        // characteristic's write succeeds, the connection is declared ready and the attempt
        // counter resets to 1.
        private fun handleDescriptorWrite(descriptor: BluetoothGattDescriptor, handler: BluetoothGattCallback, status: Int, f: BleGattClient) {
            val uuid = descriptor.uuid
            Logger.log(handler, "GATT. onDescriptorWrite. UUID:'${uuid}', status:$status")
            if (uuid == cccdUuid) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    val descriptorValue = descriptor.value
                    // A missing, empty or zero first byte in the written value counts as a failed
                    // subscription and closes with app code 8.
                    if (descriptorValue == null || descriptorValue.isEmpty() || descriptorValue[0] == 0.toByte()) {
                        f.closeInternal(8, Exception("Write descriptor fail. Incorrect descriptor notify flag value"))
                        return
                    }
                    // The next pending characteristic is subscribed before the ready check.
                    // Example: ids [10, 20] subscribe 20 first, then 10, and onConnected fires
                    // after 10.
                    if (pendingCharacteristics.isNotEmpty()) {
                        val characteristic = pendingCharacteristics.pollLast()!!
                        f.enableNotifications(characteristic)
                    }
                    if (descriptor.characteristic.instanceId == charInstanceIds[0]) {
                        descriptorTimeout?.dispose()
                        connectAttempts.set(1)
                        f.onConnected()
                    }
                } else f.closeInternal(8, Exception("Write descriptor fail. status: $status"))
            }

        }
    }

    /**
     * Fires 2500 ms after an RX write starts; if the write is still unconfirmed, the connection is
     * closed with reason code 2.
     */
    internal inner class WriteTimeoutObserver : io.reactivex.rxjava3.observers.DisposableCompletableObserver() {
        override fun onComplete() {
            Logger.log(this, "GATT write timeout control. wasCharWritten: ${charWritePending.get()}")
            if (charWritePending.get()) {
                onOperationTimeout(2)
            }
            dispose()
        }

        override fun onError(e: Throwable) {
            Logger.log(this, "Write Char timeout completable error: $e")
            dispose()
        }
    }

    /**
     * Queued and sent in call order, one write at a time, but only while the state is connected.
     */
    override fun send(data: ByteArray) {
        enqueueRxWrite(data)
    }

    /**
     * Asks for a 250-byte MTU and high connection priority; the MTU result comes back through
     * onMtuChanged.
     */
    override fun requestConnectionParams() {
        gatt?.requestMtu(250)
        gatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
    }
}
