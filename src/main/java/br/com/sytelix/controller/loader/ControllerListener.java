/*
 * Callbacks for a typed result or a business error code; Simple carries the same outcome without
 * data.
 */
package br.com.sytelix.controller.loader;

import br.com.sytelix.business.BusinessException;

public interface ControllerListener<T> {

    void onSuccess(T response);

    void onError(BusinessException.BusinessErrorCode errorCode);

    public interface Simple {

        void onSuccess();

        void onError();
    }
}
