/*
 * Hosts a splash ad inside a full-screen, centred FrameLayout and ties its renderer, session and
 * optional helper together. init must run first, because showEmptyView does nothing while context,
 * config or container is null. show builds an AdSession and creates the renderer through
 * showEmptyView. That adds a placeholder EmptyView whose attach, detach and focus callbacks drive
 * the renderer, and it registers a click listener that calls onShown and schedules delayShow. The
 * helper is created here only by onStatusChanged, so onResume, onWindowFocus and dispatchEvent do
 * nothing until then.
 */
package com.lorradex.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorradex.annotation.BuildInfo;
import com.lorradex.event.SplashEvent;
import com.lorradex.factory.RendererFactory;
import com.lorradex.interaction.InteractionModule;
import com.lorradex.listener.SplashLoadListener;
import com.lorradex.params.ParamsModule;
import com.lorradex.player.PlayerListener;
import com.lorradex.render.AdRenderer;
import com.lorradex.render.RenderListener;
import com.lorradex.session.AdSession;
import com.lorradex.state.SplashState;
import com.lorradex.tracking.AdConfig;
import com.lorradex.tracking.AdTracking;
import com.lorradex.video.VideoRenderer;
import com.lorradex.widget.EmptyView;
import com.lorradex.widget.ListenerRegistry;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@BuildInfo(value = {0, 1, 177, 150})
public class SplashAd {

    public AdRenderer adRenderer;

    public AdConfig config;

    public Context context;

    // Callback and listener are held through SoftReference, so the caller must keep its own strong
    // reference or they may be cleared; uses here check get() or the passed listener for null.
    public SoftReference<Callback> callbackRef;

    public SoftReference<SplashLoadListener> listenerRef;

    public FrameLayout container;

    // Bound to the main looper, so delayShow's runnable and the onResume it triggers run on the UI
    // thread whichever thread the click came from.
    public Handler handler = new Handler(Looper.getMainLooper());

    public AdSession session;

    public SplashHelper helper;

    // Supplied to show; of these methods only onShown is called directly by this class, when the
    // click listener fires.
    public interface Callback {
        void onClosed();

        void onCountdown(long remaining);

        void onShown();

        Context getActivity();
    }

