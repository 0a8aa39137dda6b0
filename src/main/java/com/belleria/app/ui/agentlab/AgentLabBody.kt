/*
 * Renders the body of the agent lab screen, sized to the caller's padding, and shows the content
 * for whichever page `page` currently holds. Reading `page.value` and `state.value` during
 * composition means any change to either recomposes and swaps or refreshes the content. User
 * actions go to the view model as method references, while task clicks are passed up through
 * `onOpenTaskDetail` with the task's ID and scene.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

@Composable
fun AgentLabBody(
    padding: PaddingValues,
    model: AgentLabViewModel,
    onOpenTaskDetail: (taskID: String, scene: String) -> Unit,
    page: MutableState<AgentLabPage>,
    state: State<AgentLabUiState>,
) {
    Box(
        Modifier
            .fillMaxSize()
            .padding(padding),
        contentAlignment = Alignment.TopStart,
    ) {
        // Reading the page once keeps the background check and the `when` below working on the
        // same value in one composition.
        val currentPage = page.value
        if (currentPage != AgentLabPage.Skills) {
            // Declared first inside the Box, so it is drawn underneath the page content. The
            // Skills page gets no gradient at all.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.White,
                                Color(0xFFF8FAFC).copy(alpha = 0.55f),
                            ),
                        ),
                    ),
            )
        }
        when (currentPage) {
            AgentLabPage.TasksCenter ->
                TasksCenterPageContent(
                    state = state.value,
                    onCommand = TasksTabSelector(model),
                    onTaskClick = { task -> onOpenTaskDetail(task.taskID, task.scene) },
                    onLoadMoreFallback = model::loadMoreTasksPlaceholder,
                )
            AgentLabPage.Skills ->
                SkillsPageContent(
                    state = state.value,
                    onSelectTab = model::selectSkillsTab,
                    onAccept = model::acceptSkill,
                    onReject = model::rejectSkill,
                )
            // The Memory page only reads state and receives no callbacks.
            AgentLabPage.Memory ->
                MemoryPageContent(state = state.value)
            // Dynamics and Collab show fixed text, with no state or model involved.
            AgentLabPage.Dynamics ->
                PlaceholderPageContent(
                    title = "分身动态",
                    message = "下个版本接入。当前接口未独立暴露，UI 占位。",
                )
            AgentLabPage.Collab ->
                PlaceholderPageContent(
                    title = "协作设置",
                    message = "下个版本接入。MVP 阶段策略走任务粒度的 policy 接口。",
                )
        }
    }
}
