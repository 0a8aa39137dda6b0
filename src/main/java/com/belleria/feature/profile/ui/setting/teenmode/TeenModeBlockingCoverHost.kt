/*
 * Overlays a full-screen teen-mode cover or a rest reminder for a logged-in user with teen mode
 * on, driven by a remembered TeenModeUsageTracker. Lifecycle start and stop events tell the
 * tracker when the app is in the foreground. A coroutine feeds it elapsed usage time. Its
 * blockingReason and showRestReminder flows choose what is shown. The cover can open a PIN sheet
 * that turns teen mode off through TeenModeRepository and TeenModeRuntime.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.data.TeenModeRepository
import com.belleria.feature.profile.data.TeenModeRuntime
import com.belleria.feature.profile.data.TeenModeUsageTracker
import kotlinx.coroutines.delay

@Composable
fun TeenModeBlockingCoverHost(
    isLoggedIn: Boolean,
    teenModeEnabled: Boolean,
    contentAge: Int,
    contentVersion: Long,
) {
    // Returning here means nothing is drawn and none of the effects below start while logged out
    // or with teen mode off.
    if (!isLoggedIn || !teenModeEnabled) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The tracker is built once per composition from the application context, so it survives
    // recompositions.
    val tracker = remember { TeenModeUsageTracker(context.applicationContext) }
    val blockingReason by tracker.blockingReason.collectAsState()
    val showRestReminder by tracker.showRestReminder.collectAsState()
    // This counter only grows from 0 and is read in the cover condition below, so each bump forces
    // a recomposition.
    var remainingTick by remember { androidx.compose.runtime.mutableIntStateOf(0) }
    var showDisablePinSheet by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    DisposableEffect(lifecycleOwner, teenModeEnabled) {
        if (!teenModeEnabled) {
            tracker.clearAll()
            return@DisposableEffect onDispose { }
        }
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> tracker.onForeground()
                Lifecycle.Event.ON_STOP -> tracker.onBackground()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // If the owner is already started when this effect runs, the tracker is told about the
        // foreground at once.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            tracker.onForeground()
        }
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Leaving composition counts as going to the background, so the tracker is not left in
            // the foreground state.
            tracker.onBackground()
        }
    }

    LaunchedEffect(contentAge) {
        tracker.setContentAge(contentAge)
    }

    LaunchedEffect(isLoggedIn, teenModeEnabled) {
        if (!isLoggedIn || !teenModeEnabled) {
            tracker.clearAll()
            return@LaunchedEffect
        }
        // This loop reports 10 every 10 seconds, so one minute gives six calls totalling 60. It
        // runs until the keys change or the host leaves composition.
        while (true) {
            delay(10_000)
            tracker.tick(10)
            remainingTick++
        }
    }

    // This runs once for each new contentVersion, bumping the counter and signalling the
    // foreground again.
    LaunchedEffect(contentVersion, isLoggedIn, teenModeEnabled) {
        if (isLoggedIn && teenModeEnabled) {
            remainingTick++
            tracker.onForeground()
        }
    }

    LaunchedEffect(teenModeEnabled) {
        if (!teenModeEnabled) {
            tracker.clearAll()
            showDisablePinSheet = false
        }
    }

    val reason = blockingReason
    // While the tracker reports a reason, the cover is shown and the rest reminder is not.
    if (reason != null && remainingTick >= 0) {
        // The empty handler swallows back presses so the cover cannot be dismissed with back.
        androidx.activity.compose.BackHandler(enabled = true) { }
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .zIndex(2500f)
                    .background(androidx.compose.ui.graphics.Color.White),
        ) {
            TeenModeFullScreenCover(
                reason = reason,
                tokenLimitDaily = contentAge,
                onOpenDisableDialog = { showDisablePinSheet = true },
            )
        }
    } else if (showRestReminder) {
        TeenModeRestReminderHost(visible = true, onDismiss = { tracker.dismissRestReminder() })
    }

    // 关闭模式走 PIN 底部抽屉
    TeenModePinSheet(
        visible = showDisablePinSheet,
        mode = TeenModePinSheetMode.Verify,
        onDismiss = { showDisablePinSheet = false },
        onFinished = {
            showDisablePinSheet = false
            tracker.clearAll()
            NcWeakPrompt.show("已关闭未成年人模式")
        },
        onSubmitVerify = { pin -> TeenModeRepository.disableTeenMode(pin).fold(
            onSuccess = {
                TeenModeRuntime.setEnabled(false)
                tracker.clearAll()
                null
            },
            onFailure = { it.message ?: "密码错误" },
        ) },
        scope = scope,
    )
}