    // Must run before show: it stores context and config, creates the container that show fills,
    // and reports the config to AdTracking.
    public void init(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
        this.container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.container.setLayoutParams(params);
        AdTracking.onInit(this.config);
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    // Each call replaces callbackRef and builds a new AdSession; a null listener leaves any
    // earlier listenerRef in place, so that older listener is bound to the new renderer.
    public void show(String scene, int adType, Callback callback, SplashLoadListener listener) {
        this.callbackRef = new SoftReference<>(callback);
        if (listener != null) {
            this.listenerRef = new SoftReference<>(listener);
        }
        Map<String, Object> sceneParams = new HashMap<>();
        sceneParams.put("splash_show_type", adType);
        AdSession adSession = new AdSession(this.context, this.config, scene, 4);
        adSession.getModule(InteractionModule.class).bind(this);
        adSession.getModule(ParamsModule.class).bind(sceneParams);
        if (this.listenerRef == null) {
            showEmptyView(scene, this.container, null);
        } else {
            showEmptyView(scene, this.container, this.listenerRef.get());
        }
        // adRenderer is bound only after showEmptyView, because that is where createAd assigns it;
        // for render types other than 4 it is null at this point.
        adSession.getModule(InteractionModule.class).bind(this.adRenderer);
        // A click calls onShown on the callback if it is still reachable, then schedules the 100
        // ms delayed resume.
        InteractionModule.OnClickListener clickListener = new InteractionModule.OnClickListener() {
            @Override
            public void onClick(View view, int clickType) {
                if (SplashAd.this.callbackRef != null && SplashAd.this.callbackRef.get() != null) {
                    SplashAd.this.callbackRef.get().onShown();
                }
                SplashAd.this.delayShow();
            }
        };
        adSession.getModule(InteractionModule.class).bind(clickListener);
        // Registered under the config's listener key together with its interface type; skipped
        // when there is no config.
        if (this.config != null) {
            ListenerRegistry.register(this.config.getListenerKey(), clickListener, InteractionModule.OnClickListener.class);
        }
        this.session = adSession;
        // An existing helper is moved to the new session; a helper created later by
        // onStatusChanged receives this session there.
        if (this.helper != null) {
            this.helper.setSession(adSession);
        }
    }

    private AdRenderer createAd(AdConfig config, String scene) {
        // Only render type 4 yields a renderer; any other type returns null, which the view
        // callbacks and bindListener check for.
        if (config.getRenderType() == 4) {
            return RendererFactory.create(this.context, config, scene);
        }
        return null;
    }

    private void showEmptyView(String scene, final ViewGroup container, final SplashLoadListener listener) {
        // Nothing happens, not even renderer creation, unless config, context and container are
        // all set, so calling show before init leaves adRenderer unassigned.
        if (this.config != null && this.context != null && container != null) {
            this.adRenderer = createAd(this.config, scene);
            int viewType = this.config.getViewType();
            EmptyView emptyView = new EmptyView(this.context, container, viewType);
            emptyView.bind(this.config, scene);
            emptyView.setAdType(3);
            container.addView(emptyView);
            // Load events are forwarded only when a listener exists; bindListener also returns
            // early when there is no renderer.
            if (listener != null) {
                bindListener(listener);
            }
            emptyView.setCallback(new EmptyView.Callback() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (SplashAd.this.adRenderer != null) {
                        // Regaining focus resumes the renderer; losing focus does not pause it
                        // here, but both cases reach the helper through onWindowFocus.
                        if (hasFocus) {
                            SplashAd.this.adRenderer.resume();
                        }
                    }
                    SplashAd.this.onWindowFocus(hasFocus);
                }

                @Override
                public void onAttached() {
                    if (SplashAd.this.adRenderer != null) {
                        SplashAd.this.adRenderer.show();
                    }
                    // The renderer attaches to the Activity that owns the container's parent. If
                    // that context is not an Activity, or reading it throws, attach is skipped
                    // although show has already run.
                    if (SplashAd.this.adRenderer != null && container != null && container.getParent() != null) {
                        Context tempContext = null;
                        try {
                            tempContext = ((View) container.getParent()).getContext();
                        } catch (Exception e) {
                        }
                        if (tempContext != null && (tempContext instanceof Activity)) {
                            SplashAd.this.adRenderer.attach((Activity) tempContext, false);
                        }
                    }
                }

                @Override
                public void onDetached() {
                    if (SplashAd.this.adRenderer != null) {
                        // Detaching the placeholder releases the renderer, so the renderer's
                        // lifetime follows the view's.
                        SplashAd.this.adRenderer.release();
                    }
                }

                @Override
                public void onViewEvent(View view, Map<String, Object> map) {
                }
            });
        }
    }

    private void bindListener(final SplashLoadListener listener) {
        if (this.adRenderer == null) {
            return;
        }
        // Each RenderListener callback is passed straight through to the SplashLoadListener with
        // its arguments unchanged.
        this.adRenderer.setRenderListener(new RenderListener() {
            @Override
            public void onLoadEnd(long loadEndTime, long loadTime, String errorType, String errorMessage) {
                if (listener != null) {
                    listener.onLoadEnd(loadEndTime, loadTime, errorType, errorMessage);
                }
            }

            @Override
            public void onRequestEnd(long requestEndTime, long requestTime, String errorType, String errorMessage) {
                if (listener != null) {
                    listener.onRequestEnd(requestEndTime, requestTime, errorType, errorMessage);
                }
            }

            @Override
            public void onResponseEnd(long requestEndTime, long requestTime, String errorType, String errorMessage) {
                if (listener != null) {
                    listener.onResponseEnd(requestEndTime, requestTime, errorType, errorMessage);
                }
            }

            @Override
            public void onRequestError(long requestEndTime, String errorType, String errorMessage) {
                if (listener != null) {
                    listener.onRequestError(requestEndTime, errorType, errorMessage);
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onEvent(String matchedEventName, String relatedEventName) {
                if (listener != null) {
                    listener.onEvent(matchedEventName, relatedEventName);
                }
            }
        });
    }

    private void delayShow() {
        // Runs 100 ms later on the main thread. If SplashState.pending is set, the flag is cleared
        // and onResume waits for the player to finish; when the renderer is not a VideoRenderer,
        // no resume happens from this path. Otherwise onResume runs at once.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                if (SplashState.pending) {
                    SplashState.pending = false;
                    // a pending video renderer resumes the helper once its player finishes
                    if (SplashAd.this.adRenderer instanceof VideoRenderer) {
                        ((VideoRenderer) SplashAd.this.adRenderer).getPlayer().setListener(new PlayerListener() {
                            @Override
                            public void onFinished() {
                                SplashAd.this.onResume();
                            }

                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    }
                    return;
                }
                SplashAd.this.onResume();
            }
        }, 100);
    }

    public void onStatusChanged(int event) {
        // Only event 2 with tracking enabled creates a SplashHelperImpl. Any event re-initialises
        // an existing helper with context, container, config and the current session, which is
        // still null if show has not run.
        if (event == 2 && AdTracking.isEnabled(this.config)) {
            this.helper = new SplashHelperImpl();
        }
        if (this.helper != null) {
            this.helper.init(this.context, this.container, this.config);
            this.helper.setSession(this.session);
        }
    }

    // dispatchEvent, onResume and onWindowFocus forward to the helper and do nothing when there is
    // none.
    public void dispatchEvent(SplashEvent event, Callback callback) {
        if (this.helper != null) {
            this.helper.dispatchEvent(event, callback);
        }
    }

    public void onResume() {
        if (this.helper != null) {
            this.helper.onResume();
        }
    }

    public void onWindowFocus(boolean focus) {
        if (this.helper != null) {
            this.helper.onWindowFocus(focus);
        }
    }
}
