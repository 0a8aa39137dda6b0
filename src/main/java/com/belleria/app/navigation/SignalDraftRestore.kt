/*
 * Trims both ids, then restores the draft when its id is non-blank. Otherwise it preselects the
 * managed group's circle when that id is non-blank, passing a blank name as null. With neither id,
 * the model is left untouched.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.signalpublish.SignalPublishViewModel

/**
 * Routed circle preselection applies only when no draft is being restored.
 */
internal fun applySignalDraftOrPreselection(
    draftId: String,
    model: SignalPublishViewModel,
    managedGroupId: String,
    managedGroupName: String,
) {
    val draftIdNorm = draftId.trim()
    if (draftIdNorm.isNotEmpty()) {
        model.restoreDraft(draftIdNorm)
    } else {
        val groupIdNorm = managedGroupId.trim()
        if (groupIdNorm.isNotEmpty()) {
            val groupNameNorm = managedGroupName.trim().takeIf { it.isNotEmpty() }
            model.applyPreselectedCircleFromRoute(groupIdNorm, groupNameNorm)
        }
    }
}
