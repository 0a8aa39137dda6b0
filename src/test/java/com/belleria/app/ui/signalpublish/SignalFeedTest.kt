/*
 * Exercises the social feed end to end against the rule's servers. It covers publishing from a
 * restored draft, topic and search feeds, edits and deletes, places, image hosts, an album video,
 * reactions and comments, comment paging around a pinned comment, and another member's page. The
 * publish helper writes a draft to the local store, restores it into a fresh composer, publishes,
 * and waits until the composer has removed the draft so the next publish starts clean. Signing in
 * again switches the current session. Because token reads the session at each use, view models
 * built afterwards act for the newly signed-in member.
 */
package com.belleria.app.ui.signalpublish

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.app.data.model.DraftPoiSnapshot
import com.belleria.app.data.model.PostCommentRequest
import com.belleria.app.data.model.SignalPublishDraft
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.profile.UserProfileViewModel
import com.belleria.feature.profile.UserProfileViewModelFactory
import com.belleria.feature.home.ui.search.HomeSearchResultTab
import com.belleria.feature.home.ui.search.SearchViewModel
import com.belleria.feature.home.ui.search.SearchViewModelFactory
import com.belleria.start.StandInRule
import com.belleria.stubserver.Account
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** Publish, topic feed, search, reactions and comments, my posts, someone's page, against the stand-in's SenseNet. */
@RunWith(RobolectricTestRunner::class)
class SignalFeedTest {

    @get:Rule val standIn = StandInRule()

    /**
     * Read on each access, so after a second signIn it is the new member's token, or null when no
     * one is signed in.
     */
    private val token get() = AppGraph.sessionStore.currentSession()?.accessToken

    /** Publishes through the composer, from a draft whose photo is already uploaded (and whose place is [place]). */
    private fun publish(description: String, place: DraftPoiSnapshot? = null): String {
        // The draft id comes from the clock in milliseconds, and the same time stamps the draft's
        // creation and update.
        val now = System.currentTimeMillis()
        val draftId = "d$now"
        // Off the main thread: the last composer's profile refresh may still be writing on it, and DataStore runs each
        // edit's change in its caller's context, one edit at a time.
        standIn.offMain {
            // The draft is already at the preview phase with its media URL set, so publishing does
            // not have to upload a photo first.
            AppGraph.signalPublishDraftLocalStore.upsert(SignalPublishDraft(draftId = draftId, createdAt = now, updatedAt = now,
                phase = "Preview", mediaUrls = listOf("http://127.0.0.1:18083/sense-net/public/v0/media/p.png"),
                editedDescription = description, editedPoiName = place?.name.orEmpty(), selectedPoi = place))
        }
        val vm = AppGraph.createSignalPublishViewModelFactory(token = token!!).create(SignalPublishViewModel::class.java)
        vm.restoreDraft(draftId)
        // Restoring runs in the background; the toast marks its end, so the test waits for it
        // before publishing.
        standIn.waitUntil { vm.uiState.value.draftToast != null }
        assertEquals("已恢复草稿", vm.uiState.value.draftToast)
        vm.publish()
        // Waits on either outcome, so a failed publish ends the wait and the next assertion
        // reports the error instead of timing out.
        standIn.waitUntil { vm.uiState.value.publishResult != null || vm.uiState.value.error != null }
        assertEquals(null, vm.uiState.value.error)
        // The composer deletes the published draft in the background; a next draft written before that ends would be lost.
        standIn.offMain { while (AppGraph.signalPublishDraftLocalStore.get(draftId) != null) delay(20) }
        return vm.uiState.value.publishResult!!.signalId
    }

    private fun detail(signalId: String, me: Account) =
        AppGraph.createSignalDetailViewModelFactory(signalId = signalId, currentMemberId = me.memberId, accessToken = token)
            .create(SignalDetailViewModel::class.java)

