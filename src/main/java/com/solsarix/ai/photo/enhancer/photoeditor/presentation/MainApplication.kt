/*
 * Sets up the application process: it starts Koin, runs AppStartup, then prepares the user
 * identity, Adapty, AppsFlyer and ad data processing through an injected SdkInitializer. It also
 * supplies Coil with an image loader. Koin must be started before the lazy SdkInitializer is first
 * read.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation

import app.feedback.ads.SdkInitializer
import ads.whenUserAvailable
import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.ExifOrientationPolicy
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import app.di.KoinModules
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.java.KoinJavaComponent
import startup.AppStartup

class MainApplication : Application(),
    ImageLoaderFactory {

    /**
     * This is a lazy lookup, so Koin only has to be running by the first getSdkInitializer call.
     */
    private val lazySdkInitializer = KoinJavaComponent.inject<SdkInitializer>(SdkInitializer::class.java)

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .bitmapFactoryExifOrientationPolicy(ExifOrientationPolicy.RESPECT_ALL)
            .build()
    }

    fun getSdkInitializer(): SdkInitializer {
        return lazySdkInitializer.value
    }

    fun initKoin() {
        startKoin {
            androidLogger()
            androidContext(this@MainApplication)
            modules(KoinModules.getModules())
        }
    }

    override fun onCreate() {
        super.onCreate()

        // This must run before getSdkInitializer, which resolves the injected SdkInitializer from
        // Koin.
        initKoin()
        AppStartup.init(this, true)

        val sdkInitializer = getSdkInitializer()

        val auth = Firebase.auth
        val user = auth.currentUser

        // setUserIdentity is handed to whenUserAvailable as its callback, while activateAdapty
        // gets currentUser as read just now, which is null if nobody is signed in.
        auth.whenUserAvailable(onAvailable = sdkInitializer::setUserIdentity)
        sdkInitializer.activateAdapty(applicationContext, user)
        sdkInitializer.initializeAppsFlyer(applicationContext)
        sdkInitializer.configureAdDataProcessing()
    }
}
