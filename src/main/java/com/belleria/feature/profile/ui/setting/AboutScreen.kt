/*
 * Shows the app name taken from the package label, the installed version, and rows for the
 * agreement, privacy policy, version info and update check. The update check runs in a coroutine
 * tied to this composition, with checking acting as both a re-entry guard and a label switch. Its
 * result either sets pendingUpdate or shows a prompt. pendingUpdate alone decides whether
 * UpdatePromptDialog is shown; both dialog buttons clear it, and the confirm path then passes the
 * info to onCheckUpdate.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

import com.belleria.core.common.integration.UpdateInfo
import com.belleria.core.common.integration.VersionManager
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.ui.version.UpdatePromptDialog

/**
 * 关于：当前版本、用户协议（栏目 4）、隐私政策（栏目 6）、版本信息与检查更新；发现新版本时弹更新提示，确认后交给 [onCheckUpdate]。
 */
@Composable
fun AboutScreen(
    onBack: () -> Unit,
    onLoginRichText: (Int) -> Unit,
    onCheckUpdate: (UpdateInfo) -> Unit,
    onVersion: () -> Unit = {},
) {
    val context = LocalContext.current
    // Read once per entry into composition; the same string is both displayed and passed to
    // checkForUpdate.
    val localVersion = remember { VersionManager.getAppVersionName(context) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    var checking by remember { mutableStateOf(false) }
    var pendingUpdate by remember { mutableStateOf<UpdateInfo?>(null) }

    Scaffold(
        topBar = { NcTopBar(title = "关于", onBack = onBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(40.dp))
            // loadLabel returns the application label, falling back to the package name when no
            // label is set.
            Text(context.applicationInfo.loadLabel(context.packageManager).toString(), color = NcColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Text("版本 $localVersion", color = NcColors.textSecondary, fontSize = 14.sp)
            Spacer(Modifier.height(32.dp))
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white).padding(horizontal = 20.dp)) {
                AboutRow("用户协议") { onLoginRichText(4) }
                AboutRow("隐私政策") { onLoginRichText(6) }
                AboutRow("版本信息", onVersion)
                AboutRow(if (checking) "检查中..." else "检查更新") {
                    // Taps made while a check is running are ignored, and checking also switches
                    // the row label to the in-progress text.
                    if (checking) return@AboutRow
                    scope.launch {
                        checking = true
                        val info = VersionManager.checkForUpdate(localVersion)
                        checking = false
                        // A result without an update only shows a prompt and leaves pendingUpdate
                        // untouched.
                        if (info.hasUpdate) pendingUpdate = info else NcWeakPrompt.show("已是最新版本")
                    }
                }
            }
        }
    }

    // Confirm clears pendingUpdate first so the dialog closes, then passes the same info to
    // onCheckUpdate. Dismiss only clears it.
    pendingUpdate?.let { info ->
        UpdatePromptDialog(
            updateInfo = info,
            onConfirm = {
                pendingUpdate = null
                onCheckUpdate(info)
            },
            onDismiss = { pendingUpdate = null },
        )
    }
}

@Composable
private fun AboutRow(title: String, onClick: () -> Unit) {
    // clickable is applied before the vertical padding, so the whole 16dp band around the title is
    // tappable.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = NcColors.textPrimary, fontSize = 16.sp)
        Text("›", color = NcColors.textSecondary, fontSize = 18.sp)
    }
}
