/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.ble.open;

public class UteBleDevice {
    public String deviceAddress;
}
