package com.torderix.maplocation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator used as TorderixLatLng.CREATOR. It rebuilds instances through the protected
 * Parcel constructor.
 */
public class LatLngEntity implements Parcelable.Creator<TorderixLatLng> {
    LatLngEntity() {
    }

    @Override
    public TorderixLatLng createFromParcel(Parcel source) {
        return new TorderixLatLng(source);
    }

    @Override
    public TorderixLatLng[] newArray(int size) {
        return new TorderixLatLng[size];
    }
}
