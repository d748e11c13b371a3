/*
 * Receives a loader's untyped result, or the error code when it failed.
 */
package br.com.sytelix.controller.loader;

import br.com.sytelix.business.BusinessException;

public interface LoaderListener {

    void onSuccess(Object object);

    void onFailed(BusinessException.BusinessErrorCode errorCode);
}
