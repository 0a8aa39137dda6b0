/*
 * Renders circle agent summaries as a bottom sheet inside a full-screen dialog, with the caller
 * owning all state (selected tab, per-tab text/loading/error, follow-up list and input) and the
 * composables here only drawing it and forwarding events through callbacks.
 * CircleAgentSummarySheet builds the dialog, a dimmed scrim and a fixed-height sheet, then passes
 * one shared ScrollState plus focus and keyboard handles to the body. The body stacks tabs, a
 * scrolling column (SummaryBody, SummaryLoadingStatus and, on the Activity tab, ActivityFollowups)
 * and, on the Activity tab only, a follow-up input row pinned below the scroll area.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belleria.core.ui.markdown.NcSimpleMarkdownBody
import com.belleria.core.ui.theme.NcColors

@Composable
fun CircleAgentSummarySheet(
    show: Boolean,
    selectedTab: CircleAgentSummaryTab,
    tabState: CircleAgentSummaryTabState,
    followups: List<CircleAgentFollowupItem>,
    followupInput: String,
    followupLoading: Boolean,
    onTabSelected: (CircleAgentSummaryTab) -> Unit,
    onFollowupInputChange: (String) -> Unit,
    onSubmitFollowup: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning before any remember call drops the remembered scroll state and focus requester
    // while hidden, so the next show starts scrolled to the top.
    if (!show) return
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // The sheet height is a fixed fraction of the screen, not its content: an 800dp-tall screen
    // gives a 544dp sheet.
    val sheetHeight = screenHeight * 0.68f
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Attached to the follow-up text field in the body; nothing here requests focus on it.
    val followupFocusRequester = remember { FocusRequester() }
    // A dedicated interaction source with a null indication lets the scrim take taps without
    // showing a ripple.
    val scrimInteraction = remember { MutableInteractionSource() }

    // The effect restarts when the summary text, the follow-up count or the last follow-up's text
    // changes, so each streamed chunk restarts it and cancels any scroll still animating;
    // selectedTab is not a key, so switching tabs alone does not scroll.
    LaunchedEffect(tabState.text, followups.size, followups.lastOrNull()?.text) {
        if (selectedTab == CircleAgentSummaryTab.Activity) {
            // maxValue is read when the effect launches, so the scroll target is the bottom of the
            // content as laid out at that point.
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }

    // Turning off the platform default width lets the dialog content span the whole window; back
    // press also routes to onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Drawn first, so it sits behind the sheet; a tap anywhere it shows through dismisses
            // via onDismiss.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(NcColors.messageTitle.copy(alpha = 0.38f))
                    .clickable(
                        interactionSource = scrimInteraction,
                        indication = null,
                        onClick = onDismiss,
                    ),
            )
            // Declared after the scrim, so it draws on top and takes its own touches; imePadding
            // shrinks the usable space inside the fixed height when the keyboard opens, and
            // navigationBarsPadding keeps content clear of the navigation bar.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(sheetHeight)
                    .imePadding()
                    .navigationBarsPadding(),
                shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
                color = NcColors.white,
            ) {
                // Receives the same ScrollState the effect above animates, which is how new text
                // triggers scrolling inside the body.
                CircleAgentSummarySheetBody(
                    selectedTab = selectedTab,
                    onTabSelected = onTabSelected,
                    tabState = tabState,
                    followupLoading = followupLoading,
                    onDismiss = onDismiss,
                    scrollState = scrollState,
                    followups = followups,
                    followupFocusRequester = followupFocusRequester,
                    keyboardController = keyboardController,
                    focusManager = focusManager,
                    onSubmitFollowup = onSubmitFollowup,
                    followupInput = followupInput,
                    onFollowupInputChange = onFollowupInputChange,
                )
            }
        }
    }
}

/**
 * The sheet's content: the summary modes as tabs with a close action, the selected mode's streamed text under a
 * loading line, and on the activity guide its follow-up questions and a box to ask the next one.
 */
