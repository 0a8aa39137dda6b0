/*
 * Declares only suspend calls, so every caller must run them from a coroutine. Results typed
 * nullable leave absence to the caller, while the list calls return a list and bindUpperMember
 * returns a non-null BindUpperMemberResult.
 */
package com.belleria.feature.profile

/**
 * Member-center data source: subscription info and packages, agreements, inviter binding and the
 * gift-order check.
 */
interface MemberCenterRepository {
    suspend fun getSubscribeInfo(): MemberSubscribeInfo?
    suspend fun getSubscribePackages(): List<MemberPackageItem>
    suspend fun getAgreementList(columnType: String): List<AgreementItem>
    suspend fun getSystemAgreementList(columnType: String): List<AgreementItem>
    suspend fun getAgreementContent(columnType: String): AgreementContent?
    suspend fun getSystemAgreementContent(columnType: String): AgreementContent?
    suspend fun getInviteUser(inviteCode: String): MemberInviteUser?
    suspend fun getAvailableInviter(inviterId: String): MemberInviteUser?
    suspend fun bindUpperMember(inviteCode: String): BindUpperMemberResult
    /**
     * The returned id is nullable, so it must be null-checked before it can be passed to
     * hasGiftLogistics.
     */
    suspend fun checkGiftOrderId(): String?
    suspend fun hasGiftLogistics(orderId: String): Boolean
}
