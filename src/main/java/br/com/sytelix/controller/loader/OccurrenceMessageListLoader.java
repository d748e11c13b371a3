/*
 * Fetches the messages of one occurrence through MessageBO.retrieveMessageList on the AsyncTask
 * thread pool and delivers the list to a LoaderListener. getList passes the id as the task's only
 * parameter. A static flag, shared by all instances, allows one fetch at a time and is reset when
 * the task completes or is cancelled. stopTask cancels this instance's latest task.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.storage.vo.Message;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.MessageBO;

import java.util.List;

public class OccurrenceMessageListLoader {

    private static final String TAG = OccurrenceMessageListLoader.class.getSimpleName();

    private LoaderListener mLoaderListener;
    private InternalTask mInternalTask = null;
    private static boolean mIsRunningRequest;

    public OccurrenceMessageListLoader(LoaderListener listener) {
        this.mLoaderListener = listener;
    }

    public synchronized void getList(long occurrenceId) {
        Log.d(TAG, "Request to checkCode occurrence");

        // A second getList while one runs, even for another occurrence id, is dropped without a
        // callback.
        if (!mIsRunningRequest) {
            mInternalTask = new InternalTask();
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

    private class InternalTask extends AsyncTask<Object, Long, List<Message>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected List<Message> doInBackground(Object...params) {
            long occurrenceId = (long) params[0];

            try {
                MessageBO bo = new MessageBO();
                return bo.retrieveMessageList(occurrenceId);
            } catch (BusinessException ex) {
                mErrorCode = ex.getErrorCode();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Message> list) {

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
            // After a cancel, onPostExecute does not run, so this is the only place the flag is
            // released.
            super.onCancelled();
            mIsRunningRequest = false;
        }
    }
}
