/*
 * Finishes an occurrence's chat through MessageBO on the AsyncTask thread pool and passes the
 * returned Message to a LoaderListener. finish hands the id to an InternalTask as its only
 * parameter. A static flag lets one request run at a time across all instances and is cleared on
 * completion or cancellation. stopTask cancels the last task this instance started.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.storage.vo.Message;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.MessageBO;

public class OccurrenceMessageFinishLoader {

    private static final String TAG = OccurrenceMessageFinishLoader.class.getSimpleName();

    private LoaderListener mLoaderListener;
    private InternalTask mInternalTask = null;
    private static boolean mIsRunningRequest;

    public OccurrenceMessageFinishLoader(LoaderListener listener) {
        this.mLoaderListener = listener;
    }

    public synchronized void finish(long occurrenceId) {
        Log.d(TAG, "Request to finish occurrence");

        if (!mIsRunningRequest) {
            mInternalTask = new InternalTask();
            // The long id is boxed to a Long here and unboxed again by the cast in doInBackground.
            mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, occurrenceId);

            mIsRunningRequest = true;
        }
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mInternalTask != null) {
            mInternalTask.cancel(true);
        }
    }

    private class InternalTask extends AsyncTask<Object, Long, Message> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Message doInBackground(Object...params) {

            long occurrenceId = (long) params[0];

            try {
                MessageBO bo = new MessageBO();
                return bo.finishOccurrenceChat(occurrenceId);
            } catch (BusinessException ex) {
                mErrorCode = ex.getErrorCode();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Message message) {

            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(message);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }

            // Cleared after the callback, so a finish called from inside the listener is still
            // ignored.
            mIsRunningRequest = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsRunningRequest = false;
        }
    }
}
