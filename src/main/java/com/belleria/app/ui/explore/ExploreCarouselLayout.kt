package com.belleria.app.ui.explore

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin

private const val ExploreCarouselCardWidth = 130f

/** height = width * 1.52 */
private const val ExploreCarouselCardAspectRatio = 1.52f

private const val ExploreCarouselCardCornerRadius = 20f
private const val ExploreCarouselHiddenX = 146f
private const val ExploreCarouselEntryScale = 0.68f
private const val ExploreCarouselEntryBottomY = 138f
private const val ExploreCarouselStageCenterX = 196f
private const val ExploreCarouselStageCenterY = 308f

private const val ExploreCarouselSelectedX = 0f
private const val ExploreCarouselSelectedY = 0f
private const val ExploreCarouselSelectedScale = 1f
private const val ExploreCarouselSelectedAlpha = 1f
private const val ExploreCarouselSelectedZ = 3f

const val ExploreCarouselBaseCardScaleMultiplier = 2.42f

/**
 * Signed distance from [selectedIndex] to [index] with wrap-around,
 * kept within -total/2..total/2. Returns 0 when total <= 0.
 */
fun exploreCarouselSignedDistance(
    index: Int,
    selectedIndex: Int,
    total: Int,
): Int {
    // Also guards the modulo below, since Int % 0 throws ArithmeticException.
    if (total <= 0) return 0
    // Kotlin % keeps the dividend's sign, so d starts in -(total-1)..total-1. With total 5, index
    // 0 and selected 4, d = -4, which folds to 1.
    var d = (index - selectedIndex) % total
    // With an even total both ends survive: with total 4, index 2 from 0 gives +2, but 0 from 2
    // gives -2.
    if (d > total / 2) d -= total
    if (d < -total / 2) d += total
    return d
}

// --- Deterministic scattered layout per card ----------------------------------------------
// Uses sin-hash of stable seed string (NOT String.hashCode()) → same result across installs/reboots.

private fun exploreCarouselStableSeed(cardId: String): Int {
    var h = 0
    // Int overflow wraps, so long ids still give the same value on every run.
    for (ch in cardId) h = h * 131 + ch.code
    return kotlin.math.abs(h)
}

private fun exploreCarouselScatterUnit(cardId: String, channel: Int): Float {
    val seed = exploreCarouselStableSeed(cardId)
    // The channel offset gives each property its own value from the same card seed.
    val v = sin(((seed + 1) * 97 + channel * 57) * 12.9898f) * 43758.5453f
    // The fractional part lies in 0..1 even when v is negative.
    return v - floor(v) // 0f..1f
}

private fun exploreCarouselScatterSigned(cardId: String, channel: Int): Float =
    exploreCarouselScatterUnit(cardId, channel) * 2f - 1f // -1f..1f

/** Scattered placement by depth (1 = neighbor, 2 = second near, other = edge). */
private fun exploreCarouselScatterStyle(depth: Int, cardId: String): ExploreCarouselSlotStyle {
    return when (depth) {
        1 -> ExploreCarouselSlotStyle(
            x = exploreCarouselScatterSigned(cardId, 0) * 42f,
            y = 10f + exploreCarouselScatterUnit(cardId, 1) * 16f,
            scale = 1f,
            alpha = 0.24f + exploreCarouselScatterUnit(cardId, 2) * 0.14f,
            zIndex = 2f,
            rotation = exploreCarouselScatterSigned(cardId, 3) * 15f,
        )
        2 -> ExploreCarouselSlotStyle(
            x = exploreCarouselScatterSigned(cardId, 4) * 58f,
            y = 22f + exploreCarouselScatterUnit(cardId, 5) * 20f,
            scale = 1f,
            alpha = 0.10f + exploreCarouselScatterUnit(cardId, 6) * 0.10f,
            zIndex = 1f,
            rotation = exploreCarouselScatterSigned(cardId, 7) * 19f,
        )
        else -> ExploreCarouselSlotStyle(
            x = exploreCarouselScatterSigned(cardId, 8) * 64f,
            y = 28f + exploreCarouselScatterUnit(cardId, 9) * 18f,
            scale = 1f,
            alpha = 0f,
            zIndex = 0f,
            rotation = exploreCarouselScatterSigned(cardId, 10) * 22f,
        )
    }
}

