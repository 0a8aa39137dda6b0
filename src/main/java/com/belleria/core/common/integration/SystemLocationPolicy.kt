/*
 * Lists acceptable location providers for an SDK level and checks six-digit region codes.
 */
package com.belleria.core.common.integration

import android.location.LocationManager

/**
 * 按 Android 版本列出可接受的系统定位 Provider。
 */
internal fun currentSystemLocationProviders(sdkInt: Int): List<String> = buildList {
    add(LocationManager.GPS_PROVIDER)
    // The fused provider is added only from API 31 (S), placed between GPS and network.
    if (sdkInt >= android.os.Build.VERSION_CODES.S) add(LocationManager.FUSED_PROVIDER)
    add(LocationManager.NETWORK_PROVIDER)
}

/**
 * 校验行政区划代码：六位数字且首位不为 0，否则返回 null。
 */
internal fun normalizeAdministrativeAdcode(raw: String?): String? {
    val s = raw?.trim() ?: return null
    // For example, " 110105 " passes after trimming, while "010105" or "11010a" yields null.
    if (s.length != 6 || s.first() !in ('1'..'9')) return null
    return s.takeIf { it.all { ch -> ch in '0'..'9' } }
}
