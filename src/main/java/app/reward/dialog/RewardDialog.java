/*
 * Runs a three-reel slot machine in a full-screen dialog. A tap on the spin button picks a reward
 * and smooth-scrolls the three RecyclerView reels to it in turn. When a reel comes to rest, the
 * shared scroll listener schedules a FreeTrialDialog for that reward, and dismissing that dialog
 * also dismisses this one. A RewardCountdown started on creation dismisses the dialog when
 * remainingMillis runs out. highlightAnimator pulses the button highlight until the view is
 * destroyed. selectedReward and resultShown allow one spin and one result per dialog.
 */
package app.reward.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locker.task.TaskExecutor;
import app.ui.dialog.BaseDialogFragment;
import app.util.AppUtils;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.security.locker.app.R;
import com.security.locker.view.GradientColorTextView;

public class RewardDialog extends BaseDialogFragment {

    public RecyclerView firstRecycler,secondRecycler,thirdRecycler;
    public GradientColorTextView minutesView, secondsView;

    /**
     * Size of the first reel, measured after layout. It is 0 until then, and at 0 onBindViewHolder
     * keeps the item layout's own size.
     */
    public int itemWidth,itemHeight;
    public ImageView spinButton, highlightView, shineView;
    public TextView tipView;

    /**
     * Number of distinct symbols. Adapter positions map to them by position % rewardTypeCount: 0
     * is free trial, 1 is remove ads, 2 is empty.
     */
    public int rewardTypeCount = 3;
    /**
     * -1 until the first spin, then 0 or 1. It blocks further spins and gates the result dialog.
     */
    public int selectedReward = -1;
    /**
     * Countdown length in ms, read once in onCreateView, so it must be set before the view is
     * built. Left at 0, the dialog dismisses itself on the first countdown run.
     */
    public long remainingMillis = 0;
    public ValueAnimator highlightAnimator;
    public RewardDialog() {
        super(R.layout.dialog_reward);
    }
    @Override
    public void configureWindow(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.8f;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imageView21) {
            if (this.selectedReward != -1) {
                return;
            }
            // Math.random() is below 1, so this gives only 0 (free trial) or 1 (remove ads). The
            // empty symbol 2 is never picked.
            this.selectedReward = (int) (Math.random() * 2);
            AppUtils.trackEventWithProduct("reward_start_rotation_button", "");
            final int index = this.selectedReward;
            // The target lies 100 full symbol cycles ahead, so the reel visibly spins before it
            // lands. 300 % 3 = 0 and 301 % 3 = 1, so it stops on the chosen symbol.
            this.firstRecycler.smoothScrollToPosition(rewardTypeCount * 100 + index);

            // The second and third reels start 200 ms and 400 ms after the first, so the reels
            // stop one after another; both delays are posted on the first reel's view.
            firstRecycler.postDelayed(new ScrollSecondRunnable(this,index), 200);

            firstRecycler.postDelayed(new ScrollThirdRunnable(this,index), 200 * 2);

            // Shows the disabled button and hides the highlight, shine and tip while the reels
            // spin.
            setReadyToSpin(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container, false);
        spinButton = root.findViewById(R.id.imageView21);
        highlightView = root.findViewById(R.id.imageView22);
        shineView = root.findViewById(R.id.imageView23);
        spinButton.setOnClickListener(this);
        tipView = root.findViewById(R.id.tip);
        minutesView = root.findViewById(R.id.count_down_m);
        secondsView = root.findViewById(R.id.count_down_s);
        // Must follow the lookups above, since setReadyToSpin touches the button, highlight, shine
        // and tip views.
        setReadyToSpin(true);
        firstRecycler = root.findViewById(R.id.recycler_view_1);
        secondRecycler = root.findViewById(R.id.recycler_view_2);
        thirdRecycler = root.findViewById(R.id.recycler_view_3);
        firstRecycler.setLayoutManager(new SmoothLayoutManager(root.getContext()));
        secondRecycler.setLayoutManager(new SmoothLayoutManager(root.getContext()));
        thirdRecycler.setLayoutManager(new SmoothLayoutManager(root.getContext()));
        firstRecycler.setAdapter(new RewardAdapter());
        secondRecycler.setAdapter(new RewardAdapter());
        thirdRecycler.setAdapter(new RewardAdapter());
        // The reels start on different symbols: free trial, remove ads and empty.
        firstRecycler.scrollToPosition(0);
        secondRecycler.scrollToPosition(1);
        thirdRecycler.scrollToPosition(2);
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // One listener serves all three reels. Because each item fills its reel, child 0
                // is the visible symbol. The reel is then jumped to the same symbol within the
                // first cycle, so position 301 becomes 1.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getChildCount() > 0){
                    View itemView = recyclerView.getChildAt(0);
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                    int position = viewHolder != null ? viewHolder.getAdapterPosition() : -1;
                    position = position % rewardTypeCount;
                    recyclerView.scrollToPosition(position);
                    // Before a spin, selectedReward is -1 and stopping reels show nothing. After a
                    // spin, only the first reel to stop schedules the result; resultShown turns
                    // the other two away.
                    if (!resultShown && selectedReward != -1) {
                        resultShown = true;
                        FreeTrialDialog trialDialog = new FreeTrialDialog();
                        trialDialog.addOnDismissListener(new RewardDismissListener(RewardDialog.this));
                        // Reward 0 gets the free-trial picture and text and reward 1 the remove-ad
                        // ones. They are set before the result dialog builds its view, which reads
                        // them.
                        trialDialog.backgroundRes = selectedReward == 0 ?
                                R.mipmap.reward_result_bg_free_trial : R.mipmap.reward_result_bg_remove_ad;
                        trialDialog.messageRes = selectedReward == 0 ? R.string.reward_1 : R.string.reward_6;
                        // The result appears 1 s after the first reel stops, through
                        // ResultRunnable.
                        TaskExecutor.getInstance().postToMainDelayed(new ResultRunnable(RewardDialog.this, trialDialog), 1000);
                    }
                }
            }
        };
        firstRecycler.addOnScrollListener(scrollListener);
        secondRecycler.addOnScrollListener(scrollListener);
        thirdRecycler.addOnScrollListener(scrollListener);
        // Posted so it runs after layout, when the first reel has a size. The three adapters then
        // rebind every item to that full size, so each reel shows exactly one symbol.
        firstRecycler.post(new Runnable() {
            @Override
            public void run() {
                itemWidth = firstRecycler.getWidth();
                itemHeight = firstRecycler.getHeight();
                firstRecycler.getAdapter().notifyDataSetChanged();
                secondRecycler.getAdapter().notifyDataSetChanged();
                thirdRecycler.getAdapter().notifyDataSetChanged();
            }
        });
        long duration = this.remainingMillis;
        Runnable countdown = new RewardCountdown(this, duration);
        TaskExecutor.getInstance().postToMain(countdown);
        // Swings from 0 to 1 and back, 400 ms each way, forever. RewardAnimationListener turns the
        // value into the highlight's offset and scale.
        highlightAnimator = ValueAnimator.ofFloat(0, 1);
        highlightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        highlightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        highlightAnimator.setDuration(400);
        highlightAnimator.addUpdateListener(new RewardAnimationListener(this));
        highlightAnimator.start();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless animator so it no longer updates highlightView after the view is gone.
        highlightAnimator.cancel();
    }
    /**
     * False by default; set to true once the result dialog has been scheduled.
     */
    public boolean resultShown;
    /**
     * Serves a near-endless strip of repeating symbols, so a reel can scroll far ahead and still
     * land on a chosen symbol.
     */
    public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RewardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Before measurement, itemWidth is 0 and the inflated layout size is kept.
            if (itemWidth != 0) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
            }
            RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
            // Only one of the three icons stays visible; position 301 gives 1 and shows just the
            // remove-ad icon.
            int realPos = position % rewardTypeCount;
            rewardViewHolder.emptyIcon.setVisibility(realPos == 2 ? View.VISIBLE :View.GONE);
            rewardViewHolder.removeAdIcon.setVisibility(realPos == 1 ? View.VISIBLE :View.GONE);
            rewardViewHolder.freeTrialIcon.setVisibility(realPos == 0 ? View.VISIBLE :View.GONE);
        }

        @Override
        public int getItemCount() {
            // 1073741823 items make the reel effectively endless, so the spin targets 300 and 301
            // are always in range.
            return Integer.MAX_VALUE / 2;
        }

        public class RewardViewHolder extends RecyclerView.ViewHolder {

            public ImageView emptyIcon,freeTrialIcon , removeAdIcon;
            public RewardViewHolder(@NonNull View itemView) {
                super(itemView);
                emptyIcon = itemView.findViewById(R.id.item_empty);
                freeTrialIcon = itemView.findViewById(R.id.item_free_trial);
                removeAdIcon = itemView.findViewById(R.id.item_remove_ad);
            }
        }
    }

    /**
     * true shows the normal button with its highlight, shine and tip. false shows the disabled
     * image and hides all three.
     */
    public final void setReadyToSpin(boolean ready) {
        spinButton.setImageResource(ready ? R.mipmap.reward_button : R.mipmap.reward_button_disable);
        highlightView.setVisibility(ready ? View.VISIBLE : View.GONE);
        shineView.setVisibility(ready ? View.VISIBLE : View.GONE);
        tipView.setVisibility(ready ? View.VISIBLE : View.GONE);
    }

    /**
     * LinearLayoutManager whose smooth scrolls use a fixed, faster speed through one reused
     * scroller.
     */
    public class SmoothLayoutManager extends LinearLayoutManager {
        /**
         * Milliseconds per inch of travel. LinearSmoothScroller's default is 25, so the reels move
         * about 2.5 times faster.
         */
        public float scrollSpeed = 10;
        public LinearSmoothScroller scroller;

        public SmoothLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // The scroller is created on the first smooth scroll and reused after that.
            if (this.scroller == null) {
                this.scroller = new SmoothScroller(recyclerView.getContext());
            }
            RecyclerView.SmoothScroller smoothScroller = this.scroller;
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class SmoothScroller extends LinearSmoothScroller {

            public SmoothScroller(Context context) {
                super(context);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: at 480 dpi, 10 / 480 ≈ 0.021 ms, so 1000 px take
                // about 21 ms.
                return SmoothLayoutManager.this.scrollSpeed / ((float) displayMetrics.densityDpi);
            }

            @Override
            public void updateActionForInterimTarget(RecyclerView.SmoothScroller.Action action) {
                super.updateActionForInterimTarget(action);
            }
        }
    }
}
