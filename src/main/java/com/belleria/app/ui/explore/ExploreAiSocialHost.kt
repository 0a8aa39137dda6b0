/*
 * Renders the Explore recommendation deck and connects its buttons and dialogs to state held one
 * level up. WatchPlayExploreSection creates every MutableState holder. It loads the first deck
 * when the tab is selected, fetches probe statuses whenever the card list or the member changes,
 * and passes the holders into ExploreAiSocialHost. The host reads those holders to decide what to
 * draw and writes them back from swipe, tap and dialog callbacks. Both functions and the
 * coroutines they launch share the same holders, so a refresh or prefetch started in either place
 * shows up in the other on the next recomposition. The deck-guide flag is also kept across visits
 * through SharedPreferences.
 */
package com.belleria.app.ui.explore

import android.content.SharedPreferences
import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.ui.theme.NcColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.belleria.app.analytics.SensorsAnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A host with no state of its own that draws the swipe deck or an empty card, the action bar for
 * the card at currentIndex, and the fallback dialog while fallbackDialog holds an outcome. Every
 * change goes through the passed holders or callbacks, and async work runs in the caller's
 * coroutineScope. That scope ends when the caller leaves composition. It is an extension on
 * BoxWithConstraintsScope, so it must be called inside a BoxWithConstraints, which supplies the
 * maxWidth and maxHeight used for the layout spec.
 */
