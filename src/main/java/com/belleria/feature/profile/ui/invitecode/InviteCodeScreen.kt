/*
 * Shows an invite-code screen that either lets a user enter and bind a code or reports who already
 * invited them. Three suspend callbacks from the caller drive it: the bound inviter is loaded once
 * on first composition, and the confirm button validates and then binds the entered code. All
 * state lives in remembered values, and isBound, derived from inviterName, decides whether the
 * editable field and button or the read-only text and notice are shown. Messages are not shown
 * directly but placed in toastMessage, which a keyed effect at the end displays and then clears.
 */
package com.belleria.feature.profile.ui.invitecode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.BindUpperMemberResult

import kotlinx.coroutines.launch

/**
 * With the default callbacks nothing is loaded, every code passes validation, and every bind
 * fails, so the screen stays unbound and shows "邀请码不存在" after any non-blank entry.
 */
@Composable
fun InviteCodeScreen(
    onNavigateBack: () -> Unit,
    loadBoundInviterName: suspend () -> String? = { null },
    validateInviteCode: suspend (String) -> String? = { null },
    bindInviteCode: suspend (String) -> com.belleria.feature.profile.BindUpperMemberResult =
        { com.belleria.feature.profile.BindUpperMemberResult(success = false) }
) {
    val context = LocalContext.current
    // Holds the raw typed text; it is trimmed only when the button is pressed.
    var inviteCode by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var inviterName by remember { mutableStateOf("") }
    // A null or blank value means no prompt is pending.
    var toastMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Recomputed on each recomposition, so assigning inviterName alone switches the whole screen
    // between its unbound and bound layouts.
    val isBound = inviterName.isNotBlank()

    // Keyed on Unit, so it runs once when the screen enters composition and not on recompositions;
    // loading stays true meanwhile, disabling the field and button.
    LaunchedEffect(Unit) {
        loading = true
        // A null result becomes "", which keeps isBound false and leaves the entry field shown.
        inviterName = loadBoundInviterName().orEmpty()
        loading = false
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "邀请码",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = NcColors.white)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("邀请码", modifier = Modifier.fillMaxWidth(), fontSize = 14.sp, color = Color.Gray)
                    Spacer(modifier = Modifier.height(8.dp))

                    if (isBound) {
                        Text(
                            text = "*${inviteCode}",
                            modifier = Modifier.fillMaxWidth(),
                            fontSize = 18.sp,
                            color = Color.Black
                        )
                    } else {
                        // Only shown while unbound; edits are disabled whenever a load or bind is
                        // in progress.
                        BasicTextField(
                            value = inviteCode,
                            onValueChange = {
                                inviteCode = it
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .padding(horizontal = 4.dp),
                            enabled = !loading,
                            textStyle = TextStyle(fontSize = 18.sp, color = Color.Black),
                            singleLine = true,
                            decorationBox = { innerTextField ->
                                Box(contentAlignment = Alignment.CenterStart) {
                                    // The placeholder is drawn only for an empty value and is
                                    // placed before innerTextField so the field and cursor render
                                    // on top of it.
                                    if (inviteCode.isEmpty()) {
                                        Text(
                                            text = "未绑定",
                                            fontSize = 18.sp,
                                            color = Color.LightGray
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            if (!isBound) {
                Button(
                    onClick = {
                        val code = inviteCode.trim()
                        if (code.isBlank()) {
                            toastMessage = "请输入邀请码"
                            return@Button
                        }

                        scope.launch {
                            // Setting loading before any suspension disables the button at once,
                            // so a second tap cannot start a duplicate bind while this one is
                            // pending.
                            loading = true
                            // The callback returns null when the code is acceptable and otherwise
                            // a message to show; only null lets the bind proceed.
                            val errorMessage = validateInviteCode(code)
                            if (errorMessage != null) {
                                // This early-return path must clear loading itself because it
                                // skips the reset at the end of the coroutine.
                                loading = false
                                toastMessage = errorMessage
                                return@launch
                            }
                            val result = bindInviteCode(code)
                            if (result.success) {
                                toastMessage = "绑定成功"
                                // Storing the inviter's name here (or the entered code if none is
                                // loaded) makes isBound true. That swaps the field for read-only
                                // text and hides the confirm button in the same recomposition.
                                inviterName = loadBoundInviterName()?.takeIf { it.isNotBlank() } ?: code
                            } else {
                                // Any unsuccessful bind result shows this same message, whatever
                                // the reason inside the result.
                                toastMessage = "邀请码不存在"
                            }
                            // Reached after both the success and failure branches, re-enabling the
                            // controls; after success they are hidden anyway because isBound is
                            // now true.
                            loading = false
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    enabled = !loading,
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = NcColors.primary)
                ) {
                    // The label follows loading, so it also reads "绑定中..." during the initial
                    // load.
                    Text(if (loading) "绑定中..." else "确认邀请码", color = Color.White)
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Shown only once an inviter name is known, either from the initial load or from a
            // successful bind.
            if (isBound) {
                Text(
                    text = "您已被 ${inviterName} 邀请，无法重复填写哦!",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Gray,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    // Restarts on every change of toastMessage; after showing a message it resets the value to
    // null, so the same text can later be shown again, since setting it anew changes the key. The
    // null-triggered restart is skipped by the blank check.
    LaunchedEffect(toastMessage) {
        val message = toastMessage
        if (!message.isNullOrBlank()) {
            NcWeakPrompt.show(message)
            toastMessage = null
        }
    }
}
