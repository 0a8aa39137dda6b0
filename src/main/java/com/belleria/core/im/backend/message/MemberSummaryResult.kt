package com.belleria.core.im.backend.message

/**
 * 会员关系摘要的转换结果对象
 * 包含归一化的关系数据与展示所需的基本用户信息
 */
data class MemberSummaryResult(
    val targetMemberID: Long,
    val openImUserId: String,
    /** 关系判定标签：当前用户对该会员的关系 */
    val relationType: Int,
    /** 逻辑标记：当前用户是否已关注目标用户 */
    val isFollowed: Boolean,
    val followerCount: Int,
    val followingCount: Int,
    val mutualCount: Int,
    /** 能力标记：当前用户是否具备向会话目标发送即时消息的权限 */
    val canSendMessage: Boolean,
    /** 状态约束：当消息发送权限受限时的提示语义信息 */
    val sendBlockReasonMessage: String? = null,
    /** 身份回填：用户昵称信息 */
    val name: String,
    /** 身份回填：用户头像地址信息 */
    val avatar: String,
)
