/*
 * Holds the seller identity-authentication draft and the open-account draft as Compose snapshot
 * state, plus suspend helpers that route to, look up data for, and submit seller account opening.
 * Screens share one ProfileNavState from rememberProfileNavState, fill it step by step with the
 * applyBusiness…Draft methods, and read it back through the derived getters.
 * navigateOpenAccountByMemberType writes sellerOpenAccountDraftState before navigating, so the
 * destination reads the chosen member type. submitSellerOpenAccount checks that draft against user
 * input and posts it. Failures of the API calls are caught and turned into fallback values, except
 * cancellation in ensureIdentityAuthAgreementTitlesLoaded.
 */
package com.belleria.app.navigation

import android.util.Log
import android.util.Patterns
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.common.utils.CryptoUtils
import com.belleria.core.network.api.ApiEnvelope
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.order.ui.store.BranchOptionUi
import com.belleria.feature.order.ui.store.SellerOpenAccountDraftUi
import com.belleria.feature.profile.AgreementItem
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessFormat
import com.belleria.feature.profile.IdentityAuthBusinessIdentityDraft
import com.belleria.feature.profile.IdentityAuthBusinessLicenseDraft
import com.belleria.feature.profile.IdentityAuthEntityType
import com.belleria.feature.profile.IdentityAuthRequiredQualification
import com.belleria.feature.profile.IdentityAuthUploadedQualification
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every var is backed by mutableStateOf, so any composable that reads one recomposes when it is
 * written; text fields start as empty strings and lists start empty.
 */
class ProfileNavState {
    /**
     * Defaults to member type PERSONAL until navigateOpenAccountByMemberType replaces the whole
     * draft.
     */
    var sellerOpenAccountDraftState by mutableStateOf(SellerOpenAccountDraftUi("PERSONAL"))
    /**
     * Stored as the raw value rather than the enum; identityAuthEntityType converts it on every
     * read.
     */
    var identityAuthEntityTypeValue by mutableStateOf(IdentityAuthEntityType.INDIVIDUAL_BUSINESS.value)
    /**
     * The business format is split over four state fields; updateBusinessFormat and
     * resetIdentityAuthDraft write all four together, and identityAuthBusinessFormat rebuilds the
     * object from them.
     */
    var identityAuthBusinessFormatValue by mutableStateOf(IdentityAuthBusinessFormat.CATERING.value)
    var identityAuthBusinessFormatTitle by mutableStateOf(IdentityAuthBusinessFormat.CATERING.title)
    var identityAuthBusinessFormatSubtitle by mutableStateOf(IdentityAuthBusinessFormat.CATERING.subtitle)
    var identityAuthBusinessFormatDescription by mutableStateOf(IdentityAuthBusinessFormat.CATERING.submitDescription)
    var identityAuthBusinessLicenseObjectKey by mutableStateOf("")
    var identityAuthBusinessLicenseImageUrl by mutableStateOf("")
    var identityAuthEntityName by mutableStateOf("")
    var identityAuthCreditCode by mutableStateOf("")
    var identityAuthRegisteredAddress by mutableStateOf("")
    var identityAuthRegisteredAddressDetail by mutableStateOf("")
    var identityAuthRegisteredProvinceCode by mutableStateOf("")
    var identityAuthRegisteredProvinceName by mutableStateOf("")
    var identityAuthRegisteredCityCode by mutableStateOf("")
    var identityAuthRegisteredCityName by mutableStateOf("")
    var identityAuthRegisteredDistrictCode by mutableStateOf("")
    var identityAuthRegisteredDistrictName by mutableStateOf("")
    var identityAuthRegisteredCapital by mutableStateOf("")
    var identityAuthRegistrationDate by mutableStateOf("")
    var identityAuthBusinessScope by mutableStateOf("")
    var identityAuthFrontObjectKey by mutableStateOf("")
    var identityAuthBackObjectKey by mutableStateOf("")
    var identityAuthFrontImageUrl by mutableStateOf("")
    var identityAuthBackImageUrl by mutableStateOf("")
    var identityAuthName by mutableStateOf("")
    var identityAuthIdNumber by mutableStateOf("")
    var identityAuthExpiryDate by mutableStateOf("")
    var identityAuthIsLongTerm by mutableStateOf(false)
    var identityAuthContactName by mutableStateOf("")
    var identityAuthContactPhone by mutableStateOf("")
    var identityAuthIsSameAsName by mutableStateOf(false)
    var identityAuthStoreName by mutableStateOf("")
    var identityAuthStoreAddress by mutableStateOf("")
    var identityAuthStoreFrontObjectKey by mutableStateOf("")
    var identityAuthStoreFrontImageUrl by mutableStateOf("")
    var identityAuthAgreedToProtocol by mutableStateOf(false)
    var identityAuthBusinessFormatOptions by mutableStateOf<List<IdentityAuthBusinessFormat>>(emptyList())
    /**
     * Values and titles are parallel lists matched by index. applyBusinessStoreDraft writes both
     * from the same list, and getIdentityAuthBusinessCategories pairs them back up.
     */
    var identityAuthBusinessCategoryValues by mutableStateOf<List<Long>>(emptyList())
    var identityAuthBusinessCategoryTitles by mutableStateOf<List<String>>(emptyList())
    var identityAuthBusinessCategoryOptions by mutableStateOf<List<IdentityAuthBusinessCategory>>(emptyList())
    var identityAuthRequiredQualifications by mutableStateOf<List<IdentityAuthRequiredQualification>>(emptyList())
    var identityAuthUploadedQualifications by mutableStateOf<List<IdentityAuthUploadedQualification>>(emptyList())
    var identityAuthAgreementItems by mutableStateOf<List<AgreementItem>>(emptyList())
    /**
     * Guard for ensureIdentityAuthAgreementTitlesLoaded; resetIdentityAuthDraft leaves it and the
     * agreement items alone, so loaded agreements survive a reset.
     */
    var identityAuthAgreementTitlesRequested by mutableStateOf(false)

