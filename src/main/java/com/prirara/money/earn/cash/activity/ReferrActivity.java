package com.prirara.money.earn.cash.activity;

import com.loopj.android.http.AsyncHttpClient;
import app.example.EncodedData;
import app.example.AppUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;

import java.io.UnsupportedEncodingException;

/**
 * Submits a referral code, prefilled from "ReferralCodeDetailes" (empty if none is saved), or
 * skips to MainActivity.
 */
public class ReferrActivity extends AppCompatActivity {
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	private Button submitButton;
	private EditText referralCodeEditText;
	private Context context = this;
	private TextView skipText;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.refferal_code);
		referralCodeEditText = (EditText) findViewById(R.id.edit_refferal_code);
		submitButton = (Button) findViewById(R.id.txt_submit);
		skipText = (TextView) findViewById(R.id.txt_skip);
		skipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ReferrActivity.this, MainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
				intent.addFlags(0x14000000);
				startActivity(intent);
				finish();
			}
		});
		preferences = getSharedPreferences("ReferralCodeDetailes", 0);
		String savedCode = preferences.getString("ReferralCode", "");
		referralCodeEditText.setText((new StringBuilder()).append("").append(savedCode).toString());
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A code that is blank after trimming sends nothing.
				if (referralCodeEditText.getText().toString().trim().length() > 0) {
					String code = referralCodeEditText.getText().toString().trim();
					// Kept in a field so ReferrActivity$3 can dismiss it.
					progressDialog = ProgressDialog.show(context, "", "Loading. Please wait...", true);
					RequestParams requestparams= new RequestParams();
					SharedPreferences sharedpreferences = getSharedPreferences("UserDetailes", 0);
					String userId = sharedpreferences.getString("UserId", "");
					String url="";
					try {
						// The URL is decoded at run time. If decoding throws, url stays "".
						url = AppUtils.decryptDes(getPackageName(),
								new String(EncodedData.referralUrlBytes, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					requestparams.put("user_id", userId);
					requestparams.put("referral_code", code);
					requestparams.put("device_info", AppUtils.buildDeviceInfo(ReferrActivity.this,false));
					AsyncHttpClient httpClient = new AsyncHttpClient();
					// 60000 ms, that is 60 seconds.
					httpClient.setTimeout(60000);
					httpClient.post(url, requestparams, new ReferrActivity$3(ReferrActivity.this));
				} else {
					Toast.makeText(context, "Please Enter valid Referral Code", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

}
