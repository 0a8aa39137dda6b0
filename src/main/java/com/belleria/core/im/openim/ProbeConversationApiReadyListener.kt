package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * OnBase[List[ConversationInfo]] for the conversation API readiness probe.
 * Only a login-incomplete error counts as not ready; other errors are treated as ready.
 */
class ProbeConversationApiReadyListener(
    private val continuation: CancellableContinuation<Result<Unit>>,
) : OnBase<List<ConversationInfo>> {
    /**
     * An empty or null list still counts as ready; only the call succeeding matters.
     */
    override fun onSuccess(data: List<ConversationInfo>?) {
        continuation.resume(Result.success(Unit))
    }
    override fun onError(code: Int, error: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        // Only the login-incomplete case fails; every other error resumes with success. The
        // token-revocation check still runs first for all errors.
        if (OpenIMHolder.isLoginIncompleteError(code, error)) {
            continuation.resume(Result.failure(RuntimeException("SDK login incomplete: $code ${error ?: ""}")))
        } else {
            continuation.resume(Result.success(Unit))
        }
    }
}
