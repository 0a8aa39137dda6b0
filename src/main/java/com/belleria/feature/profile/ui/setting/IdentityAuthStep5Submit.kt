/*
 * Checks the merchant step's inputs in a fixed order and, once all pass, builds a draft and hands
 * it to onSubmit. Each failed check shows a single short prompt and returns, so the user sees only
 * the first problem found. The function only reads the shared state holders and never writes them.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessStoreDraft
import com.belleria.feature.profile.IdentityAuthEntityType
import com.belleria.feature.profile.IdentityAuthRequiredQualification
import com.belleria.feature.profile.IdentityAuthSubmitResult
import com.belleria.feature.profile.IdentityAuthUploadedQualification

internal suspend fun submitIdentityAuthStep5(
    entityType: IdentityAuthEntityType,
    selectedCategories: List<IdentityAuthBusinessCategory>,
    onSubmit: suspend (IdentityAuthBusinessStoreDraft) -> IdentityAuthSubmitResult,
    qualificationLoadingState: MutableState<Boolean>,
    requiredQualificationsState: MutableState<List<IdentityAuthRequiredQualification>>,
    qualificationImageUrls: SnapshotStateMap<String, String>,
    storeNameState: MutableState<String>,
    storeAddressState: MutableState<String>,
    isAgreedState: MutableState<Boolean>,
    qualificationUploads: List<IdentityAuthUploadedQualification>,
    storeFrontObjectKeyState: MutableState<String>,
    storeFrontImageUrlState: MutableState<String>
) {
    // A value of zero or below counts as no entity type chosen.
    if (entityType.value <= 0) {
        NcWeakPrompt.show("请选择主体类型")
        return
    }
    if (selectedCategories.isEmpty()) {
        NcWeakPrompt.show("请选择经营品类")
        return
    }
    // This check has to come before the qualification check. While loading, the required list may
    // still be empty or stale, and that check would pass too early.
    if (qualificationLoadingState.value) {
        NcWeakPrompt.show("正在加载所需资质，请稍候")
        return
    }
    // A qualification counts as missing when the map has no URL under its code or the URL is
    // blank. For example, if codes A and B are required and only A has an image, B's name is
    // shown. An empty required list never blocks submission.
    val missingQualification = requiredQualificationsState.value.firstOrNull {
        qualificationImageUrls[it.qualificationCode].isNullOrBlank()
    }
    if (missingQualification != null) {
        NcWeakPrompt.show("请上传${missingQualification.qualificationName}")
        return
    }
    // isBlank also rejects input made only of whitespace.
    if (storeNameState.value.isBlank()) {
        NcWeakPrompt.show("请输入店铺名称")
        return
    }
    if (storeAddressState.value.isBlank()) {
        NcWeakPrompt.show("请输入店铺地址")
        return
    }
    if (!isAgreedState.value) {
        NcWeakPrompt.show("请先阅读并同意入驻协议")
        return
    }
    val draft =
        buildCurrentDraft(
            selectedCategories = selectedCategories,
            qualificationUploads = qualificationUploads,
            storeNameState = storeNameState,
            storeAddressState = storeAddressState,
            storeFrontObjectKeyState = storeFrontObjectKeyState,
            storeFrontImageUrlState = storeFrontImageUrlState,
            isAgreedState = isAgreedState
        )
    // Only a non-blank error message is shown. Any success handling is left to onSubmit or its
    // caller.
    val result = onSubmit(draft)
    result.errorMessage?.takeIf(String::isNotBlank)?.let { message ->
        NcWeakPrompt.show(message)
    }
}
