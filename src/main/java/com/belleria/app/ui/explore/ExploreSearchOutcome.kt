package com.belleria.app.ui.explore

import com.belleria.core.network.api.SenseNetExploreBountyDraftDto

/** 联网探索或回退生成的最终结果 */
data class ExploreSearchOutcome(
    val cards: List<ExploreVortexResultCard>,
    val sessionId: String,
    val timeExpression: String,
    val fallbackDescription: String,
    val fallbackBountyDraft: SenseNetExploreBountyDraftDto? = null
)
