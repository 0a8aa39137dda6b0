/*
 * Shows the host-side confirmation dialog for verifying a scanned offline-activity QR code. The
 * screen only wraps the dialog and treats dismissal as navigating back. The dialog observes four
 * GoPlayViewModel state flows: preview loading, preview data, preview error and submit progress.
 * It asks the view model to load a preview for the payload once per payload value. The body then
 * shows a spinner, the error text or the preview details with a confirm button, and confirming
 * sends the same payload back with the preview's activity ID.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.belleria.core.common.time.formatSenseNetActivityTimeRangeForDisplay
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.data.GoPlayActivityVerifyPreviewDto

/**
 * 线下活动核销扫码：加载预览后展示核销确认弹窗。
 */
@Composable
fun GoPlayOfflineActivityVerifyScreen(
    qrPayload: String,
    viewModel: GoPlayViewModel,
    onNavigateBack: () -> Unit,
) {
    // Every way of closing the dialog (the close icon, a tap outside it or back) goes through
    // onNavigateBack, so the screen leaves as soon as the dialog closes.
    GoPlayOfflineActivityVerifyConfirmDialog(
        qrPayload = qrPayload,
        viewModel = viewModel,
        onDismiss = onNavigateBack,
    )
}

/**
 * 核销确认弹窗：右上角关闭按钮，标题居中，正文在白色圆角卡片内。
 */
@Composable
fun GoPlayOfflineActivityVerifyConfirmDialog(
    qrPayload: String,
    viewModel: GoPlayViewModel,
    onDismiss: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so these values can lag until the
    // screen is visible again.
    val loading by viewModel.hostVerifyPreviewLoading.collectAsStateWithLifecycle()
    val dto by viewModel.hostVerifyPreview.collectAsStateWithLifecycle()
    val previewError by viewModel.hostVerifyPreviewError.collectAsStateWithLifecycle()
    val submitting by viewModel.hostVerifySubmitting.collectAsStateWithLifecycle()

    // Keyed on qrPayload, so the preview loads once when the dialog enters composition and again
    // only if the payload changes, not on every recomposition.
    LaunchedEffect(qrPayload) {
        viewModel.loadHostVerifyPreview(qrPayload)
    }

    // Turning off the platform default width lets the Box below set the width: full screen width
    // minus 24dp on each side.
    Dialog(
        onDismissRequest = onDismiss,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
            ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 44dp top padding leaves room for the close button that sits over the card's
            // top-right corner.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(20.dp))
                    .padding(start = 20.dp, top = 44.dp, end = 20.dp, bottom = 20.dp),
            ) {
                Text(
                    text = "核销确认",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF0F172A),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The confirm lambda reads the delegated dto when it is clicked, so it submits the
                // activity ID of the preview being shown at that moment, which may be null.
                GoPlayOfflineActivityVerifyConfirmBody(
                    loading = loading,
                    dto = dto,
                    previewError = previewError,
                    submitting = submitting,
                    onConfirm = { viewModel.submitHostVerifyScan(qrPayload, dto?.activityID) },
                )
            }
            // Declared after the card inside the Box, so it draws on top of the card and receives
            // touches there.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.TopEnd),
            ) {
                Icon(Icons.Filled.Close, contentDescription = "关闭")
            }
        }
    }
}

@Composable
private fun GoPlayOfflineActivityVerifyConfirmBody(
    loading: Boolean,
    dto: GoPlayActivityVerifyPreviewDto?,
    previewError: String?,
    submitting: Boolean,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Order sets priority: loading beats an error, and an error beats stale preview data. When
        // nothing is loading, there is no error and dto is null, the body renders nothing.
        when {
            loading -> CircularProgressIndicator(color = NcColors.socialSky600)
            previewError != null -> Text(
                text = previewError,
                color = Color(0xFF64748B),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            dto != null -> {
                // Null, empty and whitespace-only names all fall back to the generic label.
                VerifyInfoRow(label = "活动名称", value = dto.activityName.orEmpty().ifBlank { "线下活动" })
                Spacer(modifier = Modifier.height(12.dp))
                VerifyInfoRow(label = "活动费用", value = formatGoPlayActivityPriceLabel(dto.activityPriceFen))
                Spacer(modifier = Modifier.height(12.dp))
                VerifyInfoRow(
                    label = "活动时间",
                    value = formatVerifyActivityTimeSummary(dto.activityStartTime, dto.activityEndTime),
                )
                Spacer(modifier = Modifier.height(12.dp))

                // 参与者头像与名称
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // One fallback name feeds both the avatar and the text, so the two always
                    // match.
                    val name = dto.memberName.orEmpty().ifBlank { "参与者" }
                    NcAvatar(
                        modifier = Modifier.size(48.dp),
                        name = name,
                        kind = NcAvatarKind.USER,
                        identity =
                            dto.memberID
                                ?.trim()
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { AvatarIdentity.Member(it) },
                        diameter = 48.dp,
                    )
                    Text(
                        text = name,
                        color = Color(0xFF0F172A),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                val denyReason = dto.denyReason.orEmpty().trim()
                // The reason appears only when it is non-blank after trimming and canVerify is
                // false or null. A reason sent alongside canVerify = true stays hidden.
                if (denyReason.isNotEmpty() && dto.canVerify != true) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = denyReason,
                        color = Color(0xFF64748B),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                // Both flags are nullable, and the checks treat null differently. canVerify must
                // be exactly true, while a null alreadyCompleted counts as not completed. For
                // example, (true, null) enables the button, but (null, false) does not.
                val canSubmit = dto.canVerify == true && dto.alreadyCompleted != true
                Spacer(modifier = Modifier.height(24.dp))
                // Disabling the button during submission also blocks repeat taps while a request
                // is in flight.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canSubmit && !submitting,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = NcColors.socialSky600,
                        disabledContainerColor = Color(0xFFE2E8F0),
                        disabledContentColor = Color(0xFF94A3B8),
                    ),
                ) {
                    // The small spinner replaces the label, so the button keeps roughly its height
                    // while the request runs.
                    if (submitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = Color.White,
                        )
                    } else {
                        Text("核销")
                    }
                }
            }
        }
    }
}

/**
 * Falls back step by step. It uses the formatted range if the formatter returns one, else the
 * trimmed start time, else the trimmed end time, else the undetermined-time label. For example,
 * start " 19:00 " with a null end and a null formatter result gives "19:00".
 */
private fun formatVerifyActivityTimeSummary(
    startTime: String?,
    endTime: String?,
): String =
    formatSenseNetActivityTimeRangeForDisplay(startTime, endTime)
        ?: startTime?.takeIf { it.isNotBlank() }?.trim()
        ?: endTime?.takeIf { it.isNotBlank() }?.trim()
        ?: "时间待定"

/**
 * Stacks a small grey label above a bolder value. The value is capped at two lines and ellipsized,
 * so long activity names cannot push the button off the card.
 */
@Composable
private fun VerifyInfoRow(label: String, value: String) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = label,
            color = Color(0xFF64748B),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = value,
            color = Color(0xFF0F172A),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
