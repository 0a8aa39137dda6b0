/*
 * Stand-in for the app's servers: the balance wallet (account opening with a bank card, balance, statements,
 * withdrawals, trade password) and WeChat binding (main server, 18080). Banks and branches come from the seed.
 * Payouts are the plain billing stand-in: a withdrawal or WeChat transfer is taken as submitted and stays pending
 * (its amount frozen); there is no WeChat to confirm the merchant transfer.
 */
package com.belleria.stubserver

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

internal fun moneyWalletRoutes(main: Routes) {
    val store = StandIn.store

    fun openStatus(user: Account): Map<String, Any?> {
        val state = moneyState(user.userId)
        // The stand-in reviews an opening: the first look after submitting sees it opening, later looks see it done.
        if (state["walletStatus"] == 3) {
            if (state["walletReviewSeen"] == true) state["walletStatus"] = 4 else state["walletReviewSeen"] = true
        }
        // A member with no account yet may apply (1, as the app's codes begin).
        val status = state["walletStatus"] as? Int ?: 1
        return mapOf("realNameVerified" to moneyRealNameVerified(user.userId), "maskedRealName" to state["walletAccountName"],
            "accountId" to state["walletAccountId"], "status" to status, "phone" to user.phone,
            "statusDesc" to listOf("未开通", "待签约", "开户中", "已开通", "已驳回")[status - 1],
            "accountStatus" to if (status == 4) 3 else null, "bankCard" to state["bankCard"])
    }
    fun Call.cardFromBody(user: Account): Map<String, Any?> {
        val branch = moneySeed("bankBranches").firstOrNull { it["value"].moneyLong() == json.moneyStr("bankBranchId").moneyLong() }
            ?: throw Halt(mainFail(4004, "开户支行不存在"))
        val accountNo = json.moneyStr("accountNo")?.filter { it.isDigit() }.orEmpty()
        if (accountNo.length !in 12..19) throw Halt(mainFail(4001, "请输入正确的银行卡号"))
        return mapOf("accountName" to (moneyState(user.userId)["walletAccountName"] ?: user.nickName), "bankName" to branch["bankName"],
            "branchId" to branch["value"].moneyLong(), "branchName" to branch["label"], "cardNo" to accountNo,
            "fundingAccountId" to ((moneyState(user.userId)["bankCard"] as? Map<*, *>)?.get("fundingAccountId") ?: store.nextId().toString()))
    }

    main.get("/accounting/select/branch-banks") {
        val keyword = query["branchName"]?.trim().orEmpty()
        val limit = query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 5
        mainOk(mapOf("options" to moneySeed("bankBranches").filter { (it["label"] as String).contains(keyword) }.take(limit)
            .map { mapOf("value" to it["value"].moneyLong(), "label" to it["label"]) }))
    }
    main.get("accounting/app/balance/open/status") { mainOk(openStatus(requireUser())) }
    main.post("accounting/app/balance/open") {
        val user = requireUser()
        if (!moneyRealNameVerified(user.userId)) return@post mainFail(4014, "请先完成实名认证")
        val state = moneyState(user.userId)
        if ((state["walletStatus"] as? Int ?: 0) in 1..4) return@post mainFail(4010, "余额账户已开通或正在开通")
        val pin = moneyPin(json.moneyStr("tradePassword")) ?: return@post mainFail(4001, "请设置6位数字交易密码")
        state["bankCard"] = cardFromBody(user)
        state["tradePassword"] = pin
        state["walletAccountId"] = store.nextId().toString()
        state["walletStatus"] = 3
        state["walletReviewSeen"] = false
        mainOk()
    }
    main.post("accounting/app/balance/updateAccount") {
        val user = requireUser()
        val state = moneyState(user.userId)
        if (state["walletStatus"] != 4) return@post mainFail(4010, "余额账户未开通")
        moneyCheckTradePassword(user.userId, json.moneyStr("tradePassword"))?.let { return@post it }
        state["bankCard"] = cardFromBody(user)
        mainOk()
    }
    main.post("accounting/app/balance/trade-password/sms/send", moneySendSms)
    main.post("accounting/app/balance/trade-password/change") {
        val user = requireUser()
        moneyCheckSms(user.phone, json.moneyStr("smsCode"))?.let { return@post it }
        moneyCheckTradePassword(user.userId, json.moneyStr("oldTradePassword"))?.let { return@post it }
        moneyState(user.userId)["tradePassword"] = moneyPin(json.moneyStr("newTradePassword")) ?: return@post mainFail(4001, "请设置6位数字交易密码")
        mainOk()
    }
    main.get("accounting/app/balance/summary") {
        val user = requireUser()
        mainOk(moneyBalanceSummary(user.userId, query["accountType"]?.toIntOrNull() ?: 5))
    }
    main.get("accounting/app/balance/overview") {
        val user = requireUser()
        val accounts = listOf(1, 4, 5).map { moneyBalanceSummary(user.userId, it) }
        mainOk(mapOf("totalWithdrawableAmount" to moneyRound(accounts.filter { it["type"] != 4 }.sumOf { it["withdrawableAmount"].moneyDouble() }),
            "accounts" to accounts))
    }
    main.get("accounting/app/balance/statements") {
        val user = requireUser()
        val type = query["accountType"]?.toIntOrNull() ?: 5
        val statementType = query["statementType"]?.toIntOrNull()
        val rows = moneyLedger(user.userId, type).filter { statementType == null || it["statementType"] == statementType }
            .sortedByDescending { it["statementId"] as String }.map { it - "userId" - "accountType" }
        // This list answers in the scroll form without the envelope.
        Reply.json(moneyCursorPage(rows))
    }
    main.post("accounting/app/balance/withdraw") {
        val user = requireUser()
        moneyCheckSms(user.phone, json.moneyStr("smsCode"))?.let { return@post it }
        moneyCheckTradePassword(user.userId, json.moneyStr("tradePassword"))?.let { return@post it }
        val card = moneyState(user.userId)["bankCard"] as? Map<*, *>
        if (moneyState(user.userId)["walletStatus"] != 4 || card?.get("fundingAccountId") != json.moneyStr("fundingAccountId")) {
            return@post mainFail(4010, "提现账户无效")
        }
        val amount = json.moneyNum("amount")?.takeIf { it > 0 } ?: return@post mainFail(4001, "请输入提现金额")
        if (amount > moneyBalanceSummary(user.userId, 1)["withdrawableAmount"].moneyDouble()) return@post mainFail(4011, "可提现余额不足")
        moneyWithdrawal(user.userId, "balance", amount, card, accountType = 1)
        mainOk()
    }
    main.post("accounting/app/balance/wechat-withdraw") {
        val user = requireUser()
        if (moneyState(user.userId)["wechatOpenId"] == null) return@post mainFail(4015, "请先绑定微信")
        val amount = json.moneyNum("amount")?.takeIf { it > 0 } ?: return@post mainFail(4001, "请输入提现金额")
        if (amount > moneyBalanceSummary(user.userId, 5)["withdrawableAmount"].moneyDouble()) return@post mainFail(4011, "可提现余额不足")
        val rec = moneyWithdrawal(user.userId, "wechat", amount, null, accountType = 5)
        // No WeChat merchant transfer: the receipt waits for a confirmation that never comes here.
        mainOk(mapOf("receiptId" to rec["id"], "state" to "WAIT_USER_CONFIRM", "mchId" to "", "appId" to "", "packageInfo" to ""))
    }
    main.post("member/app/user/hasBindWechat") {
        val user = requireUser()
        mainOk(moneyState(user.userId)["wechatOpenId"] != null)
    }
    main.post("member/app/user/bindWechat") {
        val user = requireUser()
        val code = json.moneyStr("encryptedAuthCode")?.takeIf { it.isNotBlank() } ?: return@post mainFail(4001, "微信授权失败")
        // No WeChat to exchange the code with: the (decrypted) auth code itself stands for the user's open id.
        moneyState(user.userId)["wechatOpenId"] = moneyDecrypt(code) ?: code
        mainOk()
    }
}

