/*
 * Draws the content of a picker panel: a header row with a cancel action, then exactly one body
 * chosen by state: a loading spinner, an error with retry, the reasoning-option page for the
 * selected model, the option list, or an empty-state message. The `visible` argument switches
 * between the list page and the reasoning page. When `visible` is true and a model is selected,
 * the header gains a back button and the model title, and the body becomes
 * `AssistantWorkReasoningOptions`. The class writes `showReasoning` (false from the back button,
 * true from the reasoning row) but never reads it, so the page shown follows only the `visible`
 * value the caller passes in.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcTypography
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileOption

/**
 * All inputs arrive as constructor values and callbacks. Because the class implements the
 * composable function type, an instance can be passed wherever a composable lambda taking
 * `AnimatedContentScope` and `Boolean` is expected. Each entry in `options` is an (id, label)
 * pair, and `selectedId` is matched against the id.
 */
internal class WorkChatPickerOverlayContent(
    private val selectedModel: SidecarExecutionProfileModel?,
    private val isLoading: Boolean,
    private val errorMessage: String?,
    private val selectedReasoningId: String?,
    private val enabled: Boolean,
    private val onSelectReasoning: (String) -> Unit,
    private val options: List<Pair<String, String>>,
    private val selectedId: String?,
    private val onSelect: (String) -> Unit,
    private val showReasoning: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val title: String,
    private val onRetry: () -> Unit,
) : @Composable (AnimatedContentScope, Boolean) -> Unit {
    /**
     * Recomposes from the constructor values plus `visible`. Nothing is remembered here except the
     * list scroll state in the options branch.
     */
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        visible: Boolean,
    ) {
        // The reasoning page is only shown while a model is selected.
        val progressiveModel = selectedModel.takeIf { visible }
        // The outer column holds the header, a 12dp gap, and whichever body branch the `when`
        // below selects.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back button appears only on the reasoning page. Clicking it only sets
                // `showReasoning` to false; the page changes only once the caller passes `visible`
                // as false.
                if (progressiveModel != null) {
                    IconButton(onClick = { showReasoning.value = false }) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Back", modifier = Modifier.size(20.dp))
                    }
                }
                // With no back button in the leading slot, a 12dp start padding keeps the title
                // away from the edge. On the reasoning page the icon button supplies that spacing
                // instead.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = if (progressiveModel == null) 12.dp else 0.dp),
                ) {
                    // The first line shows the fixed reasoning heading on the reasoning page and
                    // the caller's `title` otherwise. The second line, which shows the model
                    // title, is added only on the reasoning page.
                    Text(
                        text = if (progressiveModel != null) "推理强度" else title,
                        color = WorkChatTokens.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = NcTypography.bodyLarge,
                    )
                    if (progressiveModel != null) {
                        Text(
                            text = progressiveModel.title,
                            color = WorkChatTokens.textMuted,
                            style = NcTypography.small,
                        )
                    }
                }
                // Cancel calls `onDismiss` on both pages. Its minimum height is 48dp.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.heightIn(min = 48.dp),
                ) { Text("取消") }
            }
            Spacer(Modifier.height(12.dp))
            // Branch order sets priority. `isLoading` wins even if `errorMessage` is set, and an
            // error hides both the reasoning page and the list. The reasoning page therefore needs
            // `isLoading` false, `errorMessage` null, `visible` true and a non-null
            // `selectedModel`.
            when {
                isLoading -> {
                    Row(
                        modifier = Modifier.padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = SocialDesignTokens.PRIMARY600,
                        )
                        Text(
                            text = "正在读取可用配置…",
                            color = WorkChatTokens.textHint,
                            fontSize = 13.sp,
                        )
                    }
                }
                // Shows a fixed heading, the caller's message, and a retry button wired to
                // `onRetry`. This panel never clears the error itself, so it stays until the
                // caller changes `errorMessage` or `isLoading`.
                errorMessage != null -> {
                    Column(modifier = Modifier.padding(vertical = 4.dp)) {
                        Text(
                            text = "无法读取运行配置",
                            color = WorkChatTokens.errorDot,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = errorMessage,
                            color = WorkChatTokens.textMuted,
                            fontSize = 12.sp,
                        )
                        TextButton(onClick = onRetry, modifier = Modifier.heightIn(min = 44.dp)) { Text("重试") }
                    }
                }
                // A null `selectedReasoningId` is passed as an empty string. With `fill = false`,
                // the weight lets the options shrink to their content while still being limited to
                // the remaining column height.
                progressiveModel != null -> {
                    AssistantWorkReasoningOptions(
                        model = progressiveModel,
                        selectedId = selectedReasoningId.orEmpty(),
                        enabled = enabled,
                        onSelect = onSelectReasoning,
                        modifier = Modifier.weight(1f, fill = false),
                    )
                }
                // Reached only when not loading, with no error, and not on the reasoning page.
                options.isNotEmpty() -> {
                    // `indexOfFirst` gives -1 when `selectedId` is null or absent, and
                    // `coerceAtLeast(0)` turns that into the first item. For ids a, b, c with
                    // `selectedId` "c", the list opens with index 2 as the first visible item;
                    // with "x" it opens at 0. The initial index is used only when the state is
                    // first remembered, so later selection changes do not scroll the list.
                    val selectedIndex = options.indexOfFirst { it.first == selectedId }
                    val listState = rememberLazyListState(
                        initialFirstVisibleItemIndex = selectedIndex.coerceAtLeast(0),
                    )
                    // The list is capped at 280dp and scrolls past that. `selectableGroup` groups
                    // the rows' radio-button semantics for accessibility.
                    LazyColumn(
                        state = listState,
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .heightIn(max = 280.dp)
                            .selectableGroup(),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // Rows are keyed by option id. `LazyColumn` requires keys to be unique, so
                        // `options` must not repeat an id.
                        items(
                            count = options.size,
                            key = { options[it].first },
                        ) { index ->
                            val (value, label) = options[index]
                            // A null `selectedId` leaves every row unselected.
                            val isSelected = selectedId == value
                            // `clip` comes before the background and `selectable`, so both the
                            // highlight and the press feedback follow the 14dp rounded shape. With
                            // `enabled` false, `selectable` ignores clicks.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(14.dp))
                                    .then(
                                        if (isSelected) {
                                            // Only the selected row gets the success background;
                                            // other rows add an empty modifier so the chain stays
                                            // the same.
                                            Modifier.background(WorkChatTokens.successBg)
                                        } else {
                                            Modifier
                                        },
                                    )
                                    .selectable(
                                        selected = isSelected,
                                        enabled = enabled,
                                        role = Role.RadioButton,
                                        onClick = { onSelect(value) },
                                    )
                                    .heightIn(min = 52.dp)
                                    .padding(horizontal = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                Text(
                                    text = label,
                                    color = WorkChatTokens.textPrimary,
                                    style = NcTypography.bodyLarge,
                                    modifier = Modifier.weight(1f),
                                )
                                // The check icon marks the selected row alongside the background
                                // highlight.
                                if (isSelected) {
                                    Icon(
                                        Icons.Filled.Check,
                                        contentDescription = "已选择",
                                        modifier = Modifier.size(18.dp),
                                        tint = WorkChatTokens.successText,
                                    )
                                }
                            }
                        }
                    }
                    // The reasoning entry row appears under the list only when `selectedModel`
                    // exists and has a non-empty `reasoningOptions`. It does not depend on whether
                    // `selectedId` matches any option.
                    val nestedReasoningOptions = selectedModel?.reasoningOptions
                    if (selectedModel != null && !nestedReasoningOptions.isNullOrEmpty()) {
                        Spacer(Modifier.height(12.dp))
                        HorizontalDivider(color = WorkChatTokens.chipBg)
                        // Clicking sets `showReasoning` to true. When disabled, the row ignores
                        // clicks and is drawn at half opacity.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(14.dp))
                                .clickable(
                                    enabled = enabled,
                                    onClick = { showReasoning.value = true },
                                )
                                .heightIn(min = 52.dp)
                                .alpha(if (enabled) 1f else 0.5f)
                                .padding(horizontal = 12.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            Text(
                                text = "推理强度",
                                modifier = Modifier.weight(1f),
                                color = WorkChatTokens.textPrimary,
                                style = NcTypography.bodyLarge,
                            )
                            // The current reasoning option is the first whose `optionId` equals
                            // `selectedReasoningId`. A null id or no match leaves it null.
                            val selectedOption: SidecarExecutionProfileOption? =
                                nestedReasoningOptions.firstOrNull { it.optionId == selectedReasoningId }
                            // The row shows the matched option's `reasoningTitle()`, or the fixed
                            // default label when nothing matches.
                            val reasoningLabel = selectedOption?.let { it.reasoningTitle() } ?: "默认"
                            Text(
                                text = reasoningLabel,
                                modifier = Modifier.weight(1f),
                                color = WorkChatTokens.textMuted,
                                textAlign = TextAlign.End,
                                style = NcTypography.bodyLarge,
                            )
                            // The chevron is decorative, so its null content description keeps
                            // screen readers from announcing it.
                            Icon(
                                Icons.Filled.ChevronRight,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = WorkChatTokens.textHint,
                            )
                        }
                    }
                }
                else -> {
                    // This is the remaining case: not loading, no error, not on the reasoning
                    // page, and an empty `options` list.
                    Text(
                        text = "当前 Agent 暂无可用配置",
                        color = WorkChatTokens.textHint,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(vertical = 8.dp),
                    )
                }
            }
        }
    }
}
