/*
 * Serves goods data to the goods feature by calling the remote gateway and the goods API service,
 * converting gateway records into app models, and turning to an optional second repository when a
 * remote call fails or returns nothing usable. Each remote call is wrapped in runCatching, so a
 * thrown error becomes null or a default value. The one exception is getEvaluateList with no
 * fallback, which rethrows. Calls to the fallback itself are not wrapped. What counts as unusable
 * differs per method: an empty list, a null item, or a blank share image URL. The customer service
 * URL is built from init info fetched from the gateway plus a JSON event that describes the goods
 * item.
 */
package com.belleria.app.repo

import android.net.Uri
import android.util.Log

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.model.AvailableCouponItem
import com.belleria.core.common.model.CommodityRemarkItem
import com.belleria.core.common.model.GoodsAttributeItem
import com.belleria.core.common.model.GoodsEvaluateItem
import com.belleria.core.common.model.GoodsEvaluateSummary
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.common.model.QualificationItem
import com.belleria.core.common.model.ServiceTagItem
import com.belleria.core.common.model.SkuItem
import com.belleria.core.common.model.SkuSpecValuePairItem
import com.belleria.core.network.api.ApiEnvelope
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.gateway.ActivityQuantityLimitCheckGatewayResult
import com.belleria.core.network.gateway.EchatInitInfoGatewayItem
import com.belleria.core.network.gateway.GoodsGatewayItem
import com.belleria.feature.goods.ActivityQuantityLimitCheckResult
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.goods.ShareImageGenerationResult

import org.json.JSONObject

/**
 * 真实商品仓库：对接后端商品接口；当 API 无数据或失败时回退到 fallback 仓库。
 */