@Composable
private fun BoxWithConstraintsScope.ExploreAiSocialHost(
    cards: MutableState<List<ExploreVortexResultCard>>,
    currentIndex: MutableState<Int>,
    currentMemberId: String,
    onNavigateToLogin: () -> Unit,
    coroutineScope: CoroutineScope,
    onNavigateToChat: (userId: String, userName: String) -> Unit,
    onNavigateToProbeResult: (toUserId: String, toUserName: String) -> Unit,
    isRefreshingExploreCards: MutableState<Boolean>,
    exploreRecommendViewModel: ExploreRecommendViewModel,
    typingFullText: MutableState<String>,
    typingText: MutableState<String>,
    onTopBubbleTextChanged: (String?) -> Unit,
    isPrefetchingExploreCards: MutableState<Boolean>,
    previousCardIndex: MutableState<Int>,
    lastBubbleLine: MutableState<String>,
    typingJob: MutableState<Job?>,
    prefetchRemainingThreshold: Int,
    onNavigateToUserProfile: (String) -> Unit,
    exploreAiSocialGuidePrefs: SharedPreferences,
    deckGuideDismissed: MutableState<Boolean>,
    probeStatusByKey: MutableState<Map<String, ExploreProbeTargetStatus>>,
    probeActionInFlight: MutableState<Boolean>,
    fallbackDialog: MutableState<ExploreSearchOutcome?>,
    fallbackSubmitting: MutableState<Boolean>,
    fallbackDescription: MutableState<String>,
    fallbackError: MutableState<String>,
    locationDisplayName: MutableState<String>,
    onBountyCreated: (bountyId: String) -> Unit,
) {
    val cfg = LocalConfiguration.current
    // The spec is rebuilt only when the available box size or the screen width in dp changes, so
    // ordinary updates such as a swipe reuse the same spec.
    val layoutSpec = remember(maxWidth, maxHeight, cfg.screenWidthDp) {
        exploreAiSocialDeckLayoutSpecForHost(maxWidth, maxHeight, cfg.screenWidthDp)
    }
    // This is a snapshot for the current composition. The callbacks below pass the holders
    // themselves, so they see later values rather than this copy.
    val deckItems = cards.value
    val safeIndex = currentIndex.value
    // getOrNull gives null when the index is at or past the end, for example index 5 on a 5-card
    // list. A null card hides the action bar below.
    val activeCard = deckItems.getOrNull(safeIndex)
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val deckTopPadding = ExploreAiSocialDeckContentTopPadding
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(top = deckTopPadding)
                    .graphicsLayer { clip = false },
                contentAlignment = Alignment.TopStart,
            ) {
                // An index equal to or beyond the list size means the deck is used up or was never
                // loaded. With 0 cards and index 0, this branch shows the empty card.
                if (currentIndex.value >= cards.value.size) {
                    // retryLoading is true while either the refresh flag or the prefetch flag is
                    // set, so a pending prefetch also counts as loading here.
                    ExploreEmptyCard(spec = layoutSpec,
                        retryLoading = isRefreshingExploreCards.value || isPrefetchingExploreCards.value,
                        onRetry = {
                            coroutineScope.launch {
                                // Retry runs the same refresh helper used for the first load and
                                // hands it every deck and typing holder plus the shared scope. The
                                // caller's threshold (3 in WatchPlayExploreSection) is forwarded,
                                // so both paths use the same value.
                                refreshExploreCardsInScope(isRefreshingExploreCards = isRefreshingExploreCards,
                                    exploreRecommendViewModel = exploreRecommendViewModel,
                                    cards = cards,
                                    currentIndex = currentIndex,
                                    previousCardIndex = previousCardIndex,
                                    lastBubbleLine = lastBubbleLine,
                                    coroutineScope = coroutineScope,
                                    typingFullText = typingFullText,
                                    typingJob = typingJob,
                                    onTopBubbleTextChanged = onTopBubbleTextChanged,
                                    typingText = typingText,
                                    prefetchRemainingThreshold = prefetchRemainingThreshold,
                                    isPrefetchingExploreCards = isPrefetchingExploreCards)
                            }
                        })
                } else {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .graphicsLayer { clip = false }, contentAlignment = Alignment.Center) {
                        // Swiping stays disabled until the guide overlay has been dismissed, so a
                        // first-time user must close the guide before the deck moves.
                        ExploreSwipeDeck(items = cards.value,
                            currentIndex = currentIndex.value,
                            spec = layoutSpec,
                            swipeEnabled = deckGuideDismissed.value,
                            onIndexChanged = { idx ->
                                currentIndex.value = idx
                                coroutineScope.launch {
                                    // The new index is written before the prefetch is launched, so
                                    // the helper reads the updated position through the same
                                    // currentIndex holder.
                                    prefetchExploreCardsInScope(prefetchRemainingThreshold = prefetchRemainingThreshold,
                                        exploreRecommendViewModel = exploreRecommendViewModel,
                                        cards = cards,
                                        currentIndex = currentIndex,
                                        isRefreshingExploreCards = isRefreshingExploreCards,
                                        isPrefetchingExploreCards = isPrefetchingExploreCards)
                                }
                            },
                            onCardClick = { clicked ->
                                if (clicked.id.isNotBlank()) {
                                    // Cards with a blank id are not opened, because the id is the
                                    // only value the profile callback receives.
                                    onNavigateToUserProfile(clicked.id)
                                }
                            })
                        // The overlay sits above the deck with a very large zIndex. The parent
                        // layers turn clipping off, so cards may draw outside their bounds, and
                        // the overlay must still cover them.
                        if (!deckGuideDismissed.value) {
                            // The in-memory flag is set first, which re-enables swiping on the
                            // next recomposition. Then the same key that WatchPlayExploreSection
                            // reads at start is written, and apply() saves it in the background.
                            // If the two keys ever differ, the guide would return on every visit.
                            ExploreAiSocialDeckGuideOverlay(spec = layoutSpec,
                                onDismiss = {
                                    deckGuideDismissed.value = true
                                    // Persist so the guide stays hidden on later visits.
                                    exploreAiSocialGuidePrefs.edit()
                                        .putBoolean("explore_ai_social_deck_guide_dismissed_v2", true)
                                        .apply()
                                },
                                modifier = Modifier.zIndex(10000f))
                        }
                    }
                }
            }
            // The bar follows only the card at currentIndex, and taps act on the card captured
            // when the bar was composed. A probe tap sends the analytics click event first and
            // then hands off to handleProbeButtonTap. That call gets probeActionInFlight and
            // probeStatusByKey, the same holders the bar reads for its display.
            activeCard?.let { card ->
                ExploreDeckActionBar(card = card,
                    probeStatus = probeStatusByKey.value,
                    probeActionInFlight = probeActionInFlight.value,
                    onChatClick = { handleChatClick(currentMemberId = currentMemberId, onNavigateToLogin = onNavigateToLogin, coroutineScope = coroutineScope, onNavigateToChat = onNavigateToChat, card = card) },
                    onProbeClick = {
                        SensorsAnalyticsManager.trackElementClickV2(
                            "explore",
                            "android://page/watchPlay?section=explore",
                            "button",
                            "explore_probe_cta",
                            "person",
                            card.id.ifBlank { "unknown" },
                            card.title,
                        )
                        handleProbeButtonTap(
                            currentMemberId = currentMemberId,
                            onNavigateToLogin = onNavigateToLogin,
                            onNavigateToProbeResult = onNavigateToProbeResult,
                            coroutineScope = coroutineScope,
                            probeActionInFlight = probeActionInFlight,
                            probeStatusByKey = probeStatusByKey,
                            card = card,
                        )
                    },
                    modifier = Modifier
                        .padding(top = ExploreAiSocialCardToActionBarGap)
                        .padding(horizontal = 24.dp))
            }
            // The weighted spacer takes the leftover height, so the deck and action bar stay at
            // the top of the column.
            Spacer(Modifier.weight(1f))
        }
        // The dialog is shown while fallbackDialog is non-null and closed by setting it to null.
        // Outside taps and back presses are ignored while fallbackSubmitting is true. The confirm
        // and dismiss builders receive the same holders, so they can clear the dialog and its
        // fields themselves.
        fallbackDialog.value?.let { outcome ->
            AlertDialog(
                onDismissRequest = {
                    if (fallbackSubmitting.value) return@AlertDialog
                    fallbackDialog.value = null
                },
                title = ExploreAiSocialFallbackTitle(),
                text = ExploreAiSocialFallbackText(
                    fallbackDescription = fallbackDescription,
                    fallbackError = fallbackError,
                    locationDisplayName = locationDisplayName,
                    fallbackSubmitting = fallbackSubmitting
                ),
                confirmButton = ExploreAiSocialFallbackConfirm(
                    fallbackSubmitting = fallbackSubmitting,
                    coroutineScope = coroutineScope,
                    exploreRecommendViewModel = exploreRecommendViewModel,
                    fallbackDescription = fallbackDescription,
                    outcome = outcome,
                    fallbackError = fallbackError,
                    fallbackDialog = fallbackDialog,
                    onBountyCreated = onBountyCreated,
                ),
                dismissButton = ExploreAiSocialFallbackDismiss(
                    fallbackSubmitting = fallbackSubmitting,
                    fallbackDialog = fallbackDialog
                ),
            )
        }
    }
}

