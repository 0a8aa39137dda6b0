/*
 * Renders the metadata block of a signal detail screen: a visibility line, a wrapping row of
 * circle and offline-activity chips, and a footer with an optional location above the publish
 * time. Sizes, colours, icons, visibility labels, location text and time formatting all come from
 * SignalDetailMetaSpecs, so the composables here only decide which pieces appear and in what
 * order. Taps go back to the caller through callbacks: a circle chip passes its display object,
 * and the activity chip goes through SignalLinkedActivityTapResolver to open either an H5 page or
 * a native activity id. Every visible item is drawn by one of two private builders, a plain
 * icon-and-text row or a bordered chip.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.core.ui.theme.SignalDetailMetaSpecs
import com.belleria.core.ui.theme.SignalLinkedActivityTapKind
import com.belleria.core.ui.theme.SignalLinkedActivityTapResolver

/**
 * 可见性 / 圈子 / 活动 — [SignalDetailMetaSpecs]。
 * 可见性标签、圈子与线下活动均为空时不渲染。
 */
@Composable
fun SignalDetailMetaSection(
    visibility: String?,
    isPublic: Boolean,
    signalCircles: List<SignalCircleDisplay>,
    linked: List<SignalLinkedRef>,
    /** 圈子 chip → 圈子首页 */
    onCircleOpenHome: (SignalCircleDisplay) -> Unit,
    onNavigateToH5: (title: String, url: String) -> Unit = { _, _ -> },
    /** 原生活动：传入 activityId */
    onOpenNativeActivity: (activityId: String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The label is computed only when the specs allow the chip for this isPublic/visibility pair;
    // otherwise it stays null, which later hides both the lock row and the spacer below it.
    val visibilityLabel =
        if (SignalDetailMetaSpecs.shouldShowVisibilityChip(isPublic, visibility)) {
            SignalDetailMetaSpecs.visibilityLabel(visibility)
        } else {
            null
        }
    // Only the first link whose type, trimmed and compared case-insensitively, equals
    // offlineActivity is used, so " OfflineActivity " matches. Any later activity links are
    // ignored.
    val offlineActivity = linked.firstOrNull { it.type.trim().equals("offlineActivity", ignoreCase = true) }
    // Returns early so an empty Column is never emitted. A null activity, or one whose name is
    // whitespace only, counts as absent here. The later isNotBlank checks use the same rule.
    if (visibilityLabel.isNullOrEmpty() && signalCircles.isEmpty() && offlineActivity?.name?.trim().isNullOrEmpty()) {
        return
    }

    Column(modifier = modifier) {
        if (!visibilityLabel.isNullOrEmpty()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(SignalDetailMetaSpecs.contextGapH),
            ) {
                SignalDetailMetaPlainItem(iconRes = SignalDetailMetaSpecs.iconLock, text = visibilityLabel)
            }
        }
        // The gap appears only when a visibility row sits above a chip row. If either is missing,
        // no stray spacing is left.
        if (!visibilityLabel.isNullOrEmpty() && (signalCircles.isNotEmpty() || offlineActivity?.name?.isNotBlank() == true)) {
            Spacer(Modifier.height(SignalDetailMetaSpecs.contextRowToChipGap))
        }

        // FlowRow wraps chips onto new lines when they overflow the width. Vertical spacing
        // applies between those wrapped lines.
        if (signalCircles.isNotEmpty() || offlineActivity?.name?.isNotBlank() == true) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(SignalDetailMetaSpecs.metaChipGapH),
                verticalArrangement = Arrangement.spacedBy(SignalDetailMetaSpecs.metaChipGapV),
            ) {
                // A circle with a blank displayName falls back to the generic word, so the chip
                // reads "圈子 · 圈子" rather than ending in a dangling separator.
                signalCircles.forEach { display ->
                    val label = display.displayName.trim().ifBlank { "圈子" }
                    SignalDetailMetaChip(
                        iconRes = SignalDetailMetaSpecs.iconCircle,
                        text = "圈子 · $label",
                        onClick = { onCircleOpenHome(display) },
                    )
                }
                // Re-checks the trimmed name so an activity with a blank name produces no chip,
                // even when circles keep the row visible.
                offlineActivity?.let { ref ->
                    val name = ref.name.trim()
                    if (name.isNotEmpty()) {
                        // All three fields are trimmed before resolving. The result's kind decides
                        // which of its fields, h5Url or activityId, the tap uses.
                        val tap =
                            SignalLinkedActivityTapResolver.resolve(
                                type = ref.type.trim(),
                                link = ref.link.trim(),
                                id = ref.id.trim(),
                            )
                        SignalDetailMetaChip(
                            iconRes = SignalDetailMetaSpecs.iconActivity,
                            text = "活动 · $name",
                            onClick =
                                when (tap.kind) {
                                    // The H5 page title is the trimmed activity name shown on the
                                    // chip.
                                    SignalLinkedActivityTapKind.H5 -> ({ onNavigateToH5(name, tap.h5Url) })
                                    SignalLinkedActivityTapKind.NativeGoPlay -> ({ onOpenNativeActivity(tap.activityId) })
                                    // A None kind passes a null onClick, so the chip still shows
                                    // but does not respond to taps.
                                    SignalLinkedActivityTapKind.None -> null
                                },
                        )
                    }
                }
            }
        }
    }
}

