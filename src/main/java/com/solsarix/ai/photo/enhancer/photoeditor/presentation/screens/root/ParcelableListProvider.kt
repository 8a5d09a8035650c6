package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

class ParcelableListProvider(
    private val parcelable: RootComponentImpl.Config,
) : () -> List<RootComponentImpl.Config> {
    /**
     * Each call builds a new one-element list that holds the same captured instance.
     */
    override fun invoke(): List<RootComponentImpl.Config> = listOf(parcelable)
}
