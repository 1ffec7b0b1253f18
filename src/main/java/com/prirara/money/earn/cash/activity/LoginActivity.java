/*
 * Login screen that checks for a non-empty password and an email-shaped username, then posts them
 * with the push token through ApiRequest. The reply comes back to handleResponse with the LOGIN
 * code. On status "1", the user's details are saved to the UserDetailes preferences, where the
 * forgot-password and referral screens read the user id, and MainActivity opens in a fresh task.
 * The other controls open sign-up, or the forgot-password screen, which replaces this one.
 */
package com.prirara.money.earn.cash.activity;

import app.example.EncodedData;
import app.example.AppPrefs;
import app.example.ApiRequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText usernameEditText, passwordEditText;
    Button signUpButton, signInButton;
    TextView forgotPasswordText;
    /**
     * The push token sent as device_token; onCreate sets it once.
     */
    String token = "";
    SharedPreferences preferences;

    /**
     * Takes a request code and the raw response body, and acts only on LOGIN. A non-JSON body or a
     * missing field throws and is swallowed, so nothing appears on screen.
     */
    public final void handleResponse(int requestCode, String responseText) {
        try {
            if (requestCode == ApiRequest.LOGIN) {
                JSONObject responseJson = new JSONObject(responseText);
                if (responseJson.getString("status").equals("1")) {
                    JSONObject data = responseJson.getJSONObject("data");
                    String userId = data.getString("user_id");
                    String name = data.getString("name");
                    String email = data.getString("email");
                    String phoneNumber = data.getString("phone_number");
                    String loginId = data.getString("login_id");
                    preferences = getSharedPreferences("UserDetailes", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The "" + prefix makes each value a string; these keys are the ones other
                    // screens read back, such as UserId.
                    editor.putString("UserId", "" + userId);
                    editor.putString("Email", "" + email);
                    editor.putString("Name", "" + name);
                    editor.putString("PhoneNumber", "" + phoneNumber);
                    editor.putString("login_id", "" + loginId);
                    // commit writes synchronously, so the details are stored before MainActivity
                    // starts.
                    editor.commit();
                    Intent intent = new Intent(this, MainActivity.class);
                    // Clearing the task means back does not return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // optString gives an empty string when msg is absent, so the toast can be
                    // blank instead of throwing.
                    Toast.makeText(getApplicationContext(), "" + responseJson.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEditText = findViewById(R.id.signin_username_et);
        passwordEditText = findViewById(R.id.signin_password_et);
        signUpButton = findViewById(R.id.signin_signup_btn);
        signInButton = findViewById(R.id.signin_btn);
        forgotPasswordText = findViewById(R.id.tv_forget_password);
        // An empty stored token is replaced by a fixed placeholder, so the request always carries
        // a value.
        if (AppPrefs.getString(this, AppPrefs.GCM_TOKEN_KEY).equals("")) {
            token = "unknow";
        } else {
            token = AppPrefs.getString(this, AppPrefs.GCM_TOKEN_KEY);
        }
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                // The checks run in order, so when both fields are wrong only the password message
                // shows.
                if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The username must match Android's email pattern; a bare name without an @
                    // fails.
                    if (!(Patterns.EMAIL_ADDRESS.matcher(username).matches())) {
                        Toast.makeText(getApplicationContext(), "Invalid Email Address", Toast.LENGTH_SHORT).show();
                    } else {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("email", "" + username);
                        requestParams.put("password", "" + password);
                        requestParams.put("device_token", "" + token);
                        new ApiRequest(ApiRequest.LOGIN, LoginActivity.this, true).sendRequest(getApplicationContext(), EncodedData.loginUrl, requestParams);

                    }
                }
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login stays in the back stack, so going back from sign-up returns here.
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                // Finishing here is why the forgot-password screen restarts LoginActivity on back.
                finish();
            }
        });
    }
}
