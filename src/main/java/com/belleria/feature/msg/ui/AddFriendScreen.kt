/*
 * Renders the add-friend screen: the user's own QR code, display name and copyable member id, plus
 * a menu to scan a code, open contacts or search by nickname. All data comes from
 * AddFriendViewModel.uiState, collected with lifecycle awareness. load() is requested once when
 * the screen enters composition. Errors are shown as a weak prompt and then cleared through
 * clearError(). The QR image arrives as a Base64 string and is decoded to a Bitmap only when that
 * string changes, and navigation is left to caller callbacks that default to no-ops.
 */
package com.belleria.feature.msg.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.icon.NcIcons
import com.belleria.core.ui.scanner.CustomScannerActivity
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.AddFriendViewModel
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle
import com.belleria.feature.msg.ui.components.messageHomeWhiteListCard

/**
 * Log tag for the raw scan result written in the scan launcher callback.
 */
private const val QR_SCAN_TAG = "QRCodeScan"
/**
 * Top bar insets; the vertical value is added after the status bar padding, so it sits below the
 * system bar.
 */
private val AddFriendTopBarHorizontalPadding = 20.dp
private val AddFriendTopBarVerticalPadding = 10.dp

/**
 * Stateless apart from the view model, so the caller owns navigation: scan text, contacts and
 * nickname search are only reported through the callbacks.
 */
@Composable
fun AddFriendScreen(
    viewModel: AddFriendViewModel,
    onBackClick: () -> Unit = {},
    onScanResult: (String) -> Unit = {},
    onContactsClick: () -> Unit = {},
    onNicknameSearchClick: () -> Unit = {},
) {
    // Read during composition because CompositionLocals cannot be read inside the non-composable
    // clickable lambda that copies the id.
    val clipboard = LocalClipboardManager.current

    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background appear on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // result.contents is null when the scanner is cancelled or reads nothing. It is mapped to an
    // empty string, so onScanResult always gets a non-null value and must treat empty as "no
    // result".
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val rawContent = result.contents ?: ""
        Log.d(QR_SCAN_TAG, "add-friend scan result raw=$rawContent")
        onScanResult(rawContent)
    }

    // Keyed on Unit, so this runs on each entry into composition, not on recomposition; leaving
    // and returning to the screen reloads.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    // Keyed on the error text. clearError() sets it back to null, which relaunches the effect and
    // exits early. Because of that reset, the same message arriving again still changes the key
    // and is shown again.
    LaunchedEffect(state.error) {
        val error = state.error ?: return@LaunchedEffect
        NcWeakPrompt.show(error)
        viewModel.clearError()
    }

    // Decoding runs during composition but only once per distinct Base64 value. A null string
    // gives a null bitmap, which falls through to the failure text below.
    val qrBitmap = remember(state.qrCodeBase64) {
        state.qrCodeBase64?.let(::decodeBase64QrCode)
    }

    Scaffold(
        topBar = {
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(NcColors.messageTopBarBg)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(
                            horizontal = AddFriendTopBarHorizontalPadding,
                            vertical = AddFriendTopBarVerticalPadding,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    NcBackButton(
                        onClick = onBackClick,
                        tint = NcColors.messageTitle,
                        size = 40.dp,
                        iconSize = 28.dp,
                    )
                    Text(
                        text = "添加好友",
                        color = NcColors.messageTitle,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
                // One-pixel line drawn under the top bar across the full width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(NcColors.messageDivider)
                )
            }
        },
        containerColor = NcColors.messagePageBg,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = MessageHomeListCardStyle.horizontalInset),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(24.dp))

            // 280dp square card with 20dp inner padding, leaving a 240dp area that the QR image
            // fills.
            Box(
                modifier = Modifier
                    .size(280.dp)
                    .messageHomeWhiteListCard()
                    .padding(20.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Checked in order: a spinner while loading, then the decoded bitmap, else the
                // failure text. The failure text also covers a missing string and a string that
                // did not decode.
                if (state.isLoading) {
                    CircularProgressIndicator(
                        color = NcColors.messagePrimary,
                        strokeWidth = 3.dp,
                    )
                } else if (qrBitmap != null) {
                    Image(
                        bitmap = qrBitmap.asImageBitmap(),
                        contentDescription = "我的二维码",
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    Text(
                        text = "二维码加载失败",
                        color = NcColors.messageSubtitle,
                        fontSize = 14.sp,
                    )
                }
            }

            Spacer(Modifier.height(24.dp))

            // isBlank also treats a whitespace-only name as missing and shows the placeholder.
            Text(
                text = if (state.displayName.isBlank()) "未命名用户" else state.displayName,
                color = NcColors.messageTitle,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
            )

            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.clickable {
                    // Blank ids are not copied, so tapping the row then does nothing and shows no
                    // prompt.
                    if (state.memberIdText.isNotBlank()) {
                        clipboard.setText(AnnotatedString(state.memberIdText))
                        NcWeakPrompt.show("已复制 ID")
                    }
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = state.memberIdText.ifBlank { "--" },
                    color = NcColors.messageSubtitle,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.width(8.dp))
                Icon(
                    imageVector = Icons.Default.ContentCopy,
                    contentDescription = "复制",
                    modifier = Modifier.size(16.dp),
                    tint = NcColors.messageMeta,
                )
            }

            Spacer(Modifier.height(32.dp))

            Column(modifier = Modifier.fillMaxWidth().messageHomeWhiteListCard()) {
                // Opens the scanner with beep off, orientation locked and the app's custom capture
                // activity. The result comes back through scanLauncher above.
                MenuOptionItem(
                    icon = NcIcons.scanFrame,
                    title = "扫一扫",
                    onClick = {
                        scanLauncher.launch(
                            ScanOptions()
                                .setPrompt("请将二维码对准扫码框中心")
                                .setBeepEnabled(false)
                                .setOrientationLocked(true)
                                .setCaptureActivity(CustomScannerActivity::class.java),
                        )
                    },
                )
                HorizontalDivider(thickness = 1.dp, color = NcColors.messageDivider)
                MenuOptionItem(
                    icon = Icons.Default.Contacts,
                    title = "通讯录",
                    onClick = onContactsClick,
                )
                HorizontalDivider(thickness = 1.dp, color = NcColors.messageDivider)
                MenuOptionItem(
                    icon = Icons.Default.Search,
                    title = "通过昵称搜索",
                    onClick = onNicknameSearchClick,
                )
            }
        }
    }
}

/**
 * Base64.DEFAULT accepts line breaks in the input. Malformed Base64 throws
 * IllegalArgumentException, which runCatching turns into null. BitmapFactory itself returns null
 * for bytes that are not an image, so either failure yields null.
 */
private fun decodeBase64QrCode(base64: String): Bitmap? {
    return runCatching {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }.getOrNull()
}

/**
 * One menu row: leading icon, a title stretched by weight(1f) that pushes the chevron to the right
 * edge, and the chevron.
 */
@Composable
private fun MenuOptionItem(
    icon: ImageVector,
    title: String,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the touch target covers the padded area as well as the
    // content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the title text already labels the row for
        // accessibility.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = NcColors.messageTitle,
        )
        Spacer(Modifier.width(14.dp))
        Text(
            text = title,
            color = NcColors.messageTitle,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.weight(1f),
        )
        // Trailing chevron, also decorative. Its auto-mirrored form flips direction in
        // right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = NcColors.messageMeta,
        )
    }
}
