/*
 * Builds agent context for the signal detail page from the latest UI state. The hint names the
 * page, route and object. The snapshot holds JSON sections for binding, page, focus and payload.
 * Both return null when no detail is loaded, and the snapshot also returns null for a blank signal
 * id. The hint helper is shared with the page report, so both describe the page the same way.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.context.AgentContextHint
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.app.ui.orb.OrbPageScopeKeys
import org.json.JSONArray
import org.json.JSONObject

private class SignalDetailContextSnapshotProvider(
    private val latestUiState: androidx.compose.runtime.State<SignalDetailUiState>,
) : AgentContextSnapshotProvider {
    override fun currentHint(): AgentContextHint? {
        val detailSnapshot = latestUiState.value.detail ?: return null
        return signalDetailAgentContextHint(detailSnapshot)
    }

    override suspend fun captureSnapshot(request: AgentContextSnapshotRequest): AgentContextSnapshot? {
        // Reads the state once, so every section comes from the same value.
        val currentState = latestUiState.value
        val detailSnapshot = currentState.detail ?: return null
        if (detailSnapshot.signalId.isBlank()) return null

        return AgentContextSnapshot(
            binding = JSONObject().apply {
                // Binding echoes the request's session, round and request ids back.
                put("sessionID", request.sessionId)
                put("roundID", request.roundId)
                put("requestID", request.requestId)
            },
            page = JSONObject().apply {
                put("pageType", "signal_detail")
                put("route", "route/signal/detail/${detailSnapshot.signalId}")
                // Falls back to the fixed title when the detail title is null or blank.
                put("title", detailSnapshot.title.orEmpty().ifBlank { "动态详情" })
            },
            focus = JSONObject().apply {
                put("objectType", "signal")
                put("objectId", detailSnapshot.signalId)
                put("visibleRatio", 1.0)
            },
            payload = JSONObject().apply {
                put("source", "android_signal_detail")
                put("detail", detailSnapshot.toAgentContextJson())
                put(
                    "comments",
                    JSONArray().apply {
                        // At most 20 loaded comments are sent. With 35 loaded, entries 0 to 19 go
                        // out and the rest are dropped.
                        currentState.comments.take(20).forEach { comment ->
                            put(comment.toAgentContextJson())
                        }
                    },
                )
                put("commentTotal", currentState.commentTotal)
                // The member section is omitted for a blank member id, and a null nickname becomes
                // an empty display name.
                if (detailSnapshot.memberId.isNotBlank()) {
                    put(
                        "member",
                        JSONObject().apply {
                            put("memberId", detailSnapshot.memberId)
                            put("displayName", detailSnapshot.memberNickname.orEmpty())
                        },
                    )
                }
                // Added only when the state holds a reply target.
                currentState.replyTarget?.let { replyTarget ->
                    put("replyTarget", replyTarget.toAgentContextJson())
                }
            },
        )
    }
}

/** The page hint of an open signal detail; the page report and the snapshot provider share it. */
internal fun signalDetailAgentContextHint(detail: SignalDetail): AgentContextHint =
    AgentContextHint(
        pageType = "signal_detail",
        route = "route/signal/detail/${detail.signalId}",
        scopeKey = OrbPageScopeKeys.content(detail.signalId),
        primaryObjectType = "signal",
        primaryObjectId = detail.signalId,
    )
