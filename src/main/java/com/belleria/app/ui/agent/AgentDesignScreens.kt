package com.belleria.app.ui.agent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs

// 动态页本地配色
private val DynamicsBlueAccent: Color = Color(0xFF5F93FF)
private val DynamicsBlueSoft: Color = Color(0xFF8FB7FF)
private val DynamicsIconCircleBg: Color = Color(0xFFEAF2FF)
private val DynamicsCardBorder: Color = Color(0xFFEEF3FB)
private val DynamicsTextMuted = Color(0xFF94A3B8)

// =============================================================================
// 记忆
// =============================================================================

@Composable
fun AgentMemoryDesignScreen(
    viewModel: AgentMemoryViewModel,
    onClose: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so no recomposition happens in the
    // background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val displayProfile = state.displayProfile
    // Index 0 is the initially selected tab. remember keeps the selection across recompositions
    // but not across configuration changes or process death.
    var tabIndex by remember { mutableIntStateOf(0) }

    // The image only fills the width, so its height follows the image's aspect ratio. pageBottom
    // colours whatever the image leaves uncovered below it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AgentMemoryPortraitSpecs.pageBottom),
    ) {
        // 底图
        Image(
            painter = painterResource(AgentMemoryPortraitSpecs.pageBackgroundRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
            contentScale = ContentScale.FillWidth,
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // ① 顶图标题区
            AgentMemoryPortraitTopBar(onBack = onClose)

            // The full-screen spinner appears only on a first load with no profile and no events.
            // Once any data exists, a refresh keeps the content visible and shows the linear bar
            // instead.
            when {
                // 首次加载且无任何数据时只显示居中进度圈
                state.isLoading && displayProfile == null && state.recentEvents.isEmpty() -> {
                    // weight(1f) gives this box the height left under the top bar, so the spinner
                    // centres in that area rather than on the whole screen.
                    Box(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(32.dp),
                            color = AgentMemoryPortraitSpecs.tabIndicatorColor,
                            strokeWidth = 2.dp,
                        )
                    }
                }

                else -> {
                    // 整块内容做滚动容器
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = AgentMemoryPortraitSpecs.pageHorizontalPadding)
                            .padding(
                                top = AgentMemoryPortraitSpecs.pageTopPadding,
                                bottom = AgentMemoryPortraitSpecs.pageBottomPadding,
                            ),
                        verticalArrangement = Arrangement.spacedBy(AgentMemoryPortraitSpecs.cardGap),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // 刷新中显示线性进度条
                        if (state.isLoading) {
                            LinearProgressIndicator(
                                modifier = Modifier.fillMaxWidth(),
                                color = AgentMemoryPortraitSpecs.tabIndicatorColor,
                            )
                        }

                        // ② 错误栏
                        state.error?.let {
                            AgentMemoryPortraitErrorBanner(message = it, onRetry = viewModel::onRetry)
                        }

                        // ③ 顶部 slogan
                        AgentMemoryPortraitHeaderCard(displayProfile?.tagline)

                        // ④ 内容卡（hero/timeline 双 Tab）
                        AgentMemoryPortraitContentCard(
                            tabIndex = tabIndex,
                            onTabSelected = { tabIndex = it },
                            hero = {
                                AgentMemoryPortraitHeroContent(displayProfile = displayProfile, state = state)
                            },
                            timeline = {
                                if (state.recentEvents.isEmpty() && !state.isLoading && state.error == null) {
                                    // The hint appears only when loading has finished without an
                                    // error, so an empty list during a refresh or failure shows
                                    // nothing here. Its wording depends on whether a profile
                                    // exists.
                                    Text(
                                        text = if (displayProfile != null) "暂无最近蒸馏记录" else "暂无记忆事件，有变更后会出现在这里",
                                        color = AgentMemoryPortraitSpecs.emptyHintColor,
                                        fontSize = AgentMemoryPortraitSpecs.emptyHintFontSize,
                                        lineHeight = 20.sp,
                                    )
                                } else {
                                    // Only the final index passes isLast = true. An empty list
                                    // never reaches this branch unless it is loading or has an
                                    // error, and then it draws no rows.
                                    state.recentEvents.forEachIndexed { i, event ->
                                        AgentMemoryPortraitTimelineRow(event = event, isLast = i == state.recentEvents.lastIndex)
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}
