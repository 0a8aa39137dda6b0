package com.belleria.app.ui.explore

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Height of an explore card on the vortex stage (width 130 × 1.52, see totalCardHeight). */
internal val ExploreCardHeight: Dp = 198.dp

/** Text sizes of the explore cards, in dp so they follow the stage scale rather than the font scale. */
internal data class ExploreTypography(
    val cardTitleDp: Dp = 15.dp,
    val cardSubtitleDp: Dp = 12.dp,
    val cardMetricDp: Dp = 11.dp,
)

/** Direction from a card's corner towards the vortex centre that it is pulled along when absorbed. */
internal data class ExploreAbsorbVector(val x: Float, val y: Float)

/** An explore card laid out on the stage: its model, display texts, size, position and absorb direction. */
internal data class ExploreCardUi(
    val index: Int,
    val model: ExploreCardModel,
    val label: String,
    val title: String,
    val subtitle: String,
    val metric: String,
    val imageRes: Int,
    val imageUrl: String,
    val tags: List<String>,
    val iconRes: Int,
    val width: Dp,
    val height: Dp,
    val x: Dp,
    val y: Dp,
    val rotate: Float,
    val accent: Color,
    val accentDeep: Color,
    val titlePx: Float,
    val subtitlePx: Float,
    val metricPx: Float,
    val origin: Pair<Float, Float>,
    val pullDirection: ExploreAbsorbVector,
)

/** Display labels of the explore card types. */
internal data class AppStrings(
    val exploreLabelPerson: String = "人",
    val exploreLabelActivity: String = "活动",
    val exploreLabelGroup: String = "圈子",
    val exploreLabelContent: String = "内容",
    val exploreLabelRecommendation: String = "推荐",
)

internal val LocalStrings = staticCompositionLocalOf { AppStrings() }
