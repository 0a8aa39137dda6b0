/*
 * Stand-in for the app's servers: paid membership, inviter binding, invitations and team statistics, commission
 * earnings and Jiaozi/points (main server, 18080). Packages, pay types and earning rules come from the seed. Paying is
 * the plain billing stand-in: a membership apply stays unpaid (only a test marks one paid); membership periods and the
 * inviters' commissions are computed from the paid applies.
 */
package com.belleria.stubserver

import java.time.LocalDate
import java.time.LocalDateTime

internal fun moneyMemberRoutes(main: Routes) {
    val store = StandIn.store
    val applies = moneyTable("memberApplies")

    // ---- member centre ----
    main.get("/member/app/subscribe/info") {
        val user = requireUser()
        val state = moneyState(user.userId)
        val until = moneyMemberUntil(user.userId)?.format(moneyTimeFormat)
        val inviter = (state["inviterId"] as? String)?.let { store.accounts[it] }
        val bindLeft = if (inviter != null) 0L
        else maxOf(0L, (user.createdAt + MONEY_BIND_WINDOW_MILLIS - System.currentTimeMillis()) / 1000)
        mainOk(mapOf("isValid" to (until != null && LocalDateTime.parse(until, moneyTimeFormat) > LocalDateTime.now()),
            "expireTime" to until, "remainBindSeconds" to bindLeft, "inviterCode" to inviter?.code, "inviterName" to inviter?.nickName))
    }
    main.get("/member/app/subscribe/packages") { requireUser(); mainOk(moneySeed("memberPackages")) }
    main.get("/member/app/subscribe/payTypes") { requireUser(); mainOk(moneySeed("memberPayTypes")) }
    main.post("/member/app/subscribe/apply") {
        val user = requireUser()
        val payType = json.moneyStr("payType")?.toIntOrNull()
        moneySeed("memberPayTypes").firstOrNull { it["payType"].moneyDouble().toInt() == payType && it["payChannel"].moneyDouble().toInt() == json.moneyStr("payChannel")?.toIntOrNull() }
            ?: return@post mainFail(4001, "不支持的支付方式")
        val pack = moneySeed("memberPackages").first()
        json.moneyStr("inviterMemberId")?.let { moneyBind(user, it)?.let { refusal -> return@post refusal } }
        val id = store.nextId()
        applies[id.toString()] = linkedMapOf("id" to id, "tradeNo" to "MT$id", "userId" to user.userId, "packageId" to pack["packageId"],
            "amount" to (pack["discountAmount"] ?: pack["amount"]).moneyDouble(), "days" to pack["days"].moneyDouble().toLong(),
            "status" to "WAIT_PAY", "createTime" to moneyNow())
        // No cash desk here: the trade stays unpaid and carries no pay URL.
        mainOk(mapOf("tradeNo" to "MT$id"))
    }
    main.get("/member/app/subscribe/applies") {
        val user = requireUser()
        val periods = moneyPeriods(user.userId).associate { (apply, start, end) -> apply["id"] to (start to end) }
        mainOk(moneyPageData(applies.values.filter { it["userId"] == user.userId }.sortedByDescending { it["id"] as Long }
            .map { a -> a - "userId" + mapOf("startTime" to periods[a["id"]]?.first?.format(moneyTimeFormat), "endTime" to periods[a["id"]]?.second?.format(moneyTimeFormat)) }))
    }
    main.get("/member/app/subscribe/openedList") {
        val user = requireUser()
        val from = query["openedTimeStart"]?.takeIf { it.isNotBlank() }
        val to = query["openedTimeEnd"]?.takeIf { it.isNotBlank() }
        val opened = moneyInvitees(user.userId).mapNotNull { a -> moneyMemberSince(a.userId)?.let { a to it } }
            .filter { (_, t) -> (from == null || t.take(10) >= from.take(10)) && (to == null || t.take(10) <= to.take(10)) }
            .sortedByDescending { it.second }
        mainOk(moneyCursorPage(opened.map { (a, t) ->
            mapOf("memberId" to a.memberId, "name" to a.nickName, "phone" to moneyMask(a.phone), "avatar" to a.avatar, "openedTime" to t)
        }))
    }

    // ---- inviter ----
    fun inviterView(a: Account) = mapOf("memberId" to a.memberId, "inviteCode" to a.code, "name" to a.nickName,
        "hasInviteRight" to true)
    main.get("/member/app/user/getInviteUser") {
        requireUser()
        // An unknown code gives no user, which the member centre shows as an invalid code.
        mainOk(store.accounts.values.firstOrNull { it.code.equals(query["inviteCode"]?.trim(), true) }?.let(::inviterView))
    }
    main.get("/member/app/user/getAvailableInviter") {
        val user = requireUser()
        val id = query["inviterId"]?.trim()?.takeIf { it.isNotEmpty() } ?: (moneyState(user.userId)["inviterId"] as? String)
        mainOk(store.accounts.values.firstOrNull { it.memberId == id || it.code == id }?.let(::inviterView))
    }
    main.get("/member/app/user/displayInviteInfo") {
        val user = requireUser()
        // The invite box shows while the user has no inviter and the binding window is open.
        mainOk(moneyState(user.userId)["inviterId"] == null && user.createdAt + MONEY_BIND_WINDOW_MILLIS > System.currentTimeMillis())
    }
    main.post("/member/app/user/bindUpperMember") {
        val user = requireUser()
        val key = json.moneyStr("inviterMemberId") ?: json.moneyStr("inviteCode") ?: return@post mainFail(4001, "请输入邀请码")
        moneyBind(user, key) ?: mainOk(true)
    }

    // ---- invitations and team ----
    main.get("/member/app/user/inviteList") {
        val user = requireUser()
        val list = moneyInvitees(user.userId).sortedByDescending { moneyState(it.userId)["boundAt"] as String }
        val rows = list.map { a ->
            val status = moneySubscribeStatus(a.userId)
            mapOf("memberId" to a.memberId, "name" to a.nickName, "avatar" to a.avatar, "mobile" to moneyMask(a.phone),
                "inviteTime" to moneyState(a.userId)["boundAt"], "subscribeStatus" to status, "subscribed" to (status == 2),
                "subscribeTime" to moneyMemberSince(a.userId))
        }
        mainOk(moneyCursorPage(rows) + mapOf("invitedCount" to rows.size, "upgradeCount" to rows.count { it["subscribed"] == true },
            "subMembers" to moneyPage(rows)))
    }
    main.get("/activity/app/invite/records") {
        val user = requireUser()
        mainOk(moneyInvitees(user.userId).map { a ->
            mapOf("phone" to moneyMask(a.phone), "time" to moneyState(a.userId)["boundAt"],
                "status" to if (moneySubscribeStatus(a.userId) == 2) "已开通会员" else "未开通会员")
        })
    }
    main.get("/member/app/leader/inviteStatistics") {
        val user = requireUser()
        val list = moneyInvitees(user.userId)
        val today = LocalDate.now().toString()
        mainOk(mapOf("inviteCount" to list.size, "todayAddCount" to list.count { (moneyState(it.userId)["boundAt"] as String).startsWith(today) },
            "inactiveCount" to list.count { moneySubscribeStatus(it.userId) != 2 }))
    }
    main.get("/member/app/leader/daysStatistics") {
        val user = requireUser()
        val days = query["beforeDays"]?.toIntOrNull()?.coerceIn(1, 90) ?: 7
        val list = moneyInvitees(user.userId)
        val earned = moneyCommissions(user.userId)
        mainOk((days - 1 downTo 0).map { LocalDate.now().minusDays(it.toLong()).toString() }.map { day ->
            val dayEarned = earned.filter { (it["tradeTime"] as String).startsWith(day) }
            mapOf("cycleDate" to day, "newAddCount" to list.count { (moneyState(it.userId)["boundAt"] as String).startsWith(day) },
                "orderCount" to dayEarned.size, "totalAmount" to moneyRound(dayEarned.sumOf { it["orderAmount"].moneyDouble() }), "clickCount" to 0)
        })
    }
    main.get("/member/app/leader/inviteQrCode") {
        val user = requireUser()
        mainOk("http://127.0.0.1:${StandIn.PORTS.getValue("main")}/belleria/invite/poster?inviteCode=${user.code}")
    }
    main.get("/member/app/leader/partnerInviteInfo") {
        val user = requireUser()
        val direct = moneyInvitees(user.userId)
        val indirect = direct.flatMap { moneyInvitees(it.userId) }
        mainOk(mapOf("memberCount" to direct.size, "totalCount" to direct.size + indirect.size,
            "firstActiveCount" to direct.count { moneyMemberSince(it.userId) != null }))
    }
    main.post("/member/app/leader/partnerCycleData") {
        val user = requireUser()
        val from = json.moneyStr("startDate").orEmpty().take(10)
        val to = json.moneyStr("endDate").orEmpty().take(10).ifEmpty { "9999" }
        fun inRange(t: Any?) = (t as? String)?.take(10)?.let { it >= from && it <= to } == true
        val direct = moneyInvitees(user.userId)
        mainOk(mapOf("directMemberNum" to direct.count { inRange(moneyState(it.userId)["boundAt"]) },
            "directOfficerNum" to direct.count { inRange(moneyMemberSince(it.userId)) },
            "directGmv" to moneyRound(moneyCommissions(user.userId).filter { inRange(it["tradeTime"]) }.sumOf { it["orderAmount"].moneyDouble() }),
            "indirectMemberCount" to direct.flatMap { moneyInvitees(it.userId) }.count { inRange(moneyState(it.userId)["boundAt"]) }))
    }
    main.get("/member/app/leader/subMembers") {
        val user = requireUser()
        val direct = moneyInvitees(user.userId)
        val list = if (query["queryMode"] == "2") direct.flatMap { moneyInvitees(it.userId) } else direct
        val filtered = when (query["subscribeStatus"]) {
            "0" -> list.filter { moneySubscribeStatus(it.userId) == 1 }
            "1" -> list.filter { moneySubscribeStatus(it.userId) == 3 }
            else -> list
        }
        val earned = moneyCommissions(user.userId)
        mainOk(moneyCursorPage(filtered.map { a ->
            val mine = earned.filter { it["buyerUserId"] == a.userId }
            mapOf("memberId" to a.memberId, "name" to a.nickName, "mobile" to moneyMask(a.phone), "avatar" to a.avatar,
                "registerTime" to LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(a.createdAt), java.time.ZoneId.systemDefault()).format(moneyTimeFormat),
                "subscribeExpireDate" to moneyMemberUntil(a.userId)?.format(moneyTimeFormat), "subscribeStatus" to moneySubscribeStatus(a.userId),
                "statisticsInfo" to mapOf("orderNum" to mine.size, "orderAmount" to moneyRound(mine.sumOf { it["orderAmount"].moneyDouble() }),
                    "commissionAmount" to moneyRound(mine.sumOf { it["amount"].moneyDouble() })))
        }))
    }
    main.get("/order/app/leader/productRanking") {
        val user = requireUser()
        mainOk(mapOf("data" to moneyCommissions(user.userId).groupBy { it["productName"] }
            .map { (name, rows) -> mapOf("productName" to name, "orderNum" to rows.size, "totalQuantity" to rows.size,
                "totalAmount" to moneyRound(rows.sumOf { it["orderAmount"].moneyDouble() }), "commissionAmount" to moneyRound(rows.sumOf { it["amount"].moneyDouble() })) }
            .sortedByDescending { it["totalAmount"] as Double }))
    }
    main.get("/order/app/leader/contentRanking") {
        requireUser()
        // Commissions here come from memberships, never from content, so the ranking is empty.
        mainOk(mapOf("data" to emptyList<Any>()))
    }

    // ---- commission earnings ----
    fun Call.earnings(user: Account): Map<String, Double> {
        val mine = moneyCommissions(user.userId)
        val settled = mine.filter { moneySettled(it) }.sumOf { it["amount"].moneyDouble() }
        val pending = mine.filterNot { moneySettled(it) }.sumOf { it["amount"].moneyDouble() }
        val withdrawals = moneyTable("withdrawals").values.filter { it["userId"] == user.userId && it["kind"] == "earnings" }
        val withdrawn = withdrawals.sumOf { it["amount"].moneyDouble() }
        return mapOf("pending" to moneyRound(pending), "settled" to moneyRound(settled), "withdrawn" to moneyRound(withdrawn),
            "withdrawable" to moneyRound(settled - withdrawn))
    }
    main.get("/accounting/app/account/detail") {
        val user = requireUser()
        val e = earnings(user)
        val card = moneyState(user.userId)["bankCard"] as? Map<*, *>
        mainOk(mapOf("status" to 1, "withdrawableAmount" to e["withdrawable"], "pendingAmount" to e["pending"],
            "settlementAmount" to e["pending"], "settledAmount" to e["settled"], "withdrawnAmount" to e["withdrawn"],
            "repaidAmount" to 0, "adminPhone" to user.phone, "accountBankCards" to listOfNotNull(card?.let { c ->
                mapOf("withdrawAccountName" to c["accountName"], "withdrawBankName" to c["bankName"], "withdrawCardNo" to c["cardNo"],
                    "fundingAccountId" to c["fundingAccountId"], "branchId" to c["branchId"], "branchName" to c["branchName"])
            })))
    }
    main.get("accounting/app/account/summary") {
        val user = requireUser()
        val e = earnings(user)
        mainOk(mapOf("withdrawableAmount" to e["withdrawable"], "settlementAmount" to e["pending"], "totalIncomeAmount" to moneyRound(e.getValue("pending") + e.getValue("settled")),
            "totalWithdrawnAmount" to e["withdrawn"], "freezeAmount" to 0))
    }
    main.get("/accounting/app/account/pending/overview") {
        val user = requireUser()
        val e = earnings(user)
        mainOk(mapOf("totalPendingAmount" to moneyRound(e.getValue("pending") + e.getValue("settled")),
            "completedPendingAmount" to e["settled"], "uncompletedPendingAmount" to e["pending"]))
    }
    fun Call.commissionRows(user: Account, settled: Boolean) = moneyPageData(moneyCommissions(user.userId)
        .filter { moneySettled(it) == settled }.map { it.filterKeys { k -> k !in setOf("buyerUserId", "orderAmount") } })
    main.get("/accounting/app/account/pending/uncompleted/page") { mainOk(commissionRows(requireUser(), false)) }
    main.get("/accounting/app/account/pending/completed/page") { mainOk(commissionRows(requireUser(), true)) }
    main.get("/accounting/app/bills/settlement") {
        val user = requireUser()
        val e = earnings(user)
        mainOk(mapOf("billName" to "待结算", "pendingAmount" to e["pending"], "predictAmount" to e["pending"], "status" to 0))
    }
    main.get("/accounting/app/bill-details/aggregatedOrders/settlement") {
        val user = requireUser()
        mainOk(moneyCursorPage(moneyCommissions(user.userId).filter { !moneySettled(it) }
            .map { mapOf("orderId" to it["orderId"], "orderNo" to it["orderNo"], "orderAt" to it["orderCreateTime"], "source" to 1,
                "productName" to it["productName"], "quantity" to 1, "commissionAmount" to it["amount"]) }))
    }
    main.get("/accounting/app/bills") {
        requireUser()
        // Bills are cut by month-end settlement, which this stand-in never runs: no bill yet.
        mainOk(moneyPageData(emptyList<Any>()))
    }
    main.get("/accounting/mobile/repayment") { requireUser(); mainOk(moneyPageData(emptyList<Any>())) }
    main.post("/accounting/app/withdrawable/sms/send", moneySendSms)
    main.get("/accounting/app/withdrawable") {
        val user = requireUser()
        mainOk(moneyPageData(moneyTable("withdrawals").values.filter { it["userId"] == user.userId && it["kind"] == "earnings" }
            .sortedByDescending { (it["id"] as String).toLong() }.map { it - "userId" - "kind" }))
    }
    main.post("/accounting/app/withdrawable/apply") {
        val user = requireUser()
        moneyCheckSms(user.phone, json.moneyStr("smsCode"))?.let { return@post it }
        moneyCheckTradePassword(user.userId, json.moneyStr("tradePassword"))?.let { return@post it }
        val amount = json.moneyNum("amount")?.takeIf { it > 0 } ?: return@post mainFail(4001, "请输入提现金额")
        if (amount > earnings(user).getValue("withdrawable")) return@post mainFail(4011, "可提现金额不足")
        val card = moneyState(user.userId)["bankCard"] as? Map<*, *>
        moneyWithdrawal(user.userId, "earnings", amount, card)
        mainOk(true)
    }

    // ---- Jiaozi and points ----
    main.get("/accounting/app/account/statements") {
        val user = requireUser()
        val types = request.requestUrl?.queryParameterValues("statementTypes")?.mapNotNull { it?.toIntOrNull() }.orEmpty()
        mainOk(moneyPageData(moneyJiaozi(user.userId).filter { types.isEmpty() || it["statementType"] in types }
            // An expense or a hold is sent as a negative amount, as the Jiaozi page shows it.
            .sortedByDescending { it["statementId"] as Long }.map { it - "userId" + ("amount" to if (it["statementType"] in listOf(2, 3)) -it["amount"].moneyDouble() else it["amount"]) }))
    }
    main.get("/accounting/app/account/pointsSummary") {
        val user = requireUser()
        val rows = moneyJiaozi(user.userId)
        fun sum(type: Int) = rows.filter { it["statementType"] == type }.sumOf { it["amount"].moneyDouble() }
        val frozen = sum(3) - sum(4)
        mainOk(mapOf("withdrawableAmount" to moneyRound(sum(1) - sum(2) - frozen), "totalIncomeAmount" to moneyRound(sum(1)),
            "totalExpenseAmount" to moneyRound(sum(2)), "freezeAmount" to moneyRound(frozen)))
    }
}

