package com.belleria.app.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.belleria.app.AppGraph
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.signalpublish.SignalDetailCommentBarContent
import com.belleria.app.ui.signalpublish.SignalDetailListSeed
import com.belleria.app.ui.signalpublish.SignalDetailViewModel
import com.belleria.core.common.signal.SignalEngagementSnapshot
import com.belleria.core.common.signal.SignalEngagementSync
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Controls the written screens give the user: the post's dislike on the signal detail's bar (E3). */
@RunWith(RobolectricTestRunner::class)
class ScreenTapsTest {

    private fun nodes(root: View): List<SemanticsNode> {
        fun roots(v: View): List<ViewRootForTest> = when (v) {
            is ViewRootForTest -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return roots(root).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aDislikeOnThePostsDetailBarChangesThePostsState() {
        val seen = CopyOnWriteArrayList<SignalEngagementSnapshot>()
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
            var dislike: SemanticsNode? = null
            awaitUntil("the dislike control") {
                dislike = nodes(activity.window.decorView).firstOrNull {
                    "踩" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() &&
                        it.config.getOrNull(SemanticsActions.OnClick) != null
                }
                dislike != null
            }
            dislike!!.config[SemanticsActions.OnClick].action!!.invoke()
            awaitUntil("the disliked post") { seen.any { it.likeType == 2 && it.dislikeCount == 1 } }
        } finally {
            scope.cancel()
        }
    }
}
