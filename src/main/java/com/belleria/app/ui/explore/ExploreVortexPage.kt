/*
 * Builds the voice-driven Explore screen. ExploreVortexPage holds a small state machine that the
 * hold-to-talk button drives: Idle, then RecordingStart, RecordingActive and Matching, then back
 * to Idle. The current state picks the stage copy, the particle mode, the core glow, the ring
 * speed and whether the result deck accepts gestures. Result cards come from onFinishRecording or
 * loadDefaultRecommendCards and are kept across recreation by a list saver. They are turned into
 * copies of the four template cards and handed to the carousel deck. Layout numbers are written
 * for a 416-wide reference frame and multiplied by a width scale, while helpers compute spiral
 * absorb paths, stacked-deck offsets and per-frame particle physics drawn on canvases.
 */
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
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.belleria.core.common.integration.MapManager
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import kotlin.math.abs
import kotlin.math.roundToInt
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.Row
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.shadow

/**
 * Builds the display model for one stage card. Seed coordinates are written for a 360-wide frame
 * and multiplied by stageWidth / 360. Each index then adds width/140 and height/190 of the scene,
 * so later cards sit further right and lower. pullDirection points from that corner to the scene
 * center. A zero component is replaced by ±0.01, with the sign chosen by index parity, so neither
 * axis of the vector is exactly zero. Every pixel value is converted to dp with the current
 * density.
 */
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

    // Example: the default stage width 416 gives a ratio of about 1.156, so a seed x of -8 becomes
    // about -9.2 before the index step is added.
    val cardScale = stageWidth / 360f
    val seedX = card.x * cardScale
    val seedY = card.y * cardScale
    // Example: in a 1040-wide scene, index 2 adds 1040 / 140 × 2 ≈ 14.9 to the scaled seed x.
    // Index 0 adds nothing.
    val cornerX = sceneSize.width / 140f * index + seedX
    val cornerY = sceneSize.height / 190f * index + seedY
    // Vector from the card corner to the scene center, in pixels. It is stored unnormalized as
    // pullDirection.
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
        accent = card.tagStart,
        accentDeep = card.tagEnd,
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
                // A saved entry that is not a list is dropped. Missing or non-string fields read
                // as empty strings through stringAt, so a shorter saved list still restores. Tags
                // are split back on the joiner, trimmed, cleared of blanks and capped at three, so
                // an empty packed string restores as an empty tag list.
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

/**
 * Strong ease-out curve used for card absorption outside the result states. With control points
 * (0.23, 1) and (0.32, 1), progress rises quickly and then settles slowly near the end.
 */
private val ExploreCardAbsorbEasing = CubicBezierEasing(0.23f, 1f, 0.32f, 1f)


/**
 * Samples a polyline of keyframes spaced evenly in t over [0, 1], interpolating x and y
 * separately. t is clamped first. Example: with 6 keyframes, t = 0.5 gives scaled 2.5, so the
 * point is halfway between keyframes 2 and 3. An empty list returns the origin, and a single
 * keyframe is returned as it is.
 */
private fun lerpAlongSpiralKeyframes(
    keyframes: List<Pair<Float, Float>>,
    t: Float,
): Pair<Float, Float> {
    if (keyframes.isEmpty()) return 0f to 0f
    if (keyframes.size == 1) return keyframes[0]
    val tt = t.coerceIn(0f, 1f)
    val scaled = tt * (keyframes.size - 1)
    // The cap at size − 2 makes t = 1 land at the end of the last segment (i = size − 2, f = 1).
    // Without it, keyframes[i + 1] would fall past the end.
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
    // Six keyframes give lerpAlongSpiralKeyframes five equal segments of t.
    val n = 6
    // The distance is floored at 1, so the swirl radius below stays above zero even for a card
    // that already sits on the center.
    val dist = hypot(centerDx.toDouble(), centerDy.toDouble()).toFloat().coerceAtLeast(1f)
    // Later cards swirl further. Index 0 sweeps 2.2π radians by t = 1, and index 3 sweeps 2.86π.
    val turns = 2.2f + cardIndex * 0.22f
    return List(n) { step ->
        if (step == 0) {
            0f to 0f
        } else {
            // t runs 0.2, 0.4, 0.6, 0.8 and 1.0 for steps 1 to 5.
            val t = step / (n - 1).toFloat()
            // The wobble amplitude starts at 9 and falls linearly to 0 at t = 1. The phase depends
            // on the card index, so neighbouring cards do not wobble in step.
            val jitter = sin((cardIndex + 1) * 1.7f + 8f * t) * 9f * (1f - t)
            // The swirl radius is 28% of the start distance and shrinks to zero. At t = 1 both the
            // radius and the wobble vanish, so the last keyframe is exactly (centerDx, centerDy).
            val r = dist * (1f - t) * 0.28f
            val ang = PI.toFloat() * turns * t
            // Straight progress toward the center, plus the circular swirl term, plus the wobble.
            // The vertical wobble is scaled by −0.55, so the wobble runs diagonally rather than
            // purely sideways.
            val u = centerDx * t + cos(ang) * r + jitter
            val v = centerDy * t + sin(ang) * r - jitter * 0.55f
            u to v
        }
    }
}
/**
 * Four template cards, one per label. They supply position, rotation, width, the dark flag and tag
 * colors; result cards are built by copying one of them. Positions are in the 416-wide stage frame
 * that resultDeckLayout and SuggestionCard work in, with two cards near the left edge and two near
 * x = 250. List order matters, because the single-type path of toExploreCardStacks takes slots
 * from the front.
 */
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
        dark = true,
        tagStart = Color(0xFF796CFC),
        tagEnd = Color(0xFFB8AEF5),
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
        dark = true,
        tagStart = Color(0xFF5DD3C8),
        tagEnd = Color(0xFF9EE8DF),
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
        dark = false,
        tagStart = Color(0xFF8FBEFA),
        tagEnd = Color(0xFFBDDCFD),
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
        dark = false,
        tagStart = Color(0xFFFDA573),
        tagEnd = Color(0xFFFFC999),
    ),
)
/**
 * Pills shown by MatchingCandidateLayer while matching. The boolean is read as fromLeft and picks
 * the side a pill enters from. The list index sets the pill's row and its start delay.
 */
private val matchingCandidates = listOf(
    MatchingCandidateModel("城市徒步搭子", R.drawable.explore_vortex_icon_note, true),
    MatchingCandidateModel("Livehouse 同好", R.drawable.explore_vortex_icon_music, false),
    MatchingCandidateModel("周五夜跑局", R.drawable.explore_vortex_icon_event, true),
    MatchingCandidateModel("附近新人群", R.drawable.explore_vortex_icon_users, false),
)
/**
 * Reference stage width. Layout constants and card coordinates are written for it and multiplied
 * by the page's mockScale, which is at most 1.
 */
private const val ExploreStageWidth = 416f
/**
 * Card width used by rememberExploreCardUi.
 */
private const val ExploreUnifiedCardWidth = 130f
/**
 * Core box size and position in the reference frame. The page lays out the same box with the
 * literal values 250, 71 and 183.
 */
private const val ExploreCoreBoxSize = 250f
private const val ExploreCoreBoxX = 71f
private const val ExploreCoreBoxY = 183f
/**
 * Vortex center in the reference frame. SuggestionCard and drawParticles pull cards and particles
 * toward the same point through the literals 196 and 308.
 */
private const val ExploreStageCenterX = 196f
private const val ExploreStageCenterY = 308f

/**
 * Extra downward shift added to the ground glow, the ring, the waveform row and the mic button, so
 * the four move together.
 */
private val ExploreVoiceMicClusterExtraDown = 10.dp

/**
 * Resting bar heights in dp for one side of the waveform. WaveCluster reverses the list for the
 * other side, so the two sides mirror each other.
 */
private val waveBars = listOf(4, 8, 16, 28, 40, 24, 12, 6, 12, 24, 44, 28, 14, 6)

/**
 * The U+0001 control character, used to pack a card's tags into one saved string. A tag that
 * itself contains this character would come back as several tags.
 */
private const val ExploreCardTagsJoiner = "\u0001"

/**
 * Groups result cards by normalized type, keeping first-seen order, and turns each group into one
 * or more stacks of template copies. A single type whose label has no template yields no stacks at
 * all.
 */
