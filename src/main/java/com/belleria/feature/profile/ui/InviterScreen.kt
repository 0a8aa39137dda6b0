/*
 * Shows a screen that either displays the inviter already bound to the account or lets the user
 * enter an invite code, validate it and then bind it. On entry, loadPrefill fills the bound code
 * and name, and a non-blank bound code switches the screen to a read-only view. Otherwise the flow
 * has two steps: a successful validation sets inviterLookupOk and shows the inviter's name, which
 * swaps the validate button for the bind button, and any edit to the field resets that. Errors are
 * written to toastMessage, which an effect at the end shows once and then clears.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.BindUpperMemberResult

import kotlinx.coroutines.launch

/**
 * Unbound: invite code + 校验/绑定. Bound: show existing inviter.
 */
@Composable
fun InviterScreen(
    onNavigateBack: () -> Unit,
    loadPrefill: suspend () -> InviterScreenPrefill = { InviterScreenPrefill() },
    validateInviteCode: suspend (String) -> ValidateInviterInviteResult = { code ->
        ValidateInviterInviteResult(false, errorMessage = "")
    },
    bindInviteCode: suspend (String) -> BindUpperMemberResult = { BindUpperMemberResult(false) },
) {
    // Starts true so the first frame shows the loading text instead of briefly showing the entry
    // form before the prefill arrives.
    var loading by remember { mutableStateOf(true) }
    var boundInviterName by remember { mutableStateOf("") }
    var boundInviterCode by remember { mutableStateOf("") }
    var inviterCodeInput by remember { mutableStateOf("") }
    var verifying by remember { mutableStateOf(false) }
    var binding by remember { mutableStateOf(false) }
    var verifiedInviterName by remember { mutableStateOf("") }
    // Goes true only after validateInviteCode reports success for the current input, and picks
    // which of the two buttons is shown.
    var inviterLookupOk by remember { mutableStateOf(false) }
    // Written by both click handlers and cleared by the effect at the bottom, so each message is
    // shown once.
    var toastMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Only the code decides the bound state, so a prefill with a name but a blank code still shows
    // the entry form.
    val isBound = boundInviterCode.isNotBlank()

    // Keyed on Unit, so the prefill loads once each time the screen enters composition, not on
    // every recomposition; both values are trimmed, so a whitespace-only code counts as unbound.
    LaunchedEffect(Unit) {
        loading = true
        val p = loadPrefill()
        boundInviterCode = p.inviterCode.trim()
        boundInviterName = p.inviterName.trim()
        loading = false
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "邀请人",
                onNavigateBack = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(12.dp))
            if (loading) {
                Text(
                    text = "加载中…",
                    fontSize = 14.sp,
                    color = NcColors.textSecondary,
                )
            } else if (isBound) {
                Text(
                    text = "我的邀请人",
                    fontSize = 13.sp,
                    color = NcColors.textSecondary,
                )
                Spacer(Modifier.height(8.dp))
                // Falls back to the code when no name is known, so a prefill with a blank name and
                // code "A1" shows "A1" as the main line.
                val mainName = boundInviterName.ifBlank { boundInviterCode }
                Text(
                    text = mainName,
                    fontSize = 16.sp,
                    color = NcColors.textPrimary,
                )
                // The secondary code line appears only when the name took the main line, which
                // keeps the code from being shown twice.
                if (boundInviterName.isNotBlank() && boundInviterCode.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = boundInviterCode,
                        fontSize = 14.sp,
                        color = NcColors.textSecondary,
                    )
                }
            } else {
                val fieldHeight = 52.dp
                val cellColors = TextFieldDefaults.colors(
                    focusedContainerColor = NcColors.white,
                    unfocusedContainerColor = NcColors.white,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                )
                // Editing clears the verified name and inviterLookupOk, so the bind button can
                // only appear right after a validation of the exact text now in the field.
                TextField(
                    value = inviterCodeInput,
                    onValueChange = {
                        inviterCodeInput = it
                        verifiedInviterName = ""
                        inviterLookupOk = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(NcColors.white),
                    placeholder = { Text("请输入邀请码") },
                    singleLine = true,
                    enabled = !verifying && !binding,
                    colors = cellColors,
                )
                // The name line needs both a passed lookup and a non-blank name, so a success that
                // returns an empty name shows no line.
                if (inviterLookupOk && verifiedInviterName.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = "邀请人：$verifiedInviterName",
                        fontSize = 14.sp,
                        color = NcColors.textPrimary,
                    )
                }
                Spacer(Modifier.height(24.dp))

                // Validate and bind never show together; this branch is what the user sees until a
                // lookup succeeds.
                if (!inviterLookupOk) {
                    NcPrimaryActionButton(
                        text = if (verifying) "校验中…" else "校验",
                        onClick = {
                            val name = inviterCodeInput.trim()
                            when {
                                // The input is trimmed first, so an all-space entry gets the
                                // empty-input prompt and is never sent to the validator.
                                name.isBlank() ->
                                    toastMessage = "请输入邀请码"
                                else ->
                                    scope.launch {
                                        // While this is true the field and both buttons are
                                        // disabled, which stops a second validation or an edit
                                        // during the request.
                                        verifying = true
                                        val res = validateInviteCode(name)
                                        verifying = false
                                        if (!res.success) {
                                            // A blank error message falls back to the default
                                            // text, which is what the default validator, returning
                                            // an empty message, always produces.
                                            toastMessage = res.errorMessage.ifBlank { "邀请人不存在" }
                                            return@launch
                                        }
                                        // The name is stored before the flag, and the flag then
                                        // swaps in the bind button and shows the name line.
                                        verifiedInviterName = res.inviterName
                                        inviterLookupOk = true
                                    }
                            }
                        },
                        enabled = !verifying && !binding,
                        modifier = Modifier.fillMaxWidth(),
                        height = fieldHeight,
                    )
                } else {
                    NcPrimaryActionButton(
                        text = if (binding) "绑定中…" else "绑定",
                        onClick = {
                            val name = inviterCodeInput.trim()
                            when {
                                name.isBlank() ->
                                    toastMessage = "请输入邀请码"
                                !inviterLookupOk ->
                                    toastMessage = "请先校验邀请码"
                                else ->
                                    scope.launch {
                                        // The field and the button stay disabled until the bind
                                        // call returns.
                                        binding = true
                                        val res = bindInviteCode(name)
                                        binding = false
                                        if (res.success) {
                                            NcWeakPrompt.show("绑定成功")
                                            // On success the prompt is shown directly, not through
                                            // toastMessage, because the screen is leaving right
                                            // away.
                                            onNavigateBack()
                                        } else {
                                            // Only a null message gets the fallback; a blank
                                            // non-null message is stored as is, and the effect
                                            // below then shows nothing for it.
                                            toastMessage = res.message ?: "绑定失败，请稍后重试"
                                        }
                                    }
                            }
                        },
                        enabled = !binding && !verifying,
                        modifier = Modifier.fillMaxWidth(),
                        height = fieldHeight,
                    )
                }
            }
        }
    }

    // The effect restarts whenever toastMessage changes, and setting it back to null lets the same
    // text trigger again: two failures in a row with the same message each show a prompt, which
    // would not happen if the key stayed unchanged.
    LaunchedEffect(toastMessage) {
        if (!toastMessage.isNullOrBlank()) {
            NcWeakPrompt.show(toastMessage!!)
            toastMessage = null
        }
    }
}
