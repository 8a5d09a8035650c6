package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.arkivanov.essenty.lifecycle.Lifecycle

class LifecycleCallbacks(
    private val unsubscribeOnStart: Boolean,
    private val lifecycle: Lifecycle,
    private val impl: RootComponentImpl,
) : Lifecycle.Callbacks {

    /**
     * Runs on every start. When unsubscribeOnStart is set, this instance is unsubscribed from lifecycle before
     * the sixteen init steps run in their fixed order.
     */
    override fun onStart() {
        if (unsubscribeOnStart) {
            lifecycle.unsubscribe(this)
        }
        impl.initStep01()
        impl.initStep02()
        impl.initStep03()
        impl.initStep04()
        impl.initStep05()
        impl.initStep06()
        impl.initStep07()
        impl.initStep08()
        impl.initStep09()
        impl.initStep10()
        impl.initStep11()
        impl.initStep12()
        impl.initStep13()
        impl.initStep14()
        impl.initStep15()
        impl.initStep16()
    }
}
