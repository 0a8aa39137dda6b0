package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * DebtorSignStatusResp
 *
 * 返回VO
 */
data class DebtorSignStatusResp(
    /**
     * 是否已签订合同(任意类型)
     */
    @Json(name = "exists") val exists: Boolean? = null,
    /**
     * 是否已签商城合同
     */
    @Json(name = "isMallSign") val isMallSign: Boolean? = null,
    /**
     * 是否已签调解合同
     */
    @Json(name = "isMediationSign") val isMediationSign: Boolean? = null
)
