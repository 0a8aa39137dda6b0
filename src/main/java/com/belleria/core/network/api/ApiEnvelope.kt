/*
 * Generic Moshi response envelope holding a status code, two alternative message fields, a typed
 * payload in data and a time value.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class ApiEnvelope<T>(
    @Json(name = "code")
    val code: Int? = null,
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "msg")
    val msg: String? = null,
    @Json(name = "data")
    val data: T? = null,
    @Json(name = "time")
    val time: Long? = null,
) {
    // A missing code counts as success as well
    val isSuccess: Boolean
        get() = code == null || code == 1000 || code == 0 || code == 200
}
