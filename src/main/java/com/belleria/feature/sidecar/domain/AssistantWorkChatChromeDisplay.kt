/*
 * Turns chat chrome state into display strings and color hex codes through stateless functions. A
 * project-route flag picks workspace wording over directory wording. directoryPickerTitle is
 * reused by directoryChipLabel and emptySubtitle, so changing it changes both. Names in the dummy
 * sets count as no selection, so chips fall back to the action title. Status text follows a fixed
 * priority: loading, then connecting, then error.
 */
package com.belleria.feature.sidecar.domain

/**
 * Copy and display rules for the Assistant Work Chat chrome.
 */
object AssistantWorkChatChromeDisplay {
    const val SELECT_AGENT_TITLE = "选择 Agent"

    const val CONNECTING_TITLE = "连接中…"

    const val SELECT_WORKSPACE_TITLE = "选择工作区"

    const val SELECT_DIRECTORY_TITLE = "选择目录"

    const val SELECT_MODEL_TITLE = "选择模型"

    const val EMPTY_TITLE = "还没有会话内容"

    const val COMPOSER_PLACEHOLDER = "描述你想让助手做的事..."

    const val HOLD_TO_TALK = "按住说话"

    const val AGENT_PICKER_AVAILABLE_DOT_HEX = "#22C55E"

    const val AGENT_PICKER_UNAVAILABLE_DOT_HEX = "#D1D5DB"

    const val AGENT_PICKER_SELECTED_NAME_HEX = "#535DFF"

    const val AGENT_PICKER_AVAILABLE_NAME_HEX = "#374151"

    const val AGENT_PICKER_UNAVAILABLE_NAME_HEX = "#9CA3AF"

    /**
     * Also holds both picker titles, so a chip label that is already an action title resolves
     * again to the title for the current route.
     */
    private val dummyDirectoryNames = setOf("默认目录", SELECT_DIRECTORY_TITLE, SELECT_WORKSPACE_TITLE)
    private val dummyModelNames = setOf("默认模型", SELECT_MODEL_TITLE)

    fun agentPickerTitle(
        isConnecting: Boolean,
        agentName: String?,
    ): String = when {
        // Connecting wins over any agent name.
        isConnecting -> CONNECTING_TITLE
        // The check before the arrow proves agentName is non-null, so the !! cannot throw; for
        // example "  Dev " gives "Dev", while a blank name gives the select title.
        agentName?.trim().orEmpty().isNotEmpty() -> agentName!!.trim()
        else -> SELECT_AGENT_TITLE
    }

    fun directoryPickerTitle(isProjectRoute: Boolean): String = if (isProjectRoute) {
        SELECT_WORKSPACE_TITLE
    } else {
        SELECT_DIRECTORY_TITLE
    }

    fun directoryPickerRouteHint(isProjectRoute: Boolean): String = if (isProjectRoute) {
        "工作区"
    } else {
        "工作目录"
    }

    /**
     * A null route means there is no usable Agent; listing null and each route makes this when
     * exhaustive without an else branch.
     */
    fun directoryPickerEmptyHint(route: SidecarNewTaskRoute?): String = when (route) {
        SidecarNewTaskRoute.PROJECT -> "当前 Agent 暂无已注册工作区，请先在电脑上注册项目"
        SidecarNewTaskRoute.STANDALONE -> "未读取到可浏览的工作目录，请确认 Sidecar 在线且 Agent 已授权"
        null -> "请先选择可用的 Agent"
    }

    fun directoryPickerLoadingHint(isProjectRoute: Boolean): String = if (isProjectRoute) {
        "正在加载工作区…"
    } else {
        "正在加载工作目录…"
    }

    /** Top-chip label: real directory names win; placeholder/dummy labels fall back to the action. */
    fun directoryChipLabel(
        selectedName: String?,
        isProjectRoute: Boolean,
    ): String {
        val cleaned = selectedName?.trim().orEmpty()
        // For example " 选择目录 " trims to a dummy name, so on the project route the chip shows the
        // workspace title instead.
        return cleaned.takeIf { it.isNotEmpty() && it !in dummyDirectoryNames }
            ?: directoryPickerTitle(isProjectRoute)
    }

