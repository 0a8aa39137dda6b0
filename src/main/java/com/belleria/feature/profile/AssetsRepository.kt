/*
 * Declares suspending paged queries for member records, invites, coupons, collected goods and
 * stores, and footprints; every query takes a page and page size.
 */
package com.belleria.feature.profile

interface AssetsRepository {
    suspend fun getMemberHistory(page: Int, pageSize: Int): List<MemberRecordItem>
    suspend fun getMemberInviteList(isDirect: Boolean, validOnly: Boolean, page: Int, pageSize: Int): List<MemberInviteItem>

    /**
     * Only coupons return a page result, filtered by a status string.
     */
    suspend fun getCoupons(status: String, page: Int, pageSize: Int): CouponPageResult
    suspend fun getCollectionGoods(page: Int, pageSize: Int): List<CollectionGoodsItem>
    suspend fun getCollectionStores(page: Int, pageSize: Int): List<CollectionStoreItem>
    suspend fun getFootprints(page: Int, pageSize: Int): List<FootprintAssetItem>
}
