/*
 * Handles an orb page action tied to a context snapshot by asking the agent runtime to generate
 * content and showing the answer in the orb bubble. When a snapshot id is present and the action
 * id maps to a route, it shows a loading bubble and posts a JSON payload of snapshot id, task type
 * and action id. The route's endpoint picks one of three repository calls. The response then
 * becomes a bubble with up to three candidates, an explanation bubble or a failure result. If the
 * context stopped being current during the request, the response is dropped.
 */
package com.belleria.app.ui.orb

import android.util.Log
import com.belleria.app.AppGraph
import com.belleria.core.im.backend.agent.AgentRepository
import org.json.JSONObject

internal object ContextSnapshotPageActionHandler : OrbPageActionHandler {
    private const val TAG = "ContextSnapshotAction"

    override suspend fun handle(context: OrbActionExecutionContext): OrbActionHandlingResult {
        // Both early exits return NotHandled before any bubble is shown, so nothing on screen
        // changes for actions this handler does not take.
        if (context.contextSnapshotId.isEmpty()) return OrbActionHandlingResult.NotHandled
        val route = contextPageActionRoute(context.action.id) ?: return OrbActionHandlingResult.NotHandled
        // Metadata overrides the route's default only when it is a String that is non-blank after
        // trimming; for example " summary " becomes "summary", while "   " or a non-String value
        // falls back to route.taskType.
        val taskType = (context.action.metadata["contextTaskType"] as? String)
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: route.taskType
        OrbBubblePresenter.showLoading(context.action, routeKey = context.startRouteKey)
        val payload = JSONObject().apply {
            put("snapshotId", context.contextSnapshotId)
            put("taskType", taskType)
            put("actionId", context.action.id)
        }
        val response = when (route.endpoint) {
            ContextTaskEndpoint.ContextTask -> AgentRepository.postContextTaskGenerate(
                baseUrl = AppGraph.getAgentRuntimeBaseUrl(),
                routeKey = context.startRouteKey,
                requestJson = payload,
            )
            ContextTaskEndpoint.CommentSuggestion -> AgentRepository.postContextCommentSuggestionGenerate(
                baseUrl = AppGraph.getAgentRuntimeBaseUrl(),
                routeKey = context.startRouteKey,
                requestJson = payload,
            )
            ContextTaskEndpoint.CommentReply -> AgentRepository.postContextCommentReplyGenerate(
                baseUrl = AppGraph.getAgentRuntimeBaseUrl(),
                routeKey = context.startRouteKey,
                requestJson = payload,
            )
        }
        // The request suspends, so the page may have changed meanwhile; returning success here
        // without touching the bubble keeps a late reply off a page that no longer owns it.
        if (!context.isStillCurrent) return OrbActionHandlingResult.Handled(Result.success(Unit))
        val handledSnapshotResult = response.fold(
            onSuccess = { body ->
                if (route.endpoint == ContextTaskEndpoint.CommentSuggestion) {
                    // Each element yields either its object's "text" field or its own string form,
                    // trimmed, and blanks and repeats are dropped before only the first three are
                    // kept; for example ["a", {"text":" a "}, "", "b", "c", "d"] gives [a, b, c].
                    val candidates = body.optJSONArray("candidates")
                        ?.let { array ->
                            buildList {
                                for (index in 0 until array.length()) {
                                    val raw = array.opt(index)
                                    val text = when (raw) {
                                        is JSONObject -> raw.optString("text")
                                        else -> raw?.toString().orEmpty()
                                    }.trim()
                                    if (text.isNotEmpty() && text !in this) add(text)
                                }
                            }.take(3)
                        }
                        .orEmpty()
                    // A missing "candidates" array, or one with no usable text, ends as a failure
                    // result instead of an empty list.
                    if (candidates.isEmpty()) {
                        OrbBubblePresenter.failureResult(context.action, routeKey = context.startRouteKey)
                    } else {
                        OrbBubblePresenter.showCandidates(
                            sourceAction = context.action,
                            scopeKey = context.scopeKey,
                            candidates = candidates,
                            routeKey = context.startRouteKey,
                        )
                        Result.success(Unit)
                    }
                } else {
                    // The other two endpoints answer with a single "text" field, and a blank value
                    // is treated as failure.
                    val text = body.optString("text").trim()
                    if (text.isBlank()) {
                        OrbBubblePresenter.failureResult(context.action, routeKey = context.startRouteKey)
                    } else {
                        OrbBubblePresenter.showExplanation(context.action, text, routeKey = context.startRouteKey)
                        Result.success(Unit)
                    }
                }
            },
            onFailure = { error ->
                Log.w(TAG, "context task generate failed action=${context.action.id} snapshotId=${context.contextSnapshotId}", error)
                OrbBubblePresenter.failureResult(
                    action = context.action,
                    routeKey = context.startRouteKey,
                    message = error.pageActionDisplayMessage(context.action.id),
                )
            },
        )
        // Handled is returned even when the result is a failure, because the bubble already shows
        // that outcome.
        return OrbActionHandlingResult.Handled(handledSnapshotResult)
    }
}
