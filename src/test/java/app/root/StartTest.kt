/*
 * Launches MainActivity through ActivityScenario and checks what the root does at start. On a
 * first start it shows onboarding. Once onboarding is passed it shows the enhance flow, and it
 * shows a force update when the remote minimum version is above the app's own. Other tests check
 * the WorkManager reminders for free and premium users, and that opening a reminder is queued as
 * an Amplitude event. The compose rule is empty because ActivityScenario launches the activity.
 */
package app.root

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.gallery.AppPreferences
import com.adapty.AdaptyStandIn
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppRule
import testing.advanceUntil
import testing.textsShown
import testing.waitForText
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val app = AppRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** Also the README's start command: it saves a picture of the screen and prints its texts. */
    @Test
    fun firstStartShowsOnboarding() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Get started title")
        // Lets the screen's fade-in finish before the picture is taken.
        compose.mainClock.advanceTimeBy(2_000)
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory; PNG is lossless, so quality 100
            // changes nothing.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Texts shown: ${compose.textsShown()}")
    }

    @Test
    fun laterStartShowsTheEnhanceFlow() {
        // Saved before the launch, so it is already there when the app starts.
        runBlocking { KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).savePassedOnboarding() }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Pro button")
    }

    @Test
    fun remoteMinVersionAboveTheAppsShowsForceUpdate() {
        val config = File.createTempFile("remote_config", ".json")
        // A copy of stubs/remote_config.json with min_app_version set to "99.0"; the property
        // points the app at it, and finally clears the property and deletes the copy.
        config.writeText(JSONObject(File("stubs/remote_config.json").readText()).put("min_app_version", "99.0").toString())
        System.setProperty("remote.config.json", config.path)
        try {
            ActivityScenario.launch(MainActivity::class.java)
            compose.waitForText("Force update title")
        } finally {
            System.clearProperty("remote.config.json")
            config.delete()
        }
    }

    private fun reminders() =
        WorkManager.getInstance(app.context).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()

    @Test
    fun remindersAreScheduledForAFreeUser() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.advanceUntil { reminders().size == 2 }
        // One per remote-config hour (24 and 72), tagged with its index and hour.
        assertEquals(setOf("0_24.0", "1_72.0"), reminders().flatMap { it.tags }.filter { it.contains("_") }.toSet())
    }

    @Test
    fun noRemindersForAPremiumUser() {
        AdaptyStandIn.setAccessLevel("premium", "premium_yearly")
        try {
            ActivityScenario.launch(MainActivity::class.java)
            compose.waitForText("Get started title")
            // None turns up while the start-up steps finish.
            assertThrows(IllegalStateException::class.java) { compose.advanceUntil(2_000) { reminders().isNotEmpty() } }
        } finally {
            // Reset in finally so premium access does not leak into other tests.
            AdaptyStandIn.reset()
        }
    }

    @Test
    fun tappedReminderReachesTheRootAndIsLogged() {
        val text = "Your photos are waiting to be enhanced"
        // As the NotificationWorker's PendingIntent starts it.
        val intent = Intent(app.context, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("NOTIFICATION_TEXT", text).putExtra("NOTIFICATION_HOURS", 24f)
        ActivityScenario.launch<MainActivity>(intent)
        // Amplitude's own event queue on disk, before it uploads.
        val logged = {
            app.context.getDir("amplitude", 0).walkTopDown().filter { it.isFile }.flatMap { it.readText().split("{\"event_type\":") }
                .filter { it.startsWith("\"event Notification opened\"") }.toList()
        }
        compose.advanceUntil { logged().isNotEmpty() }
        // single() asserts the event was logged once, with its type, text and hour.
        assertTrue(logged().single().contains("\"event_properties\":{\"type\":\"Local\",\"text\":\"$text\",\"hour\":\"24\"}"))
    }
}
