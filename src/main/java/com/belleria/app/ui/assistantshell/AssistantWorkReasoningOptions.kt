/*
 * Builds a scrollable single-choice list of reasoning levels for a model, mapping known option ids
 * to fixed Chinese labels and descriptions. AssistantWorkReasoningOptions assembles the options,
 * prepends a default entry when the model has no default id, starts scrolled at the selected entry
 * and draws each option with WorkChatPickerOptionRow. The caller owns the selection: rows only
 * report the clicked id through onSelect, and the highlight moves only when a new selectedId comes
 * back in.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.theme.NcTypography
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileOption

/**
 * Known ids get fixed labels; any other id falls back to the option's title, or to the id itself
 * when the title is blank, so an id "custom" with an empty title shows "custom".
 */
internal fun SidecarExecutionProfileOption.reasoningTitle(): String = when (optionId) {
  "" -> "默认"
  "none" -> "无"
  "minimal" -> "极低"
  "low" -> "低"
  "medium" -> "中"
  "high" -> "高"
  "xhigh" -> "超高"
  "max" -> "最大"
  "ultra" -> "极致"
  else -> title.ifBlank { optionId }
}

/**
 * Unknown ids use the subtitle as given, and an empty subtitle makes the row skip its second text
 * line.
 */
internal fun SidecarExecutionProfileOption.reasoningDescription(): String = when (optionId) {
  "" -> "沿用 Agent 的默认设置"
  "none" -> "不启用推理"
  "minimal" -> "使用极少的推理"
  "low" -> "适合简单任务"
  "medium" -> "适合日常任务"
  "high" -> "适合复杂分析"
  "xhigh" -> "投入更多推理处理复杂问题"
  "max" -> "使用模型提供的最大推理档位"
  "ultra" -> "使用模型提供的极致推理档位"
  else -> subtitle
}

@Composable
fun AssistantWorkReasoningOptions(
  model: SidecarExecutionProfileModel,
  selectedId: String,
  enabled: Boolean,
  onSelect: (String) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Without a model default, offer an explicit "default" entry ahead of the model's options.
  val options =
    if (model.defaultReasoningOptionId.isBlank()) {
      // The empty id here hits the "" branch of both label functions; since item keys are option
      // ids, the model's own ids must be distinct from each other and from this one.
      listOf(SidecarExecutionProfileOption("", "默认", "")) + model.reasoningOptions
    } else {
      model.reasoningOptions
    }
  // An unmatched selectedId gives -1, clamped to 0 so the list starts at the top; with the default
  // entry prepended, a model option at index 0 sits at index 1 here.
  val selectedIndex = options.indexOfFirst { it.optionId == selectedId }.coerceAtLeast(0)
  // The initial index is used only when the state is first remembered, so later changes to
  // selectedId do not scroll the list.
  val listState = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
  LazyColumn(
    modifier = modifier.fillMaxWidth().selectableGroup(),
    state = listState,
    verticalArrangement = Arrangement.spacedBy(2.dp),
  ) {
    // Keying by optionId keeps each row's state tied to its option when the list changes.
    items(
      items = options,
      key = { it.optionId },
    ) { option ->
      WorkChatPickerOptionRow(
        title = option.reasoningTitle(),
        subtitle = option.reasoningDescription(),
        selected = option.optionId == selectedId,
        recommended = option.recommended,
        enabled = enabled,
        onClick = { onSelect(option.optionId) },
      )
    }
  }
}

@Composable
internal fun WorkChatPickerOptionRow(
  title: String,
  selected: Boolean,
  enabled: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  subtitle: String = "",
  recommended: Boolean = false,
) {
  // Clip comes before background and selectable so the highlight and touch ripple follow the
  // rounded corners; padding comes last so it lies inside the clickable area.
  Row(
    modifier =
      modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(14.dp))
        .background(if (selected) WorkChatTokens.assistantAvatarBg else Color.Transparent)
        .selectable(selected = selected, enabled = enabled, role = Role.RadioButton, onClick = onClick)
        .heightIn(min = 52.dp)
        .alpha(if (enabled) 1f else 0.5f)
        .padding(horizontal = 12.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The weight gives the text all leftover width, keeping the badge and check mark pinned to the
    // end.
    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
      Text(
        text = title,
        color = WorkChatTokens.textPrimary,
        style = NcTypography.bodyLarge,
        fontWeight = FontWeight.SemiBold,
      )
      if (subtitle.isNotBlank()) {
        Text(subtitle, color = WorkChatTokens.textMuted, style = NcTypography.small)
      }
    }
    if (recommended) {
      Text("推荐", color = SocialDesignTokens.PRIMARY600, style = NcTypography.small)
    }
    if (selected) {
      // The description is null because the selectable RadioButton role already reports the
      // selected state.
      Icon(
        imageVector = Icons.Filled.Check,
        contentDescription = null,
        tint = SocialDesignTokens.PRIMARY600,
        modifier = Modifier.size(18.dp),
      )
    } else {
      // The spacer matches the check icon's size so trailing content lines up on selected and
      // unselected rows.
      Spacer(Modifier.size(18.dp))
    }
  }
}

@Preview
@Composable
private fun ReasoningOptionsPreview() {
  val model = SidecarExecutionProfileModel(
    "model",
    "GPT-6-Astra",
    "",
    listOf(
      SidecarExecutionProfileOption("low", "low", ""),
      SidecarExecutionProfileOption("medium", "medium", "", recommended = true),
      SidecarExecutionProfileOption("high", "high", ""),
      SidecarExecutionProfileOption("xhigh", "xhigh", ""),
      SidecarExecutionProfileOption("max", "max", ""),
      SidecarExecutionProfileOption("ultra", "ultra", ""),
      SidecarExecutionProfileOption("custom", "模型提供的较长自定义推理档位名称", "使用原生配置"),
    ),
    "medium",
  )
  // The height cap gives the lazy list a bounded height inside the preview.
  AssistantWorkReasoningOptions(
    model = model,
    selectedId = "medium",
    enabled = true,
    onSelect = {},
    modifier = Modifier.heightIn(max = 480.dp),
  )
}
