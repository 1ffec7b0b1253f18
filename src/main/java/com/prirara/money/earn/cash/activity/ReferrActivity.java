/*
 * Lets the user enter a referral code, prefilled from the ReferralCodeDetailes preferences, and
 * post it with the stored user id and device info; skip goes straight to MainActivity. The request
 * runs on an AsyncHttpClient behind a progress dialog, which ReferralResponseHandler dismisses
 * when the reply arrives. That handler parses the JSON reply and shows either a success dialog,
 * whose confirm opens MainActivity, or an error dialog that keeps the user here.
 */
package com.prirara.money.earn.cash.activity;

import com.loopj.android.http.AsyncHttpClient;
import app.example.EncodedData;
import app.example.AppUtils;
import app.example.ResponseHandler;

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

import org.json.JSONException;
import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class ReferrActivity extends AppCompatActivity {
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	private Button submitButton;
	private EditText referralCodeEditText;
	/**
	 * The field initializer runs after the superclass constructor, so this refers to the activity
	 * used for dialogs and toasts.
	 */
	private Context context = this;
	private TextView skipText;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.refferal_code);
		referralCodeEditText = findViewById(R.id.edit_refferal_code);
		submitButton = findViewById(R.id.txt_submit);
		skipText = findViewById(R.id.txt_skip);
		skipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ReferrActivity.this, MainActivity.class);
				// finish removes this screen, so going back from MainActivity does not return
				// here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		preferences = getSharedPreferences("ReferralCodeDetailes", MODE_PRIVATE);
		String savedCode = preferences.getString("ReferralCode", "");
		// Shows any code saved earlier; with none stored, the field is left empty.
		referralCodeEditText.setText("" + savedCode);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Whitespace-only input counts as empty and only shows the toast, with no request
				// sent.
				if (referralCodeEditText.getText().toString().trim().length() > 0) {
					String code = referralCodeEditText.getText().toString().trim();
					// Kept in a field so ReferralResponseHandler can dismiss it.
					progressDialog = ProgressDialog.show(context, "", "Loading. Please wait...", true);
					RequestParams requestparams= new RequestParams();
					SharedPreferences sharedpreferences = getSharedPreferences("UserDetailes", MODE_PRIVATE);
					String userId = sharedpreferences.getString("UserId", "");
					String url="";
					try {
						// The endpoint comes from AppUtils.decryptDes, given the package name and
						// the UTF-8 string of the encoded bytes; on an encoding exception, url
						// stays empty.
						url = AppUtils.decryptDes(getPackageName(),
								new String(EncodedData.referralCodeUrl, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					requestparams.put("user_id", userId);
					requestparams.put("referral_code", code);
					requestparams.put("device_info", AppUtils.buildDeviceInfo(ReferrActivity.this,false));
					AsyncHttpClient httpClient = new AsyncHttpClient();
					// Timeout of 60000 ms, that is 60 seconds, for the post.
					httpClient.setTimeout(60000);
					// The handler holds the activity so it can dismiss its progress dialog and
					// show the result dialogs.
					httpClient.post(url, requestparams, new ReferralResponseHandler(ReferrActivity.this));
				} else {
					Toast.makeText(context, "Please Enter valid Referral Code", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Receives the result of the referral post; both callbacks dismiss the progress dialog if one
	 * was shown.
	 */
	static final class ReferralResponseHandler extends ResponseHandler {

		final ReferrActivity activity;

		ReferralResponseHandler(ReferrActivity referractivity) {
			super();
			activity = referractivity;
		}

		@Override
		public final void onFailure() {
			// On failure only the loading dialog closes; no message is shown, and the user can
			// submit again.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
		}

		@Override
		public final void onSuccess(byte bytes[]) {
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			// MainActivity opens only from the success dialog; after an error the user stays here to
			// try again.
			try {
				// new String(bytes) decodes with the platform default charset; this parse only
				// prints a stack trace for malformed JSON, and the parse below decides the result.
				new JSONObject(new String(bytes));
			}
			catch (JSONException jsonexception) {

				jsonexception.printStackTrace();
			}
			try {

				JSONObject jsonobject = new JSONObject(new String(bytes));
				// Status "1" gives a success dialog and anything else an error dialog. Any exception,
				// such as a missing msg, is swallowed.
				if (jsonobject.getString("status").equals("1")) {
					// The title is fixed and the server's msg is the body; confirming opens
					// MainActivity and finishes this screen.
					SweetAlertDialog sweetalertdialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Congratulation!!").setContentText(jsonobject.getString("msg")).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetalertdialog) {
							sweetalertdialog.dismiss();
							Intent intent = new Intent(activity, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
							activity.finish();
						}
					});
					sweetalertdialog.show();
				} else {
					if (activity.progressDialog != null)
						activity.progressDialog.dismiss();
					// Confirming only closes the dialog, so the code can be corrected and sent
					// again.
					SweetAlertDialog sweetalertdialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("Something wrong!!").setContentText(jsonobject.getString("msg")).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetalertdialog) {
							sweetalertdialog.dismiss();
						}
					});
					sweetalertdialog.show();
				}
			} catch (Exception e) {
			}
		}
	}
}
