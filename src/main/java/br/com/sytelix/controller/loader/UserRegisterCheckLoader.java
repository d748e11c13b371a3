/*
 * Verifies a user's registration code through UserBO.checkCode on the AsyncTask thread pool and
 * passes the untyped result to a LoaderListener. checkCode packs the three strings into the task's
 * parameters in a fixed order, which doInBackground unpacks by index. A static flag shared by all
 * instances allows one check at a time and is cleared on completion or cancellation. stopTask
 * cancels this instance's latest task.
 */
package br.com.sytelix.controller.loader;

import android.os.AsyncTask;
import android.util.Log;

import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.UserBO;

public class UserRegisterCheckLoader {

    private static final String TAG = UserRegisterCheckLoader.class.getSimpleName();

    private LoaderListener mLoaderListener;
    private InternalTask mInternalTask = null;
    private static boolean mIsRunningRequest;

    public UserRegisterCheckLoader(LoaderListener listener) {
        this.mLoaderListener = listener;
    }

    public synchronized void checkCode(String phoneNumber, String verificationCode, String email) {
        Log.d(TAG, "Request to check code");

        // A repeated call while a check runs is dropped and never reaches the listener.
        if (!mIsRunningRequest) {
            mInternalTask = new InternalTask();
            // Arguments are passed as phone number, e-mail, code, the order UserBO.checkCode takes,
            // which differs from this method's parameter order.
            mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumber, email, verificationCode);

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
            // The indexes must match the order used in checkCode: 0 is the phone number, 1 the
            // e-mail, 2 the code.
            String phoneNumber = (String) params[0];
            String email = (String) params[1];
            String verificationCode = (String) params[2];

            try {
                UserBO bo = new UserBO();
                return bo.checkCode(phoneNumber, email, verificationCode);
            } catch (BusinessException ex) {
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

            // Cleared after the callback, so a retry from inside onFailed is ignored.
            mIsRunningRequest = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsRunningRequest = false;
        }
    }
}
