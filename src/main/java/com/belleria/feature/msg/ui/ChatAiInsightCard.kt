/*
 * Shows an AI interpretation entry beside a chat message and, when tapped, streams that
 * interpretation into a dialog. The inputs are turned into a JSON payload, and a LaunchedEffect
 * keyed on that payload first resets all local state. It then asks
 * AgentRepository.gateOneshotScene whether the scene may run, and the entry renders only when the
 * answer is true. Tapping the button opens the dialog and runs AgentRepository.streamOneshotScene
 * in the composition's scope, appending each chunk to the analysis text. The loading, error and
 * job state decide what the dialog shows, and a new payload cancels any running stream and hides
 * the entry until the gate answers again.
 */
package com.belleria.feature.msg.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Tag used by every Log call in this file.
 */
private const val TAG = "ChatAiInsightCard"

@Composable
fun ChatAiInsightCard(
    conversationTitle: String,
    isOutgoing: Boolean,
    senderLabel: String,
    quotedMessage: String,
    recentTurns: List<String>,
    sentAtLabel: String,
    modifier: Modifier = Modifier,
) {
    // Scope tied to this composable's place in the composition; stream coroutines launched from it
    // are cancelled when the card leaves composition.
    val scope = rememberCoroutineScope()
    // Tri-state gate result: null while the gate request is pending, then true or false once it
    // returns.
    val allowed = remember { mutableStateOf<Boolean?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    val analysis = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Handle of the running stream, kept so that a payload change can cancel it before gating
    // again.
    val streamJob = remember { mutableStateOf<Job?>(null) }

    val cardBg = Color(0xFF16131F)
    val accent = Color(0xFF8B5CF6)
    val subAccent = Color(0xFF9CA3AF)

    // Recomputed only when one of the keyed inputs changes; sentAtLabel is not a key, so a change
    // to the time label alone keeps the same payload and triggers no new gate call.
    val payloadJson = remember(conversationTitle, isOutgoing, senderLabel, quotedMessage, recentTurns) {
        buildPeerMessageInsightPayload(
            conversationTitle = conversationTitle,
            isOutgoing = isOutgoing,
            senderLabel = senderLabel,
            quotedMessage = quotedMessage,
            recentTurns = recentTurns,
        )
    }

    // The entry is only shown once the backend gate allows this scene for the payload.
    LaunchedEffect(payloadJson) {
        // Cancelling first stops an old payload's stream from appending chunks after the reset
        // below.
        streamJob.value?.cancel()
        streamJob.value = null
        allowed.value = null
        showDialog.value = false
        loading.value = false
        analysis.value = ""
        errorMessage.value = null
        // Suspends until the gate answers; if payloadJson changes meanwhile, LaunchedEffect
        // cancels this block and restarts it with the new key.
        val gate = AgentRepository.gateOneshotScene(
            baseUrl = AppEnvironment.agentBaseUrl,
            scene = "im_peer_message_insight",
            payloadJson = payloadJson,
        )
        // A failed gate call counts as not allowed, so an error hides the entry rather than
        // showing it.
        allowed.value = gate.getOrElse { false }
        Log.i(
            TAG,
            "gate result: allowed=${allowed.value}, title=$conversationTitle, quote=${quotedMessage.take(24)}",
        )
    }

    // Returning early renders nothing: both null (still gating) and false hide the entry, and only
    // the false case is logged.
    if (allowed.value != true) {
        if (allowed.value == false) {
            Log.i(TAG, "hide insight entry: gate not allowed, quote=${quotedMessage.take(24)}")
        }
        return
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A blank label takes no space, so the button then sits at the start of the row.
            if (sentAtLabel.isNotBlank()) {
                Text(
                    text = sentAtLabel,
                    color = Color(0xFF94A3B8),
                    fontSize = 10.sp,
                    modifier = Modifier.padding(end = 8.dp),
                )
            }
            // Taps while loading return at once, so a second stream is not started while one is
            // still running.
            OutlinedButton(
                onClick = {
                    if (loading.value) return@OutlinedButton
                    showDialog.value = true
                    loading.value = true
                    analysis.value = ""
                    errorMessage.value = null

                    streamJob.value = scope.launch {
                        // Suspends until the stream ends and returns a Result; chunks arrive
                        // through onChunk before it returns.
                        val result = AgentRepository.streamOneshotScene(
                            baseUrl = AppEnvironment.agentBaseUrl,
                            scene = "im_peer_message_insight",
                            payloadJson = payloadJson,
                            onChunk = { chunk ->
                                launch {
                                    // Each chunk is appended through the stream's own scope
                                    // instead of being written directly from the callback.
                                    analysis.value = analysis.value + chunk
                                }
                            },
                        )
                        // Throws if this job was cancelled, for example by a payload change, so a
                        // cancelled stream neither clears loading nor writes an error into the
                        // freshly reset state.
                        ensureActive()
                        loading.value = false
                        // On failure the exception message, or the fixed fallback text when the
                        // message is null, is stored for the dialog and also shown as a weak
                        // prompt.
                        result.onFailure {
                            errorMessage.value = it.message ?: "请求失败"
                            NcWeakPrompt.show(errorMessage.value!!)
                            Log.e(TAG, "stream failed: ${errorMessage.value}", it)
                        }
                        result.onSuccess {
                            Log.i(TAG, "stream completed: quote=${quotedMessage.take(24)}")
                        }
                    }
                },
                shape = RoundedCornerShape(999.dp),
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFD8B4FE)),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color(0xFFF5F3FF),
                    contentColor = accent,
                ),
            ) {
                Icon(
                    imageVector = Icons.Filled.AutoAwesome,
                    contentDescription = null,
                    tint = accent,
                    modifier = Modifier.padding(end = 4.dp),
                )
                Text(text = "AI 解读", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // Dismissing only hides the dialog; streamJob keeps running and loading keeps its value,
        // so the button does nothing until the stream finishes.
        if (showDialog.value) {
            Dialog(onDismissRequest = { showDialog.value = false }) {
                Card(
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = cardBg),
                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFF2D2640)),
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = "仅自己可见",
                            color = subAccent,
                            fontSize = 11.sp,
                            modifier = Modifier.align(Alignment.End),
                        )
                        Text(
                            text = "「$quotedMessage」",
                            color = Color(0xFFE5E7EB),
                            fontSize = 13.sp,
                            modifier = Modifier.padding(bottom = 8.dp),
                        )
                        // The placeholder shows only before the first chunk; once any text
                        // arrives, the analysis takes its place even while loading is still true.
                        if (loading.value && analysis.value.isEmpty()) {
                            Text(
                                text = "解读生成中…",
                                color = Color(0xFFD1D5DB),
                                fontSize = 13.sp,
                            )
                        }
                        // Long analyses scroll inside a box capped at 280dp, with a scroll state
                        // remembered for this dialog content.
                        if (analysis.value.isNotEmpty()) {
                            Text(
                                text = analysis.value,
                                color = Color(0xFFD1D5DB),
                                fontSize = 13.sp,
                                lineHeight = 19.sp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(max = 280.dp)
                                    .verticalScroll(rememberScrollState()),
                            )
                        }
                        // Error text renders below any partial analysis, so text received before a
                        // failure stays visible.
                        errorMessage.value?.let {
                            Spacer(Modifier.height(6.dp))
                            Text(
                                text = it,
                                color = Color(0xFFF87171),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
