package com.belleria.app.ui.explore

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.normevo.commerce.R
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

@Composable
private fun rememberExploreCardUi(
    card: ExploreCardModel,
    index: Int,
    sceneSize: Size,
    typography: ExploreTypography,
    stageWidth: Float = ExploreStageWidth,
): ExploreCardUi {
    val density = LocalDensity.current
    val strings = LocalStrings.current
    val cardWidth = ExploreUnifiedCardWidth
    val cardHeight = with(density) { ExploreCardHeight.toPx() }

    // Card seed positions are in a 360-wide space. At the default stage width of 416 the scale is
    // about 1.156, so x = 246 maps to about 284.3.
    val cardScale = stageWidth / 360f
    val seedX = card.x * cardScale
    val seedY = card.y * cardScale
    // Each index adds a fixed fraction of the scene. With a 1400-wide scene, index 2 shifts the
    // card right by 20 px.
    val cornerX = sceneSize.width / 140f * index + seedX
    val cornerY = sceneSize.height / 190f * index + seedY
    val directionX = sceneSize.width / 2f - cornerX
    val directionY = sceneSize.height / 2f - cornerY

    return ExploreCardUi(
        index = index,
        model = card,
        label = card.label.toExploreLabel(strings),
        title = card.title,
        subtitle = card.subtitle,
        metric = card.metric,
        imageRes = card.imageRes,
        imageUrl = card.imageUrl,
        tags = card.tags,
        iconRes = card.label.toExploreCardIconRes(),
        width = with(density) { cardWidth.toDp() },
        height = with(density) { cardHeight.toDp() },
        x = with(density) { cornerX.toDp() },
        y = with(density) { cornerY.toDp() },
        rotate = card.rotate,
        accent = card.accent,
        accentDeep = card.accentDeep,
        titlePx = with(density) { typography.cardTitleDp.toPx() },
        subtitlePx = with(density) { typography.cardSubtitleDp.toPx() },
        metricPx = with(density) { typography.cardMetricDp.toPx() },
        origin = Pair(cornerX, cornerY),
        pullDirection = ExploreAbsorbVector(
            directionX.takeIf { it != 0f } ?: if (index % 2 == 0) -0.01f else 0.01f,
            directionY.takeIf { it != 0f } ?: if (index % 2 == 0) 0.01f else -0.01f,
        ),
    )
}

// Each card is saved as a list of strings; tags are packed into one string with ExploreCardTagsJoiner.
private val exploreResultCardListSaver: Saver<List<ExploreVortexResultCard>, Any> =
    listSaver(
        save = { cards ->
            cards.map { card ->
                listOf(
                    card.id,
                    card.type,
                    card.title,
                    card.subtitle,
                    card.metric,
                    card.imageUrl,
                    card.tags.joinToString(ExploreCardTagsJoiner),
                )
            }
        },
        restore = { restored ->
            restored.mapNotNull { item ->
                val values = item as? List<*> ?: return@mapNotNull null
                // A missing or non-string field restores as "". Tags are split back apart,
                // trimmed, stripped of blanks and capped at three, so a tag containing
                // ExploreCardTagsJoiner comes back as separate tags.
                ExploreVortexResultCard(
                    id = values.stringAt(0),
                    type = values.stringAt(1),
                    title = values.stringAt(2),
                    subtitle = values.stringAt(3),
                    metric = values.stringAt(4),
                    imageUrl = values.stringAt(5),
                    tags = values.stringAt(6)
                        .split(ExploreCardTagsJoiner)
                        .map(String::trim)
                        .filter(String::isNotBlank)
                        .take(3),
                )
            }
        },
    )

private val ExploreCardAbsorbEasing = CubicBezierEasing(0.23f, 1f, 0.32f, 1f)


/**
 * Maps t in [0, 1] piecewise-linearly across the keyframes. With 6 keyframes and t = 0.5, scaled =
 * 2.5, so it blends keyframes 2 and 3 halfway. An empty list yields (0, 0), and a single keyframe
 * is returned as is.
 */
private fun lerpAlongSpiralKeyframes(
    keyframes: List<Pair<Float, Float>>,
    t: Float,
): Pair<Float, Float> {
    if (keyframes.isEmpty()) return 0f to 0f
    if (keyframes.size == 1) return keyframes[0]
    val tt = t.coerceIn(0f, 1f)
    val scaled = tt * (keyframes.size - 1)
    // Capped at size - 2 so that t = 1 gives i = size - 2 and f = 1, landing exactly on the last
    // keyframe rather than indexing past it.
    val i = scaled.toInt().coerceAtMost(keyframes.size - 2)
    val f = scaled - i
    val a = keyframes[i]
    val b = keyframes[i + 1]
    return lerp(a.first, b.first, f) to lerp(a.second, b.second, f)
}

