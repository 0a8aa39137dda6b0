/*
 * Declares the suspending finance operations for account detail, bills, invoices, pending
 * settlements, withdrawals and repayments. Paged reads take a page and pageSize; some return bare
 * lists, others a FinancePageResult that also carries a total count. Single-item reads return
 * nullable results, and writes report success as a Boolean or, for applyInvoice, a nullable
 * String.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.AccountDetailDto
import com.belleria.core.network.api.BillRecordDto
import com.belleria.core.network.api.InvoiceMessageDto
import com.belleria.core.network.api.InvoiceOrderDetailDto
import com.belleria.core.network.api.PendingSettlementOrderDto
import com.belleria.core.network.api.PendingSettlementOverviewDto
import com.belleria.core.network.api.RepaymentRecordDto
import com.belleria.core.network.api.WithdrawalRecordDto

interface FinanceRepository {
    suspend fun getAccountDetail(): AccountDetailDto?
    suspend fun getBills(page: Int, pageSize: Int): List<BillRecordDto>
    suspend fun getInvoiceList(page: Int, pageSize: Int): List<InvoiceMessageDto>
    suspend fun getInvoiceDetail(id: Long): InvoiceMessageDto?
    suspend fun getOrderInvoiceDetail(invoiceId: Long): InvoiceOrderDetailDto?
    suspend fun getInvoiceFilePresignUrl(objectKey: String): String?
    suspend fun saveInvoice(invoice: InvoiceMessageDto): Boolean
    suspend fun applyInvoice(orderId: String, invoice: InvoiceMessageDto): String?
    suspend fun deleteInvoice(id: Long): Boolean
    /**
     * Returns the same BillRecordDto type as getBills, with no total count.
     */
    suspend fun getPendingSettlements(page: Int, pageSize: Int): List<BillRecordDto>
    suspend fun getWithdrawalHistory(page: Int, pageSize: Int): FinancePageResult<WithdrawalRecordDto>
    suspend fun getPendingSettlementOverview(): PendingSettlementOverviewDto?
    suspend fun getPendingSettlementUncompleted(page: Int, pageSize: Int): FinancePageResult<PendingSettlementOrderDto>
    suspend fun getPendingSettlementCompleted(page: Int, pageSize: Int): FinancePageResult<PendingSettlementOrderDto>
    suspend fun getRepayments(page: Int, pageSize: Int): FinancePageResult<RepaymentRecordDto>
    suspend fun sendWithdrawalSms(): Boolean
    /**
     * Amount and every identifier are passed as Strings, and the Boolean result reports only
     * success or failure, with no error detail.
     */
    suspend fun applyWithdrawal(
        amount: String,
        code: String,
        tradePassword: String,
        fundingAccountId: String
    ): Boolean
}
