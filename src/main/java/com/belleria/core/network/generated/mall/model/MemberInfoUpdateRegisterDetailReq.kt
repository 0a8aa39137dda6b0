/*
 * Request body that sends registration details as a free-form key-value map, linked to a member
 * change flow by validateId.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class MemberInfoUpdateRegisterDetailReq(

    /* 会员流程校验ID */
    @Json(name = "validateId")
    val validateId: Long? = null,

    /* 注册资料内容 */
    @Json(name = "detail")
    val detail: Map<String, Any?>? = null
)
