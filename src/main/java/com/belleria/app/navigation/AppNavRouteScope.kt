/*
 * Bundles the navigation controller, user session, Android context, coroutine scope and voice-call
 * view model with a set of callbacks and settings into one immutable value that route-building
 * code can take as a single parameter. Only those five values are required; most callbacks default
 * to doing nothing, so callers supply just what their routes use.
 */
package com.belleria.app.navigation

import android.content.Context
import androidx.navigation.NavHostController
import com.belleria.core.common.integration.UpdateInfo
import com.belleria.core.common.model.UserSession
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.aiChat.VoiceCallViewModel
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit

/**
 * Some defaults still act: runSellerAccessGuard calls onPassed at once whatever the Boolean,
 * chatRouteForShareContact returns an empty route, currentMemberIdProvider returns null and
 * firstOpenGuideStep is -1. As a data class, equality and copy cover every field, lambdas
 * included.
 */
data class AppNavRouteScope(
    val navController: NavHostController,
    val session: UserSession?,
    val context: Context,
    val coroutineScope: CoroutineScope,
    val voiceCallViewModel: VoiceCallViewModel,
    val openBountyByRule: (String, String) -> Unit = { _, _ -> },
    val currentMemberIdProvider: () -> String? = { null },
    val navigateAfterLogin: () -> Unit = { },
    val completeLoginNavigation: suspend (Boolean) -> Unit = { },
    val navigateToLoginWithRedirect: (String) -> Unit = { },
    val dispatchScanResult: (String, String) -> Unit = { _, _ -> },
    val popChatBack: () -> Unit = { },
    val openPlatformCustomerService: (String) -> Unit = { },
    val chatRouteForShareContact: (ShareRecentContact) -> String = { "" },
    val currentMemberId: String = "",
    val firstOpenGuideStep: Int = -1,
    val onFirstOpenGuidePrimaryClick: () -> Unit = { },
    val mallOpenApiRetrofit: Retrofit? = null,
    val addressJsonAdapter: JsonAdapter<ReceiverAddressData>? = null,
    val profileNavState: ProfileNavState? = null,
    val logoutToLogin: () -> Unit = { },
    val launchUpdate: (UpdateInfo) -> Unit = { },
    val runSellerAccessGuard: (Boolean, () -> Unit) -> Unit = { _, onPassed -> onPassed() },
    val onMainChromeHideProgress: (Float) -> Unit = { },
    val watchPlayMainTabBarOnScreen: Boolean = true,
    val onProfileDrawerVisibleChange: (Boolean) -> Unit = {}
)
