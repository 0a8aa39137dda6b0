package com.belleria.app.ui.orb

/**
 * 页面侧已展示失败提示的动作失败。
 */
class PageActionPresentedFailure(message: String) : IllegalStateException(message)
