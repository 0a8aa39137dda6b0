/*
 * Stand-in for the app's servers: the merchant side (main server, 18080): seller account opening (reviewed by the
 * stand-in: reviewing, then success), business formats and categories from the seed, local-life products (kept in the
 * table "money.storeProducts"; the mall sells the ones on sale as its local-life deals, see moneyStoreDeals), writing
 * off a customer's voucher from the mall's table "mall.vouchers", and the store's income from the written-off sums.
 * E-sign and OCR are plain hosts: no contract is signed here and nothing is recognised.
 */
package com.belleria.stubserver

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** The seller's local-life product list (set at start). */
internal var moneyStoreProductList: Handler = { mainFail(500, "not started") }

internal fun moneyMerchantRoutes(main: Routes) {
    val store = StandIn.store
    val products = moneyTable("storeProducts")
    val writeOffs = moneyTable("writeOffs")

    // ---- seller account ----
    fun sellerState(user: Account): MoneyRec? = moneyTable("sellers")[user.userId]?.also { s ->
        // The stand-in reviews an application: the first look after submitting sees it reviewing, later looks see it open.
        if (s["status"] == "REVIEWING") { if (s["reviewSeen"] == true) s["status"] = "SUCCESS" else s["reviewSeen"] = true }
    }
    main.get("/accounting/app/seller/account/open/status") {
        val s = sellerState(requireUser())
        mainOk(mapOf("status" to (s?.get("status") ?: "UNOPENED"), "sellerSubjectType" to s?.get("sellerSubjectType"), "remark" to s?.get("remark")))
    }
    main.post("/accounting/app/seller/account/open") {
        val user = requireUser()
        moneyTable("sellers")[user.userId]?.takeIf { it["status"] != "FAILED" }?.let { return@post mainFail(4010, "收款账户已开通或审核中") }
        val subject = json.moneyStr("sellerSubjectType")?.toIntOrNull()?.takeIf { it in 1..3 } ?: return@post mainFail(4001, "主体类型错误")
        val branch = moneySeed("bankBranches").firstOrNull { it["value"].moneyLong() == json.moneyStr("bankBranchId").moneyLong() }
            ?: return@post mainFail(4004, "开户支行不存在")
        val accountNo = json.moneyStr("accountNo")?.filter { it.isDigit() }.orEmpty()
        if (accountNo.length !in 12..19) return@post mainFail(4001, "请输入正确的银行卡号")
        val name = json.moneyStr("withdrawAccountName")?.trim().orEmpty().ifEmpty { return@post mainFail(4001, "请输入开户名") }
        val extra = json.getAsJsonObject("merchantExtra")
        if (subject != 1 && extra?.moneyStr("openAccountLicenceUrl").isNullOrBlank()) return@post mainFail(4001, "请上传开户许可证")
        val pin = moneyPin(json.moneyStr("tradePassword")) ?: return@post mainFail(4001, "请设置6位数字提现密码")
        moneyState(user.userId).putIfAbsent("tradePassword", pin)
        moneyTable("sellers")[user.userId] = linkedMapOf("status" to "REVIEWING", "sellerSubjectType" to subject,
            "storeId" to store.nextId(), "adminName" to json.moneyStr("contactName"), "contactPhone" to json.moneyStr("contactPhone"),
            "contactEmail" to extra?.moneyStr("contactEmail"), "tradePassword" to pin,
            "lastBankCard" to mapOf("withdrawAccountName" to name, "withdrawCardNo" to accountNo, "withdrawBankName" to branch["bankName"],
                "branchName" to branch["label"], "branchId" to branch["value"].moneyLong()))
        mainOk()
    }
    main.get("/accounting/app/seller/account/detail") {
        val s = sellerState(requireUser()) ?: return@get mainFail(4004, "收款账户未开通")
        mainOk(mapOf("status" to s["status"], "adminName" to s["adminName"], "adminPhone" to s["contactPhone"], "storeId" to s["storeId"],
            "lastBankCard" to s["lastBankCard"], "accountBankCards" to listOf(s["lastBankCard"])))
    }
    main.post("/accounting/app/seller/account/withdraw/account") {
        val user = requireUser()
        val s = sellerState(user)?.takeIf { it["status"] == "SUCCESS" } ?: return@post mainFail(4010, "收款账户未开通")
        if (moneyPin(json.moneyStr("tradePassword")) != s["tradePassword"]) return@post mainFail(4017, "提现密码错误")
        val branch = moneySeed("bankBranches").firstOrNull { it["value"].moneyLong() == json.moneyStr("branchId").moneyLong() }
            ?: return@post mainFail(4004, "开户支行不存在")
        s["lastBankCard"] = mapOf("withdrawAccountName" to json.moneyStr("withdrawAccountName"), "withdrawCardNo" to json.moneyStr("cardNo"),
            "withdrawBankName" to branch["bankName"], "branchName" to branch["label"], "branchId" to branch["value"].moneyLong())
        mainOk()
    }
    main.post("/accounting/app/seller/account/withdraw/apply") {
        val user = requireUser()
        val s = sellerState(user)?.takeIf { it["status"] == "SUCCESS" } ?: return@post mainFail(4010, "收款账户未开通")
        if (moneyPin(json.moneyStr("tradePassword")) != s["tradePassword"]) return@post mainFail(4017, "提现密码错误")
        val amount = json.moneyNum("amount")?.takeIf { it > 0 } ?: return@post mainFail(4001, "请输入提现金额")
        if (amount > moneyStoreIncome(user.userId).getValue("withdrawable")) return@post mainFail(4011, "可提现金额不足")
        moneyWithdrawal(user.userId, "store", amount, (s["lastBankCard"] as Map<*, *>).let { mapOf("bankName" to it["withdrawBankName"], "cardNo" to it["withdrawCardNo"]) })
        mainOk()
    }
    main.get("/product/app/commodity/businessTypes/select") { mainOk(moneySeed("businessTypes").map { it - "categories" }) }
    main.get("/product/app/commodity/businessTypes/category/select") {
        val id = query["businessTypeId"].moneyLong()
        @Suppress("UNCHECKED_CAST")
        mainOk(moneySeed("businessTypes").filter { id == null || it["value"].moneyLong() == id }.flatMap { it["categories"] as List<Any?> })
    }

    // ---- local-life products ----
    fun Call.seller(): Account {
        val user = requireUser()
        if (sellerState(user)?.get("status") != "SUCCESS") throw Halt(mainFail(4018, "请先开通收款账户"))
        return user
    }
    main.post("product/app/commodity/local-life/saveOrUpdateCommodity") {
        val user = seller()
        val id = json.moneyStr("id").moneyLong()
        val rec = if (id != null) products[id.toString()]?.takeIf { it["memberId"] == user.memberId } ?: return@post mainFail(4004, "商品不存在")
        else linkedMapOf<String, Any?>("id" to store.nextId(), "memberId" to user.memberId, "createdAt" to moneyNow())
        val name = json.moneyStr("name")?.trim().orEmpty().ifEmpty { return@post mainFail(4001, "请填写商品名称") }
        val price = json.moneyNum("unitPrice")?.takeIf { it > 0 } ?: return@post mainFail(4001, "请填写售价")
        val stock = json.moneyNum("stock")?.toInt()?.takeIf { it >= 0 } ?: return@post mainFail(4001, "请填写库存")
        val categoryId = json.moneyStr("categoryId").moneyLong()
        if (moneySeed("businessTypes").none { bt -> (bt["categories"] as List<*>).any { (it as Map<*, *>)["value"].moneyLong() == categoryId } }) {
            return@post mainFail(4004, "商品类目不存在")
        }
        val start = json.moneyStr("limitTimeStart")
        val end = json.moneyStr("limitTimeEnd")
        if (start != null && end != null && end <= start) return@post mainFail(4001, "售卖结束时间需晚于开始时间")
        val pics = json.getAsJsonArray("picList")?.map { it.asString }.orEmpty()
        rec.putAll(mapOf("name" to name, "categoryId" to categoryId, "localLifeType" to json.moneyStr("localLifeType")?.toIntOrNull(),
            "type" to 5, "sellingPoint" to listOf(name), "picList" to pics, "mainPic" to (json.moneyStr("mainPic") ?: pics.firstOrNull()),
            "mainVideo" to json.moneyStr("mainVideo"), "unitPrice" to price, "originalPrice" to (json.moneyNum("originalPrice") ?: price),
            "stock" to stock, "limitTimeStart" to start, "limitTimeEnd" to end, "remark" to json.moneyStr("remark"),
            "salesPeriod" to json.moneyStr("salesPeriod")?.toIntOrNull(), "cancelRule" to json.moneyStr("cancelRule"),
            "autoCancelRule" to json.moneyStr("autoCancelRule"), "autoCancelTime" to json.moneyStr("autoCancelTime"),
            "address" to json.moneyStr("address"), "location" to json.moneyStr("location"), "poiId" to json.moneyStr("poiId"),
            "cityAdcode" to json.moneyStr("cityAdcode"), "cityName" to json.moneyStr("cityName"),
            "districtAdcode" to json.moneyStr("districtAdcode"), "districtName" to json.moneyStr("districtName"),
            "storeId" to moneyTable("sellers")[user.userId]?.get("storeId"), "status" to 5, "updatedAt" to moneyNow()))
        products[rec["id"].toString()] = rec
        mainOk(rec["id"])
    }
    main.post("product/app/commodity/local-life/publish") {
        val user = seller()
        val rec = products[json.moneyStr("id").moneyLong().toString()]?.takeIf { it["memberId"] == user.memberId }
            ?: return@post mainFail(4004, "商品不存在")
        // The store page takes a product down by publishing it to the offline shop (16) only.
        val shops = json.getAsJsonArray("shopList")?.mapNotNull { it.asJsonObject.moneyStr("shopId").moneyLong() }.orEmpty()
        val off = json.moneyStr("publishState") == "false" || (shops.isNotEmpty() && shops.all { it == 16L })
        rec["status"] = if (off) 6 else 5
        rec["updatedAt"] = moneyNow()
        mainOk(rec["id"])
    }
    // The seller's own list; the mall serves the path and hands the seller's calls (no memberId) here.
    moneyStoreProductList = {
        val user = seller()
        val status = query["status"]?.toIntOrNull()
        val type = query["localLifeType"]?.toIntOrNull()?.takeIf { it >= 0 }
        val keyword = (query["keyword"] ?: query["name"])?.trim().orEmpty()
        val list = products.values.filter { p ->
            p["memberId"] == user.memberId && (status == null || moneyProductStatus(p) == status) && (type == null || p["localLifeType"] == type) &&
                (keyword.isEmpty() || (p["name"] as String).contains(keyword)) &&
                (query["hasStock"] == null || ((p["stock"] as Int) > 0) == query["hasStock"].toBoolean())
        }.sortedByDescending { it["id"] as Long }
        mainOk(moneyPageData(list.map { p ->
            p.filterKeys { it != "memberId" } + mapOf("status" to moneyProductStatus(p), "hasStock" to ((p["stock"] as Int) > 0),
                "statusName" to if (moneyProductStatus(p) == 5) "售卖中" else "已下架",
                "limitTimeStart" to moneyIsoTime(p["limitTimeStart"]), "limitTimeEnd" to moneyIsoTime(p["limitTimeEnd"]))
        }))
    }

    // ---- voucher write-off ----
    main.post("order/app/order/write-off") {
        val user = seller()
        val code = json.moneyStr("writeOffCode")?.trim().orEmpty().ifEmpty { return@post mainFail(4001, "请输入核销码") }
        val voucher = store.table<MutableMap<String, Any?>>("mall.vouchers")[code] ?: return@post mainFail(4004, "核销码不存在")
        val orderId = json.moneyStr("orderId").moneyLong()
        if (orderId != null && voucher["orderId"].moneyLong() != orderId) return@post mainFail(4004, "核销码与订单不符")
        val product = products[voucher["commodityId"].moneyLong().toString()]
        val sellerStore = moneyTable("sellers")[user.userId]?.get("storeId")
        if (product?.get("memberId") != user.memberId && voucher["storeId"].moneyLong() != sellerStore) {
            return@post mainFail(4019, "该券不属于本店")
        }
        if (writeOffs.containsKey(code) || voucher["status"].toString().let { it == "USED" || it == "1000" }) {
            return@post mainFail(4020, "该券已核销")
        }
        voucher["status"] = "USED"
        val amount = voucher["amount"]?.moneyDouble() ?: product?.get("unitPrice").moneyDouble()
        val fee = moneyRound(amount * moneySeedNumber("platformFeeRate"))
        val buyer = store.accounts[voucher["userId"]?.toString()]
        writeOffs[code] = linkedMapOf("detailId" to store.nextId(), "sellerUserId" to user.userId, "code" to code,
            "orderId" to voucher["orderId"].moneyLong(), "orderNo" to (voucher["orderNo"] ?: "LL${voucher["orderId"]}"),
            "productName" to (product?.get("name") ?: voucher["commodityName"]), "logo" to product?.get("mainPic"),
            "buyerMemberName" to buyer?.nickName, "phone" to buyer?.phone, "amount" to amount, "platformServiceFee" to fee,
            "sellerNetIncome" to moneyRound(amount - fee), "tradeTime" to OffsetDateTime.now())
        mainOk(true)
    }
    main.get("order/app/order/member/write-off/statistics/today") {
        val user = seller()
        val today = writeOffs.values.filter { it["sellerUserId"] == user.userId && (it["tradeTime"] as OffsetDateTime).toLocalDate() == LocalDate.now() }
        mainOk(mapOf("writeOffOrderCount" to today.size, "writeOffAmount" to moneyRound(today.sumOf { it["amount"].moneyDouble() })))
    }
    main.get("order/app/order/member/page") {
        val user = seller()
        val status = query["status"]?.toIntOrNull()
        val done = writeOffs.values.filter { it["sellerUserId"] == user.userId }.map { w ->
            mapOf("orderId" to w["orderId"], "orderNo" to w["orderNo"], "buyerMemberName" to w["buyerMemberName"], "orderStatus" to 1000,
                "createdAt" to w["tradeTime"].toString(), "totalAmount" to moneyText(w["amount"].moneyDouble()),
                "products" to listOf(mapOf("name" to w["productName"], "logo" to w["logo"], "phone" to w["phone"])))
        }
        val mine = products.values.filter { it["memberId"] == user.memberId }.associateBy { it["id"] }
        val waiting = store.table<MutableMap<String, Any?>>("mall.vouchers").entries.filter { (code, v) ->
            !writeOffs.containsKey(code) && mine.containsKey(v["commodityId"].moneyLong())
        }.map { (_, v) ->
            val p = mine[v["commodityId"].moneyLong()]
            mapOf("orderId" to v["orderId"].moneyLong(), "orderNo" to (v["orderNo"] ?: "LL${v["orderId"]}"),
                "buyerMemberName" to store.accounts[v["userId"]?.toString()]?.nickName, "orderStatus" to 200,
                "totalAmount" to moneyText(v["amount"]?.moneyDouble() ?: p?.get("unitPrice").moneyDouble()),
                "products" to listOf(mapOf("name" to p?.get("name"), "logo" to p?.get("mainPic"))))
        }
        val list = (done + waiting).filter { status == null || it["orderStatus"] == status }
        mainOk(moneyPageData(list))
    }

    // ---- store income ----
    main.get("accounting/app/seller/trade/earnings/overview") {
        val user = seller()
        val income = moneyStoreIncome(user.userId)
        mainOk(mapOf("withdrawableAmount" to income["withdrawable"], "pendingSettlementAmount" to income["pending"],
            "cumulativeEarnings" to income["total"], "settlementCycleDesc" to "结算周期：T+1 到账，可按批次申请提现。"))
    }
    main.get("accounting/app/seller/trade/earnings/statements/page") {
        val user = seller()
        val settled = when (query["settlementStatus"]) { "1" -> true; "2" -> false; else -> null }
        val today = LocalDate.now()
        val from = when (query["timeRangeType"]) {
            "1" -> today
            "2" -> today.with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
            "3" -> today.withDayOfMonth(1)
            else -> LocalDate.MIN
        }
        val list = writeOffs.values.filter { w ->
            w["sellerUserId"] == user.userId && (settled == null || moneyIncomeSettled(w) == settled) &&
                !(w["tradeTime"] as OffsetDateTime).toLocalDate().isBefore(from)
        }.sortedByDescending { it["detailId"] as Long }
        mainOk(moneyPageData(list.map { w ->
            mapOf("detailId" to w["detailId"], "orderNo" to w["orderNo"], "productName" to w["productName"],
                "sellerNetIncome" to w["sellerNetIncome"], "platformServiceFee" to w["platformServiceFee"], "tradeTime" to w["tradeTime"].toString())
        }))
    }
}

