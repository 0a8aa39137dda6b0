/*
 * Holds path constants for three rail icons, each with a plain variant and a Blue variant whose
 * path adds a _blue suffix.
 */
package com.belleria.feature.msg.ui

/** 左侧 rail 固定 PNG 路径（黑白 / 蓝选中）。 */
internal object CircleChatRailIcons {
    const val Talk = "/static/msg/left_talk.png"
    const val TalkBlue = "/static/msg/left_talk_blue.png"
    const val Huod = "/static/msg/left_huod.png"
    const val HuodBlue = "/static/msg/left_huod_blue.png"
    const val Xinh = "/static/msg/left_xinh.png"
    const val XinhBlue = "/static/msg/left_xinh_blue.png"
}
