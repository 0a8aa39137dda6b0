/*
 * Turns verification-page events into UI effects: a short toast for each message event, and one
 * back navigation once host verification completes.
 */
package com.belleria.app.ui

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import com.belleria.feature.lumi.ui.GoPlayEvent
import com.belleria.feature.lumi.ui.GoPlayViewModel

/** 收集验证页事件：显示提示，验证完成后返回上一页。 */
internal suspend fun collectGoPlayEvents(
    context: Context,
    goPlayViewModel: GoPlayViewModel,
    navController: NavHostController,
) {
    // Suspends while it collects events, so the caller must run it in its own coroutine; any event
    // type not matched below is ignored.
    goPlayViewModel.events.collect { event ->
        when (event) {
            is GoPlayEvent.Toast -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
            GoPlayEvent.HostVerifyCompleted -> navController.popBackStack()
            else -> Unit
        }
    }
}
