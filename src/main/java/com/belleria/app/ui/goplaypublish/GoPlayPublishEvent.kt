/*
 * Publish-flow outcomes: a finished publish with its activity id, a new-publish flag and optional
 * product ids; a toast; a real-name check result; or a real-name auth request.
 */
package com.belleria.app.ui.goplaypublish

sealed interface GoPlayPublishEvent {
    data class Published(
        val activityId: String,
        val isNewPublish: Boolean,
        val productCommodityId: Long? = null,
        val productSkuId: Long? = null,
    ) : GoPlayPublishEvent
    data class Toast(val message: String) : GoPlayPublishEvent
    data class RealNameAuthRefreshed(val verified: Boolean) : GoPlayPublishEvent
    data object RequireRealNameAuth : GoPlayPublishEvent
}
