package app.root

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.gallery.AppPreferences
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppRule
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
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Texts shown: ${compose.textsShown()}")
    }

    @Test
    fun laterStartShowsTheEnhanceFlow() {
        runBlocking { KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).savePassedOnboarding() }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Pro button")
    }
}
