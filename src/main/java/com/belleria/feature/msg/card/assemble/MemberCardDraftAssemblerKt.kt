/*
 * Builds the member profile deep link from a trimmed, percent-encoded ID. The JvmName sets the
 * Java class name for these top-level functions.
 */
@file:JvmName("MemberCardDraftAssemblerKt")

package com.belleria.feature.msg.card.assemble

/**
 * Form encoding writes a space as "+", so "a b" becomes "a%20b". A literal "+" is already "%2B"
 * and is left alone.
 */
private fun urlEncode(value: String): String = java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20")

/**
 * 构建个人名片 IM 卡片深链：`belleria://member/profile?memberId=&lt;id&gt;`。
 *
 * @param memberId 被分享用户的会员号
 * @return 非空深链接；[memberId] 为空或空白时返回空字符串
 */
fun buildMemberProfileActionUrl(memberId: String): String {
    val normalizedMemberId: String = memberId.trim()
    if (normalizedMemberId.isEmpty()) return ""
    return "belleria://member/profile?memberId=${urlEncode(normalizedMemberId)}"
}
