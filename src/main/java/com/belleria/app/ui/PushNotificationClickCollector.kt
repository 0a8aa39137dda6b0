/*
 * Handles push notification clicks from a flow by asking PushClickHandler how to act. Raw payloads
 * go to dispatchScanResult with the source "push", and the fallback opens the message tab. After
 * any non-null click, including one that resolves to no action, the pending click held by
 * PushManager is cleared.
 */
package com.belleria.app.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.belleria.app.link.PushClickAction
import com.belleria.app.link.PushClickHandler
import com.belleria.core.common.integration.PushManager
import com.belleria.core.common.model.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class PushNotificationClickCollector(
    private val navController: NavHostController,
    private val pendingRedirectRoute: MutableState<String?>,
    private val scope: CoroutineScope,
    private val sessionState: State<UserSession?>
) : FlowCollector<PushManager.NotificationClick?> {
    override suspend fun emit(click: PushManager.NotificationClick?) {
        when (val action = PushClickHandler.resolve(click)) {
            is PushClickAction.DispatchRaw -> {
                dispatchScanResult(
                    pendingRedirectRoute,
                    navController,
                    scope,
                    sessionState,
                    "push",
                    action.raw
                )
            }

            PushClickAction.OpenMessageTab -> {
                Log.i("QRCodeScan", "push click fallback -> open message tab")
                // launchSingleTop stops a second message tab being stacked when it is already on
                // top.
                navController.navigate("tab/message") {
                    launchSingleTop = true
                }
            }

            null -> Unit
        }
        if (click != null) {
            PushManager.clearPendingNotificationClick()
        }
    }
}
