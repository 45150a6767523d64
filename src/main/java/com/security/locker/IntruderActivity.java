package com.security.locker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.c_2;
import c.c.a.i$a;
import c.c.a.j;
import c.c.a.n.o.b.h;
import c.c.a.n.o.b.o;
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

/**
 * Shows the files held in photoAdapter in a four-column grid, and holds the on/off switch stored
 * under "intruderTakePhoton".
 */
public class IntruderActivity extends LockScreenActivity {

    public ImageView photoCheckView;
    public PhotoAdapter photoAdapter;
    public TextView emptyView;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.imageView8){
            // This is the value before the tap. It is written back inverted at the end, so each
            // icon set below shows the new state.
            boolean flag1 = LockPrefs.getBoolean("intruderTakePhoton",false);
            if(!flag1) {
                photoCheckView.setImageResource(R.mipmap.item_check_selected);

                // Permissions are requested only when switching on. The flag is written straight
                // after the request is issued, without waiting for its outcome.
                PermissionHelper.requestPermissions(PermissionConstants.permissions, AppLockerApplication.instance.getString(R.string.permission_01), AppLockerApplication.instance.getString(R.string.permission_05),
                        new PermissionResultHandler(new PermissionConstants.PermissionListener() {
                        }, AppLockerApplication.instance));
            }else{
                photoCheckView.setImageResource(R.mipmap.item_check_default);
            }
            LockPrefs.putBoolean2("intruderTakePhoton", !flag1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder);

        photoCheckView = findViewById(R.id.imageView8);
        emptyView = findViewById(R.id.empty);
        photoCheckView.setOnClickListener(this);
        // The icon must mirror the stored flag on every create, because onClick works out the new
        // state from the preference and not from the icon.
        boolean flag1 = LockPrefs.getBoolean("intruderTakePhoton",false);
        if(flag1){
            photoCheckView.setImageResource(R.mipmap.item_check_selected);
        }else{
            photoCheckView.setImageResource(R.mipmap.item_check_default);
        }

        setTransparentStatusBar();

        findViewById(R.id.back).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter starts with an empty list, so the grid shows nothing until files is filled
        // and the adapter is notified.
        recyclerView.setAdapter(photoAdapter = new PhotoAdapter());

        // Started last, so photoAdapter and emptyView are already assigned when the loader, which
        // receives this activity, runs.
        TaskExecutor.getInstance().executeTask(null, new IntruderPhotoLoader(this));
    }

    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        /**
         * Order here is display order. Positions index straight into this list, so it must only
         * change together with a notify call on this adapter.
         */
        public List<File> files = new ArrayList<>();

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intruder, parent, false);

            return new PhotoViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            j requestManager = c_2.c(AppLockerApplication.instance);
            // Valid only while files.size() matches the count the adapter last reported.
            File file = files.get(position);
            c.c.a.i request = new c.c.a.i(requestManager.a, requestManager, Drawable.class, requestManager.b_4);
            request.G = file;
            request.J = true;
            ImageView imageView = holder.photoView;
            c.c.a.t.j.a();
            a.a.b.a.a_2.a((Object) imageView, "Argument must not be null");

            // Pick the transformation that matches the view's scale type
            c.c.a.r.a_2 options;
            // The scale-type transformation applies only when bit 2048 of request.b is clear and
            // request.o holds. Otherwise request is used unchanged.
            if (!c.c.a.r.a_2.b(request.b, 2048) && request.o && imageView.getScaleType() != null) {
                // Cases 3 to 5 share one transformation. Any scale type without a case falls back
                // to the unmodified request.
                switch (i$a.$SwitchMap$android$widget$ImageView$ScaleType[imageView.getScaleType().ordinal()]) {
                    case 1:
                        options = request.clone_2().a(c.c.a.n.o.b.j.b, new c.c.a.n.o.b.g());
                        break;
                    case 2:
                        options = request.clone_2().a(c.c.a.n.o.b.j.c_4, new h());
                        options.z = true;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        options = request.clone_2().a(c.c.a.n.o.b.j.a, new o());
                        options.z = true;
                        break;
                    case 6:
                        options = request.clone_2().a(c.c.a.n.o.b.j.c_4, new h());
                        options.z = true;
                        break;
                    default:
                        options = request;
                        break;
                }
            } else {
                options = request;
            }

            Class<?> transcodeClass = request.D;
            c.c.a.r.h.d_2 target;
            // Bitmap gets one target type and any Drawable subclass the other. Every other class
            // throws IllegalArgumentException before request.a is reached.
            if (Bitmap.class.equals(transcodeClass)) {
                target = new c.c.a.r.h.b_2(imageView);
            } else {
                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                            + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                target = new c.c.a.r.h.c_2(imageView);
            }
            request.a(target, null, options, c.c.a.t.e.a);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView photoView;

            public PhotoViewHolder(View inflate) {
                super(inflate);

                photoView = inflate.findViewById(R.id.imageView);
            }
        }
    }

}
