/*
 * Fetches the to-be-reviewed and reviewed lists and one product's review detail, and submits
 * reviews, through EvaluationApiService. On a caught call error or a non-success response, each
 * method repeats the same call on fallback, which is FakeEvaluationRepository unless another
 * repository is passed in. Each method calls the API once, checks isSuccess, and only then unwraps
 * data. Nothing is cached or shared between calls.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.CompleteEvaluationItemDto
import com.belleria.core.network.api.EvaluationApiService
import com.belleria.core.network.api.EvaluationProductDto
import com.belleria.core.network.api.WaitEvaluationItemDto
import com.belleria.feature.order.EvaluationRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * 评价仓储（对接 [EvaluationApiService]，失败时回退 [fallback]，默认 [FakeEvaluationRepository]）：
 * - getWaitEvaluationList / getCompleteEvaluationList：待评价 / 已评价列表
 * - getEvaluationProductDetail：单个商品评价详情
 * - saveEvaluation：提交评价
 */
class RealEvaluationRepository(
    private val apiService: EvaluationApiService,
    private val fallback: EvaluationRepository = FakeEvaluationRepository()
) : EvaluationRepository {
    override suspend fun getWaitEvaluationList(page: Int, pageSize: Int): List<WaitEvaluationItemDto> {
        // Any thrown error except cancellation becomes null here, so a network failure and a non-success response both
        // go to fallback. A successful response with no data gives an empty list, not fallback
        // data.
        val res = runCatching { apiService.getWaitEvaluationList(page, pageSize) }
            .onFailure { if (it is CancellationException) throw it }.getOrNull()
        return if (res?.isSuccess == true) res.data?.items.orEmpty()
        else fallback.getWaitEvaluationList(page, pageSize)
    }

    /**
     * Any exception from the call, and any response whose isSuccess is not true, routes to
     * fallback. A success with null data or null items yields an empty list.
     */
    override suspend fun getCompleteEvaluationList(page: Int, pageSize: Int): List<CompleteEvaluationItemDto> {
        val res = runCatching { apiService.getCompleteEvaluationList(page, pageSize) }.getOrNull()
        return if (res?.isSuccess == true) res.data?.items.orEmpty()
        else fallback.getCompleteEvaluationList(page, pageSize)
    }

    override suspend fun getEvaluationProductDetail(id: String): EvaluationProductDto? {
        val res = runCatching { apiService.getEvaluationProductDetail(id) }.getOrNull()
        // A success whose data is null returns null rather than asking fallback.
        return if (res?.isSuccess == true) res.data
        else fallback.getEvaluationProductDetail(id)
    }

    override suspend fun saveEvaluation(
        orderProductId: Long,
        productStar: Int,
        packageStar: Int,
        speedStar: Int,
        comment: String,
        pics: List<String>
    ): Boolean {
        // 提交评价入参：商品评分(同时作为 star 与 productStar) + 包装(packageStar) + 物流(speedStar)
        val body = mapOf(
            "orderProductId" to orderProductId,
            "star" to productStar,
            "productStar" to productStar,
            "packageStar" to packageStar,
            "speedStar" to speedStar,
            "comment" to comment,
            "pics" to pics
        )
        val res = runCatching { apiService.saveEvaluation(body) }.getOrNull()
        // Returns true only when the server reports success; otherwise the result is whatever
        // fallback.saveEvaluation returns for the same arguments.
        return if (res?.isSuccess == true) true
        else fallback.saveEvaluation(orderProductId, productStar, packageStar, speedStar, comment, pics)
    }
}
