package com.belleria.app.ui.signalpublish

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.ListCommentsResponse
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.effectiveManagedGroupId
import kotlinx.coroutines.launch

class SignalDetailViewModel(
    private val signalId: String,
    private val imGroupsApi: ImGroupsApi,
    /** 打开详情时需要定位并置顶的评论 id */
    private val initialPinCommentId: String? = null,
) : ViewModel() {

    private val api = SignalDetailApi()
    private var pinnedRootCommentId: String? = null

    private suspend fun resolveSignalCircles(detail: SignalDetail): List<SignalCircleDisplay> {
        val groupNameHint = detail.groupName?.trim()?.takeIf { it.isNotEmpty() }
        val rawIds = buildOrderedCircleRawIds(detail)
        // With no circle ids, a lone "api-name" entry is built from the detail's group name. If
        // that name is blank too, the result is empty.
        if (rawIds.isEmpty()) {
            if (groupNameHint != null) {
                val face = detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
                return listOf(
                    SignalCircleDisplay(
                        key = "api-name",
                        name = groupNameHint,
                        faceUrl = face,
                    ),
                )
            }
            return emptyList()
        }
        // Only the first 100 circles are consulted. If the call fails, matching falls back to the
        // detail's summaries, or to the raw id alone.
        val imByKey = try {
            imGroupsApi.listGroups(groupType = "CIRCLE", page = 1, pageSize = 100).groups
        } catch (_: Throwable) {
            emptyList()
        }
        val primaryMg = detail.groupId?.trim()
        val ordered = mutableListOf<SignalCircleDisplay>()
        val seen = mutableSetOf<String>()
        for (raw in rawIds) {
            val im = imByKey.find { g ->
                val key = g.effectiveManagedGroupId()
                key.takeIf { it.isNotBlank() } == raw || g.groupID.trim() == raw
            }
            val dto = findCircleSummary(detail, raw)
            val uiKey = when {
                im != null -> {
                    val fromEff = im.effectiveManagedGroupId()
                    if (fromEff.isNotBlank()) fromEff else im.groupID.trim()
                }
                dto != null -> dto.managedGroupId?.trim()?.takeIf { mg -> mg.isNotBlank() } ?: raw
                else -> raw
            }
            // Two raw ids that resolve to the same group collapse into one entry, and the first
            // occurrence wins. This keeps the display order of buildOrderedCircleRawIds.
            if (!seen.add(uiKey)) continue
            val imId = when {
                im != null -> im.groupID.trim()
                dto != null -> dto.imGroupId?.trim() ?: ""
                else -> ""
            }
            val queryIdentity = when {
                im != null -> im.effectiveManagedGroupId().takeIf { it.isNotBlank() }
                    ?: dto?.managedGroupId?.trim()?.takeIf { it.isNotEmpty() }
                    ?: raw
                dto != null -> dto.managedGroupId?.trim()?.takeIf { it.isNotEmpty() } ?: raw
                else -> raw
            }
            val name = im?.groupName?.trim()?.takeIf { it.isNotEmpty() }
                ?: dto?.groupName?.trim()?.takeIf { it.isNotEmpty() }
                ?: "未命名"
            // 第一个圈子没有头像时，退回使用详情里的圈子头像
            val faceFromList = im?.faceURL?.trim()?.takeIf { it.isNotEmpty() }
                ?: dto?.faceUrl?.trim()?.takeIf { it.isNotEmpty() }
            // Only the first circle falls back to the detail's own group avatar when neither the
            // IM group nor the summary has one. Later circles keep a null face.
            val coverForBlank = if (
                faceFromList == null &&
                rawIds.firstOrNull() == raw
            ) {
                detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
            } else {
                faceFromList
            }
            ordered.add(
                SignalCircleDisplay(
                    key = uiKey,
                    name = name,
                    imGroupId = imId,
                    managedGroupId = queryIdentity,
                    faceUrl = coverForBlank,
                    memberCount = im?.memberCount,
                    joined = im?.joined == true,
                ),
            )
        }
        // The detail's group name overrides only the circle matching groupId. If groupId is null,
        // it overrides the first circle. If nothing matches, the list is returned without any
        // rename.
        if (groupNameHint != null && ordered.isNotEmpty()) {
            val idx = primaryMg?.let { pid ->
                ordered.indexOfFirst { it.key == pid || it.managedGroupId == pid }
            } ?: 0
            if (idx < 0) return ordered
            val d = ordered[idx]
            ordered[idx] = d.copy(name = groupNameHint)
        }
        return ordered
    }

    private fun resolveSignalCirclesAsync(detail: SignalDetail) {
        viewModelScope.launch {
            val circles = resolveSignalCircles(detail)
            // Copying the current state at completion keeps fields that other async loads changed
            // in the meantime.
            _uiState.value = _uiState.value.copy(signalCircles = circles)
        }
    }

    fun loadAll() {
        commentPage = 1
        val sid = signalId
        viewModelScope.launch {
            // The already resolved play URL is kept only when reloading the same signal. A
            // different signal starts with null.
            val pendingSameSignal = _uiState.value.detail?.signalId == sid
            _uiState.value = _uiState.value.copy(
                isLoading = true, error = null,
                followError = null,
                resolvedVideoPlayUrl = if (pendingSameSignal) _uiState.value.resolvedVideoPlayUrl else null,
                signalCircles = emptyList(),
                mentionSuggestionsByKeyword = emptyMap(),
                focusPinnedCommentOnce = false,
            )
            try {
                val detail = api.getDetail(sid)
                // A failed comment fetch does not fail the page. It yields an empty list, and the
                // detail still shows.
                val c = try {
                    api.listComments(sid, page = 1, pageSize = pageSize, pinCommentId = initialPinCommentId)
                } catch (e: Throwable) {
                    ListCommentsResponse()
                }
                pinnedRootCommentId = c.pinnedCommentId?.takeIf { it.isNotBlank() }
                // Any likeType other than 1 or 2 means no reaction.
                val likeStatus = when (detail.likeType) {
                    1 -> "like"
                    2 -> "dislike"
                    else -> null
                }
                val videoUrl = resolveDirectVideoUrl(detail)
                val pendingVodVideoId = pendingVodVideoId(detail)
                Log.d(
                    "SignalDetail",
                    "loadAll: currentMemberId='${getCurrentMemberId()}' total=${c.items.size} " +
                        "signal.memberId='${detail.memberId}'",
                )
                c.items.take(5).forEach { ci ->
                    Log.d(
                        "SignalDetail",
                        "loadAll.sample cid=${ci.commentId} author='${ci.authorMemberId}' " +
                            "kind=${ci.authorMemberIdKind} content='${ci.content.take(20)}'",
                    )
                }
                _uiState.value = _uiState.value.copy(
                    detail = detail,
                    comments = c.items,
                    rootCommentTotal = c.total,
                    hasMoreComments = c.items.size >= pageSize,
                    isLoading = false,
                    likeStatus = likeStatus,
                    resolvedVideoPlayUrl = videoUrl,
                    isFollowing = false,
                    signalCircles = emptyList(),
                    focusPinnedCommentOnce = initialPinCommentId != null,
                )
                loadCommentAgentConfigAsync()
                fetchMemberDisplayIdentityTagsAsync(detail, c.items)
                pendingVodVideoId?.let { vid ->
                    resolveVodPlayUrlAsync(detail.signalId, vid)
                }
                refreshFollowStateAsync(detail.memberId)
                loadDistanceAsync(detail)
                resolveSignalCirclesAsync(detail)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = extractApiErrorMessage(e, "加载失败"),
                )
            }
        }
    }
}
