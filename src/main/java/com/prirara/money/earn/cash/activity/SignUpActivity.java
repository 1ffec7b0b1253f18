/*
 * Sign-up screen that reads the stored push token once in onCreate. On each tap it checks the
 * trimmed fields in order: name, then password, then email format. It shows a toast for the first
 * failure and sends only when all three pass. The phone number is not checked, so it may be sent
 * empty.
 */
package com.prirara.money.earn.cash.activity;

import app.example.AppPrefs;
import app.example.ApiRequest;
import app.example.EncodedData;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;

/**
 * Sends a sign-up request with request code 2. ApiRequest stores the new user in preferences and
 * opens ReferrActivity.
 */
public class SignUpActivity extends AppCompatActivity {
    EditText nameEditText, emailEditText, phoneEditText, passwordEditText;
    Button signUpButton;
    String token = "";
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        nameEditText = findViewById(R.id.signup_name_et);
        emailEditText = findViewById(R.id.signup_email_et);
        phoneEditText = findViewById(R.id.signup_phone_et);
        passwordEditText = findViewById(R.id.signup_password_et);
        signUpButton = findViewById(R.id.signup_btn);
        // device_token is never sent empty; "unknow" is used when no token is stored.
        if (AppPrefs.getString(this, AppPrefs.GCM_TOKEN_KEY).equals("")) {
            token = "unknow";
        } else {
            token = AppPrefs.getString(this, AppPrefs.GCM_TOKEN_KEY);
        }
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a field holding only spaces counts as empty.
                String name = nameEditText.getText().toString().trim();
                String email = emailEditText.getText().toString().trim();
                String phoneNumber = phoneEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
                } else if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    Toast.makeText(getApplicationContext(), "Invalid Email Address", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams requestParams = new RequestParams();
                    // The "" + prefix gives RequestParams a String value for each field.
                    requestParams.put("name", "" + name);
                    requestParams.put("email", "" + email);
                    requestParams.put("phone_number", "" + phoneNumber);
                    requestParams.put("password", "" + password);
                    requestParams.put("device_token", "" + token);
                    // Passes the activity to ApiRequest's constructor and the application context
                    // to sendRequest. Each valid tap builds and sends a new request.
                    new ApiRequest(ApiRequest.SIGNUP, SignUpActivity.this, true).sendRequest(getApplicationContext(), EncodedData.signUpUrl, requestParams);
                }
            }
        });
    }
}
