/*
 * Holds screen composable lambdas as properties of one object, each created once at initialisation
 * and reused on every read. The three RowScope lambdas forward their receiver; the rest take no
 * arguments. Only the close icon's content is defined here.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.belleria.core.ui.icon.NcLucideIcons

internal object ComposableSingletonsGoPlayPublishScreenKt {
    val lambda_1: @Composable RowScope.() -> Unit = { Lambda1(this) }
    val lambda_2: @Composable () -> Unit = { Lambda2() }
    val lambda_3: @Composable () -> Unit = { Lambda3() }
    val lambda_4: @Composable () -> Unit = { Lambda4() }
    val lambda_5: @Composable () -> Unit = { Lambda5() }
    val lambda_6: @Composable RowScope.() -> Unit = { Lambda6(this) }
    val lambda_7: @Composable () -> Unit = { Lambda7() }
    val closeIcon: @Composable () -> Unit = { CloseIcon() }
    val lambda_9: @Composable () -> Unit = { Lambda9() }
    val lambda_10: @Composable RowScope.() -> Unit = { Lambda10(this) }

    // Close icon tinted with the secondary text colour
    internal object CloseIcon {
        /**
         * Declaring invoke as an operator lets closeIcon call CloseIcon() like a function.
         */
        @Composable
        operator fun invoke() {
            // The contentDescription string is what accessibility services announce for this icon.
            Icon(imageVector = NcLucideIcons.close, contentDescription = "\u5173\u95ed", tint = GoPlaySubText)
        }
    }
}
