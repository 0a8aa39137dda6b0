/*
 * Collects ID-card photos and identity fields as the second and last step of identity
 * verification. Each card side is picked through an upload source sheet and sent through
 * onUploadIdCard. Its object key and file URL are then kept in remembered state. Once both sides
 * are present, recognizeIfReady passes the two URLs to onRecognizeIdCard and fills name, ID number
 * and validity from the result. Form values live in MutableState holders owned by the main screen,
 * and those holders are handed to the bottom-bar composable. Agreement titles become tappable
 * spans whose annotation carries the agreement's column type for onNavigateToAgreement.
 */
package com.belleria.feature.profile.ui.setting

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcImageUploadSourceSheet
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ncCameraPermissionNotice
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AgreementItem
import com.belleria.feature.profile.IdentityAuthOcrResult
import com.belleria.feature.profile.IdentityAuthPersonalSubmitPayload
import com.belleria.feature.profile.IdentityAuthSubmitResult
import com.belleria.feature.profile.IdentityAuthUploadedIdCard
import kotlinx.coroutines.launch

/**
 * Owns all form state. Callers supply the upload, OCR and submit suspend functions plus the
 * agreement list. A null from onUploadIdCard counts as a failed upload: it only shows a prompt and
 * leaves that side's previous image in place.
 */
