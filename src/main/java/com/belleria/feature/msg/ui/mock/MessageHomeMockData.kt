/*
 * Holds fixed sample data for a messaging home screen: relationship sections of joined groups and
 * friends, an empty variant, circle conversation rows, discover filter chips and batches of
 * discover recommendations. Every value is a read-only property of one singleton object, built
 * once when the object is first accessed and shared by all callers, so no call order or setup is
 * needed. Circle rows use the nested CircleConversationStatic type. Every other element uses UI
 * model types from the model package. All text is display-ready, including counts, distances and
 * times, so nothing here is parsed or computed.
 */
package com.belleria.feature.msg.ui.mock

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.feature.msg.ui.model.DiscoverFilterUiModel
import com.belleria.feature.msg.ui.model.DiscoverRecommendationKind
import com.belleria.feature.msg.ui.model.DiscoverRecommendationUiModel
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.model.RelationshipSectionUiModel

/**
 * Being an object, all lists below are created together on first access and the same list
 * instances are handed to every reader. A caller that wants to change data must build its own copy
 * rather than alter these.
 */
object MessageHomeMockData {

    /**
     * Each section's countText is a display string typed by hand, equal to its items size ("2" and
     * "4"). Adding or removing an item means editing countText too. Each item's chatTargetId
     * repeats the id in its avatarIdentity, so group and user fixtures resolve to the same key.
     * Only the joined-groups section sets homeDisplayAsDetailEntry and isGroupChat.
     */
    val relationshipSections = listOf(
        RelationshipSectionUiModel(
            id = "joined_groups",
            title = "我已加入的群聊",
            countText = "2",
            homeDisplayAsDetailEntry = true,
            items = listOf(
                RelationshipItemUiModel(
                    id = "group_1",
                    title = "向量数据库技术沙龙",
                    subtitle = "45 位成员",
                    actionText = "聊天",
                    avatarIdentity = AvatarIdentity.Group("mock_group_1"),
                    chatTargetId = "mock_group_1",
                    isGroupChat = true,
                ),
                RelationshipItemUiModel(
                    id = "group_2",
                    title = "生成式设计交流群",
                    subtitle = "73 位成员",
                    actionText = "聊天",
                    avatarIdentity = AvatarIdentity.Group("mock_group_2"),
                    chatTargetId = "mock_group_2",
                    isGroupChat = true,
                ),
            ),
        ),
        RelationshipSectionUiModel(
            id = "friends",
            title = "我的好友",
            countText = "4",
            items = listOf(
                RelationshipItemUiModel(
                    id = "person_1",
                    title = "林溪",
                    subtitle = "产品经理",
                    actionText = "聊天",
                    avatarIdentity = AvatarIdentity.OpenImUser("mock_openim_user_1"),
                    chatTargetId = "mock_openim_user_1",
                ),
                RelationshipItemUiModel(
                    id = "person_2",
                    title = "周启航",
                    subtitle = "3 个共同好友",
                    actionText = "聊天",
                    avatarIdentity = AvatarIdentity.OpenImUser("mock_openim_user_2"),
                    chatTargetId = "mock_openim_user_2",
                ),
                RelationshipItemUiModel(
                    id = "person_3",
                    title = "陈意",
                    subtitle = "AIGC 设计师",
                    actionText = "聊天",
                    avatarIdentity = AvatarIdentity.OpenImUser("mock_openim_user_3"),
                    chatTargetId = "mock_openim_user_3",
                ),
                RelationshipItemUiModel(
                    id = "person_4",
                    title = "王磊",
                    subtitle = "后端开发",
                    actionText = "聊天",
                    avatarIdentity = AvatarIdentity.OpenImUser("mock_openim_user_4"),
                    chatTargetId = "mock_openim_user_4",
                ),
            ),
        ),
    )

    /**
     * Empty counterpart to relationshipSections with the same element type, so a screen can switch
     * between them to show its empty state without changing its code.
     */
    val emptyRelationshipSections = emptyList<RelationshipSectionUiModel>()

