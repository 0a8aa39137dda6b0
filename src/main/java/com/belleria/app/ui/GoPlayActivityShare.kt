/*
 * Turns a GoPlay activity detail into an IM card draft and sends it to one recent contact.
 * makeGoPlayActivityShareDraft picks the cover image and the time text, then hands every field to
 * makeActivityCardDraft. sendGoPlayActivityShareDraftToContact builds that draft, stops with a
 * toast when it is null, and otherwise sends it through AppGraph.imShareToConversation. The
 * outcome is handled on the main thread.
 */
package com.belleria.app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.makeActivityCardDraft

/**
 * Builds the IM activity card for a GoPlay activity, sent as the logged-in member. Null when no card
 * can be assembled.
 */
internal fun makeGoPlayActivityShareDraft(
    item: GoPlayActivityDetailDto,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?,
): IMCardMessageDraft? {
    // Start and end times are each dropped when null or blank, then joined with " - ". For
    // example, "10:00" and "12:00" give "10:00 - 12:00", and "10:00" alone gives "10:00". When
    // neither is present, the empty string becomes null through ifBlank.
    val timeText = listOfNotNull(
        item.startTime?.takeIf { it.isNotBlank() },
        item.endTime?.takeIf { it.isNotBlank() },
    ).joinToString(" - ").ifBlank { null }
    // The cover is the first non-blank title image, else the first non-blank picture, else null.
    // Status text is always null here, and missing tags become an empty list.
    return makeActivityCardDraft(
        activityId = item.activityID,
        title = item.name,
        coverUrl = item.titleImages?.firstOrNull { it.isNotBlank() }
            ?: item.pictures?.firstOrNull { it.isNotBlank() },
        tags = item.tags.orEmpty(),
        locationText = item.geoName,
        timeText = timeText,
        statusText = null,
        hostMemberId = item.memberID,
        hostName = item.memberName,
        hostAvatarUrl = item.memberAvatar,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
    )
}

/**
 * Sends the activity card to one recent contact and toasts the outcome. onDone runs after a
 * successful send only.
 */
internal fun sendGoPlayActivityShareDraftToContact(
    context: Context,
    contact: ShareRecentContact,
    item: GoPlayActivityDetailDto,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?,
    onDone: () -> Unit,
    successText: String,
    failureText: String,
) {
    val draft = makeGoPlayActivityShareDraft(item, currentMemberId, currentUserDisplayName, currentUserAvatarUrl)
    // When no draft can be built, a fixed failure toast shows, nothing is sent, and onDone does
    // not run.
    if (draft == null) {
        Toast.makeText(context, "活动卡片生成失败", Toast.LENGTH_SHORT).show()
        return
    }
    // The send callback's thread is not assumed: posting through a main-looper handler keeps the
    // toasts and onDone on the main thread.
    val mainHandler = Handler(Looper.getMainLooper())
    AppGraph.imShareToConversation.sendCard(contact, draft) { result ->
        mainHandler.post {
            if (result.isSuccess) {
                Toast.makeText(context, successText, Toast.LENGTH_SHORT).show()
                onDone()
            } else {
                Toast.makeText(context, failureText, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
