/*
 * Registers the profile settings, password and version destinations on a navigation graph, wiring
 * each screen's callbacks to route strings on the shared NavController. The main settings
 * destination combines teen-mode state and profile user info to decide what SettingScreen shows;
 * the role check relies on the two private parsing helpers above. The feedback destination uploads
 * images through the file upload repository and hands submission to submitFeedback, which sends a
 * feedback draft and then submits it by id. Every route string here has to match the string passed
 * to navigate, or navigation to it fails at runtime.
 */
package com.belleria.app.navigation

import android.os.Build
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.ui.AppRoutes
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.network.generated.mall.api.AppFeedbackControllerApi
import com.belleria.core.network.generated.mall.model.AttachmentInput
import com.belleria.core.network.generated.mall.model.CreateRequest
import com.belleria.feature.profile.ProfileViewModel
import com.belleria.feature.profile.ProfileViewModelFactory
import com.belleria.feature.profile.ui.password.ChangePwdScreen
import com.belleria.feature.profile.ui.password.ResetByPwdScreen
import com.belleria.feature.profile.ui.password.ResetScreen
import com.belleria.feature.profile.ui.password.VerifyScreen
import com.belleria.feature.profile.ui.setting.AboutScreen
import com.belleria.feature.profile.ui.setting.AccountSettingScreen
import com.belleria.feature.profile.ui.setting.BasicInfoSettingsScreen
import com.belleria.feature.profile.ui.setting.DeleteAccountScreen
import com.belleria.feature.profile.ui.setting.DeleteAccountViewModel
import com.belleria.feature.profile.ui.setting.FeedbackScreen
import com.belleria.feature.profile.ui.setting.PrivacySettingsScreen
import com.belleria.feature.profile.ui.setting.SettingScreen
import com.belleria.feature.profile.ui.setting.SystemSettingScreen
import com.belleria.feature.profile.ui.setting.teenmode.TeenModeSettingsScreen
import com.belleria.feature.profile.ui.setting.teenmode.TeenModeViewModel
import com.belleria.feature.profile.ui.version.VersionHistoryScreen
import com.belleria.feature.profile.ui.version.VersionScreen
import java.util.UUID
import kotlinx.coroutines.launch

/** `memberRoleId` 可能为 Number 或 String，统一解析为 Int（字符串先按整数、再按小数解析）。 */
private fun parseMemberRoleIdForDistribution(raw: Any?): Int? =
    when (raw) {
        null -> null
        is Int -> raw
        is Number -> raw.toInt()
        is String -> raw.trim().let { t -> t.toIntOrNull() ?: t.toDoubleOrNull()?.toInt() }
        else -> null
    }

/**
 * A null or unparseable role makes the check return false, so the settings screen treats it as a
 * non-distribution account.
 */
private fun isProfileDistributionMemberRole(raw: Any?): Boolean {
    // Because of the decimal fallback, "4.7" parses to 4 and counts as a match, but "5" does not.
    val id = parseMemberRoleIdForDistribution(raw) ?: return false
    return id == 4 || id == 6
}

/**
 * Each composable call adds one destination keyed by its route string. Callbacks that are not
 * shown here, such as logout and update, are passed through from the route scope unchanged.
 */
