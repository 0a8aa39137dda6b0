/*
 * Returns the branch options from fetchBranchOptions for an enterprise name and format, unchanged.
 */
package com.belleria.app.navigation

import com.belleria.feature.order.ui.store.BranchOptionUi

internal suspend fun loadBranchOptions(
    enterpriseName: String,
    enterpriseFormat: Int,
): List<BranchOptionUi> {
    return fetchBranchOptions(enterpriseName, enterpriseFormat)
}
