/*
 * Shows a modal "business card" with the user's avatar, name, level badge and a QR code for a
 * share link, and exports a drawn copy of that card as a PNG into the device gallery. The dialog
 * composable encodes the QR once per link and offers two actions: copying the link to the
 * clipboard, or saving the card. Saving redraws the whole card on an Android Canvas at three times
 * its dp size, PNG-encodes it on the IO dispatcher, then writes it through MediaStore on Android
 * 10 and later, or as a plain file plus a media scan on older releases. A single saveInFlight flag
 * blocks repeat saves and any dismissal until the save finishes.
 */
package com.belleria.core.ui.components

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.belleria.core.im.avatar.AvatarIdentity
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val BUSINESS_CARD_BASE_URL = "https://h5.lumora.example/download"
private const val BUSINESS_CARD_ALBUM_NAME = "Lumora"
private const val BUSINESS_CARD_TAG = "NcBusinessCardDialog"

private val BusinessCardSlate700 = Color(0xFF334155)
private val BusinessCardSlate400 = Color(0xFF94A3B8)
private val BusinessCardSky500 = Color(0xFF0EA5E9)

/**
 * Trims the id and URI-encodes it as the inviteCode query value, so " ab c " gives the base URL
 * plus "?inviteCode=ab%20c". An empty or whitespace-only id returns the bare base URL with no
 * query at all.
 */
fun buildNcBusinessCardShareUrl(memberId: String): String {
    val trimmed = memberId.trim()
    if (trimmed.isBlank()) return BUSINESS_CARD_BASE_URL
    return "$BUSINESS_CARD_BASE_URL?inviteCode=${Uri.encode(trimmed)}"
}

/**
 * Stateless apart from local UI state: the caller owns visibility and must remove the dialog in
 * onDismiss. While a save is running, the backdrop tap, the system dismiss request and the close
 * icon are all inert, so the coroutine that resets saveInFlight is not cut off mid-write.
 */
