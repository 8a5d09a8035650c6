package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

class AwaitInitCoroutine(
    private val impl: RootComponentImpl,
) : suspend () -> Unit {

    /**
     * Each invocation calls settingsFacade.signIn and suspends until that call returns.
     */
    override suspend fun invoke() {
        impl.settingsFacade.signIn()
    }
}
