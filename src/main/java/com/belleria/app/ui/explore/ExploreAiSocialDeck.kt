/*
 * Drives the explore swipe deck: sizing from the host size, suspend helpers that load and prefetch
 * pages of recommended cards, animated dismissal and snap-back, a typing effect for the top
 * bubble, and the composables for the card faces, the deck, the empty card, the guide overlay and
 * the action bar. Callers own every piece of state and pass it in as MutableState or
 * MutableFloatState, and the helpers write to those holders directly. The refreshing and
 * prefetching flags keep loads from overlapping, and the advancing flag keeps dismissals from
 * overlapping. The last group wraps host-dialog composables as lambdas that can be passed as
 * dialog slots.
 */
package com.belleria.app.ui.explore

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sign

/** Height the deck stage adds below the front card for the layers peeking out under it. */
internal val ExploreAiSocialDeckStageExtraHeight: Dp = 24.dp

/** Gap between the host's top edge and the deck. */
internal val ExploreAiSocialDeckContentTopPadding: Dp = 16.dp

/** Gap between the deck stage and the action bar. */
internal val ExploreAiSocialCardToActionBarGap: Dp = 20.dp

/**
 * Deck sizes for a host of [hostWidthDp] x [hostHeightDp]: the card keeps 24dp margins (at most
 * 400dp wide), is 4:3 tall but leaves at least 40% of the host for the action bar and chrome.
 */
internal fun exploreAiSocialDeckLayoutSpecForHost(
    hostWidthDp: Float,
    hostHeightDp: Float,
    screenWidthDp: Float,
): ExploreAiSocialDeckLayoutSpec {
    // The narrower of host and screen, less 48dp of margins, clamped to 200..400. Example: a 360dp
    // host on a 360dp screen gives 312; a 500dp host on a 600dp screen gives 452, clamped to 400.
    val cardWidth = (minOf(hostWidthDp, screenWidthDp) - 48f).coerceIn(200f, 400f)
    // The 4:3 height is capped at 60% of the host height and is never below 240. Example: width
    // 312 gives 416, but a 600dp host caps it at 360; the second layer is then 360 × 0.94 = 338.4.
    val frontHeight = minOf(cardWidth * 4f / 3f, hostHeightDp * 0.6f).coerceAtLeast(240f)
    val layerScale = 0.94f
    return ExploreAiSocialDeckLayoutSpec(
        cardWidth = cardWidth.dp,
        cardBorderRadius = 24.dp,
        deckStageExtraWidth = 24.dp,
        deckLayerScale = layerScale,
        frontHeight = frontHeight.dp,
        layer2Height = (frontHeight * layerScale).dp,
    )
}

/**
 * Dp overload that unwraps the raw dp values and forwards them to the float version.
 */
internal fun exploreAiSocialDeckLayoutSpecForHost(maxWidth: Dp, maxHeight: Dp, screenWidthDp: Int): ExploreAiSocialDeckLayoutSpec =
    exploreAiSocialDeckLayoutSpecForHost(maxWidth.value, maxHeight.value, screenWidthDp.toFloat())

/** Types the bubble [line] into [typingText] a character at a time, reporting each step. */
private fun typeBubbleLine(
    line: String,
    coroutineScope: CoroutineScope,
    typingFullText: MutableState<String>,
    typingJob: MutableState<Job?>,
    typingText: MutableState<String>,
    lastBubbleLine: MutableState<String>,
    onTopBubbleTextChanged: (String) -> Unit,
) {
    // The previous typing job is cancelled first, so two lines never write into typingText at the
    // same time.
    typingJob.value?.cancel()
    typingFullText.value = line
    lastBubbleLine.value = line
    // Step n writes the first n characters and reports them, then waits 40 ms; a 10-character line
    // takes about 400 ms. For an empty line the loop does not run, so typingText keeps its earlier
    // text.
    typingJob.value = coroutineScope.launch {
        for (n in 1..line.length) {
            typingText.value = line.take(n)
            onTopBubbleTextChanged(typingText.value)
            delay(40)
        }
    }
}

/**
 * Reloads the recommended deck from the start. A refresh already running is not doubled; a failed
 * load keeps the current cards. The top bubble then types a new line (the empty-deck line when
 * nothing came back).
 */
