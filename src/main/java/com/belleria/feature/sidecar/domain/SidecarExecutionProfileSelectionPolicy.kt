/*
 * Checks a user's model and reasoning choice against an execution profile catalog and builds the
 * resulting selection. selectReasoning runs selectModel first, so both share its checks on the
 * trimmed option id, the catalog and the catalog revision. validationError checks an already
 * stored selection without any catalog and returns a message, or null when the selection passes.
 */
package com.belleria.feature.sidecar.domain

object SidecarExecutionProfileSelectionPolicy {
    fun selectModel(
        catalog: SidecarExecutionProfileCatalog?,
        base: SidecarExecutionProfileSelection?,
        modelOptionId: String
    ): SidecarExecutionProfileSelection? {
        val trimmedModelOptionId = modelOptionId.trim()
        // A blank id means no model is chosen, so null is returned before the catalog is checked
        // and a missing catalog is not an error in that case.
        if (trimmedModelOptionId.isEmpty()) return null
        if (catalog == null) {
            throw IllegalArgumentException("执行配置目录尚未就绪，请重新选择模型")
        }
        if (catalog.catalogRevision.isEmpty()) {
            throw IllegalArgumentException("执行配置目录版本无效，请重新加载模型")
        }
        val model = catalog.models.firstOrNull { it.optionId == trimmedModelOptionId }
        if (model == null) {
            throw IllegalArgumentException("选择的模型已失效，请重新选择")
        }
        // The base reasoning option is kept only if the model id is unchanged and the model still
        // lists that option. Otherwise the model default is used if listed, else empty. Example:
        // base on model A with option X, then switching to model B, gives B's default.
        val reasoningOptionId = base?.reasoningOptionId
            ?.takeIf {
                base.modelOptionId == trimmedModelOptionId &&
                    model.reasoningOptions.any { option -> option.optionId == it }
            }
            ?: model.defaultReasoningOptionId
                .takeIf { model.reasoningOptions.any { option -> option.optionId == it } }
                .orEmpty()
        return (base ?: SidecarExecutionProfileSelection()).copy(
            catalogRevision = catalog.catalogRevision.copyOf(),
            modelOptionId = trimmedModelOptionId,
            reasoningOptionId = reasoningOptionId
        )
    }

    fun selectReasoning(
        catalog: SidecarExecutionProfileCatalog?,
        base: SidecarExecutionProfileSelection?,
        modelOptionId: String,
        reasoningOptionId: String
    ): SidecarExecutionProfileSelection {
        // A blank model id makes selectModel return null, which turns into an
        // IllegalArgumentException here.
        val selection = requireNotNull(selectModel(catalog, base, modelOptionId)) {
            "请先选择模型"
        }
        // This first call cannot fail because selectModel already found this option id in the same
        // catalog.
        val model = requireNotNull(catalog).models.first { it.optionId == selection.modelOptionId }
        // An empty reasoning id is allowed and clears the choice.
        if (reasoningOptionId.isNotEmpty() && model.reasoningOptions.none { it.optionId == reasoningOptionId }) {
            throw IllegalArgumentException("该推理强度已不可用，请重新选择")
        }
        return selection.copy(reasoningOptionId = reasoningOptionId)
    }

    fun validationError(selection: SidecarExecutionProfileSelection?): String? {
        // Null and default selections count as valid.
        if (selection == null || selection.isDefault()) return null
        if (selection.catalogRevision.isEmpty()) return "执行配置目录版本不能为空"
        if (selection.modelOptionId.isBlank()) return "执行配置模型不能为空"
        return null
    }
}
