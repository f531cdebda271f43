/**
 * Stand-in for the navigation SDK's manager (the real SDK is not served here): init refuses the
 * key (there is no key service) but still starts; launchNavigator keeps a start-to-end route.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }

    /** Speech output hook; nothing is spoken here. */
    public interface TtsPlayer {
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private List<BNRoutePlanNode> route;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * The TTS player, handler and play-state listener are ignored.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
            final NaviInitListener listener, TtsPlayer ttsPlayer, Handler ttsHandler,
            TTSPlayStateListener ttsListener) {
        if (sdcardRootPath != null) {
            new File(sdcardRootPath, appFolderName == null ? "" : appFolderName).mkdirs();
        }
        listener.onAuthResult(1, "无导航授权服务 (no key service)");
        listener.initStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess();
            }
        });
    }

    public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int planMode,
            boolean realNavi, final RoutePlanListener listener) {
        // No route is planned: two or more non-null nodes count as success, planMode and realNavi
        // are ignored, and the result is posted to the main thread.
        final boolean ok = nodes != null && nodes.size() >= 2 && !nodes.contains(null);
        if (ok) {
            route = new ArrayList<>(nodes);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
    }

    /** The route kept by the last successful launchNavigator, or null. */
    public List<BNRoutePlanNode> getRoute() {
        return route;
    }

    public void uninit() {
        route = null;
    }
}