internal suspend fun refreshExploreCards(
    isRefreshingExploreCards: MutableState<Boolean>,
    exploreRecommendViewModel: ExploreRecommendViewModel,
    cards: MutableState<List<ExploreVortexResultCard>>,
    currentIndex: MutableState<Int>,
    previousCardIndex: MutableState<Int>,
    lastBubbleLine: MutableState<String>,
    coroutineScope: CoroutineScope,
    typingFullText: MutableState<String>,
    typingJob: MutableState<Job?>,
    onTopBubbleTextChanged: (String) -> Unit,
    typingText: MutableState<String>,
    prefetchRemainingThreshold: Int,
    isPrefetchingExploreCards: MutableState<Boolean>,
) {
    // Returns at once while a refresh is in progress.
    if (isRefreshingExploreCards.value) return
    isRefreshingExploreCards.value = true
    val result = exploreRecommendViewModel.loadDefaultRecommendCards()
    // The flag is cleared before the prefetch call below, because that call returns early while it
    // is still set.
    isRefreshingExploreCards.value = false
    // Only success replaces the cards and rewinds both indexes to 0; on failure the deck and
    // position stay as they were.
    result.onSuccess { loaded ->
        cards.value = loaded
        currentIndex.value = 0
        previousCardIndex.value = 0
    }
    // Decided from the deck after the load, so a failed refresh that leaves cards in place still
    // picks a swipe line.
    val line = if (cards.value.isEmpty()) {
        ExploreTopBubbleCopy.EMPTY_DECK
    } else {
        ExploreTopBubbleCopy.pickSwipe(lastBubbleLine.value)
    }
    typeBubbleLine(line, coroutineScope, typingFullText, typingJob, typingText, lastBubbleLine, onTopBubbleTextChanged)
    // A short first page is topped up at once.
    prefetchExploreCardsIfNeeded(
        prefetchRemainingThreshold,
        exploreRecommendViewModel,
        cards,
        currentIndex,
        isRefreshingExploreCards,
        isPrefetchingExploreCards,
    )
}

/**
 * Appends another page of recommendations once no more than [prefetchRemainingThreshold] cards
 * are left after [currentIndex]; cards already in the deck (same id) are not added twice.
 */
internal suspend fun prefetchExploreCardsIfNeeded(
    prefetchRemainingThreshold: Int,
    exploreRecommendViewModel: ExploreRecommendViewModel,
    cards: MutableState<List<ExploreVortexResultCard>>,
    currentIndex: MutableState<Int>,
    isRefreshingExploreCards: MutableState<Boolean>,
    isPrefetchingExploreCards: MutableState<Boolean>,
) {
    if (isRefreshingExploreCards.value || isPrefetchingExploreCards.value) return
    // The number of cards after the current one is size − index − 1. Example: 10 cards at index 7
    // leave 2; with threshold 3 a page is loaded, while index 5 leaves 4 and returns. An empty
    // deck is never prefetched.
    if (cards.value.isEmpty() || cards.value.size - currentIndex.value - 1 > prefetchRemainingThreshold) return
    isPrefetchingExploreCards.value = true
    exploreRecommendViewModel.loadDefaultRecommendCards().onSuccess { more ->
        val known = cards.value.map { it.id }.toSet()
        cards.value = cards.value + more.filter { it.id !in known }
    }
    // Cleared whether the load succeeded or failed, since only onSuccess touches the cards.
    isPrefetchingExploreCards.value = false
}

/** Flies the dragged card off on its side, then advances the deck and resets the drag state. */
internal suspend fun dismissCurrentCard(
    onIndexAdvanced: (Int) -> Unit,
    currentIndex: Int,
    advancing: MutableState<Boolean>,
    dragOffsetX: MutableFloatState,
    dragOffsetY: MutableFloatState,
    promoteProgress: MutableFloatState,
    dismissProgress: MutableFloatState,
    card: ExploreVortexResultCard,
) {
    // A second dismissal that arrives during the fly-out animation is ignored.
    if (advancing.value) return
    advancing.value = true
    // Flies in the drag direction; an undragged card (offset 0) goes to the right.
    val direction = if (dragOffsetX.floatValue == 0f) 1f else sign(dragOffsetX.floatValue)
    val startX = dragOffsetX.floatValue
    // The target is at least 1600 px away, or three times the drag if that is larger. Example:
    // startX −300 gives −1600, and startX −700 gives −2100.
    val targetX = direction * maxOf(abs(startX) * 3f, 1600f)
    val progress = Animatable(0f)
    // One 220 ms animation moves the offset and drives dismissal and promotion together, so the
    // front card fades while the back card grows into place.
    progress.animateTo(1f, tween(220)) {
        dragOffsetX.floatValue = startX + (targetX - startX) * value
        dismissProgress.floatValue = value
        promoteProgress.floatValue = value
    }
    // The index advances only after the animation. The offsets are reset after that; resetting
    // first would briefly show the old card centred at full opacity.
    onIndexAdvanced(currentIndex + 1)
    dragOffsetX.floatValue = 0f
    dragOffsetY.floatValue = 0f
    dismissProgress.floatValue = 0f
    promoteProgress.floatValue = 0f
    advancing.value = false
}

