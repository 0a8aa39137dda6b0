/*
 * Turns a getGroupsInfo response into a map from groupID to ex for a suspended caller. Groups
 * whose ex is blank stay in the map with a null value, so "no ex" can be told apart from "group
 * not returned". Errors are reported and resume with an empty map.
 */
package com.belleria.core.im.openim

import android.util.Log
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * 批量查询群 ex 字段的回调：按 groupID 返回去空白后的 ex（空串记为 null），
 * 失败时返回空 Map。
 */
class OpenIMGroupExCallback(
    private val cont: CancellableContinuation<Map<String, String?>>,
) : OnBase<List<GroupInfo>> {
    override fun onSuccess(data: List<GroupInfo>?) {
        val out = linkedMapOf<String, String?>()
        data?.forEach { g ->
            val gid = g.groupID.orEmpty().trim()
            // Example: an ex of "  " becomes null, but the group's key still goes into the map.
            val ex = g.ex?.trim()?.takeIf { it.isNotEmpty() }
            out[gid] = ex
        }
        // Groups with a null or blank groupID share the empty key, which is dropped here.
        cont.resume(out.filterKeys { it.isNotEmpty() })
    }

    override fun onError(
        code: Int,
        error: String?,
    ) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.w("OpenIMHolder", "getOpenImGroupExByGroupIds: getGroupsInfo failed code=$code error=$error")
        cont.resume(emptyMap())
    }
}
