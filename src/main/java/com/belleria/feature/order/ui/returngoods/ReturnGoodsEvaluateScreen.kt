/*
 * Collects a return evaluation: a 1 to 5 star rating, a free-text comment and up to four uploaded
 * images, all held in remembered Compose state. A pick from the system content picker starts a
 * coroutine that passes the URI to onUploadImage and appends the returned string to the image
 * list. The isUploading flag disables the add button while that upload runs. The submit button
 * calls onSubmit and then onNavigateBack.
 */
package com.belleria.feature.order.ui.returngoods

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The default onUploadImage returns the picked URI as a string, so without a real uploader the
 * list shows local URIs; onNavigateBack defaults to onBack.
 */
@Composable
fun ReturnGoodsEvaluateScreen(
    returnId: String,
    onUploadImage: suspend (Uri) -> String = { it.toString() },
    onSubmit: () -> Unit = {},
    onBack: () -> Unit = { },
    onNavigateBack: () -> Unit = onBack,
) {
    // Starts at 5, so all stars show lit until the user taps one.
    var starRating by remember { mutableStateOf(5) }
    var commentText by remember { mutableStateOf("") }
    // Holds the strings returned by onUploadImage, in upload order, and is always replaced with a
    // new list so Compose sees each change.
    var uploadedImages by remember { mutableStateOf<List<String>>(emptyList()) }
    // Set only around an upload; the add button reads it to block a second pick while one is in
    // flight.
    var isUploading by remember { mutableStateOf(false) }

    val context = LocalContext.current
    val coroutineScope= rememberCoroutineScope()
    // At most four images can be attached
    val imagePicker= rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri ->
            if(uri != null && uploadedImages.size < 4){
                // The scope is tied to this composition, so leaving the screen cancels a pending
                // upload.
                coroutineScope.launch {
                    isUploading=true
                    try {
                        val url= onUploadImage(uri)
                        // Example: with three URLs stored, one more makes four, and the add button
                        // below disappears.
                        uploadedImages=uploadedImages + url
                    } catch (e: Exception) {
                        // Cancellation is rethrown so coroutine cancellation still propagates; any
                        // other failure is dropped and the list stays unchanged.
                        if (e is CancellationException) throw e
                    } finally {
                        // Runs on success, failure and cancellation alike, so the add button is
                        // always re-enabled.
                        isUploading=false
                    }
                }
            }
        }
    )

    Scaffold(
        topBar = { NcTopBar(title = "退货评价", onBack = onNavigateBack) },
        bottomBar = {
            Box(modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp)
                .windowInsetsPadding(WindowInsets.navigationBars)
            ){
                // onSubmit runs before onNavigateBack, so it still sees this screen's caller
                // state.
                NcButton(text ="提交评价", onClick = { onSubmit(); onNavigateBack() }, modifier = Modifier
                    .fillMaxWidth())
            }
        },
        containerColor = NcColors.orderListBg
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                // Example: with starRating 3, stars 1 to 3 are amber and 4 to 5 gray; tapping star
                // 4 sets the rating to 4.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    (1..5).forEach { index ->
                        Text(
                            text = "★",
                            color = if (index <= starRating) Color(0xFFFFC107) else Color.LightGray,
                            modifier = Modifier.clickable { starRating = index }
                        )
                    }
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(
                        value = commentText,
                        onValueChange = { commentText = it },
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Each stored string is shown as plain text, not loaded as an image.
                    uploadedImages.forEach { url ->
                        Text(text = url)
                    }
                    // The same limit as the picker callback: at four images the button is removed.
                    if (uploadedImages.size < 4) {
                        TextButton(
                            onClick = { imagePicker.launch("image/*") },
                            enabled = !isUploading
                        ) {
                            // Shows the in-progress marker while an upload runs.
                            Text(text = if (isUploading) "..." else "+")
                        }
                    }
                }
            }
        }
    }
}