/** How long after sign-up a user may still bind an inviter. */
private const val MONEY_BIND_WINDOW_MILLIS = 7 * 24 * 3600 * 1000L

/** Binds [user]'s inviter once, by member id or member code; null when bound, else the refusal. */
internal fun moneyBind(user: Account, key: String): Reply? {
    val inviter = StandIn.store.accounts.values.firstOrNull { it.memberId == key.trim() || it.code.equals(key.trim(), true) }
        ?: return mainFail(4004, "邀请码不存在")
    val state = moneyState(user.userId)
    if (state["inviterId"] == inviter.userId) return null
    if (state["inviterId"] != null) return mainFail(4012, "已绑定邀请人，不能重复绑定")
    if (inviter.userId == user.userId) return mainFail(4013, "不能绑定自己为邀请人")
    var up: String? = inviter.userId
    while (up != null) {
        if (up == user.userId) return mainFail(4013, "不能绑定自己邀请的用户")
        up = moneyState(up)["inviterId"] as? String
    }
    state["inviterId"] = inviter.userId
    state["boundAt"] = moneyNow()
    return null
}

private fun moneyInvitees(userId: String): List<Account> =
    StandIn.store.accounts.values.filter { moneyTable("users")[it.userId]?.get("inviterId") == userId }

/** 1 never a member, 2 a member now, 3 expired. */
private fun moneySubscribeStatus(userId: String): Int {
    val until = moneyMemberUntil(userId) ?: return 1
    return if (until > LocalDateTime.now()) 2 else 3
}

