/*
 * Holds the fixed sizes, font sizes and colours for the emoji picker panel, its category tabs,
 * emoji grid and delete key. Shared colours are read once from NcCommentComposerSpecs when the
 * object is first initialised. The lower-case getters at the end return the same values under
 * camelCase names.
 */
package com.belleria.core.ui.components.emoji

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.comment.NcCommentComposerSpecs

/**
 * Emoji 选择器视觉规范，颜色取自 NcCommentComposerSpecs。
 */
object NcEmojiPickerSpecs {
    /**
     * The panel's total height, which the tabs, divider and grid share.
     */
    val PanelHeight: Dp = 260.dp
    val TabHeight: Dp = 40.dp
    /**
     * With 40dp cells, seven columns need 7 × 40 = 280dp of width.
     */
    val GridColumns: Int = 7
    val CellSize: Dp = 40.dp

    /** 表情字号 */
    val EmojiFontSize: TextUnit = 26.sp

    val TabFontSize: TextUnit = 13.sp
    /**
     * The selected tab uses the accent colour, the same colour as TabIndicatorColor.
     */
    val TabSelectedColor: Color = NcCommentComposerSpecs.accent
    val TabUnselectedColor: Color = NcCommentComposerSpecs.textSecondary

    /**
     * A fixed white, unlike the other colours here, which come from NcCommentComposerSpecs.
     */
    val PanelBackground: Color = Color.White
    val TabIndicatorColor: Color = NcCommentComposerSpecs.accent
    val DividerColor: Color = NcCommentComposerSpecs.divider

    /** 删除键 */
    val DeleteHit: Dp = 52.dp
    /**
     * A 22dp icon inside the 52dp hit area leaves (52 − 22) / 2 = 15dp of padding on each side.
     */
    val DeleteIcon: Dp = 22.dp
    val DeleteCornerRadius: Dp = 10.dp
    val DeleteBackground: Color = NcCommentComposerSpecs.inputBg
    val DeleteIconTint: Color = NcCommentComposerSpecs.toolIconTint

    // Names that the callers use for the members above.
    @get:JvmName("cellSizeAlias")
    val cellSize get() = CellSize
    /**
     * Each alias gets its own JVM getter name, because cellSize and CellSize would otherwise both
     * compile to getCellSize() and clash; every read returns the matching value above.
     */
    @get:JvmName("deleteBackgroundAlias")
    val deleteBackground get() = DeleteBackground
    @get:JvmName("deleteCornerRadiusAlias")
    val deleteCornerRadius get() = DeleteCornerRadius
    @get:JvmName("deleteHitAlias")
    val deleteHit get() = DeleteHit
    @get:JvmName("deleteIconAlias")
    val deleteIcon get() = DeleteIcon
    @get:JvmName("deleteIconTintAlias")
    val deleteIconTint get() = DeleteIconTint
    @get:JvmName("dividerColorAlias")
    val dividerColor get() = DividerColor
    @get:JvmName("emojiFontSizeAlias")
    val emojiFontSize get() = EmojiFontSize
    @get:JvmName("gridColumnsAlias")
    val gridColumns get() = GridColumns
    @get:JvmName("panelBackgroundAlias")
    val panelBackground get() = PanelBackground
    @get:JvmName("panelHeightAlias")
    val panelHeight get() = PanelHeight
    @get:JvmName("tabFontSizeAlias")
    val tabFontSize get() = TabFontSize
    @get:JvmName("tabHeightAlias")
    val tabHeight get() = TabHeight
    @get:JvmName("tabSelectedColorAlias")
    val tabSelectedColor get() = TabSelectedColor
    @get:JvmName("tabUnselectedColorAlias")
    val tabUnselectedColor get() = TabUnselectedColor
}
