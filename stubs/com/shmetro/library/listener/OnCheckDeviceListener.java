// Stand-in for the Shanghai metro ride-code library (com.shmetro.library): a private SDK no registry serves.
package com.shmetro.library.listener;

public interface OnCheckDeviceListener {
    void OnCheckDevice(int checkResult);
}