    val identityAuthEntityType: IdentityAuthEntityType get() {
        return IdentityAuthEntityType.fromValue(identityAuthEntityTypeValue)
    }

    val identityAuthBusinessFormat: IdentityAuthBusinessFormat get() {
        // Builds a new instance on each read, so it reflects the latest four fields without
        // keeping a separate copy.
        return IdentityAuthBusinessFormat(
            value = identityAuthBusinessFormatValue,
            title = identityAuthBusinessFormatTitle,
            subtitle = identityAuthBusinessFormatSubtitle,
            submitDescription = identityAuthBusinessFormatDescription,
        )
    }

    fun getIdentityAuthBusinessCategories(): List<IdentityAuthBusinessCategory> {
        // Pairs each saved value with the title at the same index, using an empty title when that
        // list is shorter. For example, values [3, 5] with titles ["A"] give fromSaved(3, "A") and
        // fromSaved(5, ""). Entries for which fromSaved returns null are dropped.
        return identityAuthBusinessCategoryValues.mapIndexedNotNull { index, value ->
            IdentityAuthBusinessCategory.fromSaved(
                value = value,
                title = identityAuthBusinessCategoryTitles.getOrElse(index) { "" },
            )
        }
    }

    // Requested at most once unless cancelled; any other failure leaves the agreement list empty.
    suspend fun ensureIdentityAuthAgreementTitlesLoaded() {
        if (identityAuthAgreementTitlesRequested) return
        // Set before the first suspension point, so a second call made while the first is still
        // loading returns at once instead of sending duplicate requests.
        identityAuthAgreementTitlesRequested = true
        identityAuthAgreementItems = runCatching {
            // The column ids are queried one after another, and their results are concatenated in
            // this order before filtering.
            listOf("17", "18", "19", "20")
                .flatMap { columnId ->
                    AppGraph.memberCenterRepository.getSystemAgreementList(columnId)
                }
                .mapNotNull { agreement ->
                    val title = agreement.title.trim()
                    // Agreements with no column type, or with a title that is blank after
                    // trimming, are skipped.
                    val columnType = agreement.columnType ?: return@mapNotNull null
                    if (title.isBlank()) return@mapNotNull null
                    // Deduplication keys on the column type and title together and keeps the first
                    // occurrence, so the same title under two column types stays twice.
                    AgreementItem(agreement.id, title, columnType)
                }
                .distinctBy { it.columnType to it.title }
        }.onFailure {
            // Cancellation clears the flag so a later call can retry, and is rethrown so the
            // coroutine still cancels. Any other exception yields an empty list with the flag
            // still set, so this instance does not retry.
            if (it is CancellationException) {
                identityAuthAgreementTitlesRequested = false
                throw it
            }
        }.getOrDefault(emptyList())
    }

