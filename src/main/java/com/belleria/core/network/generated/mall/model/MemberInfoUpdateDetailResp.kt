/*
 * Response describing a member-info change under review: the outer review workflow steps, an
 * integer marking the current outer step, the outer review history, and the registration groups,
 * all tied to validateId and memberId.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class MemberInfoUpdateDetailResp(

    /* 流程名称 */
    @Json(name = "processName")
    val processName: String? = null,

    /* 外部审核流程 */
    @Json(name = "outerVerifySteps")
    val outerVerifySteps: List<WorkFlowStepResp>? = null,

    /* 当前外部审核步骤 */
    @Json(name = "currentOuterStep")
    val currentOuterStep: Int? = null,

    /* 会员修改验证ID */
    @Json(name = "validateId")
    val validateId: Long? = null,

    /* 会员ID */
    @Json(name = "memberId")
    val memberId: Long? = null,

    /* 注册组 */
    @Json(name = "groups")
    val groups: List<RegisterDetailGroupResp>? = null,

    /* 外部审核历史 */
    @Json(name = "outerHistory")
    val outerHistory: List<MemberOuterHistoryResp>? = null
)
