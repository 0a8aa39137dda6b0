package com.belleria.core.ui.components

/**
 * 单聊 / 群聊「最近分享」可点选联系人的本地 mock 数据源。
 *
 * @property default 默认展示用的 6 个联系人（1-3 单聊、4 群聊、5-6 单聊）。
 */
object ShareRecentContactsMock {
    /** 默认展示用的 mock 联系人列表。 */
    val default: List<ShareRecentContact> =
        listOf(
            ShareRecentContact("mock-1", "好友1", "https://picsum.photos/id/64/256/256", ShareImConversationTarget.Single("mock_user_1")),
            ShareRecentContact("mock-2", "好友2", "https://picsum.photos/id/177/256/256", ShareImConversationTarget.Single("mock_user_2")),
            ShareRecentContact("mock-3", "好友3", "https://picsum.photos/id/338/256/256", ShareImConversationTarget.Single("mock_user_3")),
            ShareRecentContact("mock-4", "好友4", "https://picsum.photos/id/349/256/256", ShareImConversationTarget.Group("mock_group_1")),
            ShareRecentContact("mock-5", "好友5", "https://picsum.photos/id/433/256/256", ShareImConversationTarget.Single("mock_user_5")),
            ShareRecentContact("mock-6", "好友6", "https://picsum.photos/id/582/256/256", ShareImConversationTarget.Single("mock_user_6")),
        )
}