/** 发布时间行。 */
@Composable
fun SignalDetailPublishTimeMeta(timeMillis: Long, modifier: Modifier = Modifier) {
    // Formatting of the millisecond timestamp is left entirely to the specs helper.
    SignalDetailMetaPlainItem(
        iconRes = SignalDetailMetaSpecs.iconTime,
        text = SignalDetailMetaSpecs.formatPublishTime(timeMillis),
        modifier = modifier,
    )
}

/**
 * 地点（非空时）+ 发布时间同容器，间距 [SignalDetailMetaSpecs.locationToPublishGap]。
 * 地点在上、时间在下。
 */
@Composable
fun SignalDetailPublishFooter(
    region: String?,
    city: String? = null,
    district: String? = null,
    timeMillis: Long,
    modifier: Modifier = Modifier,
) {
    // The location text is built from region, city and district by the specs. An empty result
    // suppresses the location row, but the publish time is always drawn.
    val locationText = SignalDetailMetaSpecs.locationDisplayText(region, city, district)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(SignalDetailMetaSpecs.locationToPublishGap),
    ) {
        if (locationText.isNotEmpty()) {
            SignalDetailMetaPlainItem(iconRes = SignalDetailMetaSpecs.iconLocation, text = locationText)
        }
        SignalDetailPublishTimeMeta(timeMillis = timeMillis)
    }
}

/**
 * Shared icon-plus-text row, limited to a single line and ellipsized.
 */
@Composable
private fun SignalDetailMetaPlainItem(
    iconRes: Int,
    text: String,
    fillWidth: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // With fillWidth, the row is capped at a third of the available width before the caller's
    // modifier is applied. The Text weight(1f, fill = false) then lets long text shrink and
    // ellipsize inside that cap instead of pushing past it.
    val rowModifier =
        if (fillWidth) Modifier.fillMaxWidth(0.33333334f).then(modifier) else modifier
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(SignalDetailMetaSpecs.contextIconToTextGap),
    ) {
        // A null contentDescription makes the icon decorative for accessibility, since the text
        // beside it carries the meaning.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(SignalDetailMetaSpecs.contextIconSize),
            contentScale = ContentScale.Fit,
        )
        Text(
            text = text,
            modifier = if (fillWidth) Modifier.weight(1f, fill = false) else Modifier,
            color = SignalDetailMetaSpecs.contextTextColor,
            fontSize = SignalDetailMetaSpecs.contextFontSize,
            lineHeight = SignalDetailMetaSpecs.contextLineHeight,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** 圈子/活动 chip；onClick 为空时不可点击。 */
@Composable
internal fun SignalDetailMetaChip(
    iconRes: Int,
    text: String,
    onClick: (() -> Unit)? = null,
) {
    val shape = RoundedCornerShape(SignalDetailMetaSpecs.chipCornerRadius)
    // Clickability is added only when a handler exists, so non-tappable chips get no click
    // semantics or ripple.
    val chipModifier =
        if (onClick != null) {
            Modifier.clickable(onClick = onClick)
        } else {
            Modifier
        }
    // The Surface supplies the rounded background and border. Padding inside the Row keeps the
    // icon and text off that border.
    Surface(
        modifier = chipModifier,
        shape = shape,
        color = SignalDetailMetaSpecs.chipBg,
        border = BorderStroke(SignalDetailMetaSpecs.chipBorderWidth, SignalDetailMetaSpecs.chipBorder),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = SignalDetailMetaSpecs.chipPaddingH,
                vertical = SignalDetailMetaSpecs.chipPaddingV,
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(SignalDetailMetaSpecs.chipIconToTextGap),
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(SignalDetailMetaSpecs.chipIconSize),
                contentScale = ContentScale.Fit,
            )
            // Chip text uses Medium weight against the plain rows' Normal. It is also kept to one
            // line with an ellipsis, so a long circle or activity name cannot grow the chip's
            // height.
            Text(
                text = text,
                color = SignalDetailMetaSpecs.chipTextColor,
                fontSize = SignalDetailMetaSpecs.chipFontSize,
                lineHeight = SignalDetailMetaSpecs.chipLineHeight,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
