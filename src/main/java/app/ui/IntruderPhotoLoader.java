/*
 * Lists the saved intruder photos in the background and hands them to the intruder activity's
 * adapter. doInBackground collects the regular .jpg files from the activity's files directory in
 * reverse listing order. onPostExecute gives the adapter a copy and toggles the empty placeholder.
 */
package app.ui;

import android.view.View;

import com.security.locker.IntruderActivity;

import app.locker.task.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntruderPhotoLoader extends BackgroundTask<Void, List<File>> {

    public final IntruderActivity activity;

    public IntruderPhotoLoader(IntruderActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<File> doInBackground(Void param) {
        List<File> result = new ArrayList<File>();
        for (File file : activity.getFilesDir().listFiles()) {
            // Directories and files with other extensions are skipped.
            if (file.isFile() && file.getName().endsWith(".jpg")) {
                result.add(file);
            }
        }
        // Reverses the order in which listFiles returned the files.
        Collections.reverse(result);
        return result;
    }

    @Override
    public void onPostExecute(List<File> result) {
        IntruderActivity.PhotoAdapter adapter = activity.photoAdapter;
        adapter.files = new ArrayList<>(result);
        adapter.notifyDataSetChanged();
        // Show the empty placeholder when there are no photos.
        if (adapter.files.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
