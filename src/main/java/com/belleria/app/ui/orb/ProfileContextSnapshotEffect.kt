/*
 * While a member profile page is shown, registers a provider that feeds that page's context to
 * AgentContextSnapshotCenter. The composable reads the route, the normalized member ID and the
 * display name from the back-stack entry, and keys a DisposableEffect on them. Any change to these
 * keys unregisters the old provider and registers a new one. The provider supplies a hint and a
 * JSON snapshot of the page, the focused member and metadata, and returns null for both when the
 * member is the signed-in user.
 */
package com.belleria.app.ui.orb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavBackStackEntry
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextHint
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest
import org.json.JSONObject

@Composable
fun ProfileContextSnapshotEffect(entry: NavBackStackEntry?) {
    val route = entry?.destination?.route.orEmpty()
    val memberId = entry?.arguments?.getString("memberId")?.let { normalizeProfileProbeMemberId(it) }.orEmpty()
    val displayName = entry?.arguments?.getString("displayName")?.trim().orEmpty()
    DisposableEffect(route, memberId, displayName) {
        // Only the two profile route templates with a non-blank member ID register anything; the
        // condition groups as (neither template) or (blank ID).
        if (route != "user_profile/{memberId}" && route != "msg/member_profile/{memberId}" || memberId.isBlank()) {
            return@DisposableEffect onDispose {}
        }
        val provider = object : AgentContextSnapshotProvider {
            override fun currentHint(): AgentContextHint? {
                // Checked on each call, so the answer follows whatever session is current at that
                // moment.
                if (memberId.isCurrentSessionMember()) return null
                return AgentContextHint(
                    pageType = "member_profile",
                    route = route.substringBefore("?"),
                    scopeKey = OrbPageScopeKeys.profile(memberId),
                    primaryObjectType = "member",
                    primaryObjectId = memberId,
                )
            }

            override suspend fun captureSnapshot(request: AgentContextSnapshotRequest): AgentContextSnapshot? {
                if (memberId.isCurrentSessionMember()) return null
                val binding = request.toContextBindingJson()
                val page = JSONObject().apply {
                    put("pageType", "member_profile")
                    put("route", route.substringBefore("?"))
                    put("title", displayName.ifBlank { "用户主页" })
                }
                val target = JSONObject().apply {
                    put("objectType", "member")
                    put("objectId", memberId)
                    put("visibleRatio", 1.0)
                }
                val meta = JSONObject().apply {
                    put("source", "android_member_profile")
                    put("member", JSONObject().apply {
                        put("memberId", memberId)
                        // displayName is left out when blank, while the page title above falls
                        // back to a default label.
                        if (displayName.isNotBlank()) put("displayName", displayName)
                    })
                }
                return AgentContextSnapshot(
                    binding = binding,
                    page = page,
                    focus = target,
                    payload = meta,
                )
            }
        }
        // registerActive returns the function that removes this provider, and that function runs
        // when the effect is disposed.
        val unregister = AgentContextSnapshotCenter.registerActive(provider)
        onDispose { unregister() }
    }
}

/**
 * Both IDs pass through the same normalization; with no session or a blank session member ID, the
 * result is false.
 */
private fun String.isCurrentSessionMember(): Boolean {
    val sessionMemberId = AppGraph.sessionStore.currentSession()?.memberId
        ?.let { normalizeProfileProbeMemberId(it) }
        .orEmpty()
    return sessionMemberId.isNotBlank() && normalizeProfileProbeMemberId(this) == sessionMemberId
}

/**
 * Copies the request's session, round and request IDs into JSON under keys ending in upper-case
 * ID.
 */
fun AgentContextSnapshotRequest.toContextBindingJson(): JSONObject {
    return JSONObject().apply {
        put("sessionID", sessionId)
        put("roundID", roundId)
        put("requestID", requestId)
    }
}
