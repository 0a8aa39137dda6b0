/*
 * Maps the profile asset endpoints (membership history, invited members, coupons, saved goods and
 * stores, footprints) into feature item models. Each method wraps one ProfileApiService call in
 * runCatching, so an exception becomes a null response. A response whose isSuccess is true is
 * mapped from untyped maps, trying alternative keys in order and filling gaps with blanks or the
 * row index. Any other outcome is logged, and the method returns an empty list, except getCoupons,
 * which hands the same arguments to the fallback repository. No state is kept between calls.
 */
package com.belleria.app.repo

import android.util.Log
import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.profile.AssetsRepository
import com.belleria.feature.profile.CollectionGoodsItem
import com.belleria.feature.profile.CollectionStoreItem
import com.belleria.feature.profile.CouponAssetItem
import com.belleria.feature.profile.CouponPageResult
import com.belleria.feature.profile.FootprintAssetItem
import com.belleria.feature.profile.MemberInviteItem
import com.belleria.feature.profile.MemberRecordItem
import kotlin.math.max

/**
 * The fallback is consulted only by getCoupons; the other methods never touch it.
 */
class RealAssetsRepository(
    private val profileApiService: ProfileApiService,
    private val fallback: AssetsRepository
) : AssetsRepository {

    /**
     * Start date prefers startTime then createTime, and end date prefers endTime then expireTime.
     * A missing id becomes the row position, which restarts at zero on every page.
     */
    override suspend fun getMemberHistory(page: Int, pageSize: Int): List<MemberRecordItem> {
        val response = runCatching {
            profileApiService.getMemberSubscribeApplies(page, pageSize)
        }.getOrNull()

        // Comparing with true treats a null response (thrown call) and an unsuccessful one the
        // same way.
        if (response?.isSuccess == true) {
            // Missing data or items gives an empty list that counts as success, so nothing is
            // logged.
            return response.data?.items.orEmpty().mapIndexed { index, item ->
                MemberRecordItem(
                    id = item["id"]?.toString() ?: index.toString(),
                    startDate = item["startTime"]?.toString() ?: item["createTime"]?.toString() ?: "",
                    endDate = item["endTime"]?.toString() ?: item["expireTime"]?.toString() ?: ""
                )
            }
        }
        Log.e("RealAssetsRepo", "getMemberHistory API failed, returning empty list")
        return emptyList()
    }

    override suspend fun getMemberInviteList(
        isDirect: Boolean,
        validOnly: Boolean,
        page: Int,
        pageSize: Int
    ): List<MemberInviteItem> {
        // validOnly selects subscribeStatus 2, otherwise 3; isDirect selects queryMode 1,
        // otherwise 2.
        val status = if (validOnly) 2 else 3

        val response = runCatching {
            profileApiService.getMemberLeaderSubMembers(
                page,
                pageSize,
                queryMode = if (isDirect) 1 else 2,
                subscribeStatus = status
            )
        }.getOrNull()

        if (response?.isSuccess == true) {
            // status is read only when it is a Number, so a string such as "1" maps to 0.
            // expireDate and the order and commission fields stay null when absent rather than
            // becoming blank.
            return response.data?.items.orEmpty().mapIndexed { index, item ->
                MemberInviteItem(
                    id = item["memberId"]?.toString() ?: index.toString(),
                    name = item["memberName"]?.toString() ?: item["name"]?.toString() ?: "",
                    phone = item["phone"]?.toString() ?: "",
                    registerDate = item["registerTime"]?.toString() ?: "",
                    expireDate = item["expireTime"]?.toString(),
                    lastLogin = item["lastLoginTime"]?.toString() ?: "",
                    status = (item["status"] as? Number)?.toInt() ?: 0,
                    orderNum = item["orderNum"]?.toString(),
                    orderAmount = item["orderAmount"]?.toString(),
                    commissionAmount = item["commissionAmount"]?.toString()
                )
            }
        }
        Log.e("RealAssetsRepo", "getMemberInviteList API failed, returning empty list")
        return emptyList()
    }

    override suspend fun getCoupons(status: String, page: Int, pageSize: Int): CouponPageResult {
        val response = runCatching {
            profileApiService.getCoupons(status, page, pageSize)
        }.getOrNull()

        if (response?.isSuccess == true) {
            val pageData = response.data
            // items wins only when non-empty; an empty or missing items list falls through to
            // records, and both missing gives no rows.
            val records = pageData?.items?.takeIf { it.isNotEmpty() }
                ?: pageData?.records.orEmpty()
            // A missing id is built from status, page and row position, so status "1", page 2,
            // third row gives "1-2-2". invalidDay accepts a number or numeric text ("7" gives 7,
            // "abc" gives null), and a missing status reuses the requested one.
            val list = records.mapIndexed { index, item ->
                CouponAssetItem(
                    id = item["id"]?.toString() ?: "$status-$page-$index",
                    denomination = item["denomination"]?.toString()
                        ?: item["amount"]?.toString()
                        ?: "0",
                    minAmount = item["minAmount"]?.toString()
                        ?: item["condition"]?.toString()
                        ?: "0",
                    name = item["name"]?.toString()
                        ?: item["title"]?.toString()
                        ?: "",
                    effectiveScope = item["effectiveScope"]?.toString() ?: "",
                    validEndAt = item["validEndAt"]?.toString()
                        ?: item["expireTime"]?.toString()
                        ?: "",
                    invalidDay = when (val invalid = item["invalidDay"]) {
                        is Number -> invalid.toInt()
                        is String -> invalid.toIntOrNull()
                        else -> null
                    },
                    status = item["status"]?.toString() ?: status,
                    type = item["type"]?.toString() ?: "",
                    deductionMethod = item["deductionMethod"]?.toString() ?: ""
                )
            }
            // totalCount is preferred. Otherwise the Long total is clamped to Int.MAX_VALUE before
            // conversion, so 3000000000 becomes 2147483647; with neither present the total is 0.
            val total = response.data?.totalCount
                ?: response.data?.total?.let { minOf(it, Int.MAX_VALUE.toLong()).toInt() }
                ?: 0
            // The total is never below the rows on this page: total 0 with 10 rows reports 10.
            return CouponPageResult(totalCount = max(total, list.size), items = list)
        }
        Log.e("RealAssetsRepo", "getCoupons API failed, returning empty list")
        // On failure the result is whatever the fallback returns for the same status, page and
        // pageSize.
        return fallback.getCoupons(status, page, pageSize)
    }

    override suspend fun getCollectionGoods(page: Int, pageSize: Int): List<CollectionGoodsItem> {
        val response = runCatching {
            profileApiService.getCollectionGoods(page, pageSize)
        }.getOrNull()

        if (response?.isSuccess == true) {
            // Name tries name then commodityName, price tries price then salePrice, and image
            // tries mainPic then image, staying null if both are absent.
            return response.data?.items.orEmpty().mapIndexed { index, item ->
                CollectionGoodsItem(
                    id = item["id"]?.toString() ?: index.toString(),
                    name = item["name"]?.toString() ?: item["commodityName"]?.toString() ?: "",
                    price = item["price"]?.toString() ?: item["salePrice"]?.toString() ?: "",
                    image = item["mainPic"]?.toString() ?: item["image"]?.toString()
                )
            }
        }
        Log.e("RealAssetsRepo", "getCollectionGoods API failed, returning empty list")
        return emptyList()
    }

    override suspend fun getCollectionStores(page: Int, pageSize: Int): List<CollectionStoreItem> {
        val response = runCatching {
            profileApiService.getCollectionStores(page, pageSize)
        }.getOrNull()

        if (response?.isSuccess == true) {
            // Score is taken from score, then credit, then blank; logo stays null when absent.
            return response.data?.items.orEmpty().mapIndexed { index, item ->
                CollectionStoreItem(
                    id = item["id"]?.toString() ?: index.toString(),
                    name = item["name"]?.toString() ?: item["storeName"]?.toString() ?: "",
                    score = item["score"]?.toString() ?: item["credit"]?.toString() ?: "",
                    logo = item["logo"]?.toString()
                )
            }
        }
        Log.e("RealAssetsRepo", "getCollectionStores API failed, returning empty list")
        return emptyList()
    }

    override suspend fun getFootprints(page: Int, pageSize: Int): List<FootprintAssetItem> {
        val response = runCatching {
            profileApiService.getFootprints(page, pageSize)
        }.getOrNull()

        if (response?.isSuccess == true) {
            // The id is used only when numeric, else the row index. The date keeps the text before
            // the first space, dropping any time part, and a value without a space is kept whole.
            return response.data?.items.orEmpty().mapIndexed { index, item ->
                FootprintAssetItem(
                    id = (item["id"] as? Number)?.toInt() ?: index,
                    date = item["createTime"]?.toString()?.substringBefore(" ") ?: "",
                    name = item["name"]?.toString() ?: item["commodityName"]?.toString() ?: "",
                    price = item["price"]?.toString() ?: item["salePrice"]?.toString() ?: "",
                    image = item["mainPic"]?.toString() ?: item["image"]?.toString()
                )
            }
        }
        Log.e("RealAssetsRepo", "getFootprints API failed, returning empty list")
        return emptyList()
    }
}