    /** Top-chip model label: default/placeholder names fall back to the selection action. */
    fun modelChipLabel(selectedName: String?): String {
        val cleaned = selectedName?.trim().orEmpty()
        // Null, blank and placeholder model names all yield SELECT_MODEL_TITLE.
        return cleaned.takeIf { it.isNotEmpty() && it !in dummyModelNames } ?: SELECT_MODEL_TITLE
    }

    /**
     * The subtitle embeds the same route-dependent picker title that the directory chip falls back
     * to.
     */
    fun emptySubtitle(isProjectRoute: Boolean): String =
        "已进入当前工作站。默认使用第一个已连接 Agent，" +
            "${directoryPickerTitle(isProjectRoute)}后即可发送任务。"

    /** Joins the trimmed level names, skipping blank ones. */
    fun directoryBreadcrumb(levels: List<SidecarDirectoryLevel>): String =
        levels.map { it.displayName.trim() }.filter { it.isNotEmpty() }.joinToString(" / ")

    /**
     * Checks run in priority order, so an error shows only when nothing is loading or connecting.
     * For example workstation "Mac", no agent and title " Fix " give "工作 · Mac · Agent · Fix".
     */
    fun sessionStatusText(
        isConversationLoading: Boolean,
        conversationTitle: String?,
        isConnecting: Boolean,
        workstationName: String?,
        error: String?,
        agentName: String?,
    ): String {
        val workstation = workstationName?.takeIf { it.isNotBlank() } ?: "工作站"
        return when {
            isConversationLoading -> "正在加载 ${conversationTitle?.takeIf { it.isNotBlank() } ?: "历史会话"}…"
            isConnecting -> "正在连接 $workstation 并同步 Agent…"
            // A non-blank error replaces the status byline.
            !error.isNullOrBlank() -> error.trim()
            else -> buildString {
                append("工作")
                append(" · ")
                append(workstation)
                append(" · ")
                append(agentName?.takeIf { it.isNotBlank() } ?: "Agent")
                // Only the title is trimmed; workstation and agent names are blank-checked but
                // kept as passed.
                conversationTitle?.trim()?.takeIf { it.isNotEmpty() }?.let {
                    append(" · ")
                    append(it)
                }
            }
        }
    }

    fun dispatchDirectoryRequiredMessage(isProjectRoute: Boolean): String = if (isProjectRoute) {
        "请先选择工作区"
    } else {
        "请先选择工作目录"
    }

    // The session context is locked while history opens, once a conversation id exists,
    // or when the timeline already has content.
    fun isSessionContextLocked(
        conversationId: String?,
        hasTimelineContent: Boolean,
        isOpeningHistory: Boolean,
    ): Boolean = isOpeningHistory || !conversationId.isNullOrBlank() || hasTimelineContent

    /** Only AVAILABLE presences are selectable in the Agent picker. */
    fun agentPickerRowAvailable(presence: SidecarAgentPresence): Boolean =
        presence == SidecarAgentPresence.AVAILABLE

    /** Available = green, unavailable = light gray. */
    fun agentPickerStatusDotHex(available: Boolean): String =
        if (available) AGENT_PICKER_AVAILABLE_DOT_HEX else AGENT_PICKER_UNAVAILABLE_DOT_HEX

    /**
     * Selection outranks availability, so a selected unavailable row still uses the selected
     * color.
     */
    fun agentPickerNameHex(
        available: Boolean,
        selected: Boolean = false,
    ): String = when {
        selected -> AGENT_PICKER_SELECTED_NAME_HEX
        available -> AGENT_PICKER_AVAILABLE_NAME_HEX
        else -> AGENT_PICKER_UNAVAILABLE_NAME_HEX
    }

    /**
     * Flattens multi-line status onto one line: "Online\n\n  idle " becomes "Online · idle".
     */
    fun agentPickerStatusLabel(selectionStatusText: String): String =
        selectionStatusText
            .lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(" · ")

    /** Connecting chrome shows while connecting or while a conversation is loading. */
    fun showConnectingChrome(
        isConnecting: Boolean,
        isConversationLoading: Boolean,
    ): Boolean = isConnecting || isConversationLoading
}
