package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.arkivanov.essenty.lifecycle.Lifecycle

class LifecycleCallbacks(
    private val unsubscribeOnStart: Boolean,
    private val lifecycle: Lifecycle,
    private val impl: RootComponentImpl,
) : Lifecycle.Callbacks {

    /**
     * Runs on every start. When unsubscribeOnStart is set, this instance is unsubscribed from lifecycle before
     * the sixteen start-up steps run in their fixed order.
     */
    override fun onStart() {
        if (unsubscribeOnStart) {
            lifecycle.unsubscribe(this)
        }
        impl.signInWhenOnline()
        impl.observeTheme()
        impl.observePremium()
        impl.checkFreeSpace()
        impl.checkMinAppVersion()
        impl.openFirstScreen()
        impl.reportAbTestName()
        impl.reportAdType()
        impl.reportFeaturesList()
        impl.reportForegroundPaywallTimeout()
        impl.reportAttributionStatus()
        impl.storeFreeEnhancesAndInterstitialDelay()
        impl.storeScreenDesigns()
        impl.storePaywallAndSaveSettings()
        impl.scheduleReminders()
        impl.reportSubscription()
    }
}
