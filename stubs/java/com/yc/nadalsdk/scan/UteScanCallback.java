/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.scan;

import java.util.List;

public interface UteScanCallback {
    void onScanning(UteScanDevice device);

    void onScanComplete(List<UteScanDevice> scanDeviceList);

    void onScanFailed(int errorCode);
}