    fun updateBusinessFormat(selectedBusinessFormat: IdentityAuthBusinessFormat) {
        // Categories and qualifications are cleared only when the format value actually changes;
        // picking the same format again keeps them. identityAuthBusinessFormatOptions is never
        // cleared here.
        if (identityAuthBusinessFormatValue != selectedBusinessFormat.value) {
            identityAuthBusinessCategoryValues = emptyList()
            identityAuthBusinessCategoryTitles = emptyList()
            identityAuthBusinessCategoryOptions = emptyList()
            identityAuthRequiredQualifications = emptyList()
            identityAuthUploadedQualifications = emptyList()
        }
        // The four format fields are overwritten even when the value is unchanged, so new title or
        // description text for the same value still takes effect.
        identityAuthBusinessFormatValue = selectedBusinessFormat.value
        identityAuthBusinessFormatTitle = selectedBusinessFormat.title
        identityAuthBusinessFormatSubtitle = selectedBusinessFormat.subtitle
        identityAuthBusinessFormatDescription = selectedBusinessFormat.submitDescription
    }

    /**
     * Copies each license field verbatim, with no trimming or validation; the entity type and
     * format are not touched.
     */
    fun applyBusinessLicenseDraft(draft: IdentityAuthBusinessLicenseDraft) {
        identityAuthBusinessLicenseObjectKey = draft.businessLicenseObjectKey
        identityAuthBusinessLicenseImageUrl = draft.businessLicenseImageUrl
        identityAuthEntityName = draft.entityName
        identityAuthCreditCode = draft.creditCode
        identityAuthRegisteredAddress = draft.registeredAddress
        identityAuthRegisteredAddressDetail = draft.registeredAddressDetail
        identityAuthRegisteredProvinceCode = draft.registeredProvinceCode
        identityAuthRegisteredProvinceName = draft.registeredProvinceName
        identityAuthRegisteredCityCode = draft.registeredCityCode
        identityAuthRegisteredCityName = draft.registeredCityName
        identityAuthRegisteredDistrictCode = draft.registeredDistrictCode
        identityAuthRegisteredDistrictName = draft.registeredDistrictName
        identityAuthRegisteredCapital = draft.registeredCapital
        identityAuthRegistrationDate = draft.registrationDate
        identityAuthBusinessScope = draft.businessScope
    }

    /**
     * Copies each identity-document and contact field verbatim, replacing the previous values even
     * when they are empty.
     */
    fun applyBusinessIdentityDraft(draft: IdentityAuthBusinessIdentityDraft) {
        identityAuthFrontObjectKey = draft.frontObjectKey
        identityAuthBackObjectKey = draft.backObjectKey
        identityAuthFrontImageUrl = draft.frontImageUrl
        identityAuthBackImageUrl = draft.backImageUrl
        identityAuthName = draft.name
        identityAuthIdNumber = draft.idNumber
        identityAuthExpiryDate = draft.expiryDate
        identityAuthIsLongTerm = draft.isLongTerm
        identityAuthContactName = draft.contactName
        identityAuthContactPhone = draft.contactPhone
        identityAuthIsSameAsName = draft.isSameAsName
    }

    fun applyBusinessStoreDraft(
        businessCategories: List<IdentityAuthBusinessCategory>,
        qualificationUploads: List<IdentityAuthUploadedQualification>,
        storeName: String,
        storeAddress: String,
        storeFrontObjectKey: String,
        storeFrontImageUrl: String,
        agreedToProtocol: Boolean,
    ) {
        // Writes values and titles from the same list, so index i of each list describes the same
        // category. Category options and required qualifications are left unchanged.
        identityAuthBusinessCategoryValues = businessCategories.map { it.value }
        identityAuthBusinessCategoryTitles = businessCategories.map { it.title }
        identityAuthUploadedQualifications = qualificationUploads
        identityAuthStoreName = storeName
        identityAuthStoreAddress = storeAddress
        identityAuthStoreFrontObjectKey = storeFrontObjectKey
        identityAuthStoreFrontImageUrl = storeFrontImageUrl
        identityAuthAgreedToProtocol = agreedToProtocol
    }

