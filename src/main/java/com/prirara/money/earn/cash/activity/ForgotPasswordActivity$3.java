package com.prirara.money.earn.cash.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Confirm listener that only dismisses the dialog; the stored activity is unused.
 */
public final class ForgotPasswordActivity$3 implements SweetAlertDialog.OnSweetClickListener{

	final ForgotPasswordActivity activity;

	public ForgotPasswordActivity$3(ForgotPasswordActivity forgotpasswordactivity) {
		super();
		activity = forgotpasswordactivity;
	}

	@Override
	public final void onClick(SweetAlertDialog sweetalertdialog) {
		sweetalertdialog.dismiss();
	}
}
