/*
 * Wraps a profile navigation callback so the guard itself can be passed wherever a (String) ->
 * Unit handler is expected.
 */
package com.belleria.app.ui.explore

/**
 * 仅在成员 ID 非空时跳转到用户主页。
 */
private class ProfileNavigationGuard(
    private val onNavigateToUserProfile: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(memberId: String) {
        if (memberId.isNotEmpty()) {
            onNavigateToUserProfile(memberId)
        }
    }
}
