package com.belleria.app.repo

import com.belleria.core.network.api.ApiEnvelope
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.OrderApiService
import com.belleria.feature.order.CartRepository
import com.belleria.feature.order.CartSnapshot

class RealCartRepository(
    private val goodsApiService: GoodsApiService,
    private val orderApiService: OrderApiService,
) : CartRepository {
    override suspend fun getPurchaseCount(): Int {
        // Any thrown error, unsuccessful envelope, null data or negative value yields 0.
        return runCatching { goodsApiService.getPurchaseCount() }
            .getOrNull()
            ?.takeIf(ApiEnvelope<Int>::isSuccess)
            ?.data
            ?.coerceAtLeast(0)
            ?: 0
    }

    /**
     * A blank member id is sent as null. Any failure yields an empty snapshot.
     */
    override suspend fun getCart(channelMemberId: String?): CartSnapshot {
        val envelope = runCatching {
            goodsApiService.getPurchaseList(channelMemberId?.takeIf { it.isNotBlank() })
        }.getOrNull() ?: return CartSnapshot()
        if (!envelope.isSuccess) return CartSnapshot()
        return toCartSnapshot(envelope.data ?: emptyList(), envelope.time)
    }

    override suspend fun updatePurchaseCount(purchaseId: String, quantity: Int): Boolean {
        val body = mapOf(
            "id" to (purchaseId.toLongOrNull() ?: purchaseId),
            "count" to quantity.coerceAtLeast(1),
        )
        return runCatching { goodsApiService.addToCart(body) }
            .getOrNull()
            ?.isSuccess == true
    }

    /**
     * Uses the same addToCart call as a count update, adding commoditySkuId.
     */
    override suspend fun updatePurchaseSku(
        purchaseId: String,
        commoditySkuId: String,
        quantity: Int,
    ): Boolean {
        val body = mapOf(
            "id" to (purchaseId.toLongOrNull() ?: purchaseId),
            "commoditySkuId" to (commoditySkuId.toLongOrNull() ?: commoditySkuId),
            "count" to quantity.coerceAtLeast(1),
        )
        return runCatching { goodsApiService.addToCart(body) }
            .getOrNull()
            ?.isSuccess == true
    }

    /**
     * Returns false without a request when no non-blank id remains.
     */
    override suspend fun deletePurchases(purchaseIds: List<String>): Boolean {
        val idList = purchaseIds
            .filter { it.isNotBlank() }
            .map { id -> id.toLongOrNull() ?: id }
        if (idList.isEmpty()) return false
        return runCatching { goodsApiService.deletePurchase(mapOf("idList" to idList)) }
            .getOrNull()
            ?.isSuccess == true
    }

    override suspend fun checkCreateOrder(payload: Map<String, Any?>): Boolean {
        return runCatching { orderApiService.checkCreateOrder(payload) }
            .getOrNull()
            ?.isSuccess == true
    }
}