class RealGoodsRepository(
    private val apiGateway: ApiGateway,
    private val goodsApiService: GoodsApiService,
    private val fallback: GoodsRepository? = null
) : GoodsRepository {

    /**
     * A thrown error and an empty remote list are treated alike: both send the request to the
     * fallback. With no fallback, the result is an empty list.
     */
    override suspend fun getGoodsFeed(): List<GoodsItem> {
        val list = runCatching { apiGateway.getGoodsFeed() }.getOrNull()?.map { it.toGoodsItem() }
        if (!list.isNullOrEmpty()) return list
        return fallback?.getGoodsFeed().orEmpty()
    }

    /**
     * Keyword and page go to the fallback unchanged, so an empty remote page 2 is answered with
     * the fallback's page 2.
     */
    override suspend fun searchGoods(keyword: String, page: Int): List<GoodsItem> {
        val list = runCatching { apiGateway.searchGoods(keyword = keyword, page = page) }.getOrNull()
            ?.map { it.toGoodsItem() }
        if (!list.isNullOrEmpty()) return list
        return fallback?.searchGoods(keyword, page).orEmpty()
    }

    /**
     * Same rule as the feed: an empty list of hot keys counts as a miss, so a backend with no hot
     * keys still yields the fallback's keys.
     */
    override suspend fun getHotKeys(): List<String> {
        val list = runCatching { apiGateway.getHotKeys() }.getOrNull()
        if (!list.isNullOrEmpty()) return list
        return fallback?.getHotKeys().orEmpty()
    }

    /**
     * A null item comes either from an exception or from the gateway returning null. Both cases
     * are logged only when a fallback exists, and the fallback then answers. Without a fallback,
     * the method returns null.
     */
    override suspend fun getGoodsDetail(goodsId: String): GoodsItem? {
        val dto = runCatching { apiGateway.getGoodsDetail(goodsId) }.getOrNull()
        val item = dto?.toGoodsItem()
        if (item == null && fallback != null) {
            Log.w("RealGoodsRepository", "getGoodsDetail: remote failed, using fallback for goodsId=$goodsId")
        }
        return item ?: fallback?.getGoodsDetail(goodsId)
    }

    /**
     * Mirrors getGoodsDetail but looks the goods up by SKU, and the fallback is asked with the
     * same skuId.
     */
    override suspend fun getGoodsDetailBySkuId(skuId: String): GoodsItem? {
        val dto = runCatching { apiGateway.getGoodsDetailBySkuId(skuId) }.getOrNull()
        val item = dto?.toGoodsItem()
        if (item == null && fallback != null) {
            Log.w("RealGoodsRepository", "getGoodsDetailBySkuId: remote failed, using fallback for skuId=$skuId")
        }
        return item ?: fallback?.getGoodsDetailBySkuId(skuId)
    }

    override suspend fun addToCart(
        goodsId: String,
        skuId: String?,
        quantity: Int,
        activityType: String?,
        purchaseCommodityType: Int,
        fromMemberId: String?,
        fromContentId: String?
    ): Boolean {
        // ok is null only when the call throws or the gateway returns null. A remote false is a
        // real answer and is returned without consulting the fallback.
        val ok = runCatching {
            apiGateway.addToCart(
                goodsId = goodsId,
                skuId = skuId,
                quantity = quantity,
                activityType = activityType,
                purchaseCommodityType = purchaseCommodityType,
                fromMemberId = fromMemberId,
                fromContentId = fromContentId
            )
        }.getOrNull()
        if (ok == null && fallback != null) {
            Log.w("RealGoodsRepository", "addToCart: remote failed, using fallback for goodsId=$goodsId")
        }
        // Example: remote throws and there is no fallback gives false. Remote throws and the
        // fallback returns true gives true. Remote returns false gives false, even with a
        // fallback.
        return ok ?: fallback?.addToCart(goodsId, skuId, quantity, activityType, purchaseCommodityType, fromMemberId, fromContentId) ?: false
    }

    override suspend fun checkActivityQuantityLimit(
        productId: String,
        skuId: String?,
        operateType: Int,
        quantity: Int,
        shopId: String?,
        upperMemberId: String?,
        upperRoleId: String?
    ): ActivityQuantityLimitCheckResult {
        // Any failure collapses into a result with passed = false, so an unreachable check reads
        // as not passed. The fallback is never consulted in this method.
        val result = runCatching {
            apiGateway.checkActivityQuantityLimit(
                productId = productId,
                skuId = skuId,
                operateType = operateType,
                quantity = quantity,
                shopId = shopId,
                upperMemberId = upperMemberId,
                upperRoleId = upperRoleId
            )
        }.getOrDefault(ActivityQuantityLimitCheckGatewayResult(passed = false))
        return ActivityQuantityLimitCheckResult(
            passed = result.passed,
            message = result.message
        )
    }

    /**
     * Unlike the list methods, a remote summary with zero counts is returned as it is. Only a
     * thrown error or a null response reaches the fallback, and with neither the default
     * GoodsEvaluateSummary() is returned.
     */
    override suspend fun getEvaluateSummary(goodsId: String): GoodsEvaluateSummary {
        val dto = runCatching { apiGateway.getGoodsEvaluateSummary(goodsId) }.getOrNull()
        if (dto != null) {
            return GoodsEvaluateSummary(
                totalCount = dto.totalCount,
                goodCount = dto.goodCount,
                mediumCount = dto.mediumCount,
                badCount = dto.badCount
            )
        }
        if (fallback != null) {
            Log.w("RealGoodsRepository", "getEvaluateSummary: remote failed, using fallback for goodsId=$goodsId")
        }
        return fallback?.getEvaluateSummary(goodsId) ?: GoodsEvaluateSummary()
    }

    override suspend fun getEvaluateList(
        goodsId: String,
        starLevel: Int,
        page: Int,
        pageSize: Int
    ): List<GoodsEvaluateItem> {
        // The Result itself is kept, not just its value, so the failure can be rethrown below when
        // there is no fallback.
        val remote = runCatching { apiGateway.getGoodsEvaluateList(goodsId, starLevel, page, pageSize) }
        val list = remote.getOrNull()?.map {
            GoodsEvaluateItem(
                id = it.id,
                userName = it.userName,
                userAvatar = it.userAvatar,
                star = it.star,
                comment = it.comment,
                createTime = it.createTime,
                images = it.images
            )
        }
        if (list.isNullOrEmpty() && fallback != null) {
            Log.w("RealGoodsRepository", "getEvaluateList: remote empty or failed, using fallback for goodsId=$goodsId")
        }
        // An empty remote page is replaced by the fallback, even when the remote page is
        // legitimately empty for that filter. With no fallback, a failed call is passed on, so the
        // caller can tell it from an empty page.
        if (fallback == null) remote.getOrThrow()
        // Example: fallback present and remote throws gives the fallback's list. No fallback and
        // an empty remote list gives an empty list. No fallback and remote throws means the
        // exception reaches the caller.
        return if (!list.isNullOrEmpty()) list else (fallback?.getEvaluateList(goodsId, starLevel, page, pageSize) ?: emptyList())
    }

    override suspend fun getQualificationList(memberId: String, categoryFullId: String): List<QualificationItem> {
        // Null name, fileId or fileUrl become empty strings, so each item has non-null fields even
        // when the backend leaves them out.
        val list = runCatching { apiGateway.getQualificationList(memberId, categoryFullId) }.getOrNull()?.map {
            QualificationItem(name = it.name.orEmpty(), fileId = it.fileId.orEmpty(), fileUrl = it.fileUrl.orEmpty())
        }
        // Empty and failed remote results both go to the fallback, without the warning log that
        // the neighbouring methods write.
        return if (!list.isNullOrEmpty()) list else (fallback?.getQualificationList(memberId, categoryFullId) ?: emptyList())
    }

    override suspend fun generateShareImage(
        goodsId: String,
        skuId: String?,
        maxPrice: Double?,
        minPrice: Double?,
        url: String?
    ): ShareImageGenerationResult {
        // Ids that parse as Long are sent as numbers, otherwise as the raw string. skuId is left
        // out when null or blank, and the prices are left out when null. url is always put, even
        // when null.
        val requestBody = buildMap<String, Any?> {
            put("commodityId", goodsId.toLongOrNull() ?: goodsId)
            put("url", url)
            put("needUploadCloud", true)
            if (!skuId.isNullOrBlank()) put("skuId", skuId.toLongOrNull() ?: skuId)
            if (maxPrice != null) put("maxPrice", maxPrice)
            if (minPrice != null) put("minPrice", minPrice)
        }
        // requestShareImage returns null on any exception, so response is null for transport
        // failures and non-null for a server reply that may still be unsuccessful.
        val response = requestShareImage(requestBody)
        // A reply counts only if isSuccess is true and it carries a non-blank fileUrl. A
        // successful reply with a blank URL falls through like a failure.
        val fileUrl = response?.takeIf { it.isSuccess }?.data?.fileUrl?.takeIf { it.isNotBlank() }
        if (!fileUrl.isNullOrBlank()) {
            return ShareImageGenerationResult(imageUrl = fileUrl)
        }
        // When a fallback exists, its result is returned whatever it holds. So the error message
        // below is built only when there is no fallback.
        fallback?.generateShareImage(goodsId, skuId, maxPrice, minPrice, url)?.let { return it }
        // message is preferred over msg. With a null response both are null, and the fixed text is
        // used.
        return ShareImageGenerationResult(
            errorMessage = response?.message ?: response?.msg ?: "生成分享图片失败"
        )
    }

    /**
     * Isolates the V2 share image call so that any thrown error becomes null instead of escaping
     * generateShareImage.
     */
    private suspend fun requestShareImage(
        body: Map<String, Any?>
    ): ApiEnvelope<GoodsApiService.CommodityShareImageData>? {
        return runCatching { goodsApiService.generateCommodityShareImageV2(body) }.getOrNull()
    }

    override suspend fun deleteShareImage(goodsId: String): Boolean {
        val response = runCatching {
            goodsApiService.deleteCommodityShareImage(
                mapOf("commodityId" to (goodsId.toLongOrNull() ?: goodsId))
            )
        }.getOrNull()
        // The fallback is used only when the call throws or returns null. A reply with isSuccess
        // false returns false without trying the fallback.
        return response?.isSuccess ?: (fallback?.deleteShareImage(goodsId) ?: false)
    }

    override suspend fun resolveVideoPlayUrl(videoId: String): String? {
        // There is no fallback here: an error yields null, the same as the gateway returning no
        // URL.
        return runCatching { apiGateway.resolveVideoPlayUrl(videoId) }.getOrNull()
    }

    override suspend fun getGoodsCustomerServiceUrl(item: GoodsItem): String? {
        // Uses memberId when non-blank, else storeId when non-blank, else null. That value is
        // passed as it is to the first init info request.
        val memberId = item.memberId?.takeIf { it.isNotBlank() }
            ?: item.storeId?.takeIf { it.isNotBlank() }
        // The event is built before any network call and does not depend on which desk answers.
        val visEvt = buildGoodsDetailVisEvt(item)
        // Try the shop's own service desk first, then the platform desk
        var customerType = "3"
        var initInfo = runCatching { apiGateway.getEchatInitInfo("3", memberId) }.getOrNull()
        // Only a thrown error or null init info triggers the second attempt, which sends no member
        // id. customerType is switched to "1" so that buildEchatPageUrl adds the matching tag.
        if (initInfo == null) {
            customerType = "1"
            initInfo = runCatching { apiGateway.getEchatInitInfo("1", null) }.getOrNull()
        }
        // The fallback builds the URL only when both attempts have failed.
        if (initInfo == null) {
            return fallback?.getGoodsCustomerServiceUrl(item)
        }
        return buildEchatPageUrl(initInfo, visEvt, customerType)
    }

    private fun buildGoodsDetailVisEvt(goodsItem: GoodsItem): String {
        // Any JSON error yields an empty string, which buildEchatPageUrl treats as no event and
        // leaves the visEvt parameter out.
        return runCatching {
            JSONObject().apply {
                put("eventId", goodsItem.id)
                put("title", goodsItem.name)
                // A missing picture or store name becomes an empty string rather than a JSON null.
                put("imageUrl", goodsItem.mainPic ?: "")
                put("memo", goodsItem.storeName ?: "")
                put("customizeMsgType", 1)
                put("visibility", 1)
                // The price is inserted into the inline HTML in its plain string form with no
                // formatting, so the displayed text is whatever goodsItem.price prints as.
                put(
                    "content",
                    """<div style="display:flex;flex-direction:column;gap:4px;margin-top:10px"><div style="font-size:16px;color:#FF480B;font-weight:600">¥${goodsItem.price}</div></div>"""
                )
            }.toString()
        }.getOrDefault("")
    }

    private fun buildEchatPageUrl(
        initInfo: EchatInitInfoGatewayItem,
        visEvt: String,
        customerType: String
    ): String {
        // appendQueryParameter encodes each value, so the raw JSON event and the tag text can be
        // passed directly. metaData becomes an empty parameter when null, while companyId and
        // platformSign are appended as they are.
        return Uri.parse("https://es.echatsoft.com/visitor/mobile/chat.html").buildUpon()
            .appendQueryParameter("companyId", initInfo.companyId)
            .appendQueryParameter("platformSign", initInfo.platformSign)
            .appendQueryParameter("metaData", initInfo.metaData.orEmpty())
            .appendQueryParameter("lan", "zh")
            .apply {
                if (visEvt.isNotBlank()) {
                    appendQueryParameter("visEvt", visEvt)
                }
                // For customerType "3" no echatTag is added. Only "1" and "2" add one.
                when (customerType) {
                    "1" -> appendQueryParameter("echatTag", "平台")
                    "2" -> appendQueryParameter("echatTag", "团长")
                }
            }
            .build()
            .toString()
    }

    /**
     * Copies the gateway record field by field and rebuilds nested lists as app model items.
     * couponIds and skus may be null and become empty lists, while the other nested lists are
     * mapped directly.
     */
    private fun GoodsGatewayItem.toGoodsItem() = GoodsItem(
        id = id,
        name = name,
        price = price,
        preferredSkuId = preferredSkuId,
        originalPrice = originalPrice,
        activityPrice = activityPrice,
        vipPrice = vipPrice,
        ladderPrice = ladderPrice,
        couponText = couponText,
        couponIds = couponIds.orEmpty(),
        availableCoupons = availableCoupons.map {
            AvailableCouponItem(
                skuId = it.skuId,
                type = it.type,
                name = it.name,
                minAmount = it.minAmount,
                denomination = it.denomination,
                couponIds = it.couponIds,
                effectiveScope = it.effectiveScope,
                validEndAt = it.validEndAt,
                invalidDay = it.invalidDay
            )
        },
        skus = skus?.map { sku ->
            SkuItem(
                id = sku.id,
                name = sku.name,
                price = sku.price,
                originalPrice = sku.originalPrice,
                activityPrice = sku.activityPrice,
                vipPrice = sku.vipPrice,
                ladderPrice = sku.ladderPrice,
                couponText = sku.couponText,
                couponIds = sku.couponIds.orEmpty(),
                stock = sku.stock,
                imageUrl = sku.imageUrl,
                specNames = sku.specNames,
                specValuePairs = sku.specValuePairs.map {
                    SkuSpecValuePairItem(
                        attrId = it.attrId,
                        attrName = it.attrName,
                        attrValueId = it.attrValueId,
                        attrValueName = it.attrValueName
                    )
                }
            )
        }.orEmpty(),
        mainVideo = mainVideo,
        mainPic = mainPic,
        imageUrl = imageUrl,
        bannerUrls = bannerUrls,
        slogan = slogan,
        sellingPoints = sellingPoints,
        soldText = soldText,
        recommendReason = recommendReason,
        relationCommodity = relationCommodity,
        detailImages = detailImages,
        commodityRemarkList = commodityRemarkList.map {
            CommodityRemarkItem(
                id = it.id,
                type = it.type,
                content = it.content,
                img = it.img,
                url = it.url,
                linkType = it.linkType,
                link = it.link
            )
        },
        attributes = attributes.map { GoodsAttributeItem(name = it.name, value = it.value) },
        serviceTags = serviceTags.map { ServiceTagItem(name = it.name, description = it.description) },
        shopName = shopName,
        memberId = memberId,
        memberRoleId = memberRoleId,
        categoryFullId = categoryFullId,
        isPublish = isPublish,
        minOrder = minOrder,
        priceType = priceType,
        unitName = unitName,
        logistics = logistics,
        isCrossBorder = isCrossBorder,
        brandId = brandId,
        brandName = brandName,
        customerCategoryId = customerCategoryId,
        customerCategoryName = customerCategoryName,
        taxRate = taxRate,
        storeId = storeId,
        storeLogo = storeLogo,
        storeName = storeName,
        bargainActivityId = bargainActivityId,
        bargainCurrentUsers = bargainCurrentUsers,
        isOneCentPurchase = isOneCentPurchase,
        skuMarketingPrice = skuMarketingPrice,
        hasActivityInfo = hasActivityInfo
    )
}
