/*
 * Renders the screen for taking a bounty. It collects the view model's UI state and shows one of
 * three things: a spinner, an error with an optional location-permission retry, or the bounty's
 * publisher, reward, live countdown and description. A bottom action bar sits on top, and its
 * label and clickability come from canAccept, status, expiry, the accepted flag and distance
 * against the accept range. The share button opens a sheet built from the loaded bounty, and its
 * contact sends and friend-picker fallback run in coroutines that read the bounty again from the
 * state when clicked. A permission grant loops back into viewModel.loadDetail(), and expiresAt is
 * handled as epoch seconds.
 */
package com.belleria.app.ui.bounty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.belleria.app.data.model.BountyDetailResponse
import com.belleria.core.network.share.ShareH5ContentType
import com.belleria.core.network.share.ShareH5UrlBuilder
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.core.ui.share.SharePosterTemplate
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.msg.ui.ChatAttachmentBountyItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws the reward badge from two concentric circles and four rectangles. The coordinates are in a
 * 48-unit square that is scaled to the canvas, so the shape keeps its proportions at any size.
 */
@Composable
private fun BountyRewardBadgeIcon(
    modifier: Modifier = Modifier,
    color1: Color = Color(0xFFDAB675),
    color2: Color = Color(0xFF1C1C22),
) {
    Canvas(modifier = modifier.size(56.dp)) {
        // Maps the 48-unit design space onto the shorter side of the canvas. For example, a 56.dp
        // canvas at density 3 is 168px, which gives scale = 168 / 48 = 3.5.
        val scale = size.minDimension / 48f
        val center = Offset(size.width / 2f, size.height / 2f)
        // A radius of 24 units is half of 48, so this outer disc reaches the edges of the shorter
        // side. With scale 3.5 it is 84px, half of 168.
        drawCircle(color = color1, radius = 24f * scale, center = center)
        // The smaller disc in color2 covers the middle of the outer disc, leaving only a ring of
        // color1 visible.
        drawCircle(
            color = color2,
            radius = 18.7826f * scale,
            center = center,
        )
        // This color1 rectangle and the inset color2 rectangle drawn right after it together leave
        // a square outline in color1. Draw order matters, because a later shape paints over an
        // earlier one.
        drawRect(
            color = color1,
            topLeft = Offset(15.4313f * scale, 15.2349f * scale),
            size = Size(17.6347f * scale, 17.425697f * scale),
        )
        drawRect(
            color = color2,
            topLeft = Offset(18.9791f * scale, 18.7817f * scale),
            size = Size(10.5391010f * scale, 10.3311f * scale),
        )
        // This small color1 rectangle and the next one share the same x offset and size. This one
        // sits above the square outline and the next sits below it.
        drawRect(
            color = color1,
            topLeft = Offset(26.4938f * scale, 11.6860f * scale),
            size = Size(3.5478f * scale, 3.5479002f * scale),
        )
        drawRect(
            color = color1,
            topLeft = Offset(26.4938f * scale, 32.6626f * scale),
            size = Size(3.5478f * scale, 3.5477982f * scale),
        )
    }
}

/**
 * Last fallback for the share poster's author avatar, used when memberAvatarURL and avatar are
 * both null or blank.
 */
private const val DefaultBountyAvatarUrl = "https://assets.example/miniprogram/assets/images/default_logo.png"

/**
 * Builds the card that is sent into a chat. The title is the trimmed description cut to 80
 * characters, with a fixed label when the result is blank (for example "   " becomes the label).
 * displayName prefers a non-blank memberName and otherwise passes nickName through unchanged, even
 * if blank. avatarUrl becomes null when both avatar fields are blank, because no default is
 * applied here, unlike the share poster.
 */
internal fun BountyDetailResponse.toChatAttachmentBountyItem(): ChatAttachmentBountyItem =
    ChatAttachmentBountyItem(
        bountyId = bountyID.toString(),
        title = description.trim().take(80).ifBlank { "悬赏" },
        amountJiaozi = amountJiaozi,
        locationDisplayName = locationDisplayName,
        status = status,
        createdAt = createdAt,
        displayName = memberName?.takeIf { it.isNotBlank() } ?: nickName,
        avatarUrl = memberAvatarURL?.takeIf { it.isNotBlank() } ?: avatar.takeIf { it.isNotBlank() },
        selectedAnswerId = selectedAnswerID?.toString(),
        accepted = accepted,
    )

/**
 * Turns a remaining duration in seconds into a clock string. Days are shown only when at least one
 * day is left, hours only when at least one hour is left, and zero or negative input gives
 * "00:00".
 */
