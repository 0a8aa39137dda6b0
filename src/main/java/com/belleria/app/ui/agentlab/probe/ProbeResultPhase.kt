package com.belleria.app.ui.agentlab.probe

/** 探查结果详情页可展示的状态 / Display state for probe result detail page. */
enum class ProbeResultPhase {
    Loading,
    LoadError,
    Running,
    /**
     * Also covers a succeeded probe that has nothing to render.
     */
    Failed,
    Ready,
}
