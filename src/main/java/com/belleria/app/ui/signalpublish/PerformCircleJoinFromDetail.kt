/*
 * Joins a circle from the signal detail screen. The join request runs on the IO dispatcher. The
 * row in signalCircles with the same key is then marked joined with the returned ids, and the
 * circle home is opened. Exceptions are logged and shown as errorMessage.
 */
package com.belleria.app.ui.signalpublish

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

suspend fun SignalDetailViewModel.performCircleJoinFromDetail(
    pathCandidate: String,
    circle: SignalCircleDisplay,
    onOpenCircleHome: ((groupId: String, managedGroupId: String) -> Unit)?
) {
    try {
        val response = withContext(Dispatchers.IO) {
            requestCircleJoin(pathCandidate)
        }
        // A null or blank groupID falls back to pathCandidate. For example, a groupID of "  "
        // trims to empty, so the candidate is used.
        val canonicalId = response.groupID?.trim().takeUnless { it.isNullOrEmpty() } ?: pathCandidate
        val managed = response.managedGroupID?.trim().takeUnless { it.isNullOrEmpty() }
        val key = circle.key
        _uiState.update {
            it.copy(
                signalCircles = it.signalCircles.map { row ->
                    if (row.key == key) {
                        row.copy(
                            joined = true,
                            imGroupId = canonicalId,
                            managedGroupId = managed ?: row.managedGroupId.trim().ifBlank { pathCandidate }
                        )
                    } else {
                        row
                    }
                }
            )
        }
        // The managed id prefers the server value, then the circle's own managedGroupId, then
        // pathCandidate. A null onOpenCircleHome becomes a no-op.
        val openMgid = managed ?: circle.managedGroupId.trim().ifBlank { pathCandidate }
        openCircleHome(
            circle = circle.copy(joined = true, imGroupId = canonicalId, managedGroupId = openMgid),
            onOpen = onOpenCircleHome ?: { _, _ -> }
        )
    } catch (e: Exception) {
        Log.w("SignalDetail", "joinCircleFromDetail failed", e)
        _uiState.update {
            it.copy(errorMessage = e.message ?: "加入失败，请重试")
        }
    }
}