@Composable
fun IdentityAuthStep2PersonalScreen(
    onNavigateBack: () -> Unit,
    onSubmit: () -> Unit,
    onUploadIdCard: suspend (Uri) -> IdentityAuthUploadedIdCard?,
    onRecognizeIdCard: suspend (String, String) -> IdentityAuthOcrResult,
    onSubmitPersonalAuth: suspend (IdentityAuthPersonalSubmitPayload) -> IdentityAuthSubmitResult,
    agreements: List<AgreementItem> = emptyList(),
    onNavigateToAgreement: (Int) -> Unit = {}
) {
    // This is step 2 of 2, so the value is 1.0 and the bar renders full.
    val progress = 2f / 2
    // Each field is kept both as a holder and as a delegated var. The var is used for reads and
    // writes inside this screen, while the holder itself is passed to the bottom bar, so both work
    // on the same state.
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    val idCardState = remember { mutableStateOf("") }
    var idCard by idCardState
    val expiryDateState = remember { mutableStateOf("") }
    var expiryDate by expiryDateState
    val isLongTermState = remember { mutableStateOf(false) }
    var isLongTerm by isLongTermState
    val isAgreedState = remember { mutableStateOf(false) }
    var isAgreed by isAgreedState
    // Object keys and file URLs come from the same upload result. The keys decide whether OCR runs
    // at all, while the URLs are what OCR receives and what the upload cards display.
    val frontObjectKeyState = remember { mutableStateOf("") }
    var frontObjectKey by frontObjectKeyState
    val backObjectKeyState = remember { mutableStateOf("") }
    var backObjectKey by backObjectKeyState
    val frontImageUrlState = remember { mutableStateOf("") }
    var frontImageUrl by frontImageUrlState
    val backImageUrlState = remember { mutableStateOf("") }
    var backImageUrl by backImageUrlState
    // Holds the latest OCR result whole and is passed to the bottom bar. The form fields are only
    // filled from it once, so later manual edits do not change this value.
    val ocrResultState = remember { mutableStateOf<IdentityAuthOcrResult?>(null) }
    var ocrResult by ocrResultState
    // The per-side upload flags drive the card spinners and disable that card's click while its
    // upload is in flight.
    var frontUploading by remember { mutableStateOf(false) }
    var backUploading by remember { mutableStateOf(false) }
    var ocrRecognizing by remember { mutableStateOf(false) }
    // Opening a sheet only means setting one of these flags. The sheets are composed after the
    // Scaffold and close through their onDismiss.
    var showFrontSourceSheet by remember { mutableStateOf(false) }
    var showBackSourceSheet by remember { mutableStateOf(false) }
    // Recomputed only when the agreements argument changes. Items with a blank title or a null
    // columnType are dropped, titles are trimmed, and duplicates by (columnType, title) keep the
    // first. Example: [" A "/3, "A"/3, ""/4] becomes a single item titled "A" with column type 3.
    val effectiveAgreements = remember(agreements) {
        val cleaned = agreements
            .mapNotNull { item ->
                val title = item.title.trim()
                val columnType = item.columnType
                if (title.isBlank() || columnType == null) {
                    null
                } else {
                    // The item is rebuilt rather than reused so that the trimmed title is what
                    // gets displayed and what distinctBy compares.
                    AgreementItem(id = item.id, title = title, columnType = columnType)
                }
            }
            .distinctBy { item -> Pair(item.columnType, item.title) }
        // When nothing usable remains, a fallback agreement is shown. Its null columnType yields
        // an empty annotation, which does not parse as Int, so tapping it navigates nowhere.
        cleaned.ifEmpty {
            listOf(AgreementItem(id = "default", title = "身份认证协议", columnType = null))
        }
    }
    // Builds the prefix text, then each title in book-title brackets, separated by an enumeration
    // comma. Only the bracketed titles carry the "agreement" annotation, so taps on the prefix or
    // separators find nothing.
    val agreementAnnotatedText = remember(effectiveAgreements) {
        buildAnnotatedString {
            append("我已阅读并同意")
            effectiveAgreements.forEachIndexed { index, agreement ->
                if (index > 0) {
                    append("、")
                }
                // The annotation value is the columnType as text, not the id. The click handler
                // parses it back to Int.
                pushStringAnnotation(
                    tag = "agreement",
                    annotation = agreement.columnType?.toString().orEmpty()
                )
                withStyle(SpanStyle(color = SocialDesignTokens.PRIMARY600)) {
                    append("《${agreement.title}》")
                }
                // Closes this item's annotation so it does not extend over the next separator.
                pop()
            }
        }
    }
    // Used here only as an argument to the bottom bar.
    val coroutineScope = rememberCoroutineScope()

    // The top bar holds the step counter and the full progress bar, and the scrollable form fills
    // the content slot. Scaffold padding is applied before the scroll so the content clears both
    // bars.
    Scaffold(
        containerColor = NcColors.pageBg,
        topBar = {
            Column(
                modifier = Modifier.background(NcColors.pageBg),
                content = {
                    NcTopBar(
                        title = "",
                        onBack = onNavigateBack,
                        containerColor = NcColors.pageBg,
                        contentColor = NcColors.textPrimary,
                        trailing = { StepCounterText(currentStep = 2, totalSteps = 2) }
                    )
                    LinearProgressIndicator(
                        progress = progress,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp),
                        color = SocialDesignTokens.PRIMARY600,
                        trackColor = NcColors.border1
                    )
                }
            )
        },
        bottomBar = {
            IdentityAuthStep2PersonalScreenRow(
                onNavigateBack, coroutineScope, onSubmitPersonalAuth, onSubmit,
                frontObjectKeyState, backObjectKeyState, frontImageUrlState, backImageUrlState,
                nameState, idCardState, isLongTermState, expiryDateState, isAgreedState, ocrResultState,
            )()
        }
    ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
            ) {
                Spacer(modifier = Modifier.height(24.dp))
                Text(text = "实人认证", color = NcColors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = "上传身份证人像页和身份证国徽页后可自动填充信息，认证完成后即可发布商品", color = NcColors.textSecondary, fontSize = 13.sp, lineHeight = 20.sp)

                Spacer(modifier = Modifier.height(24.dp))
                FormLabel(text = "身份证人像页 / 身份证国徽页", required = true)
                Spacer(modifier = Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // Each card only opens its own side's source sheet. The upload and OCR happen
                    // in that sheet's result handler further down.
                    UploadCard(
                        title = "身份证人像页",
                        modifier = Modifier.weight(1f),
                        imageUrl = frontImageUrl,
                        uploading = frontUploading,
                        onClick = { showFrontSourceSheet = true },
                    )
                    UploadCard(
                        title = "身份证国徽页",
                        modifier = Modifier.weight(1f),
                        imageUrl = backImageUrl,
                        uploading = backUploading,
                        onClick = { showBackSourceSheet = true },
                    )
                }
                // Shown while recognizeIfReady holds the flag, placed between the cards and the
                // fields it is about to fill.
                if (ocrRecognizing) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = SocialDesignTokens.PRIMARY600,
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "身份证OCR识别中...",
                            color = NcColors.textSecondary,
                            fontSize = 13.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))
                FormLabel(text = "姓名", required = true)
                Spacer(modifier = Modifier.height(8.dp))
                // Name and ID number stay freely editable. OCR writes into the same state and
                // replaces whatever was typed whenever it returns a non-blank value.
                CustomTextField(value = name, onValueChange = { name = it }, placeholder = "上传身份证后自动填充", modifier = Modifier.fillMaxWidth())

                Spacer(modifier = Modifier.height(24.dp))
                FormLabel(text = "身份证号", required = true)
                Spacer(modifier = Modifier.height(8.dp))
                CustomTextField(value = idCard, onValueChange = { idCard = it }, placeholder = "上传身份证后自动填充", modifier = Modifier.fillMaxWidth())

                Spacer(modifier = Modifier.height(24.dp))
                FormLabel(text = "身份证有效期限")
                Spacer(modifier = Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // Free text with no format check here. OCR fills it with its raw validity
                    // string unless the period is long-term.
                    CustomTextField(value = expiryDate, onValueChange = { expiryDate = it }, placeholder = "如 2030-12-31", modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.width(16.dp))
                    // Toggling long-term by hand does not clear the expiry text; only the OCR path
                    // clears it, and only when it sets long-term.
                    Row(modifier = Modifier.clickable { isLongTerm = !isLongTerm }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Box(
                            modifier = Modifier.size(20.dp).border(1.dp, if (isLongTerm) Color.Transparent else NcColors.border3, RoundedCornerShape(4.dp)).background(if (isLongTerm) SocialDesignTokens.PRIMARY600 else NcColors.white, RoundedCornerShape(4.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            if (isLongTerm) {
                                Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
                            }
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = "长期有效", color = NcColors.textPrimary, fontSize = 14.sp)
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))
                // The clickable comes after the padding, so only the area inside the 16dp padding
                // toggles the agreement box.
                Row(
                    modifier = Modifier.fillMaxWidth().background(NcColors.white, RoundedCornerShape(12.dp)).padding(16.dp).clickable { isAgreed = !isAgreed },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Box(
                        modifier = Modifier.size(20.dp).border(1.dp, if (isAgreed) Color.Transparent else NcColors.border3, RoundedCornerShape(4.dp)).background(if (isAgreed) SocialDesignTokens.PRIMARY600 else NcColors.white, RoundedCornerShape(4.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (isAgreed) {
                            Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
                        }
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // A tap offset is matched to the annotation spanning it. A hit is parsed to
                    // Int and passed to onNavigateToAgreement, while misses and unparsable values
                    // do nothing.
                    ClickableText(
                        text = agreementAnnotatedText,
                        style = androidx.compose.ui.text.TextStyle(
                            color = NcColors.textPrimary,
                            fontSize = 14.sp
                        ),
                        onClick = { offset ->
                            agreementAnnotatedText.getStringAnnotations(tag = "agreement", start = offset, end = offset)
                                .firstOrNull()
                                ?.item
                                ?.toIntOrNull()
                                ?.let { onNavigateToAgreement(it) }
                        }
                    )
                }
                Spacer(modifier = Modifier.height(32.dp))
            }
        }

    // Front-side flow: upload, store the key and URL, then try OCR. This handler can call suspend
    // functions. After the assignments, the delegated reads return the new values, so
    // recognizeIfReady sees this upload together with whatever the back side already holds.
    if (showFrontSourceSheet) {
        NcImageUploadSourceSheet(
            onDismiss = { showFrontSourceSheet = false },
            onResult = { uri ->
                frontUploading = true
                val uploaded = onUploadIdCard(uri)
                frontUploading = false
                if (uploaded == null) {
                    // The uploading flag has already been reset, so the card drops its spinner on
                    // failure too. The earlier key and URL for this side remain.
                    NcWeakPrompt.show("图片上传失败")
                    // Leaving the result lambda here skips OCR for a failed upload.
                    return@NcImageUploadSourceSheet
                }
                frontObjectKey = uploaded.objectKey
                frontImageUrl = uploaded.fileUrl
                recognizeIfReady(
                    frontObjectKey = frontObjectKey,
                    backObjectKey = backObjectKey,
                    frontImageUrl = frontImageUrl,
                    backImageUrl = backImageUrl,
                    onRecognizeIdCard = onRecognizeIdCard,
                    onOcrRecognizing = { ocrRecognizing = it },
                    onOcrResult = { ocrResult = it },
                    onFillName = { name = it },
                    onFillIdNumber = { idCard = it },
                    onFillLongTerm = { isLongTerm = it },
                    onFillExpiryDate = { expiryDate = it }
                )
            },
            sectionSubtitle = "可直接拍照上传身份证人像页，或从相册中选择已有照片",
            filePrefix = "id_front_",
            albumTitle = "适合上传已拍好的身份证人像页",
            cameraTitle = "直接打开相机拍摄身份证人像页",
            permissionNotice = ncCameraPermissionNotice(
                featureName = "身份证人像页拍照上传",
                usage = "拍摄并上传您实名认证所需的身份证人像页照片"
            )
        )
    }

    // Mirrors the front flow for the back side. Example: if the front is uploaded first,
    // backObjectKey is still blank and that call returns without OCR. This upload then makes both
    // keys non-blank, so OCR runs. Re-uploading either side later reruns OCR and overwrites the
    // filled fields.
    if (showBackSourceSheet) {
        NcImageUploadSourceSheet(
            onDismiss = { showBackSourceSheet = false },
            onResult = { uri ->
                backUploading = true
                val uploaded = onUploadIdCard(uri)
                backUploading = false
                if (uploaded == null) {
                    NcWeakPrompt.show("图片上传失败")
                    return@NcImageUploadSourceSheet
                }
                backObjectKey = uploaded.objectKey
                backImageUrl = uploaded.fileUrl
                recognizeIfReady(
                    frontObjectKey = frontObjectKey,
                    backObjectKey = backObjectKey,
                    frontImageUrl = frontImageUrl,
                    backImageUrl = backImageUrl,
                    onRecognizeIdCard = onRecognizeIdCard,
                    onOcrRecognizing = { ocrRecognizing = it },
                    onOcrResult = { ocrResult = it },
                    onFillName = { name = it },
                    onFillIdNumber = { idCard = it },
                    onFillLongTerm = { isLongTerm = it },
                    onFillExpiryDate = { expiryDate = it }
                )
            },
            sectionSubtitle = "可直接拍照上传身份证国徽页，或从相册中选择已有照片",
            filePrefix = "id_back_",
            albumTitle = "适合上传已拍好的身份证国徽页",
            cameraTitle = "直接打开相机拍摄身份证国徽页",
            permissionNotice = ncCameraPermissionNotice(
                featureName = "身份证国徽页拍照上传",
                usage = "拍摄并上传您实名认证所需的身份证国徽页照片"
            )
        )
    }
}

// Runs OCR once both sides of the ID card have been uploaded and fills the form from the result.
private suspend fun recognizeIfReady(
    frontObjectKey: String,
    backObjectKey: String,
    frontImageUrl: String,
    backImageUrl: String,
    onRecognizeIdCard: suspend (String, String) -> IdentityAuthOcrResult,
    onOcrRecognizing: (Boolean) -> Unit,
    onOcrResult: (IdentityAuthOcrResult) -> Unit,
    onFillName: (String) -> Unit,
    onFillIdNumber: (String) -> Unit,
    onFillLongTerm: (Boolean) -> Unit,
    onFillExpiryDate: (String) -> Unit
) {
    // One side still missing is the normal in-between state, so this returns without any prompt.
    if (frontObjectKey.isBlank() || backObjectKey.isBlank()) {
        return
    }
    // OCR takes URLs rather than keys, so keys without URLs cannot be recognized and the user is
    // asked to upload again.
    if (frontImageUrl.isBlank() || backImageUrl.isBlank()) {
        NcWeakPrompt.show("缺少身份证图片地址，请重新上传身份证照片")
        return
    }
    // The flag is set before the call and cleared in finally, so the progress row disappears even
    // if onRecognizeIdCard throws.
    onOcrRecognizing(true)
    try {
        val result = onRecognizeIdCard(frontImageUrl, backImageUrl)
        // The raw result is stored before any field is filled, including results that carry an
        // error message.
        onOcrResult(result)
        // A non-blank error message is shown, but any data returned alongside it is still applied
        // below.
        result.errorMessage
            ?.takeIf { it.isNotBlank() }
            ?.let { NcWeakPrompt.show(it) }
        // Only non-blank values overwrite a field; fields missing from the result keep the user's
        // current input.
        result.data?.name?.takeIf { it.isNotBlank() }?.let(onFillName)
        result.data?.idNumber?.takeIf { it.isNotBlank() }?.let(onFillIdNumber)
        // A period containing "长期" (long-term) ticks the long-term box and clears the date. Any
        // other value unticks it and copies the whole string unchanged into the expiry field, so
        // "2020.01.01-2040.01.01" is stored exactly as given.
        result.data?.validPeriod
            ?.takeIf { it.isNotBlank() }
            ?.let { validPeriod ->
                val longTerm = validPeriod.contains("长期")
                onFillLongTerm(longTerm)
                onFillExpiryDate(if (longTerm) "" else validPeriod)
            }
    } finally {
        onOcrRecognizing(false)
    }
}

/**
 * A single-line field at a fixed 48dp height with a white rounded background. The decoration box
 * supplies the horizontal padding and left-aligned vertical centring.
 */
@Composable
private fun CustomTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.height(48.dp).background(NcColors.white, RoundedCornerShape(8.dp)),
        textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.textPrimary, fontSize = 14.sp),
        singleLine = true,
        cursorBrush = SolidColor(SocialDesignTokens.PRIMARY600),
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart) {
                // The placeholder is drawn only while the value is empty, and it sits under the
                // editable text in the same Box.
                if (value.isEmpty()) {
                    Text(text = placeholder, color = NcColors.textSecondary, fontSize = 14.sp)
                }
                innerTextField()
            }
        }
    )
}