private fun formatBountyCountdownText(totalSeconds: Long): String {
    if (totalSeconds <= 0) return "00:00"

    // Each unit is taken from the remainder of the next larger unit. For example, 90061 s gives 1
    // day, 1 h, 1 min and 1 s, formatted as "1天 01:01:01", while 3599 s gives "59:59".
    val days = totalSeconds / 86_400
    val hours = (totalSeconds % 86_400) / 3_600
    val minutes = (totalSeconds % 3_600) / 60
    val seconds = totalSeconds % 60

    return when {
        days > 0 -> "%d天 %02d:%02d:%02d".format(days, hours, minutes, seconds)
        hours > 0 -> "%02d:%02d:%02d".format(hours, minutes, seconds)
        else -> "%02d:%02d".format(minutes, seconds)
    }
}

/**
 * Returns true when either the fine or the coarse location permission is granted. The retry button
 * below uses it to choose between asking the system and reloading straight away.
 */
private fun hasLocationPermission(context: Context): Boolean {
    val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
    val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    return fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED
}

/**
 * Shows a countdown to expiresAt, which is in epoch seconds, and refreshes it about once a second
 * from the wall clock.
 */
@Composable
private fun BountyCountdownText(
    expiresAt: Long,
    color: Color,
    fontSize: TextUnit = 16.sp,
) {
    // Keyed on expiresAt, so a different expiry resets the state. The value is computed at once so
    // the first frame already shows the right time instead of waiting for the effect.
    val remainingMillis = remember(expiresAt) {
        mutableStateOf(expiresAt * 1_000 - System.currentTimeMillis())
    }

    // Restarts whenever expiresAt changes and is cancelled when the text leaves composition. Each
    // tick recomputes from System.currentTimeMillis(), so delay jitter never adds up.
    LaunchedEffect(expiresAt) {
        while (true) {
            remainingMillis.value = expiresAt * 1_000 - System.currentTimeMillis()
            // Stops the loop once the deadline passes, so no more ticks or recompositions follow
            // after "00:00" is shown.
            if (remainingMillis.value <= 0) break
            delay(1_000)
        }
    }

    // Integer division drops the sub-second part. For example, 1500 ms left shows as 1 s, "00:01",
    // and 999 ms shows as "00:00" while the loop still ticks once more.
    Text(
        text = if (remainingMillis.value <= 0) "00:00" else formatBountyCountdownText(remainingMillis.value / 1_000),
        color = color,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
    )
}

/**
 * Screen for viewing and taking one bounty. It shares a single UI state between the composable
 * body and the share helpers, and keeps share-sheet visibility and loaded IM contacts in local
 * remembered state.
 */