/** The balance of one account type (1 balance, 4 points, 5 change) from the user's ledger. */
private fun moneyBalanceSummary(userId: String, type: Int): Map<String, Any?> {
    val rows = moneyLedger(userId, type)
    fun sum(t: Int) = rows.filter { it["statementType"] == t }.sumOf { it["amount"].moneyDouble() }
    val frozen = sum(3) - sum(4)
    val total = sum(1) - sum(2)
    // The points account (type 4) is the member's own from the start; the others are the opened balance wallet's.
    val accountId = if (type == 4) moneyState(userId).getOrPut("pointsAccountId") { StandIn.store.nextId().toString() } else moneyState(userId)["walletAccountId"]
    return mapOf("accountId" to accountId, "type" to type, "memberId" to userId,
        "settlementAmount" to 0, "withdrawableAmount" to moneyRound(total - frozen), "freezeAmount" to moneyRound(frozen),
        "totalBalance" to moneyRound(total), "totalIncomeAmount" to moneyRound(sum(1)), "totalExpenseAmount" to moneyRound(sum(2)),
        "totalWithdrawnAmount" to moneyRound(moneyTable("withdrawals").values.filter { it["userId"] == userId && it["accountType"] == type && it["status"] == 2 }.sumOf { it["amount"].moneyDouble() }))
}

