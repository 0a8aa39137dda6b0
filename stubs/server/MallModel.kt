/*
 * Stand-in for the app's servers, the mall: the catalogue read from the `mall` section of seed.json and
 * what users make of it (carts, orders, coupons, after-sales cases, reviews, addresses, invoices, bargains), kept
 * in the run's store. Paying is not rebuilt: the billing stand-in answers unpaid (MallServer.kt).
 */
package com.belleria.stubserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date

internal const val MALL_BASE = "http://127.0.0.1:18080"

internal fun mallPic(path: String?): String? = path?.let { if (it.startsWith("/")) MALL_BASE + it else it }
internal fun mallPic(kind: String, id: Any): String = "$MALL_BASE/mall/pic/$kind-$id.png"
internal fun mallMoney(value: String?): BigDecimal = (value?.toBigDecimalOrNull() ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP)
internal fun BigDecimal.mallText(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()
internal fun mallTime(millis: Long?): String? = millis?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(it)) }

class MallStore(json: JsonObject) {
    val id = json.get("id").asLong
    val memberId = json.get("memberId").asLong
    val memberRoleId = json.get("memberRoleId").asLong
    val name = json.string("name").orEmpty()
    val logo = mallPic(json.string("logo"))
    val freight = mallMoney(json.string("freight"))
    val freeFreightOver = mallMoney(json.string("freeFreightOver"))
    val qualifications = json.arr("qualifications").map { it.asJsonObject.string("name").orEmpty() to it.asJsonObject.string("fileId").orEmpty() }
    val address = json.string("address").orEmpty()
    val phone = json.string("phone").orEmpty()
    val longitude = json.get("longitude")?.asDouble
    val latitude = json.get("latitude")?.asDouble

    /** Freight of one order of this store: free from [freeFreightOver] on. */
    fun freightFor(goodsAmount: BigDecimal): BigDecimal = if (goodsAmount >= freeFreightOver) BigDecimal.ZERO.setScale(2) else freight
}

/** A SKU; a store's own product (the money part's) keeps its stock in its own record, so [stock] may be overridden. */
open class MallSku(val id: Long, val spec: String, val price: BigDecimal, val originalPrice: BigDecimal, stock: Int) {
    @Volatile open var stock: Int = stock
}

/** What can be bought: goods sent by post, or a local-life deal used in the store. */
interface MallItem {
    val id: Long
    val name: String
    val store: MallStore
    val pic: String
    val categoryName: String?
    val skus: List<MallSku>
}

class MallGoods(json: JsonObject, override val store: MallStore) : MallItem {
    override val id = json.get("id").asLong
    override val name = json.string("name").orEmpty()
    val categoryId = json.get("categoryId")?.asLong
    override val categoryName = json.string("categoryName")
    val brandName = json.string("brandName")
    val slogan = json.string("slogan")
    val sold = json.get("sold")?.asInt ?: 0
    override val skus = json.arr("skus").map {
        val sku = it.asJsonObject
        MallSku(sku.get("id").asLong, sku.string("spec").orEmpty(), mallMoney(sku.string("price")),
            mallMoney(sku.string("originalPrice") ?: sku.string("price")), sku.get("stock")?.asInt ?: 0)
    }
    override val pic = mallPic("goods", id)
    val minPrice: BigDecimal get() = skus.minOf { it.price }
}

/** A group-buy commodity of a store, sold as vouchers used in the store: the seed's, or a store's own product (the money part's). */
class MallDeal(
    json: JsonObject, override val store: MallStore,
    val sku: MallSku = MallSku(json.get("skuId").asLong, "套餐", mallMoney(json.string("price")),
        mallMoney(json.string("originalPrice") ?: json.string("price")), json.get("stock")?.asInt ?: 0),
    override val pic: String = mallPic("deal", json.get("id").asLong),
) : MallItem {
    override val id = json.get("id").asLong
    override val name = json.string("name").orEmpty()
    override val categoryName = "到店套餐"
    val categoryId = json.get("categoryId")?.asLong
    override val skus = listOf(sku)
    val validDays = json.get("validDays")?.asInt ?: 30
    val notes = json.string("notes").orEmpty()
}