    /**
     * Restores every identity-auth field to its declared default. sellerOpenAccountDraftState, the
     * agreement items and the agreement request flag keep their current values.
     */
    fun resetIdentityAuthDraft() {
        identityAuthEntityTypeValue = IdentityAuthEntityType.INDIVIDUAL_BUSINESS.value
        identityAuthBusinessFormatValue = IdentityAuthBusinessFormat.CATERING.value
        identityAuthBusinessFormatTitle = IdentityAuthBusinessFormat.CATERING.title
        identityAuthBusinessFormatSubtitle = IdentityAuthBusinessFormat.CATERING.subtitle
        identityAuthBusinessFormatDescription = IdentityAuthBusinessFormat.CATERING.submitDescription
        identityAuthBusinessLicenseObjectKey = ""
        identityAuthBusinessLicenseImageUrl = ""
        identityAuthEntityName = ""
        identityAuthCreditCode = ""
        identityAuthRegisteredAddress = ""
        identityAuthRegisteredAddressDetail = ""
        identityAuthRegisteredProvinceCode = ""
        identityAuthRegisteredProvinceName = ""
        identityAuthRegisteredCityCode = ""
        identityAuthRegisteredCityName = ""
        identityAuthRegisteredDistrictCode = ""
        identityAuthRegisteredDistrictName = ""
        identityAuthRegisteredCapital = ""
        identityAuthRegistrationDate = ""
        identityAuthBusinessScope = ""
        identityAuthFrontObjectKey = ""
        identityAuthBackObjectKey = ""
        identityAuthFrontImageUrl = ""
        identityAuthBackImageUrl = ""
        identityAuthName = ""
        identityAuthIdNumber = ""
        identityAuthExpiryDate = ""
        identityAuthIsLongTerm = false
        identityAuthContactName = ""
        identityAuthContactPhone = ""
        identityAuthIsSameAsName = false
        identityAuthStoreName = ""
        identityAuthStoreAddress = ""
        identityAuthStoreFrontObjectKey = ""
        identityAuthStoreFrontImageUrl = ""
        identityAuthAgreedToProtocol = false
        identityAuthBusinessFormatOptions = emptyList()
        identityAuthBusinessCategoryValues = emptyList()
        identityAuthBusinessCategoryTitles = emptyList()
        identityAuthBusinessCategoryOptions = emptyList()
        identityAuthRequiredQualifications = emptyList()
        identityAuthUploadedQualifications = emptyList()
    }
}

private const val PROFILE_NAV_STATE_LOG_TAG = "ProfileNavState"
/**
 * remember has no keys, so the same instance lives as long as this call site stays in composition.
 * It is not written to saved instance state.
 */
@Composable
fun rememberProfileNavState(): ProfileNavState = remember { ProfileNavState() }

suspend fun navigateOpenAccountByMemberType(
    navController: NavHostController,
    profileNavState: ProfileNavState
) {
    // Any exception from the call becomes null and is handled the same way as an unsuccessful
    // response below.
    val authSummary: ApiEnvelope<*>? = runCatching { AppGraph.profileApi.getMemberLoginAuthSummary() }.getOrNull()
    if (authSummary != null) {
        Log.d(
            PROFILE_NAV_STATE_LOG_TAG,
            "Response auth summary code=${authSummary.code}, message=${authSummary.message ?: authSummary.msg}"
        )
    }
    // With no summary, or an unsuccessful one, the user is sent to the enterprise route with
    // member type ENTERPRISE.
    if (authSummary == null || !authSummary.isSuccess) {
        profileNavState.sellerOpenAccountDraftState = SellerOpenAccountDraftUi(memberType = "ENTERPRISE")
        navController.navigate("store/seller/account_enterprise_open")
        return
    }
    // data is read as an untyped map. A missing memberType gives an empty string, which falls to
    // the else branch. Uppercasing lets, for example, "personal_business" match PERSONAL_BUSINESS
    // and open the enterprise route.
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
            // Unsupported or missing types only show a prompt; the draft is unchanged and no
            // navigation happens.
            NcWeakPrompt.show("当前账号类型暂不支持开通收款账户")
        }
    }
}

