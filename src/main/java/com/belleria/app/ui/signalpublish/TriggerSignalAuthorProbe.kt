package com.belleria.app.ui.signalpublish

import com.belleria.app.AppGraph
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.ui.orb.FloatingIPActionKeys
import com.belleria.app.ui.orb.FloatingIPActionRunResult
import com.belleria.app.ui.orb.FloatingIPActionSource
import com.belleria.app.ui.orb.canStartMemberProbeAction
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * Starts a probe of the detail's author under the per-member action key. An author id that is not
 * numeric ends silently, and Skipped (a probe already running or done) gives no feedback.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun triggerSignalAuthorProbe(
    viewModel: SignalDetailViewModel,
    orbRouteKey: String,
    authorDetail: SignalDetail,
    triggerEntry: String,
) {
    val authorId = authorDetail.memberId.trim()
    val targetNumericId = authorId.toLongOrNull() ?: return
    val result = AppGraph.floatingIPActionCoordinator.run(
        key = FloatingIPActionKeys.memberProbe(authorId),
        source = FloatingIPActionSource.PageButton,
        canStart = { it.canStartMemberProbeAction() },
    ) {
        AppGraph.agentProbeRepository.createMemberProbe(
            targetMemberId = targetNumericId,
            displayName = authorDetail.memberNickname?.takeIf { it.isNotBlank() },
        )
    }
    when (result) {
        is FloatingIPActionRunResult.Success -> NcWeakPrompt.show("探查已开始，可在首页侧边栏任务列表查看详情")
        is FloatingIPActionRunResult.Skipped -> Unit
        is FloatingIPActionRunResult.Failure -> NcWeakPrompt.show(
            result.error.message?.takeIf { it.isNotBlank() } ?: "发起探查失败，请稍后重试",
        )
    }
}
