/*
 * Supplies the starting root navigation stack, which holds only the configuration passed in.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

class InitialStackProvider(
    private val config: RootComponentImpl.Config,
) : () -> List<RootComponentImpl.Config> {
    /**
     * Each call builds a new one-element list that holds the same captured instance.
     */
    override fun invoke(): List<RootComponentImpl.Config> = listOf(config)
}
