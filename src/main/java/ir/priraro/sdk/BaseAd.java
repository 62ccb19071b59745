/*
 * Base for ad types. loadAd records the ad unit and container and starts an AdLoadTask, guarded by
 * a loading flag so overlapping calls are ignored; handleError clears that flag. When a detail
 * arrives, handleDetail stores it, starts a refresh timer if refresh is enabled, and hands over to
 * the subclass through onDetailReady. The context given to any constructor is stored in a static
 * field shared by all instances, so getAppContext returns the one from the most recently created
 * ad. No-op listeners stand in until the app sets its own.
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

abstract class BaseAd {
    /**
     * Static, so every new ad instance overwrites it for all the others.
     */
    protected static Context appContext = null;
    protected MagnetStepType stepType;
    protected MagnetAdLoadListener adLoadListener;
    protected MagnetRewardListener rewardListener;
    protected ViewGroup container;
    String adUnitId;
    boolean preloadEnabled = false;
    private boolean refreshEnabled = false;
    private Timer refreshTimer;
    ImpressionDetail impressionDetail;
    protected boolean loading = false;
    int attemptCount = 0;
    int impressionCount = 0;

    protected BaseAd(Context context, MagnetStepType stepType, boolean refreshEnabled, boolean preloadEnabled) {
        appContext = context;
        this.stepType = stepType;
        this.adLoadListener = new MagnetAdLoadListener() {
            @Override
            public void onPreload(int adId, String preloadUrl) {

            }

            @Override
            public void onReceive() {

            }

            @Override
            public void onFail(int errorCode, String message) {

            }
        };
        this.rewardListener = new MagnetRewardListener() {
            @Override
            public void onRewardSuccessful(String token, String trackId) {

            }

            @Override
            public void onRewardFail(int code, String message) {

            }
        };
        this.refreshEnabled = refreshEnabled;
        this.preloadEnabled = preloadEnabled;
    }

    /**
     * Called with each new detail, so the refresh schedule restarts with that detail's interval.
     */
    final void handleDetail(final ImpressionDetail detail) {
        this.impressionDetail = detail;
        if (this.refreshEnabled) {
            TimerTask refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // reload only while the ad is visible on an unlocked screen
                    boolean doRefresh = false;
                    if ((container != null)) {
                        // Once the screen that shows the ad finishes, the refresh ends, so the timer
                        // no longer holds the ad and its context.
                        if (container.getContext() instanceof Activity && ((Activity) container.getContext()).isFinishing()) {
                            // Cancelling the timer stops all future ticks for this ad; refresh
                            // does not resume unless a new detail arrives.
                            refreshTimer.cancel();
                            return;
                        }
                        KeyguardManager km = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
                        // true while the lock screen is up, which counts as the ad not being
                        // visible.
                        boolean isKeyguardLocked = km.inKeyguardRestrictedInputMode();
                        boolean isScreenOn = container.isShown() && !isKeyguardLocked;
                        if (isScreenOn) {
                            // While the renderer is busy, this tick is skipped rather than queued,
                            // and the next chance comes one interval later.
                            if (!AdViewRenderer.isBusy()) {
                                doRefresh = true;
                            }
                        }
                    }
                    if (doRefresh) {
                        // Refresh starts the load task directly, without going through loadAd's
                        // loading guard.
                        new AdLoadTask(BaseAd.this).start();
                    }
                }
            };
            // Only one timer per ad exists, because any earlier one is cancelled before a new one
            // is created.
            if (refreshTimer != null)
                refreshTimer.cancel();
            refreshTimer = new Timer();
            long intervalMillis = detail.getRefreshInterval();
            // The interval serves as both the first delay and the period. For example, 30000 ms
            // reloads after 30 s and then every 30 s, on the Timer's own background thread.
            refreshTimer.scheduleAtFixedRate(refreshTask, intervalMillis, intervalMillis);
        }
        onDetailReady();
    }

    static Context getAppContext() {
        return appContext;
    }

    abstract void onError(MagnetErrors error);

    abstract void onDetailReady();

    final MagnetStepType getStepType() {
        return this.stepType;
    }

    final void handleError(final MagnetErrors errors) {
        // The flag is cleared before notifying, so a loadAd call made after the failure is
        // accepted again.
        loading = false;
        onError(errors);
    }

    final void notifyRewardFail(final MagnetErrors errors) {
        // Posts to the UI thread and calls onRewardFail once per error in the list. A null
        // listener or a null error list produces no call.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    if (errors != null) {
                        for (Errors error : errors.getErrors()) {
                            rewardListener.onRewardFail(error.getCode(), error.getMessage());
                        }
                    }
                }
            }
        });
    }

    protected final void loadAd(String adUnitId, ViewGroup container) {
        // Calls made while a load is running are dropped silently, even when they pass a different
        // ad unit or container.
        if (!loading) {
            this.loading = true;
            this.adUnitId = adUnitId;
            this.container = container;
            new AdLoadTask(this).start();
        }
    }

    public void setAdLoadListener(MagnetAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void setRewardListener(MagnetRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }
}
