/*
 * Stand-in for the app's servers, the mall (main server, 18080): goods, search and categories, cart,
 * checkout with its price trial, the cash desk, orders, after-sales, reviews, bargains, local-life deals, coupons,
 * footprints, favourites, addresses and invoices. The catalogue comes from the `mall` section of seed.json (MallModel.kt).
 * Payment is a plain stand-in that does no real work: the cash desk lists pay types, a pay request gets a trade
 * number and no payment link, and the order stays unpaid.
 */
package com.belleria.stubserver

import com.google.gson.JsonElement
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Base64

/** A 1x1 PNG, the placeholder behind every picture URL of the mall. */
private val MALL_PNG = Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")

private fun JsonElement?.mallLong(): Long? = this?.takeUnless { it.isJsonNull }?.let {
    runCatching { it.asString.trim().toBigDecimal().toLong() }.getOrNull()
}
private fun JsonElement?.mallInt(): Int? = mallLong()?.toInt()
private fun JsonElement?.mallStr(): String? = this?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

private fun page(list: List<Any?>, current: Int?, pageSize: Int?): Map<String, Any?> {
    val size = (pageSize ?: 20).coerceAtLeast(1)
    val from = (((current ?: 1).coerceAtLeast(1)) - 1) * size
    return mapOf("data" to list.drop(from).take(size), "totalCount" to list.size)
}