@Composable
fun NcBusinessCardDialog(
    shareUrl: String,
    displayName: String,
    avatarIdentity: AvatarIdentity?,
    levelText: String,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Both sources are passed with indication = null, so taps on the backdrop and on the card body
    // show no ripple.
    val quietDismissInteraction = remember { MutableInteractionSource() }
    val cardInteraction = remember { MutableInteractionSource() }
    // Read by the dismiss paths, both buttons and saveCurrentCard; it is true from the moment a
    // save starts until its result prompt is shown.
    val saveInFlight = remember { mutableStateOf(false) }
    // Keyed on shareUrl, so the 420 px QR is encoded once and redone only when the link changes. A
    // null result makes the QR area show an error text instead of an image.
    val qrBitmap = remember(shareUrl) { encodeBusinessCardQrBitmap(payload = shareUrl, size = 420) }
    // Returns at once if a save is already running, which turns quick double taps into a single
    // save. The export bitmap is built from the same three values the dialog shows, apart from the
    // avatar, which the export draws as a coloured circle with an initial. Any exception from
    // drawing or saving lands in result; the flag is cleared before the prompt, and a failure
    // shows the thrown message, or a generic one if that message is null.
    fun saveCurrentCard() {
        if (saveInFlight.value) return
        saveInFlight.value = true
        scope.launch {
            val result = runCatching {
                val bitmap = buildBusinessCardExportBitmap(
                    shareUrl = shareUrl,
                    displayName = displayName,
                    levelText = levelText,
                )
                saveBusinessCardBitmapToGallery(context, bitmap).getOrThrow()
            }
            saveInFlight.value = false
            NcWeakPrompt.show(
                result.fold(
                    onSuccess = { "图片已保存到系统相册/Lumora" },
                    onFailure = { it.message ?: "图片保存失败，请稍后重试" },
                ),
            )
        }
    }

    // Used only on pre-Q devices that lack write-storage permission. Granting runs the save;
    // refusing only shows a prompt and leaves the dialog open.
    val saveLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            saveCurrentCard()
        } else {
            NcWeakPrompt.show("请允许保存图片到相册")
        }
    }

    // The platform default width is off so the full-screen backdrop Box below can fill the window
    // and draw its own dim layer.
    Dialog(
        onDismissRequest = {
            if (!saveInFlight.value) onDismiss()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // A tap anywhere outside the card closes the dialog unless a save is in progress.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.58f))
                .clickable(
                    interactionSource = quietDismissInteraction,
                    indication = null,
                ) {
                    if (!saveInFlight.value) onDismiss()
                },
            contentAlignment = Alignment.Center,
        ) {
            // The card takes 84% of the width, capped at 340 dp; the export bitmap uses a 340 dp
            // wide layout so the saved image matches this cap.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.84f)
                    .widthIn(max = 340.dp)
                    .shadow(
                        elevation = 28.dp,
                        shape = RoundedCornerShape(24.dp),
                        ambientColor = Color.Black.copy(alpha = 0.14f),
                        spotColor = Color.Black.copy(alpha = 0.14f),
                    )
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color.White)
                    // Swallows taps so they don't reach the dismissing backdrop.
                    .clickable(
                        interactionSource = cardInteraction,
                        indication = null,
                    ) {}
                    .padding(start = 22.dp, top = 18.dp, end = 22.dp, bottom = 22.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(34.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // An empty slot the same 32 dp as the close button keeps the weighted title
                    // centred across the row.
                    Spacer(Modifier.size(32.dp))
                    Text(
                        text = "我的名片",
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF111827),
                        fontSize = 14.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    // Disabled during a save, which matches the other two dismiss paths.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(enabled = !saveInFlight.value, onClick = onDismiss),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "关闭",
                            modifier = Modifier.size(18.dp),
                            tint = BusinessCardSlate400,
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Only this on-screen avatar uses avatarIdentity; the exported image ignores
                    // it.
                    NcAvatar(
                        name = displayName,
                        kind = NcAvatarKind.USER,
                        identity = avatarIdentity,
                        modifier = Modifier.size(50.dp),
                        size = NcAvatarSize.LIST,
                    )
                    // The weighted inner row keeps the name and badge to the space left by the 50
                    // dp avatar; the name ellipsizes to one line while the badge keeps its natural
                    // width.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(
                            text = displayName,
                            color = Color(0xFF111827),
                            fontSize = 16.sp,
                            lineHeight = 20.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            text = levelText,
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(Color(0xFFE8F7FF))
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            color = BusinessCardSky500,
                            fontSize = 10.sp,
                            lineHeight = 13.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }

                // Padding is applied after the fixed 246 dp height, so the clipped, bordered white
                // frame is 228 dp tall and holds the 210 dp QR image centred.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(246.dp)
                        .padding(top = 18.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(Color.White)
                        .border(1.dp, Color(0xFFEEF2F7), RoundedCornerShape(22.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    if (qrBitmap != null) {
                        Image(
                            bitmap = qrBitmap.asImageBitmap(),
                            contentDescription = "名片二维码",
                            modifier = Modifier.size(210.dp),
                        )
                    } else {
                        Text(
                            text = "二维码生成失败",
                            color = BusinessCardSlate400,
                            fontSize = 12.sp,
                        )
                    }
                }

                Text(
                    text = "扫码下载app",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    color = BusinessCardSlate400,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )

                // Copies only the share link, not an image, then confirms with a short prompt.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 18.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    Color(0xFF55C8E8),
                                    Color(0xFF66DFC8),
                                ),
                            ),
                        )
                        .clickable {
                            clipboard.setText(AnnotatedString(shareUrl))
                            NcWeakPrompt.show("名片信息已复制")
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "复制分享名片",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }

                // Disabled during a save; its label and colour switch to a saving state driven by
                // the same flag.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .height(42.dp)
                        .clip(RoundedCornerShape(21.dp))
                        .background(Color.White)
                        .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(21.dp))
                        .clickable(enabled = !saveInFlight.value) {
                            // Below Android 10 without the permission granted, the launcher asks
                            // first and its callback starts the save; in every other case the save
                            // starts directly.
                            if (needsLegacyWriteStoragePermission(context)) {
                                saveLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } else {
                                saveCurrentCard()
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (saveInFlight.value) "保存中..." else "下载图片",
                        color = if (saveInFlight.value) BusinessCardSlate400 else BusinessCardSlate700,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * True only when both hold: the OS is older than Android 10 (Q) and WRITE_EXTERNAL_STORAGE is not
 * granted. On Q and later it is always false because saving goes through MediaStore instead of a
 * direct file path.
 */
private fun needsLegacyWriteStoragePermission(context: Context): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ) != PackageManager.PERMISSION_GRANTED
}

/**
 * Moves PNG encoding and all storage I/O to Dispatchers.IO and wraps every exception in a failed
 * Result, which saveCurrentCard unwraps with getOrThrow. The API level picks the path: MediaStore
 * from Q on, a public DCIM file below it.
 */
