/*
 * Collects seller bank-account opening data across three Compose forms. Each form copies fields
 * out of a SellerOpenAccountDraftUi into local mutable states, validates them when its bottom
 * button is tapped, and hands a new draft copy back through its callbacks. The personal and
 * enterprise forms share a branch search that keeps a typed branch name and its id consistent. The
 * security page sends the whole draft, with phone, SMS code and passwords, through a suspending
 * callback and moves on only when that callback returns null. A shared page layout and text field
 * give every form the same header, scrolling body and bottom button.
 */
package com.belleria.feature.order.ui.store

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.launch

// Seller account opening pages (personal, enterprise, security setup), written as ordinary
// Compose forms over SellerOpenAccountDraftUi. The original screens are not in the source tree;
// their decompiled item lambdas are left out.

/** Personal account opening: account holder, card number, bank branch, contact email. */
@Composable
fun SellerAccountPersonalOpenScreen(
    draftState: SellerOpenAccountDraftUi,
    onBack: () -> Unit,
    onSubmit: (SellerOpenAccountDraftUi) -> Unit,
    onSubmitPayment: (suspend (SellerOpenAccountDraftUi, String) -> String?)? = null,
    onSearchBranches: suspend (String, Int) -> List<BranchOptionUi>,
) {
    // Each field state is seeded from the draft once by remember, so a different draftState
    // arriving on a later recomposition does not overwrite what the user has typed.
    val accountName = remember { mutableStateOf(draftState.accountName) }
    val accountNo = remember { mutableStateOf(draftState.accountNo) }
    val branchName = remember { mutableStateOf(draftState.bankBranchName) }
    val branchId = remember { mutableStateOf(draftState.bankBranchId) }
    val email = remember { mutableStateOf(draftState.contactEmail) }
    // Only the account name and card number are required; branch and email may stay blank and are
    // still copied into the draft.
    SellerAccountFormPage(title = "个人开户", onBack = onBack, buttonText = "下一步", onButton = {
        when {
            // The checks run in order and stop at the first failure, so one tap raises at most one
            // prompt.
            accountName.value.isBlank() -> NcWeakPrompt.show("请输入开户名")
            // Text values are trimmed before they are copied into the draft, while the branch id
            // is passed as held, which is null unless a search result was picked.
            accountNo.value.isBlank() -> NcWeakPrompt.show("请输入银行卡号")
            else -> onSubmit(
                draftState.copy(
                    memberType = "PERSONAL",
                    accountName = accountName.value.trim(),
                    accountNo = accountNo.value.trim(),
                    bankBranchId = branchId.value,
                    bankBranchName = branchName.value.trim(),
                    contactEmail = email.value.trim(),
                ),
            )
        }
    }) {
        SellerAccountField("开户名", accountName)
        SellerAccountField("银行卡号", accountNo, keyboardType = KeyboardType.Number)
        SellerAccountField("开户支行", branchName)
        // Placed under the branch field so the matches appear beneath the typed name; it writes
        // both the name state and the id state.
        SellerAccountBranchOptions(branchName, branchId, onSearchBranches)
        SellerAccountField("联系邮箱", email, keyboardType = KeyboardType.Email)
        SellerAccountHint()
    }
}