private fun List<ExploreVortexResultCard>.toExploreCardStacks(): List<ExploreCardStack> {
    val grouped = linkedMapOf<String, MutableList<ExploreVortexResultCard>>()
    forEach { card ->
        grouped.getOrPut(card.type.normalizedExploreType()) { mutableListOf() } += card
    }

    // shown.size is the number of distinct normalized types among the results.
    val shown = grouped.filterValues { it.isNotEmpty() }
    if (shown.size == 1) {
        val (type, userCards) = shown.entries.first()
        val model = exploreCards.firstOrNull { it.label == type.toExploreLabel() }
            ?: return emptyList()
        // A slot never exists without a card, and there are never more slots than templates
        // (four).
        val slots = minOf(userCards.size, exploreCards.size)
        if (slots <= 0) return emptyList()
        // Cards are split as evenly as possible over the slots. Example: 10 person cards give 4
        // slots, base 2 and remainder 2, so the stacks hold 3, 3, 2 and 2 cards.
        val base = userCards.size / slots
        val remainder = userCards.size % slots
        var offset = 0
        // Each slot keeps the position and rotation of its layout template, while text, image and
        // colors come from the one matching-type template. Earlier slots take one extra card each
        // until the remainder is used up.
        return exploreCards.take(slots).mapIndexedNotNull { slot, layoutCard ->
            val count = base + if (slot < remainder) 1 else 0
            if (count <= 0) return@mapIndexedNotNull null
            // subList returns a view over userCards. minOf keeps the end index in range. offset
            // then advances past the slice for the next slot.
            val slice = userCards.subList(offset, minOf(offset + count, userCards.size))
            offset += count
            ExploreCardStack(
                stackId = "${type}_$slot",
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

    // With several types, one stack per known type is built in the fixed order person, activity,
    // content, group. Each stack keeps its own template's position. Unknown types are grouped but
    // never listed here, so they are dropped.
    return listOf("person", "activity", "content", "group").mapNotNull { type ->
        val model = exploreCards.firstOrNull { it.label == type.toExploreLabel() } ?: return@mapNotNull null
        val userCards = grouped[type].orEmpty()
        if (userCards.isEmpty()) return@mapNotNull null
        ExploreCardStack(
            stackId = type,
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
 * Reads a restored element as a String. A missing index or a value of another type yields an empty
 * string instead of failing.
 */
private fun List<Any?>.stringAt(index: Int): String = getOrNull(index) as? String ?: ""

/**
 * Maps type aliases to the four canonical keys, ignoring case. Any other value comes back
 * lowercased, so it still groups consistently but matches no template.
 */
private fun String.normalizedExploreType(): String =
    when (lowercase()) {
        "person", "user", "member" -> "person"
        "activity", "event" -> "activity"
        "group", "circle", "social_circle", "socialcircle" -> "group"
        "content", "sharing", "signal" -> "content"
        else -> lowercase()
    }

/**
 * Canonical type to the fixed label that the templates in exploreCards carry. Any other input gets
 * a fifth label that no template has.
 */
private fun String.toExploreLabel(): String =
    when (this) {
        "person" -> "人"
        "activity" -> "活动"
        "group" -> "圈子"
        "content" -> "内容"
        else -> "推荐"
    }

/**
 * Bundled image for each type. Unknown types reuse the content image.
 */
private fun String.toExploreImageRes(): Int =
    when (this) {
        "person" -> R.drawable.explore_vortex_card_user
        "activity" -> R.drawable.explore_vortex_card_activity
        "group" -> R.drawable.explore_vortex_card_group
        "content" -> R.drawable.explore_vortex_card_content
        else -> R.drawable.explore_vortex_card_content
    }

/**
 * Inverse of toExploreLabel for the four known labels. Any other string passes through unchanged,
 * so a value that is already a canonical type key also maps to itself.
 */
private fun String.toExploreTypeFromLabel(): String =
    when (this) {
        "人" -> "person"
        "活动" -> "activity"
        "圈子" -> "group"
        "内容" -> "content"
        else -> this
    }

/**
 * Icon for a card. Because of the pass-through above, it accepts either a label or a type key.
 * Unknown values get the users icon.
 */
private fun String.toExploreCardIconRes(): Int =
    when (toExploreTypeFromLabel()) {
        "person" -> R.drawable.explore_vortex_icon_users
        "activity" -> R.drawable.explore_vortex_icon_event
        "group" -> R.drawable.explore_vortex_icon_book
        "content" -> R.drawable.explore_vortex_icon_music
        else -> R.drawable.explore_vortex_icon_users
    }
/**
 * Localized label for a canonical type key, read from AppStrings. Any other input gets the
 * recommendation string.
 */
private fun String.toExploreLabel(strings: AppStrings): String =
    when (this) {
        "person" -> strings.exploreLabelPerson
        "activity" -> strings.exploreLabelActivity
        "group" -> strings.exploreLabelGroup
        "content" -> strings.exploreLabelContent
        else -> strings.exploreLabelRecommendation
    }

/**
 * Six-entry color palette. widths, rotations and exploreCardImageRes below also hold six entries
 * each.
 */
private val colors =
        listOf(
                Color(0xFFD98B6F),
                Color(0xFFE4A447),
                Color(0xFF7E9674),
                Color(0xFF9C8AC4),
                Color(0xFF5B8FA8),
                Color(0xFFC27BA0)
        )
/**
 * Six widths and six rotation angles in degrees. Unlike the surrounding values, these two are
 * public top-level properties.
 */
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
/**
 * Maps each result to a copy of its type's template with x, y and rotate reset to zero, so only
 * the template's width, dark flag and tag colors carry over. Unknown types keep the fallback label
 * and the content image. The fallback lookup uses first, which would throw if the templates lacked
 * that label; exploreCards has one.
 */
private fun List<ExploreVortexResultCard>.toExploreCarouselCards(): List<ExploreCardModel> {
    return map { card ->
        val type = card.type.normalizedExploreType()
        // Falls back to the generic "内容" card when no template matches the type's label
        val origin = exploreCards.firstOrNull { it.label == type.toExploreLabel() }
                ?: exploreCards.first { it.label == "内容" }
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

/**
 * Position of a card that sits depth levels deep in its stack. Cards whose center is at or right
 * of x = 196 fan leftward, and the rest fan rightward. Dark cards spread and shrink more per
 * level. The rotation keeps the card's own sign and changes by 0.55° per level, flipped by the fan
 * direction. Example: the left dark template (x −8, width 130, rotate −7) at depth 2 has center
 * 57, so the direction is 1. That gives x 0, y 49, rotate −8.1 and scale 0.968.
 */
private fun ExploreCardModel.resultDeckLayout(depth: Int): ResultDeckLayout {
    val direction = if (x + width / 2f >= 196f) -1f else 1f
    val xSpacing = if (dark) 4f else 3f
    val ySpacing = if (dark) 3.5f else 2.5f
    val scaleStep = if (dark) 0.016f else 0.012f
    val rotationDirection = if (rotate >= 0f) 1f else -1f
    val rotationStep = 0.55f * rotationDirection * direction
    return ResultDeckLayout(
            x = x + depth * xSpacing * direction,
            y = y + depth * ySpacing,
            rotate = rotate + depth * rotationStep,
            scale = 1f - depth * scaleStep
    )
}

/**
 * Card height is 1.52 times its width, which is 197.6 for width 130.
 */
private fun ExploreCardModel.totalCardHeight(stackDepth: Int): Float {
    return width * 1.52f
}

/**
 * The text area is a third of the height plus 4, about 69.9 for width 130.
 */
private fun ExploreCardModel.bodyHeight(stackDepth: Int): Float {
    return totalCardHeight(stackDepth) / 3f + 4f
}

/**
 * The image area takes the remaining height, about 127.7 for width 130.
 */
private fun ExploreCardModel.mediaHeight(stackDepth: Int): Float {
    return totalCardHeight(stackDepth) - bodyHeight(stackDepth)
}

/**
 * Media plus body, which adds back up to totalCardHeight. It sets the drawn card height and is
 * used to center a card on the vortex.
 */
internal fun ExploreCardModel.renderHeight(stackDepth: Int): Float {
    return mediaHeight(stackDepth) + bodyHeight(stackDepth)
}

/**
 * Second text line: the trimmed subtitle, or the trimmed metric when the subtitle is blank. It can
 * still be blank, and UnifiedExploreCardLowerBody then draws a space instead.
 */
private fun ExploreCardModel.unifiedSecondLine(): String {
    return subtitle.trim().ifBlank { metric.trim() }
}

/**
 * Turns the stack's cards that are not yet dismissed back into result cards by skipping the first
 * dismissedCount. Every card gets the stack's type rather than a type read from its label. A count
 * at or beyond the size gives an empty list.
 */
private fun ExploreCardStack.toRemainingResultCards(): List<ExploreVortexResultCard> {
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

/**
 * Root Explore screen.
 *
 * [canStartRecording] is checked when recording is about to start; returning `false` keeps the page idle.
 *
 * While the page is shown on the Explore tab and privacy consent has been given, the system location
 * permission dialog is requested if neither fine nor coarse location is granted.
 */
@Composable
fun ExploreVortexPage(
    modifier: Modifier = Modifier,
    canStartRecording: () -> Boolean = { true },
    onFinishRecording: suspend () -> Result<List<ExploreVortexResultCard>> = { Result.success(emptyList()) },
    /** True when the user is on the Explore bottom tab; used to pull default recommendations on focus. */
    exploreTabSelected: Boolean = true,
    loadDefaultRecommendCards: suspend () -> Result<List<ExploreVortexResultCard>> = { Result.success(emptyList()) },
    onPersonClick: (String) -> Unit = {},
    onActivityClick: (String) -> Unit = {},
    onContentClick: (String) -> Unit = {},
    onGroupClick: (userId: String, groupName: String) -> Unit = { _, _ -> },
    onInteractiveResultDeckChanged: (Boolean) -> Unit = {},
    showStageCopy: Boolean = true,
    onStageCopyChanged: (title: String, subtitle: String) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    // Result cards survive activity recreation through exploreResultCardListSaver. The other page
    // state below uses plain remember, so after recreation the page restarts in Idle.
    var resultCards by rememberSaveable(stateSaver = exploreResultCardListSaver) { mutableStateOf(emptyList<ExploreVortexResultCard>()) }
    // Drives the stage copy, particle mode, glow, ring speed, card gestures and mic panel. Within
    // this composable it is changed only by startExploreRecording, finishExploreRecording and the
    // jobs they launch.
    var exploreState by remember { mutableStateOf(ExploreState.Idle) }
    var selectedCarouselIndex by rememberSaveable { mutableIntStateOf(0) }
    // Simulated voice level in [0, 1]. The exploreState effect eases it every 16 ms. It feeds the
    // glow scale, ring speed, particle intensity, core wobble and waveform.
    var animatedVolume by remember { mutableFloatStateOf(0f) }
    // State seen by the previous run of the exploreState effect. It is null before the first run.
    var previousExploreState by remember { mutableStateOf<ExploreState?>(null) }
    var idleExploringPeopleSubtitle by remember { mutableStateOf(randomExploringPeopleSubtitle()) }
    /**
     * Set when loaded result cards should play the deck entry animation.
     */
    var pendingCarouselEntry by remember { mutableStateOf(resultCards.isNotEmpty()) }
    // At most one recording or matching flow runs at a time. Each start cancels the previous job,
    // and leaving composition cancels it too.
    var exploreFlowJob by remember { mutableStateOf<Job?>(null) }
    // Entry progress, where 1 means the deck is fully shown. Restored cards start at 0 so they do
    // not flash in before the entry animation runs.
    val carouselEntryAnim = remember { Animatable(if (resultCards.isEmpty()) 1f else 0f) }
    val coroutineScope = rememberCoroutineScope()
    // The permission result is ignored. The launch only asks the user.
    val exploreLocationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }
    // Runs again each time the tab becomes selected. It does nothing without map privacy consent,
    // or when either location permission is already granted.
    LaunchedEffect(exploreTabSelected) {
        if (!exploreTabSelected) return@LaunchedEffect
        if (!MapManager.hasPrivacyConsent()) return@LaunchedEffect
        val fineGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!fineGranted && !coarseGranted) {
            exploreLocationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
            )
        }
    }
    // When the page leaves composition, the flow is cancelled and the host is told the deck is no
    // longer interactive, so its last reported value is not left at true.
    DisposableEffect(Unit) {
        onDispose {
            exploreFlowJob?.cancel()
            exploreFlowJob = null
            onInteractiveResultDeckChanged(false)
        }
    }
    // The deck takes gestures only when cards exist and the page is idle or showing results, never
    // while recording or matching.
    val deckInteractive = resultCards.isNotEmpty() && (
        exploreState == ExploreState.ResultIdle ||
            exploreState == ExploreState.ResultGenerating ||
            exploreState == ExploreState.Idle
        )
    LaunchedEffect(deckInteractive) {
        onInteractiveResultDeckChanged(deckInteractive)
    }
    // Keeps the selected index in range whenever the list changes. An empty list also snaps entry
    // progress to 1, which ends the outward particle burst that depends on progress below 0.985.
    LaunchedEffect(resultCards) {
        if (resultCards.isEmpty()) {
            selectedCarouselIndex = 0
            carouselEntryAnim.snapTo(1f)
            return@LaunchedEffect
        }
        val size = resultCards.size
        if (selectedCarouselIndex !in 0 until size) {
            selectedCarouselIndex = 0
        }
    }
    // Plays the 760 ms deck entry, and only in Idle or ResultGenerating. A change of any key
    // restarts it from 0. The pending flag is cleared only after the animation completes, so a run
    // that gets cancelled replays on the next run.
    LaunchedEffect(resultCards, exploreState, pendingCarouselEntry) {
        if (!pendingCarouselEntry || resultCards.isEmpty()) return@LaunchedEffect
        if (exploreState != ExploreState.Idle && exploreState != ExploreState.ResultGenerating) return@LaunchedEffect
        carouselEntryAnim.snapTo(0f)
        carouselEntryAnim.animateTo(
            1f,
            tween(760, easing = FastOutSlowInEasing)
        )
        pendingCarouselEntry = false
    }
    // Loads default recommendations when the tab gains focus. The state and card checks run after
    // the suspend call returns, so cards that arrive while recording, or after results already
    // exist, are discarded instead of replacing them.
    LaunchedEffect(exploreTabSelected) {
        if (!exploreTabSelected) return@LaunchedEffect
        val cards = loadDefaultRecommendCards().getOrNull().orEmpty()
        if (cards.isEmpty()) return@LaunchedEffect
        if (exploreState != ExploreState.Idle) return@LaunchedEffect
        if (resultCards.isNotEmpty()) return@LaunchedEffect
        resultCards = cards
        selectedCarouselIndex = 0
        pendingCarouselEntry = true
    }
    // Runs on every state change and records the state for the next run, so returning to Idle from
    // any other state draws a new idle subtitle.
    LaunchedEffect(exploreState) {
        val prev = previousExploreState
        previousExploreState = exploreState

        if (exploreState == ExploreState.Idle && prev != null && prev != ExploreState.Idle) {
            idleExploringPeopleSubtitle = randomExploringPeopleSubtitle()
        }

        // While recording, a fake speech level is generated. A slow sine between 0.18 and 0.74,
        // plus up to 0.42 of random noise, is capped at 1, and the volume eases 20% toward it
        // every 16 ms. The loop ends only when the state changes, which cancels this effect.
        if (exploreState == ExploreState.RecordingActive) {
            var tick = 0f
            while (isActive) {
                tick += 1f
                val simSpeech = min(
                    1f,
                    0.18f + ((sin(tick * 0.16f) + 1f) * 0.28f) + Random.nextFloat() * 0.42f
                )
                animatedVolume = lerp(animatedVolume, simSpeech, 0.2f)
                delay(16L)
            }
            return@LaunchedEffect
        }

        // In any other state the level decays 35% per 16 ms step. From 1 it takes 11 steps to drop
        // below 0.01, and it is then set to exactly 0.
        while (isActive && animatedVolume > 0.01f) {
            animatedVolume = lerp(animatedVolume, 0f, 0.35f)
            delay(16L)
        }
        animatedVolume = 0f
    }
    val stageCopy = exploreState.toStageCopy(idleExploringPeopleSubtitle)
    // Reports the copy to the host only when the title or subtitle text changes, not on every
    // recomposition.
    LaunchedEffect(stageCopy.title, stageCopy.subtitle) {
        onStageCopyChanged(stageCopy.title, stageCopy.subtitle)
    }
    // Reading Animatable.value here recomposes the page on every frame while the entry animation
    // runs.
    val deckEmitProgressValue = carouselEntryAnim.value
    // Template copies are rebuilt only when the result list changes.
    val exploreCarouselCards = remember(resultCards) { resultCards.toExploreCarouselCards() }
    // Idle + result cards on screen: stay on the outward field while the deck entry animation is still running.
    val particleBurstMode =
        if (exploreState == ExploreState.Idle && resultCards.isNotEmpty() && deckEmitProgressValue < 0.985f) {
            ParticleMode.Outward
        } else {
            // Otherwise recording, paused and matching pull particles inward, result generation
            // pushes them out, and the idle states drift.
            exploreState.particleMode()
        }
    val isRecording = exploreState == ExploreState.RecordingStart || exploreState == ExploreState.RecordingActive
    // Seconds since the first frame after entering composition, updated every frame. It is the
    // time base for all idle drift and bobbing.
    var motionTime by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        val startNanos = withFrameNanos { it }
        while (isActive) {
            val frameNanos = withFrameNanos { it }
            motionTime = (frameNanos - startNanos) / 1E9f
        }
    }
    // Core scale: between 1 and 1.2 with the voice level while recording, a quick 80 ms pop to
    // 1.15 at recording start, a slight shrink to 0.96 when paused, and 1 otherwise.
    val glowScale by animateFloatAsState(
        targetValue = when (exploreState) {
            ExploreState.RecordingActive -> 1f + animatedVolume * 0.20f
            ExploreState.RecordingStart -> 1.15f
            ExploreState.ProcessingPause -> 0.96f
            else -> 1f
        },
        animationSpec = tween(if (exploreState == ExploreState.RecordingStart) 80 else 220),
        label = "explore_glow_scale",
    )
    val transition = rememberInfiniteTransition(label = "explore_vortex_loop")
    // Slow idle phase driven by elapsed frame time.
    val idleDrift = motionTime * 1.4959966f
    // A full ring turn takes 12 s at rest, 7.5 s while matching and 4.5 s while generating. While
    // recording it drops from 6 s toward a 3 s floor as the level rises; for example, level 0.5
    // gives 4500 ms.
    val ringRotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = when (exploreState) {
                    ExploreState.RecordingActive -> max(3000, (6000 - animatedVolume * 3000).toInt())
                    ExploreState.Matching -> 7500
                    ExploreState.ResultGenerating -> 4500
                    else -> 12000
                },
                easing = LinearEasing,
            ),
        ),
        label = "explore_ring_rotation",
    )

    // Returns false and changes nothing when canStartRecording refuses. Otherwise it cancels any
    // running flow, including a match still waiting for results, resets the level and enters
    // RecordingStart. After 120 ms it moves to RecordingActive, unless cancelled first.
    fun startExploreRecording(): Boolean {
        val allowed = canStartRecording()
        if (!allowed) return false
        exploreFlowJob?.cancel()
        animatedVolume = 0f
        exploreState = ExploreState.RecordingStart
        exploreFlowJob = coroutineScope.launch {
            delay(120L)
            if (!isActive) return@launch
            exploreState = ExploreState.RecordingActive
        }
        return true
    }

    // Ignored unless recording, so releasing the button after a refused start does nothing. It
    // enters Matching and awaits onFinishRecording. Only a non-empty result replaces the cards; a
    // failure or an empty list keeps the previous deck. The flow then returns to Idle, unless the
    // job is cancelled first.
    fun finishExploreRecording() {
        if (exploreState != ExploreState.RecordingStart && exploreState != ExploreState.RecordingActive) return
        exploreFlowJob?.cancel()
        exploreFlowJob = null
        exploreState = ExploreState.Matching
        exploreFlowJob = coroutineScope.launch {
            val mapped = onFinishRecording().getOrNull().orEmpty()
            if (!isActive) return@launch
            if (mapped.isNotEmpty()) {
                resultCards = mapped
                selectedCarouselIndex = 0
                pendingCarouselEntry = true
            }
            exploreState = ExploreState.Idle
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFFAFAFC)),
    ) {
        // The stage is capped at 416 dp. Narrower screens get a scale below 1, while wider ones
        // stay at 1 and are centered by the column. Example: a 360 dp width gives mockScale ≈
        // 0.865 and a stage about 597 dp tall.
        val frameWidth = if (maxWidth < 416.dp) maxWidth else 416.dp
        val mockScale = min(maxWidth / 416.dp, 1f)
        val constructorSize = 690.dp * mockScale
        // Converts a layout value of the 416 dp reference frame to the current width.
        val scaled: (Float) -> Dp = remember(mockScale) { { value -> (value * mockScale).dp } }
        // Burst strength during the deck entry: 0.94 at progress 0, falling linearly as the deck
        // appears; progress 0.5 gives 0.47. The particle layer uses the larger of this and the
        // voice level.
        val particleIntensity = if (
            exploreState == ExploreState.Idle &&
            resultCards.isNotEmpty() &&
            deckEmitProgressValue < 0.99f
        ) {
            (1f - deckEmitProgressValue) * 0.94f
        } else {
            0f
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(Modifier.height(if (showStageCopy) 8.dp else 2.dp))
            if (showStageCopy) {
                Text(
                    text = stageCopy.title,
                    color = Color(0xFF0F172A),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Black,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stageCopy.subtitle,
                    color = Color(0xFF64748B),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Box(
                modifier = Modifier
                    .width(frameWidth)
                    .height(constructorSize),
            ) {
                // Children draw in order: particles, orbit lines, icons, core, prompts, deck, and
                // the matching pills on top.
                ExploreParticleLayer(
                    mode = particleBurstMode,
                    intensity = max(animatedVolume, particleIntensity),
                    modifier = Modifier.fillMaxSize(),
                )
                // The orbit canvas is wider and taller than the stage and starts 112 reference
                // units left of it, so the curves run past both side edges.
                VortexOrbitLayer(
                    Modifier
                        .offset(scaled(-112f), scaled(-8f))
                        .width(scaled(620f))
                        .height(scaled(610f)),
                )
                FloatingOrbitIconLayer(
                    drift = idleDrift,
                    progress = mockScale,
                    modifier = Modifier.fillMaxSize(),
                )
                // The glow scale is applied in the graphics layer, so the core grows around its
                // center without moving the layout.
                Box(
                    modifier = Modifier
                        .offset(scaled(71f), scaled(183f))
                        .size(scaled(250f))
                        .graphicsLayer {
                            scaleX = glowScale
                            scaleY = glowScale
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush = Brush.radialGradient(
                                    colors = listOf(
                                        NcColors.socialPrimary600.copy(alpha = 0.09f),
                                        NcColors.socialPrimary600.copy(alpha = 0.04f),
                                        Color.Transparent,
                                    ),
                                ),
                                shape = CircleShape,
                            ),
                    )
                    CoreCube(
                        state = exploreState,
                        wobble = animatedVolume,
                        spin = ringRotation,
                        phase = idleDrift,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                // Each prompt gets a different phase offset, so the prompts bob out of step with
                // each other.
                FloatingPrompt("“我想玩狼人杀”", scaled(48f), scaled(545f), -7f, Color(0x8A7C3AED), idleDrift)
                FloatingPrompt("“找个羽毛球搭子”", scaled(174f), scaled(540f), 3f, Color(0x8559C3B3), idleDrift + 1.7f)
                FloatingPrompt("“推荐点高质量的内容”", scaled(28f), scaled(570f), -8f, Color(0x888FBEFA), idleDrift + 2.2f)
                FloatingPrompt("“想找个摄影圈子”", scaled(250f), scaled(582f), 8f, Color(0x88FB923C), idleDrift + 3.1f)
                // onCardConfirmed routes by the type recovered from the card's label. A blank id,
                // or a label outside the four known ones, does nothing.
                ExploreCarouselDeck(
                    cards = exploreCarouselCards,
                    selectedIndex = selectedCarouselIndex,
                    onSelectedIndexChange = { selectedCarouselIndex = it },
                    gesturesEnabled = deckInteractive,
                    stageScale = mockScale,
                    entryProgress = deckEmitProgressValue,
                    onCardConfirmed = { card ->
                        when (card.label.toExploreTypeFromLabel()) {
                            "activity" -> if (card.id.isNotBlank()) onActivityClick(card.id)
                            "person" -> if (card.id.isNotBlank()) onPersonClick(card.id)
                            "group" -> if (card.id.isNotBlank()) onGroupClick(card.id, card.title)
                            "content" -> if (card.id.isNotBlank()) onContentClick(card.id)
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
                MatchingCandidateLayer(
                    visible = exploreState == ExploreState.Matching,
                    scale = mockScale,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        // The panel overlays the bottom of the outer box rather than sitting in the column. A
        // release reaches finishExploreRecording, which ignores it when recording never started.
        VoicePromptPanel(
            listening = isRecording,
            pressed = exploreState == ExploreState.RecordingStart,
            enabled = exploreState == ExploreState.RecordingActive,
            level = animatedVolume,
            phase = idleDrift,
            onStart = { startExploreRecording() },
            onEnd = ::finishExploreRecording,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 0.dp),
        )
    }
}

// This excerpt shows part of the explore vortex page file: the particle drawing
// routine and the two composables that draw the orbit rings and floating icons.
// Members used here that are declared in other parts:
//   private fun particlePhase(state: MutableIntState): Int
//   private fun particleLayerWidth(state: MutableFloatState): Float
//   private fun particleLayerHeight(state: MutableFloatState): Float
//   private fun setParticleLayerWidth(state: MutableFloatState, value: Float)
//   private fun setParticleLayerHeight(state: MutableFloatState, value: Float)
//   private fun FloatingOrbitIcon(icon: Int, baseX: Float, baseY: Float, iconSize: Float, scaleX: Float, phase: Float, scaleY: Float)
//   private fun createParticle(width: Float, height: Float, index: Int): ExploreParticle
//   private fun randomStageEdgePoint(width: Float, height: Float): Offset
private fun DrawScope.drawParticles(
    particles: MutableList<ExploreParticle>,
    widthState: MutableFloatState,
    heightState: MutableFloatState,
    mode: ParticleMode,
    speed: Float,
    phaseState: MutableIntState
) {
    val width = size.width
    val height = size.height
    // Rebuild the particle set whenever the canvas size changes
    if (particles.isEmpty() || width != particleLayerWidth(widthState) || height != particleLayerHeight(heightState)) {
        setParticleLayerWidth(widthState, width)
        setParticleLayerHeight(heightState, height)
        particles.clear()
        // Positions are random, so a size change reseeds the whole field with 128 new particles.
        repeat(128) { index -> particles.add(createParticle(width, height, index)) }
    }
    // Vortex center from the 416-wide reference frame. Both coordinates are scaled by the canvas
    // width ratio only.
    val vortexScale = width / 416f
    val centerX = 196f * vortexScale
    val centerY = 308f * vortexScale
    // Three fixed attraction points, given as fractions of the canvas, for Cluster mode. Particle
    // cluster values 0 to 2 index into them.
    val clusterAnchors = listOf(
        Offset(width * 0.32f, height * 0.42f),
        Offset(width * 0.55f, height * 0.34f),
        Offset(width * 0.66f, height * 0.55f)
    )
    particles.forEach { particle ->
        when (mode) {
            // Radial push away from the center that grows with speed, from 0.055 at speed 0 to
            // 0.095 at speed 1 per frame, with 3% damping per frame.
            ParticleMode.Outward -> {
                val dx = particle.x - centerX
                val dy = particle.y - centerY
                val distance = hypot(dx, dy).coerceAtLeast(1f)
                val push = (0.055f + 0.04f * speed)
                particle.vx += dx / distance * push
                particle.vy += dy / distance * push
                particle.vx *= 0.97f
                particle.vy *= 0.97f
            }
            // Spring toward the particle's own anchor with a small gain and 6% damping, so
            // particles settle in three loose groups.
            ParticleMode.Cluster -> {
                val anchor = clusterAnchors[particle.cluster % clusterAnchors.size]
                val pull = 0.0028f
                particle.vx += (anchor.x - particle.x) * pull
                particle.vy += (anchor.y - particle.y) * pull
                particle.vx *= 0.94f
                particle.vy *= 0.94f
            }
            // Strong radial pull of 0.62 to 0.90 per frame, depending on speed, plus a tangential
            // swirl. The swirl grows to 0.014 near the center and is zero at 520 px or farther
            // out.
            ParticleMode.Inward -> {
                val dx = centerX - particle.x
                val dy = centerY - particle.y
                val distance = hypot(dx, dy).coerceAtLeast(1f)
                val inward = 0.62f + 0.28f * speed
                val spiral = (1f - (distance / 520f).coerceIn(0f, 1f)) * 0.014f
                val tangentX = -dy / distance
                val tangentY = dx / distance
                particle.vx += dx / distance * inward + tangentX * spiral
                particle.vy += dy / distance * inward + tangentY * spiral
                particle.vx *= 0.996f
                particle.vy *= 0.996f
                // Within 48 px, 92% of any outward radial velocity is removed, so a particle that
                // overshoots the center does not fly out the other side.
                if (distance < 48f) {
                    val radialX = particle.x - centerX
                    val radialY = particle.y - centerY
                    val radialSpeed = (particle.vx * radialX + particle.vy * radialY) / distance
                    if (radialSpeed > 0f) {
                        particle.vx -= radialX / distance * radialSpeed * 0.92f
                        particle.vy -= radialY / distance * radialSpeed * 0.92f
                    }
                }
                // Within 14 px a particle counts as absorbed and respawns at rest near a random
                // stage edge.
                if (distance < 14f) {
                    val respawn = randomStageEdgePoint(width, height)
                    particle.x = respawn.x
                    particle.y = respawn.y
                    particle.vx = 0f
                    particle.vy = 0f
                }
            }
            // Paused mode only damps motion, by 12% per frame, so particles coast to a stop.
            ParticleMode.Paused -> {
                particle.vx *= 0.88f
                particle.vy *= 0.88f
            }
            // Gentle sine nudges driven by the frame counter, offset by cluster so the groups
            // drift differently, with light damping.
            ParticleMode.Idle -> {
                particle.vx += sin(particlePhase(phaseState) * 0.012f + particle.cluster) * 0.006f
                particle.vy += cos(particlePhase(phaseState) * 0.01f + particle.cluster) * 0.005f
                particle.vx *= 0.986f
                particle.vy *= 0.986f
            }
        }
        // Positions wrap with an 18 px margin, so a particle leaving one side reappears on the
        // opposite side.
        particle.x += particle.vx
        particle.y += particle.vy
        if (particle.x < -18f) particle.x = width + 18f
        if (particle.x > width + 18f) particle.x = -18f
        if (particle.y < -18f) particle.y = height + 18f
        if (particle.y > height + 18f) particle.y = -18f
        // Alpha pulses between 0.58 and 0.98 of the particle's own alpha, phase-shifted by
        // cluster.
        val pulse = 0.78f + 0.2f * sin(particlePhase(phaseState) * 0.035f + particle.cluster)
        drawCircle(
            color = particle.color.copy(alpha = particle.alpha * pulse),
            radius = particle.size,
            center = Offset(particle.x, particle.y)
        )
        // Large particles also get a faint halo 3.4 times their radius.
        if (particle.size > 3.8f) {
            drawCircle(
                color = particle.color.copy(alpha = particle.alpha * pulse * 0.16f),
                radius = particle.size * 3.4f,
                center = Offset(particle.x, particle.y)
            )
        }
    }
}

/**
 * Draws three dashed orbit curves and three dots from coordinates written for a 620 × 610 box. sx
 * and sy stretch them to the real size independently, while dash lengths and stroke widths follow
 * sx only. The outer and middle curves start and end at negative x, so they read as loops running
 * off the left side.
 */
@Composable
private fun VortexOrbitLayer(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val sx = size.width / 620f
        val sy = size.height / 610f
        val outerStroke = Stroke(
            width = 1.15f * sx,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f * sx, 12f * sx), 0f)
        )
        val middleStroke = Stroke(
            width = 1.05f * sx,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f * sx, 15f * sx), 0f)
        )
        val innerStroke = Stroke(
            width = 1.0f * sx,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f * sx, 16f * sx), 0f)
        )
        val outer = Path().apply {
            moveTo(-76f * sx, 292f * sy)
            cubicTo(48f * sx, 132f * sy, 274f * sx, 34f * sy, 500f * sx, 118f * sy)
            cubicTo(688f * sx, 188f * sy, 638f * sx, 350f * sy, 476f * sx, 430f * sy)
            cubicTo(316f * sx, 510f * sy, 92f * sx, 486f * sy, -82f * sx, 396f * sy)
        }
        val middle = Path().apply {
            moveTo(-92f * sx, 354f * sy)
            cubicTo(82f * sx, 214f * sy, 284f * sx, 126f * sy, 510f * sx, 198f * sy)
            cubicTo(688f * sx, 254f * sy, 652f * sx, 420f * sy, 470f * sx, 506f * sy)
            cubicTo(300f * sx, 586f * sy, 70f * sx, 514f * sy, -104f * sx, 448f * sy)
        }
        // The inner curve is a single open arc across the layer.
        val inner = Path().apply {
            moveTo(18f * sx, 126f * sy)
            cubicTo(132f * sx, 250f * sy, 322f * sx, 338f * sy, 616f * sx, 284f * sy)
        }
        drawPath(outer, Color(0x6138BDF8), style = outerStroke)
        drawPath(middle, Color(0x3DF59E0B), style = middleStroke)
        drawPath(inner, Color(0x38818CF8), style = innerStroke)
        drawCircle(Color(0x612DD4BF), 1.3f * sx, Offset(154f * sx, 226f * sy))
        drawCircle(Color(0x61F59E0B), 1.4f * sx, Offset(526f * sx, 218f * sy))
        drawCircle(Color(0x5738BDF8), 1.2f * sx, Offset(468f * sx, 444f * sy))
    }
}

/**
 * Four icons at fixed reference positions. All share the same drift with different phase offsets
 * and are multiplied by the stage scale, which arrives as progress.
 */
@Composable
private fun FloatingOrbitIconLayer(drift: Float, progress: Float, modifier: Modifier = Modifier) {
    Box(modifier) {
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_content, 214f, 74f, 22f, phase = drift, phaseOffset = 0.2f, scale = progress)
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_user, 230f, 150f, 28f, phase = drift, phaseOffset = 1.3f, scale = progress)
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_activity, 340f, 268f, 24f, phase = drift, phaseOffset = 2.2f, scale = progress)
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_group, 204f, 414f, 30f, phase = drift, phaseOffset = 3.1f, scale = progress)
    }
}

