/*
 * Supplies canned member-center data to MemberCenterRepository callers without any network or
 * storage. Each suspend method waits a short fixed delay and then returns constant values, echoing
 * its input only where noted below. No state is kept between calls, so every call returns the same
 * shape of result and no call order is required.
 */
package com.belleria.app.repo

import com.belleria.feature.profile.AgreementContent
import com.belleria.feature.profile.AgreementItem
import com.belleria.feature.profile.BindUpperMemberResult
import com.belleria.feature.profile.MemberCenterRepository
import com.belleria.feature.profile.MemberInviteUser
import com.belleria.feature.profile.MemberPackageItem
import com.belleria.feature.profile.MemberSubscribeInfo
import kotlinx.coroutines.delay

internal class FakeMemberCenterRepository : MemberCenterRepository {
    override suspend fun getSubscribeInfo(): MemberSubscribeInfo {
        delay(200)
        // The subscription is never valid and has no inviter, yet it reports 3600 seconds of bind
        // time left.
        return MemberSubscribeInfo(
            isValid = false,
            expireTime = null,
            remainBindSeconds = 3600,
            inviterCode = null,
            inviterName = null
        )
    }

    override suspend fun getSubscribePackages(): List<MemberPackageItem> {
        delay(120)
        return listOf(
            MemberPackageItem(
                packageId = "1",
                name = "年费会员",
                amount = "198",
                discountAmount = "198",
                packageType = "YEAR",
                status = "ENABLE"
            )
        )
    }

    override suspend fun getAgreementList(columnType: String): List<AgreementItem> {
        delay(80)
        // A non-numeric columnType such as "abc" becomes a null columnType through toIntOrNull,
        // rather than throwing.
        return listOf(
            AgreementItem(
                id = "1",
                title = "会员服务协议",
                columnType = columnType.toIntOrNull()
            )
        )
    }

    override suspend fun getSystemAgreementList(columnType: String): List<AgreementItem> {
        delay(80)
        // The id echoes columnType here, while getAgreementList always uses "1".
        return listOf(
            AgreementItem(
                id = columnType,
                title = "身份认证协议",
                columnType = columnType.toIntOrNull()
            )
        )
    }

    override suspend fun getAgreementContent(columnType: String): AgreementContent {
        delay(80)
        // The title depends on columnType: "4" and "6" each get their own title, and any other
        // value, including a non-numeric one, falls back to the member-service title.
        return AgreementContent(
            id = "1",
            title = when (columnType) {
                "4" -> "用户服务协议"
                "6" -> "用户隐私政策"
                else -> "会员服务协议"
            },
            columnType = columnType.toIntOrNull(),
            htmlContent = "<p>暂无协议内容</p>"
        )
    }

    override suspend fun getSystemAgreementContent(columnType: String): AgreementContent {
        delay(80)
        return AgreementContent(
            id = columnType,
            title = "身份认证协议",
            columnType = columnType.toIntOrNull(),
            htmlContent = "<p>暂无协议内容</p>"
        )
    }

    override suspend fun getInviteUser(inviteCode: String): MemberInviteUser? {
        delay(120)
        // Any code, even a blank one, yields an inviter with invite rights, and the inviteCode is
        // echoed back.
        return MemberInviteUser(
            memberId = "10001",
            inviteCode = inviteCode,
            name = "测试邀请人",
            hasInviteRight = true
        )
    }

    override suspend fun getAvailableInviter(inviterId: String): MemberInviteUser? {
        delay(120)
        // Always returns null, so no inviter is ever found by id.
        return null
    }

    override suspend fun bindUpperMember(inviteCode: String): BindUpperMemberResult {
        delay(100)
        // Any non-blank code succeeds, while "" or "  " gives success = false.
        return BindUpperMemberResult(success = inviteCode.isNotBlank())
    }

    override suspend fun checkGiftOrderId(): String? {
        delay(100)
        // Always returns null, so no gift order is ever reported.
        return null
    }

    override suspend fun hasGiftLogistics(orderId: String): Boolean {
        delay(100)
        // Always returns false, whatever orderId is given.
        return false
    }
}
