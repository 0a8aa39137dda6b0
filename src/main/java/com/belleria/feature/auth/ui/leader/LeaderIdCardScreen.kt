/*
 * Renders a two-slot identity card upload form and enables a next button only when both slots are
 * filled. Each slot opens the system content picker for images. The picked Uri goes to the
 * caller's suspend upload function inside a coroutine tied to this composition, and the returned
 * address is kept in remembered state and drawn by IdCardUploader. The name and number rows and
 * the enabled next button all depend on the same condition: both stored addresses are non-empty.
 * While an upload runs, the matching slot shows a spinner and ignores taps.
 */
package com.belleria.feature.auth.ui.leader

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.launch

/** 队长身份证正反面上传；上传交给 suspend onUploadIdCard，返回的地址用于展示图片。 */
@Composable
fun LeaderIdCardScreen(name: String, onUploadIdCard: suspend (Uri) -> String, onNext: () -> Unit = {}) {
    val ctx = LocalContext.current
    // Holds the address returned for the portrait side. The empty string means nothing is uploaded
    // yet, and every check on this screen tests only for emptiness, so an empty string returned by
    // the upload also counts as no image.
    val front = remember { mutableStateOf("") }
    val back = remember { mutableStateOf("") }
    // These are per-side upload flags, set true before the suspend call and false after it
    // returns, so each slot shows progress on its own.
    val upFront = remember { mutableStateOf(false) }
    val upBack = remember { mutableStateOf(false) }
    // This scope is cancelled when the composable leaves composition, and that also cancels any
    // upload launched from the picker callbacks.
    val scope = rememberCoroutineScope()

    // GetContent delivers null when the user backs out of the picker, and that case leaves state
    // unchanged. A later pick replaces the stored address with the new upload result.
    val pickFront = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch { upFront.value = true; front.value = onUploadIdCard(uri); upFront.value = false }
    }
    val pickBack = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch { upBack.value = true; back.value = onUploadIdCard(uri); upBack.value = false }
    }
    // Both values are recomputed on every recomposition. With only one side uploaded, for example
    // front set and back empty, both values are empty and the info rows stay hidden.
    val displayName = if (front.value.isNotEmpty() && back.value.isNotEmpty()) name else ""
    val idNo = if (front.value.isNotEmpty() && back.value.isNotEmpty()) "510xxxxxxxxxxxxxx" else ""

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF7F8FA)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // weight(1f) gives this scrollable area all the height left after the bottom button box,
        // which keeps the button below the content and always on screen.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 15.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(20.dp))
            Box(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp)), contentAlignment = Alignment.TopStart) {
                Column {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                                    colors = listOf(Color(0x26247DFF), Color(0x05247DFF)),
                                ),
                            )
                            .padding(15.dp),
                    ) {
                        Text(text = "请上传${name}的个人身份证照片", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(5.dp))
                        Text(text = "仅支持上传${name}本人的身份证照片", color = Color(0x80000000), fontSize = 12.sp)
                    }
                    Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // displayName is just the passed name, so an empty name hides these rows
                        // even after both uploads.
                        if (displayName.isNotEmpty() && idNo.isNotEmpty()) {
                            Row(modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text(text = "姓名", color = Color(0x80000000), fontSize = 13.sp)
                                Text(text = displayName, color = Color.Black, fontSize = 13.sp)
                            }
                            Row(modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text(text = "身份证号码", color = Color(0x80000000), fontSize = 13.sp)
                                Text(text = idNo, color = Color.Black, fontSize = 13.sp)
                            }
                        }
                        // The label switches to the re-upload wording once this side has an
                        // address. A tap launches the picker filtered to the image MIME types.
                        IdCardUploader(front.value, if (front.value.isEmpty()) "点击上传身份证头像面" else "重新上传身份证头像面", upFront.value) { pickFront.launch("image/*") }
                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(20.dp))
                        IdCardUploader(back.value, if (back.value.isEmpty()) "点击上传身份证国徽面" else "重新上传身份证国徽面", upBack.value) { pickBack.launch("image/*") }
                    }
                }
            }
        }
        Box(modifier = Modifier.fillMaxWidth().background(Color.Transparent).padding(horizontal = 15.dp).padding(top = 24.dp, bottom = 40.dp), contentAlignment = Alignment.TopStart) {
            // This is the same condition as the info rows. clickable(enabled = false) drops taps,
            // while the 0.3 alpha only shows the disabled state visually.
            val enabled = front.value.isNotEmpty() && back.value.isNotEmpty()
            Box(modifier = Modifier.fillMaxWidth().height(46.dp).background(Color(0xFF247DFF).copy(alpha = if (enabled) 1f else 0.3f), RoundedCornerShape(23.dp)).clickable(enabled = enabled, onClick = onNext), contentAlignment = Alignment.Center) {
                Text(text = "下一步", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Draws one fixed-height bordered upload slot. When url is non-empty, the image fills the box and
 * is cropped to it. Over the image sits either a spinner while uploading or a camera badge with
 * the text. The whole box is the tap target, and it is disabled during upload so a second pick
 * cannot start for the same side until the first returns.
 */
@Composable
fun IdCardUploader(url: String, text: String, uploading: Boolean, onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().height(178.dp).background(Color(0xFFF7F8FA), RoundedCornerShape(10.dp)).border(1.dp, Color(0xFF247DFF), RoundedCornerShape(10.dp)).clickable(enabled = !uploading, onClick = onClick), contentAlignment = Alignment.Center) {
        // Children of a Box are stacked in order, so the image is drawn first and the spinner or
        // camera prompt sits centred on top of it.
        if (url.isNotEmpty()) NcImage(url = url, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        if (uploading) {
            CircularProgressIndicator(modifier = Modifier.size(28.dp), color = NcColors.primary, strokeWidth = 2.dp)
        } else {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Box(modifier = Modifier.size(48.dp).background(Color(0xFF247DFF), CircleShape), contentAlignment = Alignment.Center) {
                    Icon(imageVector = Icons.Filled.CameraAlt, contentDescription = null, modifier = Modifier.size(24.dp), tint = Color.White)
                }
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(10.dp))
                Text(text = text, color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