/**
 * Places one bobbing icon: base position plus a sine and cosine drift of up to 7 and 6 units, all
 * multiplied by scale and used as dp. The white circle is 6 units wider than the icon, leaving a
 * 3-unit rim on each side.
 */
@Composable
private fun FloatingOrbitIcon(
    iconRes: Int,
    baseX: Float,
    baseY: Float,
    size: Float,
    phase: Float,
    phaseOffset: Float,
    scale: Float,
) {
    // X and Y move at different rates (1 and 0.8), so the icon traces a slowly shifting loop
    // rather than a fixed circle.
    val driftX = sin(phase + phaseOffset) * 7f
    val driftY = cos(phase * 0.8f + phaseOffset) * 6f
    Box(
        modifier = Modifier
            .offset(
                x = ((baseX + driftX) * scale).dp,
                y = ((baseY + driftY) * scale).dp,
            )
            .size(((size + 6f) * scale).dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.82f)),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size((size * scale).dp),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Core of the stage: a canvas of rings and particles, an outline circle rotated by spin, and a
 * bobbing cube image. drawCoreCube takes its flags by position, so its isSelected receives
 * recording, isHovered receives paused, isPressed receives matching, and particleSpeed receives
 * coreScale.
 */
@Composable
private fun CoreCube(
    state: ExploreState,
    wobble: Float,
    spin: Float,
    phase: Float,
    modifier: Modifier = Modifier,
) {
    val isRecording = state == ExploreState.RecordingStart || state == ExploreState.RecordingActive
    val isPaused = state == ExploreState.ProcessingPause
    val isMatching = state == ExploreState.Matching

    // Particle orbit speed: 2.5 while recording, 1.5 while matching, 1 otherwise.
    val coreScale = if (isRecording) 2.5f else if (isMatching) 1.5f else 1f

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Background canvas, driven by the state flags and animation values
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawCoreCube(phase, isRecording, wobble, isPaused, coreScale, isMatching)
        }

        Box(
            modifier = Modifier
                .size(248.dp)
                .rotate(spin)
                .border(1.6.dp, Color(0xB2CFFAFE), CircleShape),
        )

        // The cube bobs up to 5 dp and rocks up to 1.5° on the same phase.
        Box(
            modifier = Modifier
                .offset(
                    x = 0.dp,
                    y = (-5f * sin(phase)).dp,
                )
                .rotate(1.5f * sin(phase))
                .size(104.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(Color(0x242DD4BF), Color.Transparent),
                        ),
                        shape = CircleShape,
                    ),
            )
            Image(
                painter = painterResource(R.drawable.explore_vortex_cube_core),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

// Draws the core cube of the explore vortex: a soft halo, dashed orbit rings,
// a cloud of small orbiting particles, larger drifting particles and a central glow.
private fun DrawScope.drawCoreCube(
    time: Float,
    isSelected: Boolean,
    motionProgress: Float,
    isHovered: Boolean,
    particleSpeed: Float,
    isPressed: Boolean,
) {
    val center = Offset(size.width / 2f, size.height / 2f)
    // radius is the full shorter side, so the factors below are fractions of the box; the halo's
    // 0.44 reaches 44% of that side from the center.
    val radius = size.minDimension
    // The dash phase moves 44 px per time unit, wrapped into [0, 18), which is one dash-plus-gap
    // period. The second modulo keeps it non-negative for negative time.
    val ringPathEffect = PathEffect.dashPathEffect(
        floatArrayOf(10f, 8f),
        phase = (44f * time % 18f + 18f) % 18f
    )

    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                Color(0x2E2DD4BF),
                Color(0x0C2DD4BF),
                Color.Transparent,
            ),
            center = center,
            radius = radius * 0.44f,
        ),
        radius = radius * 0.44f,
        center = center,
    )

    // Six elliptical rings read through radius, scaleX, scaleY, color and strokeWidth. Even
    // indices breathe with time and odd ones against it.
    listOf(
        CoreOrbitSpec(0.21f, 1.24f, 0.74f, Color(0xB038BDF8), 2.35f),
        CoreOrbitSpec(0.29f, 1.08f, 0.92f, Color(0xA245D6C7), 2.5f),
        CoreOrbitSpec(0.37f, 1.33f, 0.72f, Color(0x8AA78BFA), 2.1f),
        CoreOrbitSpec(0.46f, 1.16f, 0.87f, Color(0x7AF59E0B), 1.95f),
        CoreOrbitSpec(0.56f, 1.41f, 0.69f, Color(0x7238BDF8), 1.8f),
        CoreOrbitSpec(0.63f, 1.1f, 0.95f, Color(0x6645D6C7), 1.55f),
    ).forEachIndexed { index, spec ->
        val direction = if (index % 2 == 0) 1f else -1f
        val orbitWave = direction * time + index
        // While recording, the ring breathing is 1.58 times larger and all rings share an extra
        // jitter of up to 0.022.
        val wobble = if (isSelected) 1.58f else 1f
        // Additional jitter for ring instability while selected
        val jitter = if (isSelected) {
            sin(4.5f * time + 0.31f * index) * 0.022f
        } else {
            0f
        }
        // Example: ring 0 at rest has scaleX 1.24 ± 0.03 and scaleY 0.74 ± 0.025.
        val scaleX = spec.scaleX + sin(orbitWave) * (0.03f + index * 0.002f) * wobble + jitter
        val scaleY = spec.scaleY + cos(orbitWave) * (index * 0.002f + 0.025f) * wobble + jitter * 0.88f
        drawOval(
            color = spec.color,
            topLeft = Offset(
                x = center.x - spec.radius * radius * scaleX,
                y = center.y - spec.radius * radius * scaleY,
            ),
            size = Size(spec.radius * radius * 2f * scaleX, spec.radius * radius * 2f * scaleY),
            style = Stroke(
                width = spec.strokeWidth,
                pathEffect = ringPathEffect,
            ),
        )
    }

    // Fifty small particles whose depth (index·37 mod 100) and radius (index·13 mod 25) come from
    // the index, so the layout is the same every frame. Example: index 3 has depth 0.11 and a base
    // radius fraction of 0.33.
    repeat(50) { index ->
        val depth = index * 37 % 100 / 100f
        val particlePhase = time * particleSpeed + 0.61f * index
        // While recording, orbits shrink to 86–98% as motionProgress rises. Paused or matching
        // holds them at 93%.
        val particleRadius = (index * 13 % 25 / 100f + 0.19f) * radius *
            (if (isSelected) motionProgress * 0.12f + 0.86f else if (isHovered || isPressed) 0.93f else 1f)
        val orbitRadius = particleRadius + sin(1.8f * time + index) * radius * 0.018f
        drawCircle(
            color = Color(0xFF2FD6C7).copy(alpha = 0.28f * depth + 0.14f),
            radius = depth * 1.4f + 0.45f,
            center = Offset(
                x = center.x + cos(particlePhase) * orbitRadius,
                y = center.y + sin(particlePhase) * orbitRadius * (0.12f * depth + 0.9f),
            ),
        )
    }

    // Twelve larger dots placed by index arithmetic within about ±0.53 of radius horizontally and
    // ±0.4 vertically, each drifting slowly on its own sine and cosine.
    repeat(12) { index ->
        val offsetX = (index * 83 % 230 - 115) / 100f * radius * 0.46f
        val offsetY = (index * 59 % 190 - 95) / 100f * radius * 0.42f
        val px = center.x + offsetX +
            sin((0.015f * index + 0.18f) * time + 2.1f * index) * radius * 0.06f
        val py = center.y + offsetY +
            cos((0.012f * index + 0.23f) * time + index * 1.9f) * radius * 0.055f
        // Recording, paused or matching pull the dots 72% to 96% of the way to the center and
        // shrink them by up to about 36%.
        val convergenceFactor = if (isSelected || isHovered || isPressed) {
            (0.24f * motionProgress + 0.72f).coerceIn(0f, 0.96f)
        } else {
            0f
        }
        val convergedPx = lerp(px, center.x, convergenceFactor)
        val convergedPy = lerp(py, center.y, convergenceFactor)
        val particleColor = when (index % 4) {
            0 -> Color(0xFF2DD4BF)
            1 -> Color(0xFF93C5FD)
            2 -> Color(0xFFFBBF24)
            else -> Color(0xFFA78BFA)
        }
        // Base radius is 4.8, 6.15, 7.5 or 8.85, by index mod 4, before convergence shrinks it.
        val particleRadius = (index % 4 * 1.35f + 4.8f) * (1f - convergenceFactor * 0.38f)

        drawCircle(
            color = particleColor.copy(alpha = 0.42f),
            radius = particleRadius,
            center = Offset(
                x = convergedPx,
                y = convergedPy,
            ),
        )
        drawCircle(
            color = particleColor.copy(alpha = 0.12f),
            radius = particleRadius * 3.3f,
            center = Offset(
                x = convergedPx,
                y = convergedPy,
            ),
        )
    }

    // The center glow grows to 1.2–1.34 while recording and shrinks to 0.9 while paused. Matching
    // keeps it at 1.
    val glowScale = when {
        isSelected -> 1.2f + motionProgress * 0.14f
        isHovered -> 0.9f
        else -> 1f
    }
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(Color(0x4D2DD4BF), Color.Transparent),
            center = center,
            radius = radius * 0.125f * glowScale,
        ),
        radius = radius * 0.125f * glowScale,
        center = center,
    )
}

