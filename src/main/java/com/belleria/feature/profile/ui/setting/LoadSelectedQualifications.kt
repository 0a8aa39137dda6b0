/*
 * Reads the current selected category values once and passes them, with the other states and the
 * loader callback unchanged, to loadRequiredQualifications.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.belleria.feature.profile.IdentityAuthRequiredQualification

internal suspend fun loadSelectedQualifications(
    selectedCategoryValues: MutableState<List<Long>>,
    qualificationImageUrls: SnapshotStateMap<String, String>,
    requiredQualifications: MutableState<List<IdentityAuthRequiredQualification>>,
    qualificationLoadErrorMessage: MutableState<String>,
    qualificationLoading: MutableState<Boolean>,
    onLoadUnuploadedQualifications: suspend (List<Long>) -> List<IdentityAuthRequiredQualification>
) {
    // The list is read before the suspending call, so assigning a new list to the selection state
    // while loading runs does not change which values this load uses.
    val businessCategoryValues = selectedCategoryValues.value
    loadRequiredQualifications(
        qualificationImageUrls = qualificationImageUrls,
        requiredQualifications = requiredQualifications,
        qualificationLoadErrorMessage = qualificationLoadErrorMessage,
        qualificationLoading = qualificationLoading,
        onLoadUnuploadedQualifications = onLoadUnuploadedQualifications,
        businessCategoryValues = businessCategoryValues
    )
}
