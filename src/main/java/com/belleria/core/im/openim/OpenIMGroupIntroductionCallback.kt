/*
 * Turns a getGroupsInfo response into a map from groupID to introduction for a suspended caller.
 * Unlike the ex callback, groups with a blank introduction are removed completely. SDK errors are
 * reported and then resume the caller with an empty map.
 */
package com.belleria.core.im.openim

import android.util.Log
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * 批量查询群简介的回调：仅保留 groupID 与简介都非空的项，失败时返回空 Map。
 */
class OpenIMGroupIntroductionCallback(
    private val cont: CancellableContinuation<Map<String, String>>,
) : OnBase<List<GroupInfo>> {
    override fun onSuccess(data: List<GroupInfo>?) {
        val out = linkedMapOf<String, String>()
        data?.forEach { g ->
            val gid = g.groupID.orEmpty().trim()
            val intro = g.introduction.orEmpty().trim()
            // A later group with the same trimmed ID overwrites an earlier one, even when its
            // introduction is blank. The blank value is then filtered out below.
            out[gid] = intro
        }
        cont.resume(out.filterKeys { it.isNotEmpty() }.filterValues { it.isNotEmpty() })
    }

    override fun onError(
        code: Int,
        error: String?,
    ) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.w("OpenIMHolder", "getOpenImGroupIntroductionByGroupIds: failed code=$code error=$error")
        cont.resume(emptyMap())
    }
}
