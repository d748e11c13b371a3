/*
 * Authenticates the user by cellphone and e-mail in two steps. send validates the masked phone and
 * the e-mail, then registers the number through UserRegisterLoader. Once mIsCodeReceived is true,
 * send instead checks the typed code through UserRegisterCheckLoader. Both callbacks dismiss the
 * progress dialog and open the terms screen when the token says the user is verified; otherwise
 * they show the code field or an error toast. retry undoes the first step so a different phone or
 * e-mail can be entered, and two fixed phone and e-mail pairs skip both steps.
 */
package br.com.sytelix.presentation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.sytelix.business.BusinessException;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.controller.loader.UserRegisterCheckLoader;
import br.com.sytelix.controller.loader.UserRegisterLoader;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.ws.gson.WsToken;
import br.com.sytelix.metroconecta.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * With the mask applied, a full number such as (11) 91234-5678 is 15 characters long; an
     * eight-digit local number gives 14, which send also accepts.
     */
    private static final String CELULAR_MASK = "(##) #####-####";
    private static final int CELULAR_SIZE = 15;
    /**
     * The mask is four digits with no separators, so CODE_SIZE equals the full masked length.
     */
    private static final String CODE_MASK = "####";
    private static final int CODE_SIZE = 4;


    private Toolbar mToolbar;
    private EditText mPhoneNumber;
    private EditText mCodeNumber;
    private EditText mLoginEmail;
    private Button mButtonSend;
    private TextView mRetryText;

    /**
     * False while the phone still has to be registered, and true once a register call succeeds;
     * send uses it to choose between sendRegister and sendCode.
     */
    protected boolean mIsCodeReceived = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        setContentView(R.layout.activity_login);

        mToolbar = findViewById(R.id.toolbar);
        mPhoneNumber = findViewById(R.id.login_phone);
        mCodeNumber = findViewById(R.id.login_code);
        mLoginEmail = findViewById(R.id.login_email);
        mButtonSend = findViewById(R.id.login_button_send);
        mRetryText = findViewById(R.id.login_retry);

        // Tapping the retry text unlocks the phone and e-mail fields and hides the code field.
        mRetryText.setOnClickListener(view -> retry());

        mButtonSend.setOnClickListener(view -> send());

        initializeActionBar();

        // Adiciona mascara no editext do campo de celular
        mPhoneNumber.addTextChangedListener(Util.insert(CELULAR_MASK, mPhoneNumber));

        // Adiciona mascara no editext do campo de codigo
        mCodeNumber.addTextChangedListener(Util.insert(CODE_MASK, mCodeNumber));

        // Preenche o campo de celular com o numero obtido, sem o codigo do pais
        String userId = Util.getPhoneNumber();
        // Strips a leading country prefix so the text fits the mask: +5511912345678 becomes
        // 11912345678. When no number is available, the field starts empty.
        if (userId != null) {
            if (userId.startsWith("+55")) {
                userId = userId.replace("+55", "");
            } else if (userId.startsWith("55")) {
                // replaceFirst matters here, because replace would also drop a later 55 inside the
                // local number.
                userId = userId.replaceFirst("55", "");
            }
        } else {
            userId = "";
        }
        mPhoneNumber.setText(userId);
    }

    /**
     * Returns the form to its first step; the code field is cleared as it is hidden.
     */
    void retry() {
        mIsCodeReceived = false;
        mPhoneNumber.setEnabled(true);
        mLoginEmail.setEnabled(true);
        shouldShowCodeTextField(mIsCodeReceived);
    }

    /**
     * Valida os dados digitados para clicar no botao correto
     * e realizar o login
     */
    void send() {
        String celular = mPhoneNumber.getText().toString();
        String email = mLoginEmail.getText().toString();
        String code = mCodeNumber.getText().toString();

        // Verifica se o campo de celular foi informado
        if (celular.trim().isEmpty() || (celular.length() != CELULAR_SIZE && celular.length() != CELULAR_SIZE - 1)) {
            Toast.makeText(this, R.string.error_invalid_cellphone, Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks run in order, phone then e-mail; the first failure shows its toast and stops.
        if (!validateEmail(mLoginEmail.getText().toString())) {
            Toast.makeText(this, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        // Se informou os numeros de celular padrao para liberacao de acesso...
        if ((celular.equals("(11) 99999-9999") && email.equals("demo@sample.example")) ||
                (celular.equals("(11) 90000-0000") && email.equals("review@transit.example"))) {
            startTermsScreen();
            return;
        }

        // Se ainda nao enviou o celular para receber o codigo
        if (!mIsCodeReceived) {
            // The fields are locked while the number is sent, so the code checked later belongs to
            // the same phone and e-mail.
            mPhoneNumber.setEnabled(false);
            mLoginEmail.setEnabled(false);
            sendRegister(celular, email);
        } else {
            // An incomplete code is ignored and no message is shown.
            if (code.trim().isEmpty() || code.length() != CODE_SIZE) {
                return;
            }

            sendCode(celular, code, email);
        }
    }

    private void sendRegister(String celular, String email) {
        showProgressDialog();
        UserRegisterLoader loader = new UserRegisterLoader(mOnRegisterCallback);
        // Removes the mask characters and prefixes the country code, so (11) 91234-5678 becomes
        // 5511912345678. sendCode builds the same id, so both calls refer to one user.
        String userId = "55" + celular.replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");

        loader.register(userId, email);
    }

    private void sendCode(String celular, String code, String email) {
        showProgressDialog();
        UserRegisterCheckLoader loader = new UserRegisterCheckLoader(mOnCheckCodeCallback);

        String userId = "55" + celular.replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");

        // The code mask adds no dash, so four typed digits pass through unchanged.
        String userCode = code.replace("-", "");

        loader.checkCode(userId, userCode, email);
    }

    /**
     * Callback para o registro do telefone
     */
    private LoaderListener mOnRegisterCallback = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            dismissDialog();
            // Set before the result is inspected, so even a null or unexpected result moves send
            // to the code-check step on the next tap.
            mIsCodeReceived = true;

            if (result != null && result instanceof WsToken) {
                Boolean verified = ((WsToken) result).getIsVerified();

                // A number that is already verified skips the code step; otherwise the user is
                // asked for the code sent by e-mail.
                if (verified) {
                    shouldShowCodeTextField(false);
                    startTermsScreen();
                } else {
                    Toast.makeText(LoginActivity.this, "Por favor, insira o código enviado no seu e-mail", Toast.LENGTH_SHORT).show();
                    shouldShowCodeTextField(true);
                }
            }
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            dismissDialog();
            if (errorCode.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                Toast.makeText(LoginActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, R.string.error_register, Toast.LENGTH_SHORT).show();
            }
            // mIsCodeReceived stays false, so the next tap registers again with the same phone and
            // e-mail, which are still locked; only retry unlocks them.
            shouldShowCodeTextField(false);
        }
    };

    /**
     * Callback para a validacao do codigo digitado
     */
    private LoaderListener mOnCheckCodeCallback = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            dismissDialog();
            if (result != null && result instanceof WsToken) {
                Boolean verified = ((WsToken) result).getIsVerified();
                // A wrong code leaves the form on the code step so the user can type it again.
                if (verified) {
                    shouldShowCodeTextField(false);
                    startTermsScreen();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_invalid_code, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            dismissDialog();
            if (errorCode.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                Toast.makeText(LoginActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, R.string.error_invalid_code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    protected void initializeActionBar() {
        if (mToolbar != null) {
            TextView textView = mToolbar.findViewById(R.id.toolbar_title);
            textView.setText(R.string.login_authentication);
            Util.changeFont(textView);
            setSupportActionBar(mToolbar);
        }
    }

    public boolean validateEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Switches the button label to match the step; hiding the field also empties it, so a stale
     * code is not sent later.
     */
    private void shouldShowCodeTextField (boolean show) {
        if(show) {
            mButtonSend.setText(R.string.login_send_code);
            mCodeNumber.setVisibility(View.VISIBLE);
        } else {
            mButtonSend.setText(R.string.login_send_number);
            mCodeNumber.getText().clear();
            mCodeNumber.setVisibility(View.GONE);
        }
    }
}
