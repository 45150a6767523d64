/*
 * Runs a task in two phases through one run(). Off the main thread, run() computes a result from
 * param and posts itself to the main looper. There, run() hands the stored result to
 * onPostExecute.
 */
package app.locker.task;

import android.os.Looper;

public abstract class BackgroundTask<Param, Result> implements Runnable {

    private Result result;

    /**
     * TaskExecutor.executeTask sets this before queuing the task, so doInBackground receives it.
     */
    Param param;

    public abstract Result doInBackground(Param param);

    public abstract void onPostExecute(Result result);

    @Override
    public final void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            result = doInBackground(param);
            TaskExecutor.getInstance().postToMain(this);
        } else {
            onPostExecute(result);
        }
    }

}
