/*
 * Builds the sizes, spacings and font sizes for a share bottom sheet, choosing either one fixed
 * set or a set scaled to the screen width. Callers get a layout only through resolve, passing
 * whether scaling applies, the screen width in dp and whether a recent-contacts row is shown. In
 * the scaled path a few values are computed once and reused, so derived fields stay in step with
 * the action row they describe. No state is kept between calls.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.ranges.coerceAtLeast

/**
 * Being a data class, two layouts resolved from the same inputs compare equal, which lets callers
 * compare a cached layout with a newly resolved one.
 */
data class SharePanelLayout(
    val sheetHeight: Dp,
    val sheetCornerRadius: Dp,
    val contentHorizontalPadding: Dp,
    val contentBottomPadding: Dp,
    val titleFont: TextUnit,
    val titleLeadingPadding: Dp,
    val titleTopPadding: Dp,
    val titleBottomSpacing: Dp,
    val titleBarHeight: Dp,
    val closeTapSize: Dp,
    val closeIconSize: Dp,
    val actionImageSize: Dp,
    val actionRowSpacing: Dp,
    val actionLabelFont: TextUnit,
    val actionLabelTopSpacing: Dp,
    val recentColumnWidth: Dp,
    val recentAvatarSize: Dp,
    val recentLabelFont: TextUnit,
    val recentNameTopSpacing: Dp,
    val recentRowSpacing: Dp,
    val recentToActionsSpacing: Dp,
    val actionRowBottomOffset: Dp,
    val actionBottomReservedHeight: Dp
) {
    companion object {
        /**
         * Every returned field is set, and only the scaled path looks at screenWidthDp and
         * hasRecentContacts.
         */
        fun resolve(
            watchingLayoutScale: Boolean,
            screenWidthDp: Float,
            hasRecentContacts: Boolean
        ): SharePanelLayout {
            // The fixed set ignores screen width and keeps the same sheet height whether or not
            // recent contacts exist; the zero spacings and reserved height mean this path adds no
            // gap above the actions and reserves no extra bottom space.
            if (!watchingLayoutScale) {
                return SharePanelLayout(
                    sheetHeight = 248.dp,
                    sheetCornerRadius = 24.dp,
                    contentHorizontalPadding = 16.dp,
                    contentBottomPadding = 2.dp,
                    titleFont = 16.sp,
                    titleLeadingPadding = 8.dp,
                    titleTopPadding = 2.dp,
                    titleBottomSpacing = 0.dp,
                    titleBarHeight = 44.dp,
                    closeTapSize = 44.dp,
                    closeIconSize = 24.dp,
                    actionImageSize = 44.dp,
                    actionRowSpacing = 6.dp,
                    actionLabelFont = 10.sp,
                    actionLabelTopSpacing = 5.dp,
                    recentColumnWidth = 64.dp,
                    recentAvatarSize = 48.dp,
                    recentLabelFont = 10.sp,
                    recentNameTopSpacing = 5.dp,
                    recentRowSpacing = 8.dp,
                    recentToActionsSpacing = 0.dp,
                    actionRowBottomOffset = 2.dp,
                    actionBottomReservedHeight = 0.dp
                )
            }

            // pointsFromDesignPx takes no width, so the amount removed for the recent row does not
            // follow the screen width as the full height does. For example, a 200.dp sheet minus a
            // 100.dp offset gives 100.dp, which is raised to 120.dp.
            val sheetHeight = WatchingShareSheetLayoutSpecs.scaleDp(578f, screenWidthDp)
            // Without recent contacts the sheet drops the recent row but keeps a minimum height.
            val reducedHeight = (sheetHeight - WatchingShareSheetLayoutSpecs.pointsFromDesignPx(214f))
                .coerceAtLeast(120.dp)

            // These four values are kept in locals because they feed both their own fields and the
            // reserved height below.
            val actionImageSize = WatchingShareSheetLayoutSpecs.scaleDp(100f, screenWidthDp)
            val actionLabelTopSpacing = WatchingShareSheetLayoutSpecs.scaleDp(18f, screenWidthDp)
            val actionLabelFont = WatchingShareSheetLayoutSpecs.scaleSp(24f, screenWidthDp)
            val closeActionSpacing = WatchingShareSheetLayoutSpecs.scaleDp(15f, screenWidthDp)
            // The label font's sp number is read as dp to stand in for one line of label height.
            // For example, a 50.dp image, 9.dp spacing, 12.sp font and 7.dp gap give 78.dp, plus
            // the 8.dp tail for 86.dp reserved.
            val actionRowHeight =
                actionImageSize + actionLabelTopSpacing + actionLabelFont.value.dp + closeActionSpacing
            // This tail is a fixed 8.dp that does not scale with the screen width, unlike the rest
            // of the reserved height.
            val actionRowTailSpacing = 8.dp

            return SharePanelLayout(
                sheetHeight = if (hasRecentContacts) {
                    sheetHeight
                } else {
                    reducedHeight
                },
                sheetCornerRadius = WatchingShareSheetLayoutSpecs.scaleDp(40f, screenWidthDp),
                contentHorizontalPadding = WatchingShareSheetLayoutSpecs.scaleDp(45f, screenWidthDp),
                contentBottomPadding = closeActionSpacing,
                titleFont = WatchingShareSheetLayoutSpecs.scaleSp(32f, screenWidthDp),
                titleLeadingPadding = WatchingShareSheetLayoutSpecs.scaleDp(40f, screenWidthDp),
                titleTopPadding = WatchingShareSheetLayoutSpecs.scaleDp(40f, screenWidthDp),
                titleBottomSpacing = WatchingShareSheetLayoutSpecs.scaleDp(60f, screenWidthDp),
                titleBarHeight = WatchingShareSheetLayoutSpecs.scaleDp(132f, screenWidthDp),
                closeTapSize = WatchingShareSheetLayoutSpecs.scaleDp(32f, screenWidthDp),
                closeIconSize = WatchingShareSheetLayoutSpecs.scaleDp(24f, screenWidthDp),
                actionImageSize = actionImageSize,
                actionRowSpacing = WatchingShareSheetLayoutSpecs.scaleDp(30f, screenWidthDp),
                actionLabelFont = actionLabelFont,
                actionLabelTopSpacing = actionLabelTopSpacing,
                recentColumnWidth = WatchingShareSheetLayoutSpecs.scaleDp(100f, screenWidthDp),
                recentAvatarSize = WatchingShareSheetLayoutSpecs.scaleDp(100f, screenWidthDp),
                recentLabelFont = WatchingShareSheetLayoutSpecs.scaleSp(24f, screenWidthDp),
                recentNameTopSpacing = WatchingShareSheetLayoutSpecs.scaleDp(20f, screenWidthDp),
                recentRowSpacing = WatchingShareSheetLayoutSpecs.scaleDp(30f, screenWidthDp),
                recentToActionsSpacing = WatchingShareSheetLayoutSpecs.scaleDp(60f, screenWidthDp),
                actionRowBottomOffset = closeActionSpacing,
                actionBottomReservedHeight = actionRowHeight + actionRowTailSpacing
            )
        }
    }
}
