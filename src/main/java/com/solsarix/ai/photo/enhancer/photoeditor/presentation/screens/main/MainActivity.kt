/*
 * Hosts the app's single Compose screen. On creation it runs the activity hook, installs the
 * splash screen, draws edge to edge, prepares the ad SDKs, forwards any notification extras, and
 * then renders the root component. The root component is built lazily from a Koin-provided factory
 * with the activity's default component context. Its model controls the splash screen, the theme
 * and the premium state. Notification extras are read from the launch intent and from each later
 * intent, then cleared so each one is forwarded once.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import ads.InterstitialAdController
import com.appodeal.consent.ConsentManager
import com.arkivanov.decompose.defaultComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root.RootContent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root.RootComponent
import app.root.RootComponentFactory
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import runtime.hooks.activity.ActivityHook
import app.feedback.ads.SdkInitializer
import app.theme.AppTheme
import app.theme.getHasPremium
import app.theme.themeModeState
import app.theme.isDark

class MainActivity : ComponentActivity() {

    private val sdkInitializer : SdkInitializer by KoinJavaComponent.inject(SdkInitializer::class.java)

    private val interstitialAdController : InterstitialAdController by KoinJavaComponent.inject(InterstitialAdController::class.java)

    /**
     * Creates the Adapty client and registers two ad callbacks. The first does nothing; the second
     * initializes Appodeal only while ConsentManager.shouldShow is false.
     */
    private fun setupStartup() {
        sdkInitializer.getOrCreateAdaptyClient(application)
        interstitialAdController.setAdCallbacks(
            {},
            {
                if(!ConsentManager.shouldShow) {
                    sdkInitializer.initializeAppodeal(this)
                }
            }
        )
    }
    private val rootComponentFactory by inject<RootComponentFactory>()

    /**
     * Built on first access. In onCreate that happens after super.onCreate: in
     * handleNotificationIntent when extras exist, otherwise inside setContent.
     */
    private val rootComponent: RootComponent by lazy {
        rootComponentFactory.create(defaultComponentContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHook.onActivityCreate(this)
        // The splash-screen library requires this call before super.onCreate.
        val splashScreen = installSplashScreen()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)

        // Initialize ad components and start flow
        setupStartup()

        // Handle notification intent data
        handleNotificationIntent()

        setContent {
            val contentModel by rootComponent.model.subscribeAsState()
            // The condition reads the latest model each time it is checked, so the splash stays
            // until the model's keepSplash becomes false.
            splashScreen.setKeepOnScreenCondition { contentModel.keepSplash }

            val appThemeMode = themeModeState()
            val hasPremium = getHasPremium()

            // Push model changes into the shared theme and premium state holders.
            LaunchedEffect(contentModel.themeMode) { appThemeMode.value = contentModel.themeMode }
            LaunchedEffect(contentModel.premium) {
                hasPremium.value = contentModel.premium
            }
            AppTheme(darkTheme = contentModel.themeMode.isDark(), content = {
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .fillMaxSize()
                        .systemBarsPadding(),
                ) {
                    // Width is capped at 500dp on wide screens. Box's default alignment places the
                    // content at the top start.
                    RootContent(rootComponent,
                        modifier = Modifier
                            .widthIn(max = 500.dp)
                            .fillMaxSize()
                    )
                }
            })
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleNotificationIntent reads the activity's intent, so the new intent has to be stored
        // first.
        setIntent(intent)
        handleNotificationIntent()
    }

    private fun handleNotificationIntent() {
        if (intent?.extras != null) {
            val notificationText = intent.extras?.getString("NOTIFICATION_TEXT")
            // getFloat returns 0f for a missing key, so hours is 0f rather than null whenever any
            // extras exist. A missing text key yields null.
            val notificationHours = intent.extras?.getFloat("NOTIFICATION_HOURS")
            intent.replaceExtras(null as Bundle?) // Clear intent extras to prevent re-triggering
            rootComponent.onNotificationOpened(text = notificationText, hours = notificationHours)
        }
    }

}
