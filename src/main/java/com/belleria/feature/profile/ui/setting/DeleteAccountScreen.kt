/*
 * Shows a full-screen notice listing what account deletion costs the user, with one button that
 * opens a danger-style confirmation dialog. Confirming the dialog calls the view model's
 * deleteAccount with a callback: on success a short prompt is shown and onLogout runs, and on
 * failure the error message or a fallback text is shown. Two pieces of state drive the screen: the
 * view model's isDeleting flow and a local showConfirm flag. The button sets showConfirm, which
 * builds the dialog state, and confirming or dismissing clears it.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

@Composable
fun DeleteAccountScreen(
    viewModel: DeleteAccountViewModel,
    onNavigateBack: () -> Unit,
    onLogout: () -> Unit,
) {
    // The lifecycle-aware collection of isDeleting drives both the button's enabled flag and the
    // swap from label to spinner, so the button cannot be pressed again while a deletion is
    // running.
    val isDeleting by viewModel.isDeleting.collectAsStateWithLifecycle()
    // This is kept with remember, not rememberSaveable, so it survives recomposition but not
    // recreation of the activity; the dialog will not reappear after such a recreation.
    var showConfirm by remember { mutableStateOf(false) }

    // The dialog is given a state object only while showConfirm is true; otherwise null is passed,
    // so the dialog's content and texts are rebuilt each time it is opened.
    NcConfirmDialog(
        state = if (showConfirm) {
            NcConfirmDialogState(
                title = "确认注销账号",
                message = "注销后账号将无法登录，全部数据无法找回，第三方绑定将解除。确定要继续吗？",
                confirmText = "确认注销",
                cancelText = "取消",
                isDanger = true,
            )
        } else null,
        onConfirm = {
            showConfirm = false
            viewModel.deleteAccount { result: Result<Unit> ->
                if (result.isSuccess) {
                    NcWeakPrompt.show("账号已注销")
                    // The navigation to leave this screen is left to the caller through onLogout;
                    // it runs only after the success prompt has been shown.
                    onLogout()
                }
                // A Result is either a success or a failure, so only one of these two branches
                // runs for any callback. An exception with a null message falls back to the
                // generic retry text.
                val exception = result.exceptionOrNull()
                if (exception != null) {
                    NcWeakPrompt.show(exception.message ?: "注销失败，请稍后重试")
                }
            }
        },
        onDismiss = { showConfirm = false },
    )

    Scaffold(
        topBar = {
            NcTopBar(
                title = "注销账号须知",
                onBack = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.white,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(40.dp))
            Text(
                "注销账号须知",
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = NcColors.textPrimary,
                modifier = Modifier.padding(bottom = 32.dp),
            )

            // Each pair holds a bold heading and a smaller grey description. Adding a pair adds
            // one more bulleted row with the same layout.
            val tips = listOf(
                "永久注销，无法登录" to "账号一旦注销,无法登录,且会解除第三方账号的绑定关系",
                "所有产品数据无法找回" to "注销后该账号的全部数据都将无法找回",
                "所有产品权益都将失效" to "如果有会员权益,注销后将自动过期",
            )

            tips.forEach { (title, desc) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 24.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The 6dp circle is pushed down 6dp so the bullet lines up with the first line
                    // of the 14sp heading and not with the row's top edge.
                    Box(
                        Modifier
                            .padding(top = 6.dp)
                            .size(6.dp)
                            .background(SocialDesignTokens.PRIMARY600, CircleShape),
                    )
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            title,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = NcColors.textPrimary,
                            modifier = Modifier.padding(bottom = 6.dp),
                        )
                        Text(
                            desc,
                            fontSize = 12.sp,
                            color = NcColors.textSecondary,
                        )
                    }
                }
            }

            // The parent Column fills the whole size, so this weighted spacer takes up the
            // leftover height and pins the button to the bottom of the screen.
            Spacer(Modifier.weight(1f))

            Button(
                onClick = { showConfirm = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
                    .height(44.dp),
                enabled = !isDeleting,
                shape = RoundedCornerShape(22.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SocialDesignTokens.PRIMARY600,
                ),
            ) {
                // The 20dp spinner replaces the label while isDeleting is true, and the button's
                // 44dp height stays fixed.
                if (isDeleting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = NcColors.white,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        "已清楚风险，确认注销",
                        color = NcColors.white,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}
