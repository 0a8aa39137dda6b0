/*
 * Renders the text column of the home hero card: a fixed greeting, a subtitle picked by whether a
 * task summary is shown, and below them either task summary sections or an idle prompt or
 * first-turn text. The caller passes a BoxWithConstraintsScope so the column width can come from
 * the measured maximum width. Scheduled and probe tasks each render as one grouped section or as
 * one section per task. Every section's tap reports a HomeTaskSummarySectionClick holding the
 * kind, the tasks that section covers and the shared window start time.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/** 首页卡片内 Hello 文案列（使用 `BoxWithConstraints` 以估算可用宽度）。 */
internal class AiChatHomeHeroCardContent(
  private val heroTurn1Text: String?,
  private val showTaskSummary: Boolean,
  private val scheduledTasks: List<HomeTaskSummaryTaskItem>,
  private val onTaskSummarySectionClick: (HomeTaskSummarySectionClick) -> Unit,
  private val taskSummaryWindowStartAt: Long,
  private val probeTasks: List<HomeTaskSummaryTaskItem>,
) {
  @Composable
  operator fun invoke(boxWithConstraints: BoxWithConstraintsScope) {
    val niW = boxWithConstraints.maxWidth
    // The right-hand inset is applied by narrowing the width rather than by end padding, which
    // stays at 0.dp. With a maxWidth of 360.dp and insets of 20.dp and 60.dp, the column would be
    // 280.dp wide.
    val idleColW = niW - LumiHeroTextBlockStartPadding - LumiHeroTextChatEndInset
    Column(
      modifier =
        Modifier
          .padding(
            start = LumiHeroTextBlockStartPadding,
            top = LumiHeroTextBlockTopPadding,
            end = 0.dp,
            bottom = 24.dp,
          )
          .width(idleColW),
      verticalArrangement = Arrangement.spacedBy(10.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      Text(
        text = "Hello",
        modifier = Modifier.fillMaxWidth(),
        color = NcColors.textPrimary,
        style =
          NcTypography.title.copy(
            fontSize = LumiHeroHelloFontSize,
            fontWeight = FontWeight.Normal,
            lineHeight = LumiHeroHelloLineHeight,
          ),
      )
      val subtitle =
        if (showTaskSummary) {
          "您设置的任务已帮您完成"
        } else {
          "我是你专属的数字分身！"
        }
      Text(
        text = subtitle,
        modifier = Modifier.fillMaxWidth(),
        color = NcColors.textPrimary,
        style =
          NcTypography.title.copy(
            fontSize = LumiHeroSubtitleFontSize,
            fontWeight = FontWeight.Normal,
            lineHeight = LumiHeroSubtitleLineHeight,
          ),
      )
      // The scheduled block runs only for a non-empty list, but the probe block below always runs
      // while the summary is shown.
      if (showTaskSummary) {
        if (scheduledTasks.isNotEmpty()) {
          val titles = scheduledTasks.map { formatScheduledHeroDisplayTitle(it.title) }
          val sectionLines = buildHomeTaskSummarySectionLines(titles)
          // Grouping needs both conditions. With three tasks whose titles build two lines, one
          // section is drawn and its tap carries all three tasks. With two tasks, the code always
          // falls through to one section per task.
          val groupScheduled =
            if (sectionLines.size == 2 && scheduledTasks.size >= 3) {
              true
            } else {
              false
            }
          if (groupScheduled) {
            HomeTaskSummarySection(
              lines = sectionLines,
              onUserTap = {
                onTaskSummarySectionClick(
                  HomeTaskSummarySectionClick(
                    kind = HomeTaskSummarySectionKind.Scheduled,
                    tasks = scheduledTasks,
                    windowStartAt = taskSummaryWindowStartAt,
                  ),
                )
              },
            )
          } else {
            for (task in scheduledTasks) {
              // Keying by taskId ties each section's composition to its task, so reordering the
              // list does not shift state between sections.
              key(task.taskId) {
                val lines = listOf(formatScheduledHeroDisplayTitle(task.title))
                HomeTaskSummarySection(
                  lines = lines,
                  onUserTap = {
                    onTaskSummarySectionClick(
                      HomeTaskSummarySectionClick(
                        kind = HomeTaskSummarySectionKind.Scheduled,
                        tasks = listOf(task),
                        windowStartAt = taskSummaryWindowStartAt,
                      ),
                    )
                  },
                )
              }
            }
          }
        }
        // The number of lines the builder returns picks the layout. Two lines give one section
        // covering every probe task, and one line gives a section covering only the first task.
        // Any other count gives one section per task.
        val singularLines = buildHomeProbeTaskSummarySectionLines(probeTasks)
        if (singularLines.size == 2) {
          HomeTaskSummarySection(
            lines = singularLines,
            onUserTap = {
              onTaskSummarySectionClick(
                HomeTaskSummarySectionClick(
                  kind = HomeTaskSummarySectionKind.Probe,
                  tasks = probeTasks,
                  windowStartAt = taskSummaryWindowStartAt,
                ),
              )
            },
          )
        } else if (singularLines.size == 1) {
          // If the builder yields a line while probeTasks is empty, nothing is drawn here.
          val t = probeTasks.firstOrNull()
          if (t != null) {
            HomeTaskSummarySection(
              lines = singularLines,
              onUserTap = {
                onTaskSummarySectionClick(
                  HomeTaskSummarySectionClick(
                    kind = HomeTaskSummarySectionKind.Probe,
                    tasks = listOf(t),
                    windowStartAt = taskSummaryWindowStartAt,
                  ),
                )
              },
            )
          }
        } else {
          for (task in probeTasks) {
            key(task.taskId) {
              // The title is trimmed before formatting, and an empty formatted result is dropped,
              // so a section can receive an empty line list.
              val lines =
                listOf(formatProbeHeroDisplayTitle(task.title.trim()))
                  .filter { it.isNotEmpty() }
              HomeTaskSummarySection(
                lines = lines,
                onUserTap = {
                  onTaskSummarySectionClick(
                    HomeTaskSummarySectionClick(
                      kind = HomeTaskSummarySectionKind.Probe,
                      tasks = listOf(task),
                      windowStartAt = taskSummaryWindowStartAt,
                    ),
                  )
                },
              )
            }
          }
        }
      } else if (heroTurn1Text.isNullOrBlank()) {
        // The idle prompt is shown only when no summary is shown and the first-turn text is null
        // or blank.
        Text(
          text = "今天有什么想聊的？或者需要我帮忙吗？",
          color = NcColors.textSecondary,
          style =
            NcTypography.body.copy(
              fontSize = 15.sp,
              lineHeight = 22.sp,
            ),
        )
      } else {
        // Because of the isNullOrBlank check above, heroTurn1Text is smart-cast to non-null here.
        AiChatHomeHeroTurn1Text(heroTurn1Text)
      }
    }
  }
}
