/*
 * Base class and helpers for the app's Robolectric tests. Before each test it gives the device a
 * fixed Android ID, points the database at a JSON file in a new temporary folder, routes HTTP and
 * HTTPS through a local proxy process and clears the city in Constants. Tests then seed that file
 * with database or user before launching an activity. Database callbacks, network replies and
 * timers arrive from other threads, so the helpers run the main looper in real time and poll. They
 * also read back started intents, list titles and the mail files found in the shared outbox.
 * Network starts each proxy lazily, once per JVM, and records its port.
 */
package com.lanrotix.rapidreads

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Shared set-up of the app's tests, as a phone would have it: a device id, a fresh database file
 * per test and the network stand-in of stubs/network as the device's proxy.
 */
abstract class AppTest {
    /**
     * A new folder for every test, so one test's database file never carries over to the next.
     */
    @get:Rule
    val folder = TemporaryFolder()

    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        // Must equal DEVICE so that the record user() seeds sits under the key the activities read
        // with getAndroidID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE)
        // The database is opened from the file this property names, so the property must be set
        // before any activity or read touches it.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, File(folder.root, "db.json").path)
        Network.use(Network.london)
        // Cleared so that tests can wait for a lookup to fill the city, or preset it themselves.
        Constants.CITY = ""
    }

    /** Writes the database file before anything opens it: the sample catalog plus [users]. */
    protected fun database(users: String = "{}") {
        // Splices a Users node into the catalog by dropping its final brace. For example,
        // {"Books": {...}} becomes {"Books": {...}, "Users": {}}. The catalog file must be a
        // single JSON object ending in "}".
        val catalog = File("stubs/data/catalog.json").readText().trim().removeSuffix("}")
        File(System.getProperty(FirebaseDatabase.FILE_PROPERTY)!!).writeText("$catalog, \"Users\": $users}")
    }

    /**
     * The name and subscription are pasted into the JSON as they are, so a value containing a
     * quote would make the file invalid.
     */
    protected fun user(name: String, subscription: String) =
        database("""{"$DEVICE": {"Name": "$name", "Subscription": "$subscription"}}""")

    /**
     * Returns null both when the path has no value and when the listener hasn't fired by the end
     * of one idle pass.
     */
    protected fun read(path: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(
            object : com.google.firebase.database.ValueEventListener {
                override fun onDataChange(snapshot: com.google.firebase.database.DataSnapshot) {
                    value = snapshot.value
                }
                override fun onCancelled(error: com.google.firebase.database.DatabaseError) {}
            })
        idle()
        return value
    }

    /** Runs the main looper for [millis] of real time, so that threads and timers can answer. */
    protected fun idle(millis: Long = 0) {
        // With the default of 0 the loop body runs once: an idle, a 10 ms sleep, then the final
        // idle below. This gives other threads a moment to post their results.
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls about every 50 ms for up to 10 s and fails with the given description if the condition
     * never holds.
     */
    protected fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        var met = condition()
        while (!met && System.currentTimeMillis() < deadline) {
            idle(50)
            met = condition()
        }
        assertTrue("timed out waiting for $what", met)
    }

    /**
     * setup drives the activity through create, start and resume; the idle then lets work it
     * posted run before the test looks at it.
     */
    protected inline fun <reified A : Activity> launch(intent: Intent? = null): A {
        val controller = if (intent == null) Robolectric.buildActivity(A::class.java)
            else Robolectric.buildActivity(A::class.java, intent)
        val activity = controller.setup().get()
        idle()
        return activity
    }

    protected fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    protected fun startedName(): String? = nextStarted()?.component?.className

    protected fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    protected fun texts(activity: Activity, id: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(id)!!
        // Reads only the cards currently laid out, not the adapter's items. ListsTest relies on
        // this: its adapter has 4 items while only 2 titles come back.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtBookTitle)!!.text.toString() }
    }

    /** Adds a book that sorts first in every list while [activity] shows them, then taps the card of [title]. */
    protected fun tapAfterABookIsAdded(activity: Activity, id: Int, title: String): Intent {
        // The new book is flagged free, new and latest and belongs to a shown collection and
        // genre, so it enters each of these lists. Because it moves the other cards, the card to
        // tap is found by title after the change.
        FirebaseDatabase.getInstance().getReference("Books/-A000").setValue(mapOf("bookTitle" to "First Light",
            "genre" to "Business", "collection" to "Winter Shelf", "free" to "yes", "new" to "yes", "latest" to "yes"))
        idle()
        // If the title isn't among the laid-out cards, indexOf gives -1, getChildAt returns null
        // and the !! throws.
        activity.findViewById<RecyclerView>(id)!!.getChildAt(texts(activity, id).indexOf(title))!!.performClick()
        return nextStarted()!!
    }

    /**
     * Builds a Purchase from its JSON form with an empty signature. The tests pass 0 to reach the
     * PURCHASED branch and 4 to reach PENDING.
     */
    protected fun purchase(state: Int) = Purchase(
        """{"productId":"rapidreads_subscription_7_day_trial","purchaseState":$state,"purchaseToken":"t","acknowledged":false}""", "")

    protected fun result(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * Sorted by file name so the order is stable; gives an empty list when the outbox can't be
     * listed.
     */
    protected fun mails(): List<String> = Network.outbox.listFiles().orEmpty().sorted().map { it.readText() }

    companion object {
        const val DEVICE = "device-1"
    }
}

/** The network stand-in, started once per test JVM for each public address the tests give it. */
object Network {
    /**
     * Emptied and recreated once, when the object is first used in this JVM, so mails from earlier
     * runs don't count.
     */
    val outbox = File("target/test-outbox").apply { deleteRecursively(); mkdirs() }
    /**
     * Lazy, so a proxy process starts only when a test first uses it, and at most once per JVM.
     */
    val london by lazy { start("81.2.69.160") }
    val reserved by lazy { start("10.1.2.3") }

    /** Points the device's proxy settings at the stand-in listening on [port]. */
    fun use(port: Int) {
        // Sets both schemes so that plain and TLS requests go through the same local port.
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", "127.0.0.1")
            System.setProperty("$scheme.proxyPort", port.toString())
        }
    }

    /**
     * Runs the proxy as a separate Java process from its single source file and blocks until its
     * first output line arrives. That line must read "listening on" followed by the port. Later
     * output is drained on a daemon thread so a full pipe can't stall the process.
     */
    private fun start(publicIp: String): Int {
        val trust = File("target/network/$publicIp.p12")
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/network/NetworkStandIn.java", "--public-ip", publicIp,
            "--outbox", outbox.path, "--truststore", trust.path).redirectErrorStream(true).start()
        // The process is destroyed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val lines = process.inputStream.bufferedReader()
        val first = lines.readLine() ?: error("network stand-in did not start")
        Thread { lines.forEachLine { } }.apply { isDaemon = true }.start()
        // Only the first proxy started sets the JVM trust store; later calls leave it unchanged.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trust.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        }
        // For example, "listening on 40123" gives 40123. Any other text makes toInt throw.
        return first.removePrefix("listening on ").toInt()
    }
}
