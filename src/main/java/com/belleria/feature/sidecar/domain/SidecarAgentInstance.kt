/*
 * Describes one agent workstation reported by the sidecar and derives, from its flags and enabled
 * capability names, whether it can be selected, browsed or given a new task, plus the status text
 * the UI shows. Most gates first check stale, complete, online and authorized, then look names up
 * in enabledCapabilityNames, which is rebuilt on every read. newTaskRoute picks the creation
 * route, newTaskDisabledReason explains a refusal, and canCreateTask requires a route and no
 * reason.
 */
package com.belleria.feature.sidecar.domain

data class SidecarAgentInstance(
    val id: String,
    val displayName: String,
    val driverId: String = "",
    val kind: String = "",
    val authorized: Boolean,
    val online: Boolean,
    val capabilities: List<SidecarCapabilityItem> = emptyList(),
    val authorizationDetail: String = "",
    val healthCode: String = "",
    val healthDetail: String = "",
    val complete: Boolean = true,
    val stale: Boolean = false,
    val healthState: SidecarAgentHealthState = if (online) SidecarAgentHealthState.READY else SidecarAgentHealthState.DISCONNECTED
) {
    val isCodexDesktop: Boolean
        get() = driverId == "codex.desktop" || id.startsWith("codex.desktop.")

    val canBrowseConversations: Boolean
        get() {
            // Being offline, unauthorized, incomplete or stale blocks browsing before capabilities
            // are checked; after that, both the catalog and history read capabilities must be
            // enabled.
            if (!online || !authorized || !complete || stale) return false
            val enabledCapabilityNames = enabledCapabilityNames
            return setOf(
                "catalog.read.v1",
                "conversation.history.read.v1"
            ).all { enabledCapabilityNames.contains(it) }
        }

    val canSelectAgent: Boolean
        get() = canCreateTask || canBrowseConversations

    /**
     * Null for non-desktop agents; for desktop agents an open-conversation refusal wins, then an
     * enabled turn.start.v1 clears the block, and only then is the read-only health message or the
     * capability's own reason returned.
     */
    val composerDisabledReason: String?
        get() {
            if (!isCodexDesktop) return null
            SidecarConversationAvailability.openDisabledReason(true, this)?.let { return it }
            val turnStart = SidecarCapabilityGate.capability("turn.start.v1", capabilities)
            if (turnStart.enabled) return null
            if (healthCode == "codex_desktop_read_only") return "桌面端运行中，不可输入"
            return turnStart.reason
        }

    val healthLabel: String
        get() {
            // Desktop agents show only connected or disconnected, taken from online, ignoring
            // healthCode and healthState.
            if (isCodexDesktop) {
                return if (online) "已连接" else "已断开"
            }
            return when (healthCode) {
                "codex_desktop_takeover" -> "正在启动 · 正在接管"
                "codex_desktop_occupied_by_app" -> "已断开 · 被 ChatGPT 桌面端占用"
                "codex_desktop_occupied_by_other_writer" -> "已断开 · 被其他 Codex 客户端占用"
                else -> healthState.label
            }
        }

    val authorizationLabel: String
        get() = if (authorized) "已授权" else "未授权"

    val workstationStatusLine: String
        get() = buildList {
            add(displayName)
            add(healthLabel)
            // Example: displayName "A", offline, unauthorized, not desktop and default healthState
            // gives "A · 已断开 · 未授权"; desktop agents never get the authorization part.
            if (!authorized && !isCodexDesktop) add(authorizationLabel)
        }.joinToString(" · ")

    val selectionStatusText: String
        get() {
            if (isCodexDesktop) return healthLabel
            return buildList {
                add(healthLabel)
                if (!authorized) {
                    add(authorizationDetail.ifBlank { "$displayName 未授权，请先在电脑上完成授权" })
                } else {
                    newTaskDisabledReason?.let(::add)
                }
            }.joinToString("\n")
        }

    val enabledCapabilityNames: Set<String>
        get() = capabilities
            .filter { it.isEnabled }
            .map { it.name }
            .toSet()

    val newTaskRoute: SidecarNewTaskRoute?
        get() {
            val enabledCapabilityNames = enabledCapabilityNames
            // Project creation is preferred: with both create capabilities enabled the route is
            // PROJECT, and with neither it is null.
            return when {
                enabledCapabilityNames.contains("conversation.create_in_project.v1") -> SidecarNewTaskRoute.PROJECT
                enabledCapabilityNames.contains("conversation.create.v1") -> SidecarNewTaskRoute.STANDALONE
                else -> null
            }
        }

    val canCreateWorkspace: Boolean
        get() = enabledCapabilityNames.contains("workspace.create.v1")

    val canReadExecutionProfile: Boolean
        get() = enabledCapabilityNames.contains("execution_profile.read.v1")

    val canSelectExecutionProfile: Boolean
        get() = enabledCapabilityNames.contains("execution_profile.select.v1")

    val requiresTurnStartExecutionProfile: Boolean
        get() = canReadExecutionProfile && canSelectExecutionProfile

    val isCodeBuddyCli: Boolean
        get() = driverId.equals("codebuddy.cli", ignoreCase = true)

    /**
     * CodeBuddy CLI 新会话使用原生默认模型，不预读执行配置。
     */
    val canPrefetchConversationCreateExecutionProfile: Boolean
        get() = canReadExecutionProfile && !isCodeBuddyCli

    val usesNativeDefaultModelForNewConversation: Boolean
        get() = isCodeBuddyCli

    /**
     * An enabled create capability alone is not enough; while the agent is stale, incomplete,
     * offline or unauthorized a reason exists and this stays false.
     */
    val canCreateTask: Boolean
        get() = newTaskRoute != null && newTaskDisabledReason == null

    val presence: SidecarAgentPresence
        get() = SidecarAgentPresence.of(this)

    /** 新建任务的禁用原因；可用时返回 null。 */
    val newTaskDisabledReason: String?
        get() = when {
            // Order matters: stale is checked before completeness, connection and authorization,
            // so a stale offline agent shows the sync message rather than its health detail.
            stale -> "$displayName 状态同步中"
            !complete -> "$displayName 运行状态不完整"
            !online -> healthDetail.ifBlank { "$displayName 当前未连接" }
            !authorized -> authorizationDetail.ifBlank { "$displayName 未授权，请先在电脑上完成授权" }
            newTaskRoute != null -> null
            // Reached only when no creation route exists; repeats the desktop test inline and
            // falls back to a fixed message when composerDisabledReason is null.
            driverId == "codex.desktop" || id.startsWith("codex.desktop.") ->
                composerDisabledReason ?: "当前 Codex Desktop 暂时无法新建任务"
            else -> "$displayName 当前未提供新建任务能力"
        }
}
