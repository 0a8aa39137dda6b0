/*
 * Declares Retrofit GET endpoints that return option lists for select components in the accounting
 * area, covering statuses, types, bank types and branch banks. Every call returns the same
 * WrapperRespSelectOptionsResponse type, so one parsing path serves them all. The branch-bank
 * query is the only one with parameters. Its bankId, branchName and limit all default to null, and
 * Retrofit drops null query values, so a bare call sends no filters.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.WrapperRespSelectOptionsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Select组件统一接口控制器
 */
interface SelectControllerApi {

    /**
     * Fetches account status options and takes no filter arguments.
     */
    @GET("accounting/select/account-status")
    suspend fun selectGetAccountStatusList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * 查询账户类型
     */
    @GET("accounting/select/account-types")
    suspend fun selectGetAccountTypeList(): Response<WrapperRespSelectOptionsResponse>

    @GET("accounting/select/adjustment-status")
    suspend fun selectGetAdjustmentStatusList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * 查询调账类型
     */
    @GET("accounting/select/adjustment-types")
    suspend fun selectGetAdjustmentTypeList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * 查询银行类型
     */
    @GET("accounting/select/bank-types")
    suspend fun selectGetBankTypeList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * 查询支行列表
     */
    @GET("accounting/select/branch-banks")
    suspend fun selectGetBranchBankList(@Query("bankId") bankId: Long? = null, @Query("branchName") branchName: String? = null, @Query("limit") limit: Int? = null): Response<WrapperRespSelectOptionsResponse>

    /**
     * 查询佣金账单状态
     */
    @GET("accounting/select/commission-bill-status")
    suspend fun selectGetCommissionBillStatusList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * 查询操作类型
     */
    @GET("accounting/select/operation-types")
    suspend fun selectGetOperationTypeList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * Fetches reconciliation status options and takes no arguments.
     */
    @GET("accounting/select/reconciliation-status")
    suspend fun selectGetReconciliationStatusList(): Response<WrapperRespSelectOptionsResponse>

    @GET("accounting/select/repayment-status")
    suspend fun selectGetRepaymentStatusList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * Fetches statement status options and takes no arguments.
     */
    @GET("accounting/select/statement-status")
    suspend fun selectGetStatementStatusList(): Response<WrapperRespSelectOptionsResponse>

    /**
     * 查询报表类型
     */
    @GET("accounting/select/statement-types")
    suspend fun selectGetStatementTypeList(): Response<WrapperRespSelectOptionsResponse>
}