private suspend fun saveBusinessCardBitmapToGallery(context: Context, bitmap: Bitmap): Result<Uri> = withContext(Dispatchers.IO) {
    runCatching {
        val imageBytes = encodeBusinessCardPngBytes(bitmap)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBusinessCardBytesToMediaStore(context, imageBytes)
        } else {
            saveBusinessCardBytesToLegacyGallery(context, imageBytes)
        }
    }
}

/**
 * Quality 100 is ignored for PNG, which is lossless. Both a false return from compress and an
 * empty byte array count as failure and throw, so callers never receive zero bytes to write.
 */
private fun encodeBusinessCardPngBytes(bitmap: Bitmap): ByteArray {
    val output = ByteArrayOutputStream()
    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) error("图片生成失败")
    val imageBytes = output.toByteArray()
    if (imageBytes.isEmpty()) error("图片生成失败")
    return imageBytes
}

/**
 * Tries the pending-entry insert first; if anything in it throws, the warning is logged and the
 * whole insert-write-update sequence reruns without IS_PENDING. A failure in the second attempt
 * propagates.
 */
private fun saveBusinessCardBytesToMediaStore(context: Context, imageBytes: ByteArray): Uri {
    // Some devices reject pending inserts; fall back to a plain insert.
    return runCatching {
        saveBusinessCardBytesToMediaStore(context, imageBytes, usePending = true)
    }.getOrElse { error ->
        Log.w(BUSINESS_CARD_TAG, "Retry business card save without pending state", error)
        saveBusinessCardBytesToMediaStore(context, imageBytes, usePending = false)
    }
}

/**
 * Each call creates a new row named with a random UUID, so repeated saves never collide or
 * overwrite. DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED are in
 * seconds, as MediaStore expects; for example 1,700,000,123,456 ms becomes 1,700,000,123 s.
 */
private fun saveBusinessCardBytesToMediaStore(context: Context, imageBytes: ByteArray, usePending: Boolean): Uri {
    val resolver = context.contentResolver
    val displayName = "lumora_business_card_${UUID.randomUUID()}.png"
    val dateTaken = System.currentTimeMillis()
    val dateSeconds = dateTaken / 1000
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        put(MediaStore.MediaColumns.TITLE, displayName.removeSuffix(".png"))
        put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        put(MediaStore.MediaColumns.SIZE, imageBytes.size)
        put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken)
        put(MediaStore.MediaColumns.DATE_ADDED, dateSeconds)
        put(MediaStore.MediaColumns.DATE_MODIFIED, dateSeconds)
        // Places the image under DCIM in a subfolder named by BUSINESS_CARD_ALBUM_NAME, which is
        // the folder path the success prompt reports.
        put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DCIM}/$BUSINESS_CARD_ALBUM_NAME")
        if (usePending) {
            // A pending entry is hidden from other apps until IS_PENDING is cleared below, so a
            // half-written file is not indexed as a finished image.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
    }
    val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // A null URI means the provider refused the row; nothing exists yet, so nothing needs to be
    // removed before throwing.
    val uri = resolver.insert(collection, values)
    if (uri == null) {
        error("无法创建相册图片")
    }

    try {
        // A null stream falls through to the elvis and throws, which the catch below turns into
        // deleting the empty row.
        resolver.openOutputStream(uri)?.use { output ->
            output.write(imageBytes)
            output.flush()
        } ?: error("无法打开相册写入流")

        // In pending mode this publishes the image by setting IS_PENDING to 0; in both modes it
        // refreshes DATE_MODIFIED.
        val updateValues = ContentValues().apply {
            if (usePending) {
                put(MediaStore.MediaColumns.IS_PENDING, 0)
            }
            put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        }
        val updatedRows = resolver.update(uri, updateValues, null, null)
        // Zero updated rows is an error only in pending mode, because there the image would stay
        // hidden; in plain mode the row is already visible and the update only touches the date.
        if (usePending && updatedRows <= 0) {
            error("相册索引更新失败")
        }
        // Notifies observers of both the whole images collection and the new item so that gallery
        // views watching either can refresh.
        resolver.notifyChange(collection, null)
        resolver.notifyChange(uri, null)
        Log.i(BUSINESS_CARD_TAG, "Saved business card uri=$uri bytes=${imageBytes.size}")
        return uri
    } catch (throwable: Throwable) {
        resolver.delete(uri, null, null)
        throw throwable
    }
}

