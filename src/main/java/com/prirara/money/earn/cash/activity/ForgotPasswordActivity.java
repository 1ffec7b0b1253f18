/*
 * Screen where the user enters an email to ask for a password reset. The submit button posts the
 * stored user id, the trimmed email and device info to the forgot-password endpoint through
 * ApiRequest with the FORGOT code. Going back, by the back key or the login link, reopens
 * LoginActivity and closes this screen. The two nested listeners only dismiss the dialog they are
 * attached to.
 */
package com.prirara.money.earn.cash.activity;

import app.example.EncodedData;
import app.example.AppUtils;
import app.example.ApiRequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class ForgotPasswordActivity extends AppCompatActivity {
    EditText emailEditText;
    Button submitButton;
    LinearLayout loginAccountLayout;
    String token = "";

    @Override
    public void onBackPressed() {
        // LoginActivity is started explicitly because it finishes itself when it opens this
        // screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Keeps the keyboard hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        emailEditText = findViewById(R.id.forgot_email_et);
        submitButton = findViewById(R.id.forgot_btn);
        loginAccountLayout = findViewById(R.id.login_account);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams requestParams = new RequestParams();
                SharedPreferences sharedPreferences = getSharedPreferences("UserDetailes", MODE_PRIVATE);
                // If no user id is stored, the getString default is sent instead.
                requestParams.put("user_id", sharedPreferences.getString("UserId", ""));
                requestParams.put("email", emailEditText.getText().toString().trim());
                requestParams.put("device_info", AppUtils.buildDeviceInfo(ForgotPasswordActivity.this, false));
                // The email is sent without the format check that the login screen applies.
                new ApiRequest(ApiRequest.FORGOT, ForgotPasswordActivity.this, true).
                        sendRequest(getApplicationContext(), EncodedData.forgotPasswordUrl, requestParams);
            }
        });
        loginAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Confirming dismisses the dialog and leaves the user on this screen.
     */
    public static final class SuccessDialogListener implements SweetAlertDialog.OnSweetClickListener{

        final ForgotPasswordActivity activity;

        public SuccessDialogListener(ForgotPasswordActivity forgotpasswordactivity) {
            super();
            activity = forgotpasswordactivity;
        }

        @Override
        public final void onClick(SweetAlertDialog sweetalertdialog) {
            sweetalertdialog.dismiss();
        }
    }

    /**
     * Same as the success listener: confirming closes the dialog and the user stays here.
     */
    public static final class ErrorDialogListener implements SweetAlertDialog.OnSweetClickListener {

        final ForgotPasswordActivity activity;

        public ErrorDialogListener(ForgotPasswordActivity forgotpasswordactivity) {
            super();
            activity = forgotpasswordactivity;
        }

        @Override
        public final void onClick(SweetAlertDialog sweetalertdialog)
        {
            sweetalertdialog.dismiss();
        }
    }
}
