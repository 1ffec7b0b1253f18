package app.example;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Confirm listener that only dismisses the dialog; the stored fragment is unused.
 */
public final class ProfileFragment$3 implements SweetAlertDialog.OnSweetClickListener {

	final ProfileFragment fragment;

	public ProfileFragment$3(ProfileFragment profilefragment) {
		super();
		fragment = profilefragment;
	}

	@Override
	public final void onClick(SweetAlertDialog sweetalertdialog) {
		sweetalertdialog.dismiss();
	}
}
