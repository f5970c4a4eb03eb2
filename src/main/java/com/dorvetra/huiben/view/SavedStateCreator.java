/*
 * Parcel creator callbacks for ViewPagerModify.SavedState: one rebuilds a state from a Parcel with
 * the given class loader, the other allocates an array of the requested size.
 */
package com.dorvetra.huiben.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPagerModify.SavedState> {
    @Override
    public ViewPagerModify.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new ViewPagerModify.SavedState(in, loader);
    }

    @Override
    public ViewPagerModify.SavedState[] newArray(int size) {
        return new ViewPagerModify.SavedState[size];
    }
}
