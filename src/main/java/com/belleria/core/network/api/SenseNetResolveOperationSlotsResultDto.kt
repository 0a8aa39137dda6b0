/*
 * Carries the Moshi-decoded result of resolving operation slots for a scope.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every field, including items, is nullable, so an absent changed flag is not the same as false.
 */
data class SenseNetResolveOperationSlotsResultDto(
    @Json(name = "scope") val scope: String? = null,
    @Json(name = "version") val version: String? = null,
    @Json(name = "changed") val changed: Boolean? = null,
    @Json(name = "items") val items: List<SenseNetOperationSlotItemDto>? = null
)
