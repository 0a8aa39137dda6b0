package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 批量生成URL请求
 */

data class FIleUrlGenReq (

    @Json(name = "objectKeys")
    val objectKeys: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "style")
    val style: kotlin.String? = null

)
