/*
 * Bundles an optional activity id, SKU id and latest bargain session, each defaulting to null.
 */
package com.belleria.feature.bargain

import com.belleria.core.network.api.BargainSessionDto

data class BargainEntrySnapshot(
    val activityId: String? = null,
    val skuId: String? = null,
    val latestSession: BargainSessionDto? = null,
)
