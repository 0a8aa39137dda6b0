/*
 * Handles an avatar tap by running the in-session navigation callback before passing the member id
 * to onOpenUserProfile.
 */
package com.belleria.feature.msg.ui

// 点击头像后，先处理会话内导航回调，再打开用户资料页。
internal class MemberProfileOpener(
    private val handleInSessionNavigation: () -> Unit,
    private val onOpenUserProfile: (String) -> Unit
) : (String) -> Unit {
    // 用点击到的成员 ID 调用用户资料跳转。
    override fun invoke(memberId: String) {
        handleInSessionNavigation()
        onOpenUserProfile(memberId)
    }

}
