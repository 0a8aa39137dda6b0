/*
 * Declares suspend operations for buyer evaluations: paged lists of pending and completed items,
 * saving one evaluation, and loading one product's evaluation detail.
 */
package com.belleria.feature.order

import com.belleria.core.network.api.CompleteEvaluationItemDto
import com.belleria.core.network.api.EvaluationProductDto
import com.belleria.core.network.api.WaitEvaluationItemDto

/**
 * 买家评价能力接口。
 */
interface EvaluationRepository {
    suspend fun getWaitEvaluationList(page: Int, pageSize: Int): List<WaitEvaluationItemDto>
    suspend fun getCompleteEvaluationList(page: Int, pageSize: Int): List<CompleteEvaluationItemDto>
    /**
     * Rates one order product on three star scores, with comment text and picture strings, and
     * reports the outcome as a Boolean.
     */
    suspend fun saveEvaluation(
        orderProductId: Long,
        productStar: Int,
        packageStar: Int,
        speedStar: Int,
        comment: String,
        pics: List<String>
    ): Boolean
    /**
     * The result is nullable, so callers must handle an absent detail.
     */
    suspend fun getEvaluationProductDetail(id: String): EvaluationProductDto?
}
