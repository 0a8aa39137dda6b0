/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.scan;

import android.bluetooth.BluetoothDevice;

public class UteScanDevice {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;
}