// Offsets from the card's start toward the center: a shrinking spiral with a damped wobble.
private fun exploreSpiralAbsorbKeyframes(
    centerDx: Float,
    centerDy: Float,
    cardIndex: Int,
): List<Pair<Float, Float>> {
    val n = 6
    // The distance is floored at 1 so the spiral radius is never zero when the card already sits
    // on the center.
    val dist = hypot(centerDx.toDouble(), centerDy.toDouble()).toFloat().coerceAtLeast(1f)
    // Each later card spins further. Index 0 sweeps 2.2 turns of π (ang = 2.2π at t = 1) and index
    // 3 sweeps 2.86.
    val turns = 2.2f + cardIndex * 0.22f
    return List(n) { step ->
        if (step == 0) {
            0f to 0f
        } else {
            val t = step / (n - 1).toFloat()
            // The (1 - t) factor fades the wobble to zero, so the final keyframe (t = 1) sits
            // exactly at (centerDx, centerDy).
            val jitter = sin((cardIndex + 1) * 1.7f + 8f * t) * 9f * (1f - t)
            val r = dist * (1f - t) * 0.28f
            val ang = PI.toFloat() * turns * t
            val u = centerDx * t + cos(ang) * r + jitter
            val v = centerDy * t + sin(ang) * r - jitter * 0.55f
            u to v
        }
    }
}
private val exploreCards = listOf(
    ExploreCardModel(
        label = "人",
        title = "摄影师阿凯",
        subtitle = "摄影爱好者 · 同城 · 旅行控",
        metric = "3 位共同好友",
        imageRes = R.drawable.explore_vortex_card_user,
        x = -8f,
        y = 42f,
        rotate = -7f,
        width = 130f,
        compact = true,
        accent = Color(0xFF796CFC),
        accentDeep = Color(0xFFB8AEF5),
    ),
    ExploreCardModel(
        label = "活动",
        title = "篮球局 · 周末下午",
        subtitle = "05.25 周六 · 滨海体育中心",
        metric = "8/12 人",
        imageRes = R.drawable.explore_vortex_card_activity,
        x = 246f,
        y = 72f,
        rotate = 8f,
        width = 130f,
        compact = true,
        accent = Color(0xFF5DD3C8),
        accentDeep = Color(0xFF9EE8DF),
    ),
    ExploreCardModel(
        label = "内容",
        title = "独立书店的 24 小时",
        subtitle = "分享一家我最喜欢的小众书店",
        metric = "1.2k 赞",
        imageRes = R.drawable.explore_vortex_card_content,
        x = -6f,
        y = 325f,
        rotate = -6f,
        width = 130f,
        compact = false,
        accent = Color(0xFF8FBEFA),
        accentDeep = Color(0xFFBDDCFD),
    ),
    ExploreCardModel(
        label = "圈子",
        title = "桌游爱好者联盟",
        subtitle = "2,345 位成员 · 本周活跃",
        metric = "附近 6 人",
        imageRes = R.drawable.explore_vortex_card_group,
        x = 250f,
        y = 355f,
        rotate = 6f,
        width = 130f,
        compact = false,
        accent = Color(0xFFFDA573),
        accentDeep = Color(0xFFFFC999),
    ),
)
private val matchingCandidates = listOf(
    MatchingCandidateModel("城市徒步搭子", R.drawable.explore_vortex_icon_note, true),
    MatchingCandidateModel("Livehouse 同好", R.drawable.explore_vortex_icon_music, false),
    MatchingCandidateModel("周五夜跑局", R.drawable.explore_vortex_icon_event, true),
    MatchingCandidateModel("附近新人群", R.drawable.explore_vortex_icon_users, false),
)
/**
 * This is the default stage width that scales the 360-based seed coordinates of exploreCards.
 */
private const val ExploreStageWidth = 416f
private const val ExploreUnifiedCardWidth = 130f
private const val ExploreCoreBoxSize = 250f
private const val ExploreCoreBoxX = 71f
private const val ExploreCoreBoxY = 183f
private const val ExploreStageCenterX = 196f
private const val ExploreStageCenterY = 308f

private val ExploreVoiceMicClusterExtraDown = 10.dp

private val waveBars = listOf(4, 8, 16, 28, 40, 24, 12, 6, 12, 24, 44, 28, 14, 6)

private const val ExploreCardTagsJoiner = "\u0001"

