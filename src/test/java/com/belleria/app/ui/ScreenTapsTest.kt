/*
 * Drives real composables in Robolectric activities and checks what user gestures do. The gestures
 * are a tap on the order list's shop icon, two mic presses that drift sideways or slide up, a
 * dislike on a post's comment bar, and a video leaving its paused preview. Taps are found in the
 * semantics tree by content description and fired through their OnClick action rather than by
 * touch. The mic case instead sends raw MotionEvents to the decor view. Each case lets idleUntil
 * run until the expected state holds, rather than asserting after a fixed delay.
 */
package com.belleria.app.ui

import android.Manifest
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.belleria.app.AppGraph
import com.belleria.app.data.model.SignalItem
import com.belleria.app.navigation.AppNavRouteScope
import com.belleria.app.navigation.registerOrderNavGraph
import com.belleria.app.navigation.registerStoreNavGraph
import com.belleria.app.ui.signalpublish.SignalDetailCommentBarContent
import com.belleria.app.ui.signalpublish.SignalDetailListSeed
import com.belleria.app.ui.signalpublish.SignalDetailViewModel
import com.belleria.core.common.signal.SignalEngagementSnapshot
import com.belleria.core.common.signal.SignalEngagementSync
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.network.http.buildNetworkMoshi
import com.belleria.core.ui.components.NcVideoPlayer
import com.belleria.core.ui.components.comment.ncCommentMicHoldToRecord
import com.belleria.feature.aiChat.VoiceCallViewModel
import com.belleria.start.idleUntil
import com.belleria.start.semanticsNodes
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Controls the written screens give the user: the order list's shop icon in the nav graph, the comment composer's hold-to-record mic, the post's dislike on the signal detail's bar, the video player leaving its paused preview. */
// By name, so the video player's case runs last: a window that held its VideoView leaves later windows in this JVM unlaid out.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class ScreenTapsTest {

    /**
     * Keeps searching until it finds a node whose content description contains the text (a
     * substring match, so a longer label also matches) and that has a click action; the first such
     * node in semanticsNodes order is used.
     */
    private fun View.tap(description: String) {
        var target: SemanticsNode? = null
        idleUntil {
            target = semanticsNodes().firstOrNull {
                description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() &&
                    it.config.getOrNull(SemanticsActions.OnClick) != null
            }
            target != null
        }
        // Invokes the click action directly, so no touch event reaches the view.
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** A finger pressed at the first point, moved through the others and lifted at the last, 16 ms apart. */
    private fun View.drag(points: List<Offset>) {
        // All events share one down time, and event times step by 16 ms from it: with three
        // points, DOWN is at start, MOVE at +16 and UP at +32. With a single point, index 0 is
        // also the last index and the when picks DOWN, so no UP is sent.
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, p ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            dispatchTouchEvent(MotionEvent.obtain(start, start + 16L * i, action, p.x, p.y, 0))
        }
    }

    @Test
    fun theOrderListsShopIconOpensTheStoreRoute() {
        // setup() takes the activity through create, start and resume, so setContent composes into
        // a live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            // AppNavRouteScope needs a VoiceCallViewModel, so one is built from the app graph even
            // though no voice screen is opened.
            val voice: VoiceCallViewModel = viewModel(
                factory = VoiceCallViewModel.Factory(AppGraph.voiceCallRepository, AppGraph.voicePreviewPlayer, AppGraph.voiceWelcomePlayer),
            )
            val routes = AppNavRouteScope(
                nav, null, activity, rememberCoroutineScope(), voice,
                mallOpenApiRetrofit = AppGraph.mallOpenApiRetrofit,
                addressJsonAdapter = buildNetworkMoshi().adapter(ReceiverAddressData::class.java),
            )
            // Only the order and store graphs are registered, behind an empty start route.
            NavHost(nav, startDestination = "start") {
                composable("start") {}
                registerOrderNavGraph(routes)
                registerStoreNavGraph(routes)
            }
        }
        // nav.graph throws until NavHost has set the graph, so navigating before this point would
        // fail.
        idleUntil { runCatching { nav.graph }.isSuccess }
        nav.navigate(AppRoutes.orderList())
        // The test passes once the current destination becomes the store manage route.
        activity.window.decorView.tap("进入店铺")
        idleUntil { nav.currentDestination?.route == AppRoutes.STORE_MANAGE }
    }

    @Test
    fun aMicHoldThatDriftsOffTheButtonStillSendsAndASlideUpCancels() {
        // The permission is granted up front so the gesture starts recording;
        // onRequestMicPermission does nothing here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val stops = CopyOnWriteArrayList<Boolean>()
        // Filled from the box's window bounds once it is laid out; Rect.Zero means it is not laid
        // out yet.
        var mic = Rect.Zero
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // startRecording always reports success, and every flag passed to stopRecording is
                // appended to stops.
                Box(Modifier.size(40.dp).onGloballyPositioned { mic = it.boundsInWindow() }.ncCommentMicHoldToRecord(
                    activity, blockInteraction = false, cancelSlideThresholdPx = 100f, onRequestMicPermission = {},
                    startRecording = { true }, stopRecording = { stops += it },
                ))
            }
        }
        idleUntil { mic != Rect.Zero }
        // Moves sideways off the box with no upward movement.
        val side = mic.center + Offset(35f, 0f)
        // 150 px up, which is more than the 100 px cancel threshold.
        val up = mic.center - Offset(0f, 150f)
        // Each drag ends with two equal points, so the finger is already at its final position
        // when it lifts.
        activity.window.decorView.drag(listOf(mic.center, side, side))
        activity.window.decorView.drag(listOf(mic.center, up, up))
        // The sideways drift stops with false and the slide up stops with true, in that order.
        assertEquals(listOf(false, true), stops)
    }

    @Test
    fun aDislikeOnThePostsDetailBarChangesThePostsState() {
        val seen = CopyOnWriteArrayList<SignalEngagementSnapshot>()
        // Unconfined runs the collector on this thread until it first suspends, so it is
        // collecting before the tap happens.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { SignalEngagementSync.events.collect { if (it.signalId == "s9") seen += it } }
        try {
            // The post comes as the feed hands it to its detail (the list card's seed).
            SignalDetailListSeed.put(SignalItem(signalId = "s9", memberId = "m9", content = "湖边露营"))
            val vm = AppGraph.createSignalDetailViewModelFactory(signalId = "s9", currentMemberId = "m1", accessToken = "token-1")
                .create(SignalDetailViewModel::class.java)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                SignalDetailCommentBarContent(
                    showDetailBody = true,
                    detailReaction = vm.uiState.collectAsState().value.reaction.orEmpty(),
                    viewModel = vm,
                    handleAgentCommentDraftClick = {},
                    uiState = vm.uiState.collectAsState(),
                    showCommentComposer = mutableStateOf(false),
                    commentComposerOpenNonce = mutableIntStateOf(0),
                )
            }
            activity.window.decorView.tap("踩")
            // Waits for an engagement event on s9 with likeType 2 and a dislike count of 1.
            idleUntil { seen.any { it.likeType == 2 && it.dislikeCount == 1 } }
        } finally {
            // Stops the collector even if the wait fails, so it does not outlive the test.
            scope.cancel()
        }
    }

    @Test
    fun videoPlayedOnFromItsPausedPreviewLoopsWithSoundAndAnErrorShowsItsPlayButton() {
        val paused = mutableStateOf(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            NcVideoPlayer(
                "https://cdn.example.com/clip.mp4", autoPlay = true, isPaused = paused.value, looping = true,
                autoThumbnail = false, showLoading = false,
            )
        }
        // Depth-first search of the view tree for the first VideoView that the player composable
        // embeds.
        fun find(v: View): VideoView? = v as? VideoView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var video: VideoView? = null
        idleUntil { video = find(activity.window.decorView); video != null }
        val player = MediaPlayer()
        // The test fires the prepared callback itself with its own MediaPlayer; that player's
        // shadow then shows the volumes the composable sets.
        shadowOf(video!!).onPreparedListener.onPrepared(player)
        // The preview plays muted for its warmup and is paused; then the screen plays the video on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        paused.value = false
        // Playing on must bring the left volume back to 1f on the same MediaPlayer.
        idleUntil { video!!.isPlaying && shadowOf(player).leftVolume == 1f }
        // The loop restarts the video with the sound the played-on video has.
        shadowOf(video!!).onCompletionListener.onCompletion(player)
        // Runs the work posted by the completion handler before the volume is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1f, shadowOf(player).leftVolume)
        // A failed video goes back to its play button, so the user can try again.
        shadowOf(video!!).onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        // tap waits until a node described as Play Video with a click action appears, so this line
        // is the assertion.
        activity.window.decorView.tap("Play Video")
    }
}