@Suppress("LongMethod")
fun NavGraphBuilder.registerProfileSettingsNavGraph(s: AppNavRouteScope) {
val navController = s.navController
            // LaunchedEffect(Unit) runs once each time this destination enters composition, not on
            // recomposition. It refreshes teen-mode state silently so the toggle label matches the
            // current server value.
            composable("profile/setting") {
                val teenModeViewModel: TeenModeViewModel = viewModel()
                val teenModeState by teenModeViewModel.state.collectAsStateWithLifecycle()
                LaunchedEffect(Unit) {
                    teenModeViewModel.refresh(showLoading = false)
                }
                // In navigation compose, viewModel() is scoped to the back stack entry, so this
                // ProfileViewModel is separate from the one created for the account setting
                // destination.
                val profileViewModel: ProfileViewModel = viewModel(
                    factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow),
                )
                val profileUiState by profileViewModel.uiState.collectAsStateWithLifecycle()
                // userInfo is null until the profile loads, so memberRoleId is null and the
                // distribution flag is false at first. Because remember is keyed on memberRoleId,
                // the role is parsed again only when that id changes.
                val memberRoleId = profileUiState.userInfo?.memberRoleId
                /** `memberRoleId` 为 4 或 6 时视为配送账户 */
                val isDistributionMember = remember(memberRoleId) { isProfileDistributionMemberRole(memberRoleId) }
                SettingScreen(
                    onBack = navController::popBackStack,
                    onAccountSetting = { navController.navigate("profile/account_setting") },
                    onSystemSetting = { navController.navigate("profile/system_setting") },
                    onAbout = { navController.navigate("profile/about") },
                    onHelpCenter = {
                        val helpUrl =
                            ShareH5UrlNormalize.helpCenterUrlFromShareHost(AppEnvironment.shareH5Host)
                        if (helpUrl.isNotBlank()) {
                            // When the share host gives a blank help URL, the tap does nothing.
                            // The title and URL are encoded into the route by AppRoutes.webView.
                            navController.navigate(AppRoutes.webView("帮助中心", helpUrl))
                        }
                    },
                    onChangePassword = { navController.navigate("profile/password/changepwd") },
                    onFeedback = { navController.navigate("profile/feedback") },
                    onLogout = {
                        s.logoutToLogin()
                    },
                    onPassenger = { navController.navigate("profile/passenger") },
                    onAddressList = { navController.navigate("profile/address_list") },
                    onInvoiceList = { navController.navigate(AppRoutes.profileInvoiceList()) },
                    onTeenMode = { navController.navigate("profile/teen_mode_setting") },
                    teenModeEnabled = teenModeState.enableTeenMode,
                    onPrivacy = { navController.navigate("profile/privacy_setting") },
                    onNotify = { navController.navigate("profile/notify") },
                    onMemberInfo = { navController.navigate("profile/member_info") },
                    isDistributionMember = isDistributionMember,
                    onDeleteAccount = { navController.navigate("profile/delete_account") },
                    onIdentityAuth = { navController.navigate("profile/identity_auth") },
                )
            }

            // Reuses the same identity, passenger, address and invoice routes as the settings
            // screen, so both entry points lead to the same destinations.
            composable("profile/basic_info_setting") {
                BasicInfoSettingsScreen(
                    onNavigateBack = navController::popBackStack,
                    onNavigateToIdentityAuth = { navController.navigate("profile/identity_auth") },
                    onNavigateToPassenger = { navController.navigate("profile/passenger") },
                    onNavigateToAddress = { navController.navigate("profile/address_list") },
                    onNavigateToInvoice = { navController.navigate(AppRoutes.profileInvoiceList()) },
                )
            }

            // Gets its own ProfileViewModel, built from the same repository and session flow as
            // the settings destination.
            composable("profile/account_setting") {
                val profileViewModel: ProfileViewModel = viewModel(
                    factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow),
                )
                // The delete action here pushes the same delete_account route that the settings
                // screen uses.
                AccountSettingScreen(
                    profileViewModel = profileViewModel,
                    onBack = navController::popBackStack,
                    onDeleteAccount = {
                        navController.navigate("profile/delete_account")
                    },
                )
            }

            composable("profile/system_setting") {
                SystemSettingScreen(onNavigateBack = navController::popBackStack)
            }

            composable("profile/privacy_setting") {
                PrivacySettingsScreen(onBack = navController::popBackStack)
            }

            composable("profile/teen_mode_setting") {
                TeenModeSettingsScreen(onBack = navController::popBackStack)
            }

            // The rich-text id from the about screen goes straight into the route through
            // AppRoutes.loginRichText.
            composable("profile/about") {
                AboutScreen(
                    onBack = navController::popBackStack,
                    onLoginRichText = { id -> navController.navigate(AppRoutes.loginRichText(id)) },
                    onCheckUpdate = s.launchUpdate,
                    onVersion = { navController.navigate("profile/version") },
                )
            }

            composable("profile/feedback") {
                // An image upload returns the uploaded file's URL, or null when uploadUri returns
                // null. The NavController's context is used as the Android context for the upload.
                FeedbackScreen(
                    onNavigateBack = navController::popBackStack,
                    onUploadImage = { uri ->
                        AppGraph.fileUploadRepository.uploadUri(navController.context, uri, FileUploadScene.CONTENT_IMAGE)?.fileUrl
                    },
                    onSubmit = ::submitFeedback,
                )
            }

            // DeleteAccountViewModel needs the profile repository, so it is created through its
            // Factory and scoped to this back stack entry.
            composable("profile/delete_account") {
                val deleteAccountViewModel: DeleteAccountViewModel = viewModel(
                    factory = DeleteAccountViewModel.Factory(AppGraph.profileRepository),
                )
                DeleteAccountScreen(
                    viewModel = deleteAccountViewModel,
                    onNavigateBack = navController::popBackStack,
                    onLogout = s.logoutToLogin,
                )
            }

            // Every navigate call here uses no pop options, so each call pushes a new entry onto
            // the stack.
            composable("profile/password/verify") {
                VerifyScreen(
                    onBack = navController::popBackStack,
                    onResetPassword = { navController.navigate("profile/password/reset") },
                    onResetByPasswordCode = { navController.navigate("profile/password/resetbypwd") },
                )
            }

            composable("profile/password/resetbypwd") {
                // Moving between resetbypwd and verify adds new entries each time. onHome also
                // pushes "home" on top of the current stack.
                ResetByPwdScreen(
                    onBack = navController::popBackStack,
                    onHome = { navController.navigate("home") },
                    onVerify = { navController.navigate("profile/password/verify") },
                )
            }

            composable("profile/password/reset") {
                ResetScreen(
                    onBack = navController::popBackStack,
                    onHome = { navController.navigate("home") },
                )
            }

            composable("profile/password/changepwd") {
                ChangePwdScreen(
                    onBack = navController::popBackStack,
                    onHome = { navController.navigate("home") },
                )
            }

            // The update callback is the same one the about screen uses.
            composable("profile/version") {
                VersionScreen(
                    onNavigateBack = navController::popBackStack,
                    onNavigateToHistory = { navController.navigate("profile/version_history") },
                    onUpdate = s.launchUpdate,
                )
            }

            composable("profile/version_history") {
                VersionHistoryScreen(onNavigateBack = navController::popBackStack)
            }
}