/** A store's own local-life product as the mall sells it: a deal of the seller's store, and the fields its detail and lists add. */
internal class MoneyStoreDeal(val deal: MallDeal, val onSale: Boolean, val fields: Map<String, Any?>)

/**
 * The stores' products for the mall (its commodity detail, a store's list, the local-life order): the product's record
 * keeps the stock the mall's orders take. The detail's form is also what the seller's edit screen reads.
 */
internal fun moneyStoreDeals(): List<MoneyStoreDeal> = moneyTable("storeProducts").values.mapNotNull { p ->
    val seller = StandIn.store.accounts.values.firstOrNull { it.memberId == p["memberId"] } ?: return@mapNotNull null
    val id = p["id"] as Long
    // The app sends the location as "lng,lat"; its detail readers take "lat,lng".
    val lngLat = (p["location"] as? String)?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }
    val poiName = StandIn.store.seed.obj("senseNet").arr("pois").map { it.asJsonObject }
        .firstOrNull { it.string("poiId") == p["poiId"] }?.string("name")
    fun json(vararg pairs: Pair<String, Any?>) = com.google.gson.JsonObject().apply {
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else if (v != null) addProperty(k, v.toString()) }
    }
    val store = MallStore(json("id" to p["storeId"], "memberId" to seller.memberId.toLong(), "memberRoleId" to 1,
        "name" to (poiName ?: p["address"] ?: seller.nickName), "address" to p["address"], "phone" to seller.phone,
        "longitude" to lngLat?.get(0), "latitude" to lngLat?.get(1)))
    val price = mallMoney(p["unitPrice"].toString())
    val sku = object : MallSku(id, "套餐", price, mallMoney(p["originalPrice"].toString()), 0) {
        override var stock: Int
            get() = p["stock"] as Int
            set(value) { p["stock"] = value }
    }
    val deal = MallDeal(json("id" to id, "name" to p["name"], "notes" to p["remark"], "categoryId" to p["categoryId"]), store, sku, p["mainPic"] as? String ?: mallPic("deal", id))
    val rules = listOf("salesPeriod", "cancelRule", "autoCancelRule", "autoCancelTime", "localLifeType").associateWith { p[it].moneyLong()?.toInt() }
    MoneyStoreDeal(deal, moneyProductStatus(p) == 5, mapOf("status" to moneyProductStatus(p), "categoryId" to p["categoryId"],
        "type" to p["type"], "localLifeType" to p["localLifeType"], "mainVideo" to p["mainVideo"], "backPicList" to p["picList"],
        "sellingPoint" to p["sellingPoint"], "unitPrice" to price.toDouble(), "originalPrice" to p["originalPrice"], "stock" to sku.stock,
        "address" to p["address"], "limitTimeStart" to p["limitTimeStart"], "limitTimeEnd" to p["limitTimeEnd"],
        "commodityRemarkList" to listOfNotNull(p["remark"]?.let { mapOf("content" to it) }),
        "localLifeResp" to rules + mapOf("storeId" to store.id, "address" to store.address, "memberPhone" to store.phone,
            "location" to lngLat?.let { "${it[1]},${it[0]}" }, "poiId" to p["poiId"], "instructionsForUse" to p["remark"],
            "limitTimeStart" to p["limitTimeStart"], "limitTimeEnd" to p["limitTimeEnd"])))
}

