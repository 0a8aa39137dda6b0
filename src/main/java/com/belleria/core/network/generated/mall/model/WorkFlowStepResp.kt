package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 流程步骤
 *
 */
data class WorkFlowStepResp(
    /* 步骤序号 */
    @Json(name = "step")
    val step: Int? = null,

    /* 步骤名称 */
    @Json(name = "stepName")
    val stepName: String? = null,

    /* 角色名 */
    @Json(name = "roleName")
    val roleName: String? = null,
)