/*
 * Lays out one card of the result deck, animates its dismissal and absorption
 * into the vortex, and wires the swipe gesture.
 */
@Composable
private fun SuggestionCard(
    model: ExploreCardModel,
    index: Int,
    depth: Int,
    isInteractive: Boolean,
    swipeIndex: Int?,
    exploreState: ExploreState,
    time: Float,
    scale: Float,
    pick: Float = 1f,
    onSwiped: (Int) -> Unit,
    onCardClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // Drag offsets reset when the card's id or title changes, so a reused slot starts centered.
    var dragXPx by remember(model.id, model.title) { mutableFloatStateOf(0f) }
    var dragYPx by remember(model.id, model.title) { mutableFloatStateOf(0f) }
    // Goes from 0 to 1 over 200 ms once the card has a swipe direction. It drives the fly-out, the
    // slight growth and the fade.
    val dismissProgress by animateFloatAsState(
        targetValue = if (swipeIndex == null) 0f else 1f,
        animationSpec = tween(200, easing = CubicBezierEasing(0f, 0f, 0.2f, 1f)),
        label = "explore_card_dismiss_${model.label}"
    )
    // Target 1 while recording, matching or paused, pulling the card along its spiral into the
    // vortex. ResultGenerating and ResultIdle use 620 ms FastOutSlowIn with a delay of 110 ms per
    // index plus 120. Every other state uses 1050 ms with the absorb easing and a delay of 120 ms
    // per index plus (index mod 3)·35; index 2 waits 310 ms.
    val absorb by animateFloatAsState(
        targetValue = when (exploreState) {
            ExploreState.RecordingActive,
            ExploreState.Matching,
            ExploreState.ProcessingPause -> 1f
            else -> 0f
        },
        animationSpec = tween(
            durationMillis = when (exploreState) {
                ExploreState.ResultGenerating, ExploreState.ResultIdle -> 620
                else -> 1050
            },
            delayMillis = when (exploreState) {
                ExploreState.ResultGenerating, ExploreState.ResultIdle -> index * 110 + 120
                else -> index * 120 + (index % 3) * 35
            },
            easing = when (exploreState) {
                ExploreState.ResultGenerating, ExploreState.ResultIdle -> FastOutSlowInEasing
                else -> ExploreCardAbsorbEasing
            }
        ),
        label = "explore_card_${model.label}"
    )
    val slot = model.resultDeckLayout(depth)
    val renderedCardHeight = model.renderHeight(depth)
    // Offset from the slot to where the card would be centered on the vortex center (196, 308).
    // Example: the left dark template at depth 0 (width 130, height 197.6) gives centerDx 139 and
    // centerDy 167.2.
    val centerDx = (196f - model.width / 2f) - slot.x
    val centerDy = (308f - renderedCardHeight / 2f) - slot.y
    // Keyframes are cached per geometry and card, so they are not rebuilt every frame.
    val spiralProfile = remember(centerDx, centerDy, model.id, index, depth) {
        exploreSpiralAbsorbKeyframes(centerDx, centerDy, index)
    }
    val (absorbTx, absorbTy) = lerpAlongSpiralKeyframes(spiralProfile, absorb)
    // A pick below 1 parks the card partway along the same spiral. Pick 0.8 samples t = 0.2, which
    // is exactly the first keyframe after the start.
    val dismissProfile = remember(centerDx, centerDy, model.id, index, depth, pick) {
        lerpAlongSpiralKeyframes(exploreSpiralAbsorbKeyframes(centerDx, centerDy, index), 1f - pick)
    }
    val (dismissTx, dismissTy) = dismissProfile
    val x = slot.x + absorbTx + dismissTx
    val y = slot.y + absorbTy + dismissTy
    // Idle bob of ±7 units, with even and odd indices moving in opposite directions.
    val drift = sin(time + index * 0.9f) * if (index % 2 == 0) -7f else 7f
    // Deeper cards bob less: 4.0 at depth 0, 2.85 at depth 1, 1.7 at depth 2, and the 1.2 floor
    // from depth 3.
    val stackRise = max(1.2f, 4.0f - 1.15f * depth)
    val swirlScale = lerp(0.88f, 1f, pick)
    // Shrinks toward 12% as absorb reaches 1. RecordingStart adds a 3% pop.
    val cardSize = swirlScale * (lerp(slot.scale, 0.12f, absorb) * if (exploreState == ExploreState.RecordingStart) 1.03f else 1f)
    // Fully opaque until absorb 0.8, then fades linearly to 0 at 1; absorb 0.9 gives 0.5.
    val revealFade = when {
        absorb <= 0.8f -> 1f
        else -> (1f - absorb) / 0.2f
    }
    // Each depth level removes 14% of the alpha.
    val sweepAlpha = revealFade * (1f - depth * 0.14f)
    val vortexAlpha = lerp(0.78f, 1f, pick) * sweepAlpha
    // The bob is applied to y only and fades out as the card is absorbed.
    val pressing = drift * stackRise * 0.18f * (1f - absorb)
    val tilt = sin(time + index) * max(0.18f, 0.8f - 0.22f * depth)
    // Dragging is allowed only in Idle or ResultIdle, when the deck is interactive and the card
    // has not already been swiped.
    val gestureEnabled = isInteractive && (exploreState == ExploreState.ResultIdle || exploreState == ExploreState.Idle) && swipeIndex == null
    // Reference-frame units are scaled, then converted to pixels for the offset.
    val baseXPx = with(density) { (x * scale).dp.toPx() }
    val baseYPx = with(density) { ((y + pressing) * scale).dp.toPx() }
    // A swiped card flies 248 dp to the side given by swipeIndex, which is +1 or −1.
    val targetXPx = swipeIndex?.let { it.toFloat() * with(density) { 248.dp.toPx() } }
    val releaseYPx = -with(density) { 18.dp.toPx() }
    val swipeThresholdPx = with(density) { 88.dp.toPx() }
    val tapSlopPx = with(density) { 6.dp.toPx() }
    // While draggable the card tracks the finger. Once swiped it moves from the release point to
    // the exit target. Otherwise it rests at zero offset.
    val renderX = if (gestureEnabled) dragXPx else targetXPx?.let { lerp(dragXPx, it, dismissProgress) } ?: 0f
    // Vertical drag is followed at 35% so horizontal motion dominates. On exit the card rises 18
    // dp.
    val renderY = if (gestureEnabled) dragYPx * 0.35f else if (swipeIndex == null) 0f else lerp(dragYPx * 0.35f, releaseYPx, dismissProgress)
    val swipeDragging = gestureEnabled && hypot(dragXPx, dragYPx) > tapSlopPx
    val cardLift = if (swipeDragging) 1.035f else 1f
    val swipeExitScale = 1f + dismissProgress * 0.04f
    val gestureModifier = if (gestureEnabled) {
        // Keyed by id and title, so the gesture coroutine restarts for a new card but keeps
        // running across recompositions. The values it reads, such as the threshold, come from the
        // composition in which it started.
        Modifier.pointerInput(model.id, model.title) {
            // The card follows the pointer; a release past the threshold swipes it away,
            // a release without dragging counts as a click.
            awaitEachGesture {
                val down = awaitFirstDown()
                var dragged = false
                while (true) {
                    val event = awaitPointerEvent()
                    // Stops tracking once the first pointer is no longer part of the event.
                    val change = event.changes.firstOrNull { it.id == down.id }
                        ?: break
                    if (!change.pressed) {
                        // Past 88 dp horizontally, a release reports +1 for right and −1 for left.
                        // The drag offset is kept, so the fly-out starts from the release point.
                        if (abs(dragXPx) > swipeThresholdPx) {
                            onSwiped(if (dragXPx >= 0f) 1 else -1)
                        } else {
                            // Otherwise the card snaps back. The release counts as a click only if
                            // the finger never moved more than 6 dp.
                            dragXPx = 0f
                            dragYPx = 0f
                            if (!dragged) {
                                onCardClick()
                            }
                        }
                        break
                    }
                    val panned = event.calculatePan()
                    dragXPx += panned.x
                    dragYPx += panned.y
                    if (!dragged && hypot(dragXPx, dragYPx) > tapSlopPx) {
                        dragged = true
                    }
                    // Consuming every change marks the drag as used for other pointer handlers.
                    event.changes.forEach { it.consume() }
                }
            }
        }
    } else {
        Modifier
    }
    // The gesture modifier comes after the offset, so hit testing follows the moved card.
    ExploreCardItem(
        model,
        scale,
        modifier
            .offset {
                IntOffset(
                    (baseXPx + renderX).roundToInt(),
                    (baseYPx + renderY).roundToInt()
                )
            }
            .then(gestureModifier)
            .graphicsLayer {
                // Rotates and scales around the card center. The tilt fades out as the card is
                // absorbed.
                transformOrigin = TransformOrigin(0.5f, 0.5f)
                rotationZ = slot.rotate + tilt * (1f - absorb)
                scaleX = cardSize * cardLift * swipeExitScale
                scaleY = cardSize * cardLift * swipeExitScale
                this.alpha = vortexAlpha * (1f - dismissProgress)
                clip = false
            },
        depth
    )
}

