/*
 * Renders the invite-friends screen: a scrolling page with a header, a step image, a progress card
 * toward an upgrade count and the invite record list, plus a bottom-sheet popup for saving a share
 * poster. State flows one way: the view model's uiState supplies the counts, records, loading
 * flags and poster URL, while local saveable state tracks whether the popup is open and which
 * poster URL is armed for saving. Saving is a two-tap flow through saveInvitePoster: the first tap
 * copies the model's poster URL into local state, and the second calls saveInviteImageToGallery.
 * That function downloads the image on the IO dispatcher and writes it to the device gallery
 * through MediaStore.
 */
package com.belleria.feature.activity.ui.inviteUser

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.feature.activity.ActivityUiState
import com.belleria.feature.activity.ActivityViewModel
import com.belleria.feature.activity.InviteUserRecord
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fallback avatar for records whose avatarUrl is null; a blank but non-null avatarUrl is passed
 * through unchanged.
 */
private const val InviteDefaultAvatar = "https://cdn.example/miniprogram/assets/images/default_logo.png"

/**
 * 邀请好友页。
 */
@Composable
fun InviteUserScreen(
    model: ActivityViewModel? = null,
    onBack: () -> Unit = { },
    onRules: () -> Unit = {},
    onNavigateBack: () -> Unit = onBack,
    onRuleClick: () -> Unit = onRules,
) {
    // With no model, the screen renders from a default ActivityUiState, and every model call below
    // is skipped through the safe-call operator.
    val uiState by (model?.uiState ?: MutableStateFlow(ActivityUiState())).collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val inviteSummary = uiState.inviteSummary
    val invitedCount = inviteSummary.invitedCount
    val upgradeCount = inviteSummary.upgradeCount
    // Fill fraction for the progress bar, recomputed only when either count changes. Guarding
    // upgradeCount <= 0 avoids dividing by zero. Examples: 3 of 5 gives 0.6, 7 of 5 clamps to 1.0,
    // and any count over 0 gives 0.
    val progress = remember(invitedCount, upgradeCount) {
        if (upgradeCount <= 0) 0f else (invitedCount.toFloat() / upgradeCount.toFloat()).coerceIn(0f, 1f)
    }
    // People still needed, floored at zero. For example, 5 − 3 gives 2, while 5 − 7 would be −2
    // and shows as 0 once the goal is passed.
    val remainingCount = (inviteSummary.upgradeCount - inviteSummary.invitedCount).coerceAtLeast(0)
    // The popup flag and the armed poster URL are saveable, so they survive configuration changes.
    // The posterSaving flag uses plain remember and resets to false when the screen is recreated.
    var showPopup by rememberSaveable { mutableStateOf(false) }
    var posterUrl by rememberSaveable { mutableStateOf("") }
    var posterSaving by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition. It requests the poster
    // early so its URL is usually ready before the user taps invite.
    LaunchedEffect(Unit) {
        model?.fetchInviteSummary()
        model?.fetchInvitePoster()
    }

    // Reads uiState at tap time, not at composition time. With a poster URL present, it opens the
    // popup with posterUrl cleared, so the sheet starts in the not-yet-armed state and previews
    // the model's URL. Otherwise it re-requests the poster and only shows a toast.
    val onInvite: () -> Unit = {
        val currentPosterUrl = uiState.invitePosterUrl
        if (!currentPosterUrl.isNullOrBlank()) {
            posterUrl = ""
            showPopup = true
        } else {
            model?.fetchInvitePoster()
            NcWeakPrompt.show("分享图片生成中，请稍后再试")
        }
    }

    // Ignored while a save is running or the poster is loading, which backs up the popup's
    // disabled click. With nothing armed, a tap either re-requests the poster or arms the current
    // model URL, turning the button into "保存图片". With a URL armed, the next tap performs the save.
    val saveInvitePoster: () -> Unit = {
        if (!posterSaving && !uiState.isPosterLoading) {
            if (posterUrl.isBlank()) {
                val currentPosterUrl = uiState.invitePosterUrl.orEmpty()
                if (currentPosterUrl.isBlank()) {
                    model?.fetchInvitePoster()
                    NcWeakPrompt.show("分享图片生成中，请稍后再试")
                } else {
                    posterUrl = currentPosterUrl
                }
            } else {
                // Launched in the composition-bound scope, so leaving the screen cancels an
                // in-flight save.
                scope.launch {
                    posterSaving = true
                    try {
                        saveInviteImageToGallery(context, posterUrl)
                            .onSuccess {
                                posterUrl = ""
                                showPopup = false
                            }
                            .onFailure { e ->
                                NcWeakPrompt.show(e.message ?: "保存失败，请稍后重试")
                            }
                    } finally {
                        // Runs in finally, so the busy flag resets after success, failure or
                        // cancellation, re-enabling the save button.
                        posterSaving = false
                    }
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF87B5E)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            // The top bar is declared after the scrolling column inside the same Box, so it is
            // drawn above the content and does not scroll away.
            Box {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 24.dp),
                ) {
                    InviteHeader(onInvite = onInvite)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp)
                            .offset(y = (-15).dp),
                    ) {
                        InviteStepCard()
                        Spacer(modifier = Modifier.height(16.dp))
                        InviteProgressCard(
                            invitedCount = invitedCount,
                            upgradeCount = upgradeCount,
                            progress = progress,
                            remainingCount = remainingCount,
                            onRuleClick = onRuleClick,
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        InviteRecordCard(
                            records = inviteSummary.records,
                            isLoading = uiState.isLoading,
                        )
                    }
                }

                InviteTopBar(onNavigateBack = onNavigateBack)
            }
        }

        // Declared last in the outer Box, so the popup's dimmed overlay covers the whole page,
        // including the top bar.
        if (showPopup) {
            // The preview prefers the armed URL and falls back to the model's current poster URL.
            // If both are blank, the popup shows its placeholder text.
            val previewUrl = posterUrl.ifBlank { uiState.invitePosterUrl.orEmpty() }
            // Branch order matters. A save in progress wins, then an armed URL, then a poster
            // fetch. For example, with nothing armed and isPosterLoading false, the label is
            // "生成图片"; after the first tap arms a URL, it becomes "保存图片".
            val saveButtonText = when {
                posterSaving && posterUrl.isNotBlank() -> "保存中..."
                posterUrl.isNotBlank() -> "保存图片"
                uiState.isPosterLoading -> "处理中..."
                else -> "生成图片"
            }
            InvitePosterPopup(
                posterImage = previewUrl,
                buttonText = saveButtonText,
                isBusy = posterSaving || uiState.isPosterLoading,
                onDismiss = { showPopup = false },
                onSave = saveInvitePoster,
            )
        }
    }
}

