package com.alvivo.dialog;

/**
 * An activity that shows a wait dialog for its fragments (see BaseFragment's showWaitDialog and
 * hideWaitDialog).
 */
public interface DialogControl {

	WaitDialog showWaitDialog(int resid);

	WaitDialog showWaitDialog(String text);

	void hideWaitDialog();
}