// Graphics layer of a suggestion card: tilt from the deck layout and the animated states,
// combined scale factors, and an alpha that fades out as the focus role state grows.
private fun suggestionGraphicsLayer(
    layout: ResultDeckLayout,
    shadowScale: Float,
    wasSwipedAway: Boolean,
    dragDirection: Int?,
    dragDistancePx: Float,
    maxDragPx: Float,
    thresholdPx: Float,
    swipeProgress: Float,
    focusProgress: MutableFloatState,
    focusRoleState: State<Float>,
    horizontalVectorState: State<Float>,
): GraphicsLayerScope.() -> Unit {
    // Returns a block for Modifier.graphicsLayer. The state values are read when the block runs,
    // so their changes update the layer.
    return {
        // Offscreen compositing applies the alpha to the card as one image rather than to each
        // overlapping child.
        compositingStrategy = CompositingStrategy.Offscreen
        clip = true
        // Example: layout rotate −7, shadowScale 0, horizontal vector 0.5, focus 0, not swiped and
        // no drag direction give −7 + 0.5 × (9 + 16) = 5.5°.
        rotationZ = layout.rotate +
            (shadowScale * (1f - horizontalVectorState.value)) +
            (horizontalVectorState.value * (horizontalVectorState.value * 18f + 16f)) +
            (focusProgress.floatValue * 0.035f) +
            (if (wasSwipedAway) 2.1f else 0f) +
            (dragDirection ?: 0) * 12f * focusRoleState.value
        // Scale is the product of the three pixel arguments.
        val transformScale = dragDistancePx * maxDragPx * thresholdPx
        scaleX = transformScale
        scaleY = transformScale
        // Alpha is swipeProgress dimmed by the focus role and clamped to [0, 1].
        alpha = (swipeProgress * (1f - focusRoleState.value)).coerceIn(0f, 1f)
    }
}

