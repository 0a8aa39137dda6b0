package com.belleria.feature.onboarding

/**
 * Defaults for OnboardingSkipCompleteDraft: each empty loaded list is replaced on its own, so one
 * draft can mix loaded and fallback options.
 */
object OnboardingWizardFallbacks {
    /**
     * minInterests here never applies there, which reads the passed options' value. With
     * minInterests 3 and no picks, the draft takes 找搭子, 脱单, 找固聊 by sort. Sorts 1/2/3 make "25_30"
     * the default age either way. The list holds ESTJ, the MBTI default.
     */
    fun options(): OnboardingWizardOptions =
        OnboardingWizardOptions(
            ageBuckets = listOf(
                OnboardingWizardOption(key = "18_24", label = "18-24岁", sort = 1),
                OnboardingWizardOption(key = "25_30", label = "25-30岁", sort = 2),
                OnboardingWizardOption(key = "31_plus", label = "31岁+", sort = 3)
            ),
            avatarPresets = (1..8).map { index ->
                OnboardingWizardOption(
                    key = "preset_$index",
                    label = "预设 $index",
                    sort = index,
                    null
                )
            },
            interests = listOf(
                OnboardingWizardOption(key = "找搭子", label = "找搭子", sort = 10),
                OnboardingWizardOption(key = "脱单", label = "脱单", sort = 20),
                OnboardingWizardOption(key = "找固聊", label = "找固聊", sort = 30),
                OnboardingWizardOption(key = "运动", label = "运动", sort = 40),
                OnboardingWizardOption(key = "美食", label = "美食", sort = 50),
                OnboardingWizardOption(key = "游戏", label = "游戏", sort = 60),
                OnboardingWizardOption(key = "线下活动", label = "线下活动", sort = 70),
                OnboardingWizardOption(key = "影视", label = "影视", sort = 80),
                OnboardingWizardOption(key = "音乐", label = "音乐", sort = 90),
                OnboardingWizardOption(key = "二次元", label = "二次元", sort = 100),
                OnboardingWizardOption(key = "学习", label = "学习", sort = 110),
                OnboardingWizardOption(key = "职场", label = "职场", sort = 120),
                OnboardingWizardOption(key = "旅行", label = "旅行", sort = 130),
                OnboardingWizardOption(key = "宠物", label = "宠物", sort = 140),
                OnboardingWizardOption(key = "摄影", label = "摄影", sort = 150),
                OnboardingWizardOption(key = "穿搭", label = "穿搭", sort = 160),
                OnboardingWizardOption(key = "星座", label = "星座", sort = 170),
                OnboardingWizardOption(key = "户外", label = "户外", sort = 180),
                OnboardingWizardOption(key = "自媒体", label = "自媒体", sort = 190),
                OnboardingWizardOption(key = "AI", label = "AI", sort = 200)
            ),
            minInterests = 3,
            tags = listOf(
                OnboardingWizardOption(key = "校园生存", label = "校园生存", sort = 10),
                OnboardingWizardOption(key = "实习试炼", label = "实习试炼", sort = 20),
                OnboardingWizardOption(key = "工位挖矿", label = "工位挖矿", sort = 30),
                OnboardingWizardOption(key = "创业冒险", label = "创业冒险", sort = 40),
                OnboardingWizardOption(key = "自由探索", label = "自由探索", sort = 50),
                OnboardingWizardOption(key = "GAP重启", label = "GAP重启", sort = 60)
            ),
            validMbtiTypes = listOf(
                "INTJ", "INTP", "ENTJ", "ENTP",
                "INFJ", "INFP", "ENFJ", "ENFP",
                "ISTJ", "ISFJ", "ESTJ", "ESFJ",
                "ISTP", "ISFP", "ESTP", "ESFP"
            )
        )
}