@Composable
private fun CircleAgentSummarySheetBody(
    selectedTab: CircleAgentSummaryTab,
    onTabSelected: (CircleAgentSummaryTab) -> Unit,
    tabState: CircleAgentSummaryTabState,
    followupLoading: Boolean,
    onDismiss: () -> Unit,
    scrollState: ScrollState,
    followups: List<CircleAgentFollowupItem>,
    followupFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    onSubmitFollowup: () -> Unit,
    followupInput: String,
    onFollowupInputChange: (String) -> Unit,
) {
    // Three stacked parts: the header row, a weighted scroll area and, on the Activity tab, the
    // input row, which the weight keeps at the bottom.
    Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Tabs appear in enum declaration order; the selected one is drawn SemiBold in the
            // title color, the rest in the subtitle color.
            CircleAgentSummaryTab.entries.forEach { tab ->
                Text(
                    text = tab.title,
                    modifier = Modifier.clickable { onTabSelected(tab) },
                    fontSize = 16.sp,
                    fontWeight = if (tab == selectedTab) FontWeight.SemiBold else FontWeight.Normal,
                    color = if (tab == selectedTab) NcColors.messageTitle else NcColors.messageSubtitle,
                )
            }
            // The weighted spacer pushes the close text to the far end of the row.
            Spacer(modifier = Modifier.weight(1f))
            Text(text = "关闭", modifier = Modifier.clickable(onClick = onDismiss), fontSize = 14.sp, color = NcColors.messageSubtitle)
        }
        // weight(1f) gives this column whatever height the header and input row leave, and
        // verticalScroll scrolls within that height.
        Column(modifier = Modifier.weight(1f).padding(top = 16.dp).verticalScroll(scrollState)) {
            SummaryBody(tabState)
            // Shown below the text rather than instead of it, so the spinner stays under partially
            // streamed text until loading ends.
            SummaryLoadingStatus(tabState.loading, "正在总结…")
            // The follow-up list is passed for every tab but only drawn on the Activity tab.
            if (selectedTab == CircleAgentSummaryTab.Activity) ActivityFollowups(followups)
        }
        if (selectedTab == CircleAgentSummaryTab.Activity) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = followupInput,
                    onValueChange = onFollowupInputChange,
                    modifier = Modifier.weight(1f).focusRequester(followupFocusRequester),
                    placeholder = { Text("继续追问活动攻略") },
                    maxLines = 3,
                )
                // Enabled only with non-blank input and no follow-up in flight, so a blank
                // question or a second send during loading cannot fire; keyboard and focus are
                // cleared before the submit callback runs.
                TextButton(
                    enabled = followupInput.isNotBlank() && !followupLoading,
                    onClick = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        onSubmitFollowup()
                    },
                ) { Text("发送") }
            }
        }
    }
}

@Composable
private fun SummaryLoadingStatus(show: Boolean, subtitle: String) {
    // When hidden, a zero-height spacer stands in for the row, taking no visible space.
    if (!show) {
        Spacer(modifier = Modifier.height(0.dp))
        return
    }
    // Centred row with an 18dp spinner, then the subtitle 8dp to its right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp,
        )
        Text(
            text = subtitle,
            modifier = Modifier.padding(start = 8.dp),
            fontSize = 13.sp,
            color = NcColors.messageSubtitle,
        )
    }
}

@Composable
private fun SummaryBody(tabState: CircleAgentSummaryTabState) {
    // Branch order decides precedence: any non-blank error hides text and loading state alike;
    // blank text while loading yields a 1dp spacer so only the loading line shows; blank text when
    // idle shows the empty placeholder; otherwise the text renders as markdown.
    when {
        !tabState.error.isNullOrBlank() -> {
            Text(
                text = tabState.error,
                color = NcColors.messageSubtitle,
            )
        }
        tabState.text.isBlank() && tabState.loading -> {
            Spacer(modifier = Modifier.height(1.dp))
        }
        tabState.text.isBlank() -> {
            Text(
                text = "暂无内容",
                color = NcColors.messageSubtitle,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        else -> {
            NcSimpleMarkdownBody(
                text = tabState.text,
                fontSize = 15.sp,
                lineHeight = 24.sp,
                color = NcColors.messageTitle,
            )
        }
    }
}

@Composable
private fun ActivityFollowups(
    followups: List<CircleAgentFollowupItem>,
) {
    // An empty list emits nothing, not even the leading 16dp gap.
    if (followups.isEmpty()) return
    Spacer(modifier = Modifier.height(16.dp))
    followups.forEach { item ->
        val isUser = item.role == "user"
        Text(
            text = if (isUser) "我" else "AI",
            modifier = Modifier.padding(top = 10.dp, bottom = 4.dp),
            fontSize = 13.sp,
            color = if (isUser) NcColors.primary else NcColors.messageSubtitle,
            fontWeight = FontWeight.SemiBold,
        )
        // The reply placeholder shows only while loading and before any text arrives; once the
        // first chunk lands, markdown replaces it, and a blank reply that has stopped loading goes
        // to markdown with blank text.
        if (item.text.isBlank() && item.loading) {
            Text(
                text = "正在回复...",
                fontSize = 15.sp,
                color = NcColors.messageSubtitle,
            )
        } else {
            NcSimpleMarkdownBody(
                text = item.text,
                fontSize = 15.sp,
                lineHeight = 24.sp,
                color = NcColors.messageTitle,
            )
        }
    }
}