/**
 * limit is clamped to at least 1, both in the request and when trimming the result. For example,
 * limit 0 sends "1" and keeps at most one option.
 */
suspend fun fetchBranchOptions(keyword: String, limit: Int = 5): List<BranchOptionUi> {
    val resp = runCatching {
        AppGraph.profileApi.getAccountingSelectBranchBanks(
            keyword.trim(),
            maxOf(limit, 1).toString()
        )
    }.getOrNull()
    if (resp == null || !resp.isSuccess) return emptyList()
    // Non-map data, a missing "options" key, or a non-list value all yield an empty list.
    val options = ((resp.data as? Map<*, *>) ?: emptyMap<Any?, Any?>())["options"] as? List<*> ?: return emptyList()
    return options.mapNotNull { item ->
        val entry = item as? Map<*, *> ?: return@mapNotNull null
        // The id may arrive as a number or a numeric string. 12.7 becomes 12 through toLong, while
        // "abc" or a missing value drops the entry.
        val value = when (val raw = entry["value"]) {
            is Number -> raw.toLong()
            is String -> raw.toLongOrNull()
            else -> null
        } ?: return@mapNotNull null
        val label = entry["label"]?.toString().orEmpty().trim()
        // Entries whose label is blank after trimming are dropped, even when their id is valid.
        if (label.isBlank()) null else BranchOptionUi(id = value, name = label)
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
    // The checks run in this order and stop at the first failure, so only one message is returned
    // at a time.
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
    // Needs exactly 11 digits starting with 1 and then 3–9. The input is not trimmed, so
    // surrounding spaces fail.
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
    // A missing branch id means the earlier bank step was not completed.
    val branchId = draft.bankBranchId ?: return "开户信息不完整，请返回上一步检查"
    if (draft.accountName.trim().isEmpty()) return "请输入开户名"
    // Every member type other than PERSONAL must supply a licence URL, which is also the only case
    // that sends it in merchantExtra.
    if (draft.memberType != "PERSONAL" && draft.openAccountLicenceUrl.isBlank()) {
        return "请上传开户许可证/基本存款账户信息表"
    }
    // Maps the member type to a numeric subject type. Any unlisted value, ENTERPRISE included,
    // becomes 3.
    val sellerSubjectType = when (draft.memberType.uppercase()) {
        "PERSONAL_BUSINESS", "INDIVIDUAL", "INDIVIDUAL_BUSINESS", "SELF_EMPLOYED" -> 2
        "PERSONAL" -> 1
        else -> 3
    }
    // The fixed prefix is joined to the password before encryption. A blank result is treated as
    // an encryption failure, and nothing is submitted.
    val encryptedPassword = CryptoUtils.encryptByAES("SALT_PLACEHOLDER$tradePassword")
    if (encryptedPassword.isBlank()) {
        return "密码加密失败，请稍后重试"
    }
    // Names and contact fields are sent trimmed, but accountNo and contactPhone are sent exactly
    // as entered, in the form the phone check accepted.
    val json = buildMap {
        put("sellerSubjectType", sellerSubjectType)
        put("withdrawAccountName", draft.accountName.trim())
        put("accountNo", draft.accountNo)
        put("bankBranchId", branchId)
        put("tradePassword", encryptedPassword)
        put("contactName", contactName.trim())
        put("contactPhone", contactPhone)
        // Optional merchant details are nested in their own map rather than sent at the top level.
        put("merchantExtra", buildMap {
            put("contactEmail", email)
            if (draft.memberType != "PERSONAL") {
                put("openAccountLicenceUrl", draft.openAccountLicenceUrl)
            }
        })
    }
    // An exception or a null response gives the generic retry message. Otherwise the server's
    // message is preferred, falling back to msg and then the generic text.
    val resp = runCatching { AppGraph.profileApi.openSellerAccount(json) }.getOrNull() ?: return "提交失败，请稍后重试"
    if (!resp.isSuccess) return resp.message ?: resp.msg ?: "提交失败，请稍后重试"
    return null
}
