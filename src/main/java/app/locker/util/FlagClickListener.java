/*
 * Dialog click listener that stores a boolean and takes no action on click, so an AlertDialog
 * button using it just dismisses the dialog.
 */
package app.locker.util;

import android.content.DialogInterface;

public final class FlagClickListener implements DialogInterface.OnClickListener {

    private final boolean flag;

    public FlagClickListener(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
