/*
 * Decides whether a chat message may be dispatched by running ordered checks over
 * AssistantWorkChatDispatchInput and returning at the first check that fails. A failure gives a
 * user-facing message and, for some directory or model problems, a flag to open a picker. The
 * order decides which problem the user sees when several hold at once.
 */
package com.belleria.feature.sidecar.domain

object AssistantWorkChatDispatchPolicy {
    fun validate(input: AssistantWorkChatDispatchInput): AssistantWorkChatDispatchResult {
        // A blank message still passes when attachments are present.
        if (input.message.trim().isEmpty() && !input.hasAttachments) {
            return AssistantWorkChatDispatchResult(message = "请输入任务描述")
        }
        if (input.isConnecting) {
            return AssistantWorkChatDispatchResult(message = "正在连接工作站，请稍候")
        }
        val sessionError = input.chatSessionError?.trim().orEmpty()
        // A session error shows only while control is not ready; once ready, a leftover error is
        // ignored.
        if (sessionError.isNotEmpty() && !input.controlReady) {
            return AssistantWorkChatDispatchResult(message = sessionError)
        }
        if (!input.workstationOnline) {
            return AssistantWorkChatDispatchResult(message = "工作站离线，请确认电脑 Sidecar 已启动")
        }
        if (!input.isBound) {
            return AssistantWorkChatDispatchResult(message = "Sidecar 尚未绑定，请重新登录后重试")
        }
        if (!input.controlReady) {
            return AssistantWorkChatDispatchResult(message = "实时连接恢复后才能创建任务")
        }
        if (!input.agentCanCreateTask) {
            return AssistantWorkChatDispatchResult(
                message = if (input.hasSelectableAgent) {
                    "请先在顶部选择一个已连接的 Agent"
                } else {
                    "当前工作站没有已连接的 Agent"
                },
            )
        }
        // A non-null reason blocks as is, with no trim or blank check, unlike the session error.
        input.agentDisabledReason?.let { reason ->
            return AssistantWorkChatDispatchResult(message = reason)
        }
        // Blocks only when a turn start is needed and the readiness does not allow it.
        if (input.requiresTurnStart && !input.turnStartExecutionProfileReadiness.allowsTurnStart) {
            val message = when (input.turnStartExecutionProfileReadiness) {
                AssistantWorkExecutionProfileReadiness.LOADING -> "正在读取执行配置"
                // A missing or blank profile error falls back to the default text.
                AssistantWorkExecutionProfileReadiness.FAILED ->
                    input.executionProfileErrorMessage
                        ?.trim()
                        ?.takeIf { text -> text.isNotEmpty() }
                        ?: "执行配置读取失败，请重试"
                AssistantWorkExecutionProfileReadiness.NOT_REQUIRED,
                AssistantWorkExecutionProfileReadiness.READY -> null
            }
            // Only FAILED opens the model picker, so LOADING just shows its wait message.
            return AssistantWorkChatDispatchResult(
                message = message,
                openModelPicker = input.turnStartExecutionProfileReadiness == AssistantWorkExecutionProfileReadiness.FAILED,
            )
        }
        val route = input.route
            ?: return AssistantWorkChatDispatchResult(message = "当前 Agent 未提供新建任务能力")
        // The message wording depends on whether the route is PROJECT.
        if (input.selectedDirectoryId.isBlank()) {
            return AssistantWorkChatDispatchResult(
                message = AssistantWorkChatChromeDisplay.dispatchDirectoryRequiredMessage(
                    isProjectRoute = route == SidecarNewTaskRoute.PROJECT,
                ),
                openDirectoryPicker = true,
            )
        }
        // Model choice is enforced only for PROJECT routes with requiresModelSelection true, so
        // other routes pass with a blank model id.
        if (route == SidecarNewTaskRoute.PROJECT && input.requiresModelSelection && input.selectedModelId.isBlank()) {
            return AssistantWorkChatDispatchResult(
                message = "请先选择模型",
                openModelPicker = true,
            )
        }
        // A result with a null message and no flags means dispatch may proceed.
        return AssistantWorkChatDispatchResult()
    }
}
