/*
 * Holds one question's unfinished answer, turning chosen options and typed text into a clean
 * answer list and a validation message.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarUserInputQuestion

import java.io.Serializable

data class SidecarQuestionDraft(
    val selected: List<String> = emptyList(),
    val custom: Boolean = false,
    val text: String = "",
    val touched: Boolean = false,
) : Serializable {
    fun answers(question: SidecarUserInputQuestion): List<String> {
        // Typed text joins the answers when custom is on or the question has no options; selected
        // [" a ", "a"] trims and dedupes to ["a"].
        val source = selected + if (custom || question.options.isEmpty()) listOf(text) else emptyList()
        return source.map(String::trim).filter(String::isNotEmpty).distinct()
    }

    fun error(question: SidecarUserInputQuestion): String? {
        val answers = answers(question)
        // Checks run in order, so the first failing rule's message wins, and an optional question
        // left empty passes.
        if (!question.required && answers.isEmpty() && !custom) return null
        if (custom && text.isBlank()) return "请填写答案"
        if (answers.isEmpty()) return "请回答此问题"
        if (!question.multiSelect && answers.size != 1) return "请选择一个选项或自行填写"
        if (!question.allowCustomAnswer &&
            answers.any { answer -> question.options.none { option -> option.value == answer } }
        ) return "请选择提供的选项"
        return null
    }
}
