/*
 * Maps loosely typed bill maps into DTOs and calls ProfileApiService for invoices, account data,
 * bills, settlements, repayments and withdrawals. Each repository method makes at most one API
 * call and treats a thrown error, or a response without isSuccess, as failure. On failure it logs
 * under RealFinanceRepo and returns an empty list, null, false, a default FinancePageResult or an
 * error text instead of throwing. Bill endpoints return maps, so getBills and
 * getPendingSettlements pass them through toBillRecordDto, whose helpers accept several key names
 * and both number and string values. applyInvoice encrypts the top-level phone and the bank
 * account, and applyWithdrawal encrypts the trade password, with CryptoUtils.encryptByAES before
 * sending.
 */
package com.belleria.app.repo

import android.util.Log
import com.belleria.core.common.utils.CryptoUtils
import com.belleria.core.network.api.AccountDetailDto
import com.belleria.core.network.api.BillFeeTypeAmountDto
import com.belleria.core.network.api.BillRecordDto
import com.belleria.core.network.api.InvoiceMessageDto
import com.belleria.core.network.api.InvoiceOrderDetailDto
import com.belleria.core.network.api.PendingSettlementOrderDto
import com.belleria.core.network.api.PendingSettlementOverviewDto
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.RepaymentRecordDto
import com.belleria.core.network.api.WithdrawalRecordDto
import com.belleria.feature.profile.FinancePageResult
import com.belleria.feature.profile.FinanceRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * 通用字段映射（兼容多种命名，按优先级取第一个）
 */
internal fun Map<String, Any?>.toBillRecordDto(): BillRecordDto {
    // Each field takes the first key that is present: the id from commissionBillId else id, the
    // period start from periodStart else startTime, and the period end from periodEnd else
    // endTime. The seventh and tenth arguments both use settlementCommissionAmount, else
    // predictAmount. The eighth prefers settlementAmount, then pendingAmount, then
    // settlementCommissionAmount. Amounts are passed as raw values, and a key holding null falls
    // through to the next choice.
    return BillRecordDto(
        stringValue("commissionBillId", "id"),
        stringValueOrNull("commissionBillId"),
        stringValueOrNull("confirmAt"),
        stringValueOrNull("billName"),
        stringValue("periodStart", "startTime"),
        stringValue("periodEnd", "endTime"),
        this["settlementCommissionAmount"] ?: this["predictAmount"],
        this["settlementAmount"]
            ?: this["pendingAmount"]
            ?: this["settlementCommissionAmount"],
        this.intValueOrNull("status"),
        this["settlementCommissionAmount"] ?: this["predictAmount"],
        listValue("feeTypedAmounts").map { item ->
            item.toBillFeeTypeAmountDto()
        }
    )
}

/**
 * Tries the keys in order and returns the first usable string, or an empty string when there is
 * none; for example, {id: 42} with keys commissionBillId and id gives 42.
 */
private fun Map<String, Any?>.stringValue(vararg keys: String): String =
    keys.firstNotNullOfOrNull { key -> stringValueOrNull(key) } ?: ""

/**
 * Numbers are truncated toward zero (3.9 gives 3), and strings must be whole integers ("7" gives
 * 7, "7.0" gives null).
 */
private fun Map<String, Any?>.intValueOrNull(key: String): Int? =
    when (val raw = this[key]) {
        is Number -> raw.toInt()
        is String -> raw.toIntOrNull()
        else -> null
    }

/**
 * Any value is turned into its toString form, and blank text and the literal text null count as
 * missing; so 12.0 becomes "12.0" while "null" becomes null.
 */
private fun Map<String, Any?>.stringValueOrNull(key: String): String? =
    this[key]?.toString()?.takeIf { it.isNotBlank() && it != "null" }