/** Account type 4 (points) is the Jiaozi ledger (its times in the balance ledger's ISO form); the others are the balance ledger. */
private fun moneyLedger(userId: String, type: Int): List<MoneyRec> =
    if (type == 4) moneyJiaozi(userId).map { row ->
        val iso = listOf("tradeTime", "createdAt").associateWith { LocalDateTime.parse(row[it] as String, moneyTimeFormat).atOffset(OffsetDateTime.now().offset).toString() }
        (row + ("statementId" to row["statementId"].toString()) + iso).toMutableMap()
    }
    else moneyTable("balance").values.filter { it["userId"] == userId && it["accountType"] == type }

/** A balance statement (1 in, 2 out, 3 frozen, 4 unfrozen) of account type 1 or 5; other parts book refunds or rewards here. */
fun moneyBalanceEntry(userId: String, accountType: Int, statementType: Int, amount: Double, summary: String) {
    val id = StandIn.store.nextId()
    val now = OffsetDateTime.now().toString()
    moneyTable("balance")[id.toString()] = linkedMapOf("statementId" to id.toString(), "userId" to userId, "accountType" to accountType,
        "statementType" to statementType, "statementTypeDesc" to listOf("入账", "出账", "冻结", "解冻")[statementType - 1],
        "amount" to amount, "summary" to summary, "tradeTime" to now, "createdAt" to now)
}

/** Records a pending withdrawal (status 1, in review) and freezes its amount on the balance account it comes from. */
internal fun moneyWithdrawal(userId: String, kind: String, amount: Double, card: Map<*, *>?, accountType: Int? = null): MoneyRec {
    val id = StandIn.store.nextId()
    val rec: MoneyRec = linkedMapOf("id" to id.toString(), "userId" to userId, "kind" to kind, "accountType" to accountType,
        "withdrawableNo" to "W$id", "amount" to moneyRound(amount), "status" to 1, "remark" to "提现审核中",
        "receivingBankName" to card?.get("bankName"), "receivingBankAccount" to (card?.get("cardNo") as? String)?.let { "****" + it.takeLast(4) },
        "createTime" to moneyNow())
    moneyTable("withdrawals")[id.toString()] = rec
    imServiceMessage(userId, 4, "提现申请已提交", "提现¥${moneyRound(amount)}审核中")
    accountType?.let { moneyBalanceEntry(userId, it, 3, moneyRound(amount), "提现冻结") }
    return rec
}

/** Sends the signed-in user an SMS code (kept in the store and printed on the console). */
internal val moneySendSms: Handler = {
    val phone = requireUser().phone
    val code = Random.nextInt(100000, 1000000).toString()
    StandIn.store.smsCodes[phone] = code
    StandIn.log("SMS code for $phone: $code")
    mainOk()
}

/** Checks and uses up the SMS code last sent to [phone]; null when it matches. */
internal fun moneyCheckSms(phone: String, code: String?): Reply? {
    if (code.isNullOrBlank() || StandIn.store.smsCodes[phone] != code.trim()) return mainFail(4003, "验证码错误")
    StandIn.store.smsCodes.remove(phone)
    return null
}

/** Checks the user's six-digit trade password (set when an account was opened); null when it matches. */
internal fun moneyCheckTradePassword(userId: String, encrypted: String?): Reply? {
    val stored = moneyState(userId)["tradePassword"] ?: return mainFail(4016, "请先设置交易密码")
    return if (moneyPin(encrypted) == stored) null else mainFail(4017, "交易密码错误")
}

/** The app sends the password AES-encrypted with a fixed prefix before the six digits; this is the six digits. */
internal fun moneyPin(encrypted: String?): String? =
    encrypted?.let { moneyDecrypt(it) ?: decryptField(it) }?.takeLast(6)?.takeIf { it.length == 6 && it.all(Char::isDigit) }

/** The app's CryptoUtils field encryption: AES/CBC with its key, Base64(IV + ciphertext). */
private fun moneyDecrypt(value: String): String? = runCatching {
    val bytes = Base64.getDecoder().decode(value)
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES"), IvParameterSpec(bytes.copyOf(16)))
    cipher.doFinal(bytes.copyOfRange(16, bytes.size)).decodeToString()
}.getOrNull()
