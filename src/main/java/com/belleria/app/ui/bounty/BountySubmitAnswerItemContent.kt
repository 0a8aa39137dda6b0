/*
 * Draws one 80dp thumbnail cell for a lazy list. It loads the string at the given position as a
 * cropped, rounded picture and puts a close button in the top-right corner that removes that
 * position through the view model.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belleria.app.R

@Composable
fun LazyItemScope.BountySubmitAnswerItemContent(
    items: List<String>,
    index: Int,
    viewModel: BountySubmitAnswerViewModel
) {
    // index must be valid for items, or this throws. The delete button later passes this same
    // index, not the URL, to removeImage, so it refers to the list order at the time the cell was
    // composed.
    val asset = items[index]
    // TopStart only places children without their own align: the image fills the box and the
    // button overrides it with TopEnd.
    Box(
        modifier = Modifier.size(80.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // 图片
        AsyncImage(
            model = asset,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )

        // 删除按钮（右上角）
        IconButton(
            onClick = { viewModel.removeImage(index) },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(24.dp)
                .background(
                    color = Color.Black.copy(alpha = 0.5f),
                    shape = CircleShape
                )
        ) {
            // The 14dp icon sits centered in the 24dp half-transparent circle, leaving 5dp on each
            // side.
            Icon(
                painter = painterResource(id = R.drawable.ic_ui_close),
                contentDescription = "删除",
                tint = Color.White,
                modifier = Modifier.size(14.dp)
            )
        }
    }
}