/** Enterprise account opening: same card fields plus the account-opening licence. */
@Composable
fun SellerAccountEnterpriseOpenScreen(
    draftState: SellerOpenAccountDraftUi,
    onBack: () -> Unit,
    onSubmit: (SellerOpenAccountDraftUi) -> Unit,
    onUploadLicense: suspend (Uri) -> String?,
    onSearchBranches: suspend (String, Int) -> List<BranchOptionUi>,
) {
    val accountName = remember { mutableStateOf(draftState.accountName) }
    val accountNo = remember { mutableStateOf(draftState.accountNo) }
    val branchName = remember { mutableStateOf(draftState.bankBranchName) }
    val branchId = remember { mutableStateOf(draftState.bankBranchId) }
    val email = remember { mutableStateOf(draftState.contactEmail) }
    // The licence URL is an ordinary editable field, so it can be typed by hand as well as filled
    // by an upload.
    val licenceUrl = remember { mutableStateOf(draftState.openAccountLicenceUrl) }
    // Passed to uploadLicenseImage together with licenceUrl; the upload link reads it to change
    // its label and to disable itself.
    val isUploading = remember { mutableStateOf(false) }
    // The scope is tied to this composition, so an upload started from the picker result is
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // A picked image is uploaded through onUploadLicense and its URL fills 开户许可证.
    val pickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { uploadLicenseImage(onUploadLicense, uri, isUploading, licenceUrl) }
    }
    // Same required fields as the personal form, with enterprise wording. memberType keeps the
    // draft's value unless that value is PERSONAL, in which case ENTERPRISE is submitted.
    SellerAccountFormPage(title = "企业开户", onBack = onBack, buttonText = "下一步", onButton = {
        when {
            accountName.value.isBlank() -> NcWeakPrompt.show("请输入企业名称")
            accountNo.value.isBlank() -> NcWeakPrompt.show("请输入对公账号")
            else -> onSubmit(
                draftState.copy(
                    memberType = draftState.memberType.takeIf { it != "PERSONAL" } ?: "ENTERPRISE",
                    accountName = accountName.value.trim(),
                    accountNo = accountNo.value.trim(),
                    bankBranchId = branchId.value,
                    bankBranchName = branchName.value.trim(),
                    contactEmail = email.value.trim(),
                    openAccountLicenceUrl = licenceUrl.value.trim(),
                ),
            )
        }
    }) {
        SellerAccountField("企业名称", accountName)
        SellerAccountField("对公账号", accountNo, keyboardType = KeyboardType.Number)
        SellerAccountField("开户支行", branchName)
        SellerAccountBranchOptions(branchName, branchId, onSearchBranches)
        SellerAccountField("联系邮箱", email, keyboardType = KeyboardType.Email)
        SellerAccountField("开户许可证", licenceUrl)
        // Tapping the link opens the system content picker filtered to images; a cancelled pick
        // gives a null uri, and nothing is uploaded.
        Text(
            if (isUploading.value) "上传中…" else "选择文件上传",
            color = Color(0xFF535DFF),
            fontSize = 13.sp,
            modifier = Modifier.clickable(enabled = !isUploading.value) { pickerLauncher.launch("image/*") }.padding(vertical = 4.dp),
        )
        SellerAccountHint()
    }
}

/** Security setup: contact name and phone, SMS code and trade password, then submission of the whole draft. */
@Composable
fun SellerAccountSecuritySetupScreen(
    draftState: SellerOpenAccountDraftUi,
    onBackToSelect: (SellerOpenAccountDraftUi) -> Unit,
    onSubmit: () -> Unit,
    onSubmitPayment: suspend (
        draft: SellerOpenAccountDraftUi,
        phone: String,
        smsCode: String,
        password: String,
        confirmPassword: String,
    ) -> String?,
) {
    val scope = rememberCoroutineScope()
    val contactName = remember { mutableStateOf(draftState.contactName) }
    val phone = remember { mutableStateOf(draftState.contactPhone) }
    // The SMS code and both passwords always start empty rather than coming from the draft, and
    // only the name and phone are ever written back into it.
    val smsCode = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    // Going back hands onBackToSelect a draft carrying the current name and phone, so those two
    // survive; the SMS code and passwords are dropped.
    SellerAccountFormPage(
        title = "安全设置",
        onBack = { onBackToSelect(draftState.copy(contactName = contactName.value.trim(), contactPhone = phone.value.trim())) },
        buttonText = if (submitting.value) "提交中…" else "提交",
        buttonEnabled = !submitting.value,
        onButton = {
            when {
                phone.value.isBlank() -> NcWeakPrompt.show("请输入手机号")
                // Only the length is checked, so "12345" and "1234567" are both rejected.
                password.value.length != 6 -> NcWeakPrompt.show("请设置6位交易密码")
                password.value != confirm.value -> NcWeakPrompt.show("两次输入的密码不一致")
                else -> {
                    // Set before launching, so the button is disabled and relabelled at once and
                    // cannot start a second submission while the call runs.
                    submitting.value = true
                    scope.launch {
                        // A thrown exception becomes its message, or a fixed fallback, so a
                        // returned error string and a failure end in the same prompt.
                        val error = runCatching {
                            onSubmitPayment(
                                draftState.copy(contactName = contactName.value.trim(), contactPhone = phone.value.trim()),
                                phone.value.trim(),
                                smsCode.value.trim(),
                                password.value,
                                confirm.value,
                            )
                        }.getOrElse { it.message ?: "提交失败" }
                        // Cleared before the outcome is handled, so after a failure the button is
                        // usable again; a null result counts as success and calls onSubmit.
                        submitting.value = false
                        if (error == null) onSubmit() else NcWeakPrompt.show(error)
                    }
                }
            }
        },
    ) {
        SellerAccountField("联系人姓名", contactName)
        SellerAccountField("手机号", phone, keyboardType = KeyboardType.Phone)
        SellerAccountField("短信验证码", smsCode, keyboardType = KeyboardType.Number)
        SellerAccountField("交易密码", password, keyboardType = KeyboardType.NumberPassword, secret = true)
        SellerAccountField("确认交易密码", confirm, keyboardType = KeyboardType.NumberPassword, secret = true)
    }
}

