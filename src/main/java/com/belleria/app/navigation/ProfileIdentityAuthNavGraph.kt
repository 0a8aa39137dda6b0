package com.belleria.app.navigation

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import com.belleria.app.ui.AppRoutes
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.auth.ui.login.RichTextScreen
import com.belleria.feature.order.ui.store.SellerAccountEnterpriseOpenScreen
import com.belleria.feature.order.ui.store.SellerAccountFailedScreen
import com.belleria.feature.order.ui.store.SellerAccountGuideScreen
import com.belleria.feature.order.ui.store.SellerAccountPersonalOpenScreen
import com.belleria.feature.order.ui.store.SellerAccountReviewingScreen
import com.belleria.feature.order.ui.store.SellerAccountSecuritySetupScreen
import com.belleria.feature.order.ui.store.SellerAccountSignPendingScreen
import com.belleria.feature.order.ui.store.SellerIdentityAuthGuideScreen
import com.belleria.feature.profile.ui.setting.IdentityAuthResultScreen
import com.belleria.feature.profile.ui.setting.IdentityAuthScreen
import com.belleria.feature.profile.ui.setting.IdentityAuthStep1Screen
import com.belleria.feature.profile.ui.setting.IdentityAuthStep2BizScreen
import com.belleria.feature.profile.ui.setting.IdentityAuthStep2PersonalScreen
import com.belleria.feature.profile.ui.setting.IdentityAuthStep3BizScreen
import com.belleria.feature.profile.ui.setting.IdentityAuthStep4BizScreen
import com.belleria.feature.profile.ui.setting.IdentityAuthStep5BizScreen
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
fun NavGraphBuilder.registerProfileIdentityAuthNavGraph(s: AppNavRouteScope) {
    val nav = s.navController
    val session = s.session
    val context = s.context
    val scope = s.coroutineScope
    // This throws IllegalArgumentException while the graph is being built if the scope has no
    // profileNavState, since every route below depends on it.
    val profile = requireNotNull(s.profileNavState) { "ProfileIdentityAuthNavGraph requires profileNavState" }
    composable("store/seller/identity_auth_guide") {
        SellerIdentityAuthGuideScreen(
            onBack = { nav.popBackStack() },
            onSubmit = { nav.navigate("profile/identity_auth") },
        )
    }
    composable("store/seller/account_guide") {
        SellerAccountGuideScreen(
            onBack = { nav.popBackStack() },
            onSubmit = {
                scope.launch {
                    val ctx = profile.sellerOpenAccountDraftState.buildContext()
                    val created = SellerIdentityRepository.sendOpenAccount(ctx)
                    if (created.isSuccess) {
                        NcWeakPrompt.show("提交成功")
                        // The status sync runs before the navigation, so the reviewing screen is
                        // reached with the refreshed session.
                        AppReviewStatusSync.sync { profile.setSession(it) }
                        nav.navigate("store/seller/account_reviewing")
                    } else {
                        val reason = created.exceptionOrNull()?.message.orEmpty()
                        if (reason.isBlank()) {
                            NcWeakPrompt.show("提交成功")
                            nav.navigate("store/seller/account_reviewing")
                        } else if (reason.contains("审核未通过")) {
                            // contains() matches the phrase anywhere, but removePrefix strips it
                            // only at the start. "审核未通过 证件模糊" becomes "证件模糊", while a message with
                            // the phrase in the middle is kept whole. The text is encoded because
                            // it becomes a query value.
                            val url = Uri.encode(reason.removePrefix("审核未通过").trim())
                            nav.navigate("store/seller/account_failed?remark=$url")
                        } else {
                            NcWeakPrompt.show(reason)
                        }
                    }
                }
            },
        )
    }
    composable("store/seller/account_reviewing") {
        SellerAccountReviewingScreen(onBack = { nav.popBackStack() })
    }
    composable(
        route = "store/seller/account_sign_pending?url={url}",
        arguments = listOf(navArgument("url") { type = NavType.StringType; defaultValue = "" }),
    ) { entry ->
        val url = Uri.decode(entry.arguments?.getString("url").orEmpty())
        SellerAccountSignPendingScreen(
            onBack = { nav.popBackStack() },
            onConfirm = {
                if (url.isBlank()) NcWeakPrompt.show("签约链接暂不可用，请稍后重试")
                else nav.navigate(AppRoutes.storeSellerAgreementWebView(url))
            },
        )
    }
    composable(
        route = "store/seller/agreement_webview/{url}",
        arguments = listOf(navArgument("url") { type = NavType.StringType; defaultValue = "" }),
    ) { entry ->
        val url = Uri.decode(entry.arguments?.getString("url").orEmpty())
        Scaffold(
            containerColor = Color.White,
            topBar = {
                TopAppBar(
                    title = { Text("实名认证", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF222222)) },
                    navigationIcon = {
                        IconButton(onClick = { nav.popBackStack() }) { Text("‹", fontSize = 28.sp, color = Color(0xFF222222)) }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFFF5F5F5)),
                    windowInsets = WindowInsets(0, 0, 0, 0),
                )
            },
        ) { inner ->
            AndroidView(
                modifier = Modifier.padding(inner).fillMaxSize(),
                factory = { ctx ->
                    WebView(ctx).apply {
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                                val current = request?.url?.toString().orEmpty()
                                // Only the custom-scheme callback is intercepted. Returning true
                                // keeps the WebView from trying to load the scheme, and returning
                                // false lets every other URL load in the WebView as normal.
                                return if (current.startsWith("belleria://seller_contract_done")) {
                                    scope.launch {
                                        NcWeakPrompt.show("签约完成，资料审核中")
                                        // The review status is synced before navigating, so the
                                        // reviewing screen opens after the session has been
                                        // updated.
                                        AppReviewStatusSync.sync(session)
                                        nav.navigate("store/seller/account_reviewing") {
                                            // The pattern is the route template, so it matches the
                                            // sign-pending entry whatever url it was given.
                                            // Because the pop is inclusive, that entry and this
                                            // WebView are both removed, and back from the
                                            // reviewing screen skips the signing flow.
                                            popUpTo("store/seller/account_sign_pending?url={url}") { inclusive = true }
                                        }
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                        }
                        loadUrl(url)
                    }
                },
                update = { it.loadUrl(url) },
            )
        }
    }
    composable(
        route = "store/seller/account_failed?remark={remark}",
        arguments = listOf(navArgument("remark") { type = NavType.StringType; defaultValue = "" }),
    ) { entry ->
        val remark = entry.arguments?.getString("remark").orEmpty()
        SellerAccountFailedScreen(
            remark = remark,
            onBack = { nav.popBackStack() },
            onResubmit = {
                scope.launch {
                    // The saved draft is loaded before the security setup screen opens, so a
                    // resubmission starts from the stored data. The navigation waits for this load
                    // inside the coroutine.
                    profile.loadSellerOpenAccountDraft()
                    nav.navigate("store/seller/account_security_setup")
                }
            },
        )
    }
    composable("store/seller/account_personal_open") {
        val draft = profile.sellerOpenAccountDraftState
        SellerAccountPersonalOpenScreen(
            draftState = draft,
            onBack = { nav.popBackStack() },
            onSubmit = {
                profile.sellerOpenAccountDraftState = it.copy(memberType = "PERSONAL")
                nav.navigate("store/seller/account_security_setup")
            },
            onSubmitPayment = { draft, password ->
                SellerIdentityRepository.submitPersonalOpenAccount(draft, password)
            },
        )
    }
    composable("store/seller/account_enterprise_open") {
        SellerAccountEnterpriseOpenScreen(
            draftState = profile.sellerOpenAccountDraftState,
            onBack = { nav.popBackStack() },
            onSubmit = {
                profile.sellerOpenAccountDraftState = it
                nav.navigate("store/seller/account_security_setup")
            },
            onPickFile = { AppUploadBridge.requestPickFile(context) },
        )
    }
    composable("store/seller/account_security_setup") {
        val draft = profile.sellerOpenAccountDraftState
        SellerAccountSecuritySetupScreen(
            draftState = draft,
            onBackToSelect = {
                profile.sellerOpenAccountDraftState = it
                nav.navigate(
                    if (it.memberType == "PERSONAL") "store/seller/account_personal_open"
                    else "store/seller/account_enterprise_open",
                )
            },
            onSubmit = { nav.navigate("store/seller/account_reviewing") },
            onSubmitPayment = { draft, phone, smsCode, password, confirmPassword ->
                SellerIdentityRepository.submitSecuritySetup(draft, phone, smsCode, password, confirmPassword)
            },
        )
    }
    composable("profile/identity_auth") {
        IdentityAuthScreen(
            onBack = { nav.popBackStack() },
            onStartAuth = { nav.navigate("profile/identity_auth/step1") },
        )
    }
    composable("profile/identity_auth/step1") {
        IdentityAuthStep1Screen(
            onBack = { nav.popBackStack() },
            onConfirm = {
                profile.setIdentityAuthEntityTypeValue(it.value)
                nav.navigate(if (it.isPersonal) "profile/identity_auth/step2_personal" else "profile/identity_auth/step2_biz")
            },
            initialSelected = profile.identityAuthEntityType,
        )
    }
    composable("profile/identity_auth/step2_biz") {
        IdentityAuthStep2BizScreen(
            onBack = { nav.popBackStack() },
            onConfirm = {
                profile.updateBusinessFormat(it)
                nav.navigate("profile/identity_auth/step3_biz")
            },
            onLoadBusinessFormats = { IdentityRepository.loadBusinessFormats() },
            businessFormatOptions = profile.identityAuthBusinessFormatOptions,
            onBusinessFormatOptionsChange = { profile.identityAuthBusinessFormatOptions = it },
            initialSelectedName = profile.identityAuthBusinessFormat,
        )
    }
    composable("profile/identity_auth/step3_biz") {
        IdentityAuthStep3BizScreen(
            onBack = { nav.popBackStack() },
            onConfirm = {
                profile.applyBusinessLicenseDraft(it)
                nav.navigate("profile/identity_auth/step4_biz")
            },
            onUploadOcr = { uri -> AppUploadBridge.uploadIdentityImage(context, uri) },
            onValidation = { IdentityRepository.validateBusinessLicense(it) },
            onPickDate = { AppDateBridge.pickDate(it) },
            onPickAddress = { AppAddressBridge.loadRegions(it) },
            initialLicenseImage = profile.identityAuthBusinessLicenseObjectKey,
            initialLicenseImageUrl = profile.identityAuthBusinessLicenseImageUrl,
            initialEntityName = profile.identityAuthEntityName,
            initialCreditCode = profile.identityAuthCreditCode,
            initialAddress = profile.identityAuthRegisteredAddress,
            initialAddressDetail = profile.identityAuthRegisteredAddressDetail,
            initialProvinceCode = profile.identityAuthRegisteredProvinceCode,
            initialProvinceName = profile.identityAuthRegisteredProvinceName,
            initialCityCode = profile.identityAuthRegisteredCityCode,
            initialCityName = profile.identityAuthRegisteredCityName,
            initialDistrictCode = profile.identityAuthRegisteredDistrictCode,
            initialDistrictName = profile.identityAuthRegisteredDistrictName,
            initialCapital = profile.identityAuthRegisteredCapital,
            initialRegistrationDate = profile.identityAuthRegistrationDate,
            initialBusinessScope = profile.identityAuthBusinessScope,
        )
    }
    composable("profile/identity_auth/step4_biz") {
        IdentityAuthStep4BizScreen(
            onBack = { nav.popBackStack() },
            onConfirm = {
                profile.applyBusinessIdentityDraft(it)
                nav.navigate("profile/identity_auth/step5_biz")
            },
            onUploadOcr = { uri -> AppUploadBridge.uploadIdentityImage(context, uri) },
            onPickDate = { current, isLongTerm -> AppDateBridge.pickDate(current, isLongTerm) },
            initialFrontImage = profile.identityAuthFrontObjectKey,
            initialBackImage = profile.identityAuthBackObjectKey,
            initialFrontImageUrl = profile.identityAuthFrontImageUrl,
            initialBackImageUrl = profile.identityAuthBackImageUrl,
            initialLegalName = profile.identityAuthName,
            initialIdNumber = profile.identityAuthIdNumber,
            initialExpiryDate = profile.identityAuthExpiryDate,
            initialIsLongTerm = profile.identityAuthIsLongTerm,
            initialContactName = profile.identityAuthContactName,
            initialContactPhone = profile.identityAuthContactPhone,
            initialIsSameAsName = profile.identityAuthIsSameAsName,
        )
    }
    composable("profile/identity_auth/step5_biz") {
        // The Unit key runs this each time the destination enters composition, and not on
        // recomposition.
        LaunchedEffect(Unit) {
            profile.autoFillApplicantIfNeeded()
        }
        IdentityAuthStep5BizScreen(
            entityType = profile.identityAuthEntityType,
            businessFormat = profile.identityAuthBusinessFormat,
            onConfirm = {
                profile.applyBusinessStoreDraft(
                    it.businessCategories,
                    it.qualificationUploads,
                    it.storeName,
                    it.storeAddress,
                    it.storeFrontObjectKey,
                    it.storeFrontImageUrl,
                    it.agreedToProtocol,
                )
                nav.popBackStack()
            },
            onSubmit = {
                val created = IdentityRepository.submitBusinessIdentity(profile.identitySubmissionDraft())
                if (created.isSuccess) {
                    NcWeakPrompt.show("提交成功")
                    // Popping to step1 inclusive removes every identity-auth step, so back from
                    // the result screen does not return to the submitted form. launchSingleTop
                    // stops a repeated submit from stacking a second result screen.
                    nav.navigate("profile/identity_auth/result") {
                        popUpTo("profile/identity_auth/step1") { inclusive = true }
                        launchSingleTop = true
                    }
                    // The draft is cleared only after success and after the navigation has been
                    // issued. A failed submission keeps the entered data.
                    profile.resetIdentityAuthDraft()
                }
                created
            },
            onUploadOcr = { uri -> AppUploadBridge.uploadIdentityImage(context, uri) },
            onValidation = { uri -> AppUploadBridge.uploadQualificationImage(context, uri) },
            onLoadCategories = { IdentityRepository.loadBusinessCategories(it) },
            onLoadQualifications = { IdentityRepository.loadRequiredQualifications(it) },
            businessCategoryOptions = profile.identityAuthBusinessCategoryOptions,
            onBusinessCategoryOptionsChange = { profile.identityAuthBusinessCategoryOptions = it },
            initialRequiredQualifications = profile.identityAuthRequiredQualifications,
            initialUploadedQualifications = profile.identityAuthUploadedQualifications,
            initialBusinessCategories = profile.identityAuthBusinessCategories,
            initialStoreName = profile.identityAuthStoreName,
            initialStoreAddress = profile.identityAuthStoreAddress,
            initialStoreFrontImage = profile.identityAuthStoreFrontObjectKey,
            initialStoreFrontImageUrl = profile.identityAuthStoreFrontImageUrl,
            initialAgreedToProtocol = profile.identityAuthAgreedToProtocol,
            agreementItems = profile.identityAuthAgreementItems,
            onOpenAgreement = { nav.navigate(AppRoutes.profileIdentityAuthAgreement(it)) },
        )
    }
    composable("profile/identity_auth/step2_personal") {
        // Agreements are reloaded each time this step enters composition, so the list reflects the
        // latest content.
        LaunchedEffect(Unit) { profile.reloadIdentityAgreements() }
        IdentityAuthStep2PersonalScreen(
            onBack = { nav.popBackStack() },
            onSubmit = {
                NcWeakPrompt.show("提交成功")
                nav.navigate("profile/identity_auth/result") { popUpTo("profile/identity_auth/step1") { inclusive = true }; launchSingleTop = true }
                profile.resetIdentityAuthDraft()
            },
            onLoadOcr = { uri -> AppUploadBridge.uploadIdentityImage(context, uri) },
            onValidation = { name, idNumber -> IdentityRepository.validateIdentity(name, idNumber) },
            onPickLongTermDate = { AppDateBridge.pickDate(it) },
            agreementItems = profile.identityAuthAgreementItems,
            onOpenAgreement = { nav.navigate(AppRoutes.profileIdentityAuthAgreement(it)) },
        )
    }
    composable(
        route = "profile/identity_auth/agreement/{columnType}",
        arguments = listOf(navArgument("columnType") { type = NavType.IntType }),
    ) { entry ->
        val columnType = entry.arguments?.getInt("columnType") ?: 17
        // These states are keyed on columnType, so opening a different agreement starts from empty
        // content, loading and no error.
        val content = remember(columnType) { mutableStateOf("") }
        val title = remember(columnType) { mutableStateOf("") }
        val isLoading = remember(columnType) { mutableStateOf(true) }
        val errorText = remember(columnType) { mutableStateOf<String?>(null) }
        LaunchedEffect(columnType) {
            // A previous error is cleared before each load.
            errorText.value = null
            runCatching {
                val front = IdentityRepository.loadAgreementContent(columnType)
                content.value = front
                // The title is set only after the content loads. On failure the title stays blank
                // and only errorText is shown.
                title.value = when (columnType) {
                    17 -> "个人信息保护声明"
                    18 -> "开放平台服务协议"
                    9 -> "商家平台入驻协议"
                    10 -> "个体户声明"
                    11 -> "入驻个体户信息保护声明"
                    else -> "协议详情"
                }
            }.onFailure { errorText.value = it.message }
            // runCatching absorbs the failure, so loading always ends here, whether or not the
            // content arrived.
            isLoading.value = false
        }
        RichTextScreen(
            title = title.value,
            body = content.value,
            isLoading = isLoading.value,
            errorText = errorText.value,
            onBack = { nav.popBackStack() },
            supportHtml = true,
            titleSize = 15,
            lineSpacingMultiplier = 1.5f,
        )
    }
    composable("profile/identity_auth/result") {
        IdentityAuthResultScreen(
            onBack = { nav.popBackStack() },
            onPrimaryAction = {
                nav.popBackStack("profile/identity_auth/result", true)
                nav.navigate("tab/goods") { launchSingleTop = true }
            },
            onTertiaryAction = {
                if (!nav.popBackStack()) {
                    nav.navigate("tab/profile") {
                        popUpTo(nav.graph.findStartDestination().id) { inclusive = false }
                        launchSingleTop = true
                    }
                }
            },
        )
    }
}
