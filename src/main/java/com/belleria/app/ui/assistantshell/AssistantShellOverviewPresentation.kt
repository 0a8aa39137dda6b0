/*
 * Turns connection flags and workstation data into the overview page's text and suggestion cards,
 * and keeps no state between calls. A caller first maps the two booleans through connectionState
 * and reduces the workstation list through workstationFacts. The resulting state and facts then go
 * into the title, lead, caption and ideaCards methods. The smart-device title and lead are fixed
 * strings.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarWorkstation
import kotlin.ranges.coerceAtLeast

/**
 * 概览页的电脑状态、配对设备与建议卡片文案集中在此生成。
 */
object AssistantShellOverviewPresentation {

    /**
     * Covers all four combinations of the two flags. For example, workstation true with smart
     * device false gives WorkstationOnly, and both true falls through to FullyConnected.
     */
    fun connectionState(
        workstationConnected: Boolean,
        smartDeviceConnected: Boolean
    ): AssistantShellOverviewConnectionState = when {
        !workstationConnected && !smartDeviceConnected -> {
            AssistantShellOverviewConnectionState.Disconnected
        }

        workstationConnected && !smartDeviceConnected -> {
            AssistantShellOverviewConnectionState.WorkstationOnly
        }

        !workstationConnected && smartDeviceConnected -> {
            AssistantShellOverviewConnectionState.SmartDeviceOnly
        }

        else -> {
            AssistantShellOverviewConnectionState.FullyConnected
        }
    }

    /**
     * Only online workstations are counted. A station is busy when its id is in
     * processingWorkstationIds, and idle otherwise. Example: two online stations, with processing
     * ids naming one of them and one offline station, give busy 1 and idle 1, because the filter
     * drops the offline station.
     */
    fun workstationFacts(
        workstations: List<SidecarWorkstation>,
        runningTaskCount: Int,
        processingWorkstationIds: Set<String>
    ): AssistantShellOverviewWorkstationFacts {
        val onlineWorkstations = workstations.filter(SidecarWorkstation::isOnline)
        val busyCount = onlineWorkstations.count { workstation ->
            processingWorkstationIds.contains(workstation.id)
        }
        val idleCount = (onlineWorkstations.size - busyCount).coerceAtLeast(0)
        // A negative runningTaskCount is clamped to 0, so facts built here never carry a negative
        // task count.
        return AssistantShellOverviewWorkstationFacts(
            busyCount = busyCount,
            idleCount = idleCount,
            runningTaskCount = runningTaskCount.coerceAtLeast(0)
        )
    }

    /**
     * Order matters. Facts that are not valid get the not-updated line before the idle count is
     * checked. Only a positive idle count puts the number into the title, and zero idle gives the
     * all-busy line.
     */
    fun workstationTitleLine(
        facts: AssistantShellOverviewWorkstationFacts
    ): AssistantShellOverviewTitleLine = when {
        !facts.isValid -> AssistantShellOverviewTitleLine("设备状态，", "暂未更新")
        facts.idleCount > 0 -> {
            AssistantShellOverviewTitleLine("${facts.idleCount} 台电脑，", "偷懒了哦")
        }
        else -> AssistantShellOverviewTitleLine("电脑们忙着，", "你歇一会")
    }

    /**
     * Follows the same precedence as workstationTitleLine. An idle count of exactly 1 gets the
     * singular wording, and larger counts get the plural.
     */
    fun workstationLead(
        facts: AssistantShellOverviewWorkstationFacts
    ): String = when {
        !facts.isValid -> "等状态更新后，再看看电脑们在忙什么。"
        facts.idleCount > 0 && facts.idleCount == 1 -> "给它安排点事，让它动起来。"
        facts.idleCount > 0 -> "给它们安排点事，让它们动起来。"
        else -> "有结果我会通知你，放心去歇一会。"
    }

    /**
     * Negative counts print as 0.
     */
    fun workstationBusyCaption(count: Int): String = "${count.coerceAtLeast(0)} 台在忙"

    /**
     * allBusy wins over count, so a positive count with allBusy true still yields the nobody-idle
     * caption. A count of 0 or less without allBusy gives the all-busy wording.
     */
    fun workstationIdleCaption(
        count: Int,
        allBusy: Boolean
    ): String = when {
        allBusy -> "没有谁偷懒"
        count > 0 -> "$count 台偷懒"
        else -> "都在忙"
    }

    /**
     * Returns null for zero or negative counts, so the caller can leave the task caption out.
     */
    fun workstationTaskCaption(
        count: Int
    ): String? = count.takeIf { it > 0 }?.let { taskCount ->
        "$taskCount 项执行中"
    }

    /**
     * The smart-device title and lead below are constants that take no device input.
     */
    fun smartDeviceTitleLine(): AssistantShellOverviewTitleLine = AssistantShellOverviewTitleLine(
        "今天，",
        "偏爱自己一点"
    )