    /**
     * Three rows whose display order is the list order, since time is a preformatted label
     * ("10:45", "昨天") rather than a timestamp. Only the first row sets pinned, and it alone has
     * unreadCount 0. The other two show 6 and 2. These ids share no value with the relationship
     * item ids or chat targets above.
     */
    val circleConversations = listOf(
        CircleConversationStatic(
            id = "circle_conv_1",
            title = "AI 原生应用探索群",
            topic = "AI 产品共学",
            message = "线上工作坊大家别忘了参加",
            time = "10:45",
            unreadCount = 0,
            pinned = true,
        ),
        CircleConversationStatic(
            id = "circle_conv_2",
            title = "山系生活研究所",
            topic = "登山爱好",
            message = "周六清晨轻徒步路线已经发到公告里了",
            time = "09:12",
            unreadCount = 6,
        ),
        CircleConversationStatic(
            id = "circle_conv_3",
            title = "城市摄影散步局",
            topic = "街头摄影",
            message = "今晚蓝调时刻一起去武康路扫街吗",
            time = "昨天",
            unreadCount = 2,
        ),
    )

    /**
     * Apart from "all", the first arguments "person", "circle" and "agent" match by name the
     * PERSON, CIRCLE and AGENT kinds used in discoverBatches. This object holds no mapping between
     * them, so renaming either side breaks that match only by convention.
     */
    val discoverFilters = listOf(
        DiscoverFilterUiModel("all", "全部"),
        DiscoverFilterUiModel("person", "人"),
        DiscoverFilterUiModel("circle", "圈子"),
        DiscoverFilterUiModel("agent", "分身"),
    )

    /**
     * Two batches, so valid batch indexes are 0 and 1. Each batch holds exactly three items in the
     * order PERSON, CIRCLE, AGENT, with ids made of a kind prefix and the batch number, for
     * example "c_2" is the circle of batch 1. The person titles in these batches repeat two friend
     * titles, but their ids ("p_1" against "person_1") differ, so nothing links them by id.
     */
    val discoverBatches = listOf(
        listOf(
            DiscoverRecommendationUiModel(
                id = "p_1",
                kind = DiscoverRecommendationKind.PERSON,
                title = "林溪",
                subtitle = "AI 应用架构师 · 2.1km",
                description = "擅长 RAG 方案与企业知识库搭建，近 30 天活跃。",
                badge = "同城",
                ctaText = "打招呼",
            ),
            DiscoverRecommendationUiModel(
                id = "c_1",
                kind = DiscoverRecommendationKind.CIRCLE,
                title = "多模态产品设计圈",
                subtitle = "321 位成员",
                description = "每周分享可落地的 AI 产品交互案例与拆解。",
                badge = "热门圈子",
                ctaText = "加入圈子",
            ),
            DiscoverRecommendationUiModel(
                id = "a_1",
                kind = DiscoverRecommendationKind.AGENT,
                title = "Nexus 社交增长 Agent",
                subtitle = "推荐匹配 · 即时策略建议",
                description = "根据你的关系网络和兴趣主题，生成高质量破冰建议。",
                badge = "分身",
                ctaText = "立即使用",
            ),
        ),
        listOf(
            DiscoverRecommendationUiModel(
                id = "p_2",
                kind = DiscoverRecommendationKind.PERSON,
                title = "陈意",
                subtitle = "AIGC 设计师 · 4.8km",
                description = "关注 AI 社交产品与创作者经济，最近活跃在产品共创群。",
                badge = "高匹配",
                ctaText = "打招呼",
            ),
            DiscoverRecommendationUiModel(
                id = "c_2",
                kind = DiscoverRecommendationKind.CIRCLE,
                title = "开源 AI 工具链",
                subtitle = "178 位成员",
                description = "偏工程实践，聚焦 Agent 编排与多端落地案例。",
                badge = "技术向",
                ctaText = "加入圈子",
            ),
            DiscoverRecommendationUiModel(
                id = "a_2",
                kind = DiscoverRecommendationKind.AGENT,
                title = "私聊破冰 Agent",
                subtitle = "一键生成开场白",
                description = "结合对方标签与历史互动，生成更自然的初次沟通文案。",
                badge = "分身",
                ctaText = "试试看",
            ),
        ),
    )

    /**
     * Row type for circleConversations. Being a data class, its equality and copy cover all seven
     * fields. The defaults unreadCount = 0 and pinned = false mean the second and third fixtures
     * are unpinned only by default. The first row's 0 unread count is set explicitly even though
     * it equals the default.
     */
    data class CircleConversationStatic(
        val id: String,
        val title: String,
        val topic: String,
        val message: String,
        val time: String,
        val unreadCount: Int = 0,
        val pinned: Boolean = false,
    )
}
