/*
 * Shows one user's feed page: a header with a back button and title, and below it a
 * SignalFeedScreen filling the remaining height. The feed's data and paging live in the passed-in
 * feedVm. This screen only routes navigation, share and picker callbacks through to it.
 * autoLoadOnEnter is false and the screen makes no load call of its own. userId is read only to
 * filter member taps.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.share.ImShareToConversation

/** 个人动态页：返回 + 标题，下方为 [feedVm] 的信号列表。 */
@Composable
fun VisitorProfileScreen(
    userId: String,
    feedVm: SignalFeedViewModel,
    onBack: () -> Unit,
    onNavigateSignalDetail: (String, List<String>?) -> Unit,
    onNavigateUserProfile: (String) -> Unit,
    titleText: String = "动态",
    onShareToConversation: ImShareToConversation? = null,
    onOpenMutualFriendsPicker: (() -> Unit)? = null,
    currentMemberId: String = "",
    currentNickname: String? = null,
    currentAvatarUrl: String? = null,
) {
    // statusBarsPadding comes after background, so the page color fills behind the status bar
    // while the header starts below it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NcColors.visionHostPageBg)
            .statusBarsPadding(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcBackButton(onClick = onBack, tint = NcColors.messageTitle)
            Spacer(Modifier.width(8.dp))
            Text(titleText, color = NcColors.messageTitle, fontSize = SignalListCardSpecs.TopicPageTitleTextSize, fontWeight = FontWeight.SemiBold)
        }
        // weight(1f) gives the feed all the height under the header. The light visual style is
        // fixed here rather than taken from a parameter.
        SignalFeedScreen(
            viewModel = feedVm,
            onSignalClick = onNavigateSignalDetail,
            // The author of every card is this user; opening their own profile again is skipped.
            onMemberClick = { id -> if (id != userId) onNavigateUserProfile(id) },
            currentMemberId = currentMemberId,
            currentNickname = currentNickname,
            currentAvatarUrl = currentAvatarUrl,
            imShareToConversation = onShareToConversation,
            onOpenMutualFriendsPicker = onOpenMutualFriendsPicker,
            visualStyle = SignalFeedVisualStyle.Light,
            autoLoadOnEnter = false,
            modifier = Modifier.weight(1f),
        )
    }
}
