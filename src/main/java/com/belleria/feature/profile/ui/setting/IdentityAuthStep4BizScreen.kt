/*
 * Implements step 4 of 5 of business identity verification, where the user uploads both sides of
 * the legal representative's ID card and then checks the representative and contact details. Each
 * upload goes through the source sheet to onUploadIdCard, which stores the returned object key and
 * URL. Once both sides are stored, recognizeIfReady sends both URLs to onRecognizeIdCard and fills
 * the form fields from the non-blank OCR values. The Next button requires both object keys and
 * hands every field to onNavigateNext as an IdentityAuthBusinessIdentityDraft. The private helpers
 * draw the dashed upload cards, the bullet hint and the single-line text fields.
 */
package com.belleria.feature.profile.ui.setting

import android.net.Uri
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcImageUploadSourceSheet
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ncCameraPermissionNotice
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthBusinessIdentityDraft
import com.belleria.feature.profile.IdentityAuthOcrResult
import com.belleria.feature.profile.IdentityAuthUploadedIdCard
import kotlinx.coroutines.launch

/**
 * 开启身份认证 · Step 4/5 · 企业 · 法人身份证上传与信息核对。
 * 正反面都上传后通过 OCR 回填法人姓名、证件号码与有效期限。
 */
@Composable
fun IdentityAuthStep4BizScreen(
    onNavigateBack: () -> Unit,
    onNavigateNext: (IdentityAuthBusinessIdentityDraft) -> Unit,
    onUploadIdCard: suspend (Uri) -> IdentityAuthUploadedIdCard?,
    onRecognizeIdCard: suspend (frontImageUrl: String, backImageUrl: String) -> IdentityAuthOcrResult,
    frontObjectKey: String = "",
    backObjectKey: String = "",
    frontImageUrl: String = "",
    backImageUrl: String = "",
    legalName: String = "",
    idCard: String = "",
    expiryDate: String = "",
    isLongTerm: Boolean = false,
    contactName: String = "",
    contactPhone: String = "",
    isSameAsLegal: Boolean = false
) {
    val step = 4
    val total = 5
    // Fraction for the top progress bar: 4 / 5f gives 0.8, so the bar is four fifths full.
    val progress = step / total.toFloat()

    // Each field state is keyed on its matching parameter, so a new value passed in by the caller
    // replaces any local edit; a recomposition with the same value keeps what the user typed.
    var legalNameState by remember(legalName) { mutableStateOf(legalName) }
    var idCardState by remember(idCard) { mutableStateOf(idCard) }
    var expiryDateState by remember(expiryDate) { mutableStateOf(expiryDate) }
    var isLongTermState by remember(isLongTerm) { mutableStateOf(isLongTerm) }
    var contactNameState by remember(contactName) { mutableStateOf(contactName) }
    var contactPhoneState by remember(contactPhone) { mutableStateOf(contactPhone) }
    var isSameAsLegalState by remember(isSameAsLegal) { mutableStateOf(isSameAsLegal) }
    // Object keys gate both OCR and navigation; URLs are used for the card previews and as the OCR
    // input.
    var frontObjectKeyState by remember(frontObjectKey) { mutableStateOf(frontObjectKey) }
    var backObjectKeyState by remember(backObjectKey) { mutableStateOf(backObjectKey) }
    var frontImageUrlState by remember(frontImageUrl) { mutableStateOf(frontImageUrl) }
    var backImageUrlState by remember(backImageUrl) { mutableStateOf(backImageUrl) }
    var ocrResult by remember { mutableStateOf<IdentityAuthOcrResult?>(null) }
    // Per-side upload flags let one card show a spinner and ignore taps while the other card stays
    // usable.
    var frontUploading by remember { mutableStateOf(false) }
    var backUploading by remember { mutableStateOf(false) }
    var ocrRecognizing by remember { mutableStateOf(false) }
    var frontSheetOpen by remember { mutableStateOf(false) }
    var backSheetOpen by remember { mutableStateOf(false) }
    // Scope tied to this composition, used by the Next button to run its checks inside a
    // coroutine.
    val scope = rememberCoroutineScope()

    // 正反面都上传后才发起 OCR，并回填识别结果
    suspend fun recognizeIfReady() {
        // Called after every successful upload, so OCR starts only when the second side finishes;
        // re-uploading either side later runs OCR again and overwrites the filled fields.
        if (frontObjectKeyState.isBlank() || backObjectKeyState.isBlank()) return
        // Both keys exist but a URL is blank, so there is nothing to send to OCR; a prompt asks
        // the user to upload again.
        if (frontImageUrlState.isBlank() || backImageUrlState.isBlank()) {
            NcWeakPrompt.show("缺少身份证图片地址，请重新上传身份证照片")
            return
        }
        // Drives the "recognizing" row under the cards; the finally block clears it even when the
        // OCR call throws.
        ocrRecognizing = true
        try {
            val result = onRecognizeIdCard(frontImageUrlState, backImageUrlState)
            ocrResult = result
            // A non-blank error message is shown, but any data in the same result is still applied
            // below.
            result.errorMessage?.takeIf { it.isNotBlank() }?.let { NcWeakPrompt.show(it) }
            // Each OCR field is applied only when non-blank, so an empty value never wipes what
            // the user typed.
            result.data?.name?.takeIf { it.isNotBlank() }?.let { name ->
                legalNameState = name
                // Keeps the contact name in sync with the legal name while the "contact same as
                // legal" box is checked.
                if (isSameAsLegalState) {
                    contactNameState = name
                }
            }
            result.data?.idNumber?.takeIf { it.isNotBlank() }?.let { idCardState = it }
            // A period that contains "长期", the same text as the long-term checkbox label, sets
            // long-term and clears the expiry date. Any other period, such as
            // "2020.01.01-2040.01.01", is stored as the expiry date.
            result.data?.validPeriod?.takeIf { it.isNotBlank() }?.let { period ->
                isLongTermState = period.contains("长期")
                // Reads isLongTermState right after it was set, so the branch follows the value
                // just parsed.
                expiryDateState = if (isLongTermState) "" else period
            }
        } finally {
            ocrRecognizing = false
        }
    }

    // Uploads the front side, stores its key and URL, then tries OCR.
    suspend fun uploadFrontIdCard(uri: Uri) {
        frontUploading = true
        // On a null result the previous key and URL stay unchanged, so an earlier successful
        // upload is kept.
        val uploaded = onUploadIdCard(uri)
        frontUploading = false
        if (uploaded == null) {
            NcWeakPrompt.show("图片上传失败")
            return
        }
        frontObjectKeyState = uploaded.objectKey
        frontImageUrlState = uploaded.fileUrl
        // Runs in the caller's coroutine, so OCR starts right after this side's state is stored.
        recognizeIfReady()
    }

    // Same flow as the front upload, but for the back side's state and spinner.
    suspend fun uploadBackIdCard(uri: Uri) {
        backUploading = true
        val uploaded = onUploadIdCard(uri)
        backUploading = false
        if (uploaded == null) {
            NcWeakPrompt.show("图片上传失败")
            return
        }
        backObjectKeyState = uploaded.objectKey
        backImageUrlState = uploaded.fileUrl
        recognizeIfReady()
    }

    // The top bar and bottom buttons stay fixed while only the form column scrolls.
    Scaffold(
        topBar = {
            // ===== 进度条固定在顶部 =====
            Column(modifier = Modifier.background(NcColors.pageBg)) {
                NcTopBar(
                    title = "",
                    onBack = onNavigateBack,
                    containerColor = NcColors.pageBg,
                    contentColor = NcColors.textPrimary
                ) {
                    Text(
                        text = "$step/$total",
                        color = NcColors.textSecondary,
                        fontSize = 14.sp
                    )
                }
                // Uses the fraction computed above; the track colour shows the steps that remain.
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(4.dp),
                    color = SocialDesignTokens.PRIMARY600,
                    trackColor = NcColors.border1
                )
            }
        },
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.pageBg)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Goes back with the same callback as the top bar's back arrow and saves no draft.
                OutlinedButton(onClick = onNavigateBack, modifier = Modifier.weight(1f)) {
                    Text(text = "上一步")
                }
                Button(
                    onClick = {
                        scope.launch {
                            // Only the two object keys are checked here; blank name, ID number,
                            // expiry or contact fields still pass through to the draft.
                            if (frontObjectKeyState.isBlank() || backObjectKeyState.isBlank()) {
                                NcWeakPrompt.show("请上传身份证正反面照片")
                                return@launch
                            }
                            // Sends the current state of every field, including URLs, so the next
                            // step or a later return can fill this screen again through the
                            // parameters.
                            onNavigateNext(
                                IdentityAuthBusinessIdentityDraft(
                                    frontObjectKey = frontObjectKeyState,
                                    backObjectKey = backObjectKeyState,
                                    frontImageUrl = frontImageUrlState,
                                    backImageUrl = backImageUrlState,
                                    name = legalNameState,
                                    idNumber = idCardState,
                                    expiryDate = expiryDateState,
                                    isLongTerm = isLongTermState,
                                    contactName = contactNameState,
                                    contactPhone = contactPhoneState,
                                    isSameAsName = isSameAsLegalState
                                )
                            )
                        }
                    },
                    modifier = Modifier.weight(1f)
                ) {
                    Text(text = "下一步")
                }
            }
        },
        containerColor = NcColors.pageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Tapping a card only opens its source sheet; the upload itself starts from the
                // sheet's result callback.
                DashedUploadCard(
                    modifier = Modifier.weight(1f),
                    title = "人像页",
                    subtitle = "点击上传",
                    imageUrl = frontImageUrlState,
                    loading = frontUploading,
                    onClick = { frontSheetOpen = true }
                )
                DashedUploadCard(
                    modifier = Modifier.weight(1f),
                    title = "国徽页",
                    subtitle = "点击上传",
                    imageUrl = backImageUrlState,
                    loading = backUploading,
                    onClick = { backSheetOpen = true }
                )
            }
            // Shown only while the OCR call is in flight.
            if (ocrRecognizing) {
                Spacer(modifier = Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = SocialDesignTokens.PRIMARY600,
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(text = "正在识别证件信息", color = NcColors.textSecondary, fontSize = 12.sp)
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            BulletPointText("请上传清晰完整的身份证照片")
            Spacer(modifier = Modifier.height(16.dp))
            // Typing in the legal name also updates the contact name while the same-as-legal box
            // is checked.
            CustomTextField(
                value = legalNameState,
                onValueChange = {
                    legalNameState = it
                    if (isSameAsLegalState) {
                        contactNameState = it
                    }
                },
                placeholder = "法人姓名",
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(12.dp))
            CustomTextField(
                value = idCardState,
                onValueChange = { idCardState = it },
                placeholder = "证件号码",
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The expiry field is hidden for long-term IDs; its state was already cleared when
            // long-term was turned on.
            if (!isLongTermState) {
                CustomTextField(
                    value = expiryDateState,
                    onValueChange = { expiryDateState = it },
                    placeholder = "有效期限",
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = isLongTermState,
                    onCheckedChange = {
                        isLongTermState = it
                        if (it) {
                            // Turning long-term on clears the expiry date. Turning it off again
                            // leaves the field empty for the user to fill in.
                            expiryDateState = ""
                        }
                    }
                )
                Text(text = "长期有效", color = NcColors.textPrimary, fontSize = 13.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = isSameAsLegalState,
                    onCheckedChange = {
                        isSameAsLegalState = it
                        if (it) {
                            // Checking the box copies the current legal name once; later
                            // legal-name edits are mirrored through the name field's handler.
                            // Unchecking leaves the copied name in place.
                            contactNameState = legalNameState
                        }
                    }
                )
                Text(text = "联系人同法人", color = NcColors.textPrimary, fontSize = 13.sp)
            }
            // Stays editable while the box is checked, so a manual edit here can differ from the
            // legal name until the legal name changes again.
            CustomTextField(
                value = contactNameState,
                onValueChange = { contactNameState = it },
                placeholder = "联系人姓名",
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(12.dp))
            CustomTextField(
                value = contactPhoneState,
                onValueChange = { contactPhoneState = it },
                placeholder = "联系人电话",
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    // ===== 图片上传底部弹窗 =====
    if (frontSheetOpen) {
        // onResult calls the suspend upload function directly, so this callback runs inside a
        // coroutine. The file prefix tells front uploads apart from back uploads.
        NcImageUploadSourceSheet(
            onDismiss = { frontSheetOpen = false },
            onResult = { uri -> uploadFrontIdCard(uri) },
            filePrefix = "biz_id_front_",
            sectionSubtitle = "可直接拍照上传身份证人像页，或从相册中选择已有照片",
            albumSubtitle = "适合上传已拍好的身份证人像页",
            cameraSubtitle = "直接打开相机拍摄身份证人像页",
            permissionNotice = ncCameraPermissionNotice(
                featureName = "法人身份证人像页拍照上传",
                usage = "拍摄并上传企业实名认证所需的法人身份证人像页照片"
            )
        )
    }

    // Mirror of the front sheet for the back side of the card, with its own prefix and wording.
    if (backSheetOpen) {
        NcImageUploadSourceSheet(
            onDismiss = { backSheetOpen = false },
            onResult = { uri -> uploadBackIdCard(uri) },
            filePrefix = "biz_id_back_",
            sectionSubtitle = "可直接拍照上传身份证国徽页，或从相册中选择已有照片",
            albumSubtitle = "适合上传已拍好的身份证国徽页",
            cameraSubtitle = "直接打开相机拍摄身份证国徽页",
            permissionNotice = ncCameraPermissionNotice(
                featureName = "法人身份证国徽页拍照上传",
                usage = "拍摄并上传企业实名认证所需的法人身份证国徽页照片"
            )
        )
    }
}

// ---- 子组件 ----

@Composable
private fun BulletPointText(text: String) {
    // Top alignment with 6dp top padding keeps the 4dp dot level with the first line of 20sp-high
    // text.
    Row(verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier
                .padding(top = 6.dp, end = 8.dp)
                .size(4.dp)
                .background(Color.White, CircleShape)
        )
        Text(
            text = text,
            color = NcColors.textPrimary,
            fontSize = 13.sp,
            lineHeight = 20.sp
        )
    }
}

/**
 * Upload slot with three states: spinner while loading, image preview once a URL exists, and a
 * dashed placeholder otherwise.
 */
@Composable
private fun DashedUploadCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    imageUrl: String,
    loading: Boolean,
    onClick: () -> Unit
) {
    // Stroke of 2px with 10px dashes and 10px gaps, starting at phase 0.
    val dash = Stroke(
        width = 2f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )
    // Clicks are disabled while loading, so a second upload for the same side cannot start from
    // this card.
    Box(
        modifier = modifier
            .height(110.dp)
            .background(NcColors.white, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickable(enabled = !loading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Loading is checked first, so during a re-upload the spinner replaces the old preview.
        when {
            loading -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = SocialDesignTokens.PRIMARY600,
                    strokeWidth = 2.5.dp
                )
            }
            // A non-blank URL shows the preview instead of the dashed border, inset by 8dp and
            // scaled to fit without cropping.
            imageUrl.isNotBlank() -> {
                NcImage(
                    url = imageUrl,
                    contentDescription = title,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp),
                    contentScale = ContentScale.Fit
                )
            }
            else -> {
                // 绘制虚线边框
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Draws the dashed border on the card's own bounds, with the same 8dp corner
                    // radius as the clip shape.
                    drawRoundRect(
                        color = NcColors.border3,
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(8.dp.toPx()),
                        style = dash
                    )
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    Text(
                        text = title,
                        color = NcColors.textSecondary,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = subtitle,
                        color = NcColors.textSecondary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Single-line text field with a 48dp white rounded background and a placeholder drawn by the
 * decoration box.
 */
@Composable
private fun CustomTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .height(48.dp)
            .background(NcColors.white, RoundedCornerShape(8.dp)),
        textStyle = TextStyle(
            color = NcColors.textPrimary,
            fontSize = 14.sp
        ),
        singleLine = true,
        cursorBrush = SolidColor(SocialDesignTokens.PRIMARY600),
        decorationBox = { inner ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder shows only for an empty value; a value made only of spaces hides
                // it.
                if (value.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = NcColors.textSecondary,
                        fontSize = 14.sp
                    )
                }
                // The inner text field is drawn after the placeholder, so the cursor appears on
                // top of the placeholder text.
                inner()
            }
        }
    )
}