/**
 * Title and second line at the bottom of a card, sized by scale. Font padding is off and line
 * heights are fixed, so the block's height is predictable at every scale.
 */
@Composable
private fun UnifiedExploreCardLowerBody(
    label: String,
    subtitle: String,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    val horizontalPadding = (14f * scale).dp
    val verticalPadding = (14f * scale).dp
    Column(
        modifier = modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalArrangement = Arrangement.spacedBy((4f * scale).dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            label,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = Color.White,
                fontSize = (16f * scale).sp,
                fontWeight = FontWeight.Black,
                lineHeight = (19f * scale).sp,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
        // A blank subtitle still takes up its line so the card height stays stable.
        Text(
            subtitle.ifBlank { " " },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = Color.White.copy(alpha = 0.92f),
                fontSize = (8.5f * scale).sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = (11f * scale).sp,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
    }
}

// ── Card ────────────────────────────────────────────────────────────────────
// One explore card: sized by the model and sizeFactor, with image, gradient,
// a white overlay when stacked, and tag pill and lower text when emphasized.
@Composable
internal fun ExploreCardItem(
    model: ExploreCardModel,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
    stackDepth: Int = 0,
    emphasized: Boolean = true,
) {
    // Corner radius is 14 × clamped scale × 1.3. sizeFactor 2.42 gives about 18.2 dp, and the
    // clamp keeps the radius between about 14.9 and 18.6 dp.
    val shape = RoundedCornerShape((14f * (sizeFactor / 2.42f).coerceIn(0.82f, 1.02f) * 1.3f).dp)
    // Any depth above 0 is drawn as a washed-out back card with a light border, a dimmer image and
    // a white veil.
    val isStacked = stackDepth > 0

    val cardBorderColor = if (isStacked) Color(0xEBFFFFFF) else Color(0x140F172A)
    val cardBgAlpha = if (isStacked) 0.14f else 0.06f
    val imageAlpha = if (isStacked) 0.62f else 1f
    val showBlurLayer = isStacked
    // Back cards overscale their image by 2% inside the clipped shape.
    val cardScale = if (isStacked) 1.02f else 1f

    // model.width and renderHeight are reference units, and sizeFactor turns them into dp.
    val w = (model.width * sizeFactor).dp
    val h = (model.renderHeight(stackDepth) * sizeFactor).dp

    // The same clamped factor as the corner radius, reused for the pill and the text.
    val scale = (sizeFactor / 2.42f).coerceIn(0.82f, 1.02f) * 1.3f
    val secondLine = model.unifiedSecondLine()

    Box(
        modifier = modifier
            .width(w)
            .height(h)
            .clip(shape)
            .background(Color.White.copy(alpha = cardBgAlpha))
            .border(1.dp, cardBorderColor, shape),
        contentAlignment = Alignment.TopStart,
    ) {
        // ── Image ────────────────────────────────────────────────────────────
        if (model.imageUrl.isNotBlank()) {
            // A remote image when a URL is present, otherwise the bundled type image.
            AsyncImage(
                model = model.imageUrl,
                contentDescription = model.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    scaleX = cardScale
                    scaleY = cardScale
                    alpha = imageAlpha
                },
            )
        } else {
            Image(
                painter = painterResource(model.imageRes),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    scaleX = cardScale
                    scaleY = cardScale
                    alpha = imageAlpha
                },
            )
        }

        // An endY of infinity stretches the darkening gradient over the full card height.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.00f),
                            Color.Black.copy(alpha = if (emphasized) 0.26f else 0.14f),
                            Color.Black.copy(alpha = if (emphasized) 0.66f else 0.24f),
                        ),
                        startY = 0f,
                        endY = Float.POSITIVE_INFINITY,
                    ),
                ),
        )

        // ── White overlay for stacked cards ─────────────────────────────────────
        if (showBlurLayer) {
            Box(Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.28f)))
        }

        // ── Tag pill ───────────────────────────────────────────────────────────
        if (!isStacked && emphasized) {
            // The tag pill and the lower text appear only on the front card, and only when
            // emphasized.
            ExploreCardTagPill(
                model = model,
                scale = scale,
                modifier = Modifier.padding(
                    start = (10f * scale).dp,
                    top = (10f * scale).dp,
                ),
            )
        }

        // ── Unified lower content ─────────────────────────────────────────────
        if (!isStacked && emphasized) {
            UnifiedExploreCardLowerBody(
                label = model.title,
                subtitle = secondLine,
                scale = scale,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * Up to three trimmed, non-empty tags drawn as pills. One specific tag string is drawn in red and
 * the others in slate. Nothing is drawn when no tags remain.
 */
@Composable
private fun ExploreCardExploreContentTags(
    tags: List<String>,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    val visibleTags = tags.map(String::trim).filter(String::isNotEmpty).take(3)
    if (visibleTags.isEmpty()) return

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4f.dp * scale),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        visibleTags.forEach { tag ->
            val tagColor = when (tag) {
                "满员" -> Color(0xFFDC2626)
                else -> Color(0xFF475569)
            }
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color(0xFFF8FAFC))
                    .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(999.dp))
                    .padding(horizontal = 5f.dp * scale, vertical = 2f.dp * scale),
            ) {
                Text(
                    text = tag,
                    color = tagColor,
                    fontSize = 8f.sp * scale,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 10f.sp * scale,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                )
            }
        }
    }
}

