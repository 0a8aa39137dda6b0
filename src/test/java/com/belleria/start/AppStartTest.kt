package com.belleria.start

import com.belleria.app.BelleRiaApp
import com.belleria.app.MainActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app starts as Android starts it and, signed out, shows its first screen: the phone login under the privacy consent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun startsSignedOutOnThePhoneLoginAskingForConsent() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is BelleRiaApp)

        val screen = StartApp.launch()

        assertTrue(screen.activity is MainActivity)
        assertFalse(screen.activity.isFinishing)
        assertTrue(screen.texts.toString(), "欢迎使用星桥" in screen.texts && "个人信息保护指引" in screen.texts)
    }
}
