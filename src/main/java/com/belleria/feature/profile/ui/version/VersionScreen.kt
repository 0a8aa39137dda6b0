/*
 * Shows the app's current version name, checks for an update once when the screen enters
 * composition and again whenever the user taps the check row, and offers a row that opens the
 * version history. `doCheck` is the only writer of `updateInfo`, `checkingUpdate` and
 * `showUpdateDialog`, and the rows and dialog only read them. A result with `hasUpdate` opens
 * `UpdatePromptDialog`. Confirming there hands the `UpdateInfo` to the caller through `onUpdate`.
 */
package com.belleria.feature.profile.ui.version

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.integration.UpdateInfo
import com.belleria.core.common.integration.VersionManager
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.launch

/**
 * `onUpdate` defaults to a no-op, so confirming the dialog only closes it unless the caller
 * supplies an action.
 */
@Composable
fun VersionScreen(
    onNavigateBack: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onUpdate: (UpdateInfo) -> Unit = {},
) {
    val context = LocalContext.current
    // Wrapped in `remember` so the version name is read once and is not re-read on every
    // recomposition.
    val localVersion = remember { VersionManager.getAppVersionName(context) }
    // Stays null until the first check returns. The UI treats null the same as "no update", so
    // "暂无新版本" can show briefly before the launched check sets `checkingUpdate`.
    var updateInfo by remember { mutableStateOf<UpdateInfo?>(null) }
    var checkingUpdate by remember { mutableStateOf(false) }
    // Kept apart from `updateInfo` so dismissing the dialog hides it but keeps the red dot and the
    // "发现新版本" label.
    var showUpdateDialog by remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()

    // Runs on the composition-bound scope, so a pending check is cancelled if the screen leaves
    // composition. `checkingUpdate` brackets the suspend call and disables the check row
    // meanwhile.
    fun doCheck() {
        scope.launch {
            checkingUpdate = true
            val info = VersionManager.checkForUpdate(localVersion)
            updateInfo = info
            checkingUpdate = false
            // Every check that finds an update reopens the dialog, including a manual re-check
            // after the user dismissed it.
            if (info.hasUpdate) {
                showUpdateDialog = true
            }
        }
    }

    // The `Unit` key makes this run once on entry, not on each recomposition.
    LaunchedEffect(Unit) { doCheck() }

    // 更新提示弹窗
    if (showUpdateDialog && updateInfo?.hasUpdate == true) {
        // The non-null assertion holds because `updateInfo?.hasUpdate == true` is false when
        // `updateInfo` is null.
        val info = updateInfo!!
        UpdatePromptDialog(
            updateInfo = info,
            onDismiss = { showUpdateDialog = false },
            onConfirm = {
                showUpdateDialog = false
                onUpdate(info)
            },
        )
    }

    Scaffold(topBar = { NcTopBar("版本", onNavigateBack, containerColor = NcColors.white, contentColor = NcColors.textPrimary) }, containerColor = NcColors.pageBg) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Spacer(Modifier.height(16.dp))

            Column(Modifier.background(NcColors.white)) {
                // 检查更新
                Row(
                    Modifier.fillMaxWidth().clickable(enabled = !checkingUpdate) { doCheck() }
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        Text("检查更新", color = NcColors.textPrimary, fontSize = 16.sp)
                        Spacer(Modifier.height(4.dp))
                        Text("当前版本：$localVersion", color = NcColors.textSecondary, fontSize = 12.sp)
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (updateInfo?.hasUpdate == true) {
                            // A 6 dp red dot marks an available update. It stays until a later
                            // check returns `hasUpdate` false.
                            Box(Modifier.size(6.dp).background(Color(0xFFEB3C3C), CircleShape))
                            Spacer(Modifier.width(4.dp))
                        }
                        Text(
                            when {
                                // Checking takes priority. During a re-check after an earlier hit,
                                // the label reads "检查中..." while the dot remains, because
                                // `updateInfo` keeps the old result until the new one arrives.
                                checkingUpdate -> "检查中..."
                                updateInfo?.hasUpdate == true -> "发现新版本"
                                else -> "暂无新版本"
                            },
                            color = NcColors.textSecondary, fontSize = 14.sp,
                        )
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(20.dp), NcColors.textSecondary)
                    }
                }
                HorizontalDivider(Modifier.padding(horizontal = 16.dp), color = NcColors.border1)
                // 版本记录
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = onNavigateToHistory)
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("版本记录", color = NcColors.textPrimary, fontSize = 16.sp)
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(20.dp), NcColors.textSecondary)
                }
            }
        }
    }
}
