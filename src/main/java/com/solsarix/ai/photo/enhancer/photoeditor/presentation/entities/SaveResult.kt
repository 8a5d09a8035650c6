/*
 * Parcelable holder for the gallery Uri of a saved image, with the parcel code written by hand.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class SaveResult(
    val galleryUri: Uri,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(galleryUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SaveResult> {
            override fun createFromParcel(source: Parcel) =
                SaveResult(source.readParcelable(SaveResult::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<SaveResult>(size)
        }
    }
}
