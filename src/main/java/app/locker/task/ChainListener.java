package app.locker.task;

/**
 * Failures and cancels go to the constructor's target argument. The inner future's result goes to
 * its next argument.
 */
public class ChainListener implements TaskFuture.Listener {

    private final TaskFuture next;
    private final TaskFuture target;
    private final TaskFuture.Transformer mapper;

    public ChainListener(TaskFuture future,
                         TaskFuture target,
                         TaskFuture.Transformer mapper,
                         TaskFuture next) {
        this.next = target;
        this.mapper = mapper;
        this.target = next;
    }

    @Override
    public void onComplete(TaskFuture future) {
        if (future.isFailed()) {
            next.setException(future.exception);
        } else if (future.cancelled) {
            next.cancelInternal();
        } else {
            try {
                // mapper must return a TaskFuture, or the cast throws and the failure goes to
                // next.
                TaskFuture f = (TaskFuture) mapper.apply(future.value);
                f.chain(target, new TaskFuture.Transformer() {
                    @Override
                    public Object apply(Object o) {
                        return o;
                    }
                });
            } catch (Exception e) {
                next.setException(e);
            }
        }
    }
}
