package com.belleria.app.ui.explore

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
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
import kotlin.math.sin
import kotlin.random.Random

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
    var resultCards by rememberSaveable(stateSaver = exploreResultCardListSaver) { mutableStateOf(emptyList<ExploreVortexResultCard>()) }
    var exploreState by remember { mutableStateOf(ExploreState.Idle) }
    var selectedCarouselIndex by rememberSaveable { mutableIntStateOf(0) }
    var animatedVolume by remember { mutableFloatStateOf(0f) }
    var previousExploreState by remember { mutableStateOf<ExploreState?>(null) }
    var idleExploringPeopleSubtitle by remember { mutableStateOf(randomExploringPeopleSubtitle()) }
    /**
     * Set when loaded result cards should play the deck entry animation.
     */
    var pendingCarouselEntry by remember { mutableStateOf(resultCards.isNotEmpty()) }
    var exploreFlowJob by remember { mutableStateOf<Job?>(null) }
    // Starts at 0 when saved cards are restored, so a restored deck plays its entry animation
    // again instead of appearing fully shown.
    val carouselEntryAnim = remember { Animatable(if (resultCards.isEmpty()) 1f else 0f) }
    val coroutineScope = rememberCoroutineScope()
    val exploreLocationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }
    // Keyed on tab selection, so the permission request is repeated each time the tab is
    // reselected while both permissions are missing. The launcher result is ignored.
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
    // On leaving composition, any pending start or finish job is cancelled, and the host is told
    // the deck is no longer interactive.
    DisposableEffect(Unit) {
        onDispose {
            exploreFlowJob?.cancel()
            exploreFlowJob = null
            onInteractiveResultDeckChanged(false)
        }
    }
    // The deck accepts input only while cards exist and the page is not recording or matching.
    val deckInteractive = resultCards.isNotEmpty() && (
        exploreState == ExploreState.ResultIdle ||
            exploreState == ExploreState.ResultGenerating ||
            exploreState == ExploreState.Idle
        )
    LaunchedEffect(deckInteractive) {
        onInteractiveResultDeckChanged(deckInteractive)
    }
    // Keeps the index inside the list when it is replaced, e.g. index 4 with a new list of 3
    // resets to 0. An empty list snaps the entry progress to 1, which stops the outward particle
    // burst.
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
    // Entry runs only in Idle or ResultGenerating. If a key changes mid-animation, this effect is
    // cancelled before the flag is cleared, so the entry replays on the next run.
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
    // The load suspends first, and the state and cards are checked afterwards. Cards from a
    // recording that finished during the load win, and defaults never replace existing cards.
    LaunchedEffect(exploreTabSelected) {
        if (!exploreTabSelected) return@LaunchedEffect
        // A failed load is treated the same as an empty one: nothing changes.
        val cards = loadDefaultRecommendCards().getOrNull().orEmpty()
        if (cards.isEmpty()) return@LaunchedEffect
        if (exploreState != ExploreState.Idle) return@LaunchedEffect
        if (resultCards.isNotEmpty()) return@LaunchedEffect
        resultCards = cards
        selectedCarouselIndex = 0
        pendingCarouselEntry = true
    }
    LaunchedEffect(exploreState) {
        // Updated before anything else so the next state change sees this one. On first
        // composition prev is null, so the subtitle picked at creation is kept.
        val prev = previousExploreState
        previousExploreState = exploreState

        if (exploreState == ExploreState.Idle && prev != null && prev != ExploreState.Idle) {
            idleExploringPeopleSubtitle = randomExploringPeopleSubtitle()
        }

        if (exploreState == ExploreState.RecordingActive) {
            var tick = 0f
            while (isActive) {
                tick += 1f
                // Simulated speech level: 0.18 plus a sine term of 0..0.56 plus noise of 0..0.42.
                // It peaks near 1.16 and is capped at 1.
                val simSpeech = min(
                    1f,
                    0.18f + ((sin(tick * 0.16f) + 1f) * 0.28f) + Random.nextFloat() * 0.42f
                )
                // Moves 20% toward the target each ~16 ms step. The loop only ends when the state
                // changes, because that cancels this effect.
                animatedVolume = lerp(animatedVolume, simSpeech, 0.2f)
                delay(16L)
            }
            return@LaunchedEffect
        }

        // Decays by 35% per step. From 1 it drops below 0.01 after 11 steps (0.65^11 ≈ 0.009),
        // about 180 ms, and is then forced to exactly 0.
        while (isActive && animatedVolume > 0.01f) {
            animatedVolume = lerp(animatedVolume, 0f, 0.35f)
            delay(16L)
        }
        animatedVolume = 0f
    }
    val stageCopy = toStageCopy(exploreState, idleExploringPeopleSubtitle)
    LaunchedEffect(stageCopy.title, stageCopy.subtitle) {
        onStageCopyChanged(stageCopy.title, stageCopy.subtitle)
    }
    val deckEmitProgressValue = carouselEntryAnim.value
    val exploreCarouselCards = remember(resultCards) { toExploreCarouselCards(resultCards) }
    // Idle + result cards on screen: stay on the outward field while the deck entry animation is still running.
    val particleBurstMode =
        if (exploreState == ExploreState.Idle && resultCards.isNotEmpty() && deckEmitProgressValue < 0.985f) {
            ParticleMode.Outward
        } else {
            particleMode(exploreState)
        }
    val isRecording = exploreState == ExploreState.RecordingStart || exploreState == ExploreState.RecordingActive
    var motionTime by remember { mutableFloatStateOf(0f) }
    // Seconds elapsed since the first frame. It drives idleDrift and keeps running in every state.
    LaunchedEffect(Unit) {
        val startNanos = withFrameNanos { it }
        while (isActive) {
            val frameNanos = withFrameNanos { it }
            motionTime = (frameNanos - startNanos) / 1E9f
        }
    }
    val glowScale by animateFloatAsState(
        targetValue = when (exploreState) {
            // Glow grows with the voice level, up to 1.2 at volume 1.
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
    val ringRotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = when (exploreState) {
                    // Spins faster when the voice is louder: volume 0 gives 6000 ms per turn, 0.5
                    // gives 4500 ms, and 1 gives 3000 ms. The max keeps it at 3000 ms or longer.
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

    // Returns false without touching state when recording is not allowed. Any running start or
    // finish job is cancelled first, so an older job cannot change the state afterwards.
    fun startExploreRecording(): Boolean {
        val allowed = canStartRecording()
        if (!allowed) return false
        exploreFlowJob?.cancel()
        animatedVolume = 0f
        exploreState = ExploreState.RecordingStart
        exploreFlowJob = coroutineScope.launch {
            // RecordingStart lasts 120 ms before moving to RecordingActive. Finishing within that
            // window cancels this job, so Matching is not overwritten.
            delay(120L)
            if (!isActive) return@launch
            exploreState = ExploreState.RecordingActive
        }
        return true
    }

    // The previous job is cancelled first, so a pending switch to RecordingActive cannot override
    // Matching.
    fun finishExploreRecording() {
        exploreFlowJob?.cancel()
        exploreFlowJob = null
        exploreState = ExploreState.Matching
        exploreFlowJob = coroutineScope.launch {
            // Failure and empty results both keep the current cards. The page still returns to
            // Idle unless this job was cancelled.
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
        // Layout targets a 416 dp wide frame and never scales up. E.g. at 360 dp width, mockScale
        // is about 0.865 and the frame height is about 597 dp.
        val frameWidth = if (maxWidth < 416.dp) maxWidth else 416.dp
        val mockScale = min(maxWidth / 416.dp, 1f)
        val constructorSize = 690.dp * mockScale
        // Converts a layout value of the 416 dp reference frame to the current width.
        val scaled: (Float) -> Dp = remember(mockScale) { { value -> (value * mockScale).dp } }
        // Particle strength fades with the deck entry, e.g. progress 0 gives 0.94 and progress 0.5
        // gives 0.47.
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
                ExploreParticleLayer(
                    mode = particleBurstMode,
                    intensity = max(animatedVolume, particleIntensity),
                    modifier = Modifier.fillMaxSize(),
                )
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
                        volume = animatedVolume,
                        ringRotation = ringRotation,
                        drift = idleDrift,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                FloatingPrompt("“我想玩狼人杀”", scaled(48f), scaled(545f), -7f, Color(0x8A7C3AED), idleDrift)
                FloatingPrompt("“找个羽毛球搭子”", scaled(174f), scaled(540f), 3f, Color(0x8559C3B3), idleDrift + 1.7f)
                FloatingPrompt("“推荐点高质量的内容”", scaled(28f), scaled(570f), -8f, Color(0x888FBEFA), idleDrift + 2.2f)
                FloatingPrompt("“想找个摄影圈子”", scaled(250f), scaled(582f), 8f, Color(0x88FB923C), idleDrift + 3.1f)
                ExploreCarouselDeck(
                    cards = exploreCarouselCards,
                    selectedIndex = selectedCarouselIndex,
                    onSelectedIndexChanged = { selectedCarouselIndex = it },
                    interactive = deckInteractive,
                    progress = mockScale,
                    emitProgress = deckEmitProgressValue,
                    onCardClick = { card ->
                        when (toExploreTypeFromLabel(card.label)) {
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
                    progress = mockScale,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        VoicePromptPanel(
            recording = isRecording,
            start = exploreState == ExploreState.RecordingStart,
            active = exploreState == ExploreState.RecordingActive,
            volume = animatedVolume,
            drift = idleDrift,
            onStart = ::startExploreRecording,
            onFinish = ::finishExploreRecording,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 0.dp),
        )
    }
}

/**
 * Only the cards survive recreation. exploreState is held in remember, so a restored page starts
 * Idle with its cards shown.
 */
private val exploreResultCardListSaver: Saver<List<ExploreVortexResultCard>, Any> = listSaver(
    save = { cards -> cards.map { it.toMap() } },
    restore = { saved ->
        @Suppress("UNCHECKED_CAST")
        val rows = saved as List<Map<String, String?>>
        rows.map { ExploreVortexResultCard.fromMap(it) }
    },
)