/** Springs a card that was not dragged far enough back to the centre. */
internal suspend fun snapDragBack(dragOffsetX: MutableFloatState, dragOffsetY: MutableFloatState) {
    // The start offsets are captured once, then both are scaled by a factor going from 1 to 0 over
    // 180 ms, so the card returns along a straight line to the centre.
    val startX = dragOffsetX.floatValue
    val startY = dragOffsetY.floatValue
    Animatable(1f).animateTo(0f, tween(180)) {
        dragOffsetX.floatValue = startX * value
        dragOffsetY.floatValue = startY * value
    }
}

@Composable
private fun ExploreAiSocialCardFace(card: ExploreVortexResultCard, spec: ExploreAiSocialDeckLayoutSpec, height: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(spec.cardWidth, height)
            .clip(RoundedCornerShape(spec.cardBorderRadius))
            .background(NcColors.socialPrimary50),
    ) {
        // With a blank URL no image is loaded, and the socialPrimary50 background shows through.
        if (card.imageUrl.isNotBlank()) {
            AsyncImage(
                model = card.imageUrl,
                contentDescription = card.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.45f))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(card.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (card.subtitle.isNotBlank()) {
                Text(card.subtitle, color = Color.White, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // The metric comes first, then the display tags; blank entries are dropped, and the
            // line is hidden when nothing is left.
            val tagLine = (listOf(card.metric) + card.aiSocialDisplayTags()).filter { it.isNotBlank() }.joinToString(" · ")
            if (tagLine.isNotBlank()) {
                Text(tagLine, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * The card deck: the current card on top (dragged sideways to swipe to the next one, tapped to
 * open it) with the next card scaled down behind it.
 */
@Composable
internal fun ExploreSwipeDeck(
    items: List<ExploreVortexResultCard>,
    currentIndex: Int,
    spec: ExploreAiSocialDeckLayoutSpec,
    swipeEnabled: Boolean,
    onIndexChanged: (Int) -> Unit,
    onCardClick: (ExploreVortexResultCard) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val dragOffsetX = remember { mutableFloatStateOf(0f) }
    val dragOffsetY = remember { mutableFloatStateOf(0f) }
    val promoteProgress = remember { mutableFloatStateOf(0f) }
    val dismissProgress = remember { mutableFloatStateOf(0f) }
    val advancing = remember { mutableStateOf(false) }
    // A quarter of the card width in pixels; for example, a 312dp card gives a 78dp threshold.
    val swipeThresholdPx = with(LocalDensity.current) { (spec.cardWidth / 4).toPx() }
    Box(
        modifier = Modifier.size(spec.cardWidth + spec.deckStageExtraWidth, spec.deckStageHeight),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The next card is drawn first so the current card sits above it. Its scale goes from
        // deckLayerScale to 1 as promotion goes from 0 to 1; at 0.94 and half progress that is
        // 0.97.
        items.getOrNull(currentIndex + 1)?.let { next ->
            val scale = spec.deckLayerScale + (1f - spec.deckLayerScale) * promoteProgress.floatValue
            ExploreAiSocialCardFace(
                card = next,
                spec = spec,
                height = spec.frontHeight,
                modifier = Modifier.graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    // It starts ExploreAiSocialDeckStageExtraHeight lower, peeking out under the
                    // front card, and rises to 0 as it is promoted.
                    translationY = (1f - promoteProgress.floatValue) * ExploreAiSocialDeckStageExtraHeight.toPx()
                },
            )
        }
        items.getOrNull(currentIndex)?.let { card ->
            ExploreAiSocialCardFace(
                card = card,
                spec = spec,
                height = spec.frontHeight,
                modifier = Modifier
                    .graphicsLayer {
                        translationX = dragOffsetX.floatValue
                        translationY = dragOffsetY.floatValue
                        // The tilt grows with the drag: 400 px gives 10 degrees.
                        rotationZ = dragOffsetX.floatValue / 40f
                        // The card fades out in step with the dismissal and is fully transparent
                        // when it ends.
                        alpha = 1f - dismissProgress.floatValue
                    }
                    .pointerInput(card, currentIndex, swipeEnabled) {
                        // When swiping is disabled no gesture is read, so the card does not react
                        // to taps either.
                        if (swipeEnabled) {
                            awaitEachGesture {
                                exploreSwipeGesture(
                                    onCardClick = onCardClick,
                                    card = card,
                                    swipeThresholdPx = swipeThresholdPx,
                                    coroutineScope = coroutineScope,
                                    dragOffsetX = dragOffsetX,
                                    dragOffsetY = dragOffsetY,
                                    onIndexAdvanced = onIndexChanged,
                                    currentIndex = currentIndex,
                                    advancing = advancing,
                                    promoteProgress = promoteProgress,
                                    dismissProgress = dismissProgress,
                                )
                            }
                        }
                    },
            )
        }
    }
}

/** Shown once the deck runs out (or is empty): a retry that reloads it. */
@Composable
internal fun ExploreEmptyCard(spec: ExploreAiSocialDeckLayoutSpec, retryLoading: Boolean, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .size(spec.cardWidth, spec.frontHeight)
            .clip(RoundedCornerShape(spec.cardBorderRadius))
            .background(NcColors.socialPrimary50),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("暂时没有更多推荐", color = NcColors.textSecondary, fontSize = 15.sp)
        // While a retry is loading, a spinner replaces the refresh button, so the reload cannot be
        // started twice.
        if (retryLoading) {
            CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp).size(24.dp), strokeWidth = 2.dp)
        } else {
            TextButton(onClick = onRetry, modifier = Modifier.padding(top = 8.dp)) {
                Text("刷新", color = NcColors.socialPrimary600)
            }
        }
    }
}

/** First-visit hint over the deck; any tap or drag on it dismisses it. */
@Composable
internal fun ExploreAiSocialDeckGuideOverlay(spec: ExploreAiSocialDeckLayoutSpec, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(spec.cardWidth, spec.frontHeight)
            .clip(RoundedCornerShape(spec.cardBorderRadius))
            .background(Color.Black.copy(alpha = 0.55f))
            .pointerInput(onDismiss) { awaitEachGesture { awaitDismissGesture(onDismiss) } },
        contentAlignment = Alignment.Center,
    ) {
        Text("左右滑动卡片，认识更多有趣的人\n点一下开始", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}

/** Chat and AI-probe actions under the current card. */
@Composable
internal fun ExploreDeckActionBar(
    card: ExploreVortexResultCard,
    probeStatus: Map<String, ExploreProbeTargetStatus>,
    probeActionInFlight: Boolean,
    onChatClick: () -> Unit,
    onProbeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Button(onClick = onChatClick, modifier = Modifier.weight(1f)) { Text("打个招呼") }
        // The probe button appears only for cards that ExploreProbeSupport supports. A card with
        // no status key gives a null status, which buttonPresentation receives.
        if (ExploreProbeSupport.showsProbeButton(card)) {
            val presentation = ExploreProbeSupport.buttonPresentation(
                ExploreProbeSupport.statusKey(card)?.let { probeStatus[it] },
            )
            ExploreProbeGradientButton(
                title = presentation.title,
                horizontalPadding = 16.dp,
                height = 40.dp,
                cornerRadius = 20.dp,
                borderWidth = 1.dp,
                fontSize = 14.sp,
                accentGradientStops = arrayOf(0f to NcColors.socialPrimary600, 1f to Color(0xFF7C3AED)),
                fillGradientStops = arrayOf(0f to Color.White, 1f to NcColors.socialPrimary50),
                enabled = presentation.enabled && !probeActionInFlight,
                onClick = onProbeClick,
                modifier = Modifier.weight(1f),
                fillWidth = true,
            )
        }
    }
}

/**
 * Starts an AI probe of the card's target, or opens its result once one exists. Needs a signed-in
 * member; one probe request runs at a time.
 */
internal fun handleProbeButtonTap(
    currentMemberId: String,
    onNavigateToLogin: () -> Unit,
    onNavigateToProbeResult: (taskId: String, scene: String) -> Unit,
    coroutineScope: CoroutineScope,
    probeActionInFlight: MutableState<Boolean>,
    probeStatusByKey: MutableState<Map<String, ExploreProbeTargetStatus>>,
    card: ExploreVortexResultCard,
) {
    // With no signed-in member the tap only opens login.
    if (currentMemberId.isBlank()) {
        onNavigateToLogin()
        return
    }
    // Ends without feedback when the card has no status key or its type has no API probe type.
    val key = ExploreProbeSupport.statusKey(card) ?: return
    val status = probeStatusByKey.value[key]
    val probeType = ExploreProbeSupport.apiProbeType(card.type.aiSocialNormalizedExploreType()) ?: return
    when (ExploreProbeSupport.buttonPresentation(status)) {
        // Running and finished probes both open the result page, and only when the stored task id
        // is non-blank after trimming; otherwise the tap does nothing.
        ExploreProbeButtonPresentation.ViewResult, ExploreProbeButtonPresentation.Running -> {
            val taskId = status?.taskId?.trim().orEmpty()
            if (taskId.isNotEmpty()) onNavigateToProbeResult(taskId, ExploreProbeSupport.taskScene(probeType))
        }
        else -> {
            // The flag is set before the coroutine starts, so a second tap right after the first
            // returns here.
            if (probeActionInFlight.value) return
            probeActionInFlight.value = true
            coroutineScope.launch {
                AppGraph.agentProbeRepository.createExploreProbe(card)
                    .onSuccess { started ->
                        probeStatusByKey.value = probeStatusByKey.value + (key to started)
                        NcWeakPrompt.show(ExploreProbeSupport.STARTED_SUCCESS_TOAST_MESSAGE)
                    }
                    .onFailure { e -> NcWeakPrompt.show(e.message?.takeIf { it.isNotBlank() } ?: "发起探查失败，请稍后重试") }
                // Cleared after either outcome, so the button is enabled again.
                probeActionInFlight.value = false
            }
        }
    }
}

/**
 * The fallback builders below return composable lambdas that can be passed as dialog slots; this
 * one is the title.
 */
internal fun ExploreAiSocialFallbackTitle(): @Composable () -> Unit = {
    Text("没有找到合适的，发起一个局吧", fontWeight = FontWeight.SemiBold)
}

/**
 * Forwards the caller's state holders to the description field content, so edits there go straight
 * to the caller's state.
 */
internal fun ExploreAiSocialFallbackText(
    fallbackDescription: MutableState<String>,
    fallbackError: MutableState<String>,
    locationDisplayName: MutableState<String>,
    fallbackSubmitting: MutableState<Boolean>,
): @Composable () -> Unit = {
    ExploreAiSocialHostFallbackContent(fallbackDescription, fallbackError, locationDisplayName, fallbackSubmitting)
}

/**
 * Wraps the submit button with the state and callbacks it needs, including the outcome that
 * triggered the fallback.
 */
internal fun ExploreAiSocialFallbackConfirm(
    fallbackSubmitting: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    exploreRecommendViewModel: ExploreRecommendViewModel,
    fallbackDescription: MutableState<String>,
    outcome: ExploreSearchOutcome,
    fallbackError: MutableState<String>,
    fallbackDialog: MutableState<ExploreSearchOutcome?>,
    onBountyCreated: (bountyId: String) -> Unit,
): @Composable () -> Unit = {
    ExploreAiSocialHostSubmitButton(
        fallbackSubmitting, coroutineScope, exploreRecommendViewModel, fallbackDescription, outcome, fallbackError, fallbackDialog,
        onBountyCreated,
    )
}

/**
 * Wraps the dismiss button, which receives the submitting flag and the dialog state.
 */
internal fun ExploreAiSocialFallbackDismiss(
    fallbackSubmitting: MutableState<Boolean>,
    fallbackDialog: MutableState<ExploreSearchOutcome?>,
): @Composable () -> Unit = {
    ExploreAiSocialHostDismissButton(fallbackSubmitting, fallbackDialog)
}

@Composable
internal fun ExploreAiSocialHostDismissLabel() {
    Text("取消")
}

@Composable
internal fun ExploreAiSocialHostFieldLabel() {
    Text("想约大家做什么")
}

/**
 * While submitting, a small white spinner replaces the label.
 */
@Composable
internal fun ExploreAiSocialHostSubmitLabel(fallbackSubmitting: MutableState<Boolean>) {
    if (fallbackSubmitting.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("发起组局")
    }
}
