/*
 * Builds the answer UI for one pending interaction. Plain question lists come straight from the
 * interaction. MCP elicitations are either parsed into form fields or, in URL mode, shown as a
 * link to open. Each question's draft is read from the form's map, or falls back to an MCP field
 * default or a new draft, and every edit goes back through onChange instead of being kept here, so
 * the caller owns all answer state. Input is locked while busy, after expiry, or once submission
 * leaves EDITING. UserInputChoice draws one radio or checkbox row per option.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.belleria.feature.sidecar.domain.SidecarInteractionKind
import com.belleria.feature.sidecar.domain.SidecarMcpAction
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.ui.SidecarAnswerSubmission
import com.belleria.feature.sidecar.ui.SidecarMcpForm
import com.belleria.feature.sidecar.ui.SidecarQuestionDraft
import com.belleria.feature.sidecar.ui.SidecarUserInputForm

import java.net.URI
import java.util.Locale

import kotlinx.coroutines.delay

/** Renders a pending Sidecar interaction as an editable answer form. */
@Composable
fun AssistantWorkUserInputForm(
    interaction: SidecarPendingInteraction,
    form: SidecarUserInputForm,
    onChange: (String, SidecarQuestionDraft) -> Unit,
    onSubmit: () -> Unit,
    onRefresh: () -> Unit,
    onMcpAction: ((SidecarMcpAction) -> Unit)? = null,
    busy: Boolean = false,
) {
    // Keyed on interaction, so a newly delivered interaction starts unexpired again.
    var expired by remember(interaction) { mutableStateOf(false) }
    // The effect restarts per interaction; when expiresAtUnixMs is zero or negative no timer runs
    // and the form never expires on its own.
    LaunchedEffect(interaction) {
        if (interaction.expiresAtUnixMs > 0L) {
            // Waits for the remaining time: expiring at 10_000 with the clock at 7_000 waits 3_000
            // ms, while a deadline already passed is clamped to 0 and flips expired at once.
            delay((interaction.expiresAtUnixMs - System.currentTimeMillis()).coerceAtLeast(0L))
            expired = true
        }
    }
    // This one flag disables every input, the URL button, the submit button and the decline/cancel
    // row.
    val editable = !busy && !expired && form.submission == SidecarAnswerSubmission.EDITING
    val isMcp = interaction.kind == SidecarInteractionKind.MCP_ELICITATION
    val mcp = interaction.mcpElicitation
    // URL mode needs the mode string to equal "url" exactly; any other mode, or a missing
    // elicitation, goes to the parsed-form path.
    val isUrlMcp = isMcp && mcp?.mode == "url"
    // Parsing runs only for non-URL elicitations and is cached until isMcp or mcp changes; plain
    // interactions get null here.
    val parsedMcp = remember(isMcp, mcp) {
        if (isMcp && !isUrlMcp) SidecarMcpForm.parse(mcp) else null
    }
    val uriHandler = LocalUriHandler.current
    // Only plain http(s) links with a host and no embedded credentials may be opened.
    val safeUri = remember(mcp?.url) {
        // Any exception thrown while parsing the address yields null, which the filter below then
        // rejects.
        val uri = try {
            URI(mcp?.url.orEmpty())
        } catch (error: Throwable) {
            null
        }
        // The scheme is lowercased before the check, so "HTTPS" passes, and any user-info part
        // such as user:pass@ rejects the link.
        uri.takeIf {
            it != null &&
                it.scheme?.lowercase(Locale.ROOT) in setOf("https", "http") &&
                !it.host.isNullOrBlank() &&
                it.userInfo == null
        }
    }
    // Holds only the browser-launch failure message and is cleared when the interaction changes.
    var callbackError by remember(interaction) { mutableStateOf<String?>(null) }
    if (isMcp) {
        if (!mcp?.serverName.isNullOrBlank()) {
            Text("请求来源：${mcp?.serverName}", style = MaterialTheme.typography.labelMedium)
        }
        parsedMcp?.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
    if (isUrlMcp) {
        // The raw address is always shown, even when it was rejected, so the user can see what is
        // being requested.
        Text(mcp?.url.orEmpty(), style = MaterialTheme.typography.bodyMedium)
        if (safeUri == null) {
            Text(
                text = "无法打开该地址，请在原 Agent 中处理",
                color = MaterialTheme.colorScheme.error,
            )
        } else {
            // The label shows only the host; the button follows editable like the other inputs.
            TextButton(onClick = {
                try {
                    // A launch failure is caught and shown below instead of escaping the click
                    // handler.
                    uriHandler.openUri(safeUri.toString())
                } catch (error: Throwable) {
                    callbackError = "未能打开浏览器，请稍后重试"
                }
            }, enabled = editable) { Text("前往 ${safeUri.host}") }
        }
        Text(
            "请在打开的页面完成操作；返回后由 Agent 确认结果。",
            style = MaterialTheme.typography.bodySmall,
        )
        callbackError?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }
    }
    // For MCP, questions come only from parsed fields, so URL mode or a failed parse renders no
    // question inputs.
    val questions = if (isMcp) parsedMcp?.fields?.map { it.question }.orEmpty()
        else interaction.questions
    questions.forEach { question ->
        val mcpField = parsedMcp?.fields?.firstOrNull { it.question.id == question.id }
        // Fallback order: the caller's draft, then the field default, then a new draft; a default
        // stays display-only until the user edits it.
        val draft = form.questions[question.id] ?: mcpField?.defaultDraft ?: SidecarQuestionDraft()
        // Computed on every composition but shown only after the form records a submit attempt.
        val error = if (mcpField == null) draft.error(question) else mcpField.error(draft)
        // Both "number" and "integer" fields get a decimal keyboard and a single-line box.
        val numeric = mcpField?.type == "number" || mcpField?.type == "integer"
        val singleTextLine = question.secret || numeric
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (question.header.isNotBlank()) Text(question.header, style = MaterialTheme.typography.titleSmall)
            // The question text is skipped when it repeats the header word for word.
            if (question.question.isNotBlank() && question.question != question.header)
                Text(question.question, style = MaterialTheme.typography.bodyMedium)
            // Optional questions get a skip button that replaces the draft with a newly
            // constructed default draft, dropping selections and typed text.
            if (!question.required) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("选填", style = MaterialTheme.typography.labelSmall)
                    TextButton(
                        onClick = { onChange(question.id, SidecarQuestionDraft()) },
                        enabled = editable,
                        content = { Text("跳过") },
                    )
                }
            }
            if (question.options.isNotEmpty()) {
                Text(
                    text = if (question.multiSelect) "可选择多项" else "请选择一项",
                    style = MaterialTheme.typography.labelMedium,
                )
                // Only single-choice lists are grouped, so accessibility services read the radio
                // rows as one set; checkbox rows stay separate.
                Column(Modifier.then(
                    if (question.multiSelect) Modifier else Modifier.selectableGroup(),
                )) {
                    question.options.forEach { option ->
                        UserInputChoice(
                            label = option.label,
                            description = option.description,
                            selected = draft.selected.contains(option.value),
                            multiSelect = question.multiSelect,
                            enabled = editable,
                            onClick = {
                                val selected = if (question.multiSelect) {
                                    // Multi-select toggles membership of this value; single-select
                                    // replaces the whole selection with just this value.
                                    if (draft.selected.contains(option.value)) {
                                        draft.selected - option.value
                                    } else {
                                        draft.selected + option.value
                                    }
                                } else {
                                    listOf(option.value)
                                }
                                onChange(
                                    question.id,
                                    if (question.multiSelect) {
                                        // Multi-select keeps the rest of the draft, so custom text
                                        // survives option clicks.
                                        draft.copy(
                                            selected = selected,
                                            touched = true,
                                        )
                                    } else {
                                        // Single-select builds a new draft, so picking an option
                                        // clears the custom flag and text: with "abc" typed under
                                        // custom, clicking option B leaves only B selected.
                                        SidecarQuestionDraft(
                                            selected = selected,
                                            touched = true,
                                        )
                                    },
                                )
                            },
                        )
                    }
                    if (question.allowCustomAnswer) {
                        UserInputChoice(
                            label = "自行填写",
                            description = "",
                            selected = draft.custom,
                            multiSelect = question.multiSelect,
                            enabled = editable,
                            onClick = {
                                onChange(
                                    question.id,
                                    if (question.multiSelect) {
                                        // In multi-select the custom choice toggles alongside the
                                        // options that are already selected.
                                        draft.copy(
                                            custom = !draft.custom,
                                            touched = true,
                                        )
                                    } else {
                                        // In single-select, choosing custom drops any selected
                                        // option but keeps text typed earlier.
                                        SidecarQuestionDraft(
                                            custom = true,
                                            text = draft.text,
                                            touched = true,
                                        )
                                    },
                                )
                            },
                        )
                    }
                }
            }
            // The text box shows for free-text questions (no options, custom allowed) or once the
            // custom choice is on.
            if ((question.options.isEmpty() && question.allowCustomAnswer) || draft.custom) {
                val multilineText = !question.secret && !numeric
                OutlinedTextField(
                    value = draft.text,
                    onValueChange = { value ->
                        onChange(
                            question.id,
                            draft.copy(text = value, touched = true),
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = editable,
                    label = { Text("回答") },
                    isError = form.attempted && error != null,
                    visualTransformation = if (question.secret) {
                        // Secret answers are masked; the keyboard chosen below is also Password.
                        PasswordVisualTransformation()
                    } else {
                        VisualTransformation.None
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = when {
                            // Secret is checked first, so a secret numeric field still gets the
                            // password keyboard.
                            question.secret -> KeyboardType.Password
                            numeric -> KeyboardType.Decimal
                            else -> KeyboardType.Text
                        },
                    ),
                    singleLine = singleTextLine,
                    maxLines = if (multilineText) 6 else 1,
                    minLines = if (multilineText) 2 else 1,
                )
            }
            // Field errors stay hidden until the first submit attempt, so an untouched form shows
            // none.
            if (form.attempted) error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
    // Form-level errors from the caller appear below all questions.
    form.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
    when {
        // Expiry wins over every submission state, so an expired form shows no submit or refresh
        // button.
        expired -> Text("提问已过期，请等待 Agent 更新", style = MaterialTheme.typography.bodyMedium)
        form.submission == SidecarAnswerSubmission.ACCEPTED -> {
            Text("回应已提交，等待 Agent 继续", style = MaterialTheme.typography.bodyMedium)
            // Disabled during a refresh so only one refresh runs from here at a time; the label
            // reflects progress.
            TextButton(onClick = onRefresh, enabled = !form.refreshing) {
                Text(if (form.refreshing) "正在刷新…" else "刷新状态")
            }
        }
        // This state offers only a status check, with no way to resubmit from here.
        form.submission == SidecarAnswerSubmission.CHECK_REQUIRED ->
            TextButton(onClick = onRefresh, enabled = !form.refreshing) {
                Text(if (form.refreshing) "正在核对…" else "核对提问状态")
            }
        else -> Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth(),
            enabled = editable && when {
                // URL mode needs an accepted link, a parsed form needs no parse error, and a plain
                // interaction needs at least one question.
                isUrlMcp -> safeUri != null
                isMcp -> parsedMcp?.error == null
                else -> questions.isNotEmpty()
            },
        ) { Text(when {
            // SUBMITTING is not EDITING, so the button is already disabled while this label shows.
            form.submission == SidecarAnswerSubmission.SUBMITTING -> "正在处理…"
            isUrlMcp -> "继续"
            else -> "提交回答"
        }) }
    }
    // Decline and cancel appear only while editable; when onMcpAction is null their clicks do
    // nothing.
    if (isMcp && editable) {
        Row(verticalAlignment = Alignment.Top) {
            TextButton(
                onClick = { onMcpAction?.invoke(SidecarMcpAction.DECLINE) },
                content = { Text("拒绝") },
            )
            TextButton(
                onClick = { onMcpAction?.invoke(SidecarMcpAction.CANCEL) },
                content = { Text("取消") },
            )
        }
    }
}

/**
 * Makes the whole row, at least 48dp tall, the click target through toggleable or selectable; the
 * inner Checkbox and RadioButton get null handlers, so they only draw state and never take clicks
 * themselves.
 */
@Composable
private fun UserInputChoice(
    label: String,
    description: String,
    selected: Boolean,
    multiSelect: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val role = if (multiSelect) Role.Checkbox else Role.RadioButton
    val control = if (multiSelect) {
        // The new value passed in is ignored; onClick lets the caller work out the next state from
        // the current draft.
        Modifier.toggleable(
            value = selected,
            role = role,
            enabled = enabled,
            onValueChange = { onClick() },
        )
    } else {
        Modifier.selectable(
            selected = selected,
            enabled = enabled,
            role = role,
            onClick = onClick,
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(control)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (multiSelect) {
            Checkbox(
                checked = selected,
                onCheckedChange = null,
                enabled = enabled,
            )
        } else {
            RadioButton(
                selected = selected,
                onClick = null,
                enabled = enabled,
            )
        }
        // Weight 1 gives the text the remaining width so long labels wrap beside the control.
        Column(Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.bodyMedium)
            if (description.isNotBlank()) Text(description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall)
        }
    }
}
