package app.locker.task;

/**
 * Failures and cancels go to target. The inner future's result goes to next.
 */
public class ChainListener implements TaskFuture.Listener {

    private final TaskFuture next;
    private final TaskFuture target;
    private final TaskFuture.Transformer mapper;

    public ChainListener(TaskFuture future,
                         TaskFuture target,
                         TaskFuture.Transformer mapper,
                         TaskFuture next) {
        this.target = target;
        this.mapper = mapper;
        this.next = next;
    }

    @Override
    public void onComplete(TaskFuture future) {
        if (future.isFailed()) {
            target.setException(future.exception);
        } else if (future.cancelled) {
            target.cancelInternal();
        } else {
            try {
                // mapper must return a TaskFuture, or the cast throws and the failure goes to
                // target.
                TaskFuture f = (TaskFuture) mapper.apply(future.value);
                f.chain(next, new TaskFuture.Transformer() {
                    @Override
                    public Object apply(Object o) {
                        return o;
                    }
                });
            } catch (Exception e) {
                target.setException(e);
            }
        }
    }
}