private fun saveBusinessCardBytesToLegacyGallery(context: Context, imageBytes: ByteArray): Uri {
    val displayName = "lumora_business_card_${UUID.randomUUID()}.png"
    val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), BUSINESS_CARD_ALBUM_NAME)
    // Fails only if the folder is missing and cannot be created; an existing folder is used as is.
    if (!directory.exists() && !directory.mkdirs()) {
        error("无法创建相册目录")
    }
    val file = File(directory, displayName)
    try {
        file.outputStream().use { output ->
            output.write(imageBytes)
            output.flush()
        }
        // Passing a null callback makes this fire-and-forget: the method returns before scanning
        // finishes, so the image may appear in gallery apps a moment later.
        MediaScannerConnection.scanFile(
            context.applicationContext,
            arrayOf(file.absolutePath),
            arrayOf("image/png"),
            null,
        )
        Log.i(BUSINESS_CARD_TAG, "Saved legacy business card file=${file.absolutePath} bytes=${imageBytes.size}")
        return Uri.fromFile(file)
    } catch (throwable: Throwable) {
        file.delete()
        throw throwable
    }
}

/**
 * Returns null for a blank payload, a non-positive size, or any encoder exception, such as content
 * too long for a QR code. Error correction level L gives the most data room, and MARGIN 1 keeps a
 * one-module quiet zone. The matrix is scaled up to the requested size, so a 420 request yields a
 * 420 by 420 bitmap.
 */
private fun encodeBusinessCardQrBitmap(payload: String, size: Int): Bitmap? {
    if (payload.isBlank() || size <= 0) return null
    return runCatching {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.L,
            EncodeHintType.MARGIN to 1,
        )
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size, hints)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        // Each matrix cell becomes one opaque black or white pixel, with no transparency, so the
        // code stays readable on any background.
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(
                    x,
                    y,
                    if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE,
                )
            }
        }
        bitmap
    }.getOrNull()
}

/**
 * Redraws the card layout with fixed dp coordinates multiplied by scale 3, giving a 1020 by 1632
 * px bitmap. The Paint object is shared and carries colour, style and shader from one shape to the
 * next, so each block sets what it needs before drawing. Text positions are baselines, not tops.
 */
