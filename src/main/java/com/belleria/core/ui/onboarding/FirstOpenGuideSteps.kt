/*
 * Lists the six first-open guide steps in order, numbered 0 to 5, each with a Chinese title, body
 * text and button label. metaFor looks up a step by its number.
 */
package com.belleria.core.ui.onboarding

object FirstOpenGuideSteps {
    val all: List<FirstOpenGuideStepMeta> = listOf(
        FirstOpenGuideStepMeta(
            step = 0,
            title = "⚡️快捷指令",
            body = "急事分身乏术？发悬赏直接问 购物订票繁琐？让AI帮忙办",
            button = "下一步",
        ),
        FirstOpenGuideStepMeta(
            step = 1,
            title = "🎤语音唤醒",
            body = "打字嫌啰嗦？语言直接问\n" +
                "交子随时听候你差遣",
            button = "下一步",
        ),
        FirstOpenGuideStepMeta(
            step = 2,
            title = "🌍引力圈",
            body = "点「引力圈」入口进入发现和同城，探索身边更多趣事。",
            button = "立即体验",
        ),
        FirstOpenGuideStepMeta(
            step = 3,
            title = "一键发布",
            body = "点右下角「+」打开发布：可发动态或发悬赏，按提示选择即可。",
            button = "知道了",
        ),
        FirstOpenGuideStepMeta(
            step = 4,
            title = "🤖专属服务播放",
            body = "消息通知漏看?我帮你报!交子会在这里为你实时推送服务动态与系统提示。",
            button = "下一步",
        ),
        FirstOpenGuideStepMeta(
            step = 5,
            title = "🔗开启社交链接",
            body = "点右上角「+」可创建群聊、添加好友或扫一扫，快速建立连接。",
            button = "完成",
        ),
    )

    /**
     * Searches by the step field rather than list position, so a number outside 0 to 5 returns
     * null. If two entries shared a step, the first would win.
     */
    fun metaFor(step: Int): FirstOpenGuideStepMeta? = all.find { it.step == step }
}
