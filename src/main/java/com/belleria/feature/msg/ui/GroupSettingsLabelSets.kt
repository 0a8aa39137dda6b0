/*
 * Supplies two fixed GroupSettingsLabels instances, one worded for an ordinary group chat and one
 * for a circle. A caller picks Ordinary or Circle and reads all of its visible text from that one
 * instance, so the same layout code can serve both kinds of conversation. Each set is built when
 * the object is first accessed and is then shared by every caller.
 */
package com.belleria.feature.msg.ui

/**
 * Both sets fill the same fields in the same order and differ mainly in wording, one using the
 * group term and the other the circle term; inviteButtonSaving is identical in both.
 * inviteButtonWithCount is a function rather than a string, so the count is inserted only when the
 * label is requested, and posterAvatarFallback is a single character in each set.
 */
object GroupSettingsLabelSets {
    /**
     * inviteButtonWithCount formats its count, so 3 gives "邀请进群 (3)". sheetCircleDisplayTitle, rowCircleDisplay
     * and buttonCircleDisplaySave are left empty here.
     */
    val Ordinary = GroupSettingsLabels(
        screenTitle = "群设置",
        membersSectionTitle = "群成员",
        rowGroupName = "群聊名称",
        unnamedGroup = "未命名群聊",
        editGroupNameTitle = "编辑群聊名称",
        rowAnnouncement = "群公告",
        emptyAnnouncement = "暂无群公告",
        editAnnouncementTitle = "编辑群公告",
        rowQrCode = "群二维码",
        pinConversationSubtitle = "置顶后该群聊会排在会话列表前列",
        inviteFriendsSheetTitle = "邀请好友进群",
        inviteButtonSaving = "邀请中...",
        inviteButtonWithCount = { count -> "邀请进群 ($count)" },
        qrPageTitle = "群二维码",
        scanQrHint = "扫一扫上面的二维码图案，加入群聊",
        qrContentDescription = "群二维码",
        shareQrChooserTitle = "分享群二维码",
        sheetCircleDisplayTitle = "",
        rowCircleDisplay = "",
        posterAvatarFallback = "群",
        placeholderGroupName = "请输入群聊名称",
        placeholderAnnouncement = "请输入群公告",
        buttonCircleDisplaySave = ""
    )

    /**
     * Unlike Ordinary, this set gives text for sheetCircleDisplayTitle, rowCircleDisplay and buttonCircleDisplaySave. A
     * count of 3 gives "邀请进圈子 (3)".
     */
    val Circle = GroupSettingsLabels(
        screenTitle = "圈子设置",
        membersSectionTitle = "圈成员",
        rowGroupName = "圈子名称",
        unnamedGroup = "未命名圈子",
        editGroupNameTitle = "编辑圈子名称",
        rowAnnouncement = "圈子公告",
        emptyAnnouncement = "暂无圈子公告",
        editAnnouncementTitle = "编辑圈子公告",
        rowQrCode = "圈子二维码",
        pinConversationSubtitle = "置顶后该圈子会话会排在会话列表前列",
        inviteFriendsSheetTitle = "邀请好友进圈子",
        inviteButtonSaving = "邀请中...",
        inviteButtonWithCount = { count -> "邀请进圈子 ($count)" },
        qrPageTitle = "圈子二维码",
        scanQrHint = "扫一扫上面的二维码图案，加入圈子",
        qrContentDescription = "圈子二维码",
        shareQrChooserTitle = "分享圈子二维码",
        sheetCircleDisplayTitle = "圈子海报、头像与标签",
        rowCircleDisplay = "编辑圈子展示",
        posterAvatarFallback = "圈",
        placeholderGroupName = "请输入圈子名称",
        placeholderAnnouncement = "请输入圈子公告",
        buttonCircleDisplaySave = "保存展示"
    )
}