/**
 * The feedback page's submit: the text and the uploaded images go to the main server as a feedback draft, which is
 * then submitted by its id. Returns null once submitted, else the message to show.
 */
suspend fun submitFeedback(content: String, imageUrls: List<String>): String? = runCatching {
    // Everything in this block runs inside runCatching, so any thrown exception, including a
    // network failure, produces the fallback failure message instead of propagating. A fresh API
    // instance is created on every call.
    val api = AppGraph.mallOpenApiRetrofit.create(AppFeedbackControllerApi::class.java)
    // A new random requestId is sent with each call, so two taps send two separate drafts. The
    // diagnostic map sends the OS release, manufacturer and model. Each attachment is named by the
    // text after the last '/', so ".../img/a.jpg" becomes "a.jpg", and a URL with no slash keeps
    // its whole text.
    val draft = api.appFeedbackCreate(CreateRequest(
        requestId = UUID.randomUUID().toString(),
        description = content.trim(),
        diagnostic = mapOf("systemVersion" to "Android ${Build.VERSION.RELEASE}", "manufacturer" to Build.MANUFACTURER, "model" to Build.MODEL),
        attachments = imageUrls.map { AttachmentInput(name = it.substringAfterLast('/'), url = it) },
    )).body() as? Map<*, *>
    // body() is untyped here and is read as a map. A missing body, a missing data object or a
    // non-numeric id all end with the server's message, or with the fallback when there is no
    // message.
    val id = ((draft?.get("data") as? Map<*, *>)?.get("id") as? Number)?.toLong()
        ?: return@runCatching draft?.get("message")?.toString() ?: "提交失败"
    // The draft is submitted only after its id has been parsed, so a failed create never reaches
    // this call.
    val submitted = api.appFeedbackSubmit(id).body() as? Map<*, *>
    // Only a numeric code of 1000 counts as success and returns null. Any other code, or a missing
    // one, returns the server message or the fallback.
    if ((submitted?.get("code") as? Number)?.toInt() == 1000) null else submitted?.get("message")?.toString() ?: "提交失败"
}.getOrDefault("提交失败")