/**
 * Label text with an optional red asterisk after it for required fields.
 */
@Composable
private fun FormLabel(text: String, required: Boolean = false) {
    Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Text(text = text, color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        if (required) {
            Spacer(modifier = Modifier.width(4.dp))
            Text(text = "*", color = Color(0xFFFF453A), fontSize = 14.sp)
        }
    }
}

/**
 * Shows, in priority order, the spinner while uploading, the uploaded image once a URL exists, or
 * otherwise the title as a prompt.
 */
@Composable
private fun UploadCard(modifier: Modifier = Modifier, title: String, imageUrl: String, uploading: Boolean, onClick: () -> Unit) {
    // The clip follows the border and background, so the image is cut to the rounded corners.
    // Clicks are disabled during upload, so a second sheet cannot be opened mid-upload.
    Box(
        modifier = modifier
            .height(100.dp)
            .border(1.dp, NcColors.border3, RoundedCornerShape(8.dp))
            .background(NcColors.white, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickable(enabled = !uploading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (uploading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = SocialDesignTokens.PRIMARY600,
                strokeWidth = 2.5.dp
            )
        } else if (imageUrl.isNotBlank()) {
            // Fit scaling inside 8dp of padding keeps the whole card photo visible within the
            // card.
            NcImage(
                url = imageUrl,
                contentDescription = title,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                contentScale = ContentScale.Fit
            )
        } else {
            Text(text = title, color = NcColors.textSecondary, fontSize = 14.sp)
        }
    }
}
