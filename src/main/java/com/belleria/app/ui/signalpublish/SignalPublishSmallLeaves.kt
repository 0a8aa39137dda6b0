/*
 * Holds small stateless pieces for the publish and comment screens, plus one MediaStore query. The
 * thumbnail and chips draw only what callers pass in and report taps through onClick, so selection
 * order, candidates and circle data stay with the caller. loadRecentImageUris runs on the IO
 * dispatcher and returns content URIs for the newest images.
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.theme.NcColors

/** 相册网格缩略图：方形裁切；已选时右上角显示选中序号（从 1 起），未选为空心圈。 */
@Composable
internal fun AlbumPickerThumb(uri: Uri, selectionIndex: Int, onClick: () -> Unit) {
    Box(Modifier.fillMaxWidth().aspectRatio(1f).clickable(onClick = onClick)) {
        AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        // A negative selectionIndex means unselected and gives the translucent dark circle; zero
        // or more fills it with the primary color.
        Box(
            Modifier.align(Alignment.TopEnd).padding(6.dp).size(22.dp).clip(CircleShape)
                .background(if (selectionIndex >= 0) NcColors.messagePrimary else Color(0x66000000)),
            contentAlignment = Alignment.Center,
        ) {
            // The index is zero-based, so the first selected image, index 0, shows 1.
            if (selectionIndex >= 0) Text("${selectionIndex + 1}", color = Color.White, fontSize = 12.sp)
        }
    }
}

/** 评论 @ 候选：头像 + 昵称的小胶囊。 */
@Composable
internal fun CommentMentionCandidateChip(
    candidate: MentionCandidateItem,
    onClick: () -> Unit,
    textColor: Color,
    subtleColor: Color,
) {
    Row(
        Modifier.clip(RoundedCornerShape(16.dp)).background(subtleColor.copy(alpha = 0.08f)).clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank avatar URL becomes null before it reaches the avatar.
        NcAvatar(name = candidate.nickname, kind = NcAvatarKind.USER, explicitImageUrl = candidate.avatar.ifBlank { null }, diameter = 20.dp)
        Spacer(Modifier.width(6.dp))
        // Falls back to the member id when the nickname is blank.
        Text("@" + candidate.nickname.ifBlank { candidate.memberId }, color = textColor, fontSize = 13.sp, maxLines = 1)
    }
}

/** 发布页已选圈子胶囊的内容：圈子头像 + 名称。 */
@Composable
internal fun CirclesHorizontalRowSurfaceContent(pick: SignalCirclePick, name: String) {
    Row(Modifier.padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        NcAvatar(name = name, kind = NcAvatarKind.GROUP, explicitImageUrl = pick.faceURL, diameter = 20.dp)
        Spacer(Modifier.width(6.dp))
        Text(name, color = NcColors.messageTitle, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** 最近的图片（按加入时间倒序，最多 [limit] 张）；无权限或查询失败时为空。 */
internal suspend fun loadRecentImageUris(
    resolver: android.content.ContentResolver,
    limit: Int = 200,
): List<Uri> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
    // Queries the shared external images collection; the returned URIs are built from it, so they
    // point into the same collection.
    val collection = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // runCatching turns a failed query, such as one made without read permission, into an empty
    // list, and a null cursor also gives an empty list through orEmpty.
    runCatching {
        // Only the _ID column is read, with rows ordered newest first by DATE_ADDED; use closes
        // the cursor when the block ends.
        resolver.query(
            collection,
            arrayOf(android.provider.MediaStore.Images.Media._ID),
            null,
            null,
            "${android.provider.MediaStore.Images.Media.DATE_ADDED} DESC",
        )?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media._ID)
            val out = ArrayList<Uri>()
            // The loop stops at the end of the cursor or once limit URIs are collected; with the
            // default 200 and 500 images on the device, only the 200 newest are returned.
            while (cursor.moveToNext() && out.size < limit) {
                out += android.content.ContentUris.withAppendedId(collection, cursor.getLong(idCol))
            }
            out
        }.orEmpty()
    }.getOrDefault(emptyList())
}