private fun buildBusinessCardExportBitmap(shareUrl: String, displayName: String, levelText: String): Bitmap {
    val scale = 3f
    val w = (340f * scale).toInt()
    val h = (544f * scale).toInt()
    val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Converts a dp coordinate to pixels at the export scale; s(24f) is 72 px.
    fun s(value: Float): Float = value * scale

    // The pixels outside the 24 dp rounded corners stay transparent, and PNG keeps that alpha in
    // the saved image.
    canvas.drawColor(android.graphics.Color.TRANSPARENT)
    paint.color = android.graphics.Color.WHITE
    canvas.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), s(24f), s(24f), paint)

    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = "我的名片",
        textSizeDp = 14f,
        color = android.graphics.Color.rgb(17, 24, 39),
        x = w / 2f,
        y = s(42f),
        align = Paint.Align.CENTER,
        bold = true,
    )
    // A glyph stands in for the close icon so the exported picture looks like the dialog.
    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = "×",
        textSizeDp = 22f,
        color = android.graphics.Color.rgb(148, 163, 184),
        x = w - s(48f),
        y = s(43f),
        align = Paint.Align.CENTER,
    )

    val avatarCenterX = s(47f)
    val avatarCenterY = s(89f)
    paint.shader = null
    paint.color = android.graphics.Color.rgb(14, 165, 233)
    canvas.drawCircle(avatarCenterX, avatarCenterY, s(25f), paint)
    // Uses the first character of the trimmed name, falling back to "N" for a blank name, centred
    // in the 25 dp radius circle with its baseline 7 dp below the circle centre.
    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = displayName.trim().take(1).ifBlank { "N" },
        textSizeDp = 20f,
        color = android.graphics.Color.WHITE,
        x = avatarCenterX,
        y = avatarCenterY + s(7f),
        align = Paint.Align.CENTER,
        bold = true,
    )

    // Truncates with an ellipsis to 135 dp (405 px) measured at the same 16 dp bold size used to
    // draw it, so the badge placed after the name cannot be pushed past the card.
    val nameText = TextUtils.ellipsize(
        displayName,
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = s(16f)
            typeface = Typeface.DEFAULT_BOLD
        },
        s(135f),
        TextUtils.TruncateAt.END,
    ).toString()
    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = nameText,
        textSizeDp = 16f,
        color = android.graphics.Color.rgb(17, 24, 39),
        x = s(84f),
        y = s(95f),
        align = Paint.Align.LEFT,
        bold = true,
    )
    // Measures with the paint that drawCardText just set to 16 dp bold, so the width matches the
    // drawn name. Example: a 300 px name puts the badge at 252 + 300 + 24 = 576 px.
    val nameWidth = paint.measureText(nameText)
    val badgeLeft = s(84f) + nameWidth.coerceAtMost(s(135f)) + s(8f)
    val badgeRect = RectF(badgeLeft, s(76f), badgeLeft + s(48f), s(96f))
    paint.color = android.graphics.Color.rgb(232, 247, 255)
    canvas.drawRoundRect(badgeRect, s(10f), s(10f), paint)
    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = levelText,
        textSizeDp = 10f,
        color = android.graphics.Color.rgb(14, 165, 233),
        x = badgeRect.centerX(),
        y = s(90f),
        align = Paint.Align.CENTER,
        bold = true,
    )

    // The QR frame spans x 66 to 954 px and y 375 to 1113 px. It is filled white first and then
    // outlined in stroke mode, and the style is reset to FILL because later text and shapes share
    // this paint.
    val cardRect = RectF(s(22f), s(125f), s(318f), s(371f))
    paint.color = android.graphics.Color.WHITE
    canvas.drawRoundRect(cardRect, s(22f), s(22f), paint)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = s(1f)
    paint.color = android.graphics.Color.rgb(238, 242, 247)
    canvas.drawRoundRect(cardRect, s(22f), s(22f), paint)
    paint.style = Paint.Style.FILL

    // A 630 px QR placed at x = 195 px is centred horizontally, since (1020 - 630) / 2 = 195, and
    // sits 54 px below the frame top. If encoding fails the frame is left empty.
    val qr = encodeBusinessCardQrBitmap(shareUrl, (210f * scale).toInt())
    if (qr != null) {
        canvas.drawBitmap(qr, s(65f), s(143f), null)
    }
    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = "扫码下载app",
        textSizeDp = 12f,
        color = android.graphics.Color.rgb(148, 163, 184),
        x = w / 2f,
        y = s(395f),
        align = Paint.Align.CENTER,
    )

    val buttonRect = RectF(s(22f), s(417f), s(318f), s(465f))
    // The gradient runs left to right along the button's vertical centre. drawCardText clears the
    // shader right after, so the gradient only paints this rounded rectangle.
    paint.shader = LinearGradient(
        buttonRect.left,
        buttonRect.centerY(),
        buttonRect.right,
        buttonRect.centerY(),
        android.graphics.Color.rgb(85, 200, 232),
        android.graphics.Color.rgb(102, 223, 200),
        Shader.TileMode.CLAMP,
    )
    canvas.drawRoundRect(buttonRect, s(24f), s(24f), paint)
    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = "复制分享名片",
        textSizeDp = 15f,
        color = android.graphics.Color.WHITE,
        x = w / 2f,
        y = s(447f),
        align = Paint.Align.CENTER,
        bold = true,
    )

    // The shader must be cleared here; otherwise the white fill and grey outline would still be
    // painted with the button gradient.
    val downloadRect = RectF(s(22f), s(477f), s(318f), s(519f))
    paint.shader = null
    paint.color = android.graphics.Color.WHITE
    canvas.drawRoundRect(downloadRect, s(21f), s(21f), paint)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = s(1f)
    paint.color = android.graphics.Color.rgb(226, 232, 240)
    canvas.drawRoundRect(downloadRect, s(21f), s(21f), paint)
    paint.style = Paint.Style.FILL
    drawCardText(
        paint = paint,
        canvas = canvas,
        scale = scale,
        text = "下载图片",
        textSizeDp = 14f,
        color = android.graphics.Color.rgb(51, 65, 85),
        x = w / 2f,
        y = s(503f),
        align = Paint.Align.CENTER,
        bold = true,
    )
    return out
}

/**
 * Sets every text attribute on the shared paint each time, so earlier calls cannot leak size,
 * alignment or typeface into later ones. The shader is cleared so leftover gradients never tint
 * text. x is read according to align, and y is the text baseline.
 */
private fun drawCardText(
    paint: Paint,
    canvas: Canvas,
    scale: Float,
    text: String,
    textSizeDp: Float,
    color: Int,
    x: Float,
    y: Float,
    align: Paint.Align,
    bold: Boolean = false,
) {
    paint.shader = null
    paint.color = color
    paint.textSize = textSizeDp * scale
    paint.textAlign = align
    paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    canvas.drawText(text, x, y, paint)
}
