/*
 * Declares suspending cart operations. Each mutation reports success as a Boolean, and getCart may
 * return null.
 */
package com.belleria.feature.order

interface CartRepository {
    suspend fun getPurchaseCount(): Int
    suspend fun getCart(channelMemberId: String? = null): CartSnapshot?
    suspend fun updatePurchaseCount(purchaseId: String, quantity: Int): Boolean
    suspend fun updatePurchaseSku(purchaseId: String, commoditySkuId: String, quantity: Int): Boolean
    suspend fun deletePurchases(purchaseIds: List<String>): Boolean
    suspend fun checkCreateOrder(payload: Map<String, Any>): Boolean
}
