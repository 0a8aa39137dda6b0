/*
 * Starts the app the way the launcher would and captures what it shows. launch installs the host
 * key store, grants the normal permissions and sets a Wi-Fi network, then resolves the launcher
 * activity from the package manager and builds and resumes it through Robolectric. It then
 * advances the main looper in 100 ms steps and draws the decor view to a bitmap beside its texts.
 * The start test writes that capture out. main runs the test class from the command line so a
 * build step can use the exit code.
 */
package com.belleria.start

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The host's part of starting the app, as Android would: Robolectric has created the manifest's Application; this
 * resolves the launcher activity, starts it (with the belleria:// link of -Dstart.link as its data, if given), lets the
 * UI settle, prints the text on screen and writes a screenshot (-Dstart.png, default target/start.png).
 *
 *     bash tools/build.sh test-compile exec:exec [-Dstart.link=belleria://...]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // A missing property gives null, which launch treats as no link.
        val screen = launch(System.getProperty("start.link"))
        println(screen.texts.joinToString("\n"))
        val png = File(System.getProperty("start.png") ?: "target/start.png")
        // A bare file name has no parent, so no directory is created in that case.
        png.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument has no effect.
        png.outputStream().use { screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }

    /**
     * Holds what launch captured: the resumed activity, its non-blank texts in tree order, and a
     * drawing of its decor view.
     */
    class Screen(val activity: Activity, val texts: List<String>, val bitmap: Bitmap)

    companion object {
        fun launch(link: String? = null, settle: Duration = Duration.ofSeconds(3)): Screen {
            // This is the same host setup as StandInRule.before; the key store install skips
            // itself when a provider is already present.
            HostKeyStore.install()
            installAsOnAPhone()
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            // Takes the first activity that answers the launcher intent; first() throws if the
            // manifest declares none.
            val info = context.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
            val intent = Intent(launcher).setClassName(context, info.name)
            // A blank link leaves the launcher intent as it is. Otherwise the same activity is
            // started with ACTION_VIEW and the link as its data.
            if (!link.isNullOrBlank()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            // setup takes the activity through create, start and resume and makes it visible
            // before the looper is advanced.
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // The settle time becomes 100 ms looper steps that move the main clock forward. The
            // default 3 seconds gives 30 steps, and anything under 100 ms gives none.
            repeat((settle.toMillis() / 100).toInt()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            val root = activity.window.decorView
            // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid
            // out still gets a 1 by 1 bitmap.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            return Screen(activity, texts(root), bitmap)
        }

        /** Android's normal permissions (granted at install) among those a manifest may ask for. */
        private val normalPermissions = setOf(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.FOREGROUND_SERVICE_MICROPHONE, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK,
            Manifest.permission.VIBRATE, "com.android.alarm.permission.SET_ALARM",
        )

        /** As a phone has the app: the manifest's normal permissions granted at install, and an active Wi-Fi network. */
        fun installAsOnAPhone() {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            // requestedPermissions is null when the manifest asks for none, which is why orEmpty
            // follows.
            val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            shadowOf(app).grantPermissions(*requested.orEmpty().filter { it in normalPermissions }.toTypedArray())
            val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Marks the current active network as Wi-Fi, so code that checks transport types sees
            // a connection.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
                .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        }

        /**
         * A Compose root is read through its unmerged semantics tree and is not descended as
         * views. A TextView gives its text, and other view groups recurse child by child. Blank
         * strings are dropped at every level.
         */
        private fun texts(view: View): List<String> = when {
            view is ViewRootForTest -> nodeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
            view is android.widget.TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }.filter { it.isNotBlank() }

        /**
         * Collects a node's text pieces, then its editable text, then its children's texts in
         * depth-first order, so a text field also yields its current input.
         */
        private fun nodeTexts(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
                node.children.flatMap { nodeTexts(it) }

        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the start test as plain JUnit and prints each failure's stack trace to stderr.
            // The process exits with 0 on success and 1 otherwise.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
