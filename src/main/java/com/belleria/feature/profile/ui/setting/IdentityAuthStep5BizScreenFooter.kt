/*
 * Draws the bottom bar of the business step-five screen with a narrow back button and a wider
 * submit button side by side. Both buttons get the caller's MutableState and SnapshotStateMap
 * holders themselves, not their values. Back gathers the current form through buildCurrentDraft
 * and hands the result to onNavigateBack. Submit launches submitBusinessStore on the caller's
 * coroutine scope, passing onSubmit so the suspending work runs outside the click handler.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessStoreDraft
import com.belleria.feature.profile.IdentityAuthEntityType
import com.belleria.feature.profile.IdentityAuthRequiredQualification
import com.belleria.feature.profile.IdentityAuthSubmitResult
import com.belleria.feature.profile.IdentityAuthUploadedQualification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller owns every state holder here, and this composable keeps no state of its own, so each
 * recomposition only forwards whatever holders it is given.
 */
@Composable
internal fun IdentityAuthStep5BizScreenFooter(
    onNavigateBack: (IdentityAuthBusinessStoreDraft?) -> Unit,
    selectedCategories: List<IdentityAuthBusinessCategory>,
    qualificationUploads: List<IdentityAuthUploadedQualification>,
    storeName: androidx.compose.runtime.MutableState<String>,
    storeAddress: androidx.compose.runtime.MutableState<String>,
    storeFrontObjectKey: androidx.compose.runtime.MutableState<String?>,
    storeFrontImageUrl: androidx.compose.runtime.MutableState<String?>,
    isAgreed: androidx.compose.runtime.MutableState<Boolean>,
    scope: CoroutineScope,
    entityType: IdentityAuthEntityType,
    requiredQualifications: androidx.compose.runtime.MutableState<List<IdentityAuthRequiredQualification>>,
    qualificationImageUrls: SnapshotStateMap<String, String>,
    onSubmit: suspend (IdentityAuthBusinessStoreDraft) -> IdentityAuthSubmitResult,
    qualificationLoading: androidx.compose.runtime.MutableState<Boolean>
) {
    // The background comes before the padding and navigationBarsPadding modifiers, so the page
    // colour fills the 20dp and 16dp padding and the navigation-bar inset as well.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NcColors.pageBg)
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Weights 1f and 2f split the width left after the 12dp gap one to two. On a 360dp screen
        // that is 360 − 40 padding − 12 gap = 308dp, so this button gets about 102.7dp and submit
        // about 205.3dp.
        Button(
            onClick = {
                onNavigateBack(
                    buildCurrentDraft(
                        selectedCategories = selectedCategories,
                        qualificationUploads = qualificationUploads,
                        storeName = storeName,
                        storeAddress = storeAddress,
                        storeFrontObjectKey = storeFrontObjectKey,
                        storeFrontImageUrl = storeFrontImageUrl,
                        isAgreed = isAgreed
                    )
                )
            },
            modifier = Modifier
                .weight(1f)
                .height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = SocialDesignTokens.PRIMARY50,
                contentColor = SocialDesignTokens.PRIMARY600
            )
        ) {
            // The label reads "previous step", matching the onNavigateBack action above.
            Text(text = "上一步", fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }

        // onClick is not a suspend context, so submitBusinessStore runs in a coroutine launched on
        // the caller-supplied scope. That coroutine lives only as long as that scope.
        Button(
            onClick = {
                scope.launch {
                    // Unlike the back path, this call also gets entityType, the qualification
                    // image URL map, the required-qualification list and the loading flag. These
                    // are inputs the back-navigation draft is not built from.
                    submitBusinessStore(
                        entityType = entityType,
                        selectedCategories = selectedCategories,
                        onSubmit = onSubmit,
                        storeName = storeName,
                        storeAddress = storeAddress,
                        qualificationImageUrls = qualificationImageUrls,
                        storeFrontObjectKey = storeFrontObjectKey,
                        storeFrontImageUrl = storeFrontImageUrl,
                        isAgreed = isAgreed,
                        qualificationUploads = qualificationUploads,
                        requiredQualifications = requiredQualifications,
                        qualificationLoading = qualificationLoading
                    )
                }
            },
            modifier = Modifier
                .weight(2f)
                .height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600)
        ) {
            // Both buttons share a 50dp height and a 25dp corner radius, half the height, which
            // rounds their ends fully. Both labels use 15sp bold.
            Text(text = "进入Acme Hub", fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
}
