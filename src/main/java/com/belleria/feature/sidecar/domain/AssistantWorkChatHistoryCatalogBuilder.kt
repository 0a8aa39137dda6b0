/*
 * Turns a flat list of catalog tasks into a tree of workstation groups, agent groups and task
 * items for the chat history view. buildGroups buckets tasks by deviceId and takes each device's
 * display name and online state from the workstation list first, then the device list. It then
 * calls buildAgentGroups, which buckets by agent instance and converts each task through mapTask.
 * Each level is sorted with controllable entries first. flatTasks walks the sorted tree back into
 * one list, and the caller's resolvers supply agent names and unavailable reasons.
 */
package com.belleria.feature.sidecar.domain

import java.util.Locale

object AssistantWorkChatHistoryCatalogBuilder {

    fun buildGroups(
        devices: List<SidecarDevice>,
        workstations: List<SidecarWorkstation>,
        tasks: List<SidecarCatalogTaskItem>,
        agentNameResolver: (String) -> String,
        unavailableReasonResolver: (SidecarCatalogTaskItem, Boolean) -> String? = { _, _ -> null }
    ): List<AssistantWorkChatHistoryWorkstationGroup> {
        // With duplicate ids, associateBy keeps the last entry for each key.
        val workstationById = workstations.associateBy { it.id }
        val deviceById = devices.associateBy { it.deviceId }
        val tasksByDevice = tasks.groupBy { it.deviceId }
        return tasksByDevice.mapNotNull { (deviceId, deviceTasks) ->
            if (deviceTasks.isEmpty()) return@mapNotNull null
            val workstation = workstationById[deviceId]
            val device = deviceById[deviceId]
            // Workstation data wins over device data. An id found in neither list uses the raw
            // deviceId as its name and counts as offline.
            val workstationName = workstation?.name ?: device?.name ?: deviceId
            val workstationOnline = workstation?.isOnline ?: device?.isOnline ?: false
            val agentGroups = buildAgentGroups(
                tasks = deviceTasks,
                workstationName = workstationName,
                isWorkstationOnline = workstationOnline,
                agentNameResolver = agentNameResolver,
                unavailableReasonResolver = unavailableReasonResolver
            )
            if (agentGroups.isEmpty()) return@mapNotNull null
            AssistantWorkChatHistoryWorkstationGroup(
                id = deviceId,
                workstationName = workstationName,
                isOnline = workstationOnline,
                agents = agentGroups,
                taskCount = deviceTasks.size
            )
        }.sortedWith(
            // Controllable first, then online, then by display name
            compareByDescending<AssistantWorkChatHistoryWorkstationGroup> { it.isControllable }
                .thenByDescending {
                    // Re-derives the online state from the lookup maps in the same fallback order,
                    // so it matches the group's isOnline.
                    workstationById[it.id]?.isOnline
                        ?: deviceById[it.id]?.isOnline
                        ?: false
                }
                .thenBy { group ->
                    (workstationById[group.id]?.name ?: deviceById[group.id]?.name ?: group.id)
                        .lowercase(Locale.getDefault())
                }
        )
    }

    /**
     * Keeps the tree order: workstations first, then agents within each, then tasks within each
     * agent.
     */
    fun flatTasks(
        groups: List<AssistantWorkChatHistoryWorkstationGroup>
    ): List<AssistantWorkChatHistoryTaskItem> {
        val result = mutableListOf<AssistantWorkChatHistoryTaskItem>()
        groups.forEach { group ->
            result.addAll(group.agents.flatMap { it.tasks })
        }
        return result
    }

    fun mapTask(
        task: SidecarCatalogTaskItem,
        workstationName: String,
        isWorkstationOnline: Boolean,
        agentName: String,
        unavailableReason: String? = null
    ): AssistantWorkChatHistoryTaskItem {
        // A blank or whitespace-only title is replaced with a fixed placeholder.
        val title = task.title.trim().ifEmpty { "未命名任务" }
        val folderLabel = task.cwdLabel.trim()
        val projectName = resolveProjectName(task)
        return AssistantWorkChatHistoryTaskItem(
            id = task.id,
            deviceId = task.deviceId,
            workstationName = workstationName,
            isWorkstationOnline = isWorkstationOnline,
            agentInstanceId = task.key.agentInstanceId,
            agentName = agentName,
            conversationId = task.key.conversationId,
            title = title,
            subtitle = folderLabel.ifEmpty { projectName },
            projectName = projectName,
            workspaceId = task.workspaceId,
            cwdLabel = task.cwdLabel,
            updatedAtUnixMs = task.updatedAtUnixMs,
            isRunning = task.isRunning && unavailableReason == null,
            unavailableReason = unavailableReason,
            isArchived = task.isArchived
        )
    }

    /**
     * Uses the workspace name first, then the last folder of cwdLabel, then a fixed uncategorised
     * label.
     */
    private fun resolveProjectName(task: SidecarCatalogTaskItem): String {
        val workspaceName = task.workspaceName?.trim().orEmpty()
        if (workspaceName.isNotEmpty()) return workspaceName
        val cwdLabel = task.cwdLabel.trim()
        if (cwdLabel.isNotEmpty()) return folderName(cwdLabel)
        return "未归类"
    }

    // Last non-blank path segment, accepting both separators
    private fun folderName(path: String): String {
        // Example: "C:\work\app\" becomes "C:/work/app/", which splits into "C:", "work", "app"
        // and "", giving "app". For "/" no segment is non-blank, so the path itself is returned.
        val normalized = path.replace('\\', '/')
        return normalized.split('/').lastOrNull { it.isNotBlank() } ?: path
    }

    /**
     * Builds the agent level for one device's tasks and passes along the already resolved
     * workstation name and online state.
     */
    private fun buildAgentGroups(
        tasks: List<SidecarCatalogTaskItem>,
        workstationName: String,
        isWorkstationOnline: Boolean,
        agentNameResolver: (String) -> String,
        unavailableReasonResolver: (SidecarCatalogTaskItem, Boolean) -> String?
    ): List<AssistantWorkChatHistoryAgentGroup> {
        return tasks.groupBy { it.key.agentInstanceId }
            .map { (agentId, agentTasks) ->
                AssistantWorkChatHistoryAgentGroup(
                    id = "$workstationName/$agentId",
                    agentName = agentNameResolver(agentId),
                    tasks = agentTasks
                        .map {
                            mapTask(
                                task = it,
                                workstationName = workstationName,
                                isWorkstationOnline = isWorkstationOnline,
                                agentName = agentNameResolver(agentId),
                                unavailableReason = unavailableReasonResolver(it, isWorkstationOnline)
                            )
                        }
                        .sortedWith(
                            compareByDescending<AssistantWorkChatHistoryTaskItem> { it.isControllable }
                                .thenByDescending { it.updatedAtUnixMs }
                        )
                )
            }
            .sortedWith(
                compareByDescending<AssistantWorkChatHistoryAgentGroup> { it.isControllable }
                    .thenBy { it.agentName.lowercase(Locale.getDefault()) }
            )
    }
}
