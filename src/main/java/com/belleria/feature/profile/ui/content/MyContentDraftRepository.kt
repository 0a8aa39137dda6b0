package com.belleria.feature.profile.ui.content

/**
 * 从数据层获取当前用户草稿列表与删除，供「我的内容」草稿区展示。
 */
interface MyContentDraftRepository {

    /** 返回当前用户的草稿行 */
    suspend fun listDraftSummaries(): List<MyContentDraftRow>

    /** 删除指定草稿 */
    suspend fun deleteDraft(draftId: String)
}
