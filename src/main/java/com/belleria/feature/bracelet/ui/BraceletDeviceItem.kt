/*
 * Shows one row of a scanned-device list inside a lazy list. The index picks a device from items,
 * the row shows its name, address and RSSI, and a tap passes that same device to onConnectClick.
 */
package com.belleria.feature.bracelet.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.utewatch.UteWatchScannedDevice

class BraceletDeviceItem(
    private val items: List<UteWatchScannedDevice>,
    private val onConnectClick: (UteWatchScannedDevice) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie within items' bounds, since an out-of-range value makes the list lookup
        // throw.
        val d = items[index]
        Text(
            text = "${d.name}  ${d.address}  RSSI=${d.rssi}",
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onConnectClick(d) }
                .padding(vertical = 8.dp),
        )
        HorizontalDivider()
    }
}