/**
 * Tone comes from the label. Any label other than the three listed, including the fallback label,
 * maps to Group.
 */
internal fun ExploreCardModel.tagTone(): ExploreCardTagTone {
    return when (label) {
        "人" -> ExploreCardTagTone.User
        "活动" -> ExploreCardTagTone.Activity
        "内容" -> ExploreCardTagTone.Content
        else -> ExploreCardTagTone.Group
    }
}

/**
 * Pills that sweep across the stage while matching. Each runs one 780 ms pass, 160 ms after the
 * previous one. For the first 58% of the pass it moves to a midpoint, and for the remaining 42% it
 * moves out past the far edge.
 */
@Composable
private fun MatchingCandidateLayer(
    visible: Boolean,
    scale: Float,
    modifier: Modifier = Modifier
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(120)),
        exit = fadeOut(tween(160))
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // started flips after the content first appears, so the progress target changes from 0
            // to 1 and the pills animate in instead of starting at the end.
            var started by remember { mutableStateOf(false) }
            LaunchedEffect(Unit) { started = true }
            matchingCandidates.forEachIndexed { index, item ->
                // Each candidate starts later than the previous one
                val progress by animateFloatAsState(
                    targetValue = if (visible && started) 1f else 0f,
                    animationSpec = tween(
                        durationMillis = 780,
                        delayMillis = index * 160,
                        easing = FastOutSlowInEasing
                    ),
                    label = "matching_${index}"
                )

                // Slides in to a midpoint, then out past the opposite edge
                val fromX = if (item.fromLeft) -80f else 390f
                // Example: a left pill at progress 0.29 is halfway from −80 to 112, at x 16.
                val midX = if (item.fromLeft) 112f else 206f
                val toX = if (item.fromLeft) -130f else 430f
                val x = if (progress < 0.58f) {
                    lerp(fromX, midX, progress / 0.58f)
                } else {
                    lerp(midX, toX, (progress - 0.58f) / 0.42f)
                }
                // Fades in to 0.32 over the first 12% of the pass. From 0.72 it starts at 0.22 and
                // fades to 0 at the end.
                val alpha = when {
                    progress < 0.12f -> 0.32f * (progress / 0.12f)
                    progress >= 0.72f -> 0.22f * ((1f - progress) / 0.28f)
                    else -> 0.32f
                }
                // Rows sit 38 units apart, starting at 176.
                Row(
                    modifier = Modifier
                        .offset(x = (x * scale).dp, y = ((176f + index * 38f) * scale).dp)
                        .graphicsLayer {
                            this.alpha = alpha.coerceIn(0f, 0.38f)
                            // Grows from 84% to full size by progress ≈ 0.59.
                            val scaleFactor = 0.84f + 0.16f * minOf(1f, progress * 1.7f)
                            scaleX = scaleFactor; scaleY = scaleFactor
                        }
                        .clip(RoundedCornerShape((16f * scale).dp))
                        .background(Color.White.copy(alpha = 0.72f))
                        .border(1.dp, Color.White.copy(alpha = 0.8f), RoundedCornerShape((16f * scale).dp))
                        .padding(horizontal = (12f * scale).dp, vertical = (8f * scale).dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy((8f * scale).dp)
                ) {
                    Image(
                        painter = painterResource(item.iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .size((28f * scale).dp)
                            .clip(CircleShape)
                    )
                    Text(
                        text = item.title,
                        color = Color(0xFF475569),
                        fontSize = (11f * scale).sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}

/**
 * Example-prompt text at a fixed spot and angle, bobbing up to 4 dp with phase.
 */
@Composable
private fun FloatingPrompt(text: String, x: Dp, y: Dp, rotation: Float, color: Color, phase: Float) {
    val wobble = sin(phase) * 4f
    Text(
        text = text,
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.offset(x = x, y = y + wobble.dp).rotate(rotation)
    )
}

/**
 * Hold-to-talk panel, 168 dp tall: a fading backdrop, ground glow, ring, two waveforms and the mic
 * button, all shifted down together. The button calls onStart on press and onEnd after release or
 * when the pointer drops out. listening adds a pulsing glow, pressed a 6% pop, and enabled
 * animates the waveform.
 */
@Composable
private fun VoicePromptPanel(
    listening: Boolean,
    pressed: Boolean,
    enabled: Boolean,
    level: Float,
    phase: Float,
    onStart: () -> Unit,
    onEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Button scale: 1.06 while pressed, 1 to 1.08 with the level while listening, and 1 otherwise.
    val scale by animateFloatAsState(
        targetValue = when {
            pressed -> 1.06f
            listening -> 1f + level * 0.08f
            else -> 1f
        },
        animationSpec = tween(durationMillis = 120),
        label = "voice_button_scale"
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(168.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(168.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color(0x94FAFAFC),
                            Color(0xF5FAFAFC)
                        )
                    )
                )
        )
        val groundGlowSize = 124.dp
        val groundGlowTop = 21.dp
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = groundGlowTop + ExploreVoiceMicClusterExtraDown)
                .size(groundGlowSize)
                .blur(18.dp)
                .background(
                    Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f to Color.White.copy(alpha = 0.14f),
                            0.34f to Color.White.copy(alpha = 0.09f),
                            0.53f to NcColors.socialPrimary600.copy(alpha = 0.065f),
                            0.68f to NcColors.socialPrimary600.copy(alpha = 0.024f),
                            1.0f to Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
        )
        // The ring starts 18 dp below the glow top, so both share a center line.
        val buttonY = groundGlowTop + 18.dp
        val orbitalRingSize = 88.dp
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = buttonY + ExploreVoiceMicClusterExtraDown)
                .size(orbitalRingSize)
                .shadow(
                    elevation = 10.dp,
                    shape = CircleShape,
                    clip = false,
                    ambientColor = Color.White.copy(alpha = 0.28f),
                    spotColor = NcColors.socialPrimary600.copy(alpha = 0.1f)
                )
                .blur(1.2.dp)
                .background(
                    Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f to Color.Transparent,
                            0.54f to Color.Transparent,
                            0.61f to Color.White.copy(alpha = 0.2f),
                            0.69f to Color.White.copy(alpha = 0.74f),
                            0.78f to Color.White.copy(alpha = 0.28f),
                            1.0f to Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
        )
        // The button and the waveform row share the same top offset, so the bars flank the button
        // on both sides.
        val waveformY = 53.dp
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = waveformY + ExploreVoiceMicClusterExtraDown)
                .width(372.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            WaveCluster(
                forward = true,
                animated = enabled,
                level = level,
                phase = phase
            )
            WaveCluster(
                forward = false,
                animated = enabled,
                level = level,
                phase = phase
            )
        }
        val buttonSize = 60.dp
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = waveformY + ExploreVoiceMicClusterExtraDown)
                .graphicsLayer { scaleX = scale; scaleY = scale }
                .shadow(
                    elevation = 16.dp,
                    shape = CircleShape,
                    clip = false,
                    ambientColor = NcColors.socialPrimary600.copy(alpha = 0.060f),
                    spotColor = NcColors.socialPrimary600.copy(alpha = 0.220f)
                )
                .size(buttonSize)
                .clip(CircleShape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.White,
                            NcColors.socialPrimary50,
                            NcColors.socialPrimary100
                        )
                    ),
                    CircleShape
                )
                .border(1.dp, Color.White.copy(alpha = 0.92f), CircleShape)
                .pointerInput(Unit) {
                    // Hold to talk: start on press, end once the pointer is released or gone.
                    awaitEachGesture {
                        // requireUnconsumed = false lets the press start even if another handler
                        // has already consumed the down event.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        down.consume()
                        onStart()
                        var waiting = true
                        while (waiting) {
                            val event = awaitPointerEvent()
                            val change = event.changes.firstOrNull { it.id == down.id }
                            // The pointer disappearing from the event ends the hold in the same
                            // way as a release.
                            if (change == null) {
                                waiting = false
                            } else {
                                change.consume()
                                if (!change.pressed) {
                                    waiting = false
                                }
                            }
                        }
                        // Called once per gesture, after the loop exits.
                        onEnd()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(buttonSize + 20.dp)
                    .graphicsLayer {
                        // While listening the halo pulses between 1 and 1.28. Louder input makes
                        // it more transparent, from 0.62 at level 0 down to 0.36 at level 1. The
                        // halo is hidden otherwise.
                        val glowScale = if (listening) 1f + (sin(phase * 3.35f) + 1f) * 0.14f else 1f
                        scaleX = glowScale
                        scaleY = glowScale
                        alpha = if (listening) (0.62f - level * 0.26f).coerceIn(0.12f, 0.65f) else 0f
                    }
                    .blur(6.dp)
                    .background(
                        Brush.radialGradient(
                            colorStops = arrayOf(
                                0.0f to NcColors.socialPrimary600.copy(alpha = 0.18f),
                                0.42f to NcColors.socialPrimary600.copy(alpha = 0.08f),
                                1.0f to Color.Transparent
                            )
                        ),
                        shape = CircleShape
                    )
            )
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (-10).dp)
                    .width(44.dp)
                    .height(15.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        Brush.verticalGradient(
                            colorStops = arrayOf(
                                0.0f to Color.White.copy(alpha = 0.52f),
                                0.9f to Color.Transparent
                            )
                        )
                    )
            )
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(CircleShape)
                    .background(
                        Brush.radialGradient(
                            colorStops = arrayOf(
                                0.0f to Color.Transparent,
                                0.52f to Color.Transparent,
                                0.70f to Color.White.copy(alpha = 0.62f),
                                0.83f to Color.White.copy(alpha = 0.20f),
                                1.0f to Color.Transparent
                            )
                        )
                    )
            )
            Icon(
                imageVector = Icons.Filled.Mic,
                contentDescription = "按住说话",
                modifier = Modifier.size(31.dp),
                tint = NcColors.socialPrimary600
            )
        }
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = 130.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "按住说话",
                color = Color(0xFF475569),
                fontSize = 10.sp,
                fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = "说出你的想法，分身来帮你连上",
                color = Color(0xFFCBD5E1),
                fontSize = 7.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 9.sp
            )
        }
    }
}

