/*
 * Same JSON fields as RefreshBody: platformID is required and force stays null unless set.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class RefreshRequest(@Json(name = "platformID") val platformID: Int, @Json(name = "force") val force: Boolean? = null)
