/*
 * Collects completion callbacks from several asynchronous tasks and reports once when all of them
 * have finished. Each task gets its own adapter from newWaitingObj. When the task calls that
 * adapter, the adapter passes itself to the helper's onFinish, which marks the matching entry by
 * reference and checks whether any entry is still pending. Once none is, the final listener gets
 * the AND of all results and is then dropped, so it fires at most once per listener set. Register
 * every task before setting the listener, since an empty or fully finished list fires it at once.
 */
package com.lansalix.metrolib.utils.taskrequest;

import android.util.Log;

import java.util.ArrayList;

public class WaitAllFinishHelper implements iAsyncCallP2Listener<Object,Boolean> {
    private iAsyncCallListener mFinshListener;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Tracks one task: objToWait is the adapter handed out and is matched by reference, and
     * isSucess only counts once isFinished is true.
     */
    private static class WaitObject{
        Object objToWait;
        boolean isFinished;
        boolean isSucess;

        WaitObject(Object objToWait){
            this.objToWait = objToWait;
            isFinished = false;
        }
    }

    private static class WaitingAdapter implements iAsyncCallListener{
        private iAsyncCallP2Listener<Object,Boolean> mWaitAll;
        public WaitingAdapter(iAsyncCallP2Listener<Object,Boolean> allListener){
            mWaitAll = allListener;
        }

        @Override
        public void onFinish(boolean isSucess) {
            mWaitAll.onFinish(this, isSucess);
        }
    }

    private ArrayList<WaitObject> mObjects = new ArrayList<>();
    private String mLogKey = "NK";
    public WaitAllFinishHelper(String logKey){
        mLogKey = logKey;
        if (mLogKey == null){
            mLogKey = "NK";
        }
    }

    /**
     * The entry is added before the adapter is returned, so the helper already waits on it even if
     * the task reports at once from another thread.
     */
    public  iAsyncCallListener newWaitingObj(String key){
        WaitingAdapter listener = new WaitingAdapter(this);
        Log.i(TAG, String.format("threadId: %d key: %s all:0x%x newWaitingObj: 0x%x",
                Thread.currentThread().getId(),
                mLogKey, this.hashCode(), listener.hashCode()));
        synchronized (mObjects){
            mObjects.add(new WaitObject(listener));
        }

        return listener;
    }

    /**
     * Setting a listener checks the list immediately. With no entries, or all entries finished, it
     * fires right away; for example, two successes and one failure already recorded give false.
     * Passing null drops any pending listener.
     */
    public void setOnFinishListener(final iAsyncCallListener listener){
        if (listener != null){
            mFinshListener = listener;
            checkAllFinish();
        } else {
            mFinshListener = null;
        }
    }

    @Override
    public void onFinish(Object objToWait, Boolean isSucess) {
        boolean bAllFinish = true;
        boolean bAllSucess = true;

        // Marks the reporting entry and folds every other finished entry into the success flag in
        // one pass under the lock; a single unfinished entry holds back notification.
        synchronized (mObjects){
            for (WaitObject obj:mObjects) {
                if (obj.objToWait == objToWait){
                    obj.isFinished = true;
                    obj.isSucess = isSucess;
                    bAllSucess &= isSucess;
                } else {
                    if (obj.isFinished){
                        bAllSucess &= obj.isSucess;
                    }else {
                        bAllFinish = false;
                    }
                }
            }
        }
        Log.i(TAG, String.format("threadId: %d key: %s all:0x%x onFinish: 0x%x",
                Thread.currentThread().getId(),
                mLogKey, this.hashCode(), objToWait.hashCode()));

        if (bAllFinish){
            notifyFinish(bAllSucess);
            Log.i(TAG, String.format("threadId: %d key: %s all:0x%x all finish",
                    Thread.currentThread().getId(),
                    mLogKey, this.hashCode(), objToWait.hashCode()));
        }
    }

    private void notifyFinish(boolean bAllSucess){
        Log.i(TAG, String.format("threadId: %d key: %s all:0x%x allFinish",
                Thread.currentThread().getId(),
                mLogKey, this.hashCode()));
        if (mFinshListener != null){
            try{
                mFinshListener.onFinish(bAllSucess);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Cleared even when the listener threw, so later completions cannot notify again.
            mFinshListener = null;
        }
    }
    private void checkAllFinish(){
        boolean bAllFinish = true;
        boolean bAllSucess = true;

        synchronized (mObjects){
            for (WaitObject obj:mObjects) {
                if (obj.isFinished){
                    bAllSucess &= obj.isSucess;
                } else {
                    bAllFinish = false;
                }
            }
        }

        if (bAllFinish){
            notifyFinish(bAllSucess);
        }
    }

    /**
     * Drops all entries, so adapters handed out earlier no longer match anything when they report
     * later.
     */
    public void clear(){
        synchronized (mObjects){
            mObjects.clear();
        }
    }


}
