/*
 * Takes a report item chosen on an earlier screen, lets the user add a train and a description,
 * and submits it as an occurrence. proceed fills the shared mDenounceItem and hands it to
 * sendOccurrence. That method validates it, then registers it online through
 * OccurrenceRegisterLoader or, without network, offers to send it by SMS; a failed online request
 * also falls back to SMS. On success, an automatic answer shows a confirmation dialog and stores
 * the answer locally, while any other answer opens DenounceMessageActivity. When the SMS app
 * returns, a local Occurrence is saved and the home screen is opened as a fresh task.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.MessageBO;
import br.com.sytelix.business.OccurrenceBO;
import br.com.sytelix.business.types.AnswerType;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.business.types.PlaceType;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.controller.loader.OccurrenceRegisterLoader;
import br.com.sytelix.mechanism.network.NetworkUtils;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.DenounceItem;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Date;
import java.util.Random;

public class DenounceDetailsActivity extends BaseActivity {

    private final static String TAG = DenounceDetailsActivity.class.getSimpleName();

    private Toolbar mToolbar;

    /**
     * Arrives in the "DenounceItem" extra. proceed writes its train, observation and details, and
     * both the SMS dialog and onActivityResult read them back later.
     */
    private DenounceItem mDenounceItem;
    /**
     * Read from the "Line" extra only for reports that are not at a station, where it replaces the
     * item's line.
     */
    private Line mCurrentLine;

    private EditText mRegisterAssunto;
    private EditText mRegisterStation;
    private EditText mRegisterTraim;
    private EditText mRegisterDescription;

    /**
     * Request code used when launching the SMS app, matched in onActivityResult.
     */
    private final static int RETURN_ACTIVITY_SMS = 302;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        setContentView(R.layout.activity_denounce_details);

        mToolbar = findViewById(R.id.toolbar);

        mRegisterAssunto = findViewById(R.id.register_assunto);
        mRegisterStation = findViewById(R.id.register_station);
        mRegisterTraim = findViewById(R.id.register_location);
        mRegisterDescription = findViewById(R.id.register_description);


        findViewById(R.id.home_button_accept).setOnClickListener(view -> proceed());

        // The caller must supply this extra; without it the next line dereferences null.
        mDenounceItem = (DenounceItem) getIntent().getSerializableExtra("DenounceItem");
        // At a station, the station and line are shown, the train field is hidden and focus goes
        // to the description. In every other place type, the line comes from the separate extra,
        // only the line is shown, and focus goes to the train field.
        if (mDenounceItem.placeType.equals(PlaceType.AT_STATION)) {
            mRegisterStation.setText(getString(R.string.denounce_station, mDenounceItem.station.getName(), mDenounceItem.line.getName()));
            mRegisterAssunto.setText(getString(R.string.denounce_assunto, mDenounceItem.category.getName()));
            mRegisterTraim.setVisibility(View.GONE);
            mRegisterDescription.requestFocus();
        } else {
            mCurrentLine = (Line) getIntent().getSerializableExtra("Line");
            mDenounceItem.line = mCurrentLine;
            mRegisterStation.setText(getString(R.string.denounce_line, mDenounceItem.line.getName()));
            mRegisterAssunto.setText(getString(R.string.denounce_assunto, mDenounceItem.category.getName()));
            mRegisterTraim.requestFocus();
        }

        initializeActionBar();
    }


    /**
     * Builds the details text from the trimmed train field. For example, with train "  " the
     * trimmed value is empty, so the station template is used. That branch reads
     * mDenounceItem.station, which must then be non-null. A non-blank train uses the train
     * template with the line name instead.
     */
    void proceed() {
        String train = mRegisterTraim.getText().toString();

        mDenounceItem.train = mRegisterTraim.getText().toString();
        mDenounceItem.observation = mRegisterDescription.getText().toString();

        if (!train.trim().isEmpty()) {
            mDenounceItem.details = DenounceDetailsActivity.this.getString(R.string.denounce_description_train, mDenounceItem.line.getName(), mDenounceItem.train);
        } else {
            mDenounceItem.details = DenounceDetailsActivity.this.getString(R.string.denounce_description, mDenounceItem.station.getName(), mDenounceItem.line.getName());
        }

        // Validation happens in sendOccurrence, after the item has already been updated.
        sendOccurrence(mDenounceItem);
    }

    private void showSendConfirmationDialog(Occurrence occurrence) {
        // No dialog is built once the activity is finishing, because showing a dialog on a
        // finishing activity has no window to attach to.
        if (!isFinishing()) {
            mAlertDialog = new MaterialDialog.Builder(this)
                    .title(R.string.denounce_desc_response_title)
                    .content(occurrence.getDefaultMessage())
                    .positiveText(R.string.denounce_desc_response_ok)
                    .onPositive((dialog, which) -> {
                        Intent intent = new Intent(DenounceDetailsActivity.this, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK leaves HomeActivity as the only activity, so
                        // back cannot return to this report.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    })
                    .onNegative((dialog, which) -> {
                        Intent intent = new Intent(DenounceDetailsActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    })
                    .build();

            mAlertDialog.show();
        }
    }

    private LoaderListener mOnSendOccurrenceListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            // A null or non-Occurrence result does nothing, so nothing in this callback closes the
            // progress dialog in that case.
            if (result != null && result instanceof Occurrence) {
                Occurrence occurrence = (Occurrence) result;

                // answerType is compared with the integer value of AnswerType.AUTOMATIC.
                if (occurrence.getAnswerType() == AnswerType.AUTOMATIC.getValue()) {

                    // The progress dialog is dismissed before mAlertDialog is reassigned to the
                    // confirmation, or the spinner would stay on screen with no reference to it.
                    dismissDialog();
                    showSendConfirmationDialog(occurrence);

                    // Stores the default message locally as an answer to this occurrence, then
                    // marks the occurrence finished. Any exception here is caught, so the
                    // confirmation dialog stays up either way.
                    try {
                        Message message = new Message();
                        message.setContent(occurrence.getDefaultMessage());
                        message.setOccurrenceId(occurrence.getId());
                        message.setMessageType(MessageType.TEXT.getValue());
                        message.setIsAnswer(true);
                        // The message id is a random long rather than one issued by a server.
                        message.setId((new Random()).nextLong());
                        message.setCreationDate(new Date());
                        message.setIsFinished(false);
                        message.setIsFinishedChat(false);
                        new MessageBO().saveMessage(message);

                        new OccurrenceBO().finishOccurrence(occurrence.getId());
                    } catch (Exception ignored) {
                    }

                } else {
                    // Any other answer type opens the conversation screen, and the cleared task
                    // removes this screen.
                    Intent intent = new Intent(DenounceDetailsActivity.this, DenounceMessageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("Occurrence", occurrence);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode code) {
            dismissDialog();
            // Sending online failed, offer to report by SMS instead
            sendSMSOccurrence(mDenounceItem);
        }
    };

    /**
     * A report is valid only at a station, or inside a train with a non-empty train text. For
     * example, INSIDE_TRAIN with train "" shows the invalid-train toast and sends nothing. Any
     * other place type is also rejected.
     */
    private void sendOccurrence(final DenounceItem occurrent) {
        if ((!occurrent.train.isEmpty() && occurrent.placeType.equals(PlaceType.INSIDE_TRAIN)) || (occurrent.placeType.equals(PlaceType.AT_STATION))) {
            // Without a network connection the online request is skipped and the SMS offer is
            // shown straight away.
            if (NetworkUtils.isNetworkAvailable(this)) {
                OccurrenceRegisterLoader loader = new OccurrenceRegisterLoader();
                // The progress dialog opens before the request starts. The listener callbacks are
                // what dismiss it.
                showProgressDialog(R.string.denounce_desc_creating);
                loader.create(occurrent, mOnSendOccurrenceListener);
            } else {
                sendSMSOccurrence(occurrent);
            }
        } else {
            Toast.makeText(this, R.string.denounce_desc_invalid_traim, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The number comes from a string resource and is set both in the smsto URI and in the
     * "address" extra, with the text in "sms_body". The activity is started for a result so
     * onActivityResult can record the report once the SMS app returns.
     */
    private void sendSMS(String message) {
        String SMS_NUMBER_PHONE = getString(R.string.congig_phone_number);
        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + SMS_NUMBER_PHONE));
        smsIntent.putExtra("address", SMS_NUMBER_PHONE);
        smsIntent.putExtra("sms_body", message);
        startActivityForResult(smsIntent, RETURN_ACTIVITY_SMS);
    }

    private void sendSMSOccurrence(final DenounceItem occurrent) {
        // The dialog cannot be cancelled by back or an outside tap, so the user must pick a
        // button. The negative button has no handler here.
        mAlertDialog = new MaterialDialog.Builder(this)
                .title(R.string.denouce_sms_title)
                .content(R.string.denouce_sms_message)
                .positiveText(R.string.denouce_sms_positive)
                .negativeText(R.string.denouce_sms_negative)
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    String message;
                    // Category, station and line are all read before the place-type branch, so
                    // each must be non-null even when its template does not use it.
                    String category = occurrent.category.getName();
                    String station = occurrent.station.getName();
                    String line = occurrent.line.getName();
                    String observation = occurrent.observation;
                    String train = occurrent.train;
                    String details = occurrent.details;

                    // The station template takes category, station, line and observation. The
                    // train template takes category, line, train and observation.
                    if (occurrent.placeType.equals(PlaceType.AT_STATION)) {
                        message = getString(R.string.denouce_sms_pattern, category, station, line, observation);
                    } else {
                        message = getString(R.string.denouce_sms_pattern_train, category, line, train, observation);
                    }

                    try {
                        // If starting the SMS app throws, for example when no app handles the
                        // intent, a failure toast is shown instead.
                        sendSMS("[Conecta]  " + message);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.denouce_sms_result_failed, Toast.LENGTH_LONG).show();
                    }
                })
                .build();

        mAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted, so any return from the SMS app saves the local record,
        // shows the success toast and opens home.
        if (requestCode == RETURN_ACTIVITY_SMS) {
            try {
                String category = mDenounceItem.category.getName();
                String station = mDenounceItem.station.getName();
                String line = mDenounceItem.line.getName();
                String observation = mDenounceItem.observation;
                String train = mDenounceItem.train;
                String details = mDenounceItem.details;

                // Keep a local record of the occurrence reported by SMS
                Occurrence occurrence = new Occurrence();
                // The local record has no server id; it only holds the details text, observation,
                // place type, category title and creation time.
                occurrence.setDetail(details);
                occurrence.setObservation(observation);
                occurrence.setLocationType(mDenounceItem.placeType.getValue());
                occurrence.setOccurrenceTypeTitle(mDenounceItem.category.getName());
                occurrence.setCreationDate(new Date());

                new OccurrenceBO().saveOccurrence(occurrence);

                Toast.makeText(getApplicationContext(), R.string.denouce_sms_result_success, Toast.LENGTH_LONG).show();

                Intent intent = new Intent(DenounceDetailsActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.denouce_sms_result_failed, Toast.LENGTH_LONG).show();
            }
        }
        // super is called for every request code, including the SMS one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initializeActionBar() {
        if (mToolbar != null) {
            // Unlike AboutActivity, this toolbar gets no custom title; it only installs the up
            // button.
            setSupportActionBar(mToolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen and discards the unsent report.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
