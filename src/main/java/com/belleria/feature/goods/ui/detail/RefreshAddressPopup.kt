/*
 * Awaits the address list refresh, then shows the popup; a null view model only shows it.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.runtime.MutableState
import com.belleria.feature.goods.GoodsDetailViewModel

internal suspend fun refreshAddressPopup(viewModel: GoodsDetailViewModel?, showAddressPopup: MutableState<Boolean>) {
    viewModel?.awaitRefreshAddressList(true)
    showAddressPopup.value = true
}