private fun moneySettled(commission: Map<String, Any?>): Boolean =
    LocalDateTime.parse(commission["tradeTime"] as String, moneyTimeFormat).plusDays(moneySeedNumber("commissionSettleDays").toLong()) <= LocalDateTime.now()

internal fun moneyMask(phone: String): String = if (phone.length >= 11) phone.take(3) + "****" + phone.takeLast(4) else phone

/**
 * The user's paid membership applies, oldest first, with their periods: a renewal starts when the last period ends.
 * An apply is paid only when the payment platform says so; none runs here (the billing stand-in answers unpaid), so
 * only a test marks an apply PAID (with its paidAt).
 */
private fun moneyPeriods(userId: String): List<Triple<MoneyRec, LocalDateTime, LocalDateTime>> {
    var end: LocalDateTime? = null
    return moneyTable("memberApplies").values.filter { it["userId"] == userId && it["status"] == "PAID" }
        .sortedBy { it["paidAt"] as String }.map { a ->
            val paid = LocalDateTime.parse(a["paidAt"] as String, moneyTimeFormat)
            val start = maxOf(paid, end ?: paid)
            Triple(a, start, start.plusDays(a["days"] as Long)).also { end = it.third }
        }
}

private fun moneyMemberUntil(userId: String): LocalDateTime? = moneyPeriods(userId).lastOrNull()?.third
private fun moneyMemberSince(userId: String): String? = moneyPeriods(userId).firstOrNull()?.second?.format(moneyTimeFormat)

