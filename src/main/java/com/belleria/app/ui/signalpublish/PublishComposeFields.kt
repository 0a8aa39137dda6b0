/*
 * Text inputs and insertion chips for the publish composer. The title field is stateless and
 * single-line, and its IME Next action calls onNextFocus. The body field keeps its own
 * TextFieldValue so it can hold a caret, reconciles it with the description the caller passes in,
 * and reports both text and caret upward so insertions can land at the caret. Both fields report
 * focus through onFocusChanged; the caller must feed the result back as isFocused for the body's
 * caret placement and height cap to apply.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 标题输入（单行，「下一步」把焦点交给正文）。 */
@Composable
internal fun PublishTitleEditorField(
    title: String,
    onTitleChange: (String) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onNextFocus: () -> Unit,
    modifier: Modifier = Modifier,
) {
    BasicTextField(
        value = title,
        onValueChange = onTitleChange,
        singleLine = true,
        textStyle = TextStyle(color = SignalPublishPreviewSpecs.bodyText, fontSize = SignalPublishPreviewSpecs.titleEditorSize, fontWeight = FontWeight.SemiBold),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = { onNextFocus() }),
        modifier = modifier.defaultMinSize(minHeight = SignalPublishPreviewSpecs.titleEditorMinHeight).onFocusChanged { onFocusChanged(it.isFocused) },
        decorationBox = { inner ->
            Box {
                // The placeholder is drawn beneath the inner field and only while the title is
                // empty. inner() must still be called, or no editable text is shown.
                if (title.isEmpty()) Text("添加标题", color = SignalPublishPreviewSpecs.placeholderText, fontSize = SignalPublishPreviewSpecs.titleEditorSize)
                inner()
            }
        },
    )
}

/**
 * 无边框正文输入：把文字与光标位置一起回报（插入话题、@、玩法时用光标位置）；聚焦时高度不超过
 * [focusedMaxHeight]；有待定光标 [pendingCaretOnFocus] 时聚焦后移到该处，否则（除非 [skipEndCaretOnFocus]）移到末尾。
 */
@Composable
internal fun BorderlessBodyField(
    description: String,
    tags: List<String>,
    onDescriptionChange: (String, Int?) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onCaretChange: (Int) -> Unit,
    isFocused: Boolean,
    showAssistantDescriptionTag: Boolean,
    focusedMaxHeight: Dp,
    pendingCaretOnFocus: Int?,
    skipEndCaretOnFocus: Boolean,
    onPendingCaretConsumed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A local TextFieldValue is needed because the description String cannot carry a selection. It
    // starts with the caret at the end of the text.
    var field by remember { mutableStateOf(TextFieldValue(description, TextRange(description.length))) }
    // Runs during composition whenever the caller's description differs from the local text, for
    // example after an insertion made elsewhere. The new text is adopted and the old caret is
    // clamped to its length, so caret 12 on a 5-character text becomes 5. Any selected range
    // collapses to a caret.
    if (field.text != description) {
        val caret = field.selection.end.coerceIn(0, description.length)
        field = TextFieldValue(description, TextRange(caret))
    }
    // Runs when focus is gained, or when a pending caret arrives while focused. The pending caret
    // comes first, then the end of the text unless skipEndCaretOnFocus is set; otherwise the caret
    // is left as it is. The target is clamped to the text, and onPendingCaretConsumed fires
    // whenever a pending caret was present, so the caller can clear it.
    LaunchedEffect(isFocused, pendingCaretOnFocus) {
        if (!isFocused) return@LaunchedEffect
        val target = pendingCaretOnFocus ?: if (skipEndCaretOnFocus) null else description.length
        if (target != null) {
            field = field.copy(selection = TextRange(target.coerceIn(0, field.text.length)))
            onCaretChange(field.selection.end)
        }
        if (pendingCaretOnFocus != null) onPendingCaretConsumed()
    }
    Column {
        // Every edit is stored locally, but onDescriptionChange fires only when the text differs
        // from description. Caret moves and selection-only changes go to onCaretChange instead.
        // The height is capped at focusedMaxHeight only while focused, with a 96 dp minimum in
        // both states.
        BasicTextField(
            value = field,
            onValueChange = { next ->
                field = next
                if (next.text != description) onDescriptionChange(next.text, next.selection.end) else onCaretChange(next.selection.end)
            },
            textStyle = TextStyle(color = SignalPublishPreviewSpecs.bodyText, fontSize = SignalPublishPreviewSpecs.bodySize),
            modifier = modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 96.dp)
                .then(if (isFocused) Modifier.heightIn(max = focusedMaxHeight) else Modifier)
                .onFocusChanged { onFocusChanged(it.isFocused) },
            decorationBox = { inner ->
                Box {
                    // The placeholder checks the description parameter, not the local field text.
                    // Its wording switches on showAssistantDescriptionTag.
                    if (description.isEmpty()) {
                        Text(
                            if (showAssistantDescriptionTag) "分身写好的描述可以继续修改" else "说说此刻的想法…",
                            color = SignalPublishPreviewSpecs.placeholderText,
                            fontSize = SignalPublishPreviewSpecs.bodySize,
                        )
                    }
                    inner()
                }
            },
        )
        // Tags are shown read-only below the field with a # prefix. They are never part of the
        // editable text.
        if (tags.isNotEmpty()) {
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                tags.forEach { Text("#$it", color = SignalPublishPreviewSpecs.primary, fontSize = SignalPublishPreviewSpecs.chipFontSize) }
            }
        }
    }
}

/** 正文下方的插入芯片（「@ 用户」「# 话题」「& 玩法」）。 */
@Composable
internal fun SignalPublishPreviewActionChip(symbol: String, label: String, onClick: () -> Unit) {
    // Clip comes before background and clickable, so both the fill and the touch ripple follow the
    // rounded shape. Padding comes last, so it lies inside the tappable area.
    Row(
        Modifier
            .clip(RoundedCornerShape(SignalPublishPreviewSpecs.chipRadius))
            .background(SignalPublishPreviewSpecs.chipBg)
            .clickable(onClick = onClick)
            .padding(horizontal = SignalPublishPreviewSpecs.chipPaddingH, vertical = SignalPublishPreviewSpecs.chipPaddingV),
    ) {
        Text(symbol, color = SignalPublishPreviewSpecs.primary, fontSize = SignalPublishPreviewSpecs.chipPrimaryFontSize, fontWeight = FontWeight.SemiBold)
        Text(" $label", color = SignalPublishPreviewSpecs.chipText, fontSize = SignalPublishPreviewSpecs.chipFontSize)
    }
}
