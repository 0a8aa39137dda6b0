/*
 * Shows four agent setting switches and a link to transaction settings, backed by
 * AgentSettingsViewModel. The ViewModel loads the settings once on creation and keeps the last
 * known DTO. On each toggle it applies the change locally, shows the result with saving set, and
 * sends the whole DTO. Toggles made before a successful load are ignored. A failed save rolls back
 * only when no newer toggle has replaced the values since; otherwise the newer values stay and
 * only the error shows.
 */
package com.belleria.app.ui.agent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.AppGraph
import com.belleria.app.ui.agentlab.AgentLabRepository
import com.belleria.app.ui.agentlab.AgentMemberSettingsDto
import com.belleria.core.ui.components.NcTopBar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the member's agent settings and saves the whole settings object on each toggle; a failed
 * save puts the previous values back and shows the error.
 */
class AgentSettingsViewModel(private val repository: AgentLabRepository) : ViewModel() {
    /**
     * toUiState replaces this wholesale after a load or a rollback, which drops any saving or
     * error flag set earlier.
     */
    private val _state = MutableStateFlow(AgentSettingsUiState())
    val state: StateFlow<AgentSettingsUiState> = _state.asStateFlow()
    /**
     * Last settings applied locally; each update's change function receives this value. It starts
     * as a default DTO until the first fetch succeeds.
     */
    private var settings = AgentMemberSettingsDto()
    /**
     * Set only after a successful fetch. Until then update returns at once, so a toggle cannot
     * send default-valued settings over the member's real ones. A later failed reload leaves this
     * true.
     */
    private var loaded = false

    init {
        load()
    }

    /**
     * Also called by the retry button. It sets loading and clears the error first. On success it
     * replaces both the settings and the state. On failure the current values stay and the error
     * is set, falling back to a fixed text when the exception has no message.
     */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            repository.fetchAgentMemberSettings()
                .onSuccess { dto -> settings = dto; loaded = true; _state.value = dto.toUiState() }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.message ?: "加载失败") } }
        }
    }

    /**
     * Optimistic update: the new value shows at once with saving set, before the save finishes.
     */
    fun update(change: (AgentMemberSettingsDto) -> AgentMemberSettingsDto) {
        if (!loaded) return
        val previous = settings
        settings = change(previous)
        // Holds this call's object so the failure branch can tell, by reference, whether a later
        // update has replaced it.
        val sent = settings
        _state.value = settings.toUiState().copy(saving = true)
        viewModelScope.launch {
            // Sends the settings field as it is when the coroutine runs. Success only clears the
            // saving flag, because the screen already shows the new values.
            repository.putAgentMemberSettings(settings)
                .onSuccess { _state.update { it.copy(saving = false) } }
                .onFailure { e ->
                    if (settings === sent) {
                        // No newer update happened, so the values on screen belong to this save
                        // and are reverted. For example, turning a switch on and having the save
                        // fail shows it off again along with the error.
                        settings = previous
                        _state.value = previous.toUiState().copy(error = e.message ?: "保存失败")
                    } else {
                        // A later update replaced the settings, so its values stay on screen. For
                        // example, toggle A and then B; if A's save fails after B was applied, B's
                        // state is kept and only the error is added.
                        _state.update { it.copy(error = e.message ?: "保存失败") }
                    }
                }
        }
    }

    /**
     * Maps the four flags; loading is false and the other UI fields take their defaults.
     */
    private fun AgentMemberSettingsDto.toUiState() = AgentSettingsUiState(
        loading = false,
        agentAutoReminderEnabled = agentAutoReminderEnabled,
        dailyAutoSummaryEnabled = dailyAutoSummaryEnabled,
        autoFollowUpEnabled = autoFollowUpEnabled,
        digitalDistillEnabled = digitalDistillEnabled,
    )

    /**
     * Ignores modelClass and always builds an AgentSettingsViewModel.
     */
    class Factory(private val repository: AgentLabRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AgentSettingsViewModel(repository) as T
    }
}

@Composable
fun AgentSettingsScreen(onBack: () -> Unit, onOpenTransactionSettings: () -> Unit = {}) {
    // viewModel with a factory scopes the instance to the current ViewModelStoreOwner. It
    // therefore survives recomposition, and its init load runs once per owner.
    val vm: AgentSettingsViewModel = viewModel(factory = AgentSettingsViewModel.Factory(AppGraph.agentLabRepository))
    val state by vm.state.collectAsStateWithLifecycle()
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF8FAFC)).statusBarsPadding()) {
        NcTopBar(title = "分身设置", onBack = onBack, containerColor = Color(0xFFF8FAFC))
        // One progress bar covers both the initial load and any save still running.
        if (state.loading || state.saving) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // The error row stays until load or a rollback replaces the state. Retry calls load, which
        // clears the error first.
        state.error?.let { error ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(error, modifier = Modifier.weight(1f), color = Color(0xFF991B1B), fontSize = 12.sp)
                TextButton(onClick = vm::load) { Text("重试") }
            }
        }
        Column(
            modifier = Modifier.padding(16.dp).fillMaxWidth().background(Color.White, RoundedCornerShape(16.dp)).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Switches are disabled only while loading. During a save they stay enabled, and every
            // toggle starts another save. After a failed first load they are enabled, but update
            // ignores them because nothing has loaded.
            val enabled = !state.loading
            AgentSettingsSwitchRow("分身自动提醒", "到点时由分身提醒你待办事项", state.agentAutoReminderEnabled, enabled) { on ->
                vm.update { it.copy(agentAutoReminderEnabled = on) }
            }
            AgentSettingsSwitchRow("每日自动总结", "每天为你总结聊天与动态", state.dailyAutoSummaryEnabled, enabled) { on ->
                vm.update { it.copy(dailyAutoSummaryEnabled = on) }
            }
            AgentSettingsSwitchRow("自动跟进", "分身替你跟进未完成的事项", state.autoFollowUpEnabled, enabled) { on ->
                vm.update { it.copy(autoFollowUpEnabled = on) }
            }
            AgentSettingsSwitchRow("数字分身蒸馏", "从你的互动中学习，让分身更像你", state.digitalDistillEnabled, enabled) { on ->
                vm.update { it.copy(digitalDistillEnabled = on) }
            }
            // The identity, passengers, addresses and invoices the agent may use when it buys for the user.
            Row(Modifier.fillMaxWidth().clickable(onClick = onOpenTransactionSettings).padding(vertical = 12.dp)) {
                Column(Modifier.weight(1f)) {
                    Text("交易设置", color = Color(0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text("分身代你下单时用的身份、乘机人、地址与发票", color = Color(0xFF94A3B8), fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * The text column takes the remaining width and the switch sits at the end. The switch reports the
 * new value, which the screen turns into a copy of the DTO via vm.update.
 */
@Composable
private fun AgentSettingsSwitchRow(
    title: String,
    desc: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = Color(0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(desc, color = Color(0xFF94A3B8), fontSize = 12.sp)
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}
