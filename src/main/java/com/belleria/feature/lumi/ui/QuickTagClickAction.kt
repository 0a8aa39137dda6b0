package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

/**
 * 标签 chip 点击：关闭详情卡后分派 [GoPlayViewModel.toggleQuickTag] / [GoPlayViewModel.clearSearch]。
 *
 * Always clears focus, hides the keyboard and hides [showSearchResults]. Clicking "全部" or the
 * already active tag clears the search; any other tag is passed to toggleQuickTag.
 */
internal class QuickTagClickAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val tag: String,
    private val viewModel: GoPlayViewModel,
    private val selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>>,
    private val mapActivityListMode: MutableState<MapActivityListMode>,
    private val showSearchResults: MutableState<Boolean>,
    private val selectedQuickTag: State<String>
) : () -> Unit {
    override fun invoke() {
        // The card is closed on every click, including the clearing paths.
        goPlayScreenCloseMapActivityCard(
            viewModel = viewModel,
            selectedClusterActivities = selectedClusterActivities,
            mapActivityListMode = mapActivityListMode
        )
        focusManager.clearFocus()
        keyboardController?.hide()
        // "全部" always clears the search, even when it is not the active tag.
        if (tag == "全部") {
            showSearchResults.value = false
            viewModel.clearSearch()
            return
        }
        // Read before any dispatch, so it reflects the tag that was active before this click.
        val isAlreadyActive = selectedQuickTag.value == tag
        showSearchResults.value = false
        // Clicking the active tag again clears the search instead of re-toggling it.
        if (isAlreadyActive) viewModel.clearSearch() else viewModel.toggleQuickTag(tag)
    }
}
