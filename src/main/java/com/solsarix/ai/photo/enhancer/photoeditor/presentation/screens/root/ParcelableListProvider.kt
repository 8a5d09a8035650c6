package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import android.os.Parcelable

class ParcelableListProvider(
    private val parcelable: Parcelable,
) : () -> List<Parcelable> {
    /**
     * Each call builds a new one-element list that holds the same captured instance.
     */
    override fun invoke(): List<Parcelable> = listOf(parcelable)
}
