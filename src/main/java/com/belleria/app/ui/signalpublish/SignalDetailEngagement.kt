/*
 * Maps each detail-page engagement kind to the action string sent for it.
 */
package com.belleria.app.ui.signalpublish

/** 详情页互动类型及对应的 action 字符串。 */
enum class SignalDetailEngagement(val action: String) {
    Like("like"),

    Favorite("favorite"),

    Follow("follow"),
}