/** 取列表字段，仅保留 Map 元素，且只保留 String 键、非空值的条目 */
private fun Map<String, Any?>.listValue(key: String): List<Map<String, Any>> =
    when (val raw = this[key]) {
        is List<*> -> raw.mapNotNull { item ->
            (item as? Map<*, *>)?.entries?.mapNotNull { (entryKey, value) ->
                if (entryKey is String && value != null) entryKey to value else null
            }?.toMap()
        }
        else -> emptyList()
    }

/**
 * Amount fields are copied raw, and feeType accepts either a number or an integer string. An
 * element that listValue reduced to an empty map yields an entry with every field null.
 */
private fun Map<String, Any?>.toBillFeeTypeAmountDto(): BillFeeTypeAmountDto =
    BillFeeTypeAmountDto(
        feeType = intValueOrNull("feeType"),
        feeAmount = this["feeAmount"],
        actualAmount = this["actualAmount"],
        amount = this["amount"],
        taxAmount = this["taxAmount"]
    )

class RealFinanceRepository(
    private val profileApiService: ProfileApiService,
    private val fallback: FinanceRepository,
) : FinanceRepository {

    private companion object { const val TAG = "RealFinanceRepo" }

    // ── Invoice ──

    override suspend fun getInvoiceList(page: Int, pageSize: Int): List<InvoiceMessageDto> {
        // Cancellation is rethrown so a cancelled caller stops; other errors and unsuccessful
        // responses give an empty list.
        val r = runCatching { profileApiService.getInvoiceList(page, pageSize) }
            .onFailure { if (it is CancellationException) throw it }.getOrNull()
        return if (r != null && r.isSuccess) r.data ?: emptyList()
        else { Log.e(TAG, "getInvoiceList API failed"); emptyList() }
    }

    override suspend fun getInvoiceDetail(id: Long): InvoiceMessageDto? {
        val r = runCatching { profileApiService.getInvoiceDetail(id) }.getOrNull()
        return if (r != null && r.isSuccess) r.data
        else { Log.e(TAG, "getInvoiceDetail API failed"); null }
    }

    override suspend fun getOrderInvoiceDetail(invoiceId: Long): InvoiceOrderDetailDto? {
        val r = runCatching { profileApiService.getOrderInvoiceDetail(invoiceId) }.getOrNull()
        return if (r != null && r.isSuccess) r.data
        else { Log.e(TAG, "getOrderInvoiceDetail API failed"); null }
    }

    override suspend fun getInvoiceFilePresignUrl(objectKey: String): String? {
        // Keys that are already full URLs need no presigning
        if (objectKey.startsWith("http")) return objectKey
        // On success the first URL of the returned list is used, and an empty or null list gives
        // null.
        val r = runCatching {
            profileApiService.postSupportAppFileOssPresign(
                mapOf("objectKeys" to listOf(objectKey)),
            )
        }.getOrNull()
        return if (r != null && r.isSuccess) r.data?.firstOrNull()
        else { Log.e(TAG, "getInvoiceFilePresignUrl API failed"); null }
    }

    // Missing fields are sent with defaults: type 1, kind 1, isDefault 0, and empty strings for
    // text. The DTO's title, bank and phone go out under invoiceTitle, bankOfDeposit and tel.
    override suspend fun saveInvoice(invoice: InvoiceMessageDto): Boolean {
        val body = mutableMapOf<String, Any>(
            "type" to (invoice.type ?: 1),
            "kind" to (invoice.kind ?: 1),
            "invoiceTitle" to (invoice.title ?: ""),
            "taxNo" to (invoice.taxNo ?: ""),
            "isDefault" to (invoice.isDefault ?: 0),
            "bankOfDeposit" to (invoice.bank ?: ""),
            "account" to (invoice.account ?: ""),
            "address" to (invoice.address ?: ""),
            "tel" to (invoice.phone ?: ""),
        )
        // An id marks an existing invoice: it is added to the body and the update endpoint is
        // used. Without an id, the add endpoint creates a new invoice.
        invoice.id?.let { body["id"] = it }
        val r = runCatching {
            if (invoice.id != null) profileApiService.updateInvoice(body)
            else profileApiService.addInvoice(body)
        }.getOrNull()
        return if (r != null && r.isSuccess) true
        else { Log.e(TAG, "saveInvoice API failed"); false }
    }

    override suspend fun deleteInvoice(id: Long): Boolean {
        val r = runCatching { profileApiService.deleteInvoice(mapOf("id" to id)) }.getOrNull()
        return if (r != null && r.isSuccess) true
        else { Log.e(TAG, "deleteInvoice API failed"); false }
    }

    // Returns null on success and a message on failure, the reverse of the Boolean methods here.
    // Title and phone are checked after trimming, before anything is sent, and an empty encrypted
    // phone stops the request with a retry message.
    override suspend fun applyInvoice(orderId: String, invoice: InvoiceMessageDto): String? {
        val invoiceTitle = invoice.title.orEmpty().trim()
        if (invoiceTitle.isEmpty()) return "发票抬头不能为空"
        val telPhone = invoice.phone.orEmpty().trim()
        if (telPhone.isEmpty()) return "电话号码不能为空"
        val encryptedPhone = CryptoUtils.encryptByAES(telPhone)
        if (encryptedPhone.isBlank()) return "开票失败，请重试"
        val encryptedAccount = CryptoUtils.encryptByAES(invoice.account.orEmpty())
        // With no type given the request uses 2, which leaves out companyInfo. Only type 1 sends
        // the tax number, address, phone, bank and encrypted account.
        val invoiceType = invoice.type ?: 2
        val body = mutableMapOf<String, Any?>(
            "orderId" to orderId,
            "invoiceType" to invoiceType,
            "title" to invoiceTitle,
            "phone" to encryptedPhone,
            "contentType" to 1,
        )
        if (invoiceType == 1) {
            body["companyInfo"] = mapOf(
                "taxNo" to invoice.taxNo.orEmpty(),
                "address" to invoice.address.orEmpty(),
                "phone" to telPhone,
                "bank" to invoice.bank.orEmpty(),
                "bankNo" to encryptedAccount,
            )
        }
        // Filtering out null values lets the map be cast to Map<String, Any>; every value set
        // above is already non-null.
        @Suppress("UNCHECKED_CAST")
        val r = runCatching { profileApiService.applyInvoice(body.filterValues { it != null } as Map<String, Any>) }.getOrNull()
        return if (r != null && r.isSuccess) null
        else {
            Log.e(TAG, "applyInvoice API failed: ${r?.message ?: r?.msg}")
            // The server's message wins over msg; with neither, or when the call threw, the fixed
            // text 开票失败 is returned.
            r?.message ?: r?.msg ?: "开票失败"
        }
    }

    // ── Finance Center ──

    override suspend fun getAccountDetail(): AccountDetailDto? {
        val r = runCatching { profileApiService.getAccountingAccountDetail() }.getOrNull()
        return if (r != null && r.isSuccess) r.data
        else { Log.e(TAG, "getAccountDetail API failed"); null }
    }

    override suspend fun getBills(page: Int, pageSize: Int): List<BillRecordDto> {
        val r = runCatching { profileApiService.getAccountingBills(page, pageSize) }.getOrNull()
        // Each bill item arrives as a map and is converted with toBillRecordDto; null data or null
        // items give an empty list.
        return if (r != null && r.isSuccess) (r.data?.items ?: emptyList()).map { it.toBillRecordDto() }
        else { Log.e(TAG, "getBills API failed"); emptyList() }
    }

    override suspend fun getPendingSettlements(page: Int, pageSize: Int): List<BillRecordDto> {
        val r = runCatching { profileApiService.getPendingSettlementList(page, pageSize) }.getOrNull()
        // This endpoint returns one object, which is wrapped into a list of at most one record
        // whatever page and pageSize are.
        return if (r != null && r.isSuccess) (r.data?.let { listOf(it.toBillRecordDto()) }) ?: emptyList()
        else { Log.e(TAG, "getPendingSettlements API failed"); emptyList() }
    }

    override suspend fun getRepayments(page: Int, pageSize: Int): FinancePageResult<RepaymentRecordDto> {
        val r = runCatching { profileApiService.getRepaymentList(page, pageSize) }.getOrNull()
        // totalCount defaults to 0 when absent, and the items list defaults to empty.
        return if (r != null && r.isSuccess) FinancePageResult(r.data?.items ?: emptyList(), r.data?.totalCount ?: 0)
        else { Log.e(TAG, "getRepayments API failed"); FinancePageResult() }
    }

    override suspend fun getWithdrawalHistory(page: Int, pageSize: Int): FinancePageResult<WithdrawalRecordDto> {
        val r = runCatching { profileApiService.getWithdrawalHistory(page, pageSize) }.getOrNull()
        return if (r != null && r.isSuccess) FinancePageResult(r.data?.items ?: emptyList(), r.data?.totalCount ?: 0)
        else { Log.e(TAG, "getWithdrawalHistory API failed"); FinancePageResult() }
    }

    override suspend fun getPendingSettlementOverview(): PendingSettlementOverviewDto? {
        val r = runCatching { profileApiService.getAccountingAccountPendingOverview() }.getOrNull()
        return if (r != null && r.isSuccess) r.data
        else { Log.e(TAG, "getPendingSettlementOverview API failed"); null }
    }

    override suspend fun getPendingSettlementCompleted(page: Int, pageSize: Int): FinancePageResult<PendingSettlementOrderDto> {
        val r = runCatching { profileApiService.getAccountingAccountPendingCompletedPage(page, pageSize) }.getOrNull()
        return if (r != null && r.isSuccess) FinancePageResult(r.data?.items ?: emptyList(), r.data?.totalCount ?: 0)
        else { Log.e(TAG, "getPendingSettlementCompleted API failed"); FinancePageResult() }
    }

    override suspend fun getPendingSettlementUncompleted(page: Int, pageSize: Int): FinancePageResult<PendingSettlementOrderDto> {
        val r = runCatching { profileApiService.getAccountingAccountPendingUncompletedPage(page, pageSize) }.getOrNull()
        return if (r != null && r.isSuccess) FinancePageResult(r.data?.items ?: emptyList(), r.data?.totalCount ?: 0)
        else { Log.e(TAG, "getPendingSettlementUncompleted API failed"); FinancePageResult() }
    }

    override suspend fun sendWithdrawalSms(): Boolean {
        // Sends an empty body; only the server's success flag decides the result.
        val r = runCatching { profileApiService.sendWithdrawalSms(emptyMap()) }.getOrNull()
        return if (r != null && r.isSuccess) true
        else { Log.e(TAG, "sendWithdrawalSms API failed"); false }
    }

    // The trade password is prefixed with a fixed string and encrypted with
    // CryptoUtils.encryptByAES, and a blank result returns false without calling the server. The
    // amount, SMS code and account id are sent as given.
    override suspend fun applyWithdrawal(amount: String, code: String, tradePassword: String, fundingAccountId: String): Boolean {
        val encryptedPassword = CryptoUtils.encryptByAES("PASSWORD_SALT_PLACEHOLDER$tradePassword")
        if (encryptedPassword.isBlank()) { Log.e(TAG, "applyWithdrawal tradePassword encrypt failed"); return false }
        val body = mapOf("amount" to amount, "smsCode" to code, "tradePassword" to encryptedPassword, "fundingAccountId" to fundingAccountId)
        val r = runCatching { profileApiService.applyWithdrawal(body) }.getOrNull()
        return if (r != null && r.isSuccess) true
        else { Log.e(TAG, "applyWithdrawal API failed"); false }
    }
}
