/*
 * Builds the body of the publish page's visibility picker sheet inside the shared picker scaffold.
 * Each entry in ENTRIES becomes a tappable row, and a tap calls onSelect and then onDismiss. The
 * checked row comes only from the selected parameter, so the caller must pass the new value back
 * for the indicator to move. All sizes and colors come from SignalPublishVisibilityPickerSpecs.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.app.ui.signalpublish.SignalPublishVisibilityPickerSpecs
import com.belleria.app.ui.signalpublish.SignalVisibility


/**
 * List order is display order; each entry pairs a SignalVisibility with the title and subtitle
 * shown in its row.
 */
private val ENTRIES = listOf(
    VisibilityEntry(SignalVisibility.PUBLIC, "公开发布", "所有人可见"),
    VisibilityEntry(SignalVisibility.CIRCLE, "圈内可见", "仅所选关联圈子成员可见"),
    VisibilityEntry(SignalVisibility.FRIENDS, "好友可见", "互相关注的好友可见"),
)

/**
 * 发布页"可见范围"选择 bottom sheet。
 *
 * 布局：标题 + 3 行可点选项 + 每项右侧单选指示条，底部居中指示条。
 * 外层使用共享的 [SignalPublishPickerOverlayScaffold]。
 */
@Composable
fun SignalPublishVisibilityPickerOverlay(
    selected: SignalVisibility,
    onSelect: (SignalVisibility) -> Unit,
    onDismiss: () -> Unit,
) {
    val s = SignalPublishVisibilityPickerSpecs

    // The scaffold takes the top radius as an Int, so the Dp value is truncated toward zero, e.g.
    // 12.5dp becomes 12.
    SignalPublishPickerOverlayScaffold(
        title = "可见范围",
        onDismiss = onDismiss,
        sheetTopRadius = s.sheetTopRadius.value.toInt(),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = s.sheetPadH)
                .padding(bottom = s.sheetPadBottom),
        ) {
            // Dividers go only before rows after the first, so three entries give two dividers and
            // none above the first row or below the last.
            ENTRIES.forEachIndexed { idx, entry ->
                if (idx > 0) {
                    HorizontalDivider(thickness = 1.dp, color = s.dividerColor)
                }
                // clickable comes before padding, so the top padding area is part of the tap
                // target too. onSelect runs before onDismiss, so the choice is reported before the
                // sheet closes. Tapping the row that is already selected still calls onSelect.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(entry.value); onDismiss() }
                        .padding(top = s.optionRowPaddingTop),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight makes the text column take all width left over by the indicator,
                    // which keeps the indicator at the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(
                            entry.title,
                            color = s.optionTitleColor,
                            fontSize = s.optionTitleSize,
                            fontWeight = FontWeight.Medium,
                        )
                        Spacer(Modifier.height(s.optionSubtitleMarginTop))
                        Text(
                            entry.subtitle,
                            color = s.optionSubtitleColor,
                            fontSize = s.optionSubtitleSize,
                        )
                    }
                    // Only a row whose value equals selected shows the checked state.
                    VisibilityRadioIndicator(selected = selected == entry.value)
                }
            }

            // Centered handle bar at the bottom of the sheet, below the last option row.
            Spacer(Modifier.height(s.indicatorMarginTop))

            Box(
                Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    Modifier
                        .width(s.indicatorWidth)
                        .height(s.indicatorHeight)
                        .clip(RoundedCornerShape(s.indicatorRadius))
                        .background(s.indicatorColor),
                )
            }
        }
    }
}

/**
 * 单选指示条（圆角半径为高度的一半）：
 * - 选中：圆角矩形选中色底 + 居中白色对勾
 * - 未选中：圆角矩形白底 + 1dp 描边
 */
@Composable
private fun VisibilityRadioIndicator(selected: Boolean) {
    val s = SignalPublishVisibilityPickerSpecs
    // Corner radius at half the height gives fully rounded ends, e.g. a 16dp height gives an 8dp
    // radius.
    val shape = RoundedCornerShape(s.radioHeight / 2)
    if (selected) {
        // Clipping to the shape before the background keeps the selected fill inside the rounded
        // corners.
        Box(
            Modifier
                .width(s.radioWidth)
                .height(s.radioHeight)
                .clip(shape)
                .background(s.radioSelectedColor),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null, so accessibility services do not announce the check
            // mark.
            Icon(
                Icons.Default.Check,
                contentDescription = null,
                Modifier.size(8.dp),
                tint = Color.White,
            )
        }
    } else {
        // The background and the 1dp border both use the same shape, so the outline follows the
        // rounded corners.
        Box(
            Modifier
                .width(s.radioWidth)
                .height(s.radioHeight)
                .background(Color.White, shape)
                .border(1.dp, s.radioUnselectedColor, shape),
        )
    }
}
