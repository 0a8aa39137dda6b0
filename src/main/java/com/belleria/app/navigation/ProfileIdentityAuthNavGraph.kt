/*
 * Registers the navigation destinations for two flows: opening a seller payment account, and
 * identity verification for personal or business entities. Each screen gets callbacks that move
 * between routes, and most of them write into one shared `profileNavState` object before
 * navigating. Later screens read their initial values back from that same object, so the drafts
 * survive moves forward and backward. Contract signing runs in an embedded WebView, which watches
 * for a custom-scheme URL and then leaves the sign-pending screen for the reviewing screen. The
 * personal path ends on a result screen and clears the draft, while the business path runs from
 * step 2 to step 5 before it submits.
 */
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
import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthBusinessLicenseDraft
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
    // Registration fails with `IllegalArgumentException` if the scope has no profile state,
    // because almost every route below reads or writes it.
    val profile = requireNotNull(s.profileNavState) { "ProfileIdentityAuthNavGraph requires profileNavState" }
    composable("store/seller/identity_auth_guide") {
        SellerIdentityAuthGuideScreen(
            onBack = { nav.popBackStack() },
            onGoIdentityAuth = { nav.navigate("profile/identity_auth") },
        )
    }
    composable("store/seller/account_guide") {
        SellerAccountGuideScreen(
            onBack = { nav.popBackStack() },
            onGoOpenAccount = {
                // The member type from the auth summary picks the personal or enterprise form.
                scope.launch { navigateOpenAccountByMemberType(nav, profile) }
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
            onGoSign = {
                if (url.isBlank()) NcWeakPrompt.show("签约链接暂不可用，请稍后重试")
                else nav.navigate(AppRoutes.storeSellerAgreementWebView(url))
            },
        )
    }
    // The `url` segment is read back with `Uri.decode`, so the route builder is expected to encode
    // it; otherwise a URL containing slashes would not match this single path segment.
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
                        // JavaScript and DOM storage are both turned on for the page that
                        // `loadUrl(url)` opens; no other WebView settings are changed here.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient = object : WebViewClient() {
                            // Returning true tells the WebView not to load the URL itself, and
                            // false lets it navigate normally. Only the completion callback is
                            // intercepted.
                            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                                val current = request?.url?.toString().orEmpty()
                                return if (current.startsWith("belleria://seller_contract_done")) {
                                    scope.launch {
                                        NcWeakPrompt.show("签约完成，资料审核中")
                                        // Navigation is posted through the coroutine scope rather
                                        // than done directly in the WebView callback.
                                        nav.navigate("store/seller/account_reviewing") {
                                            // The `popUpTo` uses the route pattern string, and
                                            // `inclusive = true` removes the sign-pending entry
                                            // and this WebView above it. Back from the reviewing
                                            // screen therefore skips both.
                                            popUpTo("store/seller/account_sign_pending?url={url}") { inclusive = true }
                                        }
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                        }
                        // The page is loaded once when the view is created, and `update` reloads
                        // the same `url`.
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
            onRetry = {
                scope.launch {
                    // A retry starts the open-account flow again from the member type.
                    navigateOpenAccountByMemberType(nav, profile)
                }
            },
        )
    }
    // Both open-account forms and the security step share `sellerOpenAccountDraftState`, so values
    // entered here are still present when the user returns from the security step.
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
                submitSellerOpenAccount(draft, password, password, draft.contactName, draft.contactPhone)
            },
            onSearchBranches = ::loadBranchOptions,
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
            onUploadLicense = { uri -> uploadUriForFileUrl(context, uri) },
            onSearchBranches = ::loadBranchOptionsAlt,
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
                submitSellerOpenAccount(draft, password, confirmPassword, draft.contactName, phone)
            },
        )
    }
    composable("profile/identity_auth") {
        IdentityAuthScreen(
            onNavigateBack = { nav.popBackStack() },
            onNavigateToAuth = { nav.navigate("profile/identity_auth/step1") },
        )
    }
    composable("profile/identity_auth/step1") {
        IdentityAuthStep1Screen(
            onNavigateBack = { nav.popBackStack() },
            onNavigateNext = {
                profile.identityAuthEntityTypeValue = it.value
                nav.navigate(if (it.isPersonal) "profile/identity_auth/step2_personal" else "profile/identity_auth/step2_biz")
            },
            type = profile.identityAuthEntityType,
        )
    }
    composable("profile/identity_auth/step2_biz") {
        IdentityAuthStep2BizScreen(
            onNavigateBack = { nav.popBackStack() },
            onNavigateNext = {
                profile.updateBusinessFormat(it)
                nav.navigate("profile/identity_auth/step3_biz")
            },
            onLoadBusinessFormats = { loadBusinessFormats() },
            businessFormatOptions = profile.identityAuthBusinessFormatOptions,
            onBusinessFormatOptionsChange = { profile.identityAuthBusinessFormatOptions = it },
            initialSelectedValue = profile.identityAuthBusinessFormatValue,
        )
    }
    composable("profile/identity_auth/step3_biz") {
        IdentityAuthStep3BizScreen(
            onNavigateBack = { nav.popBackStack() },
            onNavigateNext = {
                profile.applyBusinessLicenseDraft(it)
                nav.navigate("profile/identity_auth/step4_biz")
            },
            onUploadBusinessLicense = { uri -> uploadBusinessLicense(context, uri) },
            onRecognizeBusinessLicense = { AppGraph.identityAuthOcrRepository.recognizeBusinessLicense(it) },
            onLoadAreaOptions = { AppGraph.addressRepository.getAreaByPcode(it ?: "0") },
            initialDraft = IdentityAuthBusinessLicenseDraft(
                businessLicenseObjectKey = profile.identityAuthBusinessLicenseObjectKey,
                businessLicenseImageUrl = profile.identityAuthBusinessLicenseImageUrl,
                entityName = profile.identityAuthEntityName,
                creditCode = profile.identityAuthCreditCode,
                registeredAddress = profile.identityAuthRegisteredAddress,
                registeredAddressDetail = profile.identityAuthRegisteredAddressDetail,
                registeredProvinceCode = profile.identityAuthRegisteredProvinceCode,
                registeredProvinceName = profile.identityAuthRegisteredProvinceName,
                registeredCityCode = profile.identityAuthRegisteredCityCode,
                registeredCityName = profile.identityAuthRegisteredCityName,
                registeredDistrictCode = profile.identityAuthRegisteredDistrictCode,
                registeredDistrictName = profile.identityAuthRegisteredDistrictName,
                registeredCapital = profile.identityAuthRegisteredCapital,
                registrationDate = profile.identityAuthRegistrationDate,
                businessScope = profile.identityAuthBusinessScope,
            ),
        )
    }
    composable("profile/identity_auth/step4_biz") {
        IdentityAuthStep4BizScreen(
            onNavigateBack = { nav.popBackStack() },
            onNavigateNext = {
                profile.applyBusinessIdentityDraft(it)
                nav.navigate("profile/identity_auth/step5_biz")
            },
            onUploadIdCard = IdCardUploader(context)::invoke,
            onRecognizeIdCard = IdCardRecognizer()::invoke,
            frontObjectKey = profile.identityAuthFrontObjectKey,
            backObjectKey = profile.identityAuthBackObjectKey,
            frontImageUrl = profile.identityAuthFrontImageUrl,
            backImageUrl = profile.identityAuthBackImageUrl,
            legalName = profile.identityAuthName,
            idCard = profile.identityAuthIdNumber,
            expiryDate = profile.identityAuthExpiryDate,
            isLongTerm = profile.identityAuthIsLongTerm,
            contactName = profile.identityAuthContactName,
            contactPhone = profile.identityAuthContactPhone,
            isSameAsLegal = profile.identityAuthIsSameAsName,
        )
    }
    composable("profile/identity_auth/step5_biz") {
        // Keyed on `Unit`, the agreement title load starts each time this destination enters
        // composition, not on each recomposition.
        LaunchedEffect(Unit) {
            profile.ensureIdentityAuthAgreementTitlesLoaded()
        }
        IdentityAuthStep5BizScreen(
            entityType = profile.identityAuthEntityType,
            businessFormat = profile.identityAuthBusinessFormat,
            onNavigateBack = {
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
            onSubmit = { draft -> submitIdentityAuthBusiness(profile, nav, draft) },
            onUploadStoreFrontImage = StoreFrontImageUploader(context)::invoke,
            onUploadQualificationImage = { uri -> uploadUriForFileUrl(context, uri) },
            onLoadBusinessCategories = BusinessCategoriesLoader()::invoke,
            onLoadUnuploadedQualifications = UnuploadedQualificationsLoader()::invoke,
            availableBusinessCategories = profile.identityAuthBusinessCategoryOptions,
            onBusinessCategoriesLoaded = { profile.identityAuthBusinessCategoryOptions = it },
            requiredQualifications = profile.identityAuthRequiredQualifications,
            uploadedQualifications = profile.identityAuthUploadedQualifications,
            initialCategories = profile.getIdentityAuthBusinessCategories(),
            storeName = profile.identityAuthStoreName,
            storeDescription = profile.identityAuthStoreAddress,
            storeFrontObjectKey = profile.identityAuthStoreFrontObjectKey,
            storeFrontImageUrl = profile.identityAuthStoreFrontImageUrl,
            agreed = profile.identityAuthAgreedToProtocol,
            agreementItems = profile.identityAuthAgreementItems,
            onAgreementClick = { nav.navigate(AppRoutes.profileIdentityAuthAgreement(it)) },
        )
    }
    composable("profile/identity_auth/step2_personal") {
        // Agreement titles are loaded when this step enters composition.
        LaunchedEffect(Unit) { profile.ensureIdentityAuthAgreementTitlesLoaded() }
        IdentityAuthStep2PersonalScreen(
            onNavigateBack = { nav.popBackStack() },
            onSubmit = {
                NcWeakPrompt.show("提交成功")
                nav.navigate("profile/identity_auth/result") { popUpTo("profile/identity_auth/step1") { inclusive = true }; launchSingleTop = true }
                profile.resetIdentityAuthDraft()
            },
            onUploadIdCard = IdCardUploader(context)::invoke,
            onRecognizeIdCard = IdCardRecognizer()::invoke,
            onSubmitPersonalAuth = PersonalSubmitter()::invoke,
            agreements = profile.identityAuthAgreementItems,
            onNavigateToAgreement = { nav.navigate(AppRoutes.profileIdentityAuthAgreement(it)) },
        )
    }
    composable(
        route = "profile/identity_auth/agreement/{columnType}",
        arguments = listOf(navArgument("columnType") { type = NavType.IntType }),
    ) { entry ->
        val columnType = entry.arguments?.getInt("columnType") ?: 17
        // Every state holder is keyed on `columnType`, so opening a different agreement starts
        // again from empty content with loading set to true.
        val content = remember(columnType) { mutableStateOf("") }
        val title = remember(columnType) { mutableStateOf("") }
        val isLoading = remember(columnType) { mutableStateOf(true) }
        val errorText = remember(columnType) { mutableStateOf<String?>(null) }
        // A failure anywhere in the block puts the exception message into `errorText` and leaves
        // the title empty, because the title is set only after the content fetch succeeds. Loading
        // is turned off in both cases.
        LaunchedEffect(columnType) {
            errorText.value = null
            runCatching {
                // A null response or null HTML becomes an empty string rather than an error.
                val front = AppGraph.memberCenterRepository.getSystemAgreementContent(columnType.toString())?.htmlContent.orEmpty()
                content.value = front
                // Each known column type (17, 18, 9, 10, 11) gets its own fixed title, and any
                // other number gets a generic one.
                title.value = when (columnType) {
                    17 -> "个人信息保护声明"
                    18 -> "开放平台服务协议"
                    9 -> "商家平台入驻协议"
                    10 -> "个体户声明"
                    11 -> "入驻个体户信息保护声明"
                    else -> "协议详情"
                }
            }.onFailure { errorText.value = it.message }
            isLoading.value = false
        }
        RichTextScreen(
            title = title.value,
            htmlContent = content.value,
            isLoading = isLoading.value,
            errorMessage = errorText.value,
            onNavigateBack = { nav.popBackStack() },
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
                        // Entries are cleared down to the graph's start destination, which stays
                        // on the stack because `inclusive` is false.
                        popUpTo(nav.graph.findStartDestination().id) { inclusive = false }
                        launchSingleTop = true
                    }
                }
            },
        )
    }
}
