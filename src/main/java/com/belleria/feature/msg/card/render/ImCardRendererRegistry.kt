/*
 * Picks the composable that draws a card from the runtime type of its presentation model. The same
 * click callback is passed unchanged to whichever renderer is chosen. To support a new card type,
 * add a model subtype and a branch here.
 */
package com.belleria.feature.msg.card.render

import androidx.compose.runtime.Composable

object ImCardRendererRegistry {
    /**
     * Nothing is drawn here directly. The output comes entirely from the renderer chosen for this
     * model.
     */
    @Composable
    fun Render(
        model: ImCardPresentationModel,
        onCardClick: (String) -> Unit,
    ) {
        // Each branch matches one subtype. Fallback is handled like any other branch, with no
        // special priority. A model type with no branch draws nothing.
        when (model) {
            is ImCardPresentationModel.Signal -> RenderSignalCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Bounty -> RenderBountyCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Product -> RenderProductCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Activity -> RenderActivityCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Circle -> RenderCircleCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Member -> RenderMemberCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.OnlineActivity -> RenderOnlineActivityCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Coupon -> RenderCouponCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Map -> RenderMapCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.SkillPropose -> RenderSkillProposeCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.AgentProbeReport -> RenderAgentProbeReportCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.AgentTaskReport -> RenderAgentTaskReportCard(model = model, onCardClick = onCardClick)
            is ImCardPresentationModel.Fallback -> RenderFallbackCard(model = model, onCardClick = onCardClick)
        }
    }
}