/**
 * Shared layout: a white header with the back button and title, a scrolling body with fields 12dp
 * apart, and a bottom button. imePadding on the outer column lifts the button above the keyboard.
 */
@Composable
private fun SellerAccountFormPage(
    title: String,
    onBack: () -> Unit,
    buttonText: String,
    buttonEnabled: Boolean = true,
    onButton: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(Modifier.fillMaxSize().background(Color(0xFFF5F6F8)).imePadding()) {
        Row(
            Modifier.fillMaxWidth().background(Color.White).statusBarsPadding().height(48.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcBackButton(onClick = onBack)
            Text(title, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }
        // weight(1f) gives the body whatever height the header and button leave, so the button
        // stays pinned at the bottom while the fields scroll.
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) { content() }
        Button(
            onClick = onButton,
            enabled = buttonEnabled,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF535DFF)),
            shape = RoundedCornerShape(22.dp),
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(44.dp),
        ) { Text(buttonText) }
    }
}

/**
 * A single-line field bound directly to the caller's MutableState, so the screen reads the typed
 * text from that same state; secret masks the input.
 */
@Composable
private fun SellerAccountField(
    label: String,
    value: MutableState<String>,
    keyboardType: KeyboardType = KeyboardType.Text,
    secret: Boolean = false,
) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** The branches matching the typed 开户支行 (first five); a tapped one gives the draft its branch id, typing on drops it. */
@Composable
private fun SellerAccountBranchOptions(
    name: MutableState<String>,
    id: MutableState<Long?>,
    onSearchBranches: suspend (String, Int) -> List<BranchOptionUi>,
) {
    val options = remember { mutableStateOf(emptyList<BranchOptionUi>()) }
    // Keyed on the typed name, so each edit cancels any running search and starts a new one.
    LaunchedEffect(name.value) {
        val keyword = name.value.trim()
        // Blank input clears the list without searching; otherwise at most five results are
        // requested.
        options.value = if (keyword.isBlank()) emptyList() else onSearchBranches(keyword, 5)
        // The id survives only if some result has both that id and exactly the trimmed name.
        // Example: after option A is tapped, the search for A's name keeps A's id; typing one more
        // character searches a new keyword, whose results hold no option with A's id named exactly
        // that keyword, so the id becomes null.
        if (options.value.none { it.id == id.value && it.name == keyword }) id.value = null
    }
    // The chosen option is hidden, so after a tap only the other matches remain listed.
    options.value.filter { it.id != id.value }.forEach { option ->
        Text(
            option.name,
            fontSize = 14.sp,
            color = Color(0xFF535DFF),
            modifier = Modifier.fillMaxWidth().clickable { name.value = option.name; id.value = option.id }.padding(vertical = 6.dp),
        )
    }
}

/**
 * A fixed notice shown under the card fields of the personal and enterprise forms.
 */
@Composable
private fun SellerAccountHint() {
    Text(
        "银行卡信息仅加密传输给支付机构，平台不会对外展示。",
        fontSize = 12.sp,
        color = Color(0xFF999999),
    )
}
