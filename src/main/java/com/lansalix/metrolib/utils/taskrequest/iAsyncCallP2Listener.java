/*
 * Completion callback that receives two typed values when a call ends.
 */
package com.lansalix.metrolib.utils.taskrequest;

public interface iAsyncCallP2Listener<TYPE1,TYPE2> {
    public void onFinish(TYPE1 Obj1, TYPE2 Obj2);
}