/** depth used for interpolation: 0 selected, 1-2 scattered neighbors, >=3 edge jagged. */
fun exploreCarouselSlotStyle(relativeOffset: Float, cardId: String = ""): ExploreCarouselSlotStyle {
    val abs = kotlin.math.abs(relativeOffset)
    if (abs >= 3f) return exploreCarouselScatterStyle(3, cardId)

    val neighbor = exploreCarouselScatterStyle(1, cardId)
    val second = exploreCarouselScatterStyle(2, cardId)

    // Between 0 and 1 the style blends from the selected card toward the neighbor slot, and
    // between 1 and 2 from the neighbor toward the second slot.
    if (abs <= 1f) {
        val selected = ExploreCarouselSlotStyle(
            x = ExploreCarouselSelectedX,
            y = ExploreCarouselSelectedY,
            scale = ExploreCarouselSelectedScale,
            alpha = ExploreCarouselSelectedAlpha,
            zIndex = ExploreCarouselSelectedZ,
            rotation = 0f,
        )
        return interpolateSlotStyle(selected, neighbor, abs)
    }
    return interpolateSlotStyle(neighbor, second, abs - 1f)
}

/**
 * Intro combines cinematic (bottom → scattered) and global entry progress.
 */
fun exploreCarouselEntryStyle(
    target: ExploreCarouselSlotStyle,
    globalProgress: Float,
    staggerOrder: Int,
): ExploreCarouselSlotStyle {
    // Each order step delays the start by 0.08. At order 2 the card starts at global 0.16 and
    // still finishes at 1, because the remaining 0.84 is rescaled.
    val stagger = staggerOrder * 0.08f
    val progress =
        ((globalProgress - stagger) / (1f - stagger))
            .coerceIn(0f, 1f)
    // smoothstep easing
    val local = progress * progress * (3f - progress * 2f)

    val entry = ExploreCarouselSlotStyle(
        x = carouselLerp(0f, target.x, local),
        y = carouselLerp(ExploreCarouselEntryBottomY, target.y, local),
        scale = carouselLerp(ExploreCarouselEntryScale, target.scale, local),
        alpha = carouselLerp(0f, target.alpha, local),
        zIndex = target.zIndex,
        rotation = carouselLerp(0f, target.rotation, local),
    )
    return entry
}

/**
 * Returns the index to select after a swipe: dragging past -threshold goes to the next card,
 * past +threshold to the previous one, otherwise the selection stays.
 */
fun exploreCarouselSwipeTargetIndex(
    selectedIndex: Int,
    total: Int,
    dragPx: Float,
    thresholdPx: Float,
): Int {
    // Also covers an empty carousel, which returns 0.
    if (total <= 1) return 0
    // Both thresholds are inclusive. Adding total before % keeps the previous index non-negative.
    return when {
        // Next
        dragPx <= -thresholdPx -> (selectedIndex + 1) % total
        // Previous
        dragPx >= thresholdPx -> (selectedIndex - 1 + total) % total
        else -> selectedIndex
    }
}

/** Full frame position and size in stage dp for hit-testing. */
fun exploreCarouselCardFrame(
    relativeOffset: Float,
    cardId: String = "",
    stageScale: Float,
    entryProgress: Float,
    staggerOrder: Int,
): ExploreCarouselCardFrame {
    val target = exploreCarouselSlotStyle(relativeOffset, cardId)
    val style = exploreCarouselEntryStyle(target, entryProgress, staggerOrder)
    // For a selected card at stageScale 1 this gives scale 2.42, so width 314.6 and height 130 *
    // 1.52 * 2.42 = 478.192.
    val scale = ExploreCarouselBaseCardScaleMultiplier * stageScale * style.scale
    val width = scale * ExploreCarouselCardWidth
    val height = scale * (ExploreCarouselCardWidth * ExploreCarouselCardAspectRatio)
    // Slot offsets are in unscaled stage units, so they are scaled with the center.
    val cardCenterX = ExploreCarouselStageCenterX * stageScale + style.x * stageScale
    val cardCenterY = 346f * stageScale + style.y * stageScale
    return ExploreCarouselCardFrame(
        left = cardCenterX - width / 2f,
        top = cardCenterY - height / 2f,
        width = width,
        height = height,
        cornerRadius = scale * ExploreCarouselCardCornerRadius,
        zIndex = style.zIndex,
    )
}

/**
 * The fraction is clamped, so the result never goes past start or stop.
 */
private fun carouselLerp(start: Float, stop: Float, fraction: Float): Float =
    start + (stop - start) * fraction.coerceIn(0f, 1f)

/**
 * Index of frontmost card hit by tap at (touchX, touchY) in stage dp:
 * higher zIndex on top; ties go to the higher index. Returns null if no card lies under the point.
 *
 * @param cardIds Card id per index; a missing id falls back to the index itself.
 */
