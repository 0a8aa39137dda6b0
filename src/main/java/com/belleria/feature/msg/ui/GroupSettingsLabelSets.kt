package com.belleria.feature.msg.ui

/**
 * Two wording sets with the same fields; only the text differs between them.
 */
object GroupSettingsLabelSets {
    /**
     * inviteTitleWithCount formats its count, so 3 gives "邀请进群 (3)". qrDisplaySubtitle, memberHint
     * and memberKind are left empty here.
     */
    val Ordinary = GroupSettingsLabels(
        topTitle = "群设置",
        membersTitle = "群成员",
        nameTitle = "群聊名称",
        namePlaceholder = "未命名群聊",
        nameEditTitle = "编辑群聊名称",
        announcementTitle = "群公告",
        announcementPlaceholder = "暂无群公告",
        announcementEditTitle = "编辑群公告",
        qrTitle = "群二维码",
        pinSubtitle = "置顶后该群聊会排在会话列表前列",
        inviteTitle = "邀请好友进群",
        inviteLoadingTitle = "邀请中...",
        inviteTitleWithCount = { count -> "邀请进群 ($count)" },
        qrDialogTitle = "群二维码",
        qrDialogHint = "扫一扫上面的二维码图案，加入群聊",
        qrMenuShare = "群二维码",
        qrMenuDownload = "分享群二维码",
        qrDisplaySubtitle = "",
        memberHint = "",
        namePrefix = "群",
        nameLabel = "请输入群聊名称",
        announcementLabel = "请输入群公告",
        memberKind = ""
    )

    /**
     * Unlike Ordinary, this set gives text for qrDisplaySubtitle, memberHint and memberKind. A
     * count of 3 gives "邀请进圈子 (3)".
     */
    val Circle = GroupSettingsLabels(
        topTitle = "圈子设置",
        membersTitle = "圈成员",
        nameTitle = "圈子名称",
        namePlaceholder = "未命名圈子",
        nameEditTitle = "编辑圈子名称",
        announcementTitle = "圈子公告",
        announcementPlaceholder = "暂无圈子公告",
        announcementEditTitle = "编辑圈子公告",
        qrTitle = "圈子二维码",
        pinSubtitle = "置顶后该圈子会话会排在会话列表前列",
        inviteTitle = "邀请好友进圈子",
        inviteLoadingTitle = "邀请中...",
        inviteTitleWithCount = { count -> "邀请进圈子 ($count)" },
        qrDialogTitle = "圈子二维码",
        qrDialogHint = "扫一扫上面的二维码图案，加入圈子",
        qrMenuShare = "圈子二维码",
        qrMenuDownload = "分享圈子二维码",
        qrDisplaySubtitle = "圈子海报、头像与标签",
        memberHint = "编辑圈子展示",
        namePrefix = "圈",
        nameLabel = "请输入圈子名称",
        announcementLabel = "请输入圈子公告",
        memberKind = "保存展示"
    )
}
