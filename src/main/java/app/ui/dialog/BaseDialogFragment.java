/*
 * Provides a shared DialogFragment base that subclasses give a layout id, an optional window tweak
 * through configureWindow, and extra dismiss listeners. onStart sets the dialog to wrap-content
 * size and centers it. It then calls configureWindow before applying the attributes, so a
 * subclass's changes override those defaults. showInCurrentActivity attaches the dialog to
 * whatever activity ActivityStack reports as top. dismissWhenResumed defers the dismissal through
 * the mPendingActions queue, which onResume drains in order.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.lifecycle.ActivityStack;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.security.locker.app.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Dialog base that inflates the layout in layoutId. Dismissals requested while not resumed are queued
 * and run in onResume. The id and list fields survive recreation through onSaveInstanceState and
 * onCreate.
 */
@SuppressLint("ValidFragment")
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Saved under "resid" and restored only when the saved value is nonzero.
	 */
	public int layoutId;
	public boolean bclosebtn = false;
	/**
	 * These ids are only stored and carried across recreation; onCreate restores 0 for any key
	 * that was never saved.
	 */
	public int leftbuttonid = 0, rightbuttonid = 0, bgid = 0, buttonid = 0;
	/**
	 * Passed through the Bundle as is; null is allowed and restores as null.
	 */
	public ArrayList<String> string_list;
	public ArrayList<Integer> integer_list;
	public ArrayList<Integer> xid_list;
	/**
	 * FIFO queue of dismissals waiting for onResume. It is not saved, so queued actions are lost
	 * if the fragment is recreated as a new instance.
	 */
	public LinkedList<Runnable> mPendingActions = new LinkedList<Runnable>();
	/**
	 * Created lazily by the first addOnDismissListener call; onDismiss checks for the null it
	 * holds until then.
	 */
	public List<DialogInterface.OnDismissListener> onDismissListeners;

    /**
     * The no-arg form leaves layoutId at 0, so it relies on onCreate restoring a saved id.
     */
    public BaseDialogFragment() {
        this(0);
	}

    /**
     * An id of 0 leaves layoutId at 0. onCreate only replaces it with a saved id that is nonzero.
     */
    public BaseDialogFragment(int id) {
		if (id != 0) {
			layoutId = id;
		} else {
			layoutId = 0;
		}
		// Every instance starts cancelable and shares the BaseDialog theme.
		setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.BaseDialog);
    }

    /**
     * A null listener still creates the list but is not added, so onDismiss never calls a null
     * entry.
     */
    public void addOnDismissListener(DialogInterface.OnDismissListener l) {
		if (onDismissListeners == null) {
			onDismissListeners = new ArrayList<DialogInterface.OnDismissListener>();
		}

		if (l != null) {
			onDismissListeners.add(l);
		}
    }

	public void dismissWhenResumed() {
        // The action checks the fragment's state when it runs, because it may run later from
        // onResume, when the fragment could already be detached, being removed or without a
        // manager.
        Runnable action = new Runnable() {
            @Override
            public void run() {
				if (BaseDialogFragment.this.isDetached() || BaseDialogFragment.this.isRemoving())
					return;
				if (getFragmentManager() == null) {
					return;
				}
				// Allowing state loss avoids the exception a plain dismiss throws once state has
				// been saved.
				dismissAllowingStateLoss();
            }
        };

		// 界面未处于resume状态时，等到onResume再关闭
		if (isResumed()) {
            action.run();
		} else {
			mPendingActions.add(action);
		}
    }

	/**
	 * 将窗口显示在当前界面中
	 */
	public boolean showInCurrentActivity() {
		// 获取当前界面
		Activity activity = ActivityStack.instance.getTopActivity();

		// 如果当前界面支持Fragment，则将窗口显示在这个里面
		if (activity instanceof FragmentActivity) {
			FragmentActivity fragmentActivity = (FragmentActivity) activity;

            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
			// 如果该窗口已显示，则直接返回
			if (isVisible()) {
				// An already visible dialog is not shown a second time, and the caller gets false.
				return false;
			} else
				try {
					// An empty tag means the fragment cannot be found by tag later; any exception
					// from show, such as committing after state was saved, becomes a false result.
					show(fragmentManager, "");
					return true;
				} catch (Exception e) {
					return false;
				}
		} else {
			// 当前界面不支持Fragment，则直接返回false
			return false;
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId must be a valid layout by now. Subclasses fix it in their no-arg constructor so it
        // also holds after recreation.
        return inflater.inflate(layoutId, container, false);
    }

	/**
	 * Empty so subclasses can override it; the base class never registers itself as a click
	 * listener.
	 */
	@Override
	public void onClick(View view) {
	}

	/**
	 * Hook called from onStart with the centered wrap-content params; whatever it changes is
	 * applied by the setAttributes call right after.
	 */
	public void configureWindow(WindowManager.LayoutParams mLayoutParams) {}

	@Override
	public void onStart() {
		// getDialog is null when the fragment is not shown as a dialog; the window is then left
		// alone.
		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			DisplayMetrics outMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;

			configureWindow(params);

			window.setAttributes(params);
		}
		// super.onStart comes after the attributes are set, because that is where DialogFragment
		// shows the dialog.
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

        Runnable action;
        // Each action is removed before it runs, so it runs at most once, and actions run in the
        // order they were queued.
        while ((action = mPendingActions.poll()) != null) {
            action.run();
		}
	}

	/**
	 * Empty override; a cancel still goes through onDismiss, where the listeners are called.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The base call runs first, so the fragment's own dismissal happens before any listener
		// sees the dialog.
		super.onDismiss(dialog);
		if (onDismissListeners == null) {
			return;
		}

		// Listeners are called in the order they were added.
		for (DialogInterface.OnDismissListener l : onDismissListeners) {
			l.onDismiss(dialog);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys must match those read in onCreate. "resid" is written even when it is 0, and
		// onCreate ignores a 0.
		outState.putInt("resid", layoutId);
		outState.putBoolean("closebtn", bclosebtn);
		outState.putInt("leftbtnid", leftbuttonid);
		outState.putInt("rightbtnid", rightbuttonid);
		outState.putInt("bgid", bgid);
		outState.putInt("btnid", buttonid);
		outState.putStringArrayList("list", this.string_list);
		outState.putIntegerArrayList("hehe", this.integer_list);
		outState.putIntegerArrayList("ids", this.xid_list);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring here, before onCreateView, puts the saved layoutId in place before the view is
		// inflated.
		if (savedInstanceState != null) {
			int id = savedInstanceState.getInt("resid");
			// A saved 0 keeps whatever id the constructor set, such as the layout a subclass
			// passes from its no-arg constructor.
			if (id != 0) {
				layoutId = id;
			}
			bclosebtn = savedInstanceState.getBoolean("closebtn");
			leftbuttonid = savedInstanceState.getInt("leftbtnid");
			rightbuttonid = savedInstanceState.getInt("rightbtnid");
			bgid = savedInstanceState.getInt("bgid");
			buttonid = savedInstanceState.getInt("btnid");
			string_list = savedInstanceState.getStringArrayList("list");
			integer_list = savedInstanceState.getIntegerArrayList("hehe");
			xid_list = savedInstanceState.getIntegerArrayList("ids");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
