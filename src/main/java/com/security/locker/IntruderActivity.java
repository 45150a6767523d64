/*
 * Shows captured intruder photos in a four-column grid and lets the user toggle whether intruder
 * photos are taken. onCreate reads the "intruderTakePhoton" preference to pick the checkbox icon,
 * routes the back button and checkbox through the inherited click handling, installs an empty
 * PhotoAdapter and then starts an IntruderPhotoLoader on TaskExecutor with this activity. The
 * adapter's files list is public and starts empty, so the grid shows nothing until something fills
 * that list and notifies the adapter.
 */
package com.security.locker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ui.IntruderPhotoLoader;
import app.lifecycle.LockScreenActivity;
import app.locker.task.TaskExecutor;
import app.locker.util.LockPrefs;
import app.locker.util.PermissionConstants;
import app.locker.util.PermissionHelper;
import app.locker.util.PermissionResultHandler;

import com.security.locker.app.AppLockerApplication;
import com.security.locker.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntruderActivity extends LockScreenActivity {

    /**
     * Checkbox image whose icon mirrors the "intruderTakePhoton" preference; it is also the click
     * target that flips that preference.
     */
    public ImageView photoCheckView;
    /**
     * Assigned in onCreate and public, so code holding this activity can reach the adapter and its
     * files list.
     */
    public PhotoAdapter photoAdapter;
    public TextView emptyView;

    @Override
    public void onClick(View v) {
        // Lets the base activity handle the click before the id checks below.
        super.onClick(v);

        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.imageView8){
            // The value is read before it is flipped, so false here means the click turns the
            // feature on.
            boolean takePhoto = LockPrefs.getBoolean("intruderTakePhoton",false);
            if(!takePhoto) {
                photoCheckView.setImageResource(R.mipmap.item_check_selected);

                // The permission request is not awaited: the preference below is stored as enabled
                // whatever the user answers to it.
                PermissionHelper.requestPermissions(PermissionConstants.permissions, AppLockerApplication.instance.getString(R.string.permission_01), AppLockerApplication.instance.getString(R.string.permission_05),
                        new PermissionResultHandler(new PermissionConstants.PermissionListener() {
                        }, AppLockerApplication.instance));
            }else{
                photoCheckView.setImageResource(R.mipmap.item_check_default);
            }
            // Stores the negation, so each click toggles the flag: false becomes true, true
            // becomes false.
            LockPrefs.putBoolean("intruderTakePhoton", !takePhoto);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder);

        photoCheckView = findViewById(R.id.imageView8);
        emptyView = findViewById(R.id.empty);
        photoCheckView.setOnClickListener(this);
        // Sets the starting icon with the same mapping onClick uses: true shows the selected icon,
        // false the default one.
        boolean takePhoto = LockPrefs.getBoolean("intruderTakePhoton",false);
        if(takePhoto){
            photoCheckView.setImageResource(R.mipmap.item_check_selected);
        }else{
            photoCheckView.setImageResource(R.mipmap.item_check_default);
        }

        setTransparentStatusBar();

        findViewById(R.id.back).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The new adapter is assigned to the field in the same expression that installs it.
        recyclerView.setAdapter(photoAdapter = new PhotoAdapter());

        // Runs last, so the loader receives an activity whose views and adapter are already
        // assigned.
        TaskExecutor.getInstance().executeTask(null, new IntruderPhotoLoader(this));
    }

    /**
     * Grid adapter backed by a list of image files: the item count is the list size and position i
     * shows files.get(i).
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        /**
         * Starts empty; an empty list gives zero grid items.
         */
        public List<File> files = new ArrayList<>();

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intruder, parent, false);

            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            File file = files.get(position);
            // Glide is given the application instance, so the image load follows the application's
            // lifecycle rather than this activity's.
            Glide.with(AppLockerApplication.instance).load(file).into(holder.photoView);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Holds the item's image view so each bind does not look it up again.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView photoView;

            public PhotoViewHolder(View itemView) {
                super(itemView);

                photoView = itemView.findViewById(R.id.imageView);
            }
        }
    }

}
