/*
 * Declares the Retrofit contract for the profile area's HTTP calls: member data and invitations,
 * accounting, withdrawals, seller accounts, sense-net social data, identity checks, subscriptions,
 * leader statistics, uploads, notices, invoices, coupons and saved items. Retrofit builds the
 * implementation from the annotations. Each method is a suspend function that sends its request
 * and resumes with the converted body; a non-2xx status is thrown as an exception instead of being
 * returned. Most methods wrap the payload in ApiEnvelope, but the sense-net group returns bare
 * DTOs, maps or lists. Many request bodies are untyped maps that callers build themselves. The
 * interface holds no state.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Without this, Kotlin would show parameters such as Map<String, Any> to Java reflection as
 * Map<String, ? extends Object>. Suppressing the wildcards lets Retrofit see exact generic types
 * when it picks converters.
 */
@JvmSuppressWildcards
interface ProfileApiService {
    /**
     * Every path starts with "/", so Retrofit resolves it against the host root of the base URL
     * and drops any path segment the base URL carries. The same endpoint also backs
     * getUserInfoRaw, so a path change has to be made in both places.
     */
    @GET("/member/app/user/basicInfo")
    suspend fun getUserInfo(): ApiEnvelope<UserInfoDto>

    /**
     * Hits the same URL as getUserInfo but keeps the body as a plain map, so fields that
     * UserInfoDto does not declare stay readable.
     */
    @GET("/member/app/user/basicInfo")
    suspend fun getUserInfoRaw(): ApiEnvelope<Map<String, Any>>

    @GET("/member/app/user/getInviteUser")
    suspend fun getInviteUser(@Query("inviteCode") inviteCode: String): ApiEnvelope<Map<String, Any>>

    /**
     * Retrofit leaves out a null query value, so a call with the default sends no inviterId
     * parameter at all.
     */
    @GET("/member/app/user/getAvailableInviter")
    suspend fun getAvailableInviter(@Query("inviterId") inviterId: String? = null): ApiEnvelope<Map<String, Any>>

    @GET("/member/app/user/displayInviteInfo")
    suspend fun getInviteDisplayInfo(): ApiEnvelope<Boolean>

    @POST("/member/app/user")
    suspend fun updateUserInfo(@Body body: Map<String, Any>): ApiEnvelope<UserInfoDto>

    @POST("/member/app/user/bindUpperMember")
    suspend fun bindUpperMember(@Body body: Map<String, Any>): ApiEnvelope<Any>

    @GET("/accounting/app/account/detail")
    suspend fun getAccountingAccountDetail(): ApiEnvelope<AccountDetailDto>

