/*
 * Wraps submitSearch in a no-argument callback that captures the view model, the keyboard
 * controller and both state holders, passing the holders themselves rather than snapshots of their
 * values.
 */
package com.belleria.feature.goods.ui.swiper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.belleria.feature.goods.GoodsSwiperUiState
import com.belleria.feature.goods.GoodsSwiperViewModel

@Suppress("unused")
private fun SwiperSubmitSearchAction(
    viewModel: GoodsSwiperViewModel,
    keyboardController: SoftwareKeyboardController,
    searchKeyword: MutableState<String>,
    uiState: State<GoodsSwiperUiState>
): () -> Unit = {
    submitSearch(viewModel, keyboardController, searchKeyword, uiState)
}
