/*
 * Shows a full-screen barcode scanner: a live camera view driven by zxing-android-embedded, plus a
 * button that lets the user pick a gallery image and decodes it locally with ZXing. The activity
 * builds one DecoratedBarcodeView in onCreate and shares it with both the CaptureManager and the
 * Compose screen, which only displays it. Each lifecycle callback forwards to the CaptureManager,
 * so onCreate must set up barcodeView and capture before any other callback uses these lateinit
 * fields. A code decoded from a picked image is returned through setResult and finish, while an
 * unreadable image only shows a toast and the scanner stays open.
 */
package com.belleria.core.ui.scanner

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.CaptureManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.belleria.core.ui.components.NcBackButton

/**
 * Key for the decoded text in the result Intent of the image-picking path.
 */
private const val SCAN_RESULT_EXTRA = "SCAN_RESULT"

/**
 * Takes an existing view rather than creating one, so the camera and its decoding stay under the
 * activity's CaptureManager while this function only lays out controls on top of it.
 */
@Composable
fun CustomScannerScreen(
    view: DecoratedBarcodeView,
    onBack: () -> Unit,
    onPickFromAlbum: () -> Unit
) {
    // Box draws its children in order, so the camera view is at the bottom and the app bar and
    // button row are drawn over it.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // 底层：挂载实时扫描的相机视图
        AndroidView(factory = { view }, modifier = Modifier.fillMaxSize())

        // 上层：扫码专属透明顶栏
        CenterAlignedTopAppBar(
            title = { Text(text = "扫码", color = Color.White)},
            modifier = Modifier.statusBarsPadding(),
            navigationIcon = {
                NcBackButton(onClick = onBack, tint = Color.White, size = 40.dp, iconSize = 30.dp)
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = Color.White
            )
        )

        // 底部呼出操作区
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 64.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // Each action is a 64dp circular icon button with an 8dp gap above a 14sp label. The
            // Row spaces the two columns evenly across the width.
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                IconButton(
                    onClick = { },
                    modifier = Modifier.size(64.dp).background(Color(0x33FFFFFF), CircleShape)
                ) { Icon(imageVector = Icons.Default.QrCode, contentDescription = "QA_CODE", tint = Color.White) }
                Spacer(modifier = Modifier.height(8.dp))
                Text("我的二维码", color = Color.White, fontSize = 14.sp)
            }

            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                // 右下角：调用系统相册
                IconButton(
                    onClick = onPickFromAlbum,
                    modifier = Modifier.size(64.dp).background(Color(0x33FFFFFF), CircleShape)
                ) { Icon(imageVector = Icons.Outlined.Image, contentDescription = "ALBUM", tint = Color.White) }
                Spacer(modifier = Modifier.height(8.dp))
                Text("相册", color = Color.White, fontSize = 14.sp)
            }
        }
    }
}

/**
 * 扫码页：相机实时识别交给 [CaptureManager]（结果按 ScanContract 约定回传），
 * 相册图片在本地解码后以同一 [SCAN_RESULT_EXTRA] 回传。
 */
class CustomScannerActivity : ComponentActivity() {
    private lateinit var barcodeView: DecoratedBarcodeView
    private lateinit var capture: CaptureManager

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires. A null uri means the user picked nothing, and the scanner
     * is left as it was.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult
        val text = decodeImage(uri)
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // Setting the result before finish makes sure the caller receives the text when this
        // activity closes.
        setResult(RESULT_OK, Intent().putExtra(SCAN_RESULT_EXTRA, text))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view must exist before CaptureManager is built, because the manager is bound to it.
        barcodeView = DecoratedBarcodeView(this)
        capture = CaptureManager(this, barcodeView)
        // Applies scan options from the launching Intent and restores any state saved by
        // onSaveInstanceState before decoding starts.
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
        setContent {
            CustomScannerScreen(
                view = barcodeView,
                onBack = { finish() },
                onPickFromAlbum = { pickImage.launch("image/*") },
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera is resumed and paused together with the activity, so it is released whenever
        // the screen is not in the foreground.
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    /**
     * The image is decoded into a Bitmap, its ARGB pixels are copied into an int array, and the
     * array is passed to ZXing as a luminance source. runCatching turns any failure, including
     * ZXing finding no code, into null.
     */
    private fun decodeImage(uri: Uri): String? = runCatching {
        // Returns null if the stream cannot be opened or the data cannot be decoded as an image.
        // This return leaves decodeImage itself, not only the lambda.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        // One int per pixel: a 640×480 image needs 307,200 entries. The stride passed to getPixels
        // equals the width, so the rows are packed with no gaps.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }.getOrNull()
}