    /**
     * Kotlin fills the defaults at the call site, so the Retrofit proxy always receives concrete
     * values. For example, a call with no arguments requests current=1&pageSize=20.
     */
    @GET("/accounting/app/withdrawable")
    suspend fun getWithdrawalHistory(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<WithdrawalRecordDto>>

    @POST("/accounting/app/withdrawable/apply")
    suspend fun applyWithdrawal(@Body body: Map<String, Any>): ApiEnvelope<Any>

    /**
     * The default empty map still sends a request body. The body is simply an empty map rather
     * than no body.
     */
    @POST("/accounting/app/withdrawable/sms/send")
    suspend fun sendWithdrawalSms(@Body body: Map<String, Any> = emptyMap()): ApiEnvelope<Any>

    @GET("/accounting/app/account/pending/overview")
    suspend fun getAccountingAccountPendingOverview(): ApiEnvelope<PendingSettlementOverviewDto>

    @GET("/accounting/app/account/pending/uncompleted/page")
    suspend fun getAccountingAccountPendingUncompletedPage(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<PendingSettlementOrderDto>>

    /**
     * Shares its parameters and element type with the uncompleted page; only the path differs.
     */
    @GET("/accounting/app/account/pending/completed/page")
    suspend fun getAccountingAccountPendingCompletedPage(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<PendingSettlementOrderDto>>

    @GET("/accounting/mobile/repayment")
    suspend fun getRepaymentList(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<RepaymentRecordDto>>

    /**
     * Takes page parameters but returns a raw map rather than PageData, so callers pull the list
     * and totals out of it themselves.
     */
    @GET("/accounting/app/bills/settlement")
    suspend fun getPendingSettlementList(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<Map<String, Any>>

    @GET("/accounting/app/seller/account/open/status")
    suspend fun getSellerAccountOpenStatus(): ApiEnvelope<Map<String, Any>>

    @POST("/accounting/app/seller/account/open")
    suspend fun openSellerAccount(@Body body: Map<String, Any>): ApiEnvelope<Any>

    @GET("/accounting/app/seller/account/detail")
    suspend fun getSellerAccountDetail(): ApiEnvelope<Map<String, Any>>

    /**
     * The Map<String, Any?> value type lets callers put null entries in the body, unlike the
     * Map<String, Any> bodies elsewhere. Whether those nulls are written out depends on the
     * configured converter.
     */
    @POST("/accounting/app/seller/account/withdraw/apply")
    suspend fun createSellerWithdrawApply(
        @Body body: Map<String, Any?>,
    ): ApiEnvelope<Any>

    @POST("/accounting/app/seller/account/withdraw/account")
    suspend fun updateSellerWithdrawAccount(
        @Body body: Map<String, Any?>,
    ): ApiEnvelope<Any>

    /**
     * The first of the sense-net calls, which return the bare DTO with no ApiEnvelope. Paging here
     * uses page and size, and a null status or keyword is left out of the query. Retrofit
     * URL-encodes memberId before putting it into the path.
     */
    @GET("/sense-net/v0/member/{memberId}/signals")
    suspend fun getSenseNetMemberSignals(
        @Path("memberId") memberId: String,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20,
        @Query("status") status: String? = null,
        @Query("keyword") keyword: String? = null,
    ): SenseNetSignalListDto

    /**
     * Returns a bare map instead of an envelope, so any result flag has to be read from its keys.
     */
    @DELETE("/sense-net/v0/signal/detail/{signalId}")
    suspend fun deleteSenseNetSignalDetail(@Path("signalId") signalId: String): Map<String, Any>

    /**
     * The body map carries only the fields the caller puts in it; its keys go out as given.
     */
    @PATCH("/sense-net/v0/signal/detail/{signalId}")
    suspend fun patchSenseNetSignalDetail(
        @Path("signalId") signalId: String,
        @Body body: Map<String, Any>,
    ): Map<String, Any>

    @GET("/sense-net/v0/member/{memberId}/signal-status-counts")
    suspend fun getSenseNetMemberSignalStatusCounts(
        @Path("memberId") memberId: String,
    ): SenseNetSignalStatusCountsDto

    @POST("/sense-net/v0/members/display-batch")
    suspend fun postSenseNetMembersDisplayBatch(
        @Body body: SenseNetMemberDisplayBatchRequest,
    ): SenseNetMemberDisplayBatchResponse

    @GET("/sense-net/v0/member/{memberId}/profile")
    suspend fun getSenseNetMemberProfile(
        @Path("memberId") memberId: String,
    ): SenseNetProfileDto

    /**
     * Uses scroll-style paging: offset is a Long that starts at 0, and limit defaults to 50.
     */
    @GET("/sense-net/v0/member/{memberId}/joined-activities")
    suspend fun getSenseNetMemberJoinedActivities(
        @Path("memberId") memberId: String,
        @Query("offset") offset: Long = 0L,
        @Query("limit") limit: Int = 50,
        @Query("keyword") keyword: String? = null,
    ): SenseNetScrollPageDto<SenseNetMemberJoinedActivityItemDto>

    /**
     * Paging is by pageNumber and showNumber, which is another scheme again, defaulting to page 1
     * of 50 items.
     */
    @GET("/sense-net/v0/member/{memberId}/joined-circles")
    suspend fun getSenseNetMemberJoinedCircles(
        @Path("memberId") memberId: String,
        @Query("pageNumber") pageNumber: Int = 1,
        @Query("showNumber") showNumber: Int = 50,
    ): SenseNetMemberJoinedCirclesDto

    @GET("/sense-net/v0/member/{memberId}/setting")
    suspend fun getSenseNetUserSetting(
        @Path("memberId") memberId: String,
    ): SenseNetUserSettingDto

    /**
     * Declared without a return type, so any response body is ignored. This and the four teen-mode
     * calls below can only return normally or throw on a failing status.
     */
    @POST("/sense-net/v0/member/{memberId}/setting")
    suspend fun updateSenseNetUserSetting(
        @Path("memberId") memberId: String,
        @Body body: SenseNetUpdateUserSettingRequest,
    )

    @POST("/sense-net/v0/member/{memberId}/teen-mode/enable")
    suspend fun enableTeenMode(
        @Path("memberId") memberId: String,
        @Body body: SenseNetTeenModePasswordRequest,
    )

    @POST("/sense-net/v0/member/{memberId}/teen-mode/disable")
    suspend fun disableTeenMode(
        @Path("memberId") memberId: String,
        @Body body: SenseNetTeenModePasswordRequest,
    )

    /**
     * Because it returns Unit, the caller can detect a rejected password only through the
     * exception raised by a non-2xx response.
     */
    @POST("/sense-net/v0/member/{memberId}/teen-mode/verify-password")
    suspend fun verifyTeenModePassword(
        @Path("memberId") memberId: String,
        @Body body: SenseNetTeenModePasswordRequest,
    )

    @POST("/sense-net/v0/member/{memberId}/teen-mode/change-password")
    suspend fun changeTeenModePassword(
        @Path("memberId") memberId: String,
        @Body body: SenseNetTeenModeChangePasswordRequest,
    )

    /**
     * Returns the list directly, with no envelope and no paging.
     */
    @GET("/sense-net/v0/activity")
    suspend fun getSenseNetActivityList(
        @Query("moduleTag") moduleTag: String,
    ): List<SenseNetActivityItemDto>

    @GET("/sense-net/v0/statistics/mine")
    suspend fun getSenseNetMineStatistics(): SenseNetMineStatisticsDto

    @GET("/sense-net/v0/service-menu")
    suspend fun getSenseNetServiceMenus(): SenseNetServiceMenuListDto

    @GET("/member/app/login/auth/summary")
    suspend fun getMemberLoginAuthSummary(): ApiEnvelope<Map<String, Any>>

    /**
     * The envelope's payload is typed Any, so callers must check its runtime type before using it.
     */
    @GET("/member/app/login/displayIdentityAuth")
    suspend fun getMemberLoginDisplayIdentityAuth(): ApiEnvelope<Any>

    @POST("/member/app/login/auth")
    suspend fun submitPersonalIdentityAuth(@Body body: Map<String, Any>): ApiEnvelope<Any>

    @POST("/member/app/login/auth/update")
    suspend fun updatePersonalIdentityAuth(@Body body: Map<String, Any>): ApiEnvelope<Any>

    /**
     * Uses POST with a body even though it only fetches data; the filter goes in the map, not the
     * query.
     */
    @POST("/member/platform/qualification/getUnuploaded")
    suspend fun getMemberPlatformQualificationUnuploaded(
        @Body body: Map<String, Any>,
    ): ApiEnvelope<Any>

    /**
     * Shares its URL with getMemberUserInviteListRaw. This variant parses the payload as
     * CursorPageData of maps, while the raw one keeps the whole payload as a single map.
     */
    @GET("/member/app/user/inviteList")
    suspend fun getMemberUserInviteList(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<CursorPageData<Map<String, Any>>>

    @GET("/member/app/user/inviteList")
    suspend fun getMemberUserInviteListRaw(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<Map<String, Any>>

    @GET("/member/app/subscribe/info")
    suspend fun getMemberSubscribeInfo(): ApiEnvelope<Map<String, Any>>

    @GET("/member/app/subscribe/packages")
    suspend fun getMemberSubscribePackages(): ApiEnvelope<List<Map<String, Any>>>

    @GET("/member/app/subscribe/payTypes")
    suspend fun getMemberSubscribePayTypes(): ApiEnvelope<List<Map<String, Any>>>

    /**
     * The time bounds are passed through as strings without any formatting here, and a null bound
     * is left out of the query.
     */
    @GET("/member/app/subscribe/openedList")
    suspend fun getMemberSubscribeOpenedList(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("openedTimeStart") openedTimeStart: String? = null,
        @Query("openedTimeEnd") openedTimeEnd: String? = null,
    ): ApiEnvelope<CursorPageData<Map<String, Any>>>

    @GET("/member/app/subscribe/applies")
    suspend fun getMemberSubscribeApplies(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<Map<String, Any>>>

    @POST("/member/app/subscribe/apply")
    suspend fun submitMemberSubscribeApply(@Body body: Map<String, Any>): ApiEnvelope<Map<String, Any>>

    @GET("/member/app/leader/inviteStatistics")
    suspend fun getMemberLeaderInviteStatistics(): ApiEnvelope<Map<String, Any>>

    /**
     * With no argument it asks for beforeDays=7.
     */
    @GET("/member/app/leader/daysStatistics")
    suspend fun getMemberLeaderDaysStatistics(@Query("beforeDays") beforeDays: Int = 7): ApiEnvelope<List<Map<String, Any>>>

    @GET("/member/app/leader/inviteQrCode")
    suspend fun getMemberLeaderInviteQrCode(): ApiEnvelope<String>

    @GET("/member/app/leader/partnerInviteInfo")
    suspend fun getMemberLeaderPartnerInviteInfo(): ApiEnvelope<Map<String, Any>>

    /**
     * queryMode has no default but comes after defaulted parameters, so callers usually pass it by
     * name. For example, getMemberLeaderSubMembers(queryMode = 1) sends
     * current=1&pageSize=20&queryMode=1&subscribeStatus=2.
     */
    @GET("/member/app/leader/subMembers")
    suspend fun getMemberLeaderSubMembers(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("queryMode") queryMode: Int,
        @Query("subscribeStatus") subscribeStatus: Int = 2,
    ): ApiEnvelope<CursorPageData<Map<String, Any>>>

    @POST("/member/app/leader/partnerCycleData")
    suspend fun postMemberLeaderPartnerCycleData(@Body body: Map<String, Any>): ApiEnvelope<Map<String, Any>>

    /**
     * Takes no arguments; the result is a Boolean inside the envelope.
     */
    @DELETE("/member/app/user/account")
    suspend fun deleteAppUserAccount(): ApiEnvelope<Boolean>

    /**
     * The envelope holds a list of strings, one per entry the body asks for.
     */
    @POST("/support/app/file/oss/presign")
    suspend fun postSupportAppFileOssPresign(@Body body: Map<String, Any>): ApiEnvelope<List<String>>

    /**
     * fileName, fileSize and scene are required, while a null mimeType is left out. fileSize is a
     * Long, so sizes beyond the Int range can be sent.
     */
    @GET("/support/app/file/oss/policy")
    suspend fun getSupportAppFileOssPolicy(
        @Query("fileName") fileName: String,
        @Query("fileSize") fileSize: Long,
        @Query("mimeType") mimeType: String? = null,
        @Query("scene") scene: String,
    ): ApiEnvelope<OssPolicyData>

    /**
     * The /manage/app variant; getSystemContentNoticeList below calls /manage without the app
     * segment, using the same columnType parameter and result type.
     */
    @GET("/manage/app/contentNotice/findWithOutContent")
    suspend fun getContentNoticeList(@Query("columnType") columnType: String): ApiEnvelope<List<Map<String, Any>>>

    @GET("/manage/app/contentNotice/findAllByColumnType")
    suspend fun getContentNoticeContentList(@Query("columnType") columnType: String): ApiEnvelope<List<Map<String, Any>>>

    /**
     * Sends page parameters but returns a plain list, so no total count comes back to decide when
     * paging ends.
     */
    @GET("/settlement/app/invoice/message/list")
    suspend fun getInvoiceList(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<List<InvoiceMessageDto>>

    @GET("/settlement/app/invoice/message/details")
    suspend fun getInvoiceDetail(@Query("id") id: Long): ApiEnvelope<InvoiceMessageDto>

    /**
     * Looks up by invoiceId, whereas getInvoiceDetail above takes the id of an invoice message
     * record.
     */
    @GET("/settlement/app/invoice/detail")
    suspend fun getOrderInvoiceDetail(
        @Query("invoiceId") invoiceId: Long,
    ): ApiEnvelope<InvoiceOrderDetailDto>

    @POST("/settlement/app/invoice/message/add")
    suspend fun addInvoice(@Body body: Map<String, Any>): ApiEnvelope<Any>

    @POST("/settlement/app/invoice/message/update")
    suspend fun updateInvoice(@Body body: Map<String, Any>): ApiEnvelope<Any>

    @POST("/settlement/app/invoice/message/delete")
    suspend fun deleteInvoice(@Body body: Map<String, Any>): ApiEnvelope<Any>

    @POST("/settlement/app/invoice/apply")
    suspend fun applyInvoice(@Body body: Map<String, Any>): ApiEnvelope<Any>

    /**
     * billId here is an optional query filter; getAccountingBill below puts the id into the path
     * instead.
     */
    @GET("/accounting/app/bills")
    suspend fun getAccountingBills(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("billId") billId: String? = null,
    ): ApiEnvelope<PageData<Map<String, Any>>>

    @GET("/accounting/app/bills/{billId}")
    suspend fun getAccountingBill(
        @Path("billId") billId: String,
    ): ApiEnvelope<Map<String, Any>>

    @GET("/accounting/app/bill-details/aggregatedOrders")
    suspend fun getAccountingBillDetails(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("billId") billId: String? = null,
        @Query("buyerMemberId") buyerMemberId: String? = null,
    ): ApiEnvelope<CursorPageData<Map<String, Any>>>

    @GET("/accounting/app/bill-details/aggregatedOrders/settlement")
    suspend fun getAccountingSettlementBillDetails(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<CursorPageData<Map<String, Any>>>

    /**
     * limit is declared as a String, so a caller passes text such as "5" rather than a number.
     */
    @GET("/accounting/select/branch-banks")
    suspend fun getAccountingSelectBranchBanks(
        @Query("branchName") branchName: String = "",
        @Query("limit") limit: String = "5",
    ): ApiEnvelope<Map<String, Any>>

    /**
     * Retrofit repeats the parameter for each list element: listOf(1, 2) sends
     * statementTypes=1&statementTypes=2, and the default empty list adds no parameter.
     */
    @GET("/accounting/app/account/statements")
    suspend fun getJiaoziStatements(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("statementTypes") statementTypes: List<Int> = emptyList(),
    ): ApiEnvelope<PageData<Map<String, Any>>>

    @GET("/accounting/app/account/pointsSummary")
    suspend fun getJiaoziPointsSummary(): ApiEnvelope<Map<String, Any>>

    /**
     * The envelope carries a single Int rather than an object.
     */
    @GET("/marketing/v3/app/coupon/coupon-statistics-memberId")
    suspend fun getCouponStatistics(): ApiEnvelope<Int>

    /**
     * status has no default, so every call must choose which set of coupons to list.
     */
    @GET("/marketing/v3/app/coupon")
    suspend fun getCoupons(
        @Query("status") status: String,
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<Map<String, Any>>>

    @GET("/product/app/shop/commodityCollect/getCommodityCollectList")
    suspend fun getCollectionGoods(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<Map<String, Any>>>

    /**
     * Store favourites are served under /commodity/mobile, while goods favourites and browsing
     * history use /product/app/shop.
     */
    @GET("/commodity/mobile/storeMobile/collectList")
    suspend fun getCollectionStores(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<Map<String, Any>>>

    @GET("/product/app/shop/browseRecord/getBrowseRecordList")
    suspend fun getFootprints(
        @Query("current") current: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiEnvelope<PageData<Map<String, Any>>>

    /**
     * Same columnType lookup as getContentNoticeList but under /manage, without the app segment.
     */
    @GET("/manage/contentNotice/findWithOutContent")
    suspend fun getSystemContentNoticeList(@Query("columnType") columnType: String): ApiEnvelope<List<Map<String, Any>>>

    @GET("/manage/contentNotice/findAllByColumnType")
    suspend fun getSystemContentNoticeContentList(@Query("columnType") columnType: String): ApiEnvelope<List<Map<String, Any>>>
}