@Composable
private fun InviteTopBar(
    onNavigateBack: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 16.dp),
    ) {
        // Arguments are passed by position, so their order must match NcBackButton's parameter
        // list.
        NcBackButton(
            onNavigateBack,
            Modifier.align(Alignment.CenterStart),
            Color.White,
            28.dp,
            28.dp,
        )
        Text(
            text = "邀请好友",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

@Composable
private fun InviteHeader(
    onInvite: () -> Unit,
) {
    // The header's only tap target uses the wrapper returned by rememberDebouncedOnClick with a
    // 500L argument, rather than onInvite directly.
    val safeInvite = rememberDebouncedOnClick(500L, onInvite)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
    ) {
        NcImage(
            url = "https://cdn.example/miniprogram/assets/images/app-activity-12311031-01.png",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 55.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            NcImage(
                url = "https://cdn.example/miniprogram/assets/images/with-new-text-20160104.png",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(92.dp)
                    .padding(horizontal = 44.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Fixed 176×30dp pill whose 15dp corner radius is half its height, giving fully
            // rounded ends. The gradient is drawn after clipping, so it takes that shape.
            Row(
                modifier = Modifier
                    .width(176.dp)
                    .height(30.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xFFFF4B59), Color(0xFFFF6D78)),
                        ),
                    )
                    .clickable(onClick = safeInvite),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "立即邀请",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

@Composable
private fun InviteStepCard() {
    NcImage(
        url = "https://cdn.example/miniprogram/assets/images/app-activity-12311031-02.png",
        modifier = Modifier
            .fillMaxWidth()
            .height(127.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White),
        contentScale = ContentScale.FillWidth,
    )
}

/**
 * Presentational only. All four numbers arrive precomputed from InviteUserScreen, so it does no
 * clamping of its own.
 */
@Composable
private fun InviteProgressCard(
    invitedCount: Int,
    upgradeCount: Int,
    progress: Float,
    remainingCount: Int,
    onRuleClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .padding(horizontal = 18.dp, vertical = 16.dp),
    ) {
        // 标题居中，"规则 >" 靠右
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "晋级首席推荐官",
                modifier = Modifier.align(Alignment.Center),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                modifier = Modifier.align(Alignment.CenterEnd)
                    .clickable(onClick = onRuleClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "规则",
                    color = Color(0x80000000),
                    fontSize = 12.sp,
                )
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color(0x80000000),
                )
            }
        }

        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = "当前邀请进度",
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Shows the raw counts. When invites exceed the goal, it can read, for example, 7/5人 while
        // the bar is full and the remaining count is 0.
        Text(
            text = "$invitedCount/${upgradeCount}人",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = Color(0xFF2323FF),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color(0xFFF5F5F5)),
        ) {
            // The inner bar's width is the progress fraction of the track, already limited to
            // 0..1. At 0 it has zero width and only the grey track shows.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(5.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xFF798EDE), Color(0xFF2323FF)),
                        ),
                    ),
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "再邀请${remainingCount}人即可晋级",
                color = Color.Black,
                fontSize = 10.sp,
            )
            Text(
                text = "首席推荐官",
                color = Color(0xFF2323FF),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun InviteRecordCard(
    records: List<InviteUserRecord>,
    isLoading: Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .padding(horizontal = 8.dp, vertical = 12.dp),
    ) {
        Text(
            text = "邀请记录",
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Loading takes precedence, so existing records are hidden behind the spinner whenever
        // isLoading is true. The empty-state text appears only after loading finishes with no
        // records.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color(0xFF999999),
                    strokeWidth = 2.dp,
                )
            }
        } else if (records.isEmpty()) {
            Text(
                text = "暂无邀请记录",
                modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                color = Color(0x80000000),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        } else {
            // Every record is composed eagerly inside the page's verticalScroll rather than a lazy
            // list. Each one, including the last, is followed by an 8dp gap.
            records.forEach { record ->
                InviteRecordItem(record = record)
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}

@Composable
private fun InviteRecordItem(
    record: InviteUserRecord,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0x0D247DFF), Color.White),
                ),
            )
            .border(
                width = 0.5.dp,
                color = Color(0x802323FF),
                shape = RoundedCornerShape(8.dp),
            )
            .padding(start = 18.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcImage(
            url = record.avatarUrl ?: InviteDefaultAvatar,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The fixed 190dp width leaves the remaining row space for the status badge. Long names
        // are cut to one line with an ellipsis.
        Column(modifier = Modifier.width(190.dp).padding(end = 8.dp)) {
            // A null or blank name shows the placeholder "无".
            Text(
                text = record.name?.takeIf { it.isNotBlank() } ?: "无",
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The subscription time line and its spacer appear only when subscribeTime is
            // non-blank. The raw string is shown as given, followed by the "开通会员" suffix.
            record.subscribeTime?.takeIf { it.isNotBlank() }?.let {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = "$it 开通会员",
                    color = Color(0x80000000),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
        // The badge colour and label both follow record.subscribed: green with "已开通" when true,
        // yellow with "待开通" otherwise.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (record.subscribed) Color(0xFF4DCDA2) else Color(0xFFF3DF43))
                .padding(horizontal = 14.dp, vertical = 2.dp),
        ) {
            Text(
                text = if (record.subscribed) "已开通" else "待开通",
                color = Color.White,
                fontSize = 13.sp,
            )
        }
    }
}

@Composable
private fun InvitePosterPopup(
    posterImage: String,
    buttonText: String,
    isBusy: Boolean,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // The save action is wrapped by rememberDebouncedOnClick with 500L before it reaches the
    // clickable below.
    val safeSave = rememberDebouncedOnClick(500L, onSave)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x99000000)),
    ) {
        // 上半部分是海报预览区，点击预览区或关闭图标关闭弹窗；下半部分是操作面板。
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
        ) {
            // The upper 72% of the screen is the preview area, and tapping anywhere in it
            // dismisses the popup. The bottom panel gets the rest because the parent Column is
            // bottom-arranged.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.72f)
                    .clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) {
                // A blank image string, meaning neither the armed nor the model URL is set, shows
                // a retry hint instead of an image.
                if (posterImage.isNotBlank()) {
                    NcImage(
                        url = posterImage,
                        modifier = Modifier
                            .width(280.dp)
                            .height(380.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    Text(
                        text = "暂无分享预览\n请稍后重试",
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(Color.White)
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = "分享",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "关闭",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size(24.dp)
                            .clickable(onClick = onDismiss),
                        tint = Color(0xFF999999),
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                // The icon and label form one tap target, disabled while busy. saveInvitePoster
                // also rejects calls in that state.
                Column(
                    modifier = Modifier.clickable(
                        enabled = !isBusy,
                        onClick = safeSave,
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    NcImage(
                        url = "static/share/poster-04.png",
                        modifier = Modifier.size(54.dp),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = buttonText,
                        color = Color(0xFF333333),
                        fontSize = 12.sp,
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // While busy, a status line appears. Otherwise an 18dp spacer reserves similar
                // space, which helps keep the panel's height steady as isBusy toggles.
                if (isBusy) {
                    Text(
                        text = "处理中，请稍候...",
                        color = Color(0xFF999999),
                        fontSize = 12.sp,
                    )
                } else {
                    Spacer(modifier = Modifier.height(18.dp))
                }
            }
        }
    }
}

/**
 * Downloads imageUrl, decodes it to a bitmap and inserts it as a PNG into the shared images
 * collection, all on Dispatchers.IO. runCatching turns any thrown error into a failed Result; the
 * screen shows that error's message.
 */
internal suspend fun saveInviteImageToGallery(context: Context, imageUrl: String): Result<Unit> =
    withContext(Dispatchers.IO) {
        runCatching {
            // The stream is closed by use. decodeStream returns null for undecodable data, which
            // is turned into a failure carrying the download-failed message.
            val bmp = URL(imageUrl).openStream().use(BitmapFactory::decodeStream)
                ?: error("图片下载失败，请稍后重试")
            val resolver = context.contentResolver
            // A random UUID in the display name keeps repeated saves from colliding on the same
            // file name.
            val displayName = "example_app_invite_${UUID.randomUUID()}.png"
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // On Android 10 and later, the file goes under Pictures/ExampleApp and is marked
                // pending, so other apps do not see it until writing completes. Earlier versions
                // set neither column and use the collection's default location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/ExampleApp",
                    )
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }
            // A null insert result means no row was created, and the save fails with "保存失败".
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: error("保存失败")
            try {
                // A null output stream and a false return from compress both become failures. use
                // closes the stream in either case.
                resolver.openOutputStream(uri)?.use { output ->
                    if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                        error("保存失败")
                    }
                } ?: error("保存失败")
            } catch (e: Throwable) {
                runCatching { resolver.delete(uri, null, null) }
                throw e
            }
            // Clearing IS_PENDING publishes the finished file. The same ContentValues is emptied
            // and reused, so only that single column is updated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            }
        }
    }
