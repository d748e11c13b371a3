/*
 * Base class for the app's screens, giving them lifecycle flags, navigation helpers, a single
 * progress dialog and a runtime permission flow for phone state and storage. Each navigation
 * helper starts the target activity and then finishes the current one. Permission requests go
 * through requestPhonePermission or requestStoragePermission. A grant that is already held is
 * reported to the listener at once. Otherwise the system prompt is shown, sometimes after a
 * rationale snackbar. The answer comes back in onRequestPermissionsResult, which either notifies
 * the listener or points the user to the app settings. A screen must call setPermissionListener
 * before requesting if it wants the grant callbacks.
 */
package br.com.sytelix.presentation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.sytelix.AppApplication;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * mIsShowing is true only between onResume and onPause. mIsActive is set true in onCreate and
     * false in onStop.
     */
    protected boolean mIsShowing = false;
    protected boolean mIsActive = false;

    /**
     * A single listener that receives grant callbacks. While it is null, grants are not reported
     * to anyone.
     */
    private PermissionListener mPermissionListener;

    /**
     * Request codes passed to ActivityCompat.requestPermissions. onRequestPermissionsResult uses
     * them to tell the phone and storage results apart.
     */
    private static final int PERMISSION_REQUEST_PHONE_STATE = 101;
    private static final int PERMISSION_REQUEST_STORAGE = 103;
    private static String[] PERMISSION_READ_PHONE_STATE = new String[] {Manifest.permission.READ_PHONE_STATE};
    private static String[] PERMISSION_STORAGE = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * One dialog reference shared with subclasses. showProgressDialog dismisses the current one
     * before replacing it, so a dialog is never left on screen without a handle.
     */
    protected MaterialDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShowing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsActive = false;
    }


    /**
     * The terms-accepted flag defaults to false, so on a first run, or whenever the flag was never
     * stored, the user is sent to TermsActivity instead of HomeActivity.
     */
    protected void startHomeScreen(){
        if(PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_TERMS_ACEPTED, false)){
            startActivity(new Intent(BaseActivity.this, HomeActivity.class));
            finish();
        }else{
            startActivity(new Intent(BaseActivity.this, TermsActivity.class));
            finish();
        }
    }

    protected void startLoginScreen(){
        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        finish();
    }

    protected void startTermsScreen(){
        startActivity(new Intent(BaseActivity.this, TermsActivity.class));
        finish();
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.denounce_loading);
    }

    protected void showProgressDialog(int message) {
        // The previous dialog is dismissed before the field is overwritten; otherwise it would
        // stay visible and could no longer be closed. The isFinishing check skips dismissing on an
        // activity that is already going away.
        if (mAlertDialog != null && !isFinishing()) {
            mAlertDialog.dismiss();
        }

        // progress(true, 0) makes the dialog an indeterminate spinner with no maximum value.
        mAlertDialog = new MaterialDialog.Builder(this)
                .content(message)
                .progress(true, 0)
                .show();

        mAlertDialog.show();
    }

    protected void dismissDialog() {
        if (mAlertDialog != null && !isFinishing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a non-empty result whose first entry is not granted counts as a denial. Any other
        // result, including an empty array, reaches the else branch and is reported to the
        // listener as accepted.
        if (requestCode == PERMISSION_REQUEST_PHONE_STATE) {
            if (grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, a false rationale flag means the system will no longer show the
                // prompt, so the settings page is the only way left to grant the permission. A
                // plain denial that still allows a rationale shows nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,Manifest.permission.READ_PHONE_STATE)) {

                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                            getString(R.string.phone_permission_snackbar_warning), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.phone_permission_snackbar_action), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens this package's application details page in system
                                    // Settings. The request code 0 is not handled anywhere in this
                                    // class.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 0);
                                }
                            })
                            .show();
                }
            } else {
                if (mPermissionListener != null) {
                    mPermissionListener.onAcceptedPhoneStatePermission();
                }
            }
        }

        // This check is independent of the phone block above and follows the same rules. Only the
        // first result is inspected because each request asks for a single permission.
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                            getString(R.string.storage_permission_snackbar_warning), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.storage_permission_snackbar_action), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 0);
                                }
                            })
                            .show();
                }
            } else {
                if (mPermissionListener != null) {
                    mPermissionListener.onAcceptedStoragePermission();
                }
            }
        }
    }

    /**
     * There are three outcomes. If the permission is already held, the listener is called
     * directly. If a rationale is due, a persistent snackbar explains the need and requests the
     * permission when its action is tapped. Otherwise the system prompt is requested right away.
     */
    public void requestPhonePermission(){
        if(!hasPhonePermission()){
            // The rationale flag is true when the user has denied the permission before without
            // blocking further prompts.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                        getString(R.string.phone_permission_request_snackbar_title), Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(ContextCompat.getColor(BaseActivity.this, R.color.application_bg))
                        .setAction(getString(R.string.phone_permission_request_snackbar_action), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(BaseActivity.this,
                                        PERMISSION_READ_PHONE_STATE,
                                        PERMISSION_REQUEST_PHONE_STATE);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        PERMISSION_READ_PHONE_STATE,
                        PERMISSION_REQUEST_PHONE_STATE);
            }
        } else {
            if (mPermissionListener != null) {
                mPermissionListener.onAcceptedPhoneStatePermission();
            }
        }
    }

    /**
     * Before Android M (API 23), permissions are granted at install time, so only newer versions
     * are checked. The application context is used so the method can stay static.
     */
    public static boolean hasPhonePermission(){
        return ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                (ActivityCompat.checkSelfPermission(AppApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Same three-way flow as requestPhonePermission, but for the storage permission and request
     * code.
     */
    public void requestStoragePermission(){
        if(!hasStoragePermission()){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                        getString(R.string.storage_permission_request_snackbar_title), Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(ContextCompat.getColor(BaseActivity.this, R.color.application_bg))
                        .setAction(getString(R.string.storage_permission_request_snackbar_action), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(BaseActivity.this,
                                        PERMISSION_STORAGE,
                                        PERMISSION_REQUEST_STORAGE);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        PERMISSION_STORAGE,
                        PERMISSION_REQUEST_STORAGE);
            }
        } else {
            if (mPermissionListener != null) {
                mPermissionListener.onAcceptedStoragePermission();
            }
        }
    }

    /**
     * Reports storage as available without any check from Android Q (API 29) onward and below M.
     * Only versions from M up to before Q query WRITE_EXTERNAL_STORAGE.
     */
    public static boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        ActivityCompat.checkSelfPermission(AppApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setPermissionListener(PermissionListener listener) {
        this.mPermissionListener = listener;
    }

    public interface PermissionListener {
        void onAcceptedPhoneStatePermission();

        void onAcceptedStoragePermission();
    }
}