fun exploreCarouselTapTargetIndex(
    touchX: Float,
    touchY: Float,
    cardIds: List<String> = emptyList(),
    selectedIndex: Int,
    total: Int,
    stageScale: Float,
    entryProgress: Float,
): Int? {
    if (total <= 0) return null
    data class Candidate(val index: Int, val frame: ExploreCarouselCardFrame)

    val candidates = (0 until total).map { index ->
        val dist = exploreCarouselSignedDistance(index, selectedIndex, total)
        /**
         * The index string keeps the scatter for that position deterministic.
         */
        val cardId = cardIds.getOrNull(index) ?: "$index"
        Candidate(
            index = index,
            frame = exploreCarouselCardFrame(
                relativeOffset = dist.toFloat(),
                cardId = cardId,
                stageScale = stageScale,
                entryProgress = entryProgress,
                staggerOrder = min(2, kotlin.math.abs(dist)),
            ),
        )
    }
    // Descending order puts the frontmost card first, so the first hit below wins.
    val sorted = candidates.sortedWith(compareByDescending<Candidate> { it.frame.zIndex }.thenByDescending { it.index })
    val hit = sorted.firstOrNull { exploreCarouselRoundedRectContains(touchX, touchY, it.frame) }
    return hit?.index
}

/**
 * Same as [exploreCarouselTapTargetIndex] but with pointer in **pixels** of stage box.
 * [density] converts pixels to dp; returns null unless it is positive.
 */
fun exploreCarouselTapTargetIndexPx(
    touchXPx: Float,
    touchYPx: Float,
    density: Float,
    cardIds: List<String> = emptyList(),
    selectedIndex: Int,
    total: Int,
    stageScale: Float,
    entryProgress: Float,
): Int? {
    // Written as a negation so NaN is rejected too.
    if (!(density > 0f)) return null
    return exploreCarouselTapTargetIndex(
        touchX = touchXPx / density,
        touchY = touchYPx / density,
        cardIds = cardIds,
        selectedIndex = selectedIndex,
        total = total,
        stageScale = stageScale,
        entryProgress = entryProgress,
    )
}

/**
 * Drag direction that moves the tapped card one step toward the front:
 * -1 for a card at positive signed distance, +1 for a card at negative distance.
 *
 * Return null when there is at most one card or the tapped card is already selected.
 */
fun exploreCarouselTapStepDirection(
    tappedIndex: Int,
    selectedIndex: Int,
    total: Int,
): Int? {
    if (total <= 1) return null
    val dist = exploreCarouselSignedDistance(tappedIndex, selectedIndex, total)
    if (dist == 0) return null
    // The signs match exploreCarouselSwipeTargetIndex, where a negative drag selects the next
    // card.
    return if (dist > 0) -1 else 1
}

/** Inclusive boundary: if point is right on rounded corner edge, count as hit. */
private fun exploreCarouselRoundedRectContains(
    x: Float,
    y: Float,
    frame: ExploreCarouselCardFrame,
): Boolean {
    val right = frame.left + frame.width
    val bottom = frame.top + frame.height
    if (x < frame.left || x > right || y < frame.top || y > bottom) return false
    // Capping at half the shorter side keeps the corner circles from overlapping.
    val r = frame.cornerRadius.coerceIn(0f, minOf(frame.width, frame.height) / 2f)
    if (r <= 0f) return true

    // A point inside the central horizontal or vertical band is inside. Only the four corner
    // squares need the circle test.
    if (x in (frame.left + r)..(right - r) || y in (frame.top + r)..(bottom - r)) return true
    val cornerCenters = listOf(
        frame.left + r to frame.top + r,
        right - r to frame.top + r,
        frame.left + r to bottom - r,
        right - r to bottom - r,
    )
    return cornerCenters.any { (cx, cy) ->
        val dx = x - cx
        val dy = y - cy
        dx * dx + dy * dy <= r * r
    }
}

/** Linear blend of two slot styles, [fraction] 0 giving [from] and 1 giving [to]. */
private fun interpolateSlotStyle(from: ExploreCarouselSlotStyle, to: ExploreCarouselSlotStyle, fraction: Float): ExploreCarouselSlotStyle {
    val t = fraction.coerceIn(0f, 1f)
    fun mix(a: Float, b: Float) = a + (b - a) * t
    return ExploreCarouselSlotStyle(
        x = mix(from.x, to.x),
        y = mix(from.y, to.y),
        scale = mix(from.scale, to.scale),
        alpha = mix(from.alpha, to.alpha),
        zIndex = mix(from.zIndex, to.zIndex),
        rotation = mix(from.rotation, to.rotation),
    )
}
