/*
 * Base for background tasks that report to a ControllerListener. Subclasses implement
 * onBackground, which runs on a worker thread. onPostExecute then delivers either the result or
 * the error code of a thrown BusinessException to the listener.
 */
package br.com.sytelix.controller.base;

import android.os.AsyncTask;

import br.com.sytelix.business.BusinessException;
import br.com.sytelix.controller.loader.ControllerListener;

public abstract class BaseController<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private ControllerListener mControllerListener;

    /**
     * Set only when onBackground throws; a non-null value sends the outcome to onError instead of
     * onSuccess.
     */
    private BusinessException.BusinessErrorCode mErrorCode = null;

    public BaseController(ControllerListener listener) {
        mControllerListener = listener;
    }

    protected abstract Result onBackground() throws BusinessException;

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return onBackground();
        } catch (BusinessException e) {
            mErrorCode = e.getErrorCode();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        if (mControllerListener != null) {
            if (mErrorCode == null) {
                mControllerListener.onSuccess(obj);
            } else {
                mControllerListener.onError(mErrorCode);
            }
        }
    }
}
