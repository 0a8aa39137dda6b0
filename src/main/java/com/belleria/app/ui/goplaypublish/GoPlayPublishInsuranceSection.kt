/*
 * Holds the helpers and the bottom-sheet picker for the activity insurance row when publishing. A
 * selection is matched to a plan by comparing the selection with each plan's value, both trimmed
 * and uppercased. The picker passes the plan's trimmed value, in its original case, to onSelect,
 * and the caller passes it back in as selectedInsureType. The same normalised code drives three
 * things: the row's display text, the check for whether a required choice has been made, and which
 * option shows as selected.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.icon.NcLucideIcons
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto
import com.belleria.feature.lumi.ui.effectiveInsureType
import com.belleria.feature.lumi.ui.goPlayInsureTypeLabel

/** 活动保险行标签。 */
const val GoPlayPublishInsuranceRowLabel = "活动保险"

/**
 * Passes straight through to effectiveInsureType. The string is not trimmed or uppercased here;
 * the functions below do that themselves before comparing.
 */
fun goPlayPublishInsureTypeFromDetail(detail: GoPlayActivityDetailDto): String =
    detail.effectiveInsureType()

/**
 * When plans exist, the fee is shown as excluding insurance: true gives 活动费用（不含保险）, false gives
 * 活动费用.
 */
fun goPlayPublishActivityFeeLabel(hasInsurancePlans: Boolean): String =
    if (hasInsurancePlans) "活动费用（不含保险）" else "活动费用"

/**
 * Returns exactly the same strings as the row label above, so the sheet title and the row read
 * identically.
 */
fun goPlayPublishActivityFeeSheetTitle(hasInsurancePlans: Boolean): String =
    if (hasInsurancePlans) "活动费用（不含保险）" else "活动费用"

/**
 * Tells whether the insurance choice counts as filled in against the plans currently offered.
 */
fun isGoPlayPublishInsureTypeSelected(
    selectedInsureType: String?,
    insurancePlans: List<GoPlayInsurancePlanDto>,
): Boolean {
    // With no plans there is nothing to choose, so an empty list always passes, even with a null
    // selection.
    if (insurancePlans.isEmpty()) return true
    // Normalises the selection; for example " basic " becomes "BASIC", and null becomes "".
    val code = selectedInsureType?.trim()?.uppercase().orEmpty()
    // Once plans exist, a missing or blank selection fails.
    if (code.isEmpty()) return false
    // The selection must equal some plan value normalised the same way. A plan with a null value
    // cannot match, because code is non-empty at this point.
    return insurancePlans.any { plan ->
        plan.value?.trim()?.uppercase() == code
    }
}

/**
 * Builds the text shown on the insurance row. It prefers the matching plan's label and otherwise
 * uses the shared type label.
 */
fun goPlayPublishInsureTypeRowValue(
    selectedInsureType: String?,
    insurancePlans: List<GoPlayInsurancePlanDto> = emptyList(),
): String {
    val code = selectedInsureType?.trim()?.uppercase().orEmpty()
    // No selection gives an empty row value rather than a placeholder label.
    if (code.isEmpty()) return ""
    // The first plan whose normalised value matches wins. A blank label is skipped, and a
    // non-blank label is returned as stored, without trimming.
    insurancePlans.firstOrNull { it.value?.trim()?.uppercase() == code }?.label
        ?.takeIf { it.isNotBlank() }
        ?.let { return it }
    // Reached when no plan matches or the match has no label. Because of the emptyList() default,
    // calls that pass no plans always end here.
    return goPlayInsureTypeLabel(code)
}

/**
 * Full-screen scrim with a bottom sheet listing one option row per plan. Tapping the scrim or the
 * close button calls onDismiss, and tapping an option calls onSelect with that plan's code.
 */