    private fun searchSignals(keyword: String): SearchSignalFeedViewModel {
        // Runs the home search first, as the app does, to check that it switches to the Watching
        // tab, then hands its kept keyword to a separate signal feed.
        val search = SearchViewModelFactory(AppGraph.searchHistoryRepository, null).create(SearchViewModel::class.java)
        // The keyword is padded with spaces on both sides, and the feed is given the keyword the
        // search keeps rather than this raw text.
        search.onKeywordChanged(" $keyword ")
        search.search()
        assertTrue(search.uiState.value.hasSearched && search.uiState.value.resultTab == HomeSearchResultTab.Watching)
        // A blank member id and no initial source type are passed; the query is set before the
        // first load.
        val feed = AppGraph.createSearchSignalFeedViewModelFactory(memberId = "", initialSourceType = null)
            .create(SearchSignalFeedViewModel::class.java)
        feed.setSearchQuery(search.uiState.value.keyword)
        feed.loadFeed()
        // Waits on loading ending, so an empty result is returned rather than waited for forever.
        standIn.waitUntil { !feed.uiState.value.isLoading }
        return feed
    }

    @Test
    fun aPublishedPostIsInItsTopicFeedInSearchAndInMyPosts() {
        val me = standIn.signIn()
        val camp = publish("湖边露营 #周末露营 安静")
        publish("火锅探店 #美食")

        // The topic is named without its '#'. Of the two posts, only the one whose text holds
        // #周末露营 lists, with a total of 1 and no further page.
        val topic = AppGraph.createSignalTagFeedViewModelFactory(topicTag = "周末露营", memberId = me.memberId)
            .create(SignalTagFeedViewModel::class.java)
        standIn.waitUntil { topic.uiState.value.items.isNotEmpty() }
        assertEquals(listOf(camp), topic.uiState.value.items.map { it.signalId })
        assertEquals(1, topic.uiState.value.total)
        assertFalse(topic.uiState.value.hasMore)

        assertEquals(listOf(camp), searchSignals("露营").uiState.value.items.map { it.signalId })
        // A keyword that matches nothing gives an empty list.
        assertTrue(searchSignals("滑雪").uiState.value.items.isEmpty())

        // Both posts are active for their author, and the status count map agrees with 2.
        val mine = runBlocking { AppGraph.profileRepository.getSenseNetMemberSignals(me.memberId, 1, 20, "ACTIVE", null) }!!
        assertEquals(2, mine.size)
        assertEquals(2, runBlocking { AppGraph.profileRepository.getSenseNetMemberSignalStatusCounts(me.memberId) }!!["ACTIVE"])

        // Editing the post moves it to the topic its new text names.
        val edit = AppGraph.createSignalPublishViewModelFactory(token = token!!, editSignalId = camp).create(SignalPublishViewModel::class.java)
        // Built with editSignalId, the composer loads the post and enters edit mode; the test
        // waits for that before changing the text.
        standIn.waitUntil { edit.uiState.value.isEditMode }
        edit.updateDescription("湖边露营 #城市骑行")
        edit.publish()
        standIn.waitUntil { edit.uiState.value.publishResult != null || edit.uiState.value.error != null }
        assertEquals(null, edit.uiState.value.error)
        // Both conditions are needed, since the list from before the reload still holds the post
        // until the reload ends.
        topic.loadFeed()
        standIn.waitUntil { !topic.uiState.value.isLoading && topic.uiState.value.items.isEmpty() }
        val cycling = AppGraph.createSignalTagFeedViewModelFactory(topicTag = "城市骑行", memberId = me.memberId)
            .create(SignalTagFeedViewModel::class.java)
        // The new topic's feed loads on creation and holds only the edited post.
        standIn.waitUntil { cycling.uiState.value.items.isNotEmpty() }
        assertEquals(listOf(camp), cycling.uiState.value.items.map { it.signalId })

        // Deleting the post takes it out of the topic feed.
        var deleted = false
        // deleteSignal reports success through its callback; the flag lets the test wait for it.
        detail(camp, me).deleteSignal { deleted = true }
        standIn.waitUntil { deleted }
        cycling.loadFeed()
        standIn.waitUntil { !cycling.uiState.value.isLoading && cycling.uiState.value.items.isEmpty() }
    }

