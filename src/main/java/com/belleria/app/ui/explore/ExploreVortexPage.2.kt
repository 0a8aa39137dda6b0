package com.belleria.app.ui.explore

import androidx.compose.ui.graphics.Color
import com.belleria.app.R

private val colors =
        listOf(
                Color(0xFFD98B6F),
                Color(0xFFE4A447),
                Color(0xFF7E9674),
                Color(0xFF9C8AC4),
                Color(0xFF5B8FA8),
                Color(0xFFC27BA0)
        )
val widths = listOf(154f, 184f, 148f, 198f, 142f, 168f)
val rotations = listOf(-7f, 6f, -3f, 8f, -5f, 4f)

private val exploreCardImageRes =
        listOf(
                R.drawable.explore_card_music,
                R.drawable.explore_card_article,
                R.drawable.explore_card_story,
                R.drawable.explore_card_ai,
                R.drawable.explore_card_essay,
                R.drawable.explore_card_vocal
        )
private val exploreCards: List<ExploreCardModel> =
        listOf("eroded listening", "evening monologue", "clear structure", "post / quick response").mapIndexed {
                i,
                title ->
                ExploreCardModel(
                        label = i.toExploreLabel(),
                        title = title,
                        subtitle = "这里保留给未来的标题和简介。",
                        metric = "更多",
                        accent = colors[i % colors.size],
                        width = widths[i % widths.size],
                        rotate = rotations[i % rotations.size],
                        imageRes = exploreCardImageRes[i % exploreCardImageRes.size]
                )
        }

private fun List<ExploreVortexResultCard>.toExploreCarouselCards(): List<ExploreCardModel> {
    return map { card ->
        val type = card.type.normalizedExploreType()
        // Falls back to the generic "内容" card when no template matches the type's label
        val origin = exploreCards.firstOrNull { it.label == type.toExploreLabel() }
                ?: exploreCards.first { it.label == "内容" }
        // Position and rotation are zeroed, so the deck layout starts from the origin and fans
        // with positive rotation.
        return@map origin.copy(
                label = type.toExploreLabel(),
                title = card.title,
                subtitle = card.subtitle,
                metric = card.metric,
                imageRes = type.toExploreImageRes(),
                x = 0f,
                y = 0f,
                rotate = 0f,
                id = card.id,
                imageUrl = card.imageUrl,
                tags = card.tags
        )
    }
}

private fun ExploreCardModel.resultDeckLayout(depth: Int): ResultDeckLayout {
    // Cards whose centre sits at or right of 196 fan leftward, others rightward; x=100 and
    // width=198 give centre 199, so direction is -1.
    val direction = if (x + width / 2f >= 196f) -1f else 1f
    val xSpacing = if (dark) 4f else 3f
    val ySpacing = if (dark) 3.5f else 2.5f
    val scaleStep = if (dark) 0.016f else 0.012f
    val rotationDirection = if (rotate >= 0f) 1f else -1f
    val rotationStep = 0.55f * rotationDirection * direction
    // At depth 2 on a dark card x moves 8 against direction, y drops 7 and scale is 0.968.
    return ResultDeckLayout(
            x = x + depth * xSpacing * direction,
            y = y + depth * ySpacing,
            rotate = rotate + depth * rotationStep,
            scale = 1f - depth * scaleStep
    )
}

/**
 * stackDepth is ignored; width 154 gives 234.08.
 */
private fun ExploreCardModel.totalCardHeight(stackDepth: Int): Float {
    return width * 1.52f
}

/**
 * A third of the height plus 4, so 234.08 gives about 82.03.
 */
private fun ExploreCardModel.bodyHeight(stackDepth: Int): Float {
    return totalCardHeight(stackDepth) / 3f + 4f
}

private fun ExploreCardModel.mediaHeight(stackDepth: Int): Float {
    return totalCardHeight(stackDepth) - bodyHeight(stackDepth)
}

/**
 * This always equals totalCardHeight, since media is total minus body.
 */
private fun ExploreCardModel.renderHeight(stackDepth: Int): Float {
    return mediaHeight(stackDepth) + bodyHeight(stackDepth)
}

/**
 * A blank subtitle falls back to the trimmed metric.
 */
private fun ExploreCardModel.unifiedSecondLine(): String {
    return subtitle.trim().ifBlank { metric.trim() }
}

private fun ExploreCardStack.toRemainingResultCards(): List<ExploreVortexResultCard> {
    // An empty list results once dismissedCount reaches the card count, and every card takes the
    // stack's type.
    return cards
            .drop(dismissedCount)
            .map { card ->
                ExploreVortexResultCard(
                        id = card.id,
                        type = type,
                        title = card.title,
                        subtitle = card.subtitle,
                        metric = card.metric,
                        imageUrl = card.imageUrl,
                        tags = card.tags
                )
            }
}
