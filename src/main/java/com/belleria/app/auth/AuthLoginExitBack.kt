package com.belleria.app.auth

internal object AuthLoginExitBack {
    const val INTERVAL_MS = 2_000L
    const val TOAST_MESSAGE = "再次返回退出"

    // A second press within INTERVAL_MS exits; otherwise the press time is recorded and a hint is shown.
    fun handle(
        lastPressMs: Long,
        onUpdateLastPress: (Long) -> Unit,
        onExit: () -> Unit,
        showToast: () -> Unit,
    ) {
        val nowMs = System.currentTimeMillis()
        // A lastPressMs of 0 means no earlier press, so the first press never exits.
        if (lastPressMs > 0L && nowMs - lastPressMs < INTERVAL_MS) {
            onExit()
        } else {
            onUpdateLastPress(nowMs)
            showToast()
        }
    }
}
