/*
 * Downloads the category list through CategoryBO on the AsyncTask thread pool and hands it to a
 * LoaderListener. getList starts an InternalTask unless one is flagged as running. The task clears
 * the flag when it finishes or is cancelled, and stopTask cancels the last task started by this
 * instance.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.CategoryBO;
import br.com.sytelix.mechanism.ws.gson.WsCategory;

import java.util.List;

public class CategoryListLoader {

    private static final String TAG = CategoryListLoader.class.getSimpleName();

    private LoaderListener mLoaderListener;
    private InternalTask mInternalTask = null;
    /**
     * Static, so one running request blocks getList on every instance of this loader until it
     * ends.
     */
    private static boolean mIsRunningRequest;

    public CategoryListLoader(LoaderListener listener) {
        this.mLoaderListener = listener;
    }

    public synchronized void getList() {
        Log.d(TAG, "Request get list");

        // A call made while a request runs is ignored and gets no callback of its own.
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

    private class InternalTask extends AsyncTask<Object, Long, List<WsCategory>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected List<WsCategory> doInBackground(Object...params) {

            try {
                CategoryBO bo = new CategoryBO();
                return bo.getDownloadList();
            } catch (Exception ex) {
                mErrorCode = BusinessException.BusinessErrorCode.GENERIC_ERROR;
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<WsCategory> list) {

            if (mLoaderListener != null) {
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
