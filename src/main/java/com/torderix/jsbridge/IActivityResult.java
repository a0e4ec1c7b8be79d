/*
 * Receives an activity's result: request code, result code and returned Intent.
 */
package com.torderix.jsbridge;

import android.content.Intent;

public interface IActivityResult {
    void onResult(int requestCode, int resultCode, Intent data);
}
