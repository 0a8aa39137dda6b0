/*
 * Review-writing screen for one ordered product, with three 1–5 star ratings, a comment and
 * photos, submitted through EvaluatingViewModel. The ratings, the text, the picture URLs and the
 * upload flag live in remembered Compose state here. The product detail, loading flag, error and
 * success flag come from the view model's uiState. Photos are picked with the system content
 * picker and uploaded at once through onUploadImage, and only the returned URLs are kept and later
 * passed to submit. Effects load the product for orderProductId, show each new error, and on
 * success show a prompt and call onBack.
 */
package com.belleria.feature.order.ui.evaluate

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.launch

/**
 * 发表评价：商品、包装、物流三项星级、评价文字与晒图（选图即上传，上传所得地址随评价提交）；提交成功后返回。
 * (The file is not named EvaluatingScreen.kt: the hand-written ComposableSingletons$EvaluatingScreenKt in this package
 * would clash with the class the Compose compiler generates for such a file.)
 */
@Composable
fun EvaluatingScreen(
    orderProductId: String,
    viewModel: EvaluatingViewModel,
    onBack: () -> Unit,
    onUploadImage: suspend (Uri) -> String?,
) {
    val state by viewModel.uiState.collectAsState()
    // All three ratings start at 5 stars. remember keeps them across recompositions but not across
    // activity recreation.
    var productStar by remember { mutableIntStateOf(5) }
    var packageStar by remember { mutableIntStateOf(5) }
    var speedStar by remember { mutableIntStateOf(5) }
    var comment by remember { mutableStateOf("") }
    // Holds uploaded image URLs in the order their uploads finish. Each success simply appends, so
    // the same image picked twice is stored twice.
    var pictures by remember { mutableStateOf<List<String>>(emptyList()) }
    var uploading by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // A cancelled pick yields a null uri and does nothing. Each pick runs in the composition's
    // coroutine scope, so leaving the screen cancels an upload in flight.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            uploading = true
            val url = onUploadImage(uri)
            uploading = false
            // A null URL counts as a failed upload and only shows a prompt. On success, pictures
            // gets a new list instead of being changed in place, so Compose sees the change.
            if (url == null) NcWeakPrompt.show("上传失败") else pictures = pictures + url
        }
    }
    // Keyed on the id, so load runs on first composition and again only when the id changes; the
    // view model ignores blank ids.
    LaunchedEffect(orderProductId) { viewModel.load(orderProductId) }
    // Keyed on the error value, so each new non-null message is shown once. A repeated message
    // shows again only if error passed through another value in between, as the view model's
    // clearing to null does.
    LaunchedEffect(state.error) { state.error?.let { NcWeakPrompt.show(it) } }
    // When submitSuccess is true, a success prompt is shown and then the screen is left through
    // onBack.
    LaunchedEffect(state.submitSuccess) {
        if (state.submitSuccess) {
            NcWeakPrompt.show("评价成功")
            onBack()
        }
    }
    Scaffold(
        topBar = { NcTopBar(title = "发表评价", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The product card appears only once productDetail has loaded. A missing logo or name
            // becomes an empty string, and a null spec hides its line.
            state.productDetail?.let { product ->
                item {
                    Row(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(12.dp)) {
                        NcImage(url = product.logo.orEmpty(), modifier = Modifier.size(64.dp))
                        Column(Modifier.padding(start = 10.dp)) {
                            Text(product.name.orEmpty(), fontSize = 14.sp)
                            product.spec?.let { Text(it, fontSize = 12.sp, color = Color.Gray) }
                        }
                    }
                }
            }
            item {
                Column(
                    Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    StarRow("商品评价", productStar) { productStar = it }
                    StarRow("包装评价", packageStar) { packageStar = it }
                    StarRow("物流速度", speedStar) { speedStar = it }
                    `ComposableSingletons$EvaluatingScreenKt`.lambda_1()
                    OutlinedTextField(value = comment, onValueChange = { comment = it }, modifier = Modifier.fillMaxWidth(), minLines = 4)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Thumbnails are drawn from the uploaded URLs, not from the picked local
                        // URIs.
                        pictures.forEach { NcImage(url = it, modifier = Modifier.size(64.dp)) }
                    }
                    // The label follows the upload state: 上传中... during an upload, 添加图片 with no
                    // pictures, and otherwise the count, e.g. 继续添加（2张） after two uploads. The
                    // click is disabled during an upload, so this control starts only one upload
                    // at a time.
                    Text(
                        if (uploading) "上传中..." else if (pictures.isEmpty()) "+ 添加图片" else "继续添加（${pictures.size}张）",
                        color = Color(0xFF9EA2A9),
                        fontSize = 13.sp,
                        modifier = Modifier.clickable(enabled = !uploading) { pickImage.launch("image/*") },
                    )
                }
            }
            item(content = `ComposableSingletons$EvaluatingScreenKt`.lambda_2)
            item {
                // Sends the current ratings, comment and URL list. The button is disabled while
                // the view model's isLoading is set, which covers the product load as well as a
                // submit.
                Button(
                    onClick = { viewModel.submit(orderProductId, productStar, packageStar, speedStar, comment, pictures) },
                    enabled = !state.isLoading,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("提交评价") }
            }
        }
    }
}

/**
 * Tapping star n sets the rating to exactly n, so 1 is the lowest rating that can be chosen. Stars
 * up to the value are coloured, e.g. a value of 3 colours stars 1 to 3.
 */
@Composable
private fun StarRow(label: String, value: Int, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, fontSize = 14.sp, modifier = Modifier.padding(end = 8.dp))
        (1..5).forEach { star ->
            Text(
                "★",
                fontSize = 22.sp,
                color = if (star <= value) Color(0xFFFFA000) else Color(0xFFDDDDDD),
                modifier = Modifier.clickable { onChange(star) },
            )
        }
    }
}
