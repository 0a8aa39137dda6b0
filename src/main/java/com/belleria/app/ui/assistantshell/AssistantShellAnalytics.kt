/*
 * Sends page-view and element-click events for the overview, work and life tabs, work chat and the
 * onboarding steps, each through SensorsAnalyticsManager's V2 calls. Page names and URLs come from
 * shared constants, so the name and URL one page reports match what a later page reports as its
 * referrer. Onboarding steps map to a name and URL pair through onboardingPage, which both the
 * page-view and the click methods reuse. The object holds no state.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.app.analytics.SensorsAnalyticsManager

/**
 * Sensors：交子页埋点；[trackChannelPageView] 用于 **总览 / 工作 / 生活** 三 Tab。
 * - 生活 Tab：page −「生活」
 * - 工作 Tab：page −「工作」
 * - 其余（含总览）：page −「总览」
 */
object AssistantShellAnalytics {

    const val PAGE_OVERVIEW = "总览"
    const val PAGE_WORK = "工作"
    const val PAGE_LIFE = "生活"
    const val PAGE_WORK_CHAT = "工作聊天"
    const val PAGE_ONBOARDING_INTRO = "交子引导-能力介绍"
    const val PAGE_ONBOARDING_READY = "交子引导-就绪"

    const val URL_OVERVIEW: String = "android://page/assistant/overview"
    const val URL_WORK: String = "android://page/assistant/work"
    const val URL_LIFE: String = "android://page/assistant/life"
    const val URL_WORK_CHAT: String = "android://page/assistant/work-chat"
    const val URL_ONBOARDING_INTRO: String = "android://page/onboarding/intro"
    const val URL_ONBOARDING_READY: String = "android://page/onboarding/ready"
    const val URL_LOGIN: String = "android://page/login"

    fun trackChannelPageView(channelTitle: String) {
        // Only the exact strings 工作 and 生活 match, so any other title, including a renamed or empty
        // one, is reported as the overview page.
        val (titleName, urlName) = when (channelTitle) {
            "工作" -> PAGE_WORK to URL_WORK
            "生活" -> PAGE_LIFE to URL_LIFE
            else -> PAGE_OVERVIEW to URL_OVERVIEW
        }
        // The referrer is always the home page URL with the title "direct", whatever the previous
        // screen was.
        SensorsAnalyticsManager.trackPageViewV2(
            pageName = titleName,
            url = urlName,
            referrerTitle = "direct",
            referrer = "android://page/home",
        )
    }

    fun trackElementClick(
        pageName: String,
        url: String,
        elementName: String,
        contentId: String,
        contentType: String = "button",
        contentName: String? = null,
    ) {
        // The arguments cross over here: the caller's elementName goes out as contentName, and
        // contentName goes out as elementName, sent as an empty string when null. elementType is
        // always "button", whatever contentType is.
        SensorsAnalyticsManager.trackElementClickV2(
            pageName = pageName,
            url = url,
            elementType = "button",
            contentName = elementName,
            contentType = contentType,
            contentId = contentId,
            elementName = contentName.orEmpty(),
        )
    }

    fun trackWorkChatPageView() {
        // The referrer is fixed to the work tab.
        SensorsAnalyticsManager.trackPageViewV2(
            pageName = PAGE_WORK_CHAT,
            url = URL_WORK_CHAT,
            referrerTitle = "工作",
            referrer = URL_WORK,
        )
    }

    /** 引导页：步骤 1 为就绪，其余为能力介绍 */
    fun onboardingPage(stepIndex: Int): Pair<String, String> = when (stepIndex) {
        // Only step 1 maps to the ready page; step 0, negative steps and any step above 1 all map
        // to the intro page.
        1 -> PAGE_ONBOARDING_READY to URL_ONBOARDING_READY
        else -> PAGE_ONBOARDING_INTRO to URL_ONBOARDING_INTRO
    }

    fun trackOnboardingPageView(
        stepIndex: Int,
        referrerOverride: Pair<String, String>? = null,
    ) {
        val (titleName, urlName) = onboardingPage(stepIndex)
        // An explicit override wins. Otherwise step 0 or below comes from login, and any later
        // step names the previous step's page: step 1 reports intro as its referrer, and step 2
        // reports ready.
        val (fromTitle, fromUrl) = when {
            referrerOverride != null -> referrerOverride
            stepIndex <= 0 -> "登录" to URL_LOGIN
            else -> onboardingPage(stepIndex - 1)
        }
        SensorsAnalyticsManager.trackPageViewV2(
            pageName = titleName,
            url = urlName,
            referrerTitle = fromTitle,
            referrer = fromUrl,
        )
    }

    fun trackOnboardingClick(
        stepIndex: Int,
        elementName: String,
        isFalse: Boolean = false,
        falseMsg: String? = null,
    ) {
        val (titleName, urlName) = onboardingPage(stepIndex)
        // contentId gets a prefix, so the element "next" is sent as "onboarding_next". elementName
        // is always empty.
        SensorsAnalyticsManager.trackElementClickV2(
            pageName = titleName,
            url = urlName,
            elementType = "button",
            contentName = elementName,
            contentType = "button",
            contentId = "onboarding_$elementName",
            elementName = "",
            isFalse = isFalse,
            falseMsg = falseMsg,
        )
    }
}
