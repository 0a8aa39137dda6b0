package com.belleria.app.ui.bounty

/**
 * Ignores the current member id, so every viewer sends the same detail request.
 */
object BountyDetailQueryPolicy {
    /** 详情请求的 member_id 参数；始终为 null，即请求不携带 member_id。 */
    fun detailRequestMemberId(@Suppress("UNUSED_PARAMETER") _currentMemberId: String?): String? =
        null
}
