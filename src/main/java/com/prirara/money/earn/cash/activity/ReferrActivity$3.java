package com.prirara.money.earn.cash.activity;

import app.example.ResponseHandler;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Handles the referral POST and dismisses the progress dialog on both success and failure.
 */
final class ReferrActivity$3 extends ResponseHandler {

	final ReferrActivity activity;

	ReferrActivity$3(ReferrActivity referractivity) {
		super();
		activity = referractivity;
	}

	@Override
	public final void onFailure() {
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
			// The parse result is discarded; a parse failure is only logged.
			new JSONObject(new String(bytes));
		}
		catch (JSONException jsonexception) {

			jsonexception.printStackTrace();
		}
		try {

			org.json.JSONObject jsonobject = new org.json.JSONObject(new String(bytes));
			// Status "1" gives a success dialog (type 2) and anything else an error dialog (type
			// 1). Any exception, such as a missing msg, is swallowed.
			if (jsonobject.getString("status").equals("1")) {
				SweetAlertDialog sweetalertdialog = new SweetAlertDialog(activity, 2).setTitleText("Congratulation!!").setContentText(jsonobject.getString("msg")).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetalertdialog) {
						sweetalertdialog.dismiss();
						Intent intent = new Intent(activity, MainActivity.class);
						intent.addFlags(0x14000000);
						activity.startActivity(intent);
						activity.finish();
					}
				});
				sweetalertdialog.show();
			} else {
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
				SweetAlertDialog sweetalertdialog = new SweetAlertDialog(activity, 1).setTitleText("Something wrong!!").setContentText(jsonobject.getString("msg")).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
