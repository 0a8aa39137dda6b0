/*
 * Builds the notification center destination and turns each of its screen callbacks into
 * navigation. Back pops the stack, a category tap opens a detail route, and the message-service
 * entry opens a fixed route. Tapping an online activity item marks it read in the background and
 * normalizes its H5 URL with a timestamp. That URL is wrapped in an in-app web deep link and
 * dispatched through ScanLinkHandler, and only a Navigate result changes the back stack.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.link.ScanLinkHandler
import com.belleria.app.util.HashModeH5OpenUrlNormalizer
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.feature.lumi.LumiNotificationCenterScreen
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import com.belleria.feature.lumi.onlineactivity.OnlineActivityViewModel
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LumiNotificationCenterRoute(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, entry: NavBackStackEntry) {

            val scope: CoroutineScope = rememberCoroutineScope()
            // viewModel() returns the instance already held by the current ViewModelStoreOwner, so
            // the factory runs only when none exists yet.
            val viewModel: OnlineActivityViewModel = viewModel(factory = OnlineActivityViewModelFactory())
            val onBack: () -> Unit = { navController.popBackStack() }
            // The detail route receives the raw category value and the notice type value, not the
            // objects.
            val onNavigate: (NoticeInboxCategory, GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType) -> Unit = { category, noticeType ->
                navController.navigate(AppRoutes.lumiNotificationDetail(category.rawValue, noticeType.value))
            }
            val onMsgService: () -> Unit = {
                navController.navigate(AppRoutes.msgServiceMsg("系统消息", 2))
            }
            // Marking read is launched on IO in the remembered scope and not awaited, so
            // navigation goes ahead at once; the job is cancelled if this composable leaves
            // composition.
            val onOpenItem: (OnlineActivityItem) -> Unit = { item ->
                scope.launch(Dispatchers.IO) { MarkOnlineActivityRead(item)() }
                val normalized = HashModeH5OpenUrlNormalizer.normalizeForOpen(item.h5Url.trim())
                val withTs = HashModeH5OpenUrlNormalizer.appendTimestamp(normalized)
                // Open the activity page through the in-app web deep link
                val deepLink = buildString {
                    append("belleria://web/open?url=")
                    // The whole URL, including its own query and fragment, is percent-encoded so
                    // it stays a single url parameter.
                    append(URLEncoder.encode(withTs, "UTF-8"))
                    // The title is added only when it is non-blank, so a blank title yields a link
                    // carrying only url.
                    if (item.title.isNotBlank()) {
                        append("&title=")
                        append(URLEncoder.encode(item.title, "UTF-8"))
                    }
                }
                val action = ScanLinkHandler.dispatch(deepLink)
                if (action is ScanDispatchAction.Navigate) {
                    // Any other dispatch result is ignored, so a link the handler does not route
                    // leaves navigation unchanged.
                    navController.navigate(action.route)
                }
            }
            LumiNotificationCenterScreen(
                onBack = onBack,
                onNavigate = onNavigate,
                onOpenMsgService = onMsgService,
                onOpenOnlineActivityItem = onOpenItem,
                notificationViewModel = viewModel,
            )
        }
}
