/*
 * Moshi shape of one home quick bubble entry, where every field is nullable and defaults to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetHomeQuickBubbleItemDto(
    @Json(name = "actionKey") val actionKey: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "sort") val sort: Int? = null,
    @Json(name = "visible") val visible: Boolean? = null,
)
