/*
 * Draws the profile header from parameters alone: every value comes in as an argument and every
 * tap goes out through a callback, with isSelf switching between the owner's controls and a
 * visitor's. The nickname fallback computed at the top is reused for display, for sharing and for
 * the member-circles link. The caller-supplied visitorSearchContent sits between the header block
 * and the tab row. The tab row reports its y position in root coordinates whenever it is
 * positioned.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.UserProfileSocialSummary

/**
 * 个人主页头部：头像、昵称、标签、简介、关注 / 私信（本人为编辑资料与常用入口）、关注粉丝数，
 * 以及访客搜索区和内容 Tab；Tab 行在根坐标中的顶部位置通过 [onProfileTabsTopInRoot] 回报。
 */
@Composable
internal fun UserProfileHeaderContent(
    profile: SenseNetProfileDto?,
    memberId: String,
    social: UserProfileSocialSummary?,
    isSelf: Boolean,
    followLoading: Boolean,
    memberIdentityTags: Map<String, List<String>>,
    selectedTabIndex: Int,
    visibleTabs: List<UserProfileContentTab>,
    visitorSearchContent: @Composable () -> Unit,
    onSelectTab: (Int) -> Unit,
    onProfileTabsTopInRoot: (Float) -> Unit,
    onToggleFollow: () -> Unit,
    onSendMessage: () -> Unit,
    onNavigateToEditProfile: () -> Unit,
    onNavigateToProfileCircles: () -> Unit,
    onNavigateToMemberCircles: (String, String) -> Unit,
    onNavigateToFootPrint: () -> Unit,
    onNavigateToWalletHub: () -> Unit,
    canStartChat: Boolean,
    onOpenProfileAvatarPreview: () -> Unit,
    onNavigateToReport: (String) -> Unit,
    onShareProfile: (memberId: String, memberName: String, motto: String, avatarUrl: String) -> Unit,
) {
    // Null or blank falls back to 用户, and this fallback, not the raw field, is what sharing and
    // the member-circles link receive.
    val nickname = profile?.nickname.orEmpty().ifBlank { "用户" }
    // The bio is kept raw for sharing; the placeholder text is applied only where the bio is
    // displayed.
    val bio = profile?.bio.orEmpty()
    Column(modifier = Modifier.fillMaxWidth().background(NcColors.white)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar opens the preview even when no image is drawn.
                Box(Modifier.size(64.dp).clip(CircleShape).background(NcColors.pageBg).clickable(onClick = onOpenProfileAvatarPreview)) {
                    profile?.avatar?.takeIf { it.isNotBlank() }?.let { NcImage(url = it, modifier = Modifier.fillMaxSize()) }
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(nickname, color = NcColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    // Identity tags looked up by the trimmed memberId come first, then profile
                    // tags, deduplicated and capped at three. For example, [A, B] plus [B, C, D]
                    // gives [A, B, C].
                    val tags = (memberIdentityTags[memberId.trim()].orEmpty() + profile?.tags.orEmpty()).distinct().take(3)
                    if (tags.isNotEmpty()) Text(tags.joinToString(" · "), color = NcColors.textSecondary, fontSize = 12.sp)
                }
                Text("分享", fontSize = 13.sp, color = NcColors.textSecondary, modifier = Modifier
                    .clickable { onShareProfile(memberId, nickname, bio, profile?.avatar.orEmpty()) }
                    .padding(horizontal = 6.dp))
                // Report appears only on other members' profiles.
                if (!isSelf) {
                    Text("举报", fontSize = 13.sp, color = NcColors.textSecondary, modifier = Modifier
                        .clickable { onNavigateToReport(memberId) }
                        .padding(horizontal = 6.dp))
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(bio.ifBlank { "这个人很懒，什么都没留下" }, color = NcColors.textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // A null social summary shows 0 for both counts; these are plain text, not click
                // targets.
                Text("${social?.followingCount ?: 0} 关注", color = NcColors.textPrimary, fontSize = 14.sp)
                Text("${social?.followerCount ?: 0} 粉丝", color = NcColors.textPrimary, fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                if (isSelf) {
                    OutlinedButton(onClick = onNavigateToEditProfile) { Text("编辑资料") }
                } else {
                    // The button is disabled while followLoading is true, so taps during a pending
                    // follow change are ignored. A null isFollowed reads as not followed and shows
                    // 关注.
                    Button(
                        onClick = onToggleFollow,
                        enabled = !followLoading,
                        colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600),
                    ) { Text(if (social?.isFollowed == true) "已关注" else "关注") }
                    // Private message appears only when canStartChat is true, regardless of follow
                    // state.
                    if (canStartChat) OutlinedButton(onClick = onSendMessage) { Text("私信") }
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                if (isSelf) {
                    HeaderLink("我的圈子", onNavigateToProfileCircles)
                    HeaderLink("足迹", onNavigateToFootPrint)
                    HeaderLink("钱包", onNavigateToWalletHub)
                } else {
                    // Visitors get a single link, which passes this member's id and the fallback
                    // nickname.
                    HeaderLink("TA 的圈子") { onNavigateToMemberCircles(memberId, nickname) }
                }
            }
        }
        // This content is drawn for owners and visitors alike; what it shows is left to the
        // caller.
        visitorSearchContent()
        // selectedTabIndex indexes visibleTabs, so the caller must keep it within that list.
        // onGloballyPositioned reports the y in pixels each time the row's global position
        // changes, such as during scrolling.
        NcContentTabs(
            tabs = visibleTabs.map { NcContentTabItem(it.label) },
            selectedIndex = selectedTabIndex,
            onTabSelected = onSelectTab,
            modifier = Modifier.onGloballyPositioned { onProfileTabsTopInRoot(it.positionInRoot().y) },
        )
    }
}

/**
 * Clickable accent-coloured text used for the header's shortcut links.
 */
@Composable
private fun HeaderLink(text: String, onClick: () -> Unit) {
    Text(text, color = SocialDesignTokens.PRIMARY600, fontSize = 13.sp, modifier = Modifier.clickable(onClick = onClick))
}