/** 5 on sale, 6 off sale (taken down, or its sale time is over). */
private fun moneyProductStatus(p: Map<String, Any?>): Int {
    val end = (p["limitTimeEnd"] as? String)?.let { runCatching { LocalDateTime.parse(it, moneyTimeFormat) }.getOrNull() }
    return if (p["status"] == 6 || (end != null && end < LocalDateTime.now())) 6 else 5
}

private fun moneyIsoTime(raw: Any?): String? = (raw as? String)?.let {
    runCatching { LocalDateTime.parse(it, moneyTimeFormat).atZone(ZoneId.systemDefault()).toOffsetDateTime().toString() }.getOrNull()
}

/** Store income settles the day after the write-off (T+1). */
private fun moneyIncomeSettled(w: Map<String, Any?>): Boolean = (w["tradeTime"] as OffsetDateTime).plusDays(1) <= OffsetDateTime.now()

private fun moneyStoreIncome(userId: String): Map<String, Double> {
    val mine = moneyTable("writeOffs").values.filter { it["sellerUserId"] == userId }
    val settled = mine.filter(::moneyIncomeSettled).sumOf { it["sellerNetIncome"].moneyDouble() }
    val pending = mine.filterNot(::moneyIncomeSettled).sumOf { it["sellerNetIncome"].moneyDouble() }
    val withdrawn = moneyTable("withdrawals").values.filter { it["userId"] == userId && it["kind"] == "store" }.sumOf { it["amount"].moneyDouble() }
    return mapOf("withdrawable" to moneyRound(settled - withdrawn), "pending" to moneyRound(pending), "total" to moneyRound(settled + pending))
}
