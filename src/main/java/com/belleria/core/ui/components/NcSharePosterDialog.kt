/*
 * Shows a rendered share poster in a centered dialog card with a title, a close button, the image
 * and a save button. onSave only reports the tap; saving is up to the caller. testTag sits on the
 * card, so tests can find the whole dialog body.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/** 分享海报预览：标题、海报图片、保存到相册；右上角关闭。 */
@Composable
fun NcSharePosterDialog(
    title: String,
    imageUrl: String,
    testTag: String,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // Uses the platform default dialog width. Outside taps and back call onDismiss, the same as
    // the close button.
    Dialog(onDismissRequest = onDismiss) {
        // clip comes before background, so the white fill takes the 16dp rounded corners. The
        // padding after them insets the content inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .padding(16.dp)
                .testTag(testTag),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title and close button share one Box: the title stays centered across the full
            // width while the button sits at the end edge.
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(title, fontSize = 16.sp, color = Color(0xFF111111), modifier = Modifier.align(Alignment.Center))
                IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.CenterEnd)) {
                    Icon(Icons.Filled.Close, contentDescription = "关闭", tint = Color(0xFF666666))
                }
            }
            // Fit with a 480dp height cap scales a tall poster down so all of it stays visible
            // instead of being cropped.
            NcImage(
                url = imageUrl,
                modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp).clip(RoundedCornerShape(12.dp)),
                contentDescription = title,
                contentScale = ContentScale.Fit,
            )
            // Full-width large button; it only calls onSave and leaves the dialog open.
            NcButton(text = "保存到相册", onClick = onSave, modifier = Modifier.fillMaxWidth(), size = NcButtonSize.LARGE)
        }
    }
}
