/*
 * Manages one Bluetooth LE GATT link to a single device. connect opens the link with a shared
 * callback object. Writes go into a lock-guarded queue whose writer is a bound reference named
 * writeNow. disconnect tears down the link and empties that queue. performWrite sends one
 * characteristic write, choosing the API 33 call or the older call, and on success replaces the
 * client's pending coroutine job. setConnected pushes connection changes to the registered
 * listeners, and the connecting and connected flags stop connect from opening a second link.
 */
package unnamed;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class BleGattClient implements GattConnection {
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); enableNotifications writes
     * only to descriptors with this UUID.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final Application application;
    public final BluetoothDevice device;
    /**
     * Starts at 517, and disconnect resets it to the same value.
     */
    public int mtu;
    public boolean connecting;
    public boolean connected;
    public BluetoothGatt gatt;
    public final BleGattCallback gattCallback;
    public final CoroutineScopeHandle scope;
    public final WriteQueue writeQueue;
    public final LinkedHashMap requestMap;
    public final LinkedHashSet listeners;
    /**
     * Job launched after the latest successful performWrite; each later success cancels it, and so
     * does clearWriteQueue.
     */
    public LaunchedJob pendingJob;

    public BleGattClient(Application application, BluetoothDevice device) {
        this.application = application;
        this.device = device;
        ParentJob parentJob = JobFactory.create();
        // Every job launched by performWrite runs in this scope, on the default dispatcher under
        // its own parent job.
        this.scope = ScopeFactory.create(ContextCombiner.plus(parentJob, DispatcherProvider.defaultDispatcher));
        BoundMethodRef writer = new BoundMethodRef(1, this, BleGattClient.class, "writeNow", "writeNow(Lcom/melsatra/sdk/gatt/BleWriteRequest;)Z", 0, 1);
        MappingLambda mapper = new MappingLambda(17);
        ActionLambda callback = new ActionLambda(11);
        WriteQueue queue = new WriteQueue();
        queue.writer = writer;
        queue.mapper = mapper;
        queue.callback = callback;
        // The lock guards pending and inFlight; enqueueWrite and clearWriteQueue both take it
        // before touching them.
        queue.lock = new ReentrantLock();
        queue.pending = new RequestDeque();
        this.writeQueue = queue;
        this.requestMap = new LinkedHashMap<>();
        this.listeners = new LinkedHashSet<>();
        this.mtu = 517;
        this.gattCallback = new BleGattCallback(this);
    }

    /**
     * Logs the target UUID, the size and the joined data, then tries the write. Returns true only
     * when the Bluetooth stack accepts it; a null gatt counts as failure on both API paths.
     */
    public static final boolean performWrite(BleGattClient client, WriteRequest request) {
        GattCharacteristicWrapper wrapper = request.wrapper;
        WriteType writeType = request.writeType;
        byte[] data = request.data;
        BluetoothGattCharacteristic characteristic = wrapper.characteristic;
        String tag = ReflectionSupport.classOf(BleGattClient.class).simpleName();
        String uuid = wrapper.uuidString();
        int size = data.length;
        String dataText = ArrayUtils.join(data, ",", new MappingLambda(18), 30);
        String message = MessageBuilder.start(size, "Write data to characteristic(", uuid, "). size: ", "\n data -> ").append(dataText).toString();
        // 2 = write with response, 1 = write without response
        int writePropertyFlag = 2;
        LogHelper.debug(2, message, tag);
        boolean success = true;
        // API 33 and later take the value and write type as arguments and return a status code.
        // Older versions need both stored on the characteristic first and return a boolean.
        if (Build.VERSION.SDK_INT >= 33) {
            BluetoothGatt gatt = client.gatt;
            if (gatt != null) {
                switch (writeType) {
                    case WithResponse:
                        break;
                    case WithoutResponse:
                        writePropertyFlag = 1;
                        break;
                    // Any other write type makes the write fail with false.
                    default:
                        Failures.noWhenBranchMatched();
                        return false;
                }
                // A status of 0 is success; any other code marks the write failed.
                if (gatt.writeCharacteristic(characteristic, data, writePropertyFlag) != 0) {
                    success = false;
                }
            } else {
                success = false;
            }
        } else {
            characteristic.setValue(data);
            switch (writeType) {
                case WithResponse:
                    break;
                case WithoutResponse:
                    writePropertyFlag = 1;
                    break;
                default:
                    Failures.noWhenBranchMatched();
                    return false;
            }
            characteristic.setWriteType(writePropertyFlag);
            BluetoothGatt gatt = client.gatt;
            if (gatt == null || !gatt.writeCharacteristic(characteristic)) {
                success = false;
            }
        }

        // Only the job from the latest successful write stays in pendingJob; the earlier one is
        // cancelled before the new launch.
        if (success) {
            JobHandle job = client.pendingJob;
            if (job != null) {
                job.cancel(null);
            }
            client.pendingJob = CoroutineLauncher.launch(client.scope, null, null, new ClientSuspendLambda(client, null, 3), 3);
        }

        return success;
    }

    /**
     * Returns false and does nothing while already connected or connecting. Otherwise it starts
     * connectGatt with autoConnect false and returns true before the link is up. connected is not
     * set here.
     */
    public final boolean connect() {
        if (!this.connected && !this.connecting) {
            this.connecting = true;
            Application application = this.application;
            BleGattCallback gattCallback = this.gattCallback;
            this.gatt = this.device.connectGatt(application, false, gattCallback);
            return true;
        }
        return false;
    }

    public final void disconnect() {
        this.connecting = false;
        this.mtu = 517;
        // The queue is cleared first, so no queued write is left aimed at the closing gatt.
        this.clearWriteQueue();
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }

        // gatt is nulled before setConnected(false), so listeners get true as their onDisconnected
        // flag.
        this.gatt = null;
        this.setConnected(false);
    }

    public final String getAddress() {
        return this.device.getAddress().toString();
    }

    /**
     * Cancels the pending job, then empties pending and inFlight under the same lock that
     * enqueueWrite uses.
     */
    public final void clearWriteQueue() {
        JobHandle job = this.pendingJob;
        if (job != null) {
            job.cancel(null);
        }

        this.pendingJob = null;
        WriteQueue queue = this.writeQueue;
        ReentrantLock lock = (ReentrantLock) queue.lock;
        lock.lock();
        try {
            ((RequestDeque) queue.pending).clear();
            queue.inFlight = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Writes ENABLE_NOTIFICATION_VALUE to the client configuration descriptor of the characteristic. The return value
     * only shows whether setCharacteristicNotification succeeded; descriptor write results are not
     * checked.
     */
    public final boolean enableNotifications(GattCharacteristicWrapper wrapper) {
        BluetoothGattCharacteristic characteristic = wrapper.characteristic;
        BluetoothGatt gatt = this.gatt;
        boolean enabled = false;
        if (gatt != null && gatt.setCharacteristicNotification(characteristic, true)) {
            enabled = true;
        }

        if (enabled) {
            // Each descriptor with the configuration UUID is written, and gatt is read again for
            // every write.
            for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                    continue;
                }
                // API 33 passes the value straight to writeDescriptor; older versions set it on
                // the descriptor first.
                if (Build.VERSION.SDK_INT >= 33) {
                    BluetoothGatt currentGatt = this.gatt;
                    if (currentGatt != null) {
                        currentGatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                    continue;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                BluetoothGatt currentGatt = this.gatt;
                if (currentGatt != null) {
                    currentGatt.writeDescriptor(descriptor);
                }
            }
        }

        return enabled;
    }

    /**
     * Every call is logged, but listeners hear only about real changes, so a second
     * setConnected(false) is silent.
     */
    public final void setConnected(boolean value) {
        LogHelper.infoLazy(new ConnectionStateMessage(0, value));
        boolean stateChanged = this.connected != value;
        this.connected = value;
        if (stateChanged) {
            // Iterate over a copy so listeners may unregister during the callback.
            for (BleGattListener listener : (List<BleGattListener>) CollectionUtils.copyOf(this.listeners)) {
                if (value) {
                    listener.onConnected(this);
                    continue;
                }
                // The flag is true when gatt is already null, as it is after disconnect.
                listener.onDisconnected(this, this.gatt == null);
            }
        }
    }

    /**
     * Empty data is refused with false before anything is queued.
     */
    public final boolean enqueueWrite(byte[] data, GattCharacteristicWrapper wrapper, WriteType writeType) {
        if (data.length == 0) {
            return false;
        }
        WriteQueue queue = this.writeQueue;
        WriteRequest request = new WriteRequest(data, wrapper, writeType);
        ReentrantLock lock = (ReentrantLock) queue.lock;
        lock.lock();
        try {
            ((RequestDeque) queue.pending).addLast(request);
        } finally {
            lock.unlock();
        }
        // The request is appended under the lock and tryWriteNext runs after the lock is released.
        // Its result is what this method returns.
        return queue.tryWriteNext();
    }
}
