/*
 * Same delegation to fetchBranchOptions; the seller enterprise-open screen passes this one for
 * branch search.
 */
package com.belleria.app.navigation

import com.belleria.feature.order.ui.store.BranchOptionUi

internal suspend fun loadBranchOptionsAlt(
    enterpriseName: String,
    enterpriseFormat: Int,
): List<BranchOptionUi> {
    return fetchBranchOptions(enterpriseName, enterpriseFormat)
}
