/*
 * Turns the SDK's delete-conversation callback into a value for a suspended caller. Each callback
 * resumes the continuation with a Result. Errors come back as failures and are never thrown.
 */
package com.belleria.core.im.openim

import com.belleria.core.im.runtime.ImEventRepository
import io.openim.android.sdk.listener.OnBase
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * 删除会话回调：成功时通知会话列表变化并返回成功，
 * 失败时返回带错误码的失败结果。
 */
class OpenIMDeleteConversationCallback(
    private val cont: CancellableContinuation<Result<Unit>>,
) : OnBase<String> {
    override fun onSuccess(data: String?) {
        // The repository is told about the list change before the waiting caller is resumed.
        ImEventRepository.onSdkConversationListChanged()
        cont.resume(Result.success(Unit))
    }

    override fun onError(
        code: Int,
        error: String?,
    ) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        // The SDK code and message are kept in the exception text so the caller can tell failures
        // apart.
        cont.resume(Result.failure(RuntimeException("删除本地会话失败: $code ${error.orEmpty()}")))
    }
}