    fun smartDeviceLead(): String = "多云的日子，适合不赶时间。\n留点小浪漫，给天秤座的你。"

    /**
     * Only WorkstationOnly and SmartDeviceOnly produce cards. Disconnected and FullyConnected
     * reach the else branch and get an empty list.
     */
    fun ideaCards(
        state: AssistantShellOverviewConnectionState,
        workstationFacts: AssistantShellOverviewWorkstationFacts
    ): List<AssistantShellOverviewIdeaCard> = when (state) {
        AssistantShellOverviewConnectionState.WorkstationOnly -> {
            // Invalid facts give no cards, since the filter below depends on the idle and busy
            // counts.
            if (!workstationFacts.isValid) {
                emptyList()
            } else {
                listOf(
                    AssistantShellOverviewIdeaCard(
                        id = "tidy",
                        title = "资料交给电脑",
                        hint = "让琐事有人接手",
                        destinationTitle = "去工作",
                        destination = AssistantShellOverviewIdeaCard.Destination.Work,
                        palette = AssistantShellOverviewIdeaCard.Palette.Work,
                        symbolKind = AssistantShellOverviewIdeaSymbolKind.Stack,
                        routeIconKind = AssistantShellOverviewIdeaRouteIconKind.Folder
                    ),
                    AssistantShellOverviewIdeaCard(
                        id = "tea",
                        title = "留杯茶的时间",
                        hint = "给自己松口气",
                        destinationTitle = "去社区",
                        destination = AssistantShellOverviewIdeaCard.Destination.Community,
                        palette = AssistantShellOverviewIdeaCard.Palette.Life,
                        symbolKind = AssistantShellOverviewIdeaSymbolKind.Cup,
                        routeIconKind = AssistantShellOverviewIdeaRouteIconKind.Time
                    ),
                ).filter { card ->
                    when (card.destination) {
                        // The Work card needs at least one idle computer, and the Community card
                        // needs at least one busy one. With idle 2 and busy 0 only the tidy card
                        // stays, and with idle 0 and busy 3 only the tea card stays.
                        AssistantShellOverviewIdeaCard.Destination.Work -> workstationFacts.idleCount > 0
                        AssistantShellOverviewIdeaCard.Destination.Community -> workstationFacts.busyCount > 0
                        // No card in this list targets Life. This branch keeps the when exhaustive
                        // over Destination.
                        AssistantShellOverviewIdeaCard.Destination.Life -> false
                    }
                }
            }
        }

        // Four fixed cards in display order, shown whatever the workstation facts are. The last
        // one points to Work and the others point to Life.
        AssistantShellOverviewConnectionState.SmartDeviceOnly -> listOf(
            AssistantShellOverviewIdeaCard(
                id = "flowers",
                title = "捡一点小浪漫",
                hint = "散散步，顺路挑束花",
                destinationTitle = "去生活",
                destination = AssistantShellOverviewIdeaCard.Destination.Life,
                palette = AssistantShellOverviewIdeaCard.Palette.Life,
                symbolKind = AssistantShellOverviewIdeaSymbolKind.Flower,
                routeIconKind = AssistantShellOverviewIdeaRouteIconKind.Flower
            ),
            AssistantShellOverviewIdeaCard(
                id = "meet",
                title = "约喜欢的人",
                hint = "聊点工作以外的",
                destinationTitle = "去生活",
                destination = AssistantShellOverviewIdeaCard.Destination.Life,
                palette = AssistantShellOverviewIdeaCard.Palette.Life,
                symbolKind = AssistantShellOverviewIdeaSymbolKind.Orbit,
                routeIconKind = AssistantShellOverviewIdeaRouteIconKind.People
            ),
            AssistantShellOverviewIdeaCard(
                id = "comfort",
                title = "重温小快乐",
                hint = "喜欢的，重看一遍",
                destinationTitle = "去生活",
                destination = AssistantShellOverviewIdeaCard.Destination.Life,
                palette = AssistantShellOverviewIdeaCard.Palette.Life,
                symbolKind = AssistantShellOverviewIdeaSymbolKind.Play,
                routeIconKind = AssistantShellOverviewIdeaRouteIconKind.Play
            ),
            AssistantShellOverviewIdeaCard(
                id = "plan",
                title = "下周轻一点",
                hint = "先让电脑理好计划",
                destinationTitle = "去工作",
                destination = AssistantShellOverviewIdeaCard.Destination.Work,
                palette = AssistantShellOverviewIdeaCard.Palette.Work,
                symbolKind = AssistantShellOverviewIdeaSymbolKind.Orbit,
                routeIconKind = AssistantShellOverviewIdeaRouteIconKind.Calendar
            )
        )

        else -> emptyList()
    }

    /**
     * The negation of the sync flag: true until hasCompletedInitialWorkTabSync becomes true.
     */
    fun isResolvingConnectionState(
        hasCompletedInitialWorkTabSync: Boolean
    ): Boolean = !hasCompletedInitialWorkTabSync
}
