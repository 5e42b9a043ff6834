/*
 * AsyncTask base that holds its target only through a weak reference, so a running task does not
 * keep that target alive. Each lifecycle step looks up the target first. It forwards to the
 * subclass overload that takes the target only if that target still exists.
 */
package com.hk.beldelix;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
        AsyncTask<Params, Progress, Result> {

    /**
     * Cleared by the garbage collector once nothing else refers to the target, after which the
     * callbacks are skipped.
     */
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            return doInBackground(target, params);
        }

        // A collected target yields a null result, and onPostExecute then skips the callback for
        // the same reason.
        return null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {
    }

    /**
     * Subclasses do their work here, running off the main thread with a target that was still
     * alive when this step began.
     */
    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {
    }
}
