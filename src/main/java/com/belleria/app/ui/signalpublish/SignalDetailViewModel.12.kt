package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.remote.SignalDetailApi
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Empty signal ids mean no signal has been loaded or is loading.
 */
internal data class ViewerCommentScenariosUiState(
    val scenarios: List<String> = defaultViewerCommentScenarios,
    val isGenerating: Boolean = false,
    val errorMessage: String = "",
    val loadedSignalId: String = "",
    val loadInFlightSignalId: String = ""
)
@HiltViewModel
class SignalDetailViewModel @Inject constructor(
    
    private val api: SignalDetailApi,
    private val feedDraftCache: FeedDraftCache,
    private val chatOwnerProfileRepository: ChatOwnerProfileRepository,
    private val signalAgentRuntimeClient: SignalAgentRuntimeClient
) : ViewModel() {
    private val _uiState = MutableStateFlow(SignalDetailUiState())
    internal val uiState: StateFlow<SignalDetailUiState> = _uiState.asStateFlow()
    private val viewerCommentScenariosState = MutableStateFlow(ViewerCommentScenariosUiState())
    private val agentBaseUrl: String = defaultAgentBaseUrl
    private val accessToken: String = defaultAccessToken
    private val pendingGenerateCommentTarget = MutableStateFlow<SignalDetailCommentsItem?>(null)
    private var senderActiveJob: Job? = null
    private val commentAgentConfigInFlight = AtomicBoolean(false)
    private var viewerCommentScenariosLoadInFlightSignalId: String = ""
    private fun runSignalAgentAction(
        modeLabel: String,
        source: String,
        promptBuilder: (SignalDetail) -> String
    ) {
        // The prompt is built from this snapshot, so later detail changes don't affect a run in
        // progress; with no detail loaded nothing starts.
        val originalDetail = _uiState.value.detail ?: return
        viewModelScope.launch {
            // Output is cleared first because streamed chunks are appended to it.
            _uiState.update {
                it.copy(
                    isGeneratingOutline = true,
                    generatingOutlineMode = modeLabel,
                    agentOutput = "",
                    submissionEvaluationErrorMessage = null
                )
            }
            val userPrompt = promptBuilder(originalDetail)
            val result = signalAgentRuntimeClient.runGenScenario(
                baseUrl = agentBaseUrl,
                accessToken = accessToken,
                source = source,
                prompt = userPrompt,
                onDelta = { chunk ->
                    _uiState.update { current ->
                        current.copy(agentOutput = current.agentOutput + chunk)
                    }
                }
            )
            result
                .onSuccess { finalText ->
                    _uiState.update { current ->
                        current.copy(
                            isGeneratingOutline = false,
                            agentOutput = if (finalText.isNotBlank()) finalText else current.agentOutput
                        )
                    }
                }
                .onFailure { throwable ->
                    _uiState.update {
                        it.copy(
                            isGeneratingOutline = false,
                            submissionEvaluationErrorMessage = throwable.message ?: "分身执行失败"
                        )
                    }
                }
        }
    }
    private suspend fun loadCommentAgentConfigOrFallback(): CommentAgentUiConfig {
        val currentConfig = _uiState.value.commentAgentConfig
        // A cached config that is already available is returned without a network call.
        currentConfig.takeIf { it.isAvailable }?.let { return it }
        // Another load is already running; don't start a second request.
        if (!commentAgentConfigInFlight.compareAndSet(false, true)) {
            // Callers that lose the race don't wait for the running load: they get the current
            // config only if it is available, otherwise Unavailable.
            return currentConfig.takeIf { it.isAvailable } ?: CommentAgentUiConfig.Unavailable
        }
        return try {
            api.getCommentAgentConfig().toUiConfig()
        } catch (_: Throwable) {
            // Any failure while fetching or converting yields Unavailable instead of propagating.
            CommentAgentUiConfig.Unavailable
        } finally {
            // Reset in finally so a failed or thrown load doesn't block every later attempt.
            commentAgentConfigInFlight.set(false)
        }
    }
}
/**
 * Example shape for the agent's reply: ten smooth outline sentences and eight beats.
 */
private val signalAgentVoiceSpecSchemaSnippet = """
  {
    "publish_script": "完整口播稿。围绕信号定位、当前处境与默认前进方向组织内容，口径自然可口播，长度尽量自然，信息密度高。",
    "smooth_outline_sentences": [
      "1. 第一句衔接或开场句。",
      "2. 第二句承接。",
      "3. 第三句承接。",
      "4. 第四句承接到核心结论。",
      "5. 第五句继续展开支撑信息。",
      "6. 第六句继续补充判断或线索。",
      "7. 第七句推进关系或处境。",
      "8. 第八句继续收束。",
      "9. 第九句补足解释。",
      "10. 第十句自然收尾。"
    ],
    "outline_beats": [
      "1. 第一句。",
      "2. 第二句。",
      "3. 第三句。",
      "4. 第四句。",
      "5. 第五句。",
      "6. 第六句。",
      "7. 第七句。",
      "8. 第八句。"
    ]
  }
""".trimIndent()
/**
 * Uses the key "outline" where the voice spec uses "outline_beats", with two sample entries per
 * list.
 */
private val signalAgentPublishScriptBlueprintSchemaSnippet = """
  {
    "publish_script": "完整口播稿。",
    "smooth_outline_sentences": [
      "1. smooth sentence 1.",
      "2. smooth sentence 2."
    ],
    "outline": [
      "1. outline sentence 1.",
      "2. outline sentence 2."
    ]
  }
""".trimIndent()
