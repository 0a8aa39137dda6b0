/*
 * Lists the two device kinds offered during onboarding. Each kind maps to an orbit slot, an image,
 * that image's aspect ratio, a spoken label and a button title.
 */
package com.belleria.feature.onboarding.ui

import com.belleria.core.ui.R

internal enum class ConnectionDevice {
    Computer,
    SmartDevice,

    ;

    /** 轨道上 0 电脑、1 智能设备 */
    val orbitIndex: Int
        get() = if (this == Computer) 0 else 1

    val imageRes: Int
        get() = if (this == Computer) R.drawable.nc_onboarding_device_computer else R.drawable.nc_onboarding_device_smart

    /** 图片高宽比，用于等比例占位高度 */
    val imageHeightOverWidth: Float
        get() = if (this == Computer) {
            // For example, a computer image 100 units wide reserves about 123.8 units of height.
            1.2376238f
        } else {
            1.2539682f
        }

    val accessibilityLabel: String
        get() = if (this == Computer) "电脑" else "智能设备"

    val ctaTitle: String
        get() = if (this == Computer) "连接这台电脑" else "连接智能设备"
}