class MallCouponBatch(json: JsonObject) {
    val id = json.get("id").asLong
    val name = json.string("name").orEmpty()
    val type = json.get("type")?.asInt ?: 1
    val denomination = mallMoney(json.string("denomination"))
    val minAmount = mallMoney(json.string("minAmount"))
    val storeId = json.get("storeId")?.asLong
    val validDays = json.get("validDays")?.asInt ?: 30
}

/** A coupon a member holds: PENDING_USE, USED or EXPIRED. */
class MallCoupon(val claimId: Long, val batch: MallCouponBatch, val userId: String, val validEnd: Long) {
    @Volatile var status = "PENDING_USE"
    val usable get() = status == "PENDING_USE" && validEnd > System.currentTimeMillis()
}

class MallCartLine(val id: Long, val userId: String, val goods: MallGoods, var sku: MallSku, var count: Int)

class MallOrderLine(
    val orderProductId: Long, val productId: Long, val skuId: Long, val name: String, val spec: String,
    val logo: String, val quantity: Int, val price: BigDecimal, val category: String?,
) {
    @Volatile var commented = false
    @Volatile var returned = 0
}

/**
 * An order. Outer statuses as the app reads them: 6 waiting for payment, 11 paid and waiting for shipping, 13 shipped
 * and waiting for receipt, 100 done, 101 cancelled. Paying is not rebuilt: the order stays unpaid
 * (only tests set one paid).
 */
class MallOrder(
    val id: String, val orderNo: String, val userId: String, val store: MallStore, val lines: List<MallOrderLine>,
    val productAmount: BigDecimal, val freight: BigDecimal, val couponAmount: BigDecimal, val couponClaimId: Long?,
    val totalAmount: BigDecimal, @Volatile var consignee: Map<String, Any?>, val remark: String, val kind: String,
) {
    /** Becoming 13 (shipped) tells the buyer through an IM service message (logistics). */
    @Volatile var status = 6
        set(value) { if (value == 13 && field != 13) imServiceMessage(userId, 2, "订单已发货", "订单${orderNo}已发货，请留意查收"); field = value }
    val createTime = System.currentTimeMillis()
    @Volatile var payTime: Long? = null
    @Volatile var deliverTime: Long? = null
    @Volatile var receiptTime: Long? = null
    @Volatile var cancelReason: String? = null
    @Volatile var deleted = false
    @Volatile var invoiceId: Long? = null
    val autoCancelAt = createTime + 30 * 60 * 1000L
}

class MallAfterSale(
    val id: Long, val applyNo: String, val order: MallOrder, val afterSaleType: Int, val reasonType: Int,
    val reason: String, val problemDesc: String, val items: List<Pair<MallOrderLine, Int>>, val refundAmount: BigDecimal,
    val proofs: List<String>,
) {
    val applyTime = System.currentTimeMillis()
    @Volatile var status = 1
}

class MallReview(
    val id: Long, val userId: String, val line: MallOrderLine, val star: Int, val comment: String, val pics: List<String>,
    val nickName: String, val avatar: String,
) {
    val time = System.currentTimeMillis()
}

class MallBargain(
    val id: Long, val userId: String, val activityId: Long, val goods: MallGoods, val sku: MallSku, val quantity: Int,
    val floorPrice: BigDecimal, val maxCuts: Int, val expiresAt: Long,
) {
    val createTime = System.currentTimeMillis()
    val cuts = mutableListOf<BigDecimal>()
    @Volatile var terminated = false
    @Volatile var orderId: String? = null
    val helpers = mutableSetOf<String>()
    /** The unit price after the cuts so far. */
    val currentPrice: BigDecimal get() = (sku.price - cuts.fold(BigDecimal.ZERO, BigDecimal::add)).setScale(2)
    val open: Boolean get() = !terminated && orderId == null && System.currentTimeMillis() < expiresAt && cuts.size < maxCuts
    /** In the app's codes: 1 bargaining, 2 completed (ordered, or cut to the end), 3 expired (ran out), 4 cancelled (结束砍价). */
    val status: Int get() = when { orderId != null || cuts.size >= maxCuts -> 2; terminated -> 4; open -> 1; else -> 3 }
}
