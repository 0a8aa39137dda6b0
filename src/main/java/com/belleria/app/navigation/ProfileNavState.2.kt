package com.belleria.app.navigation

import android.util.Log
import android.util.Patterns
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.common.utils.CryptoUtils
import com.belleria.core.network.api.ApiEnvelope
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.order.ui.store.BranchOptionUi
import com.belleria.feature.order.ui.store.SellerOpenAccountDraftUi

private const val PROFILE_NAV_STATE_LOG_TAG = "ProfileNavState"
@Composable
fun rememberProfileNavState(): ProfileNavState = remember { ProfileNavState() }

suspend fun navigateOpenAccountByMemberType(
    navController: NavHostController,
    profileNavState: ProfileNavState
) {
    // Any exception from the call becomes null, so a failed request takes the same path as an
    // unsuccessful response below.
    val authSummary: ApiEnvelope<*>? = runCatching { AppGraph.profileApi.getMemberLoginAuthSummary() }.getOrNull()
    if (authSummary != null) {
        Log.d(
            PROFILE_NAV_STATE_LOG_TAG,
            "Response auth summary code=${authSummary.code}, message=${authSummary.message ?: authSummary.msg}"
        )
    }
    // Without a usable summary the flow still proceeds, defaulting to the enterprise form.
    if (authSummary == null || !authSummary.isSuccess) {
        profileNavState.sellerOpenAccountDraftState = SellerOpenAccountDraftUi(memberType = "ENTERPRISE")
        navController.navigate("store/seller/account_enterprise_open")
        return
    }
    // memberType comes from an untyped map, and a missing key yields "". Upper-casing makes the
    // match case-insensitive, so "personal" routes as "PERSONAL". An empty or unknown type falls
    // to the prompt branch.
    val memberTypeRaw = (authSummary.data as? Map<*, *>)?.get("memberType")?.toString().orEmpty()
    val memberType = memberTypeRaw.uppercase()
    when (memberType) {
        "ENTERPRISE",
        "PERSONAL_BUSINESS" -> {
            profileNavState.sellerOpenAccountDraftState = SellerOpenAccountDraftUi(memberType = memberType)
            navController.navigate("store/seller/account_enterprise_open")
        }
        "PERSONAL" -> {
            profileNavState.sellerOpenAccountDraftState = SellerOpenAccountDraftUi(memberType = memberType)
            navController.navigate("store/seller/account_personal_open")
        }
        else -> {
            NcWeakPrompt.show("当前账号类型暂不支持开通收款账户")
        }
    }
}

/**
 * Errors, non-success responses and malformed payloads all give an empty list. A limit of 0 or
 * below is raised to 1 for both the request and the result size.
 */
suspend fun fetchBranchOptions(keyword: String, limit: Int = 5): List<BranchOptionUi> {
    val resp = runCatching {
        AppGraph.profileApi.getAccountingSelectBranchBanks(
            keyword.trim(),
            maxOf(limit, 1).toString()
        )
    }.getOrNull()
    if (resp == null || !resp.isSuccess) return emptyList()
    val options = ((resp.data as? Map<*, *>) ?: emptyMap<Any?, Any?>())["options"] as? List<*> ?: return emptyList()
    return options.mapNotNull { item ->
        val entry = item as? Map<*, *> ?: return@mapNotNull null
        // The id may arrive as a number or a numeric string. Entries with no parsable id or with a
        // blank label are dropped before take.
        val value = when (val raw = entry["value"]) {
            is Number -> raw.toLong()
            is String -> raw.toLongOrNull()
            else -> null
        } ?: return@mapNotNull null
        val label = entry["label"]?.toString().orEmpty().trim()
        if (label.isBlank()) null else BranchOptionUi(value = value, label = label)
    }.take(maxOf(limit, 1))
}

/** 校验开通收款账户的输入并提交；成功返回 null，否则返回提示文案 */
suspend fun submitSellerOpenAccount(
    draft: SellerOpenAccountDraftUi,
    tradePassword: String,
    confirmPassword: String,
    contactName: String,
    contactPhone: String
): String? {
    if (tradePassword.length != 6) {
        return "请输入6位数字提现密码"
    }
    if (confirmPassword.length != 6) {
        return "请再次输入6位数字提现密码"
    }
    if (tradePassword != confirmPassword) {
        return "两次密码输入不一致，请重新输入"
    }
    if (contactName.trim().isEmpty()) {
        return "请输入联系人姓名"
    }
    if (!Regex("^1[3-9]\\d{9}$").matches(contactPhone)) {
        return "请输入正确的11位手机号"
    }
    val email = draft.contactEmail
        .replace('。', '.')
        .replace('．', '.')
        .replace('＠', '@')
        .trim()
    if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        return "请输入正确的邮箱"
    }
    val branchId = draft.bankBranchId ?: return "开户信息不完整，请返回上一步检查"
    if (draft.accountName.trim().isEmpty()) return "请输入开户名"
    if (draft.memberType != "PERSONAL" && draft.openAccountLicenceUrl.isBlank()) {
        return "请上传开户许可证/基本存款账户信息表"
    }
    val sellerSubjectType = when (draft.memberType.uppercase()) {
        "PERSONAL_BUSINESS", "INDIVIDUAL", "INDIVIDUAL_BUSINESS", "SELF_EMPLOYED" -> 2
        "PERSONAL" -> 1
        else -> 3
    }
    // A blank result is the only failure signal checked here.
    val encryptedPassword = CryptoUtils.encryptByAES("SALT_PLACEHOLDER$tradePassword")
    if (encryptedPassword.isBlank()) {
        return "密码加密失败，请稍后重试"
    }
    val json = buildMap {
        put("sellerSubjectType", sellerSubjectType)
        put("withdrawAccountName", draft.accountName.trim())
        put("accountNo", draft.accountNo)
        put("bankBranchId", branchId)
        put("tradePassword", encryptedPassword)
        put("contactName", contactName.trim())
        put("contactPhone", contactPhone)
        put("merchantExtra", buildMap {
            put("contactEmail", email)
            if (draft.memberType != "PERSONAL") {
                put("openAccountLicenceUrl", draft.openAccountLicenceUrl)
            }
        })
    }
    val resp = runCatching { AppGraph.profileApi.openSellerAccount(json) }.getOrNull() ?: return "提交失败，请稍后重试"
    // The server message is preferred, then msg, then a generic text.
    if (!resp.isSuccess) return resp.message ?: resp.msg ?: "提交失败，请稍后重试"
    return null
}
