/*
 * Lays out the editing part of a publish preview card inside a Column: an optional assistant tag,
 * a title field, a divider, a body field and a row of action chips. Text, focus and caret changes
 * go out through the caller's callbacks. The title's next-focus action and the body field share
 * one FocusRequester, so leaving the title moves focus into the body. The chip row is built only
 * while the body is unfocused.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

import com.belleria.app.ui.goplaypublish.GoPlayPublishPreviewGradientTag

/**
 * Every value and callback is a constructor-supplied private val, so the class keeps no mutable
 * state; updated text, focus or caret must reach it as a new instance.
 */
internal class SignalPublishPreviewComposeCardContent(
    private val showAssistantDescriptionTag: Boolean,
    private val title: String,
    private val onTitleChange: (String) -> Unit,
    private val onTitleFocusChanged: (Boolean) -> Unit,
    private val bodyFocusRequester: FocusRequester,
    private val description: String,
    private val editedTags: List<String>,
    private val onDescriptionChange: (String, Int?) -> Unit,
    private val onBodyFocusChanged: (Boolean) -> Unit,
    private val onCaretChange: (Int) -> Unit,
    private val isBodyFocused: Boolean,
    private val focusedBodyMaxHeight: Dp,
    private val pendingCaretOnFocus: Int?,
    private val skipEndCaretOnFocus: Boolean,
    private val onPendingCaretConsumed: () -> Unit,
    private val onMentionChipClick: () -> Unit,
    private val onTopicChipClick: () -> Unit,
    private val onActivityChipClick: () -> Unit
) {

    /**
     * Being a ColumnScope extension operator, it can only be called inside a Column's content,
     * where these children stack vertically.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // When shown, the tag is followed by a bodyMarginTop spacer; the same flag also goes to
        // the body field.
        if (showAssistantDescriptionTag) {
            GoPlayPublishPreviewGradientTag("{ 分身帮你写好了描述 }", Modifier, false)
            Spacer(modifier = Modifier.height(SignalPublishPreviewSpecs.bodyMarginTop))
        }
        // Moving on from the title hands focus to the body field
        val onTitleNextFocus = remember(bodyFocusRequester) { { bodyFocusRequester.requestFocus() } }
        // The title-to-body spacing is split in half, with one half below the title and the other
        // below the divider; a spacing of 16.dp would give 8.dp on each side.
        PublishTitleEditorField(
            title = title,
            onTitleChange = onTitleChange,
            onFocusChanged = onTitleFocusChanged,
            onNextFocus = onTitleNextFocus,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SignalPublishPreviewSpecs.titleToBodySpacing / 2)
        )
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SignalPublishPreviewSpecs.titleToBodySpacing / 2),
            thickness = SignalPublishPreviewSpecs.titleEditorDividerHeight,
            color = SignalPublishPreviewSpecs.divider.copy(alpha = 0.85f)
        )
        // Attaching bodyFocusRequester here is what gives the title's next-focus action its
        // target. The pending caret position and its consumed callback are passed on together.
        BorderlessBodyField(
            description = description,
            tags = editedTags,
            onDescriptionChange = onDescriptionChange,
            onFocusChanged = onBodyFocusChanged,
            onCaretChange = onCaretChange,
            isFocused = isBodyFocused,
            showAssistantDescriptionTag = showAssistantDescriptionTag,
            focusedMaxHeight = focusedBodyMaxHeight,
            pendingCaretOnFocus = pendingCaretOnFocus,
            skipEndCaretOnFocus = skipEndCaretOnFocus,
            onPendingCaretConsumed = onPendingCaretConsumed,
            modifier = Modifier.focusRequester(bodyFocusRequester)
        )
        // The chips disappear when the body gains focus and come back when it loses focus.
        if (!isBodyFocused) {
            Row(
                modifier = Modifier
                    .padding(top = SignalPublishPreviewSpecs.chipMarginTop)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(SignalPublishPreviewSpecs.chipGap),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each chip just forwards its click to the matching caller callback.
                SignalPublishPreviewActionChip(
                    symbol = "@",
                    label = "用户",
                    onClick = onMentionChipClick
                )
                SignalPublishPreviewActionChip(
                    symbol = "#",
                    label = "话题",
                    onClick = onTopicChipClick
                )
                SignalPublishPreviewActionChip(
                    symbol = "&",
                    label = "玩法",
                    onClick = onActivityChipClick
                )
            }
        }
    }
}
