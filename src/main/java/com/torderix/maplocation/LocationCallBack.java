/*
 * Receives one TorderixLatLng per location result, from LocationListener or TorderixLocation.
 */
package com.torderix.maplocation;

public interface LocationCallBack {

    void onReceiveLocation(TorderixLatLng bwtonlatlng);
}
