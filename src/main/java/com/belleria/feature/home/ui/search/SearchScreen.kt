/*
 * Renders a search page whose top bar edits the keyword held by SearchViewModel and whose body
 * shows saved history until uiState.hasSearched is true, then shows the caller's resultsContent.
 * State flows from viewModel.uiState into the bar and body, while keyword edits, focus events and
 * searches flow back through view model calls. Voice controls appear only when a
 * SearchVoiceInputConfig is passed, and the bar's press events are forwarded to its callbacks.
 * voiceOverlay is emitted last inside the Box, so it stacks above the page.
 */
package com.belleria.feature.home.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcSearchKeywordTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun SearchScreen(
    viewModel: SearchViewModel,
    autoFocusSearchInput: Boolean = true,
    onNavigateBack: () -> Unit,
    voiceInput: SearchVoiceInputConfig? = null,
    voiceOverlay: @Composable () -> Unit = {},
    resultsContent: @Composable () -> Unit
) {
    // collectAsState recomposes the screen on every uiState emission, so the keyword, history and
    // hasSearched shown always match the latest state.
    val uiState by viewModel.uiState.collectAsState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // Keyed on autoFocusSearchInput and saved across recreation, so focus is requested once per
    // flag value and not again after rotation. Changing the flag starts a fresh false value.
    var hasRequestedInitialFocus by rememberSaveable(autoFocusSearchInput) { mutableStateOf(false) }

    // Runs on first composition and whenever autoFocusSearchInput changes. When the flag is false
    // it hides the keyboard and force-clears focus. When it is true it focuses the field and opens
    // the keyboard, but only on the first run for that key.
    LaunchedEffect(autoFocusSearchInput) {
        if (!autoFocusSearchInput) {
            keyboardController?.hide()
            focusManager.clearFocus(true)
            return@LaunchedEffect
        }
        if (hasRequestedInitialFocus) {
            return@LaunchedEffect
        }
        // Set before requesting focus, so a rerun with the same saved state returns early instead
        // of reopening the keyboard.
        hasRequestedInitialFocus = true
        // Relies on focusRequester being attached to the input through NcSearchKeywordTopBar
        // below, which has already been composed when the effect runs.
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // Shared by the keyboard search action and the history chips. It runs search with the keyword
    // the view model currently holds, then hides the keyboard and clears focus so results are not
    // covered.
    val executeSearch = {
        viewModel.search()
        keyboardController?.hide()
        focusManager.clearFocus(true)
    }

    // Without a voice config the voice button is hidden, voiceInputEnabled falls back to true, and
    // each press callback becomes a no-op through the safe calls.
    Scaffold(
        containerColor = NcColors.visionHostPageBg,
        topBar = {
            NcSearchKeywordTopBar(
                keyword = uiState.keyword,
                onKeywordChange = viewModel::onKeywordChanged,
                onSearch = executeSearch,
                onNavigateBack = onNavigateBack,
                focusRequester = focusRequester,
                onFocused = { viewModel.onSearchInputFocused() },
                showVoiceSearch = voiceInput != null,
                voiceInputEnabled = voiceInput?.enabled ?: true,
                onVoicePressStart = { voiceInput?.onStartRecording?.invoke() },
                onVoicePressCancelStateChanged = { cancelState ->
                    voiceInput?.onWillCancelChanged?.invoke(cancelState)
                },
                onVoicePressEnd = { cancelled ->
                    voiceInput?.onStopRecording?.invoke(cancelled)
                }
            )
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(NcColors.visionHostPageBg)
            ) {
                // Before the first search the history view fills the body. Afterwards
                // resultsContent replaces it entirely.
                if (!uiState.hasSearched) {
                    // A chip click first stores its text as the keyword and then runs
                    // executeSearch, so search is asked for after the keyword is set.
                    SearchHistoryView(
                        history = uiState.history,
                        onHistoryClick = { keyword ->
                            viewModel.onKeywordChanged(keyword)
                            executeSearch()
                        },
                        onClear = viewModel::clearHistory
                    )
                } else {
                    resultsContent()
                }
            }
            // A sibling of the Column and emitted after it, so it draws over the content and does
            // not receive innerPadding.
            voiceOverlay()
        }
    }
}

/**
 * The opt-in is required for FlowRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SearchHistoryView(
    history: List<String>,
    onHistoryClick: (String) -> Unit,
    onClear: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp)
    ) {
        // With empty history nothing is drawn, neither the header nor the clear action.
        if (history.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "历史搜索",
                    color = NcColors.messageTitle,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // The smaller label is the clear action, and tapping it calls onClear directly
                // with no confirmation step.
                Text(
                    text = "清除历史",
                    color = NcColors.messageMeta,
                    fontSize = 12.sp,
                    modifier = Modifier.clickable { onClear() }
                )
            }
            
            // Chips wrap onto new lines, with 8dp gaps between items and between rows.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each entry becomes its own chip, so duplicates appear twice. clip comes before
                // background so the fill is rounded. clickable comes before padding so the padded
                // area is tappable too.
                history.forEach { item ->
                    Text(
                        text = item,
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(NcColors.messageDivider)
                            .border(1.dp, NcColors.messageBorder, RoundedCornerShape(16.dp))
                            .clickable { onHistoryClick(item) }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        color = NcColors.messageSubtitle,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
