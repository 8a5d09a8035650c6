/*
 * Checks that AppPreferences keeps the theme and the premium flag. On a fresh start it reads the
 * System theme and no premium. After Dark and premium are saved, readTheme, the first value of
 * observeTheme and readHasPremium must all return the new values. saveTheme hands back a Job that
 * is joined, while saveHasPremium is not awaited, so the test polls for it.
 */
package app.gallery

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import photo.settings.model.Theme
import photo.settings.model.indexOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {
    @Test
    fun themeAndPremiumAreKeptForTheNextRead() = runBlocking {
        val preferences = AppPreferences(ApplicationProvider.getApplicationContext())
        assertEquals(Theme.System.indexOf(), preferences.readTheme())
        assertFalse(preferences.readHasPremium())

        preferences.saveTheme(Theme.Dark.indexOf()).join()
        preferences.saveHasPremium(true)

        // Polls every 10 ms; withTimeout throws if premium still reads false after 5000 ms.
        withTimeout(5_000) { while (!preferences.readHasPremium()) delay(10) }
        assertEquals(Theme.Dark.indexOf(), preferences.readTheme())
        assertEquals(Theme.Dark.indexOf(), preferences.observeTheme().first())
        assertTrue(preferences.readHasPremium())
    }
}