    /** A post at a place picked from the map that the server doesn't know yet creates that place and lists under it. */
    @Test
    fun aPostAtANewlyPickedPlaceCreatesThatPlaceAndIsInItsFeed() {
        standIn.signIn()
        // The place carries a map id the server does not know. Publishing creates the place, which
        // is then found by that id, and its feed holds only this post.
        val tea = publish("巷子里的老茶馆 #喝茶", DraftPoiSnapshot(name = "宽窄巷子", geo = listOf(104.0537, 30.6697), gaodePoiId = "B0FFF5BER7"))
        val place = runBlocking { AppGraph.poiApi.getPoiByGaode("B0FFF5BER7") }.poiId
        assertEquals(listOf(tea), runBlocking { AppGraph.poiApi.getPoiFeed(place) }.items.map { it.signalId })
    }

    /** A production image is shown from production hosts: the mall bucket's own, the common bucket's accelerate host, the CDN. */
    @Test
    fun aProductionImageIsShownFromProductionHosts() {
        // The mall bucket's URL stays as it is, the common bucket's host is swapped for its
        // accelerate host, and a relative object path is joined to the CDN host.
        assertEquals("https://media-mall.app-media.example/g.png", MediaUrlUtils.acceleratedImageUrl("https://media-mall.app-media.example/g.png"))
        assertEquals("https://media-common.oss-accelerate.example/a.png", MediaUrlUtils.acceleratedImageUrl("https://media-common.app-media.example/a.png"))
        assertEquals("https://cdn.app-media.example/users/signal/a.jpg", MediaUrlUtils.resolveRelativeObjectUrlForDisplay("/users/signal/a.jpg"))
    }

    /** A photo that is on no object-storage host, as the stand-in's, is shown from where it is, unprocessed. */
    @Test
    fun aPhotoOffObjectStorageIsShownFromItsOwnHost() {
        val photo = "http://127.0.0.1:18083/sense-net/public/v0/media/p.png"
        // For a feed grid, the processed URL is the input unchanged when its host is not an
        // object-storage one.
        assertEquals(photo, MediaUrlUtils.processedImageUrl(photo, MediaUrlUtils.SignalImageUsage.FeedMediaGrid))
    }

