/*
 * Holds a required list of notice ID strings, read and written by Moshi under the JSON key
 * noticeIDs.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class MarkPushedRequest(
    @Json(name = "noticeIDs") val noticeIDs: kotlin.collections.List<kotlin.String>
)