/** The commissions [earner] has made: the seed's rate on each paid membership of a user they invited. */
private fun moneyCommissions(earner: String): List<Map<String, Any?>> =
    moneyTable("memberApplies").values.filter { it["status"] == "PAID" && moneyTable("users")[it["userId"]]?.get("inviterId") == earner }
        .sortedByDescending { it["paidAt"] as String }.map { a ->
            val amount = a["amount"].moneyDouble()
            mapOf("detailId" to a["id"].toString(), "buyerUserId" to a["userId"], "amount" to moneyRound(amount * moneySeedNumber("commissionRate")),
                "orderAmount" to amount, "orderId" to a["id"].toString(), "orderNo" to a["tradeNo"],
                "buyerName" to StandIn.store.accounts[a["userId"]]?.nickName, "productName" to "会员开通", "tradeTime" to a["paidAt"],
                "orderCreateTime" to a["createTime"], "billType" to 1, "isReturnGoods" to false)
        }

/** The user's Jiaozi statements; the seed's opening balance for their phone (`money.jiaoziOpening`) is booked on the first look. */
internal fun moneyJiaozi(userId: String): List<MoneyRec> {
    val opening = moneySeed("jiaoziOpening").firstOrNull { it["phone"] == StandIn.store.accounts[userId]?.phone }
    if (opening != null && moneyState(userId).putIfAbsent("jiaoziOpened", true) == null) moneyJiaoziEntry(userId, 1, opening["amount"].moneyDouble(), "期初余额")
    return moneyTable("jiaozi").values.filter { it["userId"] == userId }
}

/** A Jiaozi statement for [userId] (1 in, 2 out, 3 frozen, 4 unfrozen); the bounty part books rewards and escrow here. */
fun moneyJiaoziEntry(userId: String, statementType: Int, amount: Double, summary: String) {
    val id = StandIn.store.nextId()
    moneyTable("jiaozi")[id.toString()] = linkedMapOf("statementId" to id, "userId" to userId, "statementType" to statementType,
        "statementTypeDesc" to listOf("入账", "出账", "冻结", "解冻")[statementType - 1], "amount" to amount, "summary" to summary,
        "tradeTime" to moneyNow(), "createdAt" to moneyNow())
}
