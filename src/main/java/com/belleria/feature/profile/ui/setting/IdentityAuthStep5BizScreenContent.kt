/*
 * Renders a vertically scrolling merchant form with these parts: store name and address fields,
 * multi-select category chips, a store-front photo slot, a conditional list of
 * required-qualification photo slots, and an agreement checkbox with linked text. The caller owns
 * every piece of state and passes it in as MutableState, SnapshotStateMap or plain values; this
 * composable reads them for display and writes user edits straight back into them. Only the two
 * retry buttons do asynchronous work: each launches on the supplied scope, sets its loading flag,
 * clears its error, calls the suspend loader, and then writes either the result or an error
 * message. Photo slots never pick images themselves; a tap only sets showStoreFrontSourceSheet or
 * activeQualificationSourceCode, and this function never reads either value back.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessFormat
import com.belleria.feature.profile.IdentityAuthRequiredQualification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 商家第五步：店铺信息与协议表单。
 */
@OptIn(ExperimentalLayoutApi::class)
@Suppress("FunctionName", "PrivatePropertyName", "CallingLoggerFlow")
@Composable
private fun IdentityAuthStep5BizScreenContent(
    contentPadding: PaddingValues,
    businessFormat: IdentityAuthBusinessFormat,
    storeName: MutableState<String>,
    storeAddress: MutableState<String>,
    storeFrontImageUrl: MutableState<String>,
    storeFrontUploading: MutableState<Boolean>,
    showStoreFrontSourceSheet: MutableState<Boolean>,
    selectedCategories: List<IdentityAuthBusinessCategory>,
    selectedCategoryValues: MutableState<List<Long>>,
    categories: MutableState<List<IdentityAuthBusinessCategory>>,
    categoryLoading: MutableState<Boolean>,
    categoryLoadErrorMessage: MutableState<String?>,
    qualificationImageUrls: SnapshotStateMap<String, String>,
    requiredQualifications: MutableState<List<IdentityAuthRequiredQualification>>,
    qualificationLoading: MutableState<Boolean>,
    qualificationLoadErrorMessage: MutableState<String?>,
    activeQualificationSourceCode: MutableState<String?>,
    uploadingQualificationCode: MutableState<String?>,
    isAgreed: MutableState<Boolean>,
    agreementAnnotatedText: AnnotatedString,
    scope: CoroutineScope,
    onLoadBusinessCategories: suspend (Long) -> List<IdentityAuthBusinessCategory>,
    onBusinessCategoriesLoaded: (List<IdentityAuthBusinessCategory>) -> Unit,
    onLoadRequiredQualifications: suspend (List<Long>) -> List<IdentityAuthRequiredQualification>,
    onNavigateToAgreement: (Int) -> Unit,
) {
    /**
     * Each state is read through a delegated property, so any change to one of these values
     * recomposes this function. The chip and section branches below read these snapshots, while
     * the click handlers read and write the MutableState objects directly.
     */
    val localScrollState = rememberScrollState()
    val categoryLoadingValue by categoryLoading
    val categoriesValue by categories
    val categoryLoadErrorValue by categoryLoadErrorMessage
    val storeFrontImageUrlValue by storeFrontImageUrl
    val storeFrontUploadingValue by storeFrontUploading
    val selectedCategoryValuesSnapshot by selectedCategoryValues
    val qualificationLoadingValue by qualificationLoading
    val requiredQualificationsValue by requiredQualifications
    val qualificationLoadErrorValue by qualificationLoadErrorMessage
    val uploadingQualificationCodeValue by uploadingQualificationCode
    /**
     * The whole qualification block, including its trailing 24dp spacer, is hidden in one case: no
     * load is running, the list is empty and there is no non-blank error. For example,
     * loading=false, list=[] and error=null gives false, and the form goes straight from the
     * store-front photo to the agreement row.
     */
    val hasQualificationSection = qualificationLoadingValue || requiredQualificationsValue.isNotEmpty() ||
        !qualificationLoadErrorValue.isNullOrBlank()

    /**
     * contentPadding is applied before verticalScroll, so the scrolling area sits inside the
     * caller's insets. The 20dp horizontal padding comes after it and applies to the scrolled
     * content only.
     */
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .verticalScroll(localScrollState)
            .padding(horizontal = 20.dp)
    ) {
        Spacer(Modifier.height(24.dp))
        Text(
            text       = "\u5e97\u94fa\u4fe1\u606f\u4e0e\u534f\u8bae",
            color      = NcColors.textPrimary,
            fontSize   = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text       = "\u5b8c\u5584\u5e97\u94fa\u4fe1\u606f\uff0c\u5e76\u786e\u8ba4\u5165\u9a7b\u534f\u8bae\u540e\u5373\u53ef\u63d0\u4ea4\u5ba1\u6838",
            color      = NcColors.textSecondary,
            fontSize   = 13.sp,
            lineHeight = 20.sp
        )
        Spacer(Modifier.height(32.dp))

        Text(
            text       = "\u5e97\u94fa\u540d\u79f0",
            color      = NcColors.textPrimary,
            fontSize   = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(12.dp))
        // Controlled field: every keystroke is written to storeName, and that write feeds the new
        // value back in on recomposition.
        CustomTextField(
            value = storeName.value,
            onValueChange = { storeName.value = it },
            placeholder = "\u5c55\u793a\u7ed9\u6d88\u8d39\u8005\u7684\u540d\u79f0\uff0c\u5982\u300cElaine\u70d8\u7119\u00b7\u6625\u7199\u5e97\u300d",
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(24.dp))

        Text(
            text       = "\u5e97\u94fa\u5730\u5740",
            color      = NcColors.textPrimary,
            fontSize   = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(12.dp))
        // Fixed 80dp height for the multi-line address input; the text is controlled the same way
        // as the store name.
        CustomTextFieldMultiLine(
            value = storeAddress.value,
            onValueChange = { storeAddress.value = it },
            placeholder = "\u7528\u4e8e\u5bfc\u822a\u4e0e\u8ddd\u79bb\u8ba1\u7b97\uff0c\u8bf7\u5c3d\u91cf\u586b\u5199\u8be6\u7ec6\u5e97\u94fa\u5730\u5740",
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
        )
        Spacer(Modifier.height(24.dp))

        Text(
            text       = "\u7ecf\u8425\u54c1\u7c7b",
            color      = NcColors.textPrimary,
            fontSize   = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(12.dp))
        // The count comes from the selectedCategories parameter, not from selectedCategoryValues.
        // It changes only when the caller passes a new list, even though the chips below edit
        // selectedCategoryValues.
        Text(
            text = if (selectedCategories.isEmpty()) "\u8bf7\u9009\u62e9\u7ecf\u8425\u54c1\u7c7b\uff0c\u53ef\u591a\u9009" else "\u5df2\u9009\u62e9 ${selectedCategories.size} \u9879\u7ecf\u8425\u54c1\u7c7b",
            color = NcColors.textSecondary,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(10.dp))
        // Branch order matters. A running load always shows the spinner, even if categories were
        // already present. An empty list shows either the error or a fallback message, together
        // with a retry button. Chips appear only when the list is non-empty and no load is
        // running.
        when {
            categoryLoadingValue -> Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = SocialDesignTokens.PRIMARY600,
                    strokeWidth = 2.5.dp
                )
            }

            categoriesValue.isEmpty() -> Column {
                // When the error is null, the fallback text is shown instead, so an empty but
                // successful load still offers a retry.
                Text(
                    text = categoryLoadErrorValue ?: "\u6682\u65e0\u53ef\u9009\u7ecf\u8425\u54c1\u7c7b",
                    color = NcColors.textSecondary,
                    fontSize = 13.sp
                )
                Spacer(Modifier.height(12.dp))
                OutlinedButton(
                    onClick = {
                        scope.launch {
                            // The loading flag is set and the old error cleared before the suspend
                            // call, so the next recomposition shows the spinner branch instead of
                            // the stale message.
                            categoryLoading.value = true
                            categoryLoadErrorMessage.value = null
                            runCatching {
                                // onBusinessCategoriesLoaded runs inside runCatching. If that
                                // callback throws, the whole attempt goes to onFailure and
                                // categories is left unchanged.
                                onLoadBusinessCategories(businessFormat.code).also { loadedCategories ->
                                    onBusinessCategoriesLoaded(loadedCategories)
                                }
                            }.onSuccess { loadedCategories ->
                                categoryLoading.value = false
                                // The new list replaces the old one. The existing selection is
                                // then narrowed to codes that still exist in it: selected [1, 5]
                                // with loaded codes {1, 2} becomes [1].
                                categories.value = loadedCategories
                                selectedCategoryValues.value = selectedCategoryValues.value
                                    .filter { selectedCode -> loadedCategories.any { it.code == selectedCode } }
                            }.onFailure { throwable ->
                                categoryLoading.value = false
                                // A thrown exception's message is shown as is; the fixed text is
                                // used only when the message is null.
                                categoryLoadErrorMessage.value = throwable.message ?: "\u7ecf\u8425\u54c1\u7c7b\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                            }
                        }
                    },
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = NcColors.textPrimary
                    ),
                    border = ButtonDefaults.outlinedButtonBorder.copy(
                        brush = SolidColor(SocialDesignTokens.PRIMARY600)
                    )
                ) {
                    Text("\u91cd\u8bd5", color = NcColors.textPrimary)
                }
            }

            else -> FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // One pill-shaped chip per category, laid out by FlowRow, which wraps to new lines
                // with 8dp between chips and 12dp between rows.
                categoriesValue.forEach { category ->
                    val isSelected = selectedCategoryValuesSnapshot.contains(category.code)
                    // The 999dp corner radius exceeds half of any chip height, which gives fully
                    // rounded ends. A selected chip has a transparent fill and a primary border;
                    // an unselected one has a soft fill and no border.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(
                                if (isSelected) Color.Transparent else NcColors.bgSoft
                            )
                            .border(
                                1.dp,
                                if (isSelected) SocialDesignTokens.PRIMARY600 else Color.Transparent,
                                RoundedCornerShape(999.dp)
                            )
                            .clickable {
                                // isSelected was taken from the snapshot at composition time, and
                                // the new list is built from the current value. Removal drops the
                                // first matching code; addition appends only when the code was
                                // absent, so an initially duplicate-free list stays that way.
                                // Example: [3] and tapping unselected 7 gives [3, 7].
                                selectedCategoryValues.value = if (isSelected) {
                                    selectedCategoryValues.value - category.code
                                } else {
                                    selectedCategoryValues.value + category.code
                                }
                            }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = category.name,
                            color = if (isSelected) SocialDesignTokens.PRIMARY600 else NcColors.textSecondary,
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
        // The helper line under the chips is always shown, whichever category branch was taken.
        Spacer(Modifier.height(12.dp))
        Text(
            text = "\u8bf7\u7ed3\u5408\u5df2\u9009\u7ecf\u8425\u4e1a\u6001\u9009\u62e9\u5bf9\u5e94\u7684\u7ecf\u8425\u54c1\u7c7b\u3002",
            color = NcColors.textSecondary,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(24.dp))

        Text(
            text       = "\u95e8\u5e97\u95e8\u5934\u7167",
            color      = NcColors.textPrimary,
            fontSize   = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(12.dp))
        // Shows the store-front image from storeFrontImageUrl and its uploading flag. The title
        // switches to the re-upload wording once the URL is non-blank.
        IdentityAuthImageUploadField(
            localUri = storeFrontImageUrlValue,
            uploading = storeFrontUploadingValue,
            title = if (storeFrontImageUrlValue.isBlank()) "上传门头或店内环境照片" else "重新上传门头或店内环境照片",
            subtitle = "有助于提升消费者信任度",
            onClick = { showStoreFrontSourceSheet.value = true }
        )
        Spacer(Modifier.height(24.dp))

        if (hasQualificationSection) {
            Text(
                text = "\u6240\u9700\u8d44\u8d28",
                color = NcColors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(12.dp))
            // Loading takes priority, then a non-blank error with a retry button. Otherwise every
            // required qualification is listed, which can be an empty list only while
            // hasQualificationSection is true for another reason.
            when {
                qualificationLoadingValue -> Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = SocialDesignTokens.PRIMARY600,
                        strokeWidth = 2.5.dp
                    )
                }

                !qualificationLoadErrorValue.isNullOrBlank() -> Column {
                    Text(
                        text = qualificationLoadErrorValue ?: "",
                        color = NcColors.textSecondary,
                        fontSize = 13.sp
                    )
                    Spacer(Modifier.height(12.dp))
                    OutlinedButton(
                        onClick = {
                            scope.launch {
                                // Same pattern as the category retry: the spinner state is set and
                                // the error cleared before the suspend call.
                                qualificationLoading.value = true
                                qualificationLoadErrorMessage.value = null
                                runCatching {
                                    // The selection is read at click time, so the retry asks for
                                    // qualifications for the current chip selection, which can be
                                    // an empty list.
                                    onLoadRequiredQualifications(selectedCategoryValues.value)
                                }.onSuccess { loadedQualifications ->
                                    // Every loaded qualification is kept, including ones that
                                    // already have an image in qualificationImageUrls.
                                    requiredQualifications.value = loadedQualifications
                                    // On success the list is replaced before the spinner is
                                    // cleared. The error stays null because it was cleared when
                                    // the retry started.
                                    qualificationLoading.value = false
                                }.onFailure { throwable ->
                                    qualificationLoading.value = false
                                    // The exception message is preferred, and the fixed text is
                                    // used only when it is null.
                                    qualificationLoadErrorMessage.value = throwable.message ?: "\u8d44\u8d28\u6e05\u5355\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                                }
                            }
                        },
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = NcColors.textPrimary
                        ),
                        border = ButtonDefaults.outlinedButtonBorder.copy(
                            brush = SolidColor(SocialDesignTokens.PRIMARY600)
                        )
                    ) {
                        Text("\u91cd\u8bd5", color = NcColors.textPrimary)
                    }
                }

                else -> requiredQualificationsValue.forEachIndexed { index, qualification ->
                    val qualificationCode = qualification.qualificationCode
                    // A qualification with no entry in the map gets an empty string, so the field
                    // renders its empty state.
                    val localUri = qualificationImageUrls[qualificationCode].orEmpty()
                    // Only one qualification can show the uploading state at a time, because
                    // uploadingQualificationCode holds a single code. Null matches none.
                    val isUploading = uploadingQualificationCodeValue == qualificationCode
                    // The title test treats a missing or blank map entry as not uploaded. The
                    // re-upload wording appears only for a non-blank stored value.
                    IdentityAuthImageUploadField(
                        localUri = localUri,
                        uploading = isUploading,
                        title = if (qualificationImageUrls[qualificationCode]?.isNotBlank() == true) {
                            "\u91cd\u65b0\u4e0a\u4f20${qualification.qualificationName}"
                        } else {
                            "\u4e0a\u4f20${qualification.qualificationName}"
                        },
                        subtitle = "\u6d89\u53ca${qualification.qualificationName}\u65f6\u5fc5\u4f20",
                        fraction = 0.8f,
                        onClick = { activeQualificationSourceCode.value = qualification.qualificationCode }
                    )
                    // Spacing goes between entries only. With three qualifications, indices 0 and
                    // 1 get a 16dp gap and index 2 does not, leaving the 24dp spacer after the
                    // block as the final gap.
                    if (index != requiredQualificationsValue.lastIndex) {
                        Spacer(Modifier.height(16.dp))
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }

        // The whole row, checkbox and text column together, toggles isAgreed by negating its
        // current value.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { isAgreed.value = !isAgreed.value },
            verticalAlignment = Alignment.Top
        ) {
            // A hand-drawn checkbox. Unchecked shows a border with no fill; checked swaps to a
            // primary fill with a transparent border and a white check icon.
            Box(
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(20.dp)
                    .border(
                        width = 1.dp,
                        color = if (isAgreed.value) Color.Transparent else NcColors.border3,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .background(
                        color = if (isAgreed.value) SocialDesignTokens.PRIMARY600 else Color.Transparent,
                        shape = RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (isAgreed.value) {
                    Icon(Icons.Default.Check, null, Modifier.size(16.dp), Color.White)
                }
            }
            Spacer(Modifier.width(12.dp))
            Column {
                // Tapping the agreement text looks up string annotations tagged agreement at the
                // tapped character offset. The range covers just that offset, so only an
                // annotation spanning it matches, and the first match wins.
                ClickableText(
                    text = agreementAnnotatedText,
                    style = TextStyle(color = NcColors.textSecondary, fontSize = 14.sp, lineHeight = 22.sp),
                    onClick = { offset ->
                        val annotation = agreementAnnotatedText.getStringAnnotations(
                            tag = "agreement",
                            start = offset,
                            end = offset
                        ).firstOrNull()
                        if (annotation != null) {
                            // The annotation's item must parse as an Int. Item 3 navigates with 3,
                            // while a non-numeric item returns from the lambda without navigating.
                            onNavigateToAgreement(annotation.item.toIntOrNull() ?: return@ClickableText)
                        }
                    }
                )
                // The fixed notice under the linked agreement text is always shown, whether or not
                // the box is checked.
                Spacer(Modifier.height(12.dp))
                Text(
                    text = "\u52fe\u9009\u540e\u8868\u793a\u4f60\u7406\u89e3\u5e76\u8ba4\u53ef\u5e73\u53f0\u7684\u670d\u52a1\u8d39\u89c4\u5219\u3001\u5185\u5bb9\u5408\u89c4\u8981\u6c42\u4ee5\u53ca\u98df\u54c1\u5b89\u5168\u7b49\u76f8\u5173\u76d1\u7ba1\u8981\u6c42\u3002",
                    color = NcColors.textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 18.sp
                )
            }
        }

        // Bottom spacing, so the last row does not sit flush against the end of the scroll area.
        Spacer(Modifier.height(32.dp))
    }

}
