/*
 * A JUnit rule, plus Compose helpers, shared by the tests. AppRule's before starts the
 * PhotoApiServer, publishes its base URL as a system property, clears statics that outlive each
 * test's application, starts WorkManager and prepares the device. Its after stops Koin and the
 * server and clears the property. The helpers move the Compose clock by hand and run the main
 * looper between checks, because animated screens never idle.
 */
package testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import app.theme.LocalHasPremium
import com.adapty.AdaptyStandIn
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import org.koin.core.context.stopKoin
import server.PhotoApiServer
import java.io.File

/**
 * The app as Android starts it, with the replacement photo API server on loopback: the base URL
 * setting points the app at the server, WorkManager is started as its startup provider would, and
 * Koin stops afterwards.
 */
class AppRule : ExternalResource() {
    /**
     * Assigned in before, so reading it before the rule runs throws.
     */
    lateinit var server: PhotoApiServer
    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        server = PhotoApiServer.start()
        // Set before anything in the test can start the app's networking.
        System.setProperty("photo.api.baseUrl", server.baseUrl)
        // WorkManager keeps its instance in static fields, which outlive each test's application.
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        // WorkManager.initialize throws if an instance already exists, so the static instance and
        // the delegate are cleared first.
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(context, Configuration.Builder().build())
        setUpDevice(context)
        // A new app process starts free: the Adapty stand-in's profile and the default of the
        // premium flag's state are statics that outlive each test's application.
        AdaptyStandIn.reset()
        val premiumDefault = CompositionLocal::class.java.getDeclaredMethod("getDefaultValueHolder\$runtime_release").invoke(LocalHasPremium)
        // LocalHasPremium's default holder is reached by reflection, and its current MutableState
        // is set to false.
        @Suppress("UNCHECKED_CAST")
        (premiumDefault.javaClass.getDeclaredMethod("getCurrent").apply { isAccessible = true }.invoke(premiumDefault) as MutableState<Boolean>).value = false
        // An empty preferences file, as after the app's first write: DataStore 1.1 fails a read that
        // races the write creating the file (FileNotFoundException on a background thread).
        File(context.filesDir, "datastore/EnhancerPref.preferences_pb").apply { parentFile!!.mkdirs() }.createNewFile()
        // Robolectric reports a disk with no room unless told otherwise.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
    }

    override fun after() {
        // Koin is stopped before the server, and the property is cleared last.
        stopKoin()
        server.stop()
        System.clearProperty("photo.api.baseUrl")
    }
}

/**
 * Screens with endless animations never let Compose idle, so the clock is advanced by hand, a
 * a few frames at a time, until [text] shows or [timeoutMillis] have passed, while the app's
 * background work goes on.
 */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
    advanceUntil(timeoutMillis, "\"$text\" did not show") { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/**
 * Like waitForText: advances the Compose clock by hand while the app works, until [condition]
 * holds, then one frame more so the screen shows the state that made it hold. State changed
 * outside Compose is announced to it on each turn, as Android's frame loop does.
 */
fun ComposeTestRule.advanceUntil(timeoutMillis: Long = 20_000, what: String = "The condition did not hold", condition: () -> Boolean) {
    // With auto-advance off, the clock moves only in the steps below.
    mainClock.autoAdvance = false
    // The deadline is wall-clock time, since the Compose clock is moved by hand.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // On timeout the message lists the texts currently shown.
        check(System.currentTimeMillis() < end) { "$what within $timeoutMillis ms; shown: ${textsShown()}" }
        // Publishes state written outside composition, so Compose sees it on the next frame.
        Snapshot.sendApplyNotifications()
        // Advances 50 ms of frames, runs the main looper's posted work, then sleeps 10 ms to let
        // background threads progress.
        mainClock.advanceTimeBy(50)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // One frame more, so the screen shows the state that made the condition hold.
    mainClock.advanceTimeBy(50)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts on the screen, top to bottom as the semantics tree lists them. */
fun ComposeTestRule.textsShown(): List<String> {
    // Depth-first: a node's own Text entries come before its children's.
    fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::collect)
    // Every root is included, including popups that have their own root.
    return onAllNodes(isRoot()).fetchSemanticsNodes().flatMap(::collect)
}
