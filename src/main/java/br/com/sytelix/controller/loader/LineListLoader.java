/*
 * Downloads the line list through LineBO on the AsyncTask thread pool and delivers it to a
 * LoaderListener. downloadList starts an InternalTask only when the static running flag is clear,
 * and the task clears the flag again in onPostExecute or onCancelled. stopTask cancels the most
 * recent task of this instance.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.storage.vo.Line;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.LineBO;

import java.util.List;

public class LineListLoader {

    private static final String TAG = LineListLoader.class.getSimpleName();

    private LoaderListener mLoaderListener;
    private InternalTask mInternalTask = null;
    /**
     * Shared by all instances of this class, not kept per loader.
     */
    private static boolean mIsRunningRequest;

    public LineListLoader(LoaderListener listener) {
        this.mLoaderListener = listener;
    }

    public synchronized void downloadList() {
        Log.d(TAG, "Request get list");

        // While a request runs, further calls return without starting a task or getting a
        // callback.
        if (!mIsRunningRequest) {
            mInternalTask = new InternalTask();
            mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            mIsRunningRequest = true;
        }
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mInternalTask != null) {
            mInternalTask.cancel(true);
        }
    }

    private class InternalTask extends AsyncTask<Object, Long, List<Line>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected List<Line> doInBackground(Object...params) {

            try {
                LineBO bo = new LineBO();
                return bo.downloadLineList();
            } catch (Exception ex) {
                // Every exception is turned into GENERIC_ERROR, and the list result becomes null.
                mErrorCode = BusinessException.BusinessErrorCode.GENERIC_ERROR;
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Line> list) {

            if (mLoaderListener != null) {
                // A success still carries a null list if LineBO returned null.
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(list);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }

            mIsRunningRequest = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsRunningRequest = false;
        }
    }
}
