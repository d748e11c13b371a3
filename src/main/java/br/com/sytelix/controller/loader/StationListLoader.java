/*
 * Loads the stations of one line through LineBO on the AsyncTask thread pool and delivers the list
 * to a LoaderListener. getList passes the line id as the task's only parameter. A static flag
 * shared by all instances lets one load run at a time and is cleared when the task ends or is
 * cancelled. stopTask cancels this instance's last task.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.storage.vo.Station;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.LineBO;

import java.util.List;

public class StationListLoader {

    private static final String TAG = StationListLoader.class.getSimpleName();

    private LoaderListener mLoaderListener;
    private InternalTask mInternalTask = null;
    private static boolean mIsRunningRequest;

    public StationListLoader(LoaderListener listener) {
        this.mLoaderListener = listener;
    }

    public synchronized void getList(long lineId) {
        Log.d(TAG, "Request get list");

        // A call while a load runs is ignored, even for a different line id, so the listener
        // receives stations only for the first id.
        if (!mIsRunningRequest) {
            mInternalTask = new InternalTask();
            mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lineId);

            mIsRunningRequest = true;
        }
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mInternalTask != null) {
            mInternalTask.cancel(true);
        }
    }

    private class InternalTask extends AsyncTask<Object, Long, List<Station>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected List<Station> doInBackground(Object...params) {
            long lineId = (long) params[0];

            try {
               LineBO bo = new LineBO();
               return bo.loadStationsByLine(lineId);
            } catch (Exception ex) {
                mErrorCode = BusinessException.BusinessErrorCode.GENERIC_ERROR;
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Station> list) {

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
            // Releases the flag, since onPostExecute is skipped for a cancelled task.
            super.onCancelled();
            mIsRunningRequest = false;
        }
    }
}
