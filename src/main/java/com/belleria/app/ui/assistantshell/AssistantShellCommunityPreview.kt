package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.toSignalItemFromRecommendOrNull
import com.belleria.app.data.remote.fetchRecommendSquareList
import com.belleria.app.ui.explore.SquareFeedScope
import com.belleria.core.ui.components.NcImage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.belleria.app.ui.assistantshell.AssistantShellOverviewDesignTokens as T

private const val COMMUNITY_PREVIEW_SIZE = 4L

/** The first page of the discover feed, mapped to the overview's community cards. */
class AssistantShellCommunityPreviewViewModel : ViewModel() {
    private val _state = MutableStateFlow<AssistantShellCommunityPreviewState>(AssistantShellCommunityPreviewState.Loading)
    val state: StateFlow<AssistantShellCommunityPreviewState> = _state.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        _state.value = AssistantShellCommunityPreviewState.Loading
        viewModelScope.launch {
            _state.value = runCatching {
                AppGraph.squareApi.fetchRecommendSquareList(
                    RecommendSquareListParams(offset = 0, size = COMMUNITY_PREVIEW_SIZE, feedScope = SquareFeedScope.Discover.wireValue),
                ).data.mapNotNull { it.toSignalItemFromRecommendOrNull() }.distinctBy { it.signalId }
            }.fold(
                onSuccess = { signals ->
                    if (signals.isEmpty()) AssistantShellCommunityPreviewState.Empty
                    else AssistantShellCommunityPreviewState.Content(signals.map(::mapAssistantShellCommunityPreviewItem))
                },
                onFailure = { AssistantShellCommunityPreviewState.Error },
            )
        }
    }
}

private val CommunityPlaceholderPalette = listOf(Color(0xFFEDEBFB), Color(0xFFFFF1EC), Color(0xFFE8F5EE), Color(0xFFFDF6E3))

/** "社区" heading with a see-all action, then two columns of cards; loading, empty and error lines otherwise. */
@Composable
internal fun CommunitySection(
    state: AssistantShellCommunityPreviewState,
    onOpenCommunity: () -> Unit,
    onRetry: () -> Unit,
    onOpenCommunityItem: (String, List<String>, String?) -> Unit,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("社区", modifier = Modifier.weight(1f), color = T.inkPrimary, fontSize = T.communityTitle, fontWeight = FontWeight.SemiBold)
        TextButton(onClick = onOpenCommunity) { Text("查看全部", color = T.inkMuted, fontSize = T.communityAction) }
    }
    when (state) {
        AssistantShellCommunityPreviewState.Loading ->
            Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), color = T.brandPrimary, strokeWidth = 2.dp)
            }
        AssistantShellCommunityPreviewState.Empty ->
            Text("社区里还没有新动态", modifier = Modifier.padding(vertical = 16.dp), color = T.inkSoft, fontSize = T.communityAction)
        AssistantShellCommunityPreviewState.Error ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("社区动态加载失败", color = T.inkSoft, fontSize = T.communityAction)
                TextButton(onClick = onRetry) { Text("重试", color = T.brandPrimary, fontSize = T.communityAction) }
            }
        is AssistantShellCommunityPreviewState.Content -> Row(horizontalArrangement = Arrangement.spacedBy(T.communityCardGap)) {
            listOf(0, 1).forEach { column ->
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(T.communityCardGap)) {
                    state.items.forEachIndexed { index, item ->
                        if (index % 2 == column) {
                            CommunityCard(item, index) {
                                onOpenCommunityItem(item.signalId, emptyList(), item.coverUrl.ifBlank { null })
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CommunityCard(item: AssistantShellCommunityPreviewItem, index: Int, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .height(T.communityCardHeightAt(index))
            .clip(RoundedCornerShape(T.communityCardRadius))
            .background(Color.White)
            .clickable(onClick = onClick),
    ) {
        Box(Modifier.weight(1f).fillMaxWidth().background(CommunityPlaceholderPalette[item.placeholderPaletteIndex.coerceIn(0, 3)])) {
            if (item.coverUrl.isNotBlank()) NcImage(url = item.coverUrl, modifier = Modifier.fillMaxSize())
        }
        Text(
            item.title,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = T.inkPrimary,
            fontSize = T.communityCardTitle,
            lineHeight = T.communityCardTitleLineHeight,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Row(Modifier.padding(start = 10.dp, end = 10.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(T.communityAvatarImageSize).clip(CircleShape).background(Color(0xFFE5E7EB))) {
                item.avatarUrl?.takeIf { it.isNotBlank() }?.let { NcImage(url = it, modifier = Modifier.fillMaxSize()) }
            }
            Text(
                item.authorName,
                modifier = Modifier.weight(1f).padding(start = 6.dp),
                color = T.inkSoft,
                fontSize = T.communityLikeFont,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text("♡ ${item.likeCountText}", color = T.inkSoft, fontSize = T.communityLikeFont)
        }
    }
}
