/*
 * Stands in for the profile asset lookups with fixed sample records. Each suspend method pauses
 * for 200 ms with delay and then returns hard-coded data. Paging arguments and filter flags are
 * never read, so every page request gets the same records. No state is kept between calls, so
 * callers may invoke the methods in any order.
 */
package com.belleria.app.repo

import com.belleria.feature.profile.AssetsRepository
import com.belleria.feature.profile.CollectionGoodsItem
import com.belleria.feature.profile.CollectionStoreItem
import com.belleria.feature.profile.CouponAssetItem
import com.belleria.feature.profile.CouponPageResult
import com.belleria.feature.profile.FootprintAssetItem
import com.belleria.feature.profile.MemberInviteItem
import com.belleria.feature.profile.MemberRecordItem

import kotlinx.coroutines.delay

class FakeAssetsRepository : AssetsRepository {
    override suspend fun getMemberHistory(page: Int, pageSize: Int): List<MemberRecordItem> {
        // delay suspends without blocking the thread, so cancelling the calling coroutine ends the
        // call here with a CancellationException.
        delay(200)
        return listOf(MemberRecordItem("1", startDate = "2023-01-01", endDate = "2024-01-01"))
    }

    /**
     * isDirect and validOnly do not change the result; one masked record is returned whatever is
     * passed.
     */
    override suspend fun getMemberInviteList(isDirect: Boolean, validOnly: Boolean, page: Int, pageSize: Int): List<MemberInviteItem> {
        delay(200)
        return listOf(
            MemberInviteItem(
                name = "张三",
                phone = "138****0000",
                id = "",
                registerDate = "",
                expireDate = null,
                lastLogin = "",
                status = 0,
            )
        )
    }

    override suspend fun getCoupons(status: String, page: Int, pageSize: Int): CouponPageResult {
        delay(200)
        // The match is exact and case-sensitive: "PENDING_USE" gives one coupon, while
        // "pending_use" or "USED" gives an empty list.
        val items = if (status == "PENDING_USE") {
            listOf(
                CouponAssetItem(
                    id = "1",
                    denomination = "100",
                    minAmount = "200",
                    name = "平台通用优惠券",
                    effectiveScope = "PLATFORM",
                    validEndAt = "2025-12-31 23:59:59",
                    status = "PENDING_USE"
                )
            )
        } else {
            emptyList()
        }
        // totalCount is this list's size, so it is only ever 1 or 0 and never counts past the returned
        // page.
        return CouponPageResult(totalCount = items.size, items = items)
    }

    override suspend fun getCollectionGoods(page: Int, pageSize: Int): List<CollectionGoodsItem> {
        delay(200)
        // image is null, so screens showing this item must handle a missing picture.
        return listOf(CollectionGoodsItem(id = "1", name = "商品名称", price = "99.99", image = null))
    }

    override suspend fun getCollectionStores(page: Int, pageSize: Int): List<CollectionStoreItem> {
        delay(200)
        return listOf(CollectionStoreItem(id = "1", name = "店铺名称", score = "10", logo = null))
    }

    override suspend fun getFootprints(page: Int, pageSize: Int): List<FootprintAssetItem> {
        delay(200)
        // The id here is an Int, while the other items use String ids.
        return listOf(FootprintAssetItem(id = 1, date = "2024-01-01", name = "商品名称", price = "99.99", image = null))
    }
}
