/*
 * Turns a reverse-geocode result, which may be null, into the four nullable region fields also
 * named in PublishRequest. Blank codes or names become null, so an empty string and a missing
 * value read the same.
 */
package com.belleria.app.data.model

import com.belleria.core.common.integration.MapReverseGeocodeResult

data class PublishRegionInfo(
    val cityAdcode: String? = null,
    val cityName: String? = null,
    val districtAdcode: String? = null,
    val districtName: String? = null,
)

fun MapReverseGeocodeResult?.toPublishRegionInfo(): PublishRegionInfo {
    /**
     * A null result falls back to the constructor defaults, so every field is null.
     */
    return if (this == null) {
        PublishRegionInfo()
    } else {
        PublishRegionInfo(
            cityAdcode = cityCode.ifBlank { null },
            cityName = cityName.ifBlank { null },
            districtAdcode = districtCode.ifBlank { null },
            districtName = districtName.ifBlank { null },
        )
    }
}
