/*
 * Maps a raw sync error to display text. Blank input becomes null, member-identity failures get a
 * fixed retry or re-login hint, and anything else is returned trimmed.
 */
package com.belleria.feature.sidecar.session

object SidecarWorkstationSyncErrorMessage {

    fun userFacing(raw: String?): String? {
        val trimmed = raw.orEmpty().trim()
        if (trimmed.isEmpty()) return null
        if (trimmed.contains("InvalidMemberIdentity") ||
            trimmed.contains("会员登录态无效") ||
            trimmed.contains("401731008")
        ) {
            return "工作站同步时会员凭证校验未通过。你已登录 App，但 Sidecar 平台暂时无法验证当前登录态，请点「刷新」重试；若仍失败请退出后重新登录。"
        }
        return trimmed
    }
}
