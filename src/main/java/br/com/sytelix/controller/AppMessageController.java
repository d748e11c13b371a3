/*
 * Sends a message for an occurrence off the calling thread. requestSendMessage builds a
 * SendMessageTask and runs it on the shared AsyncTask thread pool. The task hands the work to
 * MessageBO.sendMessage, and BaseController reports the outcome to the listener on the main
 * thread. Each call starts its own task, with no check for one already running.
 */
package br.com.sytelix.controller;

import android.os.AsyncTask;

import br.com.fenlerel.storage.vo.Message;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.MessageBO;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.controller.base.BaseController;
import br.com.sytelix.controller.loader.ControllerListener;

public class AppMessageController {

    /**
     * A failure while creating or launching the task is reported at once, on the caller's thread,
     * as GENERIC_ERROR, and the task does not run.
     */
    public synchronized void requestSendMessage(Long occurrenceId, MessageType type, String content, String urlPhoto, ControllerListener<Message> listener) {
        try {
            SendMessageTask task = new SendMessageTask(occurrenceId, type, content, urlPhoto, listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    private class SendMessageTask extends BaseController<Void, Void, Message> {

        private final Long mOccurrenceId;
        private final MessageType mMessageType;
        private final String mContent;
        /**
         * Receives the urlPhoto argument of requestSendMessage.
         */
        private final String mImagePath;

        SendMessageTask(Long occurrenceId, MessageType messageType, String content, String imagePath, ControllerListener listener) {
            super(listener);
            mOccurrenceId = occurrenceId;
            mMessageType = messageType;
            mContent = content;
            mImagePath = imagePath;
        }

        @Override
        protected Message onBackground() throws BusinessException {
            MessageBO bo = new MessageBO();
            return bo.sendMessage(mOccurrenceId, mMessageType, mContent, mImagePath);
        }
    }
}
