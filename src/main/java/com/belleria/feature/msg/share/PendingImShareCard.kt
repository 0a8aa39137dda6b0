/*
 * Holds at most one pending share-card draft; prepare replaces any earlier one.
 */
package com.belleria.feature.msg.share

import com.belleria.feature.msg.IMCardMessageDraft

/**
 * 暂存待分享的卡片草稿，消费后即清空。
 */
object PendingImShareCard {
    @Volatile
    private var draft: IMCardMessageDraft? = null

    fun prepare(draft: IMCardMessageDraft) {
        this.draft = draft
    }

    /**
     * Returns the draft once; later calls return null until prepare runs again.
     */
    fun consume(): IMCardMessageDraft? {
        val current = draft
        draft = null
        return current
    }

    fun clear() {
        draft = null
    }
}