    /** A video picked from the album on the preview is uploaded (cover, then the video) and published as the post's video. */
    @Test
    fun aPostWithAnAlbumVideoIsPublishedOnceItsUploadEnds() {
        standIn.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A temporary .mp4 of four bytes is enough. The shadow retriever is given an 8 x 8 frame
        // at time 0 for that URI, so a cover can be taken from it.
        val clip = Uri.fromFile(File.createTempFile("clip", ".mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) })
        ShadowMediaMetadataRetriever.addFrame(app, clip, 0L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val vm = AppGraph.createSignalPublishViewModelFactory(token = token!!).create(SignalPublishViewModel::class.java)
        vm.setPreviewVideoFromAlbum(app, clip)
        // Waits only until the upload leaves Uploading; the vodId then read is what the published
        // post's detail must return as its video URL.
        standIn.waitUntil { vm.uiState.value.previewVideoUploadState !is PreviewVideoUploadState.Uploading }
        val video = vm.uiState.value.vodId!!
        vm.updateDescription("湖边日落 #周末露营")
        vm.publish()
        standIn.waitUntil { vm.uiState.value.publishResult != null || vm.uiState.value.error != null }
        assertEquals(null, vm.uiState.value.error)
        assertEquals(video, runBlocking { AppGraph.signalDetailApi.getDetail(vm.uiState.value.publishResult!!.signalId) }.videoUrl)
    }

    @Test
    fun likesFavouritesAndCommentsChangeTheCountsTheDetailShows() {
        // Publishing as one member and then signing in as another makes the detail view act for
        // the reader, not the author.
        standIn.signIn("13800000001")
        val post = publish("城市骑行路线 #城市骑行")
        val reader = standIn.signIn("13800000002")

        val vm = detail(post, reader)
        standIn.waitUntil { vm.uiState.value.detail != null && !vm.uiState.value.isLoading }
        assertEquals(0, vm.uiState.value.detail!!.likeCount)

        // Like, favourite and comment are sent back to back. Only the comment shows in this state,
        // so the wait covers the comment and the reopened detail checks the rest.
        vm.toggleLike()
        vm.toggleFavorite()
        vm.updateCommentInput("路线很棒")
        vm.postComment()
        standIn.waitUntil { vm.uiState.value.comments.isNotEmpty() && !vm.uiState.value.isPosting }
        val first = vm.uiState.value.comments.single()
        assertEquals("路线很棒", first.content)

        // A reply to the first comment nests under it, so the list still holds one top-level
        // comment with one reply.
        vm.setReplyTarget(first)
        vm.updateCommentInput("同意")
        vm.postComment()
        standIn.waitUntil { vm.uiState.value.comments.singleOrNull()?.replies?.size == 1 }

        // The edit replaces the comment's text in place.
        vm.startEditComment(first.commentId)
        vm.updateCommentInput("路线很棒，推荐")
        vm.submitEditComment()
        standIn.waitUntil { vm.uiState.value.comments.singleOrNull()?.content == "路线很棒，推荐" }

        // A fresh view model loads the detail from the server again. It shows one like, one
        // favourite, two comments (the comment and its reply), the reader's reaction "like" and
        // the edited mark.
        val reopened = detail(post, reader)
        standIn.waitUntil { reopened.uiState.value.detail != null && !reopened.uiState.value.isLoading }
        val shown = reopened.uiState.value.detail!!
        assertEquals(1, shown.likeCount)
        assertEquals(1, shown.favoriteCount)
        assertEquals(2, shown.commentCount)
        assertEquals("like", reopened.uiState.value.reaction)
        assertTrue(reopened.uiState.value.comments.single().edited)

        // The reader's own engagement lists.
        assertEquals(listOf(post), runBlocking { AppGraph.signalDetailApi.listFavoritedSignals(1, 20) }.items.map { it.signalId })
        assertEquals(listOf(post), runBlocking { AppGraph.signalDetailApi.listLikedSignals(1, 20) }.items.map { it.signalId })
        // The total counts the reply as well as the comment.
        assertEquals(2, runBlocking { AppGraph.signalDetailApi.listMyComments(1, 20) }.total)

        // Deleting takes a request then a confirm; once the top comment is gone with its reply,
        // the list is empty.
        reopened.requestDeleteComment(first.commentId)
        reopened.confirmDeleteComment()
        standIn.waitUntil { reopened.uiState.value.comments.isEmpty() }
    }

    @Test
    fun aPostOpenedAtAPinnedCommentStillPagesThroughItsComments() {
        val me = standIn.signIn()
        val post = publish("城市骑行路线 #城市骑行")
        // At a page size of 20, 41 comments make pages of 20, 20 and 1. The pinned one is the
        // sixth on page two, and lastPage holds the single comment of page three.
        runBlocking { repeat(41) { AppGraph.signalDetailApi.postComment(post, PostCommentRequest(content = "评论$it")) } }
        // A comment notice opens the post at a comment of the second page, which then heads the first.
        val pinned = runBlocking { AppGraph.signalDetailApi.listComments(post, 2, 20) }.items[5].commentId
        val lastPage = runBlocking { AppGraph.signalDetailApi.listComments(post, 3, 20) }.items.map { it.commentId }
        val vm = AppGraph.createSignalDetailViewModelFactory(signalId = post, currentMemberId = me.memberId, accessToken = token, pinCommentId = pinned)
            .create(SignalDetailViewModel::class.java)
        standIn.waitUntil { vm.uiState.value.detail != null && !vm.uiState.value.isLoading }
        // Opened with pinCommentId, the detail puts that comment first.
        assertEquals(pinned, vm.uiState.value.comments.first().commentId)

        // The second page is full, though its pinned comment is not shown twice, so a third follows.
        vm.loadMoreComments()
        // Page two is full, so more are expected even though it adds only 19 new comments. The
        // next load brings page three and ends paging, and its comment must then be in the list.
        standIn.waitUntil { vm.uiState.value.comments.size > 20 && !vm.uiState.value.isLoadingMoreComments }
        assertTrue(vm.uiState.value.hasMoreComments)
        vm.loadMoreComments()
        standIn.waitUntil { !vm.uiState.value.hasMoreComments && !vm.uiState.value.isLoadingMoreComments }
        assertTrue(vm.uiState.value.comments.map { it.commentId }.containsAll(lastPage))
    }

    @Test
    fun someonesPageShowsTheirPostsLikesAndFollowersAndAnUnknownMemberHasNone() {
        val owner = standIn.signIn("13800000001")
        val post = publish("城市骑行路线 #城市骑行")
        val visitor = standIn.signIn("13800000002")
        // The visitor likes the owner's post directly through the API, so the owner's page shows
        // one like and no followers.
        runBlocking { AppGraph.signalDetailApi.toggleLike(post, ToggleLikeRequest(visitor.memberId)) }

        val page = UserProfileViewModelFactory(AppGraph.profileRepository).create(UserProfileViewModel::class.java)
        page.loadData(owner.memberId)
        standIn.waitUntil { !page.loading.value && page.socialSummary.value != null }
        val shown = page.profile.value!!
        // Nickname, like count and followers are compared together in one list.
        assertEquals(listOf(owner.nickName, 1, 0), listOf(shown.nickname, shown.likeCount, shown.followers))
        assertEquals(listOf(post), page.signals.value.map { it.signalId })

        // Following updates the social summary; the follower count shows only after refreshData
        // reloads the profile.
        page.toggleFollow(owner.memberId)
        standIn.waitUntil { page.socialSummary.value?.isFollowed == true && !page.followLoading.value }
        page.refreshData(owner.memberId)
        standIn.waitUntil { page.profile.value?.followers == 1 }
        assertEquals(true, page.profile.value!!.isFollowed)

        // An id no member has leaves the profile null once loading ends.
        page.loadData("424242")
        standIn.waitUntil { !page.loading.value }
        assertNull(page.profile.value)
    }

    @Test
    fun anUnknownOrDeletedPostShowsAnErrorAndAnotherMembersPostCannotBeDeleted() {
        val owner = standIn.signIn("13800000001")
        val post = publish("只给自己看 #周末露营")
        val other = standIn.signIn("13800000002")

        // An unknown post ends with an error message and loading off.
        val missing = detail("424242", other)
        standIn.waitUntil { missing.uiState.value.errorMessage != null }
        assertFalse(missing.uiState.value.isLoading)

        val vm = detail(post, other)
        standIn.waitUntil { vm.uiState.value.detail != null && !vm.uiState.value.isLoading }
        // The success callback throws, so the test fails if another member's delete goes through.
        // The error message is the expected outcome, and the owner's post still lists.
        vm.deleteSignal { throw AssertionError("deleted another member's post") }
        standIn.waitUntil { vm.uiState.value.errorMessage != null }
        assertNotNull(runBlocking { AppGraph.profileRepository.getSenseNetMemberSignals(owner.memberId, 1, 20, null, null) }!!.singleOrNull())
    }
}
