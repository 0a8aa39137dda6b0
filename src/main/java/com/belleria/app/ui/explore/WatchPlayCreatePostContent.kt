/*
 * Draws the publish button and picks its click target and content description from the current
 * section and circles sub-tab. Three cases are checked in order. In Circles, the activity sub-tab
 * goes to activity publishing and every other sub-tab goes to circle creation. Every other section
 * records two analytics events and then opens signal publishing. Each time the button is laid out,
 * its bounds in the root are written to the shared Rect state so that other code can read where it
 * sits.
 */
package com.belleria.app.ui.explore

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import com.belleria.app.analytics.SensorsAnalyticsManager

/** 发布按钮：圈子的活动子 Tab 时发布活动，其余圈子页创建圈子，非圈子 Tab 点击进信号发布；按钮位置记录到 [visionPublishRectState]。 */
@Composable
internal fun AnimatedVisibilityScope.WatchPlayCreatePostContent(
    onNavigateToGoPlayPublish: () -> Unit,
    sectionState: MutableState<WatchPlaySection>,
    onNavigateToCreateCircle: () -> Unit,
    publishAnalyticsPage: String,
    onNavigateToSignalPublish: () -> Unit,
    showsNavigationBack: Boolean,
    watchPlayCreatePostBottomPadding: Dp,
    circlesSubTabState: MutableState<String>,
    visionPublishRectState: MutableState<Rect>,
) {
    // Reading through the delegated states makes this composable recompose whenever the section or
    // the sub-tab changes.
    val section by sectionState
    val circlesSubTab by circlesSubTabState
    // The var delegate lets the positioning callback write straight into the shared Rect state.
    var visionPublishRect by visionPublishRectState
                                // This is true only when both conditions hold. For example,
                                // Circles with any other sub-tab gives false and falls through to
                                // circle creation.
                                val showCirclePublishActivities =
                                    section == WatchPlaySection.Circles && circlesSubTab == "__circle_tab_activity__"
                                WatchFeedCreatePostButton(
                                    onClick = {
                                        when {
                                            // This branch must come before the plain Circles
                                            // check, because both match when the section is
                                            // Circles.
                                            showCirclePublishActivities -> onNavigateToGoPlayPublish()
                                            section == WatchPlaySection.Circles ->
                                                onNavigateToCreateCircle()
                                            else -> {
                                                // Both events are sent before navigation, with the
                                                // publish type fixed to signal and the qualification
                                                // reported as true.
                                                SensorsAnalyticsManager.trackPublishTabClick(
                                                    currentPage = publishAnalyticsPage,
                                                )
                                                SensorsAnalyticsManager.trackPublishTypeSelect(
                                                    publishType = "signal",
                                                    hasQualification = true,
                                                )
                                                onNavigateToSignalPublish()
                                            }
                                        }
                                    },
                                    contentDescription = when {
                                        // The description follows the click branches in the same
                                        // order, so the accessibility text matches the action
                                        // taken.
                                        showCirclePublishActivities -> "发布活动"
                                        section == WatchPlaySection.Circles -> "创建圈子"
                                        else -> "发布动态"
                                    },
                                    modifier = Modifier
                                        .then(
                                            if (showsNavigationBack) Modifier.navigationBarsPadding()
                                            else Modifier,
                                        )
                                        .padding(bottom = watchPlayCreatePostBottomPadding)
                                        .onGloballyPositioned { c -> visionPublishRect = c.boundsInRoot() },
                                )
}
