/*
 * Renders each IM card presentation model through one private frame. Each public renderer only
 * maps its model's fields to a kind label, a title, detail lines and an image URL. The frame does
 * all the filtering: a blank title falls back to the kind label, and null or blank lines are
 * dropped before the first two are kept. The coupon, map, skill-propose, task-report and fallback
 * cards pass no image.
 */
package com.belleria.feature.msg.card.render

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * The card renderers ImCardRendererRegistry dispatches to. All share one frame: an optional
 * image, a title, up to two detail lines and a kind label; a tap passes the card's actionUrl on
 * (a blank actionUrl makes the card not clickable).
 */
@Composable
private fun ImCardFrame(
    kindLabel: String,
    title: String,
    lines: List<String?>,
    imageUrl: String?,
    actionUrl: String,
    onCardClick: (String) -> Unit,
) {
    // Clip comes before background so the white fill gets the rounded corners. Clickable comes
    // before padding so the whole padded card responds to taps.
    Row(
        modifier = Modifier
            .widthIn(max = 280.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .clickable(enabled = actionUrl.isNotBlank()) { onCardClick(actionUrl) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The image and its spacer appear together, so a card without an image has no leading gap.
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(8.dp)),
            )
            Spacer(Modifier.width(10.dp))
        }
        Column {
            // With a blank title and the kind "悬赏", the card shows "悬赏" both as the title and as
            // the label below.
            Text(
                text = title.ifBlank { kindLabel },
                color = Color(0xFF0F172A),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Filtering runs before take(2). With lines [null, "", "A", "B", "C"], the card shows
            // A and B.
            lines.filterNot { it.isNullOrBlank() }.take(2).forEach { line ->
                Text(
                    text = line.orEmpty(),
                    color = Color(0xFF64748B),
                    fontSize = 12.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Text(text = kindLabel, color = Color(0xFF94A3B8), fontSize = 11.sp)
        }
    }
}

/**
 * The like line is never blank, so it always survives the filter. When nickname and location are
 * both set, it is the third line and gets cut.
 */
@Composable
internal fun RenderSignalCard(model: ImCardPresentationModel.Signal, onCardClick: (String) -> Unit) =
    ImCardFrame("动态", model.title, listOf(model.nickname, model.location, "${model.likeCount} 赞"), model.coverUrl, model.actionUrl, onCardClick)

/**
 * statusText wins and location is used only when it is null. An empty statusText still wins and is
 * then filtered out, leaving one detail line.
 */
@Composable
internal fun RenderBountyCard(model: ImCardPresentationModel.Bounty, onCardClick: (String) -> Unit) =
    ImCardFrame("悬赏", model.title, listOf(model.amountText, model.statusText ?: model.location), model.coverUrl, model.actionUrl, onCardClick)

/**
 * metaText takes precedence over shopName in the same way.
 */
@Composable
internal fun RenderProductCard(model: ImCardPresentationModel.Product, onCardClick: (String) -> Unit) =
    ImCardFrame("商品", model.title, listOf(model.priceText, model.metaText ?: model.shopName), model.coverUrl, model.actionUrl, onCardClick)

/**
 * Here the order is reversed: location comes first, and statusText is used only when location is
 * null.
 */
@Composable
internal fun RenderActivityCard(model: ImCardPresentationModel.Activity, onCardClick: (String) -> Unit) =
    ImCardFrame("活动", model.title, listOf(model.timeText, model.location ?: model.statusText), model.coverUrl, model.actionUrl, onCardClick)

@Composable
internal fun RenderCircleCard(model: ImCardPresentationModel.Circle, onCardClick: (String) -> Unit) =
    ImCardFrame("圈子", model.title, listOf(model.introduction, model.memberCountText), model.coverUrl, model.actionUrl, onCardClick)

/**
 * The nickname is the title and the avatar is the image.
 */
@Composable
internal fun RenderMemberCard(model: ImCardPresentationModel.Member, onCardClick: (String) -> Unit) =
    ImCardFrame("个人名片", model.nickname, listOf(model.introduction), model.avatarUrl, model.actionUrl, onCardClick)

@Composable
internal fun RenderOnlineActivityCard(model: ImCardPresentationModel.OnlineActivity, onCardClick: (String) -> Unit) =
    ImCardFrame("线上活动", model.title, listOf(model.timeText), model.coverUrl, model.actionUrl, onCardClick)

@Composable
internal fun RenderCouponCard(model: ImCardPresentationModel.Coupon, onCardClick: (String) -> Unit) =
    ImCardFrame("优惠券", model.batchName, listOf(model.denomination), null, model.actionUrl, onCardClick)

/**
 * Every point name is passed in, but the frame shows at most the first two non-blank ones.
 */
@Composable
internal fun RenderMapCard(model: ImCardPresentationModel.Map, onCardClick: (String) -> Unit) =
    ImCardFrame("位置", model.title, model.points.map { it.name }, null, model.actionUrl, onCardClick)

/**
 * The confidence is inserted as given, so 85 gives "匹配度 85%". This line is never blank, so it
 * becomes the only detail line when the description is blank.
 */
@Composable
internal fun RenderSkillProposeCard(model: ImCardPresentationModel.SkillPropose, onCardClick: (String) -> Unit) =
    ImCardFrame("技能建议", model.title, listOf(model.description, "匹配度 ${model.confidence}%"), null, model.actionUrl, onCardClick)

@Composable
internal fun RenderAgentProbeReportCard(model: ImCardPresentationModel.AgentProbeReport, onCardClick: (String) -> Unit) =
    ImCardFrame("探查报告", model.targetName, listOf(model.summary), model.targetAvatarUrl, model.actionUrl, onCardClick)

@Composable
internal fun RenderAgentTaskReportCard(model: ImCardPresentationModel.AgentTaskReport, onCardClick: (String) -> Unit) =
    ImCardFrame("任务报告", model.taskTitle, listOf(model.summary), null, model.actionUrl, onCardClick)

@Composable
internal fun RenderFallbackCard(model: ImCardPresentationModel.Fallback, onCardClick: (String) -> Unit) =
    ImCardFrame("卡片", model.title, listOf(model.summary), null, model.actionUrl, onCardClick)
