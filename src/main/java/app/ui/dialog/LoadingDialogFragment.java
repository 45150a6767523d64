/*
 * Dialog tied to the progress-loading layout, passed from the no-arg constructor so it survives
 * recreation.
 */
package app.ui.dialog;

import com.security.locker.app.R;

/**
 * 正在加载中的DialogFragment
 */
public class LoadingDialogFragment extends BaseDialogFragment {
	public LoadingDialogFragment() {
		super(R.layout.dialog_progress_loading);
	}
}
