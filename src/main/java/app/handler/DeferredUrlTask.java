package app.handler;

import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;

/**
 * Runnable that passes the handler's target on to its target handler
 * when a target is set.
 */
public class DeferredUrlTask implements Runnable {

    public final InstagramUrlHandler urlHandler;

    public DeferredUrlTask(InstagramUrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    @Override
    public void run() {
        // A null target makes the task do nothing. Otherwise the target and its extra are handed
        // to the target handler exactly as they are read at run time.
        if (InstagramUrlHandler.getTarget(urlHandler) != null) {
            InstagramUrlHandler.getTargetHandler(urlHandler).handle(InstagramUrlHandler.getTarget(urlHandler), InstagramUrlHandler.getExtra(urlHandler));
        }
    }
}