/**
 * One 140 dp side of the waveform: bars plus two dots at the outer end. The forward side aligns to
 * its end and the other side mirrors it. When animated, each bar is a floor of at least 3 plus a
 * travelling sine, both growing with level. Example: raw 40, level 0 and wave 0.5 give 16.8 + 12 =
 * 28.8 dp.
 */
@Composable
private fun WaveCluster(
    forward: Boolean,
    animated: Boolean,
    level: Float,
    phase: Float,
) {
    // The reversed list makes the second side a mirror image of the first.
    val bars = if (forward) waveBars else waveBars.reversed()
    Row(
        modifier = Modifier
            .width(140.dp)
            .height(60.dp),
        horizontalArrangement = if (forward) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (forward) {
            WaveDot(size = 3.dp, alpha = .6f)
            Spacer(Modifier.width(8.dp))
            WaveDot(size = 5.dp, alpha = .8f)
            Spacer(Modifier.width(4.dp))
        }
        bars.forEachIndexed { index, rawBarHeight ->
            val barHeight = if (animated) {
                // A 0.58 phase step per bar makes the peak travel along the row.
                val wave = ((sin(2.6f * phase + index * .58f) + 1f) / 2f)
                val base = rawBarHeight.toFloat()
                (max(3f, base * (.42f + level * .16f))) +
                    base * wave * (.6f + level * .58f)
            } else {
                rawBarHeight.toFloat()
            }
            // Opacity rises with the level, from 0.44 up to 0.95. Static bars use 0.58.
            val barAlpha = if (animated) {
                (.44f + level * .51f).coerceIn(.44f, .95f)
            } else {
                .58f
            }
            Box(
                Modifier
                    .padding(horizontal = 2.dp)
                    .width(3.dp)
                    .height(barHeight.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(NcColors.socialPrimary600.copy(alpha = barAlpha)),
            )
        }
        if (!forward) {
            Spacer(Modifier.width(4.dp))
            WaveDot(size = 5.dp, alpha = .8f)
            Spacer(Modifier.width(8.dp))
            WaveDot(size = 3.dp, alpha = .6f)
        }
    }
}

@Composable
private fun WaveDot(size: Dp, alpha: Float) {
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(NcColors.socialPrimary600.copy(alpha = alpha)),
    )
}

/**
 * Title and subtitle for each state. Only Idle takes the randomly chosen subtitle.
 */
private fun ExploreState.toStageCopy(idleExploringSubtitle: String): ExploreStageCopy = when (this) {
    ExploreState.Idle -> ExploreStageCopy("Hi，今天想找个局？", idleExploringSubtitle)
    ExploreState.RecordingStart -> ExploreStageCopy("正在捕捉你的想法", "把线索吸入中心解析")
    ExploreState.RecordingActive -> ExploreStageCopy("继续说，我在识别", "兴趣、位置、关系正在汇聚")
    ExploreState.ProcessingPause -> ExploreStageCopy("稍等，我想一下", "把噪声沉淀成匹配线索")
    ExploreState.Matching -> ExploreStageCopy("正在筛选更合适的结果", "候选被比对、聚类、淘汰")
    ExploreState.ResultGenerating -> ExploreStageCopy("找到了几个不错的方向", "结果正在从中心生成")
    ExploreState.ResultIdle -> ExploreStageCopy("这些可能适合你", "按住继续说，可以再换一轮")
}

/**
 * Recording, matching and paused pull particles in, result generation pushes them out, and the
 * idle states drift. The page overrides Idle with Outward while the deck entry plays.
 */
private fun ExploreState.particleMode(): ParticleMode = when (this) {
    ExploreState.RecordingStart,
    ExploreState.RecordingActive,
    ExploreState.Matching,
    ExploreState.ProcessingPause,
    -> ParticleMode.Inward
    ExploreState.ResultGenerating -> ParticleMode.Outward
    ExploreState.Idle,
    ExploreState.ResultIdle,
    -> ParticleMode.Idle
}

/**
 * One random particle. Every fourth index starts in the edge band and is large; every seventh is
 * large too but may start anywhere. Large particles (5–8.8 px) are dimmer (alpha 0.3–0.56) than
 * small ones (1.2–3.2 px, alpha 0.36–0.82). The starting velocity is within ±0.18 px per frame,
 * and the cluster value 0–2 picks an anchor and a phase offset.
 */
private fun createParticle(
    width: Float,
    height: Float,
    index: Int,
): ExploreParticle {
    val colors = listOf(
        NcColors.socialBrandAccent,
        Color(0xFF60A5FA),
        Color(0xFFFB923C),
        Color(0xFF8B5CF6),
    )
    val bright = index % 7 == 0
    val special = index % 4 == 0
    val sourcePoint = if (special) randomStageEdgePoint(width, height) else Offset(
        Random.nextFloat() * width,
        Random.nextFloat() * height,
    )
    return ExploreParticle(
        x = sourcePoint.x,
        y = sourcePoint.y,
        vx = randomBetween(-.18f, .18f),
        vy = randomBetween(-.18f, .18f),
        size = if (bright || special) {
            randomBetween(5.0f, 8.8f)
        } else {
            randomBetween(1.2f, 3.2f)
        },
        alpha = if (bright || special) {
            randomBetween(.3f, .56f)
        } else {
            randomBetween(.36f, .82f)
        },
        color = colors[Random.nextInt(colors.size)],
        cluster = Random.nextInt(3),
    )
}

// Picks a point in a band around one of the four stage edges (top, bottom, left, right).
private fun randomStageEdgePoint(width: Float, height: Float): Offset {
    // The band extends 14% of the dimension on both sides of the edge, so points can lie that far
    // outside the canvas.
    val horizontalBand = width * .14f
    val verticalBand = height * .14f
    return when (Random.nextInt(4)) {
        0 -> Offset(randomBetween(0f, width), randomBetween(-verticalBand, verticalBand))
        1 -> Offset(randomBetween(0f, width), randomBetween(height - verticalBand, height + verticalBand))
        2 -> Offset(randomBetween(-horizontalBand, horizontalBand), randomBetween(0f, height))
        else -> Offset(randomBetween(width - horizontalBand, width + horizontalBand), randomBetween(0f, height))
    }
}

/**
 * Uniform value in [min, max), since Random.nextFloat returns values in [0, 1).
 */
private fun randomBetween(min: Float, max: Float): Float = min + Random.nextFloat() * (max - min)

/**
 * The fraction is clamped, so this never extrapolates; lerp(0, 10, 1.5) returns 10. The page also
 * uses it as a per-step easing toward a target.
 */
private fun lerp(start: Float, end: Float, fraction: Float): Float =
    start + (end - start) * fraction.coerceIn(0f, 1f)

/**
 * Thin accessors over the particle layer's state holders, used by drawParticles.
 */
private fun particlePhase(state: MutableIntState): Int = state.intValue

private fun particleLayerWidth(state: MutableFloatState): Float = state.floatValue

private fun particleLayerHeight(state: MutableFloatState): Float = state.floatValue

private fun setParticleLayerWidth(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun setParticleLayerHeight(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

/**
 * The stage's particle field: 128 particles moved once per frame by [drawParticles] in [mode];
 * [intensity] (recording volume or deck-entry burst) speeds them up.
 */
@Composable
private fun ExploreParticleLayer(mode: ParticleMode, intensity: Float, modifier: Modifier = Modifier) {
    // The list is mutated in place during drawing and is not Compose state, so redraws come from
    // the frame counter instead.
    val particles = remember { mutableListOf<ExploreParticle>() }
    // Last canvas size, used by drawParticles to detect a resize and reseed the field.
    val widthState = remember { mutableFloatStateOf(0f) }
    val heightState = remember { mutableFloatStateOf(0f) }
    val phaseState = remember { mutableIntStateOf(0) }
    // Increments once per frame while the layer is composed. It is the time base for idle drift
    // and the alpha pulse.
    LaunchedEffect(Unit) {
        while (isActive) {
            withFrameMillis { phaseState.intValue += 1 }
        }
    }
    Canvas(modifier) {
        // Reading the frame counter here redraws the canvas every frame.
        phaseState.intValue
        drawParticles(particles, widthState, heightState, mode, intensity, phaseState)
    }
}