@Composable
fun GoPlayPublishInsureTypePickerSheet(
    insurancePlans: List<GoPlayInsurancePlanDto>,
    selectedInsureType: String?,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Normalised once, so each row only uppercases its own code to compare.
    val selected = selectedInsureType?.trim()?.uppercase().orEmpty()
    val scrimSource = remember { MutableInteractionSource() }
    // The scrim covers the whole screen and dismisses on tap, with no ripple indication.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f))
            .clickable(interactionSource = scrimSource, indication = null, onClick = onDismiss),
        contentAlignment = Alignment.BottomCenter,
    ) {
        val sheetSource = remember { MutableInteractionSource() }
        // The empty clickable on the sheet consumes taps inside it, so they do not fall through to
        // the scrim and dismiss the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(GoPlayPublishPreviewSpecs.pageBg)
                .clickable(interactionSource = sheetSource, indication = null) {}
                .navigationBarsPadding()
                .padding(GoPlayPublishPreviewSpecs.pagePaddingH),
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = NcLucideIcons.close,
                        contentDescription = "关闭",
                        modifier = Modifier.size(GoPlayPublishPreviewSpecs.refundCloseSize),
                        tint = GoPlayPublishPreviewSpecs.bodyText,
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "选择投保方式",
                    color = GoPlayPublishPreviewSpecs.bodyText,
                    fontSize = GoPlayPublishPreviewSpecs.refundSheetTitleSize,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(GoPlayPublishPreviewSpecs.cardSpacing)) {
                // Rows follow the order of insurancePlans.
                insurancePlans.forEach { item ->
                    val code = item.value?.trim().orEmpty()
                    // Plans without a usable value are not shown, so they can never be selected.
                    if (code.isEmpty()) return@forEach
                    // A trimmed, non-blank plan label is used; otherwise the title comes from the
                    // code itself.
                    val title = item.label?.trim()?.takeIf { it.isNotBlank() }
                        ?: goPlayInsureTypeLabel(code)
                    GoPlayPublishInsureTypeOptionRow(
                        title = title,
                        subtitle = null,
                        selected = selected.isNotEmpty() && code.uppercase() == selected,
                        enabled = true,
                        onClick = { onSelect(code) },
                    )
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * One selectable card with a title, an optional subtitle and a radio circle.
 */
@Composable
private fun GoPlayPublishInsureTypeOptionRow(
    title: String,
    subtitle: String?,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // A disabled row is drawn at 45% alpha on its background, title and subtitle.
    val alpha = if (enabled) 1f else 0.45f
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.smallRadius))
            .background(GoPlayPublishPreviewSpecs.refundItemBg.copy(alpha = alpha))
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(
                horizontal = GoPlayPublishPreviewSpecs.refundItemPaddingH,
                vertical = GoPlayPublishPreviewSpecs.refundItemPaddingV,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = GoPlayPublishPreviewSpecs.bodyText.copy(alpha = alpha),
                fontSize = GoPlayPublishPreviewSpecs.refundItemTitleSize,
                fontWeight = FontWeight.Medium,
            )
            // The spacer and subtitle are added only for a non-blank subtitle.
            if (!subtitle.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(GoPlayPublishPreviewSpecs.cardSpacing))
                Text(
                    text = subtitle,
                    color = GoPlayPublishPreviewSpecs.secondaryText.copy(alpha = alpha),
                    fontSize = GoPlayPublishPreviewSpecs.refundItemSubSize,
                )
            }
        }
        // Radio circle: when selected and enabled it is filled with primary and shows a white
        // check. Otherwise it uses the item background with a 1dp border, so a selected but
        // disabled row looks unselected.
        Box(
            modifier = Modifier
                .size(GoPlayPublishPreviewSpecs.refundRadioSize)
                .clip(CircleShape)
                .background(
                    if (selected && enabled) {
                        GoPlayPublishPreviewSpecs.primary
                    } else {
                        GoPlayPublishPreviewSpecs.refundItemBg
                    },
                )
                .then(
                    if (selected && enabled) {
                        Modifier
                    } else {
                        Modifier.border(
                            1.dp,
                            GoPlayPublishPreviewSpecs.refundRadioBorder,
                            CircleShape,
                        )
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (selected && enabled) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.White,
                )
            }
        }
    }
}