@Composable
fun BountyDetailTakeScreen(
    viewModel: BountyDetailTakeViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToSubmit: (bountyId: String) -> Unit,
    onNavigateToDetail: (bountyId: String) -> Unit = {},
    onNavigateToChat: (conversationKey: String) -> Unit = {},
    onShareComplete: () -> Unit = {},
    imShareToConversation: ImShareToConversation? = null,
    selfMemberId: String = "",
    onNavigateToContactsFriends: () -> Unit = {},
) {
    // The State holder is kept as well as its delegated value, because the share helpers are given
    // this holder and read its current value when they run, not the value captured at composition.
    val uiState = viewModel.uiState.collectAsState()
    val state by uiState
    // Null until the view model has loaded a bounty. Sharing, the share button and the bottom bar
    // all depend on it being present.
    val detail = state.bounty

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // One main-thread executor per context, passed to both share helpers.
    val mainExecutor = remember(context) { ContextCompat.getMainExecutor(context) }
    val shareSheetVisible = remember { mutableStateOf(false) }
    // Filled only while the sheet is open and an IM share object exists. It is not cleared on
    // close, so the previous list shows again until a new load finishes.
    val imShareRecentContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }

    // Runs again whenever the sheet opens or closes, or the IM share object changes. Closing
    // returns early, a missing IM share skips the load, and a failed load leaves an empty list.
    LaunchedEffect(shareSheetVisible.value, imShareToConversation) {
        if (!shareSheetVisible.value) return@LaunchedEffect
        val imShare = imShareToConversation ?: return@LaunchedEffect
        imShareRecentContacts.value = imShare.loadVisibleContacts(20).getOrElse { emptyList() }
    }

    // The callback gets a map of permission to granted flag. If at least one of the requested
    // permissions is granted, the detail reloads. If all are denied, nothing happens and the error
    // stays on screen.
    val locationPermissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions(),
        ) { result ->
            if (result.values.any { it }) {
                viewModel.loadDetail()
            }
        }

    // The sheet is composed only while it is flagged visible and a bounty is loaded. If detail
    // becomes null, the sheet vanishes but the flag stays true.
    if (shareSheetVisible.value && detail != null) {
        val shareBountyId = detail.bountyID.toString()
        if (shareBountyId.isNotBlank()) {
            // Falls back in turn to a non-blank memberName, then a non-blank nickName, then a
            // fixed publisher label.
            val sharePublisherName =
                detail.memberName
                    ?.takeIf { it.isNotBlank() }
                    ?: detail.nickName
                        .takeIf { it.isNotBlank() }
                        ?.let { it } ?: "发布者"
            // Cut to 32 characters here, which is shorter than the 80 used for the chat card
            // title.
            val shareTitle =
                detail.description
                    .trim()
                    .take(32)
                    .ifBlank { "悬赏任务" }
            val shareSubtitle = "悬赏 ${detail.amountJiaozi} 交子，点击查看详情"
            // Same avatar choice as the chat card, except the fixed default URL is used so the
            // poster always gets a value.
            val shareAvatarUrl =
                detail.memberAvatarURL?.takeIf { it.isNotBlank() }
                    ?: detail.avatar.takeIf { it.isNotBlank() }
                    ?: DefaultBountyAvatarUrl
            // The base URL comes from the builder given an empty argument, and the bounty id and
            // the BOUNTY content type are then added to it.
            val shareBaseUrl = ShareH5UrlBuilder.shareH5BaseUrl("")
            val shareUrl =
                ShareH5UrlBuilder.build(
                    baseUrl = shareBaseUrl,
                    type = ShareH5ContentType.BOUNTY,
                    id = shareBountyId,
                )
            // Poster data is built from the same loaded detail. The publish time and status text
            // are formatted by helpers outside this function.
            val sharePosterMeta =
                SharePosterMeta(
                    template = SharePosterTemplate.BOUNTY,
                    authorName = sharePublisherName,
                    authorAvatarUrl = shareAvatarUrl,
                    poiName = detail.locationDisplayName,
                    contentText = detail.description,
                    publishTimeText = formatBountyPublishTime(detail.createdAt),
                    bountyAmountJiaozi = detail.amountJiaozi,
                    bountyStatusText = bountyPosterStatusText(detail),
                )
            // The recent row gets at most the first six contacts, while the full picker gets the
            // whole loaded list of up to 20.
            val recentShareContacts = imShareRecentContacts.value.take(6)
            val allShareContacts = imShareRecentContacts.value
            // Null when no IM share object is given, so the sheet gets no contact callback. The
            // lambda is remembered on its collaborators so the sheet does not see a new callback
            // on every recomposition.
            val onShareToImContact =
                imShareToConversation?.let { imShare ->
                    remember<(ShareRecentContact) -> Unit>(
                        coroutineScope,
                        mainExecutor,
                        context,
                        selfMemberId,
                        imShare,
                    ) {
                        { c: ShareRecentContact ->
                            coroutineScope.launch {
                                // The state is read again when the lambda runs, so this
                                // picks up the latest bounty even though the remember keys above
                                // leave it out; a null bounty only shows a prompt.
                                // The sheet closes only once the send reports success.
                                bountyDetailTakeScreenSendCard(
                                    mainExecutor = mainExecutor,
                                    currentMemberIdForIm = selfMemberId,
                                    share = imShare,
                                    contact = c,
                                    uiState = uiState,
                                    context = context,
                                    showShareSheet = shareSheetVisible,
                                )
                            }
                        }
                    }
                }
            // Same remembering pattern as the contact callback. The keys leave out the IM share
            // object because the lambda never uses it, and it is still null when no IM share
            // object exists.
            val onSharePosterFallback =
                imShareToConversation?.let {
                    remember<() -> Unit>(
                        coroutineScope,
                        mainExecutor,
                        context,
                        selfMemberId,
                        onNavigateToContactsFriends,
                    ) {
                        {
                            // Launched in the composition's coroutine scope, so the work is
                            // cancelled if the screen leaves composition before it finishes.
                            coroutineScope.launch {
                                // Like the contact share, this reads the current bounty when
                                // clicked; the card draft waits for the friend picker.
                                bountyDetailTakeScreenShareAndNavigate(
                                    mainExecutor = mainExecutor,
                                    currentMemberIdForIm = selfMemberId,
                                    uiState = uiState,
                                    context = context,
                                    onNavigateToContactsFriends = onNavigateToContactsFriends,
                                    showShareSheet = shareSheetVisible,
                                )
                            }
                        }
                    }
                }
            // Dismissing only clears the flag. That removes the sheet on the next composition, and
            // the contacts effect then returns early.
            UniversalShareSheet(
                title = shareTitle,
                summary = shareSubtitle,
                shareUrl = shareUrl,
                coverImageUrl = null,
                posterMeta = sharePosterMeta,
                recentContacts = recentShareContacts,
                allContacts = allShareContacts,
                onShareToContact = onShareToImContact,
                onOpenContactPicker = onSharePosterFallback,
                onDismiss = { shareSheetVisible.value = false },
            )
        }
    }

    // The dark backdrop lies under both the Scaffold, whose container is transparent, and the
    // bottom action bar that is overlaid on it.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF13131A))) {
        Scaffold(
            topBar = {
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .statusBarsPadding()
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 12.dp),
                ) {
                    NcBackButton(
                        onClick = onNavigateBack,
                        modifier = Modifier.align(Alignment.CenterStart),
                        tint = Color.White,
                        size = 40.dp,
                        iconSize = 30.dp,
                    )
                    Text(
                        text = "悬赏详情",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                    )
                    // Disabled until a bounty is loaded, which matches the detail != null check
                    // that guards composing the sheet.
                    IconButton(
                        onClick = { shareSheetVisible.value = true },
                        modifier = Modifier.align(Alignment.CenterEnd).size(40.dp),
                        enabled = detail != null,
                    ) {
                        Icon(
                            Icons.Default.Share,
                            contentDescription = "分享悬赏",
                            tint = Color.White,
                        )
                    }
                }
            },
            containerColor = Color.Transparent,
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // The order of the branches decides precedence. Loading wins over an error, and an
                // error wins over a loaded bounty, so a bounty already in state is hidden during a
                // reload or after an error.
                when {
                    state.isLoading ->
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.White,
                        )
                    state.error != null ->
                        Column(
                            modifier =
                                Modifier
                                    .align(Alignment.Center)
                                    .padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = state.error ?: "加载失败",
                                color = Color(0xFFEC4F5C),
                            )
                            // The retry button is offered only when the state reports that
                            // location permission is what blocked loading.
                            if (state.needsLocationPermission) {
                                Spacer(modifier = Modifier.height(16.dp))
                                // Remembered so the button keeps the same click handler across
                                // recompositions.
                                val onUseLocation =
                                    remember(locationPermissionLauncher, context, viewModel) {
                                        {
                                            // The system dialog is requested only when neither
                                            // permission is held yet; otherwise loading is retried.
                                            if (!hasLocationPermission(context)) {
                                                locationPermissionLauncher.launch(
                                                    arrayOf(
                                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    ),
                                                )
                                            } else {
                                                viewModel.loadDetail()
                                            }
                                        }
                                    }
                                Button(onClick = onUseLocation) {
                                    Text("使用当前位置")
                                }
                            }
                        }

                    // Reached only when nothing is loading and there is no error. The column
                    // scrolls, so long descriptions stay reachable.
                    detail != null -> {
                        val detailScrollState = rememberScrollState()
                        Column(
                            modifier =
                                Modifier
                                    .fillMaxSize()
                                    .verticalScroll(detailScrollState)
                                    .padding(horizontal = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            Spacer(modifier = Modifier.height(24.dp))

                            // Tapping the publisher card passes the bounty id as a string to the
                            // detail navigation callback.
                            Card(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .clickable { onNavigateToDetail(detail.bountyID.toString()) },
                                colors =
                                    CardDefaults.cardColors(
                                        containerColor = Color(0xFF171622),
                                    ),
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column {
                                        Text(
                                            text = detail.memberName?.takeIf { it.isNotBlank() } ?: detail.nickName,
                                            color = Color.White,
                                        )
                                        // Joins the location name and the formatted publish time
                                        // with a dot separator.
                                        Text(
                                            text =
                                                detail.locationDisplayName +
                                                    "  ·  " +
                                                    formatBountyPublishTime(detail.createdAt),
                                            color = Color(0xFF8A8694),
                                            fontSize = 13.sp,
                                        )
                                    }
                                }
                            }

                            Card(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .heightIn(min = 100.dp),
                                colors =
                                    CardDefaults.cardColors(
                                        containerColor = Color(0xFF1A1A25),
                                    ),
                            ) {
                                Row(
                                    modifier =
                                        Modifier
                                            .fillMaxWidth()
                                            .padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Drawn at its default 56.dp size to the left of the amount.
                                    BountyRewardBadgeIcon()
                                    Spacer(modifier = Modifier.width(12.dp))
                                    Column {
                                        Text(
                                            text = "￥${detail.amountJiaozi}交子",
                                            color = Color(0xFFFFD700),
                                            fontSize = 30.sp,
                                            fontWeight = FontWeight.ExtraBold,
                                        )
                                    }
                                    // The weighted spacer takes up the leftover width, which
                                    // pushes the countdown to the end of the row.
                                    Spacer(modifier = Modifier.weight(1f))
                                    // Counts down to the bounty's expiry. It is independent of the
                                    // bottom bar's expiry check, which is only evaluated on
                                    // recomposition.
                                    BountyCountdownText(
                                        expiresAt = detail.expiresAt,
                                        color = Color.White,
                                    )
                                }
                            }

                            Column(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .background(Color(0xFF1A1A25), RoundedCornerShape(8.dp))
                                        .padding(16.dp),
                            ) {
                                Text(
                                    text = detail.description,
                                    color = Color.White,
                                    fontSize = 15.sp,
                                )
                            }

                            // Shows the permission prompt below the description when the state
                            // still flags missing location permission even though the bounty
                            // loaded.
                            if (state.needsLocationPermission) {
                                BountyDetailPermissionContent(context, locationPermissionLauncher)
                            }

                            // Leaves enough room at the bottom for the last content to scroll
                            // clear of the overlaid action bar.
                            Spacer(modifier = Modifier.height(100.dp))
                        }
                    }
                }
            }
        }

        // The action bar appears only for a loaded bounty with no loading and no error, so it
        // never sits over the spinner or the error view.
        if (detail != null && !state.isLoading && state.error == null) {
            val canAccept = state.canAccept
            // Read once per composition, not ticked like the countdown. The "expired" label and
            // the location check may therefore lag until something else triggers a recomposition.
            val nowEpochSeconds = System.currentTimeMillis() / 1000
            // Still open for taking, but the user is outside the accept range.
            val locationBlocked =
                !canAccept &&
                    detail.status == "PUBLISHED" &&
                    detail.expiresAt > nowEpochSeconds &&
                    !detail.accepted &&
                    state.distanceMeters != null &&
                    detail.acceptRangeMeters >= 0 &&
                    state.distanceMeters!! > detail.acceptRangeMeters
            // The first matching case wins. For example, with status PUBLISHED, not expired, not
            // accepted, range 500 and distance 650, the bounty is location-blocked and the range
            // text is used. A null distance or a negative range never blocks, and whenever
            // canAccept is true the location block is false by definition.
            val buttonTitle =
                when {
                    locationBlocked ->
                        "需到达现场 ${formatBountyAcceptRange(detail.acceptRangeMeters)}内方可接单"
                    canAccept -> "立即接单"
                    detail.accepted -> "已接单"
                    detail.status != "PUBLISHED" -> "已结束"
                    detail.expiresAt <= nowEpochSeconds -> "已过期"
                    else -> "不可接单"
                }
            // Aligned to the bottom of the outer Box, so it floats over the scrolling content. The
            // gradient fades from transparent into the backdrop colour.
            Box(
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(
                            brush =
                                Brush.verticalGradient(
                                    listOf(
                                        Color.Transparent,
                                        Color(0xFF13131A),
                                        Color(0xFF13131A),
                                    ),
                                ),
                        )
                        .navigationBarsPadding()
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // When location-blocked, a non-clickable pill shows the range message directly
                    // instead of the button.
                    if (locationBlocked) {
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(54.dp)
                                    .clip(RoundedCornerShape(27.dp))
                                    .background(Color(0xFF2A2A35))
                                    .padding(horizontal = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text =
                                    "需到达现场 ${formatBountyAcceptRange(detail.acceptRangeMeters)}内方可接单",
                                color = Color(0xFFA0A0AB),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    } else {
                        // Keyed on detail, so a reloaded bounty produces a handler for the new id.
                        val onSubmitClick =
                            remember(detail, onNavigateToSubmit) {
                                { onNavigateToSubmit(detail.bountyID.toString()) }
                            }
                        // Clickable only when canAccept is true. For every other label it stays
                        // greyed out and ignores taps.
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(54.dp)
                                    .clip(RoundedCornerShape(27.dp))
                                    .background(if (canAccept) Color(0xFF5856D6) else Color(0xFF2A2A35))
                                    .clickable(enabled = canAccept, onClick = onSubmitClick),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = buttonTitle,
                                color =
                                    if (canAccept) {
                                        Color.White
                                    } else {
                                        Color(0xFFA0A0AB)
                                    },
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }
            }
        }
    }
}
