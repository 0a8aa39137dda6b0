/*
 * Immutable screen state for one member profile lookup, replaced by copies on each change; the two
 * derived properties read only its own fields.
 */
package com.belleria.feature.msg

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType as ContactRelationType

data class MemberProfileUiState(
    val memberId: Long = 0L,
    val openImUserId: String = "",
    val displayName: String = "",
    val avatarUrl: String? = null,
    val relationType: ContactRelationType = ContactRelationType.NONE,
    val hasProfileData: Boolean = false,
    val isRemovedUserAccount: Boolean = false,
    val isLoading: Boolean = false,
    val isActionLoading: Boolean = false,
    val error: String? = null,
) {
    val actionLabel: String
        get() = memberProfileActionLabel(relationType)
    /**
     * Stays false until a real profile has loaded, so memberId 0 or a removed account hides the
     * button.
     */
    val showPrimaryAction: Boolean
        get() = hasProfileData && memberId > 0L && !isRemovedUserAccount
}
