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
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.koin.core.context.stopKoin
import server.PhotoApiServer

/**
 * The app as Android starts it, with the replacement photo API server on loopback: the base URL
 * setting points the app at the server, WorkManager is started as its startup provider would, and
 * Koin stops afterwards.
 */
class AppRule : ExternalResource() {
    lateinit var server: PhotoApiServer
    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        server = PhotoApiServer.start()
        System.setProperty("photo.api.baseUrl", server.baseUrl)
        WorkManager.initialize(context, Configuration.Builder().build())
        // Robolectric reports a disk with no room unless told otherwise.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
    }

    override fun after() {
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        server.stop()
        System.clearProperty("photo.api.baseUrl")
    }
}

/**
 * Screens with endless animations never let Compose idle, so the clock is advanced by hand, a
 * a few frames at a time, until [text] shows or [timeoutMillis] have passed, while the app's
 * background work goes on.
 */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) {
    mainClock.autoAdvance = false
    val end = System.currentTimeMillis() + timeoutMillis
    while (onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()) {
        check(System.currentTimeMillis() < end) { "\"$text\" did not show within $timeoutMillis ms; shown: ${textsShown()}" }
        mainClock.advanceTimeBy(50)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The texts on the screen, top to bottom as the semantics tree lists them. */
fun ComposeTestRule.textsShown(): List<String> {
    fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::collect)
    return onAllNodes(isRoot()).fetchSemanticsNodes().flatMap(::collect)
}
