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
    // Wording both sets share.
    val searchSectionTitle: String = "查找聊天记录",
    val searchPlaceholder: String = "搜索聊天记录",
    val inviteSearchPlaceholder: String = "搜索好友",
    val inviteFriendsTitle: String = "好友",
    val inviteEmpty: String = "暂无可邀请的好友",
    val inviteSelectAction: String = "选择",
    val inviteLoading: String = "加载中...",
    val manageAction: String = "移除成员",
    val clearHistoryAction: String = "清空聊天记录",
    val qrCodeRenderError: String = "二维码数据无效",
    val qrCodeEmpty: String = "暂无二维码",
    val refreshAction: String = "刷新",
    val saveAction: String = "保存",
    val qrSaveSuccess: String = "已保存到相册",
    val qrShareError: String = "二维码暂不可用",
)
