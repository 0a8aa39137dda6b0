/*
 * Decides which verification, refund and hide-from-list entries a go-play activity detail offers,
 * builds its refund-policy labels, and draws the screens used to verify attendance. Verification
 * and refund only apply to paid activities, so most predicates start from
 * showActivityVerificationEntry and then narrow by verified flag, join state and apply status. A
 * participant's code dialog needs location permission first, then shows a locally encoded QR code
 * only when the server's verification DTO says they are within radius, and it asks for a new code
 * each time a countdown runs out. The scan screen decodes camera frames continuously, hands one
 * payload at a time to the caller, and resumes scanning once the caller's submission ends.
 */
package com.belleria.feature.lumi.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.ResultPoint
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.time.formatSenseNetActivityDateTimeOrNull
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcPermissionNotice
import com.belleria.core.ui.components.NcPermissionNoticeDialog
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.ncCameraPermissionNotice
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityVerificationDto

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Order status that isGoPlayActivityOrderVerified treats as verified; any other status, including
 * null, counts as not verified.
 */
internal const val GO_PLAY_BOS_ORDER_STATUS_COMPLETED = 1000

/**
 * Body text of the plain refund confirmation in GoPlayApplyRefundConfirmDialog, used when no
 * insurance breakdown is shown.
 */
internal const val GO_PLAY_APPLY_REFUND_CONFIRM_MESSAGE = "活动即将开始，是否要申请退款？"

/**
 * Refund policy type matched after trim and uppercase in both refund label functions, where the
 * code "1" is accepted as its equivalent.
 */
private const val REFUND_POLICY_ANYTIME = "ANYTIME_BEFORE_VERIFY"

/**
 * Policy type whose label depends on refundHoursBeforeStart; the code "3" is accepted as its
 * equivalent.
 */
private const val REFUND_POLICY_BEFORE_START_HOURS = "FULL_BEFORE_START_HOURS"

internal fun isGoPlayActivityOrderVerified(orderStatus: Int?): Boolean =
    orderStatus == GO_PLAY_BOS_ORDER_STATUS_COMPLETED

/**
 * Gate for every verification and refund predicate below: false for unpaid activities means none
 * of those entries appear.
 */
internal fun GoPlayActivityDetailDto.showActivityVerificationEntry(): Boolean = isPaidActivity

/**
 * Free activities get a dash instead of a policy text; a null price counts as 0, so it also yields
 * the dash.
 */
internal fun GoPlayActivityDetailDto.goPlayRefundPolicyDetailLabel(): String =
    if ((price ?: 0L) > 0L) {
        goPlayRefundPolicyDisplayLabel()
    } else {
        "—"
    }

/**
 * Each check below returns false as soon as it fails, so all of them must hold: paid, not yet
 * verified, joined, apply status exactly 1, and some order on record.
 */
internal fun GoPlayActivityDetailDto.canShowParticipantVerificationCode(): Boolean {
    if (!showActivityVerificationEntry()) return false
    if (myApplyVerified == true) return false
    if (!effectiveHasJoined()) return false
    val st = myApplyStatusOrNull() ?: return false
    if (st != 1) return false
    // An order counts if it has a positive order id or a non-blank pending pay order number; for
    // example an order id of 0 with a blank pending number fails here.
    val hasOrder = (myApplyOrderId ?: 0L) > 0L || !pendingPayOrderNo().isNullOrBlank()
    if (!hasOrder) return false
    return true
}

/**
 * Same checks as canShowParticipantVerificationCode except the order requirement, so a joined,
 * unverified paid apply with status 1 can offer refund even without an order id.
 */
internal fun GoPlayActivityDetailDto.canShowApplyRefundEntry(): Boolean {
    if (!showActivityVerificationEntry()) return false
    if (myApplyVerified == true) return false
    if (!effectiveHasJoined()) return false
    val st = myApplyStatusOrNull() ?: return false
    return st == 1
}

