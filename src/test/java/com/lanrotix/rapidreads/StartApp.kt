package com.lanrotix.rapidreads

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone would (README: "Start the app"): IntroActivity from the launcher,
 * with the database loaded from target/start/database.json (the sample catalog on the first
 * run, then what earlier runs saved) and the network stand-in as the device's proxy. Each
 * activity the app starts is followed; the screen it ends on is printed and saved as a PNG.
 */
@RunWith(org.robolectric.RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID,
            System.getProperty("start.device", "device-1"))
        val database = File("target/start/database.json")
        if (!database.exists()) {
            database.parentFile.mkdirs()
            File("stubs/data/catalog.json").copyTo(database)
        }
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.path)
        Network.use(Network.london)

        var activity: Activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        while (true) {
            settle()
            val next = shadowOf(app).nextStartedActivity ?: break
            val name = next.component?.className ?: break
            println("started $name")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }

        val root = activity.window.decorView
        println("screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Cross-fades start on their first draw: draw once, let them finish, then draw the screen.
        root.draw(Canvas(bitmap))
        settle()
        root.draw(Canvas(bitmap))
        val png = File("target/start/${activity.javaClass.simpleName}.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${png.path}")
    }

    /** Runs the main looper, with real time for threads, timers and animations, for 4 s. */
    private fun settle() {
        val end = System.currentTimeMillis() + 4000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown || view.alpha == 0f -> emptyList()
        view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
