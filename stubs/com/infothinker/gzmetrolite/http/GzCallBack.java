// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// Hears a server method call start, answer and finish.
package com.infothinker.gzmetrolite.http;

public class GzCallBack {

    public void onStart() {
    }

    public void onSuccess(APIResult apiResult) {
    }

    public void onFinish() {
    }
}
