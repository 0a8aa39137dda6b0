/*
 * Closed set of bargain launch destinations, so an exhaustive when must handle both cases.
 */
package com.belleria.feature.bargain

sealed interface BargainLaunchTarget {
    /**
     * Session id may be null, while the other ids are required.
     */
    data class Detail(
        val productId: String,
        val skuId: String,
        val activityId: String,
        val sessionId: String? = null,
    ) : BargainLaunchTarget

    /**
     * Only the session and product ids are required.
     */
    data class Confirm(
        val sessionId: String,
        val productId: String,
        val skuId: String?,
        val productName: String?,
        val imageUrl: String?,
        val originalPrice: Double?,
        val bargainPrice: Double?,
    ) : BargainLaunchTarget
}
