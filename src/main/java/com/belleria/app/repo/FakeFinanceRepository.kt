/*
 * Answers every FinanceRepository call with values built from literals in place, with no I/O. Each
 * method first suspends with kotlinx.coroutines.delay for between 80 and 200 milliseconds, then
 * returns its result. No method reads or changes shared state, so calls can come in any order and
 * repeat with identical results. Page and pageSize arguments are never read, and each
 * FinancePageResult holds exactly one record with totalCount 1. saveInvoice, deleteInvoice and
 * applyWithdrawal return true without storing anything, so later list calls do not reflect them.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.AccountDetailDto
import com.belleria.core.network.api.BillRecordDto
import com.belleria.core.network.api.InvoiceCompanyInfoDto
import com.belleria.core.network.api.InvoiceMessageDto
import com.belleria.core.network.api.InvoiceOrderDetailDto
import com.belleria.core.network.api.InvoiceProductDto
import com.belleria.core.network.api.PendingSettlementOrderDto
import com.belleria.core.network.api.PendingSettlementOverviewDto
import com.belleria.core.network.api.RepaymentRecordDto
import com.belleria.core.network.api.WithdrawalRecordDto
import com.belleria.feature.profile.FinancePageResult
import com.belleria.feature.profile.FinanceRepository

class FakeFinanceRepository : FinanceRepository {
    override suspend fun getInvoiceList(page: Int, pageSize: Int): List<InvoiceMessageDto> {
        kotlinx.coroutines.delay(200)
        return listOf(
            InvoiceMessageDto(
                id = 1L,
                type = 1,
            )
        )
    }

    override suspend fun getInvoiceDetail(id: Long): InvoiceMessageDto? {
        kotlinx.coroutines.delay(200)
        // Looks the id up in the one-element invoice list, so only id 1 gives a result and any
        // other id gives null. Because getInvoiceList adds its own delay, the call takes about 400
        // ms in all.
        return getInvoiceList(1, 20).find { it.id == id }
    }

    override suspend fun getOrderInvoiceDetail(invoiceId: Long): InvoiceOrderDetailDto {
        kotlinx.coroutines.delay(200)
        // invoiceId is not read: every call returns a new object with the same values.
        return InvoiceOrderDetailDto(
            orderId = 10001L,
            orderNo = "NO202603040001",
            invoiceType = 1,
            invoiceStatus = 2,
            invoiceKind = null,
            title = "示例企业",
            email = null,
            phone = null,
            amount = "-0.29",
            invoiceAt = null,
            applyAt = "2026-02-09 16:30:30",
            invoiceUrl = null,
            companyInfo = InvoiceCompanyInfoDto(
            ),
            productList = listOf(
                InvoiceProductDto(
                    name = null,
                    quantity = 1,
                    price = "0.9",
                    amount = null,
                    logo = "https://cdn.example/miniprogram/assets/images/default_logo.png"
                ),
                InvoiceProductDto(
                    name = null,
                    quantity = 1,
                    price = "0.8",
                    amount = null,
                    logo = "https://cdn.example/miniprogram/assets/images/default_logo.png"
                )
            )
        )
    }

    override suspend fun getInvoiceFilePresignUrl(objectKey: String): String {
        kotlinx.coroutines.delay(80)
        // A key that already starts with "http", such as a full https address, is passed back
        // unchanged. Any other key, such as a relative object path, maps to one fixed PDF address.
        return if (objectKey.startsWith("http")) objectKey else "https://cdn.example/miniprogram/assets/dummy_invoice.pdf"
    }

    override suspend fun saveInvoice(invoice: InvoiceMessageDto): Boolean {
        kotlinx.coroutines.delay(200)
        return true
    }

    override suspend fun deleteInvoice(id: Long): Boolean {
        kotlinx.coroutines.delay(200)
        return true
    }

    override suspend fun applyInvoice(orderId: String, invoice: InvoiceMessageDto): String? {
        kotlinx.coroutines.delay(200)
        // Always null, whatever order id or invoice is passed.
        return null
    }

    override suspend fun getAccountDetail(): AccountDetailDto {
        kotlinx.coroutines.delay(200)
        // Mock 账户金额字段
        return AccountDetailDto(
        )
    }

    override suspend fun getBills(page: Int, pageSize: Int): List<BillRecordDto> {
        kotlinx.coroutines.delay(200)
        // Bills come back empty for every page, so a list on this repository shows no bill rows;
        // getPendingSettlements below does the same.
        return emptyList()
    }

    override suspend fun getPendingSettlements(page: Int, pageSize: Int): List<BillRecordDto> {
        kotlinx.coroutines.delay(200)
        return emptyList()
    }

    override suspend fun getRepayments(page: Int, pageSize: Int): FinancePageResult<RepaymentRecordDto> {
        kotlinx.coroutines.delay(200)
        // The repayment amount 0.14 equals commission 0.08 plus platform subsidy 0.06, so a view
        // that shows the split gets parts that add up.
        return FinancePageResult(
            items = listOf(
                RepaymentRecordDto(
                    id = "1",
                    billId = "bill-1",
                    createDate = "2026-03",
                    amount = "0.14",
                    commissionAmount = "0.08",
                    platformSubsidyAmount = "0.06"
                )
            ),
            totalCount = 1
        )
    }

    override suspend fun getWithdrawalHistory(page: Int, pageSize: Int): FinancePageResult<WithdrawalRecordDto> {
        kotlinx.coroutines.delay(200)
        // With totalCount 1 and one item, the first page already holds the whole set; asking for a
        // later page still returns this same record.
        return FinancePageResult(
            items = listOf(
                WithdrawalRecordDto(
                    id = "1",
                    receivingBankName = "中国建设银行",
                    receivingBankAccount = "6222334455667788",
                    withdrawableNo = "TX202603080001",
                    amount = "0.07",
                    status = 2,
                    remark = "",
                    createTime = "2026-03-08 12:20:30"
                )
            ),
            totalCount = 1
        )
    }

    override suspend fun getPendingSettlementOverview(): PendingSettlementOverviewDto {
        kotlinx.coroutines.delay(120)
        // The totals agree: 80.00 completed plus 40.00 uncompleted gives the 120.00 total. Those
        // two figures also equal the single amounts returned by getPendingSettlementCompleted and
        // getPendingSettlementUncompleted.
        return PendingSettlementOverviewDto(
            totalPendingAmount = "120.00",
            completedPendingAmount = "80.00",
            uncompletedPendingAmount = "40.00"
        )
    }

    override suspend fun getPendingSettlementCompleted(
        page: Int,
        pageSize: Int
    ): FinancePageResult<PendingSettlementOrderDto> {
        kotlinx.coroutines.delay(200)
        return FinancePageResult(
            items = listOf(
                PendingSettlementOrderDto(
                    amount = "80.00",
                    productId = "1001",
                    productName = "益生菌冲剂",
                )
            ),
            totalCount = 1
        )
    }

    override suspend fun getPendingSettlementUncompleted(
        page: Int,
        pageSize: Int
    ): FinancePageResult<PendingSettlementOrderDto> {
        kotlinx.coroutines.delay(200)
        return FinancePageResult(
            items = listOf(
                PendingSettlementOrderDto(
                    amount = "40.00",
                    productId = "1002",
                    productName = "胶原蛋白饮",
                )
            ),
            totalCount = 1
        )
    }
    override suspend fun sendWithdrawalSms(): Boolean {
        kotlinx.coroutines.delay(100)
        // Returns true on every call; no code is generated or kept, so applyWithdrawal has nothing
        // to check against.
        return true
    }

    override suspend fun applyWithdrawal(
        amount: String,
        code: String,
        tradePassword: String,
        fundingAccountId: String
    ): Boolean {
        // amount, code, tradePassword and fundingAccountId are not read, so any values, including
        // an empty or wrong code, yield true.
        kotlinx.coroutines.delay(200)
        return true
    }
}