private fun List<ExploreVortexResultCard>.toExploreCardStacks(): List<ExploreCardStack> {
    // A linked map keeps the types in first-seen order, which decides which entry is taken as the
    // single group.
    val grouped = linkedMapOf<String, MutableList<ExploreVortexResultCard>>()
    forEach { card ->
        grouped.getOrPut(card.type.normalizedExploreType()) { mutableListOf() } += card
    }

    val shown = grouped.filterValues { it.isNotEmpty() }
    if (shown.size == 1) {
        val (type, userCards) = shown.entries.first()
        // A lone type with no matching template, such as an unrecognized type that maps to "推荐",
        // produces no stacks.
        val model = exploreCards.firstOrNull { it.label == type.toExploreLabel() }
            ?: return emptyList()
        // A single type is spread over up to four layout slots, and the first `remainder` slots
        // get one extra card. For example, 6 cards give base 1 and remainder 2, so the slot sizes
        // are 2, 2, 1, 1.
        val slots = minOf(userCards.size, exploreCards.size)
        if (slots <= 0) return emptyList()
        val base = userCards.size / slots
        val remainder = userCards.size % slots
        var offset = 0
        return exploreCards.take(slots).mapIndexedNotNull { slot, layoutCard ->
            val count = base + if (slot < remainder) 1 else 0
            if (count <= 0) return@mapIndexedNotNull null
            val slice = userCards.subList(offset, minOf(offset + count, userCards.size))
            offset += count
            ExploreCardStack(
                key = "${type}_$slot",
                type = type,
                cards = slice.map { result ->
                    model.copy(
                        label = type.toExploreLabel(),
                        title = result.title,
                        subtitle = result.subtitle,
                        metric = result.metric,
                        imageRes = type.toExploreImageRes(),
                        x = layoutCard.x,
                        y = layoutCard.y,
                        rotate = layoutCard.rotate,
                        id = result.id,
                        imageUrl = result.imageUrl,
                        tags = result.tags,
                    )
                },
            )
        }
    }

    // With several types present, stacks come in this fixed order. Types outside these four are
    // dropped, and each stack keeps its template card's position.
    return listOf("person", "activity", "content", "group").mapNotNull { type ->
        val model = exploreCards.firstOrNull { it.label == type.toExploreLabel() } ?: return@mapNotNull null
        val userCards = grouped[type].orEmpty()
        if (userCards.isEmpty()) return@mapNotNull null
        ExploreCardStack(
            key = type,
            type = type,
            cards = userCards.map { result ->
                model.copy(
                    label = type.toExploreLabel(),
                    title = result.title,
                    subtitle = result.subtitle,
                    metric = result.metric,
                    imageRes = type.toExploreImageRes(),
                    id = result.id,
                    imageUrl = result.imageUrl,
                    tags = result.tags,
                )
            },
        )
    }
}

/**
 * Returns "" when the index is out of range or the element is not a String.
 */
private fun List<Any?>.stringAt(index: Int): String = getOrNull(index) as? String ?: ""

/**
 * Aliases collapse to the four canonical types. Any other value passes through lowercased.
 */
private fun String.normalizedExploreType(): String =
    when (lowercase()) {
        "person", "user", "member" -> "person"
        "activity", "event" -> "activity"
        "group", "circle", "social_circle", "socialcircle" -> "group"
        "content", "sharing", "signal" -> "content"
        else -> lowercase()
    }

private fun String.toExploreLabel(): String =
    when (this) {
        "person" -> "人"
        "activity" -> "活动"
        "group" -> "圈子"
        "content" -> "内容"
        else -> "推荐"
    }

private fun String.toExploreImageRes(): Int =
    when (this) {
        "person" -> R.drawable.explore_vortex_card_user
        "activity" -> R.drawable.explore_vortex_card_activity
        "group" -> R.drawable.explore_vortex_card_group
        "content" -> R.drawable.explore_vortex_card_content
        else -> R.drawable.explore_vortex_card_content
    }

private fun String.toExploreTypeFromLabel(): String =
    when (this) {
        "人" -> "person"
        "活动" -> "activity"
        "圈子" -> "group"
        "内容" -> "content"
        else -> error("Unsupported explore label: $this")
    }

private fun String.toExploreCardIconRes(): Int =
    when (toExploreTypeFromLabel()) {
        "person" -> R.drawable.explore_vortex_icon_users
        "activity" -> R.drawable.explore_vortex_icon_event
        "group" -> R.drawable.explore_vortex_icon_book
        "content" -> R.drawable.explore_vortex_icon_music
        else -> R.drawable.explore_vortex_icon_users
    }
private fun String.toExploreLabel(strings: AppStrings): String =
    when (this) {
        "person" -> strings.exploreLabelPerson
        "activity" -> strings.exploreLabelActivity
        "group" -> strings.exploreLabelGroup
        "content" -> strings.exploreLabelContent
        else -> strings.exploreLabelRecommendation
    }