fun mallRoutes(standIn: StandIn) {
    val main = standIn.routes("main")
    val store = StandIn.store
    val seed = store.seed.obj("mall")
    val stores = seed.arr("stores").map { MallStore(it.asJsonObject) }.associateBy { it.id }
    val goods = seed.arr("goods").map { MallGoods(it.asJsonObject, stores.getValue(it.asJsonObject.get("storeId").asLong)) }
        .associateBy { it.id }
    val deals = seed.arr("localLife").map { MallDeal(it.asJsonObject, stores.getValue(it.asJsonObject.get("storeId").asLong)) }
        .associateBy { it.id }
    val batches = seed.arr("coupons").map { MallCouponBatch(it.asJsonObject) }
    val reasons = seed.arr("afterSalesReasons").map { it.asJsonObject }
    val areas = seed.arr("areas")

    val cart = store.table<MallCartLine>("mall.cart")
    val orders = store.table<MallOrder>("mall.orders")
    val coupons = store.table<MallCoupon>("mall.coupons")
    val trades = store.table<List<String>>("mall.trades")
    val afterSales = store.table<MallAfterSale>("mall.afterSales")
    val reviews = store.table<MallReview>("mall.reviews")
    val footprints = store.table<Long>("mall.footprints")
    val addresses = store.table<MutableMap<String, Any?>>("mall.addresses")
    val invoiceTitles = store.table<MutableMap<String, Any?>>("mall.invoiceTitles")
    val invoices = store.table<MutableMap<String, Any?>>("mall.invoices")
    val bargains = store.table<MallBargain>("mall.bargains")
    val vouchers = store.table<MutableMap<String, Any?>>("mall.vouchers")

    fun fail(code: Int, message: String): Nothing = throw Halt(mainFail(code, message))
    /** The deals on sale: the seed's and the stores' own products (the money part's table "money.storeProducts"). */
    fun localDeals(): List<MallDeal> = deals.values + moneyStoreDeals().filter { it.onSale }.map { it.deal }
    fun skuOf(id: Long?): Pair<MallItem, MallSku>? = (goods.values + localDeals())
        .firstNotNullOfOrNull { g -> g.skus.firstOrNull { it.id == id }?.let { g to it } }
    fun goodsOf(id: Long?) = goods[id] ?: fail(2001, "商品不存在或已下架")

    /** The coupons the operator dispatched to every member, issued on first use of the mall. */
    fun couponsOf(userId: String): List<MallCoupon> = synchronized(coupons) {
        batches.forEach { batch ->
            if (coupons.values.none { it.userId == userId && it.batch.id == batch.id }) {
                val id = store.nextId()
                coupons[id.toString()] = MallCoupon(id, batch, userId, System.currentTimeMillis() + batch.validDays * 86_400_000L)
            }
        }
        coupons.values.filter { it.userId == userId }.sortedBy { it.claimId }
    }

    fun couponJson(c: MallCoupon) = mapOf(
        "id" to c.claimId, "name" to c.batch.name, "type" to c.batch.type, "denomination" to c.batch.denomination.toDouble(),
        "minAmount" to c.batch.minAmount.toDouble(), "effectiveScope" to (stores[c.batch.storeId]?.name ?: "全场通用"),
        "validTimeEnd" to mallTime(c.validEnd), "validEndAt" to mallTime(c.validEnd),
        "invalidDay" to ((c.validEnd - System.currentTimeMillis()) / 86_400_000L).toInt(),
        "status" to if (c.usable || c.status != "PENDING_USE") c.status else "EXPIRED",
        "belongType" to 2, "memberId" to stores[c.batch.storeId]?.memberId, "deductionMethod" to "1",
    )

    fun searchJson(g: MallGoods, userId: String?): Map<String, Any?> = mapOf(
        "id" to g.id, "name" to g.name, "mainPic" to g.pic, "slogan" to g.slogan, "priceType" to 1, "minOrder" to 1,
        "min" to g.minPrice.mallText(), "max" to g.skus.maxOf { it.price }.mallText(), "sold" to g.sold,
        "preferentialPrice" to g.minPrice.mallText(), "originalPrice" to g.skus.maxOf { it.originalPrice }.mallText(),
        "defaultSkuId" to g.skus.first().id, "defaultSkuOriginalPrice" to g.skus.first().originalPrice.mallText(),
        "availableCoupons" to batches.filter { it.storeId == null || it.storeId == g.store.id }.map {
            mapOf<String, Any?>("skuId" to g.skus.first().id, "type" to it.type.toString(), "name" to it.name, "minAmount" to it.minAmount.toDouble(),
                "denomination" to it.denomination.toDouble(), "couponIds" to (userId?.let { u -> couponsOf(u).filter { c -> c.batch === it && c.usable }.map { c -> c.claimId } } ?: emptyList<Long>()),
                "effectiveScope" to g.store.name, "invalidDay" to it.validDays)
        },
        "storeId" to g.store.id, "storeName" to g.store.name, "storeLogo" to g.store.logo, "memberId" to g.store.memberId,
        "memberRoleId" to g.store.memberRoleId, "categoryFullId" to g.categoryId?.toString(), "customerCategoryId" to g.categoryId,
        "customerCategoryName" to g.categoryName, "brandName" to g.brandName, "unitName" to "件",
    )

    fun bargainOf(g: MallGoods) = seed.arr("bargains").map { it.asJsonObject }.firstOrNull { it.get("productId").asLong == g.id }

    fun goodsJson(g: MallGoods, userId: String?) = searchJson(g, userId) + mapOf(
        "commodityId" to g.id, "price" to g.minPrice.mallText(), "bannerList" to listOf(g.pic), "backPicList" to listOf(g.pic),
        "memberName" to g.store.name, "isPublish" to true, "logistics" to 1, "isCrossBorder" to false,
        "skuList" to g.skus.map { sku ->
            mapOf("skuId" to sku.id, "id" to sku.id, "name" to sku.spec, "price" to sku.price.mallText(),
                "originalPrice" to sku.originalPrice.toDouble(), "stock" to sku.stock, "mainPic" to g.pic, "specNames" to listOf(sku.spec),
                "commoditySkuAttributeList" to listOf(mapOf("customerAttribute" to mapOf("id" to 1, "name" to "规格"),
                    "customerAttributeValue" to mapOf("id" to sku.id, "value" to sku.spec))))
        },
        "infoResp" to mapOf(
            "availableCoupons" to searchJson(g, userId)["availableCoupons"],
            "activityInfos" to listOfNotNull(bargainOf(g)?.let { mapOf("id" to it.get("activityId").asLong, "type" to "bargain", "isOneCentPurchase" to false) }),
            "bargainStatistics" to mapOf("currentBargainCount" to bargains.values.count { it.goods === g && it.open }),
        ),
    )

    fun dealJson(d: MallDeal) = mapOf(
        "id" to d.id, "commodityId" to d.id, "name" to d.name, "mainPic" to d.pic, "backPicList" to listOf(d.pic),
        "min" to d.sku.price.toDouble(), "max" to d.sku.originalPrice.toDouble(), "memberId" to d.store.memberId,
        "memberName" to d.store.name, "storeId" to d.store.id, "storeName" to d.store.name, "sellingPoint" to listOf(d.notes),
        "commoditySkuList" to listOf(mapOf("id" to d.sku.id, "skuId" to d.sku.id, "unitPrice" to mapOf("1-" to d.sku.price.toDouble()),
            "originalPrice" to d.sku.originalPrice.toDouble(), "stock" to d.sku.stock, "storeId" to d.store.id)),
        "localLifeResp" to mapOf("storeId" to d.store.id, "address" to d.store.address, "location" to "${d.store.latitude},${d.store.longitude}",
            "memberPhone" to d.store.phone, "instructionsForUse" to d.notes, "salesPeriod" to d.validDays),
    )

    // ── Pictures (placeholders) ──
    main.get("/mall/pic/**") { Reply(200, MALL_PNG, "image/png") }

    // ── Goods, search and categories ──
    main.get("/product/app/shop/store/getCommodityDetail") {
        val id = query["commodityId"]?.toLongOrNull()
        deals[id]?.let { return@get mainOk(dealJson(it)) }
        moneyStoreDeals().firstOrNull { it.deal.id == id }?.let { return@get mainOk(dealJson(it.deal) + it.fields) }
        val g = goodsOf(id)
        user?.let { footprints["${it.userId}:${g.id}"] = System.currentTimeMillis() }
        mainOk(goodsJson(g, user?.userId))
    }
    main.get("/product/app/shop/store/getCommodityDetailBySkuId") {
        val (item, sku) = skuOf(query["commoditySkuId"]?.toLongOrNull()) ?: fail(2001, "商品不存在或已下架")
        val g = item as? MallGoods ?: return@get mainOk(dealJson(item as MallDeal))
        user?.let { footprints["${it.userId}:${g.id}"] = System.currentTimeMillis() }
        mainOk(goodsJson(g, user?.userId) + mapOf("skuId" to sku.id))
    }
    main.get("/product/app/front-category/tree") {
        mainOk(seed.arr("categories").map { it.asJsonObject.toPlain() as Map<*, *> }.map { node ->
            @Suppress("UNCHECKED_CAST")
            (node as Map<String, Any?>) + mapOf("iconUrl" to mallPic(node["iconUrl"] as String?), "bannerPicUrl" to mallPic(node["bannerPicUrl"] as String?))
        })
    }
    fun matches(g: MallGoods, keyword: String?, categoryIds: List<String>) =
        (keyword.isNullOrBlank() || g.name.contains(keyword) || g.categoryName?.contains(keyword) == true || g.brandName?.contains(keyword) == true) &&
            (categoryIds.isEmpty() || g.categoryId?.toString() in categoryIds)
    fun ranked() = goods.values.sortedByDescending { it.sold }
    main.post("/search/app/recommend") {
        val categoryIds = json.getAsJsonArray("categoryIdListMatch")?.map { it.asString }.orEmpty()
        // The local-life deals on sale of these categories follow the goods, marked as local-life commodities (priceType 3).
        val list = ranked().filter { matches(it, null, categoryIds) }.map { mapOf("commodity" to searchJson(it, user?.userId)) } +
            localDeals().filter { categoryIds.isEmpty() || it.categoryId?.toString() in categoryIds }.map { mapOf("commodity" to dealJson(it) + ("priceType" to 3)) }
        val size = json.get("pageSize").mallInt() ?: 20
        val paged = page(list, json.get("current").mallInt(), size)
        mainOk(mapOf("list" to paged["data"], "total" to list.size, "pageNum" to (json.get("current").mallInt() ?: 1), "pageSize" to size,
            "totalPages" to (list.size + size - 1) / size))
    }
    main.post("/search/app/recommend-by-coupons") {
        val keyword = str("keyword")
        val list = ranked().filter { g -> matches(g, keyword, emptyList()) && batches.any { it.storeId == null || it.storeId == g.store.id } }
            .map { mapOf("commodity" to searchJson(it, user?.userId)) }
        mainOk(mapOf("list" to page(list, json.get("current").mallInt(), json.get("pageSize").mallInt())["data"]))
    }
    main.get("/search/app/search") {
        val list = ranked().filter { matches(it, query["keyword"], emptyList()) }.map { searchJson(it, user?.userId) }
        mainOk(mapOf("contents" to emptyList<Any>(), "commodities" to page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull())))
    }
    main.post("/search/product/search") {
        val keyword = str("name") ?: str("searchKeyword")
        val list = ranked().filter { matches(it, keyword, emptyList()) }.map { searchJson(it, user?.userId) }
        mainOk(page(list, json.get("current").mallInt(), json.get("pageSize").mallInt()))
    }
    main.get("/product/app/shop/common/getHotKeys") { mainOk(seed.arr("hotKeys").map { mapOf("keyword" to it.asString) }) }

    // ── Product detail: reviews, qualifications, quantity check, share poster ──
    fun reviewJson(r: MallReview) = mapOf(
        "id" to r.id, "commenterName" to r.nickName, "commenterAvatar" to r.avatar, "star" to r.star, "comment" to r.comment,
        "createTime" to mallTime(r.time), "pics" to r.pics, "images" to r.pics,
    )
    main.get("/member/app/comment/mall/trade/summary") {
        val id = query["productId"]?.toLongOrNull()
        mainOk(mapOf("rows" to reviews.values.filter { it.line.productId == id }.groupBy { it.star }
            .map { (star, list) -> mapOf("star" to star, "sum" to list.size) }))
    }
    main.get("/member/app/comment/mall/trade/history/page") {
        val id = query["productId"]?.toLongOrNull()
        val stars = when (query["starLevel"]) { "1" -> 4..5; "2" -> 3..3; "3" -> 1..2; else -> 1..5 }
        val list = reviews.values.filter { it.line.productId == id && it.star in stars }.sortedByDescending { it.id }.map { reviewJson(it) }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/member/app/qualification/listQualification") {
        val s = stores.values.firstOrNull { it.memberId.toString() == query["memberId"] } ?: return@get mainOk(emptyList<Any>())
        mainOk(s.qualifications.map { (name, fileId) -> mapOf("name" to name, "fileId" to fileId, "fileUrl" to mallPic("qualification", fileId)) })
    }
    main.post("/marketing/app/activity/goods/check/quantity") {
        val (_, sku) = skuOf(json.get("skuId").mallLong()) ?: fail(2001, "商品不存在或已下架")
        if ((json.get("quantity").mallInt() ?: 1) > sku.stock) fail(5002, "库存不足")
        mainOk(true)
    }
    main.post("/product/app/commodity/genCommodityPicV2") {
        val g = goodsOf(json.get("commodityId").mallLong())
        mainOk(mapOf("fileUrl" to mallPic("share", "${g.id}-${json.get("skuId").mallStr() ?: g.skus.first().id}"), "inviteCode" to user?.code))
    }
    main.post("/product/app/commodity/deleteCommodityPic") { goodsOf(json.get("commodityId").mallLong()); mainOk(true) }

    // ── Cart ──
    fun cartJson(line: MallCartLine) = mapOf(
        "id" to line.id, "count" to line.count, "stockCount" to line.sku.stock, "isPublish" to true, "isMain" to true,
        "purchaseCommodityType" to 1, "orderAmount" to (line.sku.price * line.count.toBigDecimal()).toDouble(),
        "purchaseSkuResp" to mapOf(
            "id" to line.sku.id, "originalPrice" to line.sku.price.toDouble(),
            "commoditySkuAttributeList" to listOf(mapOf("customerAttribute" to mapOf("id" to 1, "name" to "规格"),
                "customerAttributeValue" to mapOf("id" to line.sku.id, "value" to line.sku.spec))),
            "commodity" to mapOf(
                "id" to line.goods.id, "name" to line.goods.name, "memberId" to line.goods.store.memberId,
                "memberRoleId" to line.goods.store.memberRoleId, "memberName" to line.goods.store.name, "minOrder" to 1,
                "mainPic" to line.goods.pic, "unitName" to "件", "logistics" to mapOf("carriageType" to 1),
                "storeLogo" to line.goods.store.logo, "storeName" to line.goods.store.name, "storeId" to line.goods.store.id,
                "customerCategoryId" to line.goods.categoryId, "customerCategoryName" to line.goods.categoryName,
                "priceType" to 1, "isCrossBorder" to false,
            ),
        ),
    )
    fun cartOf(userId: String) = cart.values.filter { it.userId == userId }.sortedByDescending { it.id }
    fun addToCart(userId: String, goodsId: Long?, skuId: Long?, count: Int) {
        val g = goodsOf(goodsId)
        val sku = g.skus.firstOrNull { it.id == skuId } ?: fail(2002, "商品规格不存在")
        val line = cartOf(userId).firstOrNull { it.sku === sku }
        val total = (line?.count ?: 0) + count
        if (count < 1) fail(4001, "数量不正确")
        if (total > sku.stock) fail(5002, "库存不足")
        if (line != null) line.count = total
        else store.nextId().let { cart[it.toString()] = MallCartLine(it, userId, g, sku, count) }
    }
    main.get("/product/app/shop/purchase/getPurchaseList") { mainOk(cartOf(requireUser().userId).map { cartJson(it) }) }
    main.get("/product/app/purchase/getPurchaseCount") { mainOk(cartOf(requireUser().userId).size) }
    main.post("/product/app/shop/purchase/saveOrUpdatePurchase") {
        val u = requireUser()
        val id = json.get("id").mallLong()
        val count = json.get("count").mallInt() ?: 1
        if (id == null) {
            addToCart(u.userId, json.get("commodityId").mallLong(), json.get("commoditySkuId").mallLong(), count)
        } else {
            val line = cart[id.toString()]?.takeIf { it.userId == u.userId } ?: fail(2003, "购物车商品不存在")
            val sku = json.get("commoditySkuId").mallLong()?.let { s -> line.goods.skus.firstOrNull { it.id == s } ?: fail(2002, "商品规格不存在") } ?: line.sku
            if (count > sku.stock) fail(5002, "库存不足")
            line.sku = sku
            line.count = count.coerceAtLeast(1)
        }
        mainOk(true)
    }
    main.post("/product/app/purchase/savePurchaseBatch") {
        val u = requireUser()
        json.getAsJsonArray("purchaseList")?.forEach {
            val item = it.asJsonObject
            addToCart(u.userId, item.get("commodityId").mallLong(), item.get("commoditySkuId").mallLong(), item.get("count").mallInt() ?: 1)
        }
        mainOk(true)
    }
    main.post("/product/app/shop/purchase/deletePurchase") {
        val u = requireUser()
        val ids = json.getAsJsonArray("idList")?.mapNotNull { it.mallLong()?.toString() }.orEmpty()
        if (ids.isEmpty() || ids.any { cart[it]?.userId != u.userId }) fail(2003, "购物车商品不存在")
        ids.forEach { cart.remove(it) }
        mainOk(true)
    }
    main.post("/order/app/create/check") {
        requireUser()
        json.getAsJsonArray("vendors")?.flatMap { it.asJsonObject.getAsJsonArray("products") ?: com.google.gson.JsonArray() }?.forEach {
            val (_, sku) = skuOf(it.asJsonObject.get("skuId").mallLong()) ?: fail(2001, "商品不存在或已下架")
            if (sku.stock < 1) fail(5002, "库存不足")
        } ?: fail(4001, "缺少商品")
        mainOk(true)
    }

    // ── Price trial and coupons ──
    class Priced(val store: MallStore, val lines: List<Triple<MallItem, MallSku, Int>>, val goodsAmount: BigDecimal,
                 val coupon: MallCoupon?, val couponAmount: BigDecimal, val freight: BigDecimal, val available: List<MallCoupon>) {
        val total: BigDecimal get() = (goodsAmount - couponAmount + freight).max(BigDecimal.ZERO).setScale(2)
    }
    /** Goods x quantity, one coupon of the buyer (checked against its threshold), freight by the store's rule. */
    fun price(userId: String, items: List<Triple<Long?, Long?, Int>>, couponId: Long?, unitPrice: BigDecimal? = null): Priced {
        if (items.isEmpty()) fail(4001, "缺少商品")
        val lines = items.map { (productId, skuId, quantity) ->
            val (g, sku) = skuOf(skuId)?.takeIf { productId == null || it.first.id == productId } ?: fail(2001, "商品不存在或已下架")
            if (quantity < 1) fail(4001, "数量不正确")
            Triple(g, sku, quantity)
        }
        val shop = lines.first().first.store
        val amount = lines.sumOf { (unitPrice ?: it.second.price) * it.third.toBigDecimal() }.setScale(2)
        val available = couponsOf(userId).filter { it.usable && (it.batch.storeId == null || it.batch.storeId == shop.id) && amount >= it.batch.minAmount }
        val coupon = couponId?.let { id -> available.firstOrNull { it.claimId == id } ?: fail(5003, "优惠券不可用") }
        val couponAmount = coupon?.batch?.denomination?.min(amount) ?: BigDecimal.ZERO.setScale(2)
        // Local-life deals are used in the store and bargained goods ship free; other goods pay the store's freight.
        val freight = if (lines.first().first is MallDeal || unitPrice != null) BigDecimal.ZERO.setScale(2) else shop.freightFor(amount - couponAmount)
        return Priced(shop, lines, amount, coupon, couponAmount, freight, available)
    }
    fun trialItems(call: Call) = call.json.getAsJsonArray("productsTradeInfo")?.map {
        val o = it.asJsonObject
        Triple(o.get("productId").mallLong(), o.get("skuId").mallLong(), o.get("quantity").mallInt() ?: 1)
    }.orEmpty()
    main.post("/marketing/v3/app/price/trial") {
        val u = requireUser()
        val p = price(u.userId, trialItems(this), json.getAsJsonArray("couponClaimIds")?.firstOrNull().mallLong())
        mainOk(mapOf(
            "originalAmount" to p.goodsAmount.toDouble(), "activityDeductionAmount" to 0.0, "couponDeductionAmount" to p.couponAmount.toDouble(),
            "pointDeductionAmount" to 0.0, "availablePoints" to 0, "availablePointAmount" to 0.0, "usedPoints" to 0,
            "totalDeductionAmount" to p.couponAmount.toDouble(), "freightAmount" to p.freight.toDouble(), "finalAmount" to p.total.toDouble(),
            "deductionProductDetails" to p.lines.map { (g, sku, q) ->
                val lineAmount = sku.price * q.toBigDecimal()
                val share = if (p.goodsAmount.signum() == 0) BigDecimal.ZERO else (p.couponAmount * lineAmount).divide(p.goodsAmount, 2, RoundingMode.HALF_UP)
                mapOf("productId" to g.id, "skuId" to sku.id, "quantity" to q, "totalAmount" to lineAmount.toDouble(),
                    "sharedDeductionAmount" to share.toDouble(), "finalAmount" to (lineAmount - share).toDouble(),
                    "finalUnitPrice" to (lineAmount - share).divide(q.toBigDecimal(), 2, RoundingMode.HALF_UP).toDouble())
            },
            "couponDeductionDetails" to listOfNotNull(p.coupon?.let { mapOf("couponId" to it.claimId, "deductionAmount" to p.couponAmount.toDouble(), "skuId" to p.lines.first().second.id) }),
            "availableCoupons" to p.available.map { mapOf("couponId" to it.claimId, "selected" to (it === p.coupon)) },
        ))
    }
    val couponsByIds: Handler = {
        val u = requireUser()
        val ids = jsonElement?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.mallLong() }.orEmpty()
        mainOk(couponsOf(u.userId).filter { it.claimId in ids }.map { couponJson(it) })
    }
    main.post("/marketing/v3/app/coupon/listByIds", couponsByIds)
    main.post("/marketing/v3/app/coupon/list-by-ids", couponsByIds)
    main.get("/marketing/v3/app/coupon") {
        val u = requireUser()
        val list = couponsOf(u.userId).filter { couponJson(it)["status"] == query["status"] }.map { couponJson(it) }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/marketing/v3/app/coupon/coupon-statistics-memberId") { mainOk(couponsOf(requireUser().userId).count { it.usable }) }

    fun areaName(code: String?): String? {
        fun find(nodes: com.google.gson.JsonArray): String? = nodes.firstNotNullOfOrNull {
            val o = it.asJsonObject
            if (o.string("code") == code) o.string("name") else find(o.arr("children"))
        }
        return code?.let { find(areas) }
    }

    // ── Orders ──
    fun newOrder(u: Account, p: Priced, consignee: Map<String, Any?>, remark: String, kind: String, unitPrice: BigDecimal? = null): MallOrder {
        p.lines.forEach { (_, sku, q) -> if (q > sku.stock) fail(5002, "库存不足") }
        p.lines.forEach { (_, sku, q) -> sku.stock -= q }
        p.coupon?.status = "USED"
        val id = store.nextId().toString()
        val lines = p.lines.map { (g, sku, q) ->
            MallOrderLine(store.nextId(), g.id, sku.id, g.name, sku.spec, g.pic, q, unitPrice ?: sku.price, g.categoryName)
        }
        return MallOrder(id, "NO" + System.currentTimeMillis() % 1_000_000_000 + id, u.userId, p.store, lines, p.goodsAmount, p.freight,
            p.couponAmount, p.coupon?.claimId, p.total, consignee, remark, kind).also { orders[id] = it }
    }
    fun consigneeOf(call: Call): Map<String, Any?> {
        val c = call.json.getAsJsonObject("consignee") ?: fail(4002, "请选择收货地址")
        val m = c.entrySet().associate { it.key to it.value.mallStr() }
        if (m["consignee"].isNullOrBlank() && m["receiverName"].isNullOrBlank() || m["phone"].isNullOrBlank() || m["address"].isNullOrBlank())
            fail(4002, "收货地址信息不完整")
        return m + mapOf("consignee" to (m["consignee"]?.takeIf { it.isNotBlank() } ?: m["receiverName"]))
    }
    fun remarkOf(call: Call) = call.json.getAsJsonArray("buyerRemarks")?.joinToString(" ") { it.asJsonObject.get("buyerRemark").mallStr().orEmpty() }?.trim().orEmpty()
    val createOrder: Handler = {
        val u = requireUser()
        val consignee = consigneeOf(this)
        val items = json.getAsJsonArray("products")?.map {
            val o = it.asJsonObject
            Triple(o.get("productId").mallLong(), o.get("skuId").mallLong(), o.get("quantity").mallInt() ?: 1)
        }.orEmpty()
        val session = json.get("sessionId").mallStr()?.takeIf { it.isNotBlank() }?.let { id ->
            bargains[id]?.takeIf { it.userId == u.userId } ?: fail(6001, "砍价会话不存在")
        }
        if (session != null && (session.orderId != null || items.any { it.second != session.sku.id })) fail(6002, "砍价商品已下单或不一致")
        val byStore = items.groupBy { (_, skuId, _) -> (skuOf(skuId)?.first as? MallGoods)?.store?.id ?: fail(2001, "商品不存在或已下架") }
        val couponId = json.getAsJsonArray("couponClaimIds")?.firstOrNull().mallLong()
        val priced = byStore.values.map { price(u.userId, it, couponId?.takeIf { _ -> byStore.size == 1 }, session?.currentPrice) }
        val expected = json.get("totalAmount").mallStr()?.toBigDecimalOrNull()
        if (expected != null && expected.compareTo(priced.sumOf { it.total }) != 0) fail(5004, "订单金额已变化，请重新确认")
        priced.forEach { p -> p.lines.forEach { (_, sku, q) -> if (q > sku.stock) fail(5002, "库存不足") } }
        val created = priced.map { newOrder(u, it, consignee, remarkOf(this), if (session != null) "bargain" else "goods", session?.currentPrice) }
        session?.orderId = created.first().id
        created.forEach { imServiceMessage(u.userId, 1, "订单已提交", "订单${it.orderNo}已提交，共¥${it.totalAmount.mallText()}，请尽快支付") }
        created.forEach { o -> cart.values.removeIf { it.userId == u.userId && o.lines.any { l -> l.skuId == it.sku.id } } }
        mainOk(mapOf("orderIds" to created.map { it.id }, "orderId" to created.first().id, "orderNo" to created.first().orderNo,
            "payAmount" to created.sumOf { it.totalAmount }.toDouble(), "paymentRequired" to created.any { it.totalAmount.signum() > 0 },
            "storeId" to created.first().store.id))
    }
    main.post("/order/app/create/buyer", createOrder)
    main.post("/order/app/create/group", createOrder)
    main.post("/order/app/create/b2b", createOrder)

    fun release(o: MallOrder) {
        o.lines.forEach { l -> skuOf(l.skuId)?.second?.let { it.stock += l.quantity } }
        o.couponClaimId?.let { coupons[it.toString()]?.status = "PENDING_USE" }
        bargains.values.filter { it.orderId == o.id }.forEach { it.orderId = null }
        vouchers.values.filter { it["orderId"] == o.id }.forEach { it["status"] = "CANCELLED" }
    }
    /** Unpaid orders past their payment deadline are cancelled, as the app's countdown says. */
    fun sweep() = orders.values.filter { it.status == 6 && System.currentTimeMillis() > it.autoCancelAt }.forEach {
        it.status = 101; it.cancelReason = "超时未支付，系统自动取消"; release(it)
    }
    fun ownOrder(u: Account, id: String?) = sweep().let { orders[id ?: ""] }?.takeIf { it.userId == u.userId && !it.deleted } ?: fail(3001, "订单不存在")
    fun statusName(o: MallOrder) = when (o.status) {
        6 -> "待支付"; 11 -> if (o.kind == "local") "待使用" else "待发货"; 13 -> "待收货"; 100 -> if (o.kind == "local") "已核销" else "已完成"; else -> "已取消"
    }
    fun orderJson(o: MallOrder): Map<String, Any?> {
        val c = o.consignee
        val activeReturn = afterSales.values.any { it.order === o }
        return mapOf(
            "orderId" to o.id, "orderNo" to o.orderNo, "orderStatus" to o.status, "outerStatus" to o.status, "outerStatusName" to statusName(o),
            "consigneeId" to c["consigneeId"], "vendorMemberId" to o.store.memberId,
            "productAmount" to o.productAmount.mallText(), "freight" to o.freight.mallText(), "couponAmount" to o.couponAmount.mallText(),
            "promotionAmount" to "0.00", "memberDiscount" to "0.00", "pointAmount" to "0.00", "totalAmount" to o.totalAmount.mallText(),
            "payChannelName" to null, "createTime" to mallTime(o.createTime), "buyerRemark" to o.remark, "payTime" to mallTime(o.payTime),
            "showPay" to (o.status == 6), "showCancel" to (o.status == 6 || o.status == 11),
            "consignee" to c["consignee"], "phone" to c["phone"],
            "areaName" to listOf(c["provinceName"], c["cityName"], c["districtName"], c["streetName"]).filterNot { it?.toString().isNullOrBlank() }.joinToString(""),
            "address" to c["address"], "deliverTime" to mallTime(o.deliverTime), "receiptTime" to mallTime(o.receiptTime),
            "showModifyConsignee" to (o.status == 6 || o.status == 11), "showReceive" to (o.status == 13),
            "showComment" to (o.status == 100 && o.lines.any { !it.commented }), "showAfterSales" to (o.status in listOf(11, 13, 100) && !activeReturn),
            "showDelete" to (o.status == 100 || o.status == 101), "showBuyAgain" to (o.status == 100 || o.status == 101),
            "showInvoice" to (o.status == 100), "invoiceId" to o.invoiceId,
            "orderAutoCanceledAt" to if (o.status == 6) mallTime(o.autoCancelAt) else null,
            "storeId" to o.store.id, "storeName" to o.store.name, "storeLogo" to o.store.logo,
            "products" to o.lines.map {
                mapOf("orderProductId" to it.orderProductId, "productId" to it.productId, "skuId" to it.skuId, "logo" to it.logo, "name" to it.name,
                    "category" to it.category, "spec" to it.spec, "unit" to "件", "quantity" to it.quantity.toString(),
                    "refPrice" to it.price.mallText(), "price" to it.price.mallText(), "deliveryType" to 1, "deliveryTypeName" to "快递",
                    "priceType" to 1, "showAfterSale" to (o.status in listOf(11, 13, 100) && it.returned < it.quantity))
            },
            "deliveries" to listOfNotNull(o.deliverTime?.let { mapOf("deliverTime" to mallTime(it), "batchNo" to 1, "receiptTime" to mallTime(o.receiptTime), "showReceive" to (o.status == 13)) }),
        )
    }
    fun iso(millis: Long?) = millis?.let { java.time.Instant.ofEpochMilli(it).atOffset(java.time.ZoneOffset.ofHours(8)).toString() }
    /** A paid local-life order waits to be used (200) until the store has written off all its vouchers (1000). */
    fun outerOf(o: MallOrder): Int {
        if (o.kind != "local" || o.status != 11) return o.status
        val codes = vouchers.values.filter { it["orderId"] == o.id }
        return if (codes.isNotEmpty() && codes.all { it["status"] == "USED" }) 1000 else 200
    }
    fun localOrderJson(o: MallOrder): Map<String, Any?> {
        val codes = vouchers.values.filter { it["orderId"] == o.id }
        val outer = outerOf(o)
        return orderJson(o) + mapOf(
            "orderId" to o.id.toLong(), "outerStatus" to outer, "outerStatusName" to when (outer) { 1000 -> "已核销"; 200 -> "待使用"; else -> statusName(o) },
            "orderType" to 5, "shopId" to o.store.id, "shopName" to o.store.name, "createdAt" to iso(o.createTime),
            "orderAutoCanceledAt" to if (o.status == 6) iso(o.autoCancelAt) else null, "finishTime" to null, "deliveries" to emptyList<Any>(),
            "writeOffCode" to codes.firstOrNull { it["status"] == "UNUSED" }?.get("code"), "qrCode" to null,
            "vouchers" to codes.map { mapOf("code" to it["code"], "status" to it["status"]) },
            "localLife" to mapOf("address" to o.store.address, "memberPhone" to o.store.phone,
                "location" to "${o.store.latitude},${o.store.longitude}",
                "remainingTime" to if (o.status == 6) ((o.autoCancelAt - System.currentTimeMillis()) / 1000).coerceAtLeast(0) else 0),
        )
    }
    main.get("/order/app/order/page") {
        val u = requireUser()
        sweep()
        val status = query["outerStatus"]?.takeIf { it.isNotBlank() }?.toIntOrNull()
        val keyword = query["keyword"]?.takeIf { it.isNotBlank() }
        val local = query["orderTypes"] == "5"
        val orderStatus = query["status"]?.toIntOrNull()
        val list = orders.values.filter { o ->
            o.userId == u.userId && !o.deleted && (o.kind == "local") == local && (status == null || outerOf(o) == status) && (orderStatus == null || o.status == orderStatus) &&
                (keyword == null || o.orderNo.contains(keyword) || o.lines.any { it.name.contains(keyword) })
        }.sortedByDescending { it.id.toLong() }.map { if (local) localOrderJson(it) else orderJson(it) }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/order/app/order/detail") {
        val o = ownOrder(requireUser(), query["orderId"] ?: query["id"])
        mainOk(if (o.kind == "local") localOrderJson(o) else orderJson(o))
    }
    main.post("/order/app/order/cancel") {
        val o = ownOrder(requireUser(), str("orderId"))
        if (o.status != 6) fail(3002, "订单当前状态不可取消")
        val reason = str("reason")?.takeIf { it.isNotBlank() } ?: fail(4001, "请选择取消原因")
        o.status = 101; o.cancelReason = reason
        release(o)
        mainOk(true)
    }
    main.post("/order/app/order/page/delete") {
        val o = ownOrder(requireUser(), str("orderId"))
        if (o.status != 100 && o.status != 101) fail(3003, "订单当前状态不可删除")
        o.deleted = true
        mainOk(true)
    }
    main.post("/order/app/order/validate/receive/confirm") {
        val o = ownOrder(requireUser(), str("orderId"))
        if (o.status != 13) fail(3004, "订单当前状态不可确认收货")
        o.status = 100; o.receiptTime = System.currentTimeMillis()
        mainOk(true)
    }
    main.post("/order/app/order/update/consignee") {
        val o = ownOrder(requireUser(), str("orderId"))
        if (o.status != 6 && o.status != 11) fail(3005, "订单已发货，不可修改收货信息")
        val c = json.entrySet().associate { it.key to it.value.mallStr() }
        if (c["consignee"].isNullOrBlank() || c["phone"].isNullOrBlank() || c["address"].isNullOrBlank()) fail(4002, "收货地址信息不完整")
        o.consignee = c + listOf("province", "city", "district", "street").associate { "${it}Name" to areaName(c["${it}Code"]) }
        mainOk(true)
    }
    main.get("/order/app/order/checkGiftOrder") { requireUser(); mainOk(emptyMap<String, Any>()) }
    main.get("/logistics/app/progress/byOrderId") {
        val o = ownOrder(requireUser(), query["orderId"])
        val shipped = o.deliverTime ?: fail(3006, "暂无物流信息")
        val c = o.consignee
        val nodes = listOfNotNull(
            o.receiptTime?.let { Triple(it, "已签收，收件人：${c["consignee"]}", "签收") },
            Triple(shipped, "商家已发货，包裹由${o.store.name}发往${c["cityName"] ?: c["address"]}", "揽收"),
            o.payTime?.let { Triple(it, "订单已支付，等待商家发货", "已支付") },
            Triple(o.createTime, "订单已提交", "已下单"),
        )
        mainOk(mapOf("nu" to "SF${o.id}", "com" to "shunfeng", "ischeck" to if (o.status == 100) "1" else "0",
            "state" to if (o.status == 100) "3" else "0", "status" to "200", "result" to true,
            "routeInfo" to mapOf("from" to mapOf("name" to o.store.address), "to" to mapOf("name" to c["address"])),
            "data" to nodes.map { (t, text, status) -> mapOf("time" to mallTime(t), "ftime" to mallTime(t), "context" to text, "status" to status) }))
    }

    // ── Cash desk: the plain billing stand-in ──
    /**
     * An order's status at the cash desk: a mall order's own, or the money part's flight order's or the SenseNet part's activity fee's in the
     * mall's codes (6 unpaid, 101 cancelled).
     */
    fun payStatus(u: Account, id: String): Int = when (moneyFlightOrderStatus(u.userId, id)) {
        null -> senseNetActivityOrderStatus(u.memberId, id) ?: ownOrder(u, id).status
        "WAIT_PAY" -> 6
        "CANCELLED" -> 101
        else -> 11
    }
    main.post("/order/app/order/payment/find") {
        val u = requireUser()
        json.getAsJsonArray("orderIds")?.forEach { if (payStatus(u, it.mallStr().orEmpty()) != 6) fail(3007, "订单状态已变更，无需支付") }
        mainOk(mapOf("payTypes" to listOf(
            mapOf("payType" to 1, "payChannel" to 1, "payChannelName" to "微信支付", "fundMode" to 1),
            mapOf("payType" to 1, "payChannel" to 2, "payChannelName" to "支付宝", "fundMode" to 1),
        )))
    }
    main.post("/order/app/order/buyer/pay") {
        val u = requireUser()
        val ids = json.getAsJsonArray("orderIds")?.mapNotNull { it.mallStr() }.orEmpty().ifEmpty { fail(4001, "缺少订单") }
        ids.forEach { if (payStatus(u, it) != 6) fail(3007, "订单状态已变更，无需支付") }
        if (json.get("payChannel").mallInt() !in listOf(1, 2)) fail(4003, "不支持的支付方式")
        val tradeNo = "T" + store.nextId()
        trades[tradeNo] = ids
        // No payment service stands behind this: no payment link, and the order stays unpaid.
        mainOk(mapOf("tradeNo" to tradeNo, "orderId" to ids.first()))
    }
    main.post("/order/app/order/buyer/pay/result") {
        val u = requireUser()
        val ids = trades[str("tradeNo") ?: ""] ?: fail(3008, "支付单不存在")
        mainOk(mapOf("paySuccess" to ids.all { payStatus(u, it) !in listOf(6, 101) }))
    }

    // ── After-sales ──
    main.get("/aftersales/app/returnGoodsV2/getReasonList") { mainOk(reasons.map { it.toPlain() }) }
    main.get("/order/app/order/after/sale") {
        val o = ownOrder(requireUser(), query["orderId"])
        if (o.status !in listOf(11, 13, 100)) fail(3009, "订单当前状态不可申请售后")
        val wanted = query["orderProductId"]?.toLongOrNull()
        mainOk(mapOf("list" to o.lines.filter { (wanted == null || it.orderProductId == wanted) && it.returned < it.quantity }.map {
            mapOf("orderRecordId" to it.orderProductId, "productId" to it.productId, "productName" to it.name, "spec" to it.spec,
                "quantity" to it.quantity, "maxCount" to it.quantity - it.returned, "price" to it.price.mallText(), "skuPic" to it.logo)
        }))
    }
    fun newAfterSale(o: MallOrder, type: Int, reasonType: Int, desc: String, items: List<Pair<MallOrderLine, Int>>, proofs: List<String>): MallAfterSale {
        val reason = reasons.firstOrNull { it.get("id").asInt == reasonType }?.string("text") ?: fail(4004, "请选择售后原因")
        val goodsRefund = items.sumOf { (l, n) -> l.price * n.toBigDecimal() }
        val share = if (o.productAmount.signum() == 0) BigDecimal.ZERO else (o.couponAmount * goodsRefund).divide(o.productAmount, 2, RoundingMode.HALF_UP)
        val all = items.sumOf { it.second } == o.lines.sumOf { it.quantity - it.returned }
        val refund = (goodsRefund - share + if (all && o.status == 11) o.freight else BigDecimal.ZERO).setScale(2)
        items.forEach { (l, n) -> l.returned += n }
        val id = store.nextId()
        return MallAfterSale(id, "AS$id", o, type, reasonType, reason, desc, items, refund, proofs).also { afterSales[id.toString()] = it }
    }
    main.post("/aftersales/app/returnGoodsV2/save") {
        val o = ownOrder(requireUser(), str("orderId"))
        if (o.status !in listOf(11, 13, 100)) fail(3009, "订单当前状态不可申请售后")
        val items = json.getAsJsonArray("returnGoodsList")?.map {
            val r = it.asJsonObject
            val line = o.lines.firstOrNull { l -> l.orderProductId == r.get("orderRecordId").mallLong() } ?: fail(3010, "售后商品不属于该订单")
            val count = r.get("returnCount").mallInt() ?: 0
            if (count < 1 || count > line.quantity - line.returned) fail(3011, "申请数量超出可售后数量")
            line to count
        }.orEmpty().ifEmpty { fail(4001, "请选择售后商品") }
        val proofs = json.getAsJsonArray("proofFileList")?.mapNotNull { it.asJsonObject.get("filePath").mallStr() }.orEmpty()
        // The case's type as the app reads it back: 1 仅退款 (the app applies for it as 5), any other a return.
        mainOk(newAfterSale(o, json.get("afterSaleType").mallInt().let { if (it == 5) 1 else it } ?: 1, json.get("returnReasonType").mallInt() ?: 0,
            str("problemDesc").orEmpty(), items, proofs).id)
    }
    main.post("/aftersales/app/returnGoodsV2/saveByCancelOrder") {
        val o = ownOrder(requireUser(), str("orderId"))
        if (o.status != 11) fail(3002, "订单当前状态不可取消")
        val reasonType = json.get("returnReasonType").mallInt()?.takeIf { it != 0 } ?: reasons.first().get("id").asInt
        val case = newAfterSale(o, 1, reasonType, "取消订单", o.lines.map { it to it.quantity - it.returned }.filter { it.second > 0 }, emptyList())
        o.status = 101; o.cancelReason = case.reason
        release(o)
        imServiceMessage(o.userId, 3, "退款已受理", "订单${o.orderNo}已取消，¥${case.refundAmount.mallText()}将原路退回")
        mainOk(case.id)
    }
    fun afterSaleStatus(a: MallAfterSale) = when (a.status) { 1 -> "待商家处理"; 2 -> "退款成功"; else -> "已关闭" }
    main.get("/aftersales/app/returnGoodsV2/page") {
        val u = requireUser()
        val list = afterSales.values.filter { it.order.userId == u.userId }.sortedByDescending { it.id }.map { a ->
            mapOf("id" to a.id, "afterSaleType" to a.afterSaleType, "applyNo" to a.applyNo, "outerStatus" to a.status, "outerStatusName" to afterSaleStatus(a),
                "orderId" to a.order.id, "orderNo" to a.order.orderNo, "applyTime" to mallTime(a.applyTime), "returnReasonType" to a.reasonType,
                "reason" to a.reason, "memberId" to u.memberId, "consumerName" to u.nickName, "shopId" to a.order.store.id,
                "shopLogo" to a.order.store.logo, "shopName" to a.order.store.name, "paidAmount" to a.order.totalAmount.toDouble(),
                "refundAmount" to a.refundAmount.toDouble(), "orderOuterStatus" to a.order.status,
                "products" to a.items.map { (l, n) ->
                    mapOf("productId" to l.productId.toString(), "productName" to l.name, "spec" to l.spec, "productLogo" to l.logo, "skuPic" to l.logo,
                        "purchaseCount" to l.quantity, "returnCount" to n, "purchasePrice" to l.price.toDouble(), "unit" to "件", "category" to l.category)
                })
        }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/aftersales/app/returnGoodsV2/getDetail") {
        val u = requireUser()
        val a = afterSales[query["returnId"] ?: ""]?.takeIf { it.order.userId == u.userId } ?: fail(3012, "售后单不存在")
        mainOk(mapOf("afterSaleType" to a.afterSaleType, "returnId" to a.id, "applyNo" to a.applyNo,
            "applyAbstract" to a.items.joinToString("，") { (l, n) -> "${l.name} x$n" }, "consumerName" to u.nickName,
            "applyTime" to mallTime(a.applyTime), "outerStatus" to a.status, "outerStatusName" to afterSaleStatus(a),
            "refundAmount" to a.refundAmount.toDouble(), "refundableAmount" to a.refundAmount.toDouble(), "returnReason" to a.reason,
            "problemDesc" to a.problemDesc, "shopId" to a.order.store.id, "shopName" to a.order.store.name, "shopLogo" to a.order.store.logo,
            "goodsDetailList" to a.items.map { (l, n) ->
                mapOf("id" to l.orderProductId, "orderId" to a.order.id, "orderNo" to a.order.orderNo, "productId" to l.productId.toString(),
                    "productName" to l.name, "skuId" to l.skuId, "skuPic" to l.logo, "spec" to l.spec, "purchaseCount" to l.quantity,
                    "purchasePrice" to l.price.toDouble(), "purchaseAmount" to (l.price * l.quantity.toBigDecimal()).toDouble(),
                    "returnCount" to n, "refundAmount" to a.refundAmount.toDouble(), "returnReason" to a.reason)
            }))
    }

    // ── Reviews ──
    fun linesOf(userId: String) = orders.values.filter { it.userId == userId && it.status == 100 && it.kind != "local" }.flatMap { it.lines }
    fun waitJson(l: MallOrderLine) = mapOf("id" to l.orderProductId, "orderProductId" to l.orderProductId, "productId" to l.productId,
        "skuId" to l.skuId, "name" to l.name, "logo" to l.logo, "spec" to l.spec, "price" to l.price.mallText())
    main.get("/member/app/comment/wait/page") {
        val list = linesOf(requireUser().userId).filter { !it.commented }.map { waitJson(it) }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/member/app/comment/complete/page") {
        val u = requireUser()
        val list = reviews.values.filter { it.userId == u.userId }.sortedByDescending { it.id }.map { r ->
            mapOf("id" to r.id, "subMemberName" to r.nickName, "subMemberNameAvatar" to r.avatar, "memberName" to goods[r.line.productId]?.store?.name,
                "star" to r.star, "dealTime" to mallTime(r.time), "comment" to r.comment, "pics" to r.pics, "product" to r.line.name,
                "productImgUrl" to r.line.logo, "productId" to r.line.productId)
        }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/member/app/comment/order/product/get") {
        val l = linesOf(requireUser().userId).firstOrNull { it.orderProductId.toString() == query["id"] } ?: fail(3013, "订单商品不存在")
        mainOk(waitJson(l))
    }
    main.post("/member/app/comment/save") {
        val u = requireUser()
        val l = linesOf(u.userId).firstOrNull { it.orderProductId == json.get("orderProductId").mallLong() } ?: fail(3013, "订单商品不存在")
        if (l.commented) fail(3014, "该商品已评价")
        val star = json.get("star").mallInt()?.takeIf { it in 1..5 } ?: fail(4001, "请选择评分")
        val id = store.nextId()
        reviews[id.toString()] = MallReview(id, u.userId, l, star, str("comment").orEmpty(),
            json.getAsJsonArray("pics")?.map { it.asString }.orEmpty(), u.nickName, u.avatar)
        l.commented = true
        mainOk(true)
    }

    // ── Footprints and favourites ──
    main.get("/product/app/shop/browseRecord/getBrowseRecordList") {
        val u = requireUser()
        val list = footprints.entries.filter { it.key.startsWith("${u.userId}:") }.sortedByDescending { it.value }.mapNotNull { (key, time) ->
            goods[key.substringAfter(':').toLong()]?.let { g ->
                mapOf("id" to g.id, "commodityId" to g.id, "name" to g.name, "price" to g.minPrice.mallText(), "mainPic" to g.pic, "createTime" to mallTime(time))
            }
        }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    // The app lists favourites and has no call that makes one: each member's goods and stores are kept here, the seed's
    // (`mall.favourites`, by phone) from the member's first look.
    val favourites = store.table<Map<String, List<Long>>>("mall.favourites")
    fun favouritesOf(u: Account, kind: String): List<Long> = favourites.getOrPut(u.userId) {
        val seeded = seed.arr("favourites").map { it.asJsonObject }.firstOrNull { it.string("phone") == u.phone }
        listOf("goods", "stores").associateWith { k -> seeded?.arr(k)?.map { it.asLong }.orEmpty() }
    }.getValue(kind)
    main.get("/product/app/shop/commodityCollect/getCommodityCollectList") {
        val list = favouritesOf(requireUser(), "goods").mapNotNull { goods[it] }.map { g ->
            mapOf("id" to g.id, "commodityId" to g.id, "name" to g.name, "price" to g.minPrice.mallText(), "mainPic" to g.pic)
        }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/commodity/mobile/storeMobile/collectList") {
        val list = favouritesOf(requireUser(), "stores").mapNotNull { stores[it] }.map { s ->
            // The score is the average star of the reviews of the store's goods.
            val stars = reviews.values.filter { goods[it.line.productId]?.store === s }.map { it.star }
            mapOf("id" to s.id, "name" to s.name, "logo" to s.logo, "score" to if (stars.isEmpty()) "暂无" else "%.1f".format(stars.average()))
        }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }

    // ── Addresses and regions ──
    val addressFields = listOf("countryCode", "receiverName", "provinceCode", "cityCode", "districtCode", "streetCode", "provinceName",
        "cityName", "districtName", "streetName", "address", "postalCode", "areaCode", "phone", "tel", "isDefault", "longitude", "latitude")
    fun saveAddress(call: Call, u: Account, existing: MutableMap<String, Any?>?): MutableMap<String, Any?> {
        val a = existing ?: mutableMapOf<String, Any?>("userId" to u.userId, "id" to store.nextId())
        addressFields.forEach { f -> call.json.get(f)?.takeUnless { it.isJsonNull }?.let { a[f] = if (f == "isDefault") it.mallInt() else if (f == "longitude" || f == "latitude") it.asDouble else it.mallStr() } }
        if ((a["receiverName"] as String?).isNullOrBlank()) fail(4002, "请填写收货人")
        if ((a["phone"] as String?).isNullOrBlank()) fail(4002, "请填写手机号码")
        if ((a["address"] as String?).isNullOrBlank()) fail(4002, "请填写详细地址")
        if ((a["provinceCode"] as String?).isNullOrBlank() && (a["provinceName"] as String?).isNullOrBlank()) fail(4002, "请选择所在地区")
        listOf("province", "city", "district", "street").forEach { k ->
            if ((a["${k}Name"] as String?).isNullOrBlank()) areaName(a["${k}Code"] as String?)?.let { a["${k}Name"] = it }
        }
        a["countryCode"] = (a["countryCode"] as String?)?.takeIf { it.isNotBlank() } ?: "CN"
        val mine = addresses.values.filter { it["userId"] == u.userId && it["id"] != a["id"] }
        if (mine.isEmpty()) a["isDefault"] = 1
        if (a["isDefault"] == 1) mine.forEach { it["isDefault"] = 0 } else a["isDefault"] = 0
        a["fullAddress"] = listOf("provinceName", "cityName", "districtName", "streetName", "address").mapNotNull { a[it] as String? }.joinToString("")
        addresses[a["id"].toString()] = a
        return a
    }
    fun addressJson(a: Map<String, Any?>) = a - "userId"
    fun ownAddress(u: Account, id: String?) = addresses[id ?: ""]?.takeIf { it["userId"] == u.userId } ?: fail(4005, "收货地址不存在")
    main.get("/logistics/app/receiverAddress/list/default") {
        val u = requireUser()
        mainOk(addresses.values.filter { it["userId"] == u.userId }.sortedWith(compareByDescending<Map<String, Any?>> { it["isDefault"] == 1 }
            .thenByDescending { it["id"] as Long }).map { addressJson(it) })
    }
    main.post("/logistics/app/receiverAddress/add") { mainOk(addressJson(saveAddress(this, requireUser(), null))) }
    main.post("/logistics/app/receiverAddress/update") {
        val u = requireUser()
        mainOk(addressJson(saveAddress(this, u, ownAddress(u, json.get("id").mallLong()?.toString()))))
    }
    main.get("/logistics/app/receiverAddress/get") { mainOk(addressJson(ownAddress(requireUser(), query["id"]))) }
    main.post("/logistics/app/receiverAddress/delete") {
        val u = requireUser()
        val a = ownAddress(u, json.get("id").mallLong()?.toString())
        addresses.remove(a["id"].toString())
        if (a["isDefault"] == 1) addresses.values.filter { it["userId"] == u.userId }.maxByOrNull { it["id"] as Long }?.set("isDefault", 1)
        mainOk(true)
    }
    main.get("/manage/app/area/by/pcode") {
        val pcode = query["pcode"]?.takeIf { it.isNotBlank() && it != "0" && it != "CN" }
        fun children(nodes: com.google.gson.JsonArray): com.google.gson.JsonArray? = if (pcode == null) nodes else nodes.firstNotNullOfOrNull {
            val o = it.asJsonObject
            if (o.string("code") == pcode) o.arr("children") else children(o.arr("children"))
        }
        mainOk((children(areas) ?: com.google.gson.JsonArray()).map { mapOf("code" to it.asJsonObject.string("code"), "name" to it.asJsonObject.string("name")) })
    }
    main.get("/member/app/countryArea/getCountryAreaSelectList") { mainOk(seed.arr("countries").map { it.toPlain() }) }
    main.post("/support/app/address/extractAddress") {
        var rest = str("text")?.trim().orEmpty().ifBlank { fail(4001, "请输入地址") }
        val phone = Regex("""1\d{10}""").find(rest.replace(Regex("""[\s-]"""), ""))?.value
        phone?.let { p -> rest = rest.replace(Regex(p.toCharArray().joinToString("""[\s-]*""")), " ") }
        rest = rest.replace(Regex("""(收货人|收件人|姓名|手机号码|手机号|电话|地址|详细地址)[:：]"""), " ")
        // Province, city and district from the seed areas, each by its full or short name; a municipality has one city.
        val found = arrayOfNulls<String>(3)
        fun scan(nodes: com.google.gson.JsonArray, level: Int) {
            fun hit(name: String) = listOf(name, name.dropLast(1)).firstOrNull { it.length >= 2 && rest.contains(it) }
            if (level > 2) return
            val node = nodes.map { it.asJsonObject }.firstOrNull { hit(it.string("name").orEmpty()) != null }
                ?: nodes.singleOrNull()?.asJsonObject?.takeIf { level == 1 } ?: return
            val name = node.string("name").orEmpty()
            found[level] = name
            hit(name)?.let { rest = rest.replaceFirst(it, " ") }
            scan(node.arr("children"), level + 1)
        }
        scan(areas, 0)
        val parts = rest.split(Regex("""[\s,，;；]+""")).filter { it.isNotBlank() }
        val name = parts.firstOrNull { it.length in 2..4 && it.all { c -> Character.UnicodeScript.of(c.code) == Character.UnicodeScript.HAN } &&
            !Regex("""[路街道号巷弄室楼栋区县镇村]""").containsMatchIn(it) }
        val detail = parts.filter { it != name }.joinToString("")
        mainOk(mapOf("prov" to found[0], "city" to found[1], "district" to found[2], "addrInfo" to detail, "tel" to phone, "per" to name))
    }

    // ── Invoice titles and invoices ──
    val titleFields = listOf("type", "kind", "invoiceTitle", "taxNo", "isDefault", "bankOfDeposit", "account", "address", "tel")
    fun saveTitle(call: Call, u: Account, existing: MutableMap<String, Any?>?): MutableMap<String, Any?> {
        val t = existing ?: mutableMapOf<String, Any?>("userId" to u.userId, "id" to store.nextId())
        titleFields.forEach { f -> call.json.get(f)?.takeUnless { it.isJsonNull }?.let { t[f] = if (f in listOf("type", "kind", "isDefault")) it.mallInt() else it.mallStr() } }
        if ((t["invoiceTitle"] as String?).isNullOrBlank()) fail(4006, "发票抬头不能为空")
        if (t["type"] == 1 && (t["taxNo"] as String?).isNullOrBlank()) fail(4006, "企业发票须填写税号")
        if (t["isDefault"] == 1) invoiceTitles.values.filter { it["userId"] == u.userId && it["id"] != t["id"] }.forEach { it["isDefault"] = 0 }
        invoiceTitles[t["id"].toString()] = t
        return t
    }
    fun ownTitle(u: Account, id: String?) = invoiceTitles[id ?: ""]?.takeIf { it["userId"] == u.userId } ?: fail(4007, "发票抬头不存在")
    main.get("/settlement/app/invoice/message/list") {
        val u = requireUser()
        val list = invoiceTitles.values.filter { it["userId"] == u.userId }.sortedByDescending { it["id"] as Long }.map { it - "userId" }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull())["data"])
    }
    main.get("/settlement/app/invoice/message/details") { mainOk(ownTitle(requireUser(), query["id"]) - "userId") }
    main.post("/settlement/app/invoice/message/add") { mainOk(saveTitle(this, requireUser(), null)["id"]) }
    main.post("/settlement/app/invoice/message/update") { val u = requireUser(); mainOk(saveTitle(this, u, ownTitle(u, json.get("id").mallLong()?.toString()))["id"]) }
    main.post("/settlement/app/invoice/message/delete") {
        val u = requireUser(); invoiceTitles.remove(ownTitle(u, json.get("id").mallLong()?.toString())["id"].toString()); mainOk(true)
    }
    main.post("/settlement/app/invoice/apply") {
        val u = requireUser()
        val o = ownOrder(u, str("orderId"))
        if (o.status != 100) fail(4008, "订单完成后才可申请开票")
        if (o.invoiceId != null) fail(4009, "该订单已申请开票")
        val title = str("title")?.takeIf { it.isNotBlank() } ?: fail(4006, "发票抬头不能为空")
        val type = json.get("invoiceType").mallInt() ?: 2
        val company = json.getAsJsonObject("companyInfo")
        if (type == 1 && company?.string("taxNo").isNullOrBlank()) fail(4006, "企业发票须填写税号")
        val id = store.nextId()
        invoices[id.toString()] = mutableMapOf("userId" to u.userId, "orderId" to o.id, "orderNo" to o.orderNo, "invoiceStatus" to 1,
            "invoiceType" to type, "invoiceKind" to 1, "title" to title, "phone" to decryptField(str("phone")), "amount" to o.totalAmount.toDouble(),
            "applyAt" to mallTime(System.currentTimeMillis()),
            "companyInfo" to company?.let { c -> mapOf("taxNo" to c.string("taxNo"), "address" to c.string("address"), "phone" to c.string("phone"),
                "bank" to c.string("bank"), "bankNo" to decryptField(c.string("bankNo"))) },
            "productList" to o.lines.map { mapOf("name" to it.name, "quantity" to it.quantity, "price" to it.price.toDouble(),
                "amount" to (it.price * it.quantity.toBigDecimal()).toDouble(), "logo" to it.logo) })
        o.invoiceId = id
        mainOk(id)
    }
    main.get("/settlement/app/invoice/detail") {
        val u = requireUser()
        val i = invoices[query["invoiceId"] ?: ""]?.takeIf { it["userId"] == u.userId } ?: fail(4007, "发票不存在")
        mainOk(i - "userId")
    }

    // ── Local-life deals: ordered without a consignee, paid orders carry voucher codes ──
    main.post("/order/mobile/create/buyer") {
        val u = requireUser()
        val items = json.getAsJsonArray("products")?.map {
            val o = it.asJsonObject
            Triple(o.get("productId").mallLong(), o.get("skuId").mallLong(), o.get("quantity").mallInt() ?: 1)
        }.orEmpty()
        if (items.any { skuOf(it.second)?.first !is MallDeal }) fail(2001, "团购商品不存在或已下架")
        val couponId = json.getAsJsonArray("coupons")?.firstOrNull()?.asJsonObject?.get("couponId").mallLong()
        val p = price(u.userId, items, couponId)
        val expected = json.get("totalAmount").mallStr()?.toBigDecimalOrNull()
        if (expected != null && expected.compareTo(p.total) != 0) fail(5004, "订单金额已变化，请重新确认")
        val o = newOrder(u, p, emptyMap(), "", "local")
        mainOk(mapOf("orderIds" to listOf(o.id), "orderId" to o.id, "orderNo" to o.orderNo, "payAmount" to o.totalAmount.toDouble(),
            "paymentRequired" to (o.totalAmount.signum() > 0), "storeId" to o.store.id))
    }
    main.get("/product/app/commodity/local-life/getCommodityList") {
        if (query["memberId"] == null) return@get moneyStoreProductList()
        // A store's list as buyers see it: its deals on sale (5), the seed's and the store's own products.
        val memberId = query["memberId"]?.toLongOrNull()
        val onSale = deals.values.map { it to mapOf("stock" to it.sku.stock, "unitPrice" to it.sku.price.toDouble(),
            "originalPrice" to it.sku.originalPrice.toDouble(), "address" to it.store.address) } +
            moneyStoreDeals().filter { it.onSale }.map { it.deal to it.fields }
        val list = onSale.filter { (d, _) -> (memberId == null || d.store.memberId == memberId) && query["status"].let { it == null || it == "5" } }
            .map { (d, fields) -> dealJson(d) + fields }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/member/app/trade/comment/page") {
        val memberId = (query["subMemberId"] ?: query["memberId"])?.toLongOrNull()
        val list = reviews.values.filter { r -> memberId == null || skuOf(r.line.skuId)?.first?.store?.memberId == memberId }
            .sortedByDescending { it.id }.map { reviewJson(it) + mapOf("memberName" to it.nickName, "avatar" to it.avatar) }
        mainOk(page(list, query["current"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }

    // ── Bargains: helpers each cut once, the price never goes under the floor, the session ends at its time ──
    val bargainRules = seed.arr("bargains").map { it.asJsonObject }
    fun ruleOf(activityId: Long?) = bargainRules.firstOrNull { it.get("activityId").asLong == activityId } ?: fail(6003, "砍价活动不存在")
    fun sessionJson(b: MallBargain): Map<String, Any?> {
        val owner = store.accounts[b.userId]
        val discount = b.sku.price - b.floorPrice
        val done = b.sku.price - b.currentPrice
        return mapOf("sessionId" to b.id.toString(), "id" to b.id.toString(), "productId" to b.goods.id, "skuId" to b.sku.id,
            "skuName" to b.sku.spec, "quantity" to b.quantity, "productName" to b.goods.name, "productImage" to b.goods.pic,
            "activityId" to b.activityId, "initiatorMemberId" to owner?.memberId, "initiatorMemberUserId" to b.userId,
            "originalPrice" to b.sku.price.toDouble(), "currentPrice" to b.currentPrice.toDouble(), "floorPrice" to b.floorPrice.toDouble(),
            "discountPool" to discount.toDouble(), "currentDiscount" to done.toDouble(), "remainingDiscount" to (discount - done).toDouble(),
            "progress" to if (discount.signum() == 0) 100 else done.multiply(BigDecimal(100)).divide(discount, 0, RoundingMode.DOWN).toInt(),
            "status" to b.status, "statusDesc" to when (b.status) { 1 -> "砍价中"; 2 -> "已完成"; 3 -> "已过期"; else -> "已取消" },
            "expireTime" to mallTime(b.expiresAt), "remainingSeconds" to ((b.expiresAt - System.currentTimeMillis()) / 1000).coerceAtLeast(0).toInt(),
            "createTime" to mallTime(b.createTime), "orderId" to b.orderId,
            "initiator" to mapOf("memberId" to owner?.memberId, "userId" to b.userId, "nickname" to owner?.nickName, "avatar" to owner?.avatar, "role" to 1),
            "participants" to b.helpers.mapNotNull { store.accounts[it] }.map { mapOf("memberId" to it.memberId, "userId" to it.userId, "nickname" to it.nickName, "avatar" to it.avatar, "role" to 2) },
            "judgements" to b.cuts.mapIndexed { i, cut ->
                val helper = store.accounts[b.helpers.elementAtOrNull(i) ?: ""]
                mapOf("memberId" to helper?.memberId, "nickname" to helper?.nickName, "bargainAmount" to cut.toDouble(), "result" to 1)
            })
    }
    fun productJson(rule: com.google.gson.JsonObject): Map<String, Any?> {
        val g = goodsOf(rule.get("productId").asLong)
        val sku = g.skus.first { it.id == rule.get("skuId").asLong }
        return mapOf("id" to g.id, "productId" to g.id, "skuId" to sku.id, "name" to g.name, "productName" to g.name, "image" to g.pic,
            "productImage" to g.pic, "salePrice" to mallMoney(rule.string("floorPrice")).toDouble(), "originalPrice" to sku.price.toDouble(),
            "remainingStock" to sku.stock, "remainingStockQuantity" to sku.stock, "currentUsers" to bargains.values.count { it.sku === sku && it.open },
            "currentBargainUsers" to bargains.values.count { it.sku === sku && it.open }, "historicalBargainUsers" to bargains.values.count { it.sku === sku },
            "activityId" to rule.get("activityId").asLong, "activityName" to rule.string("name"), "purchaseLimit" to rule.get("purchaseLimit")?.asInt,
            "isOneCentPurchase" to false)
    }
    fun eligibility(u: Account, rule: com.google.gson.JsonObject, skuId: Long?, quantity: Int): Pair<Boolean, String?> {
        val sku = goodsOf(rule.get("productId").asLong).skus.firstOrNull { it.id == skuId && skuId == rule.get("skuId").asLong }
            ?: return false to "该规格不参加砍价"
        val limit = rule.get("purchaseLimit")?.asInt ?: 1
        return when {
            quantity > limit -> false to "每人限购${limit}件"
            sku.stock < quantity -> false to "库存不足"
            bargains.values.count { it.userId == u.userId && it.activityId == rule.get("activityId").asLong && it.orderId != null } >= limit -> false to "已达到限购数量"
            else -> true to null
        }
    }
    main.get("/marketing/v3/app/bargain/products") {
        val list = bargainRules.filter { query["activityId"] == null || it.get("activityId").asString == query["activityId"] }.map { productJson(it) }
        val from = query["cursor"]?.toIntOrNull() ?: 0
        val size = query["pageSize"]?.toIntOrNull() ?: 10
        mainOk(mapOf("products" to list.drop(from).take(size), "hasMore" to (from + size < list.size),
            "nextCursor" to (from + size).takeIf { it < list.size }?.toString(), "total" to list.size))
    }
    main.get("/marketing/v3/app/bargain/products/check-eligibility") {
        val u = requireUser()
        val rule = ruleOf(query["activityId"]?.toLongOrNull())
        val (ok, reason) = eligibility(u, rule, query["skuId"]?.toLongOrNull(), query["quantity"]?.toIntOrNull() ?: 1)
        val current = bargains.values.firstOrNull { it.userId == u.userId && it.activityId == rule.get("activityId").asLong && it.open }
        mainOk(mapOf("eligible" to ok, "reason" to reason, "stockAvailable" to (reason != "库存不足"), "activityValid" to true,
            "currentSession" to current?.let { sessionJson(it) }))
    }
    main.post("/marketing/v3/app/bargain/sessions") {
        val u = requireUser()
        val rule = ruleOf(json.get("activityId").mallLong())
        val quantity = json.get("quantity").mallInt() ?: 1
        val (ok, reason) = eligibility(u, rule, json.get("skuId").mallLong(), quantity)
        if (!ok) fail(6004, reason ?: "不可参加砍价")
        bargains.values.firstOrNull { it.userId == u.userId && it.activityId == rule.get("activityId").asLong && it.open }
            ?.let { return@post mainOk(sessionJson(it)) }
        val g = goodsOf(rule.get("productId").asLong)
        val id = store.nextId()
        val b = MallBargain(id, u.userId, rule.get("activityId").asLong, g, g.skus.first { it.id == rule.get("skuId").asLong }, quantity,
            mallMoney(rule.string("floorPrice")), rule.get("maxCuts")?.asInt ?: 5,
            System.currentTimeMillis() + (rule.get("minutes")?.asLong ?: 1) * 60_000L)
        bargains[id.toString()] = b
        mainOk(sessionJson(b))
    }
    fun sessionOf(id: String) = bargains[id] ?: fail(6001, "砍价会话不存在")
    main.get("/marketing/v3/app/bargain/sessions/latest") {
        val u = requireUser()
        val b = bargains.values.filter { it.userId == u.userId && it.activityId.toString() == query["activityId"] && it.sku.id.toString() == query["skuId"] }
            .maxByOrNull { it.id } ?: fail(6001, "暂无砍价会话")
        mainOk(sessionJson(b))
    }
    main.get("/marketing/v3/app/bargain/sessions/history") {
        val u = requireUser()
        val status = query["status"]?.toIntOrNull()?.takeIf { it != 0 } // 0 is the app's 全部
        val list = bargains.values.filter { (it.userId == u.userId || u.userId in it.helpers) && (status == null || it.status == status) }
            .sortedByDescending { it.id }.map { sessionJson(it) + mapOf("myRole" to if (it.userId == u.userId) 1 else 2) }
        mainOk(page(list, query["page"]?.toIntOrNull(), query["pageSize"]?.toIntOrNull()))
    }
    main.get("/marketing/v3/app/bargain/sessions/{sessionId}") { requireUser(); mainOk(sessionJson(sessionOf(path("sessionId")))) }
    main.post("/marketing/v3/app/bargain/sessions/{sessionId}/canBargain") {
        val u = requireUser()
        val b = sessionOf(path("sessionId"))
        if (b.userId == u.userId || u.userId in b.helpers || !b.open) return@post mainOk(false)
        // A helper's cut: an equal share of what is left above the floor, the last allowed cut takes the rest.
        val left = b.currentPrice - b.floorPrice
        val cut = if (b.cuts.size == b.maxCuts - 1) left else left.divide((b.maxCuts - b.cuts.size).toBigDecimal(), 2, RoundingMode.DOWN)
        synchronized(b) { b.helpers += u.userId; b.cuts += cut }
        mainOk(true)
    }
    main.post("/marketing/v3/app/bargain/sessions/{sessionId}/terminate") {
        val u = requireUser()
        val b = sessionOf(path("sessionId")).takeIf { it.userId == u.userId } ?: fail(6001, "砍价会话不存在")
        if (!b.open) fail(6005, "砍价已结束")
        b.terminated = true
        mainOk(true)
    }
    main.get("/marketing/v3/app/bargain/statistics/products/{productId}") {
        val id = path("productId").toLongOrNull()
        if (bargainRules.none { it.get("productId").asLong == id }) fail(6003, "砍价活动不存在")
        mainOk(mapOf("currentBargainUsers" to bargains.values.count { it.goods.id == id && it.open },
            "historicalBargainUsers" to bargains.values.count { it.goods.id == id }))
    }
    main.get("/marketing/v3/app/bargain/statistics/products/{productId}/bulletScreens") {
        val id = path("productId").toLongOrNull()
        val list = bargains.values.filter { it.goods.id == id }.flatMap { b ->
            b.cuts.mapIndexed { i, cut ->
                val helper = store.accounts[b.helpers.elementAtOrNull(i) ?: ""]
                mapOf("id" to "${b.id}-$i", "type" to "cut", "content" to "${helper?.nickName}帮砍了${cut.mallText()}元", "nickname" to helper?.nickName,
                    "avatar" to helper?.avatar, "amount" to cut.toDouble(), "timestamp" to b.createTime + i)
            }
        }
        mainOk(list.takeLast(query["limit"]?.toIntOrNull() ?: 10))
    }
    main.get("/marketing/v3/app/config/bargain/page") {
        mainOk(StandIn.gson.toJson(mapOf("shareTitle" to (bargainRules.firstOrNull()?.string("name") ?: "砍价"))))
    }
    main.get("/marketing/v3/app/page/relations/tag") { mainOk(emptyMap<String, Any>()) }
}
