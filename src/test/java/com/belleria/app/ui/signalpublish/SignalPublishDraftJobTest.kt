/*
 * Drives the signal-publish view model through the local draft cycle of save, list, restore and
 * delete, and through its checks before publishing, under a session saved before each test.
 * Saving, restoring and deleting finish asynchronously, so results are read from uiState's
 * draftToast after idleUntil waits. The draft store is read through the same AppGraph, and
 * switching the saved session to another user shows which drafts each session sees.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.start.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A post being written is kept as a local draft and restored later; publishing checks the post first. */
@RunWith(RobolectricTestRunner::class)
class SignalPublishDraftJobTest {

    @Before
    fun signIn() {
        // The session must exist before a composer is built, because the draft listing depends on
        // which user is signed in, as the user switch below shows.
        runBlocking { AppGraph.sessionStore.save(UserSession("u1", "token-1", "refresh-1", memberId = "m1")) }
    }

    /**
     * Each call builds a new factory and view model, so the second composer starts empty and only
     * gets content by restoring.
     */
    private fun newComposer() = AppGraph.createSignalPublishViewModelFactory(token = "token-1")
        .create(SignalPublishViewModel::class.java)

    @Test
    fun aSavedDraftIsListedAndRestoredInANewComposer() {
        val first = newComposer()
        first.saveDraftManual()
        idleUntil { first.uiState.value.draftToast != null }
        // Saving an empty composer yields a toast and no draft, and the toast is cleared so the
        // next wait sees only the next save's toast.
        assertEquals("没有可保存的内容", first.uiState.value.draftToast)
        first.clearDraftToast()

        first.updateEditedTitle("周末露营")
        first.updateDescription("湖边很安静 #露营")
        assertTrue(first.hasUnsavedChanges())
        first.saveDraftManual()
        idleUntil { first.uiState.value.draftToast == "已保存到草稿箱" }
        assertFalse(first.hasUnsavedChanges())

        // single() fails unless exactly one draft exists, which also proves the empty save stored
        // nothing.
        val summary = runBlocking { first.loadDraftSummaries() }.single()
        assertEquals("周末露营", summary.previewTitle)

        val second = newComposer()
        second.restoreDraft(summary.draftId)
        idleUntil { second.uiState.value.draftToast != null }
        assertEquals("已恢复草稿", second.uiState.value.draftToast)
        assertEquals("周末露营", second.uiState.value.editedTitle)
        assertEquals("湖边很安静 #露营", second.uiState.value.editedDescription)
        assertEquals(listOf("露营"), second.uiState.value.editedTags)
        // The tags rebuilt from the description compare equal to the saved draft's.
        assertFalse(second.hasUnsavedChanges())

        // Drafts belong to the signed-in user.
        runBlocking { AppGraph.sessionStore.save(UserSession("u2", "token-2", "refresh-2", memberId = "m2")) }
        // With u2 signed in, the u1 draft is not listed, and u1 is signed back in before the
        // delete.
        assertEquals(emptyList<Any>(), runBlocking { AppGraph.signalPublishDraftLocalStore.listSummaries() })
        runBlocking { AppGraph.sessionStore.save(UserSession("u1", "token-1", "refresh-1", memberId = "m1")) }

        second.deleteDraft(summary.draftId)
        idleUntil { runBlocking { AppGraph.signalPublishDraftLocalStore.listSummaries() }.isEmpty() }
        second.restoreDraft(summary.draftId)
        // Restoring a deleted id reports the same toast as a damaged draft.
        idleUntil { second.uiState.value.draftToast == "草稿不存在或已损坏" }
    }

    @Test
    fun publishNeedsADescriptionAndMediaBeforeAnythingIsSent() {
        val vm = newComposer()
        vm.publish()
        // publish checks synchronously, and with both description and media missing only the
        // description error shows, so the description is checked first.
        assertEquals("请输入动态描述", vm.uiState.value.error)

        vm.updateDescription("今天天气不错")
        vm.publish()
        assertEquals("请至少保留一张图片或一个视频", vm.uiState.value.error)
        // The media check failed without starting a send.
        assertFalse(vm.uiState.value.isPublishing)
    }
}
