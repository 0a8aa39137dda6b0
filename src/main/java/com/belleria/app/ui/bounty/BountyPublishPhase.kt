package com.belleria.app.ui.bounty

/** 悬赏发布的 5 个阶段 */
enum class BountyPublishPhase {
    /**
     * Ordinals follow declaration order, so reordering changes ordinal-based comparisons.
     */
    Voice,       // 引导说话
    Parsing,     // 分析中
    Preview,     // 最终确认
    Publishing,  // 发布中
    Success      // 发射完成
}
