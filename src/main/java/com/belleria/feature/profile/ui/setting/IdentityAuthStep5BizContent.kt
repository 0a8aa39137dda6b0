/*
 * Renders the header of the fifth, merchant-details step of identity authentication: a top bar
 * showing a step counter and a thin progress bar beneath it. The class holds the step's state
 * holders, the same MutableState objects that submitIdentityAuthStep5 reads, so a draft built here
 * matches what validation would see. Going back does not discard input: the current entries are
 * packed into an IdentityAuthBusinessStoreDraft and handed to onNavigateBack, so the caller can
 * keep them.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessStoreDraft
import com.belleria.feature.profile.IdentityAuthUploadedQualification

/** Step 5: 商家资料填写 (商业) */
internal class IdentityAuthStep5BizContent(
    private val onNavigateBack: (IdentityAuthBusinessStoreDraft) -> Unit,
    private val selectedCategories: List<IdentityAuthBusinessCategory>,
    private val qualificationUploads: List<IdentityAuthUploadedQualification>,
    private val storeNameState: MutableState<String>,
    private val storeAddressState: MutableState<String>,
    private val storeFrontObjectKeyState: MutableState<String>,
    private val storeFrontImageUrlState: MutableState<String>,
    private val isAgreedState: MutableState<Boolean>,
    private val progress: Float,
    private val currentStep: Int,
    private val totalSteps: Int
) {
    @Composable
    fun Content() {
        // The lambda is keyed on the callback, the lists and the identities of the state holders,
        // not their values. Typing into a field therefore does not rebuild it. It still sends
        // current text, because it reads the holders only when invoked.
        val onBack = remember(onNavigateBack, selectedCategories, qualificationUploads, storeNameState, storeAddressState, storeFrontObjectKeyState, storeFrontImageUrlState, isAgreedState) {
            {
                // The draft is built at click time from whatever the holders contain then, so the
                // caller receives the latest store name, address, storefront image and agreement
                // flag.
                onNavigateBack(
                    buildCurrentDraft(
                        selectedCategories = selectedCategories,
                        qualificationUploads = qualificationUploads,
                        storeNameState = storeNameState,
                        storeAddressState = storeAddressState,
                        storeFrontObjectKeyState = storeFrontObjectKeyState,
                        storeFrontImageUrlState = storeFrontImageUrlState,
                        isAgreedState = isAgreedState
                    )
                )
            }
        }
        // Only the background is set, with no size modifier, so the column's width and height
        // depend on the caller's layout and on the top bar.
        Column(
            modifier = Modifier.background(NcColors.pageBg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is left empty; the step is identified only by the counter in the actions
            // slot. For example, currentStep 5 and totalSteps 6 display "5/6".
            NcTopBar(
                title = "",
                onBackClick = onBack,
                backgroundColor = NcColors.pageBg,
                titleColor = NcColors.textPrimary,
                actions = {
                    Text(
                        text = "$currentStep/$totalSteps",
                        color = NcColors.textSecondary,
                        fontSize = 14.sp
                    )
                }
            )
            // The progress value is drawn exactly as passed and is not computed from currentStep
            // and totalSteps here. The caller keeps them in step, for example passing 5/6f
            // alongside "5/6".
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxWidth().height(4.dp),
                color = SocialDesignTokens.PRIMARY600,
                trackColor = NcColors.border1
            )
        }
    }
}
