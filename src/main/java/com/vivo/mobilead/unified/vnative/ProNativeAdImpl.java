/*
 * Drives a native ad inside a container that the app supplies. registerView hooks the container's
 * pre-draw, touch, window-focus and attach events, sorts the app's click and creative views into
 * area, button and video targets, and adds video widgets, a float layer, compliance texts, a
 * possible default button, the logo and an optional close button. The first pre-draw while the
 * container is shown records exposure, which reports the show and may start an activation popup
 * countdown. Clicks from views, widgets, gestures and the popup converge on handleAdClick, which
 * drops them until exposure and otherwise reports and dispatches them. Touch-up coordinates,
 * exposure times and the registered view lists are shared fields that these paths read, so they
 * reflect the latest registerView.
 */
package com.vivo.mobilead.unified.vnative;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.ad.bridge.ComplianceInterface;
import com.vivo.ad.bridge.DownloadInterface;
import com.vivo.ad.bridge.NativeAdInterface;
import com.vivo.ad.bridge.PrivacyInterface;
import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.data.AdClickStat;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdExtraInfo;
import com.vivo.ad.data.AdPopupInfo;
import com.vivo.ad.data.AdSlideConfig;
import com.vivo.ad.data.AdVideoInfo;
import com.vivo.ad.data.ComponentFrame;
import com.vivo.ad.model.AppElement;
import com.vivo.ad.nativead.ClosePosition;
import com.vivo.ad.nativead.ComplianceAgreementView;
import com.vivo.ad.nativead.ComplianceElementView;
import com.vivo.ad.nativead.FixedText;
import com.vivo.ad.nativead.NativeAdButton;
import com.vivo.ad.view.IActionView;
import com.vivo.ad.widget.AdLogoView;
import com.vivo.ad.widget.AdWidgetBuilder;
import com.vivo.ad.widget.AdWidgetHolder;
import com.vivo.ad.widget.AnimationWidget;
import com.vivo.ad.widget.PrivacyDialog;
import com.vivo.ad.widget.SlideAreaView;
import com.vivo.baselib.bridge.NativeInterface;
import com.vivo.mobilead.activation.popup.ShakeSensorManager;
import com.vivo.mobilead.cache.ComponentCache;
import com.vivo.mobilead.callback.ClickInfoProvider;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.manager.HopLimitManager;
import com.vivo.mobilead.manager.ReactivationLimitManager;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ViewClickInfo;
import com.vivo.mobilead.model.constant.ClickTrigger;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.nativead.VideoPlayerBinder;
import com.vivo.mobilead.nnative.NativeShowRecorder;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.callback.VideoPlayListener;
import com.vivo.mobilead.unified.base.helper.ContextHelper;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.NativeVideoViewInterface;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.base.widget.VideoAdWidget;
import com.vivo.mobilead.unified.base.widget.interact.ShakeSlideListener;
import com.vivo.mobilead.unified.base.widget.interact.SlideWidgetFactory;
import com.vivo.mobilead.unified.base.widget.view.ButtonTriggerView;
import com.vivo.mobilead.unified.base.widget.view.ShakeView;
import com.vivo.mobilead.unified.base.widget.view.SlideLayout;
import com.vivo.mobilead.util.ActivityUtils;
import com.vivo.mobilead.manager.AdEventReporter;
import com.vivo.mobilead.util.AdFieldUtils;
import com.vivo.mobilead.util.AdRuleUtils;
import com.vivo.mobilead.util.ClickFilter;
import com.vivo.mobilead.util.ClickHandler;
import com.vivo.mobilead.util.ComplianceUtils;
import com.vivo.mobilead.util.CountdownTimer;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.adloadsdk.datareporter.ErrorReporter;
import com.vivo.mobilead.util.ExposureTracker;
import com.vivo.mobilead.util.MaterialUtils;
import com.vivo.mobilead.util.NumberUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.ScreenUtils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewIdUtils;
import com.vivo.mobilead.util.ViewInfoUtils;
import com.vivo.mobilead.util.resource.AdResourceCleaner;
import com.vivo.mobilead.util.clean.ResourceCleanEvent;
import com.vivo.mobilead.util.clean.ResourceCleanListener;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.utils.BlankReplacementSpan;
import com.vivo.mobilead.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProNativeAdImpl extends BaseNativeAd {
    /**
     * Starts as the constructor's context and is replaced by the activity given to registerView,
     * so views, buttons and dialogs created after registration use the activity.
     */
    private Context context;
    /**
     * Set only by registerView; buildDisplayParams reports newInterface 1 when true and sends no
     * view metrics while false.
     */
    private boolean registered;
    /**
     * Built on the first privacy dialog and then shared by every later one, so all of them pause
     * and resume videos through the same videoWasPlaying flag.
     */
    private PrivacyDialogListener dialogListener;
    /**
     * Created by the first addCloseButton and kept for later close buttons; bindCloseView can only
     * reposition once it exists.
     */
    private FrameLayout.LayoutParams closeLayoutParams;
    private AdParams adParams;
    private AdWidgetHolder actionView;
    /**
     * Set only after showFloatView adds the float widget; while non-null, exposure info carries
     * floatItem instead of primaryItem, and slide-area clicks hide it.
     */
    private View floatView;
    /**
     * Created once by getFloatWidget; showFloatView sets its scale, addSlideLayout passes it on,
     * and removeFloatView marks it dismissed.
     */
    private AdWidgetBuilder floatWidgetBuilder;
    private VivoNativeAdContainer adContainer;
    private AdLogoView logoView;
    private ButtonTriggerView buttonTriggerView;
    /**
     * Countdown for the activation popup started by checkPopTime; window focus pauses and resumes
     * it, and cancelTimer clears it so later focus changes ignore it.
     */
    private CountdownTimer timerTask;
    /**
     * True from the popup's onShow until dismissPopup; while true, focus changes go to
     * ShakeSensorManager instead of the timer.
     */
    private boolean popupShowing;
    /**
     * One bottom strip reused for the compliance texts and the default button; getBottomLayout
     * re-adds it on each call.
     */
    private RelativeLayout complianceLayout;
    private ImageView closeButton;
    /**
     * Wall-clock time of the first shown pre-draw; clicks measure exposureDuration from it and the
     * popup report counts whole seconds since it.
     */
    private long exposureTime;
    private ComplianceAgreementView privacyAgreementView;

    private AdButtonInfo primaryItem;
    private AdButtonInfo floatItem;

    /**
     * Coordinates of the last ACTION_UP on the container, a bound button or a video view;
     * handleAdClick copies these four values into each click it handles.
     */
    private int upRawX;
    private int upRawY;
    private int upX;
    private int upY;
    /**
     * Non-null only between attachFloatLayer adding it and its removal by removeLayoutListener, by
     * the 500 ms timeout or by the container detaching.
     */
    private View.OnLayoutChangeListener layoutChangeListener;
    private ComplianceElementView complianceElementView;
    private long videoStartTime;
    private long videoPlayTime;
    /**
     * Makes the played-through video report go out at most once per instance.
     */
    private boolean videoStatusReported;
    /**
     * Package-private so LayoutChangeListener and CompositionLoadListener can pass it to their
     * error reports.
     */
    String sourceAppend;


    /**
     * Filled by collectVideoViews during registerView and cleared at the start of each
     * registration; the pause, resume and release helpers walk it.
     */
    private List<NativeVideoView> videoViews = new ArrayList<>();
    /**
     * Becomes true after the first exposure; handleAdClick drops clicks and reports an error while
     * it is false, and onAdShow fires only before it is set.
     */
    private boolean shown = false;
    /**
     * Set by any handled click; reportVideoStatus sends nothing once it is true.
     */
    private boolean clicked = false;
    /**
     * Start of exposure tracking, set by reportExposure only when the exposure mode is non-zero;
     * clicks, closing and detaching pass it to ExposureTracker.
     */
    private long exposureStartTime = 0L;

    /**
     * -999 marks a side not yet measured; updateViewPosition fills the four values once and keeps
     * them.
     */
    private int viewLeft = -999;
    private int viewTop = -999;
    private int viewRight = -999;
    private int viewBottom = -999;
    /**
     * Limits the invalid-price failure callback to one per instance.
     */
    private boolean priceErrorReported;
    /**
     * Starts true and is overwritten whenever a dialog opens, recording whether videos should
     * resume when it closes.
     */
    private boolean videoWasPlaying = true;
    /**
     * Registered and default buttons in registration order; bindButtonClicks makes only the
     * leading ones clickable.
     */
    private List<NativeAdButton> adButtons = new ArrayList<>();
    /**
     * Creative views that are not NativeAdButtons; their click role is decided in
     * bindButtonClicks.
     */
    private List<View> extraViews = new ArrayList<>();
    /**
     * True once any click or creative view was bound; if it stays false the whole container takes
     * area clicks.
     */
    private boolean hasClickTargets = false;
    /**
     * Only the first NativeVideoView among the click views gets the video click listener, and
     * bindVideoView gives video widgets a click listener only when this is set.
     */
    private boolean videoClickBound = false;
    /** The one that observeWindowFocus put on the registered container. */
    private View.OnAttachStateChangeListener attachListener;

    /**
     * Tracks playback of the bound video widgets: start time and latest position feed
     * reportVideoStatus, which completion calls with status 2 and an error with status 1.
     */
    private VideoPlayListener videoStateListener = new VideoPlayListener() {
        @Override
        public void onVideoStart() {
            super.onVideoStart();
            videoStartTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(long position, long duration) {
            super.onProgress(position, duration);
            videoPlayTime = position;
        }

        @Override
        public void onVideoCompletion() {
            super.onVideoCompletion();
            reportVideoStatus("2");
        }

        @Override
        public void onVideoError(VivoAdError error) {
            super.onVideoError(error);
            reportVideoStatus("1");
        }
    };


    /**
     * Runs on every pre-draw until it removes itself, and does nothing until the container is
     * shown. The first shown frame checks a second-price ad (bid mode 2) for a price that is
     * non-positive or above the maximum, starts the popup timer, reports the bidding result, then
     * records exposure. Returning true lets the frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (adContainer != null && adContainer.isShown()) {
                if (adData != null && adData.getBidMode() == 2 && (adData.getPrice() <= 0 || adData.getPrice() > adData.getMaxPrice()) && !priceErrorReported) {
                    //二价计费广告位，未传入价格或传入值无效
                    priceErrorReported = true;
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdFailed(new VivoAdError(402136, "二价计费广告位，未传入价格或传入值无效"));
                    }
                }
                checkPopTime(adData, adContainer);
                // Reports the result with true and the ad's price, or 0 when there is no ad data.
                reportBiddingResult(adData, true, adData != null ? adData.getPrice() : 0, 0, 0, null);

                // Removing itself here keeps the exposure steps below from repeating on later
                // frames; a failure is only logged.
                try {
                    adContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                } catch (Exception e) {
                    VADLog.e("VProNativeAd", "remove OnPreDrawListener failed: " + e.getMessage());
                }

                // Set before handleExposure so click exposure durations and popup timing start
                // from this frame.
                exposureTime = System.currentTimeMillis();
                handleExposure(buildExposureInfo());
            }
            return true;
        }
    };

    private final ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            handleWindowFocus(hasFocus);
        }
    };

    /**
     * Area click, allowed only when ClickFilter permits area clicks for this ad; the container is
     * the trigger view unless the clicked view is an S8View. Passes type 1 to handleAdClick.
     */
    private View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ClickFilter.isAreaClickable(adData)) {
                AdClickInfo clickInfo = new AdClickInfo().setOffsetX(0.0).setOffsetY(0.0)
                        .setClickType(ClickType.CLICK);
                if (!(view instanceof S8View)) {
                    clickInfo.setTriggerView(adContainer);
                } else {
                    clickInfo.setTriggerView(view);
                }
                handleAdClick(fillClickInfo(view, clickInfo), 1);
            }
        }
    };

    /**
     * Button click with no filter; type 2 makes handleAdClick mark it as a button click. The
     * trigger view is the clicked view when it is an S9View, otherwise buttonTriggerView, which
     * bindButtonClicks creates only for extra views in a non-zero click mode.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdClickInfo clickInfo = new AdClickInfo().setOffsetX(0.0).setOffsetY(0.0).setButtonClick(true)
                    .setClickType(ClickType.CLICK)
                    .setTriggerView(view instanceof S9View ? view : buttonTriggerView);
            handleAdClick(fillClickInfo(view, clickInfo), 2);
        }
    };

    /**
     * Video click guarded by ClickFilter.isVideoClickable; type 3 is not 2, so handleAdClick
     * reports it as a non-button click.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ClickFilter.isVideoClickable(adData)) {
                AdClickInfo clickInfo = new AdClickInfo().setOffsetX(0.0).setOffsetY(0.0)
                        .setClickType(ClickType.CLICK).setTriggerView(view);
                handleAdClick(fillClickInfo(view, clickInfo), 3);
            }
        }
    };

    /**
     * Returning false leaves the event to the view's own click handling, so this only records
     * where the finger lifted.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                upX = (int) event.getX();
                upY = (int) event.getY();
            }
            return false;
        }
    };

    /**
     * Clicks from float and video widgets: null info is ignored, non-button clicks must pass
     * ClickFilter.shouldIgnore first, and the info's own button flag picks type 2 or 1.
     */
    private AdClickListener adWidgetClickListener = new AdClickListener() {
        @Override
        public void onAdClick(View view, AdClickInfo clickInfo) {
            if (clickInfo == null) {
                return;
            }
            if (!clickInfo.isButtonClick && ClickFilter.shouldIgnore(clickInfo, adData)) {
                return;
            }
            int clickType = clickInfo.isButtonClick ? 2 : 1;
            handleAdClick(fillClickInfo(view, clickInfo), clickType);
        }
    };

    /**
     * Shake and slide gestures from the action widget, float widget and slide layout. Both tag the
     * click type and reach handleAdClick as type 1; a shake has no view, so fillClickInfo takes
     * gesture details from the container's interface.
     */
    private ShakeSlideListener shakeSlideListener = new ShakeSlideListener() {
        private void dispatchClick(View view, AdClickInfo clickInfo) {
            if (clickInfo != null) {
                handleAdClick(fillClickInfo(view, clickInfo), 1);
            }
        }

        @Override
        public void onShake(AdClickInfo clickInfo) {
            if (clickInfo != null) {
                clickInfo.setClickType(ClickType.SHAKE).setRawX(-999).setRawY(-999).setX(-999).setY(-999);
            }
            dispatchClick(null, clickInfo);
        }

        @Override
        public void onSlide(View view, AdClickInfo clickInfo) {
            if (clickInfo != null) {
                clickInfo.setClickType(ClickType.SLIDE).setOffsetX(0.0).setOffsetY(0.0);
            }
            dispatchClick(view, clickInfo);
        }
    };

    /**
     * Registered with AdResourceCleaner by each handled click and unregistered when the container
     * detaches.
     */
    private ResourceCleanListener cleanListener = new ResourceCleanListener() {
        @Override
        public void onClean(ResourceCleanEvent event) {
            AdResourceCleaner.handle(event, adData, ConfigManager.getInstance().getConfig());
        }
    };

    /**
     * adParams must be non-null, since its source append is read here.
     */
    public  ProNativeAdImpl(Context context, AdData adData, AdParams adParams) {
        super(adData);
        this.context = context;
        this.adData = adData;
        this.adParams = adParams;
        sourceAppend = adParams.getSourceAppend();
    }


    /**
     * Acts only when the ad enables a close button and addCloseButton has already built its layout
     * params. Each corner sets gravity plus an 8 dp margin on the matching side; margins set
     * earlier are not cleared, so moving from the default top-right to LEFT_TOP keeps the 8 dp
     * right margin and adds an 8 dp left one.
     */
    @Override
    public void bindCloseView(ClosePosition pos) {
        if (adData != null && adData.getConfig() != null && adData.getConfig().isCloseButtonEnabled()) {
            if (closeLayoutParams != null) {
                int padding8dp = DensityUtils.dip2px(context, 8.0F);
                if (pos == ClosePosition.LEFT_TOP) {
                    closeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    closeLayoutParams.leftMargin = padding8dp;
                } else if (pos == ClosePosition.RIGHT_TOP) {
                    closeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    closeLayoutParams.rightMargin = padding8dp;
                } else if (pos == ClosePosition.LEFT_BOTTOM) {
                    closeLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    closeLayoutParams.leftMargin = padding8dp;
                } else if (pos == ClosePosition.RIGHT_BOTTOM) {
                    closeLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    closeLayoutParams.rightMargin = padding8dp;
                }
                closeButton.setLayoutParams(closeLayoutParams);
            }
        }
    }

    /**
     * Kept so addLogoView, which runs during registerView, uses these params; applied now too if
     * the logo already exists.
     */
    @Override
    public void bindLogoView(FrameLayout.LayoutParams layoutParams) {
        this.logoLayoutParams = layoutParams;
        if (logoView != null && layoutParams != null) {
            logoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * -1 without ad data, 2 when the ad has no extra app info, otherwise 1 if the ad's package is
     * installed and 0 if not.
     */
    @Override
    public int getAPPStatus() {
        if (adData == null) {
            return -1;
        }

        if (adData.getExtraInfo() != null) {
            String packageName = AdFieldUtils.getPackageName(this.adData);
            return PackageUtils.isInstalled(context, packageName) ? 1 : 0;
        } else {
            return 2;
        }
    }

    /**
     * Cached after the first success. Only a primary button of slide or shake type yields a view,
     * and only an AnimationWidget is wrapped; the generated id lets isActionViewAdded later find
     * it inside the container, which suppresses the float layer.
     */
    @Override
    public IActionView getActionView() {
        if (actionView != null) {
            return actionView;
        }

        if (this.context == null || adData == null) {
            return null;
        }
        AdButtonInfo primaryItem = getPrimaryItem(this.adData);
        if (primaryItem != null && (primaryItem.isSlideType() || primaryItem.isShakeType())) {
            AdWidgetBuilder widgetBuilder = new AdWidgetBuilder(this.context, primaryItem, this.adData.getSourceId(), null, shakeSlideListener);
            widgetBuilder.setMode(2);
            View view = widgetBuilder.getView();
            if (view instanceof AnimationWidget) {
                view.setId(ViewIdUtils.generateId());
                actionView = new AdWidgetHolder((AnimationWidget) view);
                return actionView;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return ResourceUtils.getBitmap(context, "vivo_module_biz_ui_splash_logo_img.png");
    }

    @Override
    public String getAdMarkText() {
        return adData != null ? adData.getAdMarkText() : "";
    }

    @Override
    public String getAdMarkUrl() {
        return adData != null ? adData.getAdMarkUrl() : "";
    }

    @Override
    public String getAdTag() {
        return adData != null ? adData.getAdTag() : "";
    }

    /**
     * Styles 1, 8 and 9 pass through unchanged; every other style maps to 2, and -1 means no ad
     * data.
     */
    @Override
    public int getAdType() {
        if (adData == null) {
            return -1;
        }
        switch (adData.getAdStyle()) {
            case 1:
                return 1;
            case 8:
                return 8;
            case 9:
                return 9;
            default:
                return 2;
        }
    }

    /**
     * Copies the app's extra info into a new AppElement on each call; null without ad data or
     * extra info.
     */
    @Override
    public AppElement getAppMiitInfo() {
        if (adData == null || adData.getExtraInfo() == null) {
            return null;
        }
        AppElement appElement = new AppElement();
        AdExtraInfo info = adData.getExtraInfo();
        appElement.setSize(info.getSize());
        appElement.setName(info.getName());
        appElement.setDeveloper(info.getDeveloper());
        appElement.setPermissionList(info.getPermissionList());
        appElement.setPermissionUrl(info.getPermissionUrl());
        appElement.setPrivacyPolicyUrl(info.getPrivacyPolicyUrl());
        appElement.setVersionName(info.getVersionName());
        appElement.setDescription(info.getDescription());
        appElement.setDescriptionUrl(info.getDescriptionUrl());
        return appElement;
    }

    @Override
    public String getAppPkgName() {
        return AdFieldUtils.getPackageName(adData);
    }

    /**
     * Only download ads with extra app info get this view. It is created once, with empty text
     * when name, version or developer is missing; size 12 and the grey colour are reapplied on
     * every call, overriding values the app set in between.
     */
    @Override
    public ComplianceElementView getComplianceElementView() {
        if (adData == null || adData.getExtraInfo() == null || !adData.isDownloadType()) {
            return null;
        }
        if (complianceElementView == null) {
            complianceElementView = new ComplianceElementView(context);
            ComplianceInterface complianceInterface = new ComplianceInterface(complianceElementView, context);
            complianceElementView.setInterface(complianceInterface);
            AdExtraInfo info = adData.getExtraInfo();
            String complianceText = (info == null || info.getName() == null || info.getVersionName() == null || info.getDeveloper() == null)
                    ? ""
                    : complianceInterface.buildText(info.getName(), info.getSize(), info.getVersionName(), info.getDeveloper());
            complianceInterface.setText(complianceText);
            complianceElementView.setId(ViewIdUtils.generateId());
        }
        complianceElementView.setTextSize(12);
        complianceElementView.setTextColor(0xff999999);
        return complianceElementView;
    }

    @Override
    public String getDesc() {
        return AdFieldUtils.getDescText(this.adData);
    }

    @Override
    public String getIconUrl() {
        return AdFieldUtils.getIconUrlText( this.adData);
    }

    /**
     * Parses a size such as 720*480 into {720, 480}; a missing size or one without * yields {0,
     * 0}.
     */
    @Override
    public int[] getImgDimensions() {
        if (adData == null || adData.getImageInfo() == null || TextUtils.isEmpty(adData.getImageInfo().getSize()) || !adData.getImageInfo().getSize().contains("*")) {
            return new int[] {0, 0};
        }
        String[] size = adData.getImageInfo().getSize().split("\\*");
        return new int[]{NumberUtils.parseInt(size[0]), NumberUtils.parseInt(size[1])};
    }

    /**
     * Returns a fresh empty list when there is no image info.
     */
    @Override
    public List<String> getImgUrl() {
        return adData == null || adData.getImageInfo() == null ? new ArrayList<String>()
                : adData.getImageInfo().getUrls();
    }

    @Override
    public int getMaterialMode() {
        return MaterialUtils.getMaterialMode(adData);
    }

    /**
     * Same conditions and caching as the compliance element view; the text comes from
     * buildPrivacyText, and size 12 and the blue colour are reapplied on each call.
     */
    @Override
    public ComplianceAgreementView getPrivacyAgreementView() {
        if (adData == null || adData.getExtraInfo() == null || !adData.isDownloadType()) {
            return null;
        }
        if (privacyAgreementView == null) {
            privacyAgreementView = new ComplianceAgreementView(context);
            ComplianceInterface complianceInterface = new PrivacyInterface(privacyAgreementView, context);
            privacyAgreementView.setInterface(complianceInterface);
            complianceInterface.setText(buildPrivacyText());
            privacyAgreementView.setId(ViewIdUtils.generateId());
        }
        privacyAgreementView.setTextSize(12);
        privacyAgreementView.setTextColor(0xff5c81ff);
        return privacyAgreementView;
    }

    @Override
    public String getTitle() {
        return AdFieldUtils.getTitleText(this.adData);
    }

    /**
     * A URL is returned only for material modes 4 and 5; other modes and ads without video info
     * give an empty string.
     */
    @Override
    public String getVideoUrl() {
        if (adData != null && adData.getVideoInfo() != null) {
            if (getMaterialMode() == 4 || getMaterialMode() == 5) {
                return adData.getVideoInfo().getUrl();
            }
            return "";
        }
        return "";
    }

    @Override
    public void registerView(Activity activity,
            VivoNativeAdContainer container,
            List<View> clickViews,
            List<View> creativeViews) {

        // A finishing activity or a null container aborts registration before any state changes.
        if (ActivityUtils.isFinishing(activity) || container == null) {
            VOpenLog.w("VProNativeAd", "注册参数有问题或者重复注册了，registerView仅允许调用一次，请对照demo或者接入文档");
            return;
        }

        // From here on, new views and dialogs are created with the activity.
        context = activity;

        // A repeated call unhooks the previous container's listeners so it no longer triggers
        // exposure, focus or detach handling.
        if (adContainer != null) {
            adContainer.setOnClickListener(null);
            adContainer.setOnTouchListener(null);
            adContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            adContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
            adContainer.removeOnAttachStateChangeListener(attachListener);
        }
        // Buttons and extra views from the previous registration lose their click listeners before
        // the lists are reset.
        if (!adButtons.isEmpty()) {
            for (NativeAdButton button : adButtons) {
                if (button != null) {
                    button.setOnClickListener(null);
                }
            }
            adButtons.clear();
        }
        if (!extraViews.isEmpty()) {
            for (View view : extraViews) {
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }
            extraViews.clear();
        }
        videoViews.clear();
        hasClickTargets = false;
        videoClickBound = false;

        registered = true;

        adContainer = container;

        // Exposure waits for the first pre-draw of a shown container; touches on the container
        // record up coordinates.
        adContainer.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        adContainer.setOnTouchListener(touchListener);
        observeWindowFocus(adContainer);

        // The container itself takes area clicks and a native interface; the first video view
        // takes video clicks; NativeAdButtons only join the list here and get their listeners in
        // bindButtonClicks; any other view takes area clicks. A second video view falls through to
        // the area-click branch.
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View view : clickViews) {
                if (view == container) {
                    ((VivoNativeAdContainer) view).setInterface(new NativeAdInterface((VivoNativeAdContainer) view));
                    hasClickTargets = true;
                    view.setOnClickListener(containerClickListener);
                } else if (view instanceof NativeVideoView && !videoClickBound) {
                    hasClickTargets = true;
                    videoClickBound = true;
                    view.setOnClickListener(videoClickListener);
                } else if (view instanceof NativeAdButton) {
                    hasClickTargets = true;
                    adButtons.add((NativeAdButton) view);
                } else if (view != null) {
                    hasClickTargets = true;
                    view.setOnClickListener(containerClickListener);
                }
            }
        }

        // Creative NativeAdButtons not yet listed get a DownloadInterface with the download label
        // before joining the list; other creative views become extra views. The contains checks
        // keep a view from being added twice.
        if (creativeViews != null && !creativeViews.isEmpty()) {
            for (View view : creativeViews) {
                if (view instanceof NativeAdButton && !adButtons.contains(view)) {

                    hasClickTargets = true;
                    NativeAdButton button = (NativeAdButton) view;
                    DownloadInterface buttonInterface = new DownloadInterface(button, context);
                    buttonInterface.setButtonText(getDownloadButtonText());
                    button.setInterface(buttonInterface);
                    adButtons.add(button);
                } else if (view != null && !extraViews.contains(view)) {
                    hasClickTargets = true;
                    extraViews.add(view);
                }
            }
        }

        // Without any click or creative view, the whole container becomes one area-click target.
        if (!hasClickTargets) {
            adContainer.setOnClickListener(containerClickListener);
        }

        // Order matters: videos bind after videoClickBound is settled, the float layer records the
        // child count before later views are added, compliance views exist before addDefaultButton
        // positions itself below them, and the logo and close button are added last so they draw
        // above earlier children.
        bindChildVideos();
        attachFloatLayer(adContainer, adData);
        addComplianceViews(adContainer);
        bindButtonClicks();
        addLogoView(this.adContainer);

        // The close button is added only when the ad config enables it, so bindCloseView has
        // nothing to move otherwise.
        if (adData != null && adData.getConfig() != null && adData.getConfig().isCloseButtonEnabled()) {
            addCloseButton(container);
        }
    }

    /**
     * Fixed frame given to a default float button, in the same 720 by 450 space as
     * createContainerFrame and the base size used by showFloatView.
     */
    private ComponentFrame createButtonFrame() {
        ComponentFrame frame = new ComponentFrame();
        frame.setX(114.0F);
        frame.setY(86.0F);
        frame.setWidth(492.0F);
        frame.setHeight(172.0F);
        return frame;
    }

    /**
     * Click frame at the origin with width and height -1, set on a default float button.
     */
    private ComponentFrame createClickFrame() {
        ComponentFrame frame = new ComponentFrame();
        frame.setX(0.0F);
        frame.setY(0.0F);
        frame.setWidth(-1.0F);
        frame.setHeight(-1.0F);
        return frame;
    }

    private ComponentFrame createContainerFrame() {
        ComponentFrame frame = new ComponentFrame();
        frame.setX(0.0F);
        frame.setY(0.0F);
        frame.setWidth(720.0F);
        frame.setHeight(450.0F);
        return frame;
    }

    /**
     * The float item is reported when a float view was shown, otherwise the primary item if the
     * action view is inside the container, otherwise no button; view info is added in every case.
     */
    private AdClickInfo buildExposureInfo() {
        AdClickInfo info = new AdClickInfo();
        if (floatView != null) {
            info.setButtonInfo(floatItem);
        } else if (isActionViewAdded(adContainer)) {
            info.setButtonInfo(primaryItem);
        }
        fillViewInfo(info);
        return info;
    }

    /**
     * Without any registered button, a default download button may be added, and it joins the
     * buttons. Only the first N buttons, with N from AdRuleUtils, are clickable, and later ones are
     * made non-clickable. Extra views take area clicks in mode 0 and button clicks in any other mode.
     */
    private void bindButtonClicks() {
        if (adButtons.isEmpty()) {
            adButtons.addAll(addDefaultButton(adContainer));
        }
        if (!adButtons.isEmpty()) {
            // E.g. with three buttons and a count of 2, buttons 0 and 1 get the click and touch
            // listeners and button 2 is set non-clickable.
            int clickableCount = AdRuleUtils.getClickableButtonCount(context, this.adData);
            for (int i = 0; i < adButtons.size(); i++) {
                NativeAdButton button = adButtons.get(i);
                if (button != null) {
                    if (i < clickableCount) {
                        button.setTouchResult(true);
                        button.setOnClickListener(buttonClickListener);
                        button.setOnTouchListener(touchListener);
                    } else {
                        button.setClickable(false);
                    }
                }
            }
        }

        if (!extraViews.isEmpty()) {
            // Without ad data or config the mode is 0.
            int clickMode = adData != null && adData.getConfig() != null ? adData.getConfig().getExtraViewClickMode() : 0;
            if (clickMode == 0) {
                for (View view : extraViews) {
                    view.setOnClickListener(containerClickListener);
                }
            } else {
                // Created only in this mode, and then used by buttonClickListener as the trigger
                // view for clicked views that are not S9Views.
                buttonTriggerView = new ButtonTriggerView(VivoAdHelper.from().getContext());
                for (View view : extraViews) {
                    view.setOnClickListener(buttonClickListener);
                }
            }
        }
    }

    /**
     * Walks the whole container tree, so video views nested at any depth are bound.
     */
    private void bindChildVideos() {
        collectVideoViews(adContainer);
        if (!videoViews.isEmpty()) {
            for (int i = 0; i < videoViews.size(); i++) {
                bindVideoView(videoViews.get(i));
            }
        }
    }

    /**
     * Null entries are skipped; the result is true if at least one view reports it is playing.
     */
    private boolean isAnyVideoPlaying() {
        boolean playing = false;
        if (!videoViews.isEmpty()) {
            for (int i = 0; i < videoViews.size(); i++) {
                NativeVideoView view = videoViews.get(i);
                if (view != null) {
                    playing = playing || view.isVideoPlaying();
                }
            }
        }
        return playing;
    }

    private void pauseVideos() {
        if (!videoViews.isEmpty()) {
            for (int i = 0; i < videoViews.size(); i++) {
                NativeVideoView view = videoViews.get(i);
                if (view != null) {
                    view.pause();
                }
            }
        }
    }

    /**
     * Called when the close button removes the ad.
     */
    private void releaseVideos() {
        if (!videoViews.isEmpty()) {
            for (int i = 0; i < videoViews.size(); i++) {
                NativeVideoView view = videoViews.get(i);
                if (view != null) {
                    view.release();
                }
            }
        }
    }

    private void resumeVideos() {
        if (!videoViews.isEmpty()) {
            for (int i = 0; i < videoViews.size(); i++) {
                NativeVideoView view = videoViews.get(i);
                if (view != null) {
                    view.resume();
                }
            }
        }
    }

    /**
     * Nulling the field stops handleWindowFocus from pausing or resuming a cancelled timer.
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The sensor is unregistered only if a popup was shown, but the timer is always cancelled, so
     * a click or detach also stops a popup that has not appeared yet.
     */
    private void dismissPopup() {
        if (popupShowing) {
            ShakeSensorManager.getInstance().unregister();
            popupShowing = false;
        }
        cancelTimer();
    }

    /**
     * Acts only on a float widget whose scene type is 5, the scene getFloatWidget builds with; it
     * marks the builder dismissed, stops the animation, hides the widget and detaches it.
     */
    private void removeFloatView() {
        if (floatView instanceof AnimationWidget) {
            AnimationWidget widget = (AnimationWidget) floatView;
            if (widget.getSceneType() == 5) {
                if (floatWidgetBuilder != null) {
                    floatWidgetBuilder.setDismissed(true);
                }
                widget.cancelAnimation();
                widget.setVisibility(View.GONE);
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(widget);
                }
            }
        }
    }

    /**
     * Skips when compliance is off or not needed, and when both views are already inside this
     * container by id. Otherwise each view is pulled from any old parent and added to the bottom
     * strip, with the agreement placed below the element and aligned to the start.
     */
    private void addComplianceViews(VivoNativeAdContainer container) {
        if (!ComplianceUtils.isComplianceEnabled(adData) || !AdRuleUtils.needComplianceView(adData)) {
            return;
        }

        if (complianceElementView != null && container.findViewById(complianceElementView.getId()) != null
                && privacyAgreementView != null && container.findViewById(privacyAgreementView.getId()) != null) {
            return;
        }

        View elementView = getComplianceElementView();
        View agreementView = getPrivacyAgreementView();
        if (elementView != null && agreementView != null) {
            if (elementView.getParent() instanceof ViewGroup) {
                ((ViewGroup) elementView.getParent()).removeView(elementView);
            }
            if (agreementView.getParent() instanceof ViewGroup) {
                ((ViewGroup) agreementView.getParent()).removeView(agreementView);
            }
            RelativeLayout layout = getBottomLayout(container);
            layout.addView(elementView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, elementView.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            layout.addView(agreementView, params);
        }
    }

    /**
     * Adds a default button only when the rules ask for one and the ad's app is a download not yet
     * installed. It is aligned to the end of the bottom strip with 4 dp margins, and below the
     * compliance element when that view exists; otherwise the list is empty.
     */
    private List<NativeAdButton> addDefaultButton(VivoNativeAdContainer container) {
        List<NativeAdButton> buttons = new ArrayList<>();
        if (AdRuleUtils.needDownloadButton(adData) && isUninstalledApp(adData)) {
            NativeAdButton button = new NativeAdButton(context);
            RelativeLayout layout = getBottomLayout(container);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (complianceElementView != null) {
                params.topMargin = DensityUtils.dip2px(context, 4.0F);
                params.rightMargin = DensityUtils.dip2px(context, 4.0F);
                params.bottomMargin = DensityUtils.dip2px(context, 4.0F);
                params.addRule(RelativeLayout.BELOW, complianceElementView.getId());
                params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            } else {
                params.rightMargin = DensityUtils.dip2px(context, 4.0F);
                params.bottomMargin = DensityUtils.dip2px(context, 4.0F);
                params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            }
            layout.addView(button, params);
            buttons.add(button);
        }
        return buttons;
    }

    /**
     * Cached once non-null. The ad's own float button wins if it is an animation type, its
     * resource is loaded and the hop limit allows the ad; otherwise the default float button is
     * used with fixed container, button and click frames. A null result is not cached, so the next
     * call looks again.
     */
    private AdButtonInfo getFloatItem(AdData ad) {
        if (floatItem != null) {
            return floatItem;
        }
        if (ad != null) {
            AdButtonInfo button = ad.getFloatButton();
            if (button != null && button.isAnimationType()
                    && ComponentCache.getInstance().isLoaded(button.getResourceId())
                    && HopLimitManager.getInstance().isAllowed(ad)) {
                floatItem = button;
            } else {
                AdButtonInfo defaultButton = ad.getDefaultFloatButton();
                floatItem = defaultButton;
                if (defaultButton != null) {
                    defaultButton.setContainerFrame(createContainerFrame());
                    floatItem.setButtonFrame(createButtonFrame());
                    floatItem.setClickFrame(createClickFrame());
                }
            }
        }
        return floatItem;
    }

    /**
     * True only when the view from getActionView was placed inside this container, found by its
     * generated id.
     */
    private boolean isActionViewAdded(VivoNativeAdContainer container) {
        if (actionView != null) {
            View view = actionView.getView();
            return view != null && container != null && container.findViewById(view.getId()) != null;
        }
        return false;
    }

    /**
     * Called from LayoutChangeListener on a large enough layout and from the 500 ms timeout;
     * nulling the field makes later calls do nothing.
     */
    final void removeLayoutListener(VivoNativeAdContainer container) {
        if (layoutChangeListener != null && container != null) {
            container.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
    }

    /**
     * One strip is reused: it is detached from any parent and appended again full width at the
     * bottom, so each call moves it after the children added so far.
     */
    private RelativeLayout getBottomLayout(VivoNativeAdContainer container) {
        if (complianceLayout == null) {
            complianceLayout = new RelativeLayout(context);
        }
        if (complianceLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) complianceLayout.getParent()).removeView(complianceLayout);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(complianceLayout, params);
        return complianceLayout;
    }

    /**
     * Caches the ad's action button on the first lookup that finds one.
     */
    private AdButtonInfo getPrimaryItem(AdData ad) {
        if (primaryItem == null && ad != null) {
            primaryItem = ad.getActionButton();
        }
        return primaryItem;
    }

    private String getDownloadButtonText() {
        if (adData != null && adData.isDownloadType() && adData.getExtraInfo() != null
                && !PackageUtils.isInstalled(context, adData.getExtraInfo().getPackageName())) {
        }
        return "立即下载";
    }

    /**
     * Three clickable labels open privacy dialog tabs 0, 1 and 2 in order, each first reporting
     * the click. 7 dp blank spans separate them. The spans are exclusive, so text
     * inserted at a span edge does not extend the span.
     */
    protected SpannableStringBuilder buildPrivacyText() {
        int spacing = DensityUtils.dip2px(context, 7.0F);
        return new SpannableStringBuilder().append("隐私", new FixedText.CustomClickableSpan() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportPrivacyPolicyDialogClick(adData, sourceAppend);
                showPrivacyDialog(0);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ", new BlankReplacementSpan(spacing), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("权限", new FixedText.CustomClickableSpan() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportPrivacyPolicyDialogClick(adData, sourceAppend);
                showPrivacyDialog(1);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ", new BlankReplacementSpan(spacing), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("介绍", new FixedText.CustomClickableSpan() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportPrivacyPolicyDialogClick(adData, sourceAppend);
                showPrivacyDialog(2);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Stops with a float-shown report when the app placed the action view in the container, since
     * the float layer is then not used. Missing float items or widgets are reported as
     * light-component errors, with code 1 when the resource is not loaded and 3 for a
     * non-animation button.
     */
    private void attachFloatLayer(final VivoNativeAdContainer container, AdData ad) {
        if (ad == null || container == null) {
            return;
        }
        if (isActionViewAdded(container)) {
            ReportUtil.reportFloatLayerShow(ad, getPrimaryItem(ad), 3);
            return;
        }
        Context context = container.getContext();
        if (context == null) {
            return;
        }
        AdButtonInfo button = getFloatItem(ad);
        if (button == null) {
            if (ad.getFloatButton() != null && !ComponentCache.getInstance().isLoaded(ad.getFloatButton().getResourceId())) {
                ReportUtil.reportLightComponentsError(ad, ad.getFloatButton(), sourceAppend, 1, 3);
            }
            return;
        }
        View view = getFloatWidget(button);
        if (view == null) {
            if (!button.isAnimationType()) {
                ReportUtil.reportLightComponentsError(ad, button, sourceAppend, 3, 3);
            } else if (!ComponentCache.getInstance().isLoaded(button.getResourceId())) {
                ReportUtil.reportLightComponentsError(ad, button, sourceAppend, 1, 3);
            }
            return;
        }
        // Only an AnimationWidget with no parent is placed. The current child count becomes its
        // index, so views added later in registerView, such as the compliance strip, logo and
        // close button, stay above it.
        if (view instanceof AnimationWidget && view.getParent() == null) {
            int childCount = container.getChildCount();
            container.addOnLayoutChangeListener(layoutChangeListener = new LayoutChangeListener(this, context, container, view, button, childCount, ad));
            // Gives the container half a second to reach 176 by 120 dp; after that the listener is
            // removed and no further layout can place the float layer.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLayoutListener(container);
                }
            }, 500L);
        }
    }

    /**
     * True only for download ads with extra info whose package is not installed.
     */
    private boolean isUninstalledApp(AdData ad) {
        return ad != null && ad.isDownloadType() && ad.getExtraInfo() != null
                && !PackageUtils.isInstalled(context, ad.getExtraInfo().getPackageName());
    }

    /**
     * Builds the view metrics sent with display and close reports. Each button adds one group per
     * metric as (flag,value), with flag 1 when the value is out of range, and the trailing comma
     * is cut. E.g. if 36.67 dp is 110 px, buttons 200 and 30 px wide give dldWidth (0,200),(1,30).
     */
    private HashMap<String, String> buildDisplayParams() {
        HashMap<String, String> params = new HashMap<>();
        if (!registered) {
            params.put("newInterface", "0");
            return params;
        }
        params.put("newInterface", "1");
        if (adButtons != null && !adButtons.isEmpty()) {
            StringBuilder widthInfo = new StringBuilder();
            StringBuilder heightInfo = new StringBuilder();
            StringBuilder textSizeInfo = new StringBuilder();
            StringBuilder bgColorInfo = new StringBuilder();
            StringBuilder textColorInfo = new StringBuilder();
            StringBuilder displayInfo = new StringBuilder();
            for (NativeAdButton button : adButtons) {
                if (button == null) {
                    continue;
                }
                int minWidth = DensityUtils.dip2px(context, 36.67F);
                widthInfo.append("(").append(button.getWidth() < minWidth ? "1" : "0").append(",")
                        .append(button.getWidth()).append("),");
                int maxHeight = DensityUtils.dip2px(context, 66.67F);
                int minHeight = DensityUtils.dip2px(context, 10.0F);
                heightInfo.append("(")
                        .append(button.getHeight() <= maxHeight && button.getHeight() >= minHeight ? "0" : "1")
                        .append(",").append(button.getHeight()).append("),");
                int minTextSize = DensityUtils.dip2px(context, 6.67F);
                int maxTextSize = DensityUtils.dip2px(context, 46.67F);
                textSizeInfo.append("(")
                        .append(!(button.getTextSize() < minTextSize) && !(button.getTextSize() > maxTextSize) ? "0" : "1")
                        .append(",").append(button.getTextSize()).append("),");
                // The background group holds three flags with their values: view alpha under 0.3,
                // background colour alpha under 77, and a CIEDE2000 difference between text and
                // background colour under 30.
                double colorDifference = ColorUtils.colorDifferenceCIEDE2000(button.getTextColor(),
                        button.getBgColor());
                bgColorInfo.append("(").append(button.getAlpha() < 0.3F ? "1" : "0").append(",")
                        .append(button.getAlpha()).append(",")
                        .append(Color.alpha(button.getBgColor()) < 77 ? "1" : "0").append(",")
                        .append(button.getBgColor()).append(",").append(colorDifference < 30.0 ? "1" : "0")
                        .append(",").append(colorDifference).append("),");
                textColorInfo.append("(").append(Color.alpha(button.getTextColor()) < 77 ? "1" : "0").append(",")
                        .append(button.getTextColor()).append("),");
                // The display flag is 1 when the visible ratio from ViewIdUtils is below 1,
                // meaning less than the whole button shows.
                float visibleRatio = ViewIdUtils.getVisibleRatio(button);
                displayInfo.append("(").append(visibleRatio < 1.0F ? "1" : "0").append(",").append(visibleRatio).append("),");
            }
            params.put("dldWidth", widthInfo.length() > 0 ? widthInfo.substring(0, widthInfo.length() - 1) : "");
            params.put("dldHeight", heightInfo.length() > 0 ? heightInfo.substring(0, heightInfo.length() - 1) : "");
            params.put("dldTextSize", textSizeInfo.length() > 0 ? textSizeInfo.substring(0, textSizeInfo.length() - 1) : "");
            params.put("dldBgnColor", bgColorInfo.length() > 0 ? bgColorInfo.substring(0, bgColorInfo.length() - 1) : "");
            params.put("dldTextColor", textColorInfo.length() > 0 ? textColorInfo.substring(0, textColorInfo.length() - 1) : "");
            params.put("dldDisplay", displayInfo.length() > 0 ? displayInfo.substring(0, displayInfo.length() - 1) : "");
        }
        StringBuilder sixTextColor = new StringBuilder();
        StringBuilder sixTextSize = new StringBuilder();
        StringBuilder sixDisplay = new StringBuilder();
        // The compliance element and privacy agreement each add one group per metric only while
        // found in the container under their ids; their text size must lie between 9 and 12 dp. A
        // comma follows the element's groups whenever they were written.
        if (complianceElementView != null && adContainer.findViewById(complianceElementView.getId()) == complianceElementView) {
            float alpha = complianceElementView.getAlpha();
            int textColor = complianceElementView.getTextColor();
            sixTextColor.append("(").append(alpha < 0.3F ? "1" : "0").append(",").append(alpha).append(",")
                    .append(Color.alpha(textColor) < 77 ? "1" : "0").append(",").append(textColor).append(")");
            float textSize = complianceElementView.getTextSize();
            int minTextSize = DensityUtils.dip2px(context, 9.0F);
            int maxTextSize = DensityUtils.dip2px(context, 12.0F);
            sixTextSize.append("(").append(!(textSize < minTextSize) && !(textSize > maxTextSize) ? "0" : "1").append(",")
                    .append(textSize).append(")");
            float visibleRatio = ViewIdUtils.getVisibleRatio(complianceElementView);
            sixDisplay.append("(").append(visibleRatio < 1.0F ? "1" : "0").append(",").append(visibleRatio).append(")");
        }
        if (sixTextColor.length() > 0) {
            sixTextColor.append(",");
            sixTextSize.append(",");
            sixDisplay.append(",");
        }
        if (privacyAgreementView != null && adContainer.findViewById(privacyAgreementView.getId()) == privacyAgreementView) {
            float alpha = privacyAgreementView.getAlpha();
            int textColor = privacyAgreementView.getTextColor();
            sixTextColor.append("(").append(alpha < 0.3 ? "1" : "0").append(",").append(alpha).append(",")
                    .append(Color.alpha(textColor) < 77 ? "1" : "0").append(",").append(textColor).append(")");
            float textSize = privacyAgreementView.getTextSize();
            int minTextSize = DensityUtils.dip2px(context, 9.0F);
            int maxTextSize = DensityUtils.dip2px(context, 12.0F);
            sixTextSize.append("(").append(!(textSize < minTextSize) && !(textSize > maxTextSize) ? "0" : "1").append(",")
                    .append(textSize).append(")");
            float visibleRatio = ViewIdUtils.getVisibleRatio(privacyAgreementView);
            sixDisplay.append("(").append(visibleRatio < 1.0F ? "1" : "0").append(",").append(visibleRatio).append(")");
        }
        params.put("sixTextColor", sixTextColor.toString());
        params.put("sixDisplay", sixDisplay.toString());
        params.put("sixTextSize", sixTextSize.toString());
        return params;
    }

    /**
     * Overlays a slide-detection area at the given index with a translucent grey drawable. A
     * detected slide is handled as an area click of type 1 and hides the float view; the distance
     * threshold comes from the button's slide config, or 10 without one.
     */
    private void addSlideAreaView(VivoNativeAdContainer container, int index, AdButtonInfo button) {
        SlideAreaView slideAreaView = new SlideAreaView(container.getContext(), button);
        slideAreaView.setOnADWidgetClickListener(new AdClickListener() {
            @Override
            public void onAdClick(View view, AdClickInfo clickInfo) {
                handleAdClick(fillClickInfo(view, clickInfo), 1);
                if (floatView != null) {
                    floatView.setVisibility(View.GONE);
                }
            }
        });
        AdSlideConfig slideConfig = button.getSlideConfig();
        if (slideConfig != null) {
            slideAreaView.setDistanceThreshold(slideConfig.getDistanceThreshold());
        } else {
            slideAreaView.setDistanceThreshold(10.0F);
        }
        slideAreaView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slideAreaView.setSlideArea(button.getSlideArea());
        slideAreaView.setImageDrawable(new ColorDrawable(0x66888888));
        container.addView(slideAreaView, index);
    }

    /**
     * Any previous logo is removed first, so re-registering leaves one logo. While its dialog is
     * open, videos are paused and resumed afterwards only if one was playing when it opened;
     * layout defaults to top-left wrap content unless bindLogoView supplied params.
     */
    private View addLogoView(VivoNativeAdContainer container) {
        ViewIdUtils.removeAdLogo(container);
        logoView = new AdLogoView(context);
        logoView.bind(adData, sourceAppend, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                videoWasPlaying = isAnyVideoPlaying();
                pauseVideos();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (videoWasPlaying) {
                    resumeVideos();
                }
            }
        });
        if (logoLayoutParams == null) {
            logoLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        }
        logoView.setLayoutParams(logoLayoutParams);
        container.addView(logoView);
        return logoView;
    }

    /**
     * Measures the container's screen corners only while some side still holds -999, so the first
     * measurement, made at exposure, is reused for later clicks. A pair stays -999 if the helper
     * returns fewer than two values.
     */
    private void updateViewPosition() {
        if (viewLeft == -999 || viewTop == -999 || viewRight == -999 || viewBottom == -999) {
            if (adContainer != null) {
                int[] topLeft = ScreenUtils.getTopLeft(adContainer);
                int[] bottomRight = ScreenUtils.getBottomRight(adContainer);
                if (topLeft != null && topLeft.length >= 2) {
                    viewLeft = topLeft[0];
                    viewTop = topLeft[1];
                }
                if (bottomRight != null && bottomRight.length >= 2) {
                    viewRight = bottomRight[0];
                    viewBottom = bottomRight[1];
                }
            }
        }
    }

    /**
     * Returns early when the view is already a child. Placement is posted so it runs after the
     * current layout pass, and the child check is repeated inside because the view may have been
     * added before the post runs. Any exception is reported as a light-component error.
     */
    final void showFloatView(final VivoNativeAdContainer container, final View view, final AdButtonInfo button, final int childIndex) {
        if (container == null || view == null || container.indexOfChild(view) >= 0 || button == null) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container.indexOfChild(view) == -1) {
                        Context context = container.getContext();
                        int width = container.getWidth();
                        int height = container.getHeight();
                        // The widget scales by the tighter of width and height against a 720 by
                        // 450 base. E.g. if getModules returns 1 and the container is 360 by 300
                        // px: 360/720 = 0.5 and 300/450 = 0.667, so scale 0.5 and a 360 by 225 px
                        // widget at bottom centre. Larger containers are clamped to scale 1.
                        int maxWidth = (int) (DensityUtils.getModules(context) * 720.0F);
                        int maxHeight = (int) (DensityUtils.getModules(context) * 450.0F);
                        float clampedWidth = Math.min(width, maxWidth);
                        float baseWidth = maxWidth;
                        float clampedHeight = Math.min(height, maxHeight);
                        float baseHeight = maxHeight;
                        float scale = Math.min(clampedWidth / baseWidth, clampedHeight / baseHeight);
                        if (floatWidgetBuilder != null) {
                            floatWidgetBuilder.setScale(scale);
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (baseWidth * scale),
                                (int) (baseHeight * scale));
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        int index = childIndex;
                        // A full slide layout or an enabled slide area goes at childIndex, pushing
                        // the widget to the next index so it stays above the slide surface.
                        if (button.isFullSlide()) {
                            addSlideLayout(container, childIndex, button);
                            index++;
                        } else if (button.hasSlideArea() && button.isSlideAreaEnabled()) {
                            addSlideAreaView(container, childIndex, button);
                            index++;
                        }
                        // A view can have only one parent, so it is detached before addView.
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        container.addView(view, index, params);
                        view.setVisibility(View.VISIBLE);
                        floatView = view;
                        ReportUtil.reportFloatLayerShow(adData, button, 3);
                    }
                } catch (Exception e) {
                    ReportUtil.reportLightComponentsError(adData, button, sourceAppend, 6, 3);
                }
            }
        });
    }

    /**
     * Collects JSON info for the container, all buttons (registered ones, button components of
     * bound video views, and extra views) and the close button. Each array is assigned only when
     * non-empty or non-null, so earlier values on info are kept otherwise; close info without a
     * coordinate key leaves closeCoordinate unset.
     */
    public void fillViewInfo(AdClickInfo info) {
        if (info == null) {
            return;
        }
        JSONArray containerArray = new JSONArray();
        JSONObject containerInfo = ViewInfoUtils.getViewInfo(adContainer);
        if (containerInfo != null) {
            containerArray.put(containerInfo);
            info.containerInfo = containerArray;
        }
        JSONArray buttonArray = new JSONArray();
        if (adButtons != null && !adButtons.isEmpty()) {
            for (NativeAdButton button : adButtons) {
                if (button == null) {
                    continue;
                }
                buttonArray.put(ViewInfoUtils.getViewInfo(button));
            }
        }
        if (!videoViews.isEmpty()) {
            for (int i = 0; i < videoViews.size(); i++) {
                NativeVideoView view = videoViews.get(i);
                if (view != null) {
                    NativeVideoViewInterface viewInterface = view.getViewInterface();
                    if (viewInterface instanceof NativeAdInterface) {
                        JSONObject btnCompntInfo = ((NativeAdInterface) viewInterface).getBtnCompntInfo();
                        if (btnCompntInfo != null) {
                            buttonArray.put(btnCompntInfo);
                        }
                    }
                }
            }
        }
        if (extraViews != null && !extraViews.isEmpty()) {
            for (View view : extraViews) {
                if (view == null) {
                    continue;
                }
                buttonArray.put(ViewInfoUtils.getViewInfo(view));
            }
        }
        if (buttonArray.length() > 0) {
            info.buttonsInfo = buttonArray;
        }
        JSONArray closeArray = new JSONArray();
        JSONObject closeInfo = ViewInfoUtils.getViewInfo(closeButton);
        if (closeInfo != null) {
            closeArray.put(closeInfo);
            info.closeInfo = closeArray;
            try {
                info.closeCoordinate = closeInfo.getString("coordinate");
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Inserts a full-size layout at the index, lets SlideWidgetFactory build a slide view in it
     * and looks that view up by the returned id; sliding is enabled only if it is found.
     */
    private void addSlideLayout(VivoNativeAdContainer container, int index, AdButtonInfo button) {
        RelativeLayout layout = new RelativeLayout(container.getContext());
        container.addView(layout, index, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SlideLayout slideLayout = layout.findViewById(SlideWidgetFactory.addSlideView(shakeSlideListener,
                -1, button, container.getContext(), layout, floatWidgetBuilder));
        if (slideLayout != null) {
            slideLayout.setSlideEnable(true);
        }
    }

    /**
     * Full-slide buttons get no widget. The builder is created once, with scene 5 and mode 2 and
     * clicks routed to the widget and gesture listeners; later calls return its view even if a
     * different button is passed.
     */
    private View getFloatWidget(AdButtonInfo button) {
        if (button != null && !button.isFullSlide()) {
            if (floatWidgetBuilder == null) {
                floatWidgetBuilder = new AdWidgetBuilder(context, button, 5, adWidgetClickListener, shakeSlideListener);
                floatWidgetBuilder.setMode(2);
            }
            return floatWidgetBuilder.getView();
        }
        return null;
    }

    /**
     * Replaces the video view's children with a VideoAdWidget and gives the view a native
     * interface holding the player binder, which fillViewInfo later reads for button component
     * info. Widget clicks reach adWidgetClickListener only when a video view was among the click
     * views; touch-up is recorded and playback events go to videoStateListener.
     */
    private void bindVideoView(NativeVideoView view) {
        if (view == null) {
            return;
        }
        VideoAdWidget videoWidget = new VideoAdWidget(context);
        if (videoClickBound) {
            videoWidget.setOnADWidgetClickListener(adWidgetClickListener);
        }
        VideoPlayerBinder playerBinder = new VideoPlayerBinder();
        playerBinder.setVideoWidget(videoWidget);
        view.removeAllViews();
        view.addView(videoWidget, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NativeAdInterface viewInterface = new NativeAdInterface(view);
        viewInterface.setPlayerBinder(playerBinder);
        view.setInterface(viewInterface);
        videoWidget.bind(adData, sourceAppend, "4", adParams.getAudioFocus());
        view.setOnTouchListener(touchListener);
        playerBinder.setVideoListener(videoStateListener);
    }

    /**
     * Depth-first and appends to videoViews, so registerView clears the list first; children of a
     * NativeVideoView are not searched.
     */
    public void collectVideoViews(ViewGroup group) {
        if (group == null) {
            return;
        }
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof NativeVideoView) {
                videoViews.add((NativeVideoView) child);
            } else if (child instanceof ViewGroup) {
                collectVideoViews((ViewGroup) child);
            }
        }
    }

    /**
     * Replaces any earlier close button in the container. Layout params are made once as a 16 dp
     * square at the top right with an 8 dp right margin, so a position set by bindCloseView
     * carries over to a new button.
     */
    private View addCloseButton(VivoNativeAdContainer container) {
        if (closeButton != null && container != null) {
            container.removeView(closeButton);
        }
        closeButton = new ImageView(context);
        closeButton.setImageBitmap(ResourceUtils.getBitmap(context, "vivo_module_biz_ui_banner_close_bg_normal.png"));
        if (closeLayoutParams == null) {
            int size16dp = DensityUtils.dip2px(context, 16.0F);
            int padding8dp = DensityUtils.dip2px(context, 8.0F);
            closeLayoutParams = new FrameLayout.LayoutParams(size16dp, size16dp);
            closeLayoutParams.rightMargin = padding8dp;
            closeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        closeButton.setLayoutParams(closeLayoutParams);
        // The first click marks the ad closed, reports it with the display metrics and stops
        // exposure tracking; later clicks skip the report. Every click hides, empties and detaches
        // the container, releases videos and calls onAdClose.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adData != null && adData.getCloseState() != null && !adData.getCloseState().isClosed()) {
                    adData.getCloseState().setClosed(true);
                    HashMap<String, String> params = buildDisplayParams();
                    ReportUtil.reportAdClosed(adData, "", "4", -1, -1, 20, "", params);
                    ExposureTracker.getInstance().stop(exposureStartTime);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                    adContainer.removeAllViews();
                    ViewParent parent = adContainer.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(adContainer);
                    }
                }
                releaseVideos();
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClose(ProNativeAdImpl.this);
                }
            }
        });
        container.addView(closeButton);
        return closeButton;
    }

    /**
     * The focus listener is added now if the view is already attached and again on each attach,
     * since the view's tree observer can change between attachments. Detaching undoes the focus
     * and layout listeners, stops exposure tracking, unregisters the resource cleaner, reports
     * video status 1 and dismisses the popup.
     */
    private void observeWindowFocus(final View view) {
        if (view != null) {
            if (view.isAttachedToWindow()) {
                view.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
            }
            view.addOnAttachStateChangeListener(attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    view.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    view.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
                    if (layoutChangeListener != null) {
                        view.removeOnLayoutChangeListener(layoutChangeListener);
                        layoutChangeListener = null;
                    }
                    ExposureTracker.getInstance().stop(exposureStartTime);
                    AdResourceCleaner.unregister(adData);
                    reportVideoStatus("1");
                    dismissPopup();
                }
            });
        }
        // The container gets a native interface here too, which fillClickInfo reads for gesture
        // details of clicks that have no view of their own.
        if (view instanceof VivoNativeAdContainer) {
            ((VivoNativeAdContainer) view).setInterface(new NativeAdInterface(view));
        }
    }

    /**
     * While this ad's popup is up, focus goes to ShakeSensorManager. Otherwise a pending countdown
     * is cancelled if ShakeSensorManager already shows a popup, and else resumes with focus and
     * pauses without it, so the delay only counts while the window is focused.
     */
    private void handleWindowFocus(boolean hasFocus) {
        if (popupShowing) {
            ShakeSensorManager.getInstance().onWindowFocusChanged(hasFocus);
        } else if (timerTask != null) {
            if (ShakeSensorManager.getInstance().isShowing()) {
                cancelTimer();
            } else if (hasFocus) {
                timerTask.resume();
            } else {
                timerTask.pause();
            }
        }
    }

    /**
     * Counts whole seconds played plus one and calls it played through when that exceeds a
     * non-zero duration. E.g. with a 15 s video, position 14,500 ms gives 14 + 1 = 15, not
     * through; 15,200 ms gives 16, through. It is reported once, only if no click happened, with
     * the incremented count.
     */
    private void reportVideoStatus(String status) {
        int playSeconds = (int) (videoPlayTime / 1000L);
        AdVideoInfo videoInfo = adData.getVideoInfo();
        boolean playedThrough = false;
        if (videoInfo != null) {
            int duration = adData.getVideoInfo().getDuration();
            if (++playSeconds > duration && duration != 0) {
                playedThrough = true;
            }
        }
        if (!clicked && playedThrough && !videoStatusReported) {
            videoStatusReported = true;
            AdEventReporter.reportVideo(adData, AdEventType.CLICK, adParams.getSourceAppend(), 2, String.valueOf(playSeconds),
                    String.valueOf(videoStartTime), String.valueOf(System.currentTimeMillis()), status, null, null);
        }
    }

    /**
     * onAdShow fires only on the first exposure; shown is set after reporting, which is what lets
     * handleAdClick accept clicks.
     */
    private void handleExposure(AdClickInfo info) {
        updateViewPosition();
        if (!shown && adInteractionListener != null) {
            adInteractionListener.onAdShow(this);
        }
        reportExposure(info, adContainer, viewLeft, viewTop, viewRight, viewBottom);
        shown = true;
        NativeShowRecorder.record();
    }

    /**
     * Starts the activation popup countdown when the config has popup info, no popup is showing
     * and the reactivation limit allows the ad. Delay seconds become milliseconds, e.g. 5 gives
     * 5000 ms, used for both timer arguments. The current focus is applied at once, so the timer
     * is paused immediately when the window lacks focus.
     */
    private void checkPopTime(final AdData ad, final VivoNativeAdContainer container) {
        if (ad == null || container == null) {
            return;
        }
        AdConfig config = ad.getConfig();
        if (config == null) {
            return;
        }
        final AdPopupInfo popupInfo = config.getPopupInfo();
        if (popupInfo != null && !ShakeSensorManager.getInstance().isShowing()
                && ReactivationLimitManager.getInstance().isAllowed(ad)) {
            int delaySeconds = popupInfo.getDelaySeconds();
            ShakeSensorManager manager = ShakeSensorManager.getInstance();
            long delay = 1000L * delaySeconds;
            timerTask = manager.startTimer(delay, delay, new CountdownTimer.Callback() {
                @Override
                public void onFinish() {
                    cancelTimer();
                    showActivationPopup(container, ad.getExtraInfo(), popupInfo.getPopupType());
                }
            });
            handleWindowFocus(container.isAttachedToWindow() && container.hasWindowFocus());
        }
    }

    /**
     * The popup appears only if the container is still attached and focused when the timer ends.
     * Its shown report carries whole seconds since exposure, e.g. 7,900 ms gives 7. A shake in the
     * popup becomes a type 1 click on a new ShakeView marked as from the popup, so
     * resolveClickTrigger can count it against the reactivation limit.
     */
    private void showActivationPopup(final VivoNativeAdContainer container, AdExtraInfo info, final int popupType) {
        if (info != null && container != null && container.isAttachedToWindow() && container.hasWindowFocus()) {
            String appName = info.getName();
            String iconUrl = info.getIconUrl();
            ShakeSensorManager.getInstance().show(container.getContext(), iconUrl, appName, popupType, new ShakeSensorManager.PopupListener() {
                @Override
                public void onShow() {
                    popupShowing = true;
                    ReportUtil.reportFloatLayerShow(adData, null, 7,
                            (int) ((System.currentTimeMillis() - exposureTime) / 1000L), popupType);
                }

                @Override
                public void onShake() {
                    ShakeView shakeView = new ShakeView(container.getContext());
                    AdClickInfo clickInfo = new AdClickInfo().setTriggerView(shakeView).setRawX(-999).setRawY(-999).setX(-999).setY(-999)
                            .setFromPopup(true).setClickType(ClickType.SHAKE);
                    handleAdClick(clickInfo, 1);
                }
            });
        }
    }

    /**
     * Clicks before the first exposure are dropped with an error report. Otherwise the stored
     * touch-up coordinates replace the info's own, type 2 marks a button click, the app is told,
     * any popup or pending timer is dismissed, and the trigger is resolved, possibly removing the
     * float view, before the click reports. clicked is set before ClickHandler acts on the click.
     */
    private void handleAdClick(AdClickInfo clickInfo, int clickType) {
        if (clickInfo == null) {
            return;
        }
        if (!shown) {
            ErrorReporter.reportError(this.adData, "3002001", String.valueOf(0));
            return;
        }
        ExposureTracker.getInstance().markClicked(exposureStartTime);
        if (adData != null) {
            AdResourceCleaner.register(adData, cleanListener);
            boolean isButtonClick = clickType == 2;
            adData.onClickHandled();
            clickInfo.setRawX(upRawX).setRawY(upRawY).setX(upX).setY(upY).setAutoClick(false).setButtonClick(isButtonClick);
            if (adInteractionListener != null) {
                adInteractionListener.onAdClick(this);
            }
            dismissPopup();
            ClickTrigger trigger = resolveClickTrigger(clickInfo, adData);
            ReportUtil.reportAdClick(adData, clickInfo, false);
            ReportUtil.reportModuleClick(adData, clickInfo, AdSourceType.PRO_NATIVE);
            updateViewPosition();
            AdClickStat clickStat = new AdClickStat(clickInfo.getButtonInfo());
            clickStat.setComponentState(clickInfo.componentState);
            clickStat.setComponentAction(clickInfo.componentAction);
            AdEventReporter.reportClick(adData, AdEventType.CLICK, upRawX, upRawY, upX, upY, viewLeft, viewTop, viewRight, viewBottom,
                    clickStat, sourceAppend, clickInfo.clickScene, clickInfo.getExtraInfo(), trigger);
            clicked = true;
            ClickHandler.handleClick(clickInfo, context, adData);
        }
    }

    /**
     * A hop-type button counts against the hop limit and removes the float view once the limit no
     * longer allows the ad; a popup click counts against the reactivation limit. Hop is checked
     * first, and anything else gets no trigger.
     */
    private ClickTrigger resolveClickTrigger(AdClickInfo clickInfo, AdData ad) {
        if (clickInfo != null && ad != null) {
            AdButtonInfo button = clickInfo.getButtonInfo();
            if (HopLimitManager.getInstance().isValidType(button)) {
                HopLimitManager.getInstance().recordUsage(ad);
                if (!HopLimitManager.getInstance().isAllowed(ad)) {
                    removeFloatView();
                }
                return ClickTrigger.HOP_TRIGGER;
            }
            if (clickInfo.isFromPopup()) {
                ReactivationLimitManager.getInstance().recordUsage(ad);
                return ClickTrigger.ACTIVATION_POPUP;
            }
        }
        return null;
    }

    /**
     * Gesture details come from the clicked view when it provides them, else from its native
     * interface, else from the container's interface, as for shakes with no view. View info, time
     * since exposure and the container's visible screen rectangle are added afterwards.
     */
    private AdClickInfo fillClickInfo(View view, AdClickInfo clickInfo) {
        if (clickInfo == null) {
            clickInfo = new AdClickInfo();
        }
        if (view instanceof ClickInfoProvider) {
            copyClickArea(clickInfo, ((ClickInfoProvider) view).getClickInfo());
        } else if (view instanceof NativeInterface) {
            NativeVideoViewInterface viewInterface = ((NativeInterface) view).getViewInterface();
            if (viewInterface instanceof NativeAdInterface) {
                copyClickArea(clickInfo, ((NativeAdInterface) viewInterface).getClickInfo());
            }
        } else {
            NativeVideoViewInterface viewInterface = adContainer.getViewInterface();
            if (viewInterface instanceof NativeAdInterface) {
                copyClickArea(clickInfo, ((NativeAdInterface) viewInterface).getClickInfo());
            }
        }
        fillViewInfo(clickInfo);
        clickInfo.exposureDuration = System.currentTimeMillis() - exposureTime;
        if (adContainer != null) {
            Rect rect = new Rect();
            adContainer.getGlobalVisibleRect(rect);
            clickInfo.containerRect = rect;
        }
        ViewInfoUtils.attachClickView(adData, view, clickInfo);
        return clickInfo;
    }

    /**
     * Show and module exposure go out immediately. With a non-zero exposure mode the start time is
     * stored on the view's tag and on the ad, and the display reports wait for ExposureTracker's
     * callback, so buildDisplayParams measures the views at that later moment; mode 0 sends them
     * at once.
     */
    private void reportExposure(final AdClickInfo info, View view, final int left, final int top, final int right, final int bottom) {
        AdConfig config = adData.getConfig();
        ReportUtil.reportAdShow(info, adData, left, top, right, bottom, "4", sourceAppend, 1);
        ReportUtil.reportModuleExposure(adData, info, AdSourceType.PRO_NATIVE);
        if (config != null && config.getExposureMode() != 0) {
            view.setTag(538120228, Long.valueOf(exposureStartTime = System.currentTimeMillis()));
            adData.setExposureStartTime(exposureStartTime);
            adData.setShowTime(exposureStartTime);
            ExposureTracker.getInstance().start(view, adData.getConfig(), new SafeRunnable() {
                @Override
                public void safelyRun() {
                    ReportUtil.reportAdDsp(info, adData, left, top, right, bottom, "4", sourceAppend, 1, buildDisplayParams());
                    AdEventReporter.reportShow(adData, AdEventType.SHOW, -999, -999, -999, -999, left, top, right, bottom,
                            sourceAppend, null, info == null ? null : info.getExtraInfo());
                }
            }, adData);
        } else {
            ReportUtil.reportAdDsp(info, adData, left, top, right, bottom, "4", sourceAppend, 1, buildDisplayParams());
            AdEventReporter.reportShow(adData, AdEventType.SHOW, -999, -999, -999, -999, left, top, right, bottom, sourceAppend, null,
                    info == null ? null : info.getExtraInfo());
        }
    }

    /**
     * A new dialog is built for each tap, all sharing one listener that pauses videos while a
     * dialog is open.
     */
    private void showPrivacyDialog(int tab) {
        if (adData == null) {
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(ContextHelper.getDialogContext(context), adData, sourceAppend);
        if (dialogListener != null) {
            dialog.setDialogListener(dialogListener);
        } else {
            dialog.setDialogListener(dialogListener = new PrivacyDialogListener());
        }
        if (!dialog.isShowing()) {
            dialog.showTab(tab);
        }
    }

    /**
     * A null source leaves the info unchanged; boolean flags are stored as 1 or 0.
     */
    private static void copyClickArea(AdClickInfo clickInfo, ViewClickInfo areaInfo) {
        if (areaInfo != null) {
            clickInfo.downX = areaInfo.getDownX();
            clickInfo.downY = areaInfo.getDownY();
            clickInfo.downTime = areaInfo.getDownTime();
            clickInfo.upX = areaInfo.getUpX();
            clickInfo.upY = areaInfo.getUpY();
            clickInfo.upTime = areaInfo.getUpTime();
            clickInfo.moveDistance = areaInfo.getMoveDistance();
            clickInfo.moveCount = areaInfo.getMoveCount();
            clickInfo.pressDuration = areaInfo.getPressDuration();
            clickInfo.multiTouch = areaInfo.isMultiTouch() ? 1 : 0;
            clickInfo.slide = areaInfo.isSlide() ? 1 : 0;
        }
    }

    /**
     * Same pause and resume rule as the logo dialogs, sharing videoWasPlaying with them.
     */
    private class PrivacyDialogListener implements PrivacyDialog.DialogListener {
        public PrivacyDialogListener() {
        }

        @Override
        public void dismiss() {
            if (videoWasPlaying) {
                resumeVideos();
            }
        }

        @Override
        public void onShow() {
            videoWasPlaying = isAnyVideoPlaying();
            pauseVideos();
        }
    }
}
