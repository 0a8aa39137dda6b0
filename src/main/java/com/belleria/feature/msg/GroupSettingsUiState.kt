/*
 * Holds immutable state for a group chat's settings screen, covering membership, pin and mute
 * flags, QR code loading and circle display edits. Derived getters compute permissions and display
 * choices from the stored fields on each read.
 */
package com.belleria.feature.msg

import com.belleria.feature.msg.data.CreateCirclePosterPresetProvider

data class GroupSettingsUiState(
    val groupId: String = "",
    val conversationId: String = "",
    val managedGroupScope: String = "",
    val groupName: String = "",
    val groupDescription: String = "",
    val memberRole: String = "",
    val isPinned: Boolean = false,
    val isMuted: Boolean = false,
    val pendingPinned: Boolean? = null,
    val members: List<GroupMemberUiModel> = emptyList(),
    val invitableFriends: List<InvitableFriendUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val hasExited: Boolean = false,
    val error: String? = null,
    /** A plain (non-error) status line under the settings; the view model reports through userMessages instead. */
    val notice: String? = null,
    val qrCodeImageBase64: String? = null,
    val qrCodeLoading: Boolean = false,
    val qrCodeError: String? = null,
    val circleBannerUrl: String = "",
    val circleAvatarUrl: String = "",
    val circleTags: List<String> = emptyList(),
    val circleInterestOptions: List<String> = emptyList(),
    val isUploadingCircleBanner: Boolean = false,
    val isUploadingCircleAvatar: Boolean = false,
    val isSavingCircleDisplay: Boolean = false,
    val shouldCloseCircleDisplaySheet: Boolean = false,
) {
    val isCircleGroup: Boolean
        get() = managedGroupScope == "CIRCLE"

    val isActivityGroup: Boolean
        get() = managedGroupScope.equals("ACTIVITY", ignoreCase = true)

    /**
     * Falls back to the trimmed banner URL when the avatar is blank, so avatar "  " with banner
     * "b" yields "b".
     */
    val circleAvatarDisplayUrl: String
        get() = circleAvatarUrl.trim().ifBlank { circleBannerUrl.trim() }

    /**
     * True only for a non-blank banner outside the preset provider's URLs, so a preset banner
     * never counts as custom.
     */
    val isCustomCircleBanner: Boolean
        get() =
            circleBannerUrl.trim().isNotEmpty() &&
                circleBannerUrl.trim() !in CreateCirclePosterPresetProvider.urls

    /**
     * Case-sensitive match; any other role, including empty, also denies group info editing.
     */
    val canManageMembers: Boolean
        get() = memberRole == "OWNER" || memberRole == "ADMIN"

    val canEditGroupInfo: Boolean
        get() = canManageMembers

    /**
     * Owners see the disband-group label; everyone else sees the exit-group label.
     */
    val bottomActionLabel: String
        get() = if (memberRole == "OWNER") "解散群聊" else "退出群聊"
}