/**
 * The Explore section of the watch/play host: owns the deck, typing-bubble, probe and fallback
 * state that [ExploreAiSocialHost] writes into, loads the recommended deck the first time the
 * section is shown, and keeps probe statuses of the deck's targets up to date.
 */
@Composable
internal fun WatchPlayExploreSection(
    currentMemberId: String,
    exploreTabSelected: Boolean,
    onNavigateToLogin: () -> Unit,
    onNavigateToChat: (userId: String, userName: String) -> Unit,
    onNavigateToProbeResult: (taskId: String, scene: String) -> Unit,
    onNavigateToUserProfile: (String) -> Unit,
    modifier: Modifier = Modifier,
    onOpenMyBounty: () -> Unit = {},
    onOpenBounty: (bountyId: String, authorMemberId: String) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val exploreRecommendViewModel: ExploreRecommendViewModel =
        viewModel(factory = AppGraph.exploreRecommendViewModelFactory)
    // This private preference file is read below for the guide flag and written by the host when
    // the guide is dismissed.
    val prefs = remember(context) { context.getSharedPreferences("explore_ai_social", Context.MODE_PRIVATE) }
    // The holders live here, not in the host, so the host can stay free of state. They use
    // remember, not rememberSaveable, so they reset when this section leaves composition.
    val cards = remember { mutableStateOf(emptyList<ExploreVortexResultCard>()) }
    val currentIndex = remember { mutableStateOf(0) }
    val previousCardIndex = remember { mutableStateOf(0) }
    val isRefreshing = remember { mutableStateOf(false) }
    val isPrefetching = remember { mutableStateOf(false) }
    val typingFullText = remember { mutableStateOf("") }
    val typingText = remember { mutableStateOf("") }
    val lastBubbleLine = remember { mutableStateOf("") }
    val typingJob = remember { mutableStateOf<Job?>(null) }
    val topBubbleText = remember { mutableStateOf<String?>(null) }
    // The flag is read from preferences once, on first composition. After that it changes only
    // through the host's onDismiss, which sets this holder and the stored key together.
    val deckGuideDismissed = remember {
        mutableStateOf(prefs.getBoolean("explore_ai_social_deck_guide_dismissed_v2", false))
    }
    val probeStatusByKey = remember { mutableStateOf(emptyMap<String, ExploreProbeTargetStatus>()) }
    val probeActionInFlight = remember { mutableStateOf(false) }
    val fallbackDialog = remember { mutableStateOf<ExploreSearchOutcome?>(null) }
    val fallbackSubmitting = remember { mutableStateOf(false) }
    val fallbackDescription = remember { mutableStateOf("") }
    val fallbackError = remember { mutableStateOf("") }
    val locationDisplayName = remember { mutableStateOf("") }
    // The typing job is cancelled explicitly when the section leaves composition, so it stops
    // updating holders of a screen that is gone.
    DisposableEffect(Unit) { onDispose { typingJob.value?.cancel() } }
    // The effect restarts each time tab selection changes. It loads only when the tab is selected
    // and no cards are held, so coming back to the tab keeps the current deck and position, while
    // an empty deck is loaded again on the next selection.
    LaunchedEffect(exploreTabSelected) {
        if (!exploreTabSelected || cards.value.isNotEmpty()) return@LaunchedEffect
        // The location name is taken once per first load from the current snapshot, or left empty
        // if there is none, and shown later in the fallback dialog text.
        locationDisplayName.value = CurrentLocationCenter.getSnapshotOrNull()?.displayName.orEmpty()
        // The first load uses a prefetch threshold of 3, the same value passed to the host for
        // swipes and retries.
        refreshExploreCardsInScope(
            isRefreshingExploreCards = isRefreshing,
            exploreRecommendViewModel = exploreRecommendViewModel,
            cards = cards,
            currentIndex = currentIndex,
            previousCardIndex = previousCardIndex,
            lastBubbleLine = lastBubbleLine,
            coroutineScope = coroutineScope,
            typingFullText = typingFullText,
            typingJob = typingJob,
            onTopBubbleTextChanged = { topBubbleText.value = it },
            typingText = typingText,
            prefetchRemainingThreshold = 3,
            isPrefetchingExploreCards = isPrefetching,
        )
    }
    // Statuses of probes started earlier (elsewhere or in another session) for the deck's targets.
    LaunchedEffect(cards.value, currentMemberId) {
        // This is skipped for a blank member id and for an empty deck. It is keyed on cards.value
        // and currentMemberId, so each new list or member change starts a new fetch.
        if (currentMemberId.isBlank() || cards.value.isEmpty()) return@LaunchedEffect
        // Only a successful result is merged into the existing map, so a failed fetch keeps the
        // statuses already shown. The merge rule comes from
        // ExploreProbeSupport.mergeProbeStatusByKey.
        AppGraph.agentProbeRepository.fetchExploreProbeStatuses(cards.value).onSuccess { fetched ->
            probeStatusByKey.value = ExploreProbeSupport.mergeProbeStatusByKey(probeStatusByKey.value, fetched)
        }
    }
    Column(modifier = modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // This button sits at the end of the row and simply calls onOpenMyBounty.
        TextButton(onClick = onOpenMyBounty, modifier = Modifier.align(Alignment.End)) {
            Text(text = "我的悬赏", color = NcColors.socialPrimary600, fontSize = 14.sp)
        }
        // The bubble line appears only when it is non-null and not blank. It is set through
        // onTopBubbleTextChanged, which this section passes to both the first load and the host.
        topBubbleText.value?.takeIf { it.isNotBlank() }?.let { line ->
            Text(text = line, color = NcColors.socialPrimary600, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
        }
        // weight(1f) gives the host the height left over after the button and bubble. That
        // measured size is what the host turns into its layout spec.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // onBountyCreated pairs the new bounty id with the current member id before calling
            // onOpenBounty.
            ExploreAiSocialHost(
                cards = cards,
                currentIndex = currentIndex,
                currentMemberId = currentMemberId,
                onNavigateToLogin = onNavigateToLogin,
                coroutineScope = coroutineScope,
                onNavigateToChat = onNavigateToChat,
                onNavigateToProbeResult = onNavigateToProbeResult,
                isRefreshingExploreCards = isRefreshing,
                exploreRecommendViewModel = exploreRecommendViewModel,
                typingFullText = typingFullText,
                typingText = typingText,
                onTopBubbleTextChanged = { topBubbleText.value = it },
                isPrefetchingExploreCards = isPrefetching,
                previousCardIndex = previousCardIndex,
                lastBubbleLine = lastBubbleLine,
                typingJob = typingJob,
                prefetchRemainingThreshold = 3,
                onNavigateToUserProfile = onNavigateToUserProfile,
                exploreAiSocialGuidePrefs = prefs,
                deckGuideDismissed = deckGuideDismissed,
                probeStatusByKey = probeStatusByKey,
                probeActionInFlight = probeActionInFlight,
                fallbackDialog = fallbackDialog,
                fallbackSubmitting = fallbackSubmitting,
                fallbackDescription = fallbackDescription,
                fallbackError = fallbackError,
                locationDisplayName = locationDisplayName,
                onBountyCreated = { bountyId -> onOpenBounty(bountyId, currentMemberId) },
            )
        }
    }
}
