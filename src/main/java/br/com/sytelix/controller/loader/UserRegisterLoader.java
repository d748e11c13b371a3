/*
 * Registers a user by phone number and e-mail through UserBO on the AsyncTask thread pool and
 * passes the untyped result to a LoaderListener. register packs both strings into the task's
 * parameters, which doInBackground unpacks by index. A static flag lets one registration run at a
 * time across all instances and is cleared on completion or cancellation. stopTask cancels this
 * instance's last task.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.UserBO;

public class UserRegisterLoader {

    private static final String TAG = UserRegisterLoader.class.getSimpleName();

    private LoaderListener mLoaderListener;
    private InternalTask mInternalTask = null;
    private static boolean mIsRunningRequest;

    public UserRegisterLoader(LoaderListener listener) {
        this.mLoaderListener = listener;
    }

    public synchronized void register(String phoneNumber, String email) {
        Log.d(TAG, "Request to register");
        Log.d(TAG, "Register Email: " + email);

        // A call while a registration runs is ignored and produces no callback.
        if (!mIsRunningRequest) {
            mInternalTask = new InternalTask();
            mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumber, email);

            mIsRunningRequest = true;
        }
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mInternalTask != null) {
            mInternalTask.cancel(true);
        }
    }

    private class InternalTask extends AsyncTask<Object, Long, Object> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Object doInBackground(Object...params) {
            // Index 0 is the phone number and index 1 the e-mail, matching the order in register.
            String phoneNumber = (String) params[0];
            String email = (String) params[1];

            try {
                UserBO bo = new UserBO();
                return bo.register(phoneNumber, email);
            } catch (BusinessException ex) {
                // The business error code is kept and sent to onFailed in place of a result.
                mErrorCode = ex.getErrorCode();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {

            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(object);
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
