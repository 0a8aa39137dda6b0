package com.belleria.app.ota

import android.os.Build
import java.util.Locale

object StoreUpdateLinks {
    const val FALLBACK_APK_URL = "https://downloads.example/package/app.apk"

    /**
     * Keys must be lowercase to match resolveDeviceBrand(); several brands share one market
     * scheme.
     */
    private val marketUrls = mapOf(
        "huawei" to "appmarket://details?id=com.example.app",
        "honor" to "market://details?id=com.example.app",
        "vivo" to "vivomarket://details?id=com.example.app",
        "oppo" to "market://details?id=com.example.app",
        "redmi" to "mimarket://details?id=com.example.app",
        "xiaomi" to "mimarket://details?id=com.example.app"
    )

    /**
     * Locale.US keeps lowercasing locale-independent; a null brand becomes empty.
     */
    fun resolveDeviceBrand(): String = Build.BRAND?.trim()?.lowercase(Locale.US).orEmpty()

    /**
     * Null when the brand has no entry, including the empty brand.
     */
    fun resolveMarketUrl(brand: String = resolveDeviceBrand()): String? = marketUrls[brand]
}
