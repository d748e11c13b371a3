/*
 * Entry screen that waits briefly, makes sure phone and storage permissions are granted, then
 * decides where to go. A delayed message posted on each resume triggers the check, and pausing or
 * destroying the activity removes a pending one. With permissions in place, a stored phone number
 * is re-sent to the register service, and the returned token's verification flag chooses home or
 * login. With no stored number, the user goes straight to login. The two permissions are requested
 * one after the other through mPermissionListener.
 */
package br.com.sytelix.presentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import br.com.sytelix.business.BusinessException;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.controller.loader.UserRegisterLoader;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.gson.WsToken;
import br.com.sytelix.metroconecta.R;

public class SplashActivity extends BaseActivity {
    /**
     * Milliseconds, as used by sendEmptyMessageDelayed.
     */
    private static final long SPLASH_DELAY = 1000;
    private static final int MSG_NEXT_SCREEN = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted every time the screen resumes, so coming back to it restarts the one-second wait.
        mTimerHandler.sendEmptyMessageDelayed(MSG_NEXT_SCREEN, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        resetTimerHandler();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        resetTimerHandler();
        super.onPause();
    }

    /**
     * Messages other than MSG_NEXT_SCREEN are never handed to the superclass, so they are dropped.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_NEXT_SCREEN) {
                // Se temos as permissoes
                if (hasPhonePermission() && hasStoragePermission()) {
                    // Segue para a proxima tela
                    handleNextScreen();
                    super.dispatchMessage(msg);
                } else {
                    // Caso não tenha, mostra a caixa de dialogo solicitando
                    // A permissao
                    setPermissionListener(mPermissionListener);
                    // Storage is requested only after the phone permission is accepted, and the
                    // next screen opens once storage is accepted.
                    requestPhonePermission();
                }
            }
        }
    };

    private PermissionListener mPermissionListener = new PermissionListener(){
        @Override
        public void onAcceptedPhoneStatePermission() {
            requestStoragePermission();
        }

        @Override
        public void onAcceptedStoragePermission() {
            handleNextScreen();
        }
    };

    private void handleNextScreen() {
        // Pega o valor armazenado em sharedpref
        String userPid = PreferenceManager.getInstance().
                getString(PreferenceConstants.KEY_PHONE_NUMBER);

        String userMail = PreferenceManager.getInstance().
                getString(PreferenceConstants.KEY_USER_MAIL);

        // A null or empty stored number means there was no earlier login, so the server is not
        // contacted.
        if ((userPid == null) || userPid.isEmpty()) {
            // Caso nao tenha numero armazenado, login eh necessario

            startLoginScreen();
            return;
        }

        // Envia o cadastro armazenado para verificacao
        UserRegisterLoader loader = new UserRegisterLoader(mUserRegisterListener);
        // The stored e-mail is passed exactly as read, even if it was never saved.
        loader.register(userPid, userMail);
    }

    private LoaderListener mUserRegisterListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            if (result != null && result instanceof WsToken) {
                WsToken wsToken = (WsToken) result;
                checkUpdate(wsToken);
            }
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            // A blocked user stays on the splash screen with only the toast; any other failure
            // still opens home.
            if (errorCode.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                Toast.makeText(SplashActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
                // Nesse caso, nao executamos a mudanca de tela, pois o usuario
                // está bloqueado
            } else {
                // Nas demais falhas, segue para a tela inicial
                startHomeScreen();
            }
        }
    };

    private void resetTimerHandler() {
        // Guards removeMessages so the call does nothing when no message is pending.
        if (mTimerHandler != null && mTimerHandler.hasMessages(MSG_NEXT_SCREEN)) {
            mTimerHandler.removeMessages(MSG_NEXT_SCREEN);
        }
    }

    private void checkUpdate(WsToken wsToken) {
        // A null flag counts as unverified and sends the user to login.
        if (wsToken.getIsVerified() != null && wsToken.getIsVerified()) {
            startHomeScreen();
        } else {
            startLoginScreen();
        }
    }
}
