/*
 * Fetches member-center data through the profile and order API services and turns their loosely
 * typed payloads, maps and lists of maps, into the profile feature's models. Each public method
 * wraps its service call in runCatching and checks the envelope's isSuccess flag before parsing.
 * When the call throws or yields no envelope, the optional fallback repository answers instead;
 * when there is no fallback, the result is null, empty or false. Most methods also defer to the
 * fallback on an unsuccessful envelope, but bindUpperMember reports that case directly.
 * bindUpperMember calls getInviteUser to resolve a non-numeric code before binding.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.LogisticsProgressData
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.profile.AgreementContent
import com.belleria.feature.profile.AgreementItem
import com.belleria.feature.profile.BindUpperMemberResult
import com.belleria.feature.profile.MemberCenterRepository
import com.belleria.feature.profile.MemberInviteUser
import com.belleria.feature.profile.MemberPackageItem
import com.belleria.feature.profile.MemberSubscribeInfo

class RealMemberCenterRepository(
    private val profileApiService: ProfileApiService,
    private val orderApiService: OrderApiService,
    private val fallback: MemberCenterRepository? = null
) : MemberCenterRepository {

    /**
     * isValid accepts several encodings: true, any non-zero number, "1" or "TRUE" all give true,
     * and a missing value gives false. remainBindSeconds truncates numbers, so 12.9 becomes 12,
     * and an unparseable string becomes 0.
     */
    override suspend fun getSubscribeInfo(): MemberSubscribeInfo? = runCatching {
        profileApiService.getMemberSubscribeInfo()
    }.getOrNull()?.let { envelope ->
        if (!envelope.isSuccess) return@let null
        // Data that is not a map yields an empty map, so every field takes its default and the
        // fallback is not consulted.
        val data = (envelope.data as? Map<String, Any?>)?.toMap().orEmpty()
        MemberSubscribeInfo(
            isValid = when (val valid = data["isValid"]) {
                is Boolean -> valid
                is Number -> valid.toInt() != 0
                is String -> valid == "1" || valid.equals("true", ignoreCase = true)
                else -> false
            },
            expireTime = data["expireTime"]?.toString(),
            remainBindSeconds = when (val sec = data["remainBindSeconds"]) {
                is Number -> sec.toInt()
                is String -> sec.toIntOrNull() ?: 0
                else -> 0
            },
            inviterCode = data["inviterCode"]?.toString(),
            inviterName = data["inviterName"]?.toString()
        )
    } ?: fallback?.getSubscribeInfo()

    override suspend fun getSubscribePackages(): List<MemberPackageItem> = runCatching {
        profileApiService.getMemberSubscribePackages()
    }.getOrNull()?.let { envelope ->
        if (!envelope.isSuccess) return@let null
        // Data that is not a list gives an empty result on a successful envelope, and the fallback
        // is not asked.
        val list = (envelope.data as? List<Map<String, Any?>>).orEmpty()
        list.mapNotNull { item ->
            val packageId = item["packageId"]?.toString() ?: return@mapNotNull null
            MemberPackageItem(
                packageId = packageId,
                name = item["name"]?.toString().orEmpty(),
                amount = item["amount"]?.toString().orEmpty(),
                discountAmount = item["discountAmount"]?.toString().orEmpty(),
                packageType = item["packageType"]?.toString(),
                status = item["status"]?.toString()
            )
        }
    } ?: fallback?.getSubscribePackages().orEmpty()

    /**
     * Keeps only items whose status parses to 2, whether sent as 2, 2.0 or "2", and drops any item
     * lacking an id or title.
     */
    override suspend fun getAgreementList(columnType: String): List<AgreementItem> = runCatching {
        profileApiService.getContentNoticeList(columnType)
    }.getOrNull()?.let { envelope ->
        if (!envelope.isSuccess) return@let null
        val list = (envelope.data as? List<Map<String, Any?>>).orEmpty()
        list.mapNotNull { item ->
            val status = when (val s = item["status"]) {
                is Number -> s.toInt()
                is String -> s.toIntOrNull()
                else -> null
            }
            if (status != 2) return@mapNotNull null
            val id = item["id"]?.toString() ?: return@mapNotNull null
            val title = item["title"]?.toString() ?: return@mapNotNull null
            AgreementItem(
                id = id,
                title = title,
                columnType = when (val ct = item["columnType"]) {
                    is Number -> ct.toInt()
                    is String -> ct.toIntOrNull()
                    else -> columnType.toIntOrNull()
                }
            )
        }
    } ?: fallback?.getAgreementList(columnType).orEmpty()

    /**
     * Parses exactly like getAgreementList but against the system endpoint, so any change to one
     * filter should be mirrored in the other.
     */
    override suspend fun getSystemAgreementList(columnType: String): List<AgreementItem> = runCatching {
        profileApiService.getSystemContentNoticeList(columnType)
    }.getOrNull()?.let { envelope ->
        if (!envelope.isSuccess) return@let null
        val list = (envelope.data as? List<Map<String, Any?>>).orEmpty()
        list.mapNotNull { item ->
            val status = when (val s = item["status"]) {
                is Number -> s.toInt()
                is String -> s.toIntOrNull()
                else -> null
            }
            if (status != 2) return@mapNotNull null
            val id = item["id"]?.toString() ?: return@mapNotNull null
            val title = item["title"]?.toString() ?: return@mapNotNull null
            AgreementItem(
                id = id,
                title = title,
                columnType = when (val ct = item["columnType"]) {
                    is Number -> ct.toInt()
                    is String -> ct.toIntOrNull()
                    else -> columnType.toIntOrNull()
                }
            )
        }
    } ?: fallback?.getSystemAgreementList(columnType).orEmpty()

    /**
     * A successful envelope returns toAgreementContent's result even when that is null. The
     * fallback is used only on an exception or an unsuccessful envelope.
     */
    override suspend fun getAgreementContent(columnType: String): AgreementContent? {
        val envelope = runCatching { profileApiService.getContentNoticeContentList(columnType) }.getOrNull()
        if (envelope != null && envelope.isSuccess) {
            val list = (envelope.data as? List<Map<String, Any?>>).orEmpty()
            return toAgreementContent(list, columnType)
        }
        return fallback?.getAgreementContent(columnType)
    }

    override suspend fun getSystemAgreementContent(columnType: String): AgreementContent? {
        val envelope = runCatching { profileApiService.getSystemContentNoticeContentList(columnType) }.getOrNull()
        if (envelope != null && envelope.isSuccess) {
            val list = (envelope.data as? List<Map<String, Any?>>).orEmpty()
            return toAgreementContent(list, columnType)
        }
        return fallback?.getSystemAgreementContent(columnType)
    }

    /**
     * An empty or non-map payload yields null from parseInviteUser without consulting the
     * fallback.
     */
    override suspend fun getInviteUser(inviteCode: String): MemberInviteUser? {
        val envelope = runCatching { profileApiService.getInviteUser(inviteCode) }.getOrNull()
        if (envelope != null && envelope.isSuccess) {
            return parseInviteUser(envelope.data)
        }
        return fallback?.getInviteUser(inviteCode)
    }

    override suspend fun getAvailableInviter(inviterId: String): MemberInviteUser? {
        val envelope = runCatching { profileApiService.getAvailableInviter(inviterId) }.getOrNull()
        if (envelope != null && envelope.isSuccess) {
            return parseInviteUser(envelope.data)
        }
        return fallback?.getAvailableInviter(inviterId)
    }

    /**
     * The fallback is reached only when the bind call throws or yields no envelope. It receives
     * the original untrimmed code.
     */
    override suspend fun bindUpperMember(inviteCode: String): BindUpperMemberResult {
        val trimmed = inviteCode.trim()
        if (trimmed.isEmpty()) return BindUpperMemberResult(false, "请输入邀请码")

        // A numeric code is used as the inviter's member id; otherwise it is resolved through the invite lookup.
        val memberId = trimmed.toLongOrNull()
            ?: getInviteUser(trimmed)?.memberId?.toLongOrNull()
        // A code such as "0" or "-5" parses as a number, so the invite lookup is skipped. Because
        // it is not positive, the trimmed text is sent as inviteCode instead.
        val body = if (memberId != null && memberId > 0) {
            mapOf("inviterMemberId" to memberId)
        } else {
            mapOf("inviteCode" to trimmed)
        }

        val envelope = runCatching { profileApiService.bindUpperMember(body) }.getOrNull()
        // An unsuccessful envelope still returns here with success false, and a blank server
        // message becomes null.
        return envelope?.let {
            BindUpperMemberResult(
                success = it.isSuccess,
                message = it.message?.trim()?.takeIf(String::isNotEmpty)
            )
        } ?: fallback?.bindUpperMember(inviteCode) ?: BindUpperMemberResult(false, "绑定失败，请稍后重试")
    }

    override suspend fun checkGiftOrderId(): String? {
        val envelope = runCatching { orderApiService.checkGiftOrder() }.getOrNull()
        if (envelope != null && envelope.isSuccess) {
            // Non-map data or a missing orderId returns null without falling back.
            val data = envelope.data as? Map<String, Any?>
            return data?.get("orderId")?.toString()
        }
        return fallback?.checkGiftOrderId()
    }

    /**
     * True only when the nested logistics list has at least one entry. Returns false when both the
     * call and the fallback are unavailable.
     */
    override suspend fun hasGiftLogistics(orderId: String): Boolean = runCatching {
        orderApiService.getLogisticsProgressByOrderId(orderId)
    }.getOrNull()?.let { envelope ->
        if (!envelope.isSuccess) return@let null
        val items = (envelope.data as? LogisticsProgressData)?.data.orEmpty()
        items.isNotEmpty()
    } ?: fallback?.hasGiftLogistics(orderId) ?: false

    /**
     * Shares the same tolerant boolean coercion as isValid in getSubscribeInfo.
     */
    private fun parseInviteUser(data: Any?): MemberInviteUser? {
        val map = (data as? Map<String, Any?>)?.toMap().orEmpty()
        if (map.isEmpty()) return null
        return MemberInviteUser(
            memberId = map["memberId"]?.toString(),
            inviteCode = map["inviteCode"]?.toString(),
            name = map["name"]?.toString(),
            hasInviteRight = when (val invite = map["hasInviteRight"]) {
                is Boolean -> invite
                is Number -> invite.toInt() != 0
                is String -> invite == "1" || invite.equals("true", ignoreCase = true)
                else -> false
            }
        )
    }

    private fun toAgreementContent(list: List<Map<String, Any?>>, columnType: String): AgreementContent? {
        // Compares column types as integers, so "07" matches 7. If the argument and an item's
        // string value are both non-numeric, both parse to null and that item matches. With no
        // match, the first item is used.
        val target = list.firstOrNull {
            when (val value = it["columnType"]) {
                is Number -> columnType.toIntOrNull() == value.toInt()
                is String -> value.toIntOrNull() == columnType.toIntOrNull()
                else -> false
            }
        } ?: list.firstOrNull() ?: return null

        val content = target["content"]
        // The content may arrive as a nested map carrying its own content key, or directly as
        // text.
        val contentText = when (content) {
            is Map<*, *> -> (content as Map<String, Any?>)["content"]?.toString().orEmpty()
            else -> content?.toString().orEmpty()
        }

        // A chosen item that lacks an id or title makes the whole result null; no other item is
        // tried.
        return AgreementContent(
            id = target["id"]?.toString() ?: return null,
            title = target["title"]?.toString() ?: return null,
            columnType = when (val ct = target["columnType"]) {
                is Number -> ct.toInt()
                is String -> ct.toIntOrNull()
                else -> null
            },
            htmlContent = contentText
        )
    }
}
