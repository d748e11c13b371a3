/*
 * Creates an occurrence from a DenounceItem through OccurrenceBO on the AsyncTask thread pool and
 * reports the created Occurrence to a LoaderListener. Unlike the other loaders, the listener comes
 * with each create call rather than with the constructor. A static flag limits all instances to
 * one running request, and stopTask cancels the latest task of this instance.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.OccurrenceBO;
import br.com.sytelix.presentation.adapter.DenounceItem;

public class OccurrenceRegisterLoader {

    private static final String TAG = OccurrenceRegisterLoader.class.getSimpleName();

    private LoaderListener mLoaderListener = null;
    private InternalTask mInternalTask = null;
    private static boolean mIsRunningRequest;

    public OccurrenceRegisterLoader() { }

    public synchronized void create(DenounceItem params, LoaderListener listener) {
        Log.d(TAG, "Request to checkCode occurrence");

        // Stored before the running check, so an ignored call still replaces the listener, and the
        // running task then reports to the newest one.
        mLoaderListener = listener;

        if (!mIsRunningRequest) {
            mInternalTask = new InternalTask();
            mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

            mIsRunningRequest = true;
        }
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mInternalTask != null) {
            mInternalTask.cancel(true);
        }
    }

    private class InternalTask extends AsyncTask<Object, Long, Occurrence> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Occurrence doInBackground(Object...params) {
            // The single parameter is the DenounceItem passed to create.
            DenounceItem item = (DenounceItem) params[0];

            try {
                OccurrenceBO bo = new OccurrenceBO();
                return bo.createOccurrence(item);
            } catch (BusinessException ex) {
                mErrorCode = ex.getErrorCode();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Occurrence occurrence) {

            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(occurrence);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }

            // Reset after the callback so that the next create can start a request.
            mIsRunningRequest = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsRunningRequest = false;
        }
    }
}
