/*
 * Supplies built-in onboarding options for use when the server-provided lists are empty: three age
 * buckets, eight avatar presets, twenty interests, six identity tags and the sixteen MBTI types,
 * with a minimum of three interests. Each call builds new lists rather than sharing one instance.
 */
package com.belleria.feature.onboarding

/**
 * Sort values start at 1 for age buckets and avatars and step by 10 for interests and tags. When
 * these lists are in use and the form is blank, OnboardingSkipCompleteDraft picks "25_30" for age,
 * "preset_1" for avatar and "校园生存" for tag. With minInterests 3, it also takes 找搭子, 脱单 and 找固聊 as
 * interests. ESTJ is in the MBTI list, so it stays the default type.
 */
object OnboardingWizardFallbacks {
    /**
     * Avatar keys run from preset_1 to preset_8 with sort equal to the index, and their fourth
     * argument is passed positionally as null. Interest and tag keys are the same as their display
     * text.
     */
    fun options(): OnboardingWizardOptions =
        OnboardingWizardOptions(
            ageBuckets = listOf(
                OnboardingWizardOption(key = "18_24", display = "18-24岁", sort = 1),
                OnboardingWizardOption(key = "25_30", display = "25-30岁", sort = 2),
                OnboardingWizardOption(key = "31_plus", display = "31岁+", sort = 3)
            ),
            avatarPresets = (1..8).map { index ->
                OnboardingWizardOption(
                    key = "preset_$index",
                    display = "预设 $index",
                    sort = index,
                    null
                )
            },
            interests = listOf(
                OnboardingWizardOption(key = "找搭子", display = "找搭子", sort = 10),
                OnboardingWizardOption(key = "脱单", display = "脱单", sort = 20),
                OnboardingWizardOption(key = "找固聊", display = "找固聊", sort = 30),
                OnboardingWizardOption(key = "运动", display = "运动", sort = 40),
                OnboardingWizardOption(key = "美食", display = "美食", sort = 50),
                OnboardingWizardOption(key = "游戏", display = "游戏", sort = 60),
                OnboardingWizardOption(key = "线下活动", display = "线下活动", sort = 70),
                OnboardingWizardOption(key = "影视", display = "影视", sort = 80),
                OnboardingWizardOption(key = "音乐", display = "音乐", sort = 90),
                OnboardingWizardOption(key = "二次元", display = "二次元", sort = 100),
                OnboardingWizardOption(key = "学习", display = "学习", sort = 110),
                OnboardingWizardOption(key = "职场", display = "职场", sort = 120),
                OnboardingWizardOption(key = "旅行", display = "旅行", sort = 130),
                OnboardingWizardOption(key = "宠物", display = "宠物", sort = 140),
                OnboardingWizardOption(key = "摄影", display = "摄影", sort = 150),
                OnboardingWizardOption(key = "穿搭", display = "穿搭", sort = 160),
                OnboardingWizardOption(key = "星座", display = "星座", sort = 170),
                OnboardingWizardOption(key = "户外", display = "户外", sort = 180),
                OnboardingWizardOption(key = "自媒体", display = "自媒体", sort = 190),
                OnboardingWizardOption(key = "AI", display = "AI", sort = 200)
            ),
            minInterests = 3,
            tags = listOf(
                OnboardingWizardOption(key = "校园生存", display = "校园生存", sort = 10),
                OnboardingWizardOption(key = "实习试炼", display = "实习试炼", sort = 20),
                OnboardingWizardOption(key = "工位挖矿", display = "工位挖矿", sort = 30),
                OnboardingWizardOption(key = "创业冒险", display = "创业冒险", sort = 40),
                OnboardingWizardOption(key = "自由探索", display = "自由探索", sort = 50),
                OnboardingWizardOption(key = "GAP重启", display = "GAP重启", sort = 60)
            ),
            validMbtiTypes = listOf(
                "INTJ", "INTP", "ENTJ", "ENTP",
                "INFJ", "INFP", "ENFJ", "ENFP",
                "ISTJ", "ISFJ", "ESTJ", "ESFJ",
                "ISTP", "ISFP", "ESTP", "ESFP"
            )
        )
}
