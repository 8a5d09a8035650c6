/*
 * Wraps an optional Parcelable in a new Essenty AndroidParcelableContainer; a null argument skips
 * set, so the caller gets an empty container.
 */
package app.parcel;

import android.os.Parcelable;

import com.arkivanov.essenty.parcelable.AndroidParcelableContainer;
import com.arkivanov.essenty.parcelable.ParcelableContainer;

public abstract class ParcelableContainers {
    public static final ParcelableContainer wrap(Parcelable parcelable) {
        AndroidParcelableContainer container = new AndroidParcelableContainer(null, 1, null);
        if (parcelable != null) {
            container.set(parcelable);
        }
        return container;
    }
}
