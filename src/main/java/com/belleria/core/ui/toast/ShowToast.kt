/*
 * Shows a message as a system Toast whose view is a white, rounded, black-text TextView placed
 * 72dp above the bottom centre, after normalising the text and picking the duration from its
 * length and line count.
 */
package com.belleria.core.ui.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * 以自定义样式（白底黑字圆角、底部居中）显示系统 Toast；
 * 多行或超过 72 字符的正文使用长时长，且不被单行截断。
 */
fun showToast(context: Context, message: String) {
    // Turning \r into \n lets the newline check below catch it; a message that is empty after
    // trailing whitespace is trimmed shows nothing.
    val text = message.replace('\r', '\n').trimEnd()
    if (text.isEmpty()) return
    val app = context.applicationContext
    val d = app.resources.displayMetrics.density
    val toastLength: Int =
        if (!text.contains('\n') && text.length <= 72) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
    val padH = (16 * d).toInt().coerceAtLeast(1)
    val padV = (12 * d).toInt().coerceAtLeast(1)
    val textView = TextView(app).apply {
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        this.text = text
        setMaxLines(Int.MAX_VALUE)
        setLineSpacing(2f * d, 1.0f)
        setPadding(padH, padV, padH, padV)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8f * d
        }
        // Toast 窗口宽度跟随 TextView 测量；限制最大宽度，长文换行显示
        maxWidth = (app.resources.displayMetrics.widthPixels * 0.88f).toInt().coerceAtLeast(1)
    }
    val toast = Toast(app).apply {
        setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0, (72 * d).toInt())
        duration = toastLength
        view = textView
    }
    toast.show()
}