/**
 * Nullable receiver so callers can pass a detail that has not loaded yet; null and unpaid
 * activities both return false.
 */
internal fun GoPlayActivityDetailDto?.canShowHideJoinedFromMyListMenu(): Boolean {
    this ?: return false
    if (!showActivityVerificationEntry()) return false
    // For a paid activity the hide menu and the refund entry never show together; a verified paid
    // apply, for instance, fails canShowApplyRefundEntry and so gets the hide menu.
    return !canShowApplyRefundEntry()
}

internal fun GoPlayActivityDetailDto.showMyApplyVerifiedStatus(): Boolean =
    showActivityVerificationEntry() && myApplyVerified == true

/**
 * Returns null for a missing or blank timestamp so the status card can drop its time row; if
 * formatting fails, the trimmed raw string is shown instead.
 */
internal fun GoPlayActivityDetailDto.myApplyVerifiedTimeLabel(): String? {
    val raw = myApplyVerifiedAt?.trim().orEmpty()
    if (raw.isEmpty()) return null
    return formatSenseNetActivityDateTimeOrNull(raw) ?: raw
}

/**
 * Status card for a verified apply: always shows the verified row, and adds a time row only when
 * verifiedAt is non-null (see myApplyVerifiedTimeLabel).
 */
@Composable
internal fun GoPlayMyApplyVerifiedStatusCard(
    verifiedAt: String?,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFF8FAFC), RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("核销状态", color = Color(0xFF64748B), fontSize = 12.sp)
            Text(
                "已核销",
                color = Color(0xFF0D9488),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
        if (verifiedAt != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("核销时间", color = Color(0xFF64748B), fontSize = 12.sp)
                Text(
                    verifiedAt,
                    color = Color(0xFF0F172A),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Compact refund label; returns an empty string for free or unpriced activities so callers can
 * skip it.
 */
internal fun GoPlayActivityDetailDto.goPlayRefundPolicyShortLabel(): String {
    val price = this.price ?: 0L
    if (price <= 0L) return ""
    // Policy type is trimmed and uppercased before matching, so " full_before_start_hours " still
    // selects the hours branch; unknown or null types fall back to the 24-hour text.
    return when (refundPolicyType?.trim()?.uppercase()) {
        REFUND_POLICY_ANYTIME, "1" -> "随时退"
        // Only 2, 12 and 48 hours get their own text; any other value, such as 6 or null, shows
        // the 24-hour label.
        REFUND_POLICY_BEFORE_START_HOURS, "3" -> when (refundHoursBeforeStart) {
            2 -> "活动前2小时退"
            12 -> "活动前12小时退"
            48 -> "活动前48小时退"
            else -> "活动前24小时退"
        }
        else -> "活动前24小时退"
    }
}

/**
 * Full refund-policy sentence used by goPlayRefundPolicyDetailLabel; unlike the short label it
 * does not check price itself, so callers gate on price.
 */
internal fun GoPlayActivityDetailDto.goPlayRefundPolicyDisplayLabel(): String {
    return when (refundPolicyType?.trim()?.uppercase()) {
        REFUND_POLICY_ANYTIME, "1" -> "随时退"
        // Same hour mapping as the short label: 2, 12 and 48 are explicit and everything else
        // reads as 24 hours before start.
        REFUND_POLICY_BEFORE_START_HOURS, "3" -> when (refundHoursBeforeStart) {
            2 -> "活动开始前2小时可全额退，超过时间则退50%"
            12 -> "活动开始前12小时可全额退，超过时间则退50%"
            48 -> "活动开始前48小时可全额退，超过时间则退50%"
            else -> "活动开始前24小时可全额退，超过时间则退50%"
        }
        else -> "活动开始前24小时可全额退，超过时间则退50%"
    }
}

/**
 * Picks between two dialogs: the insurance breakdown dialog when a breakdown asks for the
 * insurance rule, otherwise a generic confirm dialog.
 */
@Composable
internal fun GoPlayApplyRefundConfirmDialog(
    submitting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    breakdown: GoPlayCancelRefundBreakdown? = null
) {
    if (breakdown != null && breakdown.showInsuranceRule) {
        GoPlayCancelRefundBreakdownDialog(
            breakdown = breakdown,
            submitting = submitting,
            onDismiss = onDismiss,
            onConfirm = onConfirm
        )
        // Early return keeps the generic confirm dialog from also being shown over the breakdown
        // dialog.
        return
    }
    NcConfirmDialog(
        state = NcConfirmDialogState(
            title = "申请退款",
            message = GO_PLAY_APPLY_REFUND_CONFIRM_MESSAGE,
            confirmText = if (submitting) "提交中…" else "确定",
            dismissText = "取消"
        ),
        onConfirm = {
            if (!submitting) {
                // Taps on either button are ignored while a submission is in flight, so a second
                // refund request cannot be sent from this dialog; the confirm label also switches
                // to a submitting text.
                onConfirm()
            }
        },
        onDismiss = {
            if (!submitting) {
                onDismiss()
            }
        }
    )
}

/**
 * Radius used in the out-of-range message when the verification DTO has no allowedRadiusMeters.
 */
private const val DefaultVerificationRadiusMeters = 5000L

/**
 * Builds the location line under the code; with a null distance the parenthetical is left out and
 * only the address follows the prefix.
 */
private fun formatVerificationLocationParagraph(
    address: String,
    distanceText: String?
): String {
    val distancePart = if (distanceText == null) {
        ""
    } else {
        "（距活动地点$distanceText）"
    }
    return "当前位置：$address$distancePart"
}

/**
 * Participant's verification code dialog. The caller owns loading and the DTO: onRefresh asks it
 * to fetch again, and onLocationReady is run after location permission is granted so it can
 * acquire a position before fetching.
 */
@Composable
internal fun GoPlayActivityVerificationCodeDialog(
    dto: GoPlayActivityVerificationDto?,
    loading: Boolean,
    snapshot: CurrentLocationSnapshot?,
    location: List<Double>?,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onLocationReady: suspend () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded once from MapManager and afterwards updated only by the permission launcher result,
    // so a permission change made outside this dialog is not picked up while it stays composed.
    var hasLocationPermission by remember {
        mutableStateOf(MapManager.hasLocationPermission())
    }
    var locationPermissionNotice by remember { mutableStateOf<NcPermissionNotice?>(null) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        hasLocationPermission = results.values.any { it }
        if (hasLocationPermission) {
            // Launched in the composition scope because onLocationReady suspends; it is cancelled
            // if the dialog leaves composition.
            scope.launch { onLocationReady() }
        }
    }

    // Refresh interval in seconds: a missing value defaults to 120 and anything below 1, such as
    // 0, becomes 1 so the countdown always ticks at least once.
    val refreshSec = (dto?.refreshIntervalSec ?: 120L).coerceAtLeast(1L).toInt()
    // The QR code is shown only if the server both marks the user within radius and sends a
    // non-blank payload; a true flag with an empty payload is treated as out of range.
    val withinRadius = dto?.withinRadius == true && !dto.qrPayload.isNullOrBlank()
    // Keyed on payload and expiry so a newly issued code starts a fresh countdown from refreshSec.
    var countdownSec by remember(dto?.qrPayload, dto?.expiresAt) {
        mutableIntStateOf(refreshSec)
    }

    LaunchedEffect(dto?.qrPayload, dto?.expiresAt) {
        countdownSec = refreshSec
    }

    // 倒计时结束后自动刷新核销码
    LaunchedEffect(dto?.qrPayload, loading, withinRadius) {
        // No countdown while a fetch is running or when no code is shown; the effect restarts when
        // loading, payload or withinRadius changes.
        if (loading || !withinRadius) return@LaunchedEffect
        // Ticks once per second from the current value, so restarts keep any time already counted
        // down instead of starting over unless the payload or expiry changed.
        while (countdownSec > 0) {
            delay(1000)
            countdownSec--
        }
        // Asks the caller for a new code when the countdown reaches zero; with refreshSec 120 this
        // fires about two minutes after the code appeared.
        onRefresh()
    }

    // Radius for the out-of-range message, at least 1 meter; null falls back to
    // DefaultVerificationRadiusMeters.
    val allowedRadius = (dto?.allowedRadiusMeters ?: DefaultVerificationRadiusMeters)
        .coerceAtLeast(1L)
    val apiDistanceText = formatServerDistanceMetersText(dto?.distanceMeters)
    // Prefers the server-reported distance and only computes one from the activity location and
    // the device snapshot when the server gives none.
    val distanceText = apiDistanceText ?: formatActivityDistanceText(location, snapshot)
    // Shows a placeholder until a location snapshot with a resolved address is available.
    val locationLabel = snapshot?.resolvedAddressLabel() ?: "定位中..."
    val locationParagraph = formatVerificationLocationParagraph(locationLabel, distanceText)

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Dialog opts out of the platform width, so this box draws its own dimmed full-screen
        // backdrop and centers the card.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.70f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.853f)
                    .clip(RoundedCornerShape(15.dp))
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(NcColors.socialPrimary600)
                        .padding(horizontal = 40.dp, vertical = 25.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "核销码",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(11.dp))
                    Text(
                        text = "请向活动主理人出示二维码完成核销",
                        color = Color.White,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 20.dp)
                        .padding(top = 20.dp, bottom = 30.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Branch order sets priority: missing permission hides everything else, a
                    // first load with no DTO shows a spinner, a valid code wins over a refresh in
                    // progress, and only then loading or out-of-range text.
                    when {
                        !hasLocationPermission -> {
                            Text(
                                text = "查看核销码需要定位权限，用于确认您已到达活动现场。",
                                modifier = Modifier
                                    .heightIn(min = 120.dp),
                                color = Color(0xFF475569),
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                        // Spinner only when there is nothing yet to show; on later refreshes the
                        // previous DTO keeps its branch.
                        loading && dto == null -> {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .padding(vertical = 56.dp)
                                    .size(48.dp),
                                color = NcColors.socialPrimary600
                            )
                        }
                        withinRadius -> {
                            // Encoding is remembered per payload, so the bitmap is built once per
                            // code and a refresh that returns the same payload reuses it.
                            val qrBitmap = remember(dto?.qrPayload) {
                                encodeActivityVerifyQrBitmap(dto?.qrPayload.orEmpty(), size = 512)
                            }
                            // If encoding fails the box is skipped; a spinner appears only while
                            // loading, otherwise the area is left empty.
                            if (qrBitmap != null) {
                                Box(
                                    modifier = Modifier
                                        .background(Color.White, RoundedCornerShape(15.dp))
                                        .padding(15.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Image(
                                        bitmap = qrBitmap.asImageBitmap(),
                                        contentDescription = "活动核销二维码",
                                        modifier = Modifier.size(160.dp)
                                    )
                                }
                            } else if (loading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(48.dp),
                                    color = NcColors.socialPrimary600
                                )
                            }
                        }
                        loading -> {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .padding(vertical = 56.dp)
                                    .size(48.dp),
                                color = NcColors.socialPrimary600
                            )
                        }
                        else -> {
                            // Names the current distance when it is known, otherwise only the
                            // required radius.
                            val outOfRangeMessage = if (distanceText != null) {
                                "您当前距活动地点 $distanceText，请到达活动现场 ${formatMetersRadiusText(allowedRadius)} 内后再查看核销码"
                            } else {
                                "您尚未进入活动现场 ${formatMetersRadiusText(allowedRadius)} 范围，请到达后再查看核销码"
                            }
                            Text(
                                text = outOfRangeMessage,
                                modifier = Modifier
                                    .heightIn(min = 120.dp),
                                color = Color(0xFF94A3B8),
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                    // Location paragraph appears only after permission is held and the server has
                    // answered at least once.
                    if (hasLocationPermission && (withinRadius || dto != null)) {
                        Spacer(Modifier.height(20.dp))
                        Text(
                            text = locationParagraph,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFF6E788D),
                            fontSize = 12.sp,
                            lineHeight = 18.sp
                        )
                    }

                    Spacer(Modifier.height(30.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Closes the dialog through onDismiss.
                        OutlinedButton(
                            onClick = onDismiss,
                            modifier = Modifier
                                .weight(1f)
                                .height(44.dp),
                            shape = RoundedCornerShape(999.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = Color.White,
                                contentColor = Color(0xFF6E788D)
                            ),
                            border = BorderStroke(1.dp, Color(0xFFC0C4CC)),
                            contentPadding = PaddingValues(horizontal = 12.dp)
                        ) {
                            Text(
                                "帮助",
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        Button(
                            onClick = {
                                when {
                                    // Without permission the main button first shows an in-app
                                    // explanation; the system request is launched only when that
                                    // notice is confirmed.
                                    !hasLocationPermission -> {
                                        locationPermissionNotice = NcPermissionNotice(
                                            title = "申请定位权限",
                                            message = "为使用活动核销码，应用需要向您申请定位权限，用于确认您已到达活动现场。您确认后才会继续弹出系统权限申请。",
                                            confirmText = "继续申请",
                                            dismissText = "暂不允许"
                                        )
                                    }
                                    else -> onRefresh()
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(44.dp),
                            enabled = if (!hasLocationPermission) true else !loading,
                            shape = RoundedCornerShape(999.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = NcColors.socialPrimary600,
                                contentColor = Color.White,
                                disabledContainerColor = NcColors.socialPrimary600.copy(alpha = 0.45f),
                                disabledContentColor = Color.White
                            ),
                            contentPadding = PaddingValues(horizontal = 12.dp)
                        ) {
                            Text(
                                when {
                                    !hasLocationPermission -> "授予权限"
                                    withinRadius && loading -> "刷新中..."
                                    withinRadius -> "刷新(${countdownSec}s)"
                                    loading -> "检测中..."
                                    else -> "重新检测"
                                },
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }
        }
    }

    // Explanation dialog shown before the system prompt; confirming clears it and requests fine
    // and coarse location together.
    locationPermissionNotice?.let { notice ->
        NcPermissionNoticeDialog(
            notice = notice,
            onConfirm = {
                locationPermissionNotice = null
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            },
            onDismiss = { locationPermissionNotice = null }
        )
    }
}

/**
 * Camera screen that reads a participant's verification QR code and passes its text to
 * onScanPayload; submitting is the caller's signal that a payload is being processed.
 */
@Composable
internal fun GoPlayActivityVerifyScanScreen(
    activityName: String,
    submitting: Boolean,
    onNavigateBack: () -> Unit,
    onScanPayload: (String) -> Unit
) {
    val context = LocalContext.current
    // Initial camera permission is read from the context once and then only changed by the
    // launcher result.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        )
    }
    var cameraPermissionNotice by remember { mutableStateOf<NcPermissionNotice?>(null) }
    // Holds the scanner view made inside AndroidView so effects can pause and resume it outside
    // the factory.
    val scannerViewState = remember { mutableStateOf<DecoratedBarcodeView?>(null) }
    // Last payload handed to the caller; it blocks repeated delivery of the same code and marks
    // that scanning is paused.
    val scannedPayloadState = remember { mutableStateOf<String?>(null) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> hasCameraPermission = granted }
    // The decode callback is created once in the AndroidView factory, so it reads submitting
    // through this updated state rather than the value captured at creation.
    val currentSubmitting by rememberUpdatedState(submitting)

    // When a submission ends without leaving the screen, scanning starts again.
    LaunchedEffect(submitting) {
        // On first composition nothing has been scanned, so this only acts when a submission ends;
        // a scan whose handling never sets submitting to true leaves the scanner paused, since
        // this is the only place that resumes it after a scan.
        if (!submitting && scannedPayloadState.value != null) {
            scannedPayloadState.value = null
            scannerViewState.value?.resume()
        }
    }

    // Runs once on entry: if the camera is not yet allowed, an explanation notice is shown before
    // any system prompt.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission) {
            cameraPermissionNotice = ncCameraPermissionNotice(
                featureName = "扫码验码",
                usage = "扫描参与者活动核销码并完成订单"
            )
        }
    }

    // Pauses the camera when the screen leaves composition so the device camera is released.
    DisposableEffect(Unit) {
        onDispose {
            scannerViewState.value?.pause()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF111218))
    ) {
        NcTopBar(
            title = "我要验码",
            onBack = onNavigateBack
        )
        Text(
            text = activityName,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            color = Color(0xFF94A3B8),
            fontSize = 13.sp,
            maxLines = 2
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 20.dp, vertical = 12.dp)
                .background(Color(0xFF1A1D26), RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center
        ) {
            // When permission is granted later, this branch composes for the first time and the
            // factory builds and starts the scanner.
            if (hasCameraPermission) {
                AndroidView(
                    factory = { ctx ->
                        DecoratedBarcodeView(ctx).apply {
                            decodeContinuous(object : BarcodeCallback {
                                override fun barcodeResult(result: BarcodeResult?) {
                                    // Trimmed text is used; empty results and any result while a
                                    // submission is running are dropped.
                                    val payload = result?.text?.trim().orEmpty()
                                    if (payload.isEmpty() || currentSubmitting) return
                                    // The same code seen again in later frames is ignored until
                                    // scannedPayloadState is cleared after the submission.
                                    if (scannedPayloadState.value == payload) return
                                    scannedPayloadState.value = payload
                                    // Pauses decoding before notifying the caller so no further
                                    // frames arrive while this payload is handled.
                                    this@apply.pause()
                                    onScanPayload(payload)
                                }

                                override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) = Unit
                            })
                            // Starts the camera preview and decoding immediately after the
                            // callback is attached, then publishes the view for the effects.
                            resume()
                            scannerViewState.value = this
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Text("需要相机权限以扫描核销码", color = Color(0xFF94A3B8), fontSize = 14.sp)
            }
            // Dims the scanner area with a spinner while the caller processes a payload.
            if (submitting) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.45f)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Color.White)
                }
            }
        }
        Text(
            text = "对准参与者「查看核销码」中的二维码",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            color = Color(0xFF64748B),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }

    // Camera explanation dialog; confirming clears it and launches the system request, whose
    // result updates hasCameraPermission.
    cameraPermissionNotice?.let { notice ->
        NcPermissionNoticeDialog(
            notice = notice,
            onConfirm = {
                cameraPermissionNotice = null
                permissionLauncher.launch(Manifest.permission.CAMERA)
            },
            onDismiss = { cameraPermissionNotice = null }
        )
    }
}

/**
 * Encodes the payload as a square QR bitmap; returns null for a blank payload, a non-positive
 * size, or any encoding failure caught by runCatching, such as a payload too long for a QR code.
 */
private fun encodeActivityVerifyQrBitmap(payload: String, size: Int): Bitmap? {
    if (payload.isBlank() || size <= 0) return null
    return runCatching {
        // Error correction level M and a margin of 1 module keep the quiet zone narrow inside the
        // requested size.
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1
        )
        val bitMatrix = QRCodeWriter().encode(
            payload,
            BarcodeFormat.QR_CODE,
            size,
            size,
            hints
        )
        // Bitmap takes the matrix's own dimensions, so it matches what the writer produced for the
        // requested size, for example 512 by 512.
        Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until bitMatrix.width) {
                for (y in 0 until bitMatrix.height) {
                    // Set modules become black pixels and the rest white; this runs once per
                    // pixel, 262144 calls for a 512 square, which is why the caller remembers the
                    // result per payload.
                    setPixel(x, y, if (bitMatrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                }
            }
        }
    }.getOrNull()
}
