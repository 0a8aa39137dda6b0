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

/**
 * Page, pageSize and filter arguments are ignored except getCoupons' status, so repeated page
 * requests get the same fixed list.
 */
class FakeAssetsRepository : AssetsRepository {
    override suspend fun getMemberHistory(page: Int, pageSize: Int): List<MemberRecordItem> {
        // Each call suspends 200 ms before returning; delay suspends the coroutine without
        // blocking its thread.
        delay(200)
        return listOf(MemberRecordItem("1", startTime = "2023-01-01", endTime = "2024-01-01"))
    }

    override suspend fun getMemberInviteList(isDirect: Boolean, validOnly: Boolean, page: Int, pageSize: Int): List<MemberInviteItem> {
        delay(200)
        return listOf(
            MemberInviteItem(
                userId = "1",
                nickname = "张三",
                phone = "138****0000",
                createdAt = "2024-01-01",
                memberExpireAt = "2025-01-01",
                inviteCreatedAt = "2024-01-10 12:00",
                inviteLevel = 2,
                giftPoints = "10",
                buyAmount = "1000",
                orderCount = "100"
            )
        )
    }

    override suspend fun getCoupons(status: String?, page: Int, pageSize: Int): CouponPageResult {
        delay(200)
        // Only status "PENDING_USE" yields a coupon; null or any other status gets an empty list.
        val items = if (status == "PENDING_USE") {
            listOf(
                CouponAssetItem(
                    id = "1",
                    projectId = "100",
                    couponId = "200",
                    couponName = "平台通用优惠券",
                    couponScope = "PLATFORM",
                    expireAt = "2025-12-31 23:59:59",
                    status = "PENDING_USE"
                )
            )
        } else {
            emptyList()
        }
        // total is this list's size, so it is only ever 1 or 0 and never counts past the returned
        // page.
        return CouponPageResult(total = items.size, list = items)
    }

    override suspend fun getCollectionGoods(page: Int, pageSize: Int): List<CollectionGoodsItem> {
        delay(200)
        return listOf(CollectionGoodsItem(id = "1", title = "商品名称", price = "99.99", minAmount = null))
    }

    override suspend fun getCollectionStores(page: Int, pageSize: Int): List<CollectionStoreItem> {
        delay(200)
        return listOf(CollectionStoreItem(id = "1", title = "店铺名称", rankCount = "10", phone = null))
    }

    override suspend fun getFootprints(page: Int, pageSize: Int): List<FootprintAssetItem> {
        delay(200)
        return listOf(FootprintAssetItem(id = 1, date = "2024-01-01", title = "商品名称", price = "99.99", images = null))
    }
}
