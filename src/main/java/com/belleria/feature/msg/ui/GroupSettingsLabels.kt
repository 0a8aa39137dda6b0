package com.belleria.feature.msg.ui

/**
 * Resolved UI strings for the group settings screen.
 */
data class GroupSettingsLabels(
    val screenTitle: String,
    val membersSectionTitle: String,
    val rowGroupName: String,
    val unnamedGroup: String,
    val editGroupNameTitle: String,
    val rowAnnouncement: String,
    val emptyAnnouncement: String,
    val editAnnouncementTitle: String,
    val rowQrCode: String,
    val pinConversationSubtitle: String,
    val inviteFriendsSheetTitle: String,
    val inviteButtonSaving: String,
    /** Builds the invite confirm label for the given count. */
    val inviteButtonWithCount: (Int) -> String,
    val qrPageTitle: String,
    val scanQrHint: String,
    val qrContentDescription: String,
    val shareQrChooserTitle: String,
    val posterAvatarFallback: String,
    val placeholderGroupName: String,
    val placeholderAnnouncement: String,
    val rowCircleDisplay: String,
    val sheetCircleDisplayTitle: String,
    val buttonCircleDisplaySave: String,
)
