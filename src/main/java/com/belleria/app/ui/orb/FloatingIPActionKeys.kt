/*
 * Builds the fixed keys for the three floating actions. Ids are trimmed first, so padded and
 * unpadded ids share the same state entry.
 */
package com.belleria.app.ui.orb

object FloatingIPActionKeys {
    fun memberProbe(memberId: String): FloatingIPActionKey {
        return FloatingIPActionKey(
            scene = "profile",
            actionId = "member_probe",
            targetType = "member",
            targetId = memberId.trim(),
        )
    }

    fun activityProbe(activityId: String): FloatingIPActionKey {
        return FloatingIPActionKey(
            scene = "activity",
            actionId = "activity_probe",
            targetType = "activity",
            targetId = activityId.trim(),
        )
    }

    /**
     * Joins both trimmed parts with a colon; for example " c1 " and "p " give "c1:p", so each
     * prompt in a conversation has its own state.
     */
    fun groupUnreadInsight(conversationId: String, promptKey: String): FloatingIPActionKey {
        return FloatingIPActionKey(
            scene = "group_chat",
            actionId = "unread_insight",
            targetType = "conversation",
            targetId = "${conversationId.trim()}:${promptKey.trim()}",
        )
    }

}
