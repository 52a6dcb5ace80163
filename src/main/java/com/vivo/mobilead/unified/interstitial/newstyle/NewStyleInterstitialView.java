/*
 * Builds an interstitial ad page. A centred vertical content wrapper sits inside a root layout,
 * and subclasses fill it with media through initContentViews and loadAdData. An overlay in
 * parentLayout then gets a close button, the ad mark, a description and an optional app-detail
 * line. The constructor runs a fixed order: it stores the fields, builds the root (which runs
 * initViews), calls initSubViews, and finally adds a looping background animation when a cached
 * one is configured. initMediaView picks an active button and stacks an optional slide area and
 * the button's view over the media. Once attached, a pre-draw listener reports the wrapper's
 * bounds to the show listener, and every close tap goes to the close listener.
 */
package com.vivo.mobilead.unified.interstitial.newstyle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.mark.AdMarkView;
import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.BackgroundConfig;
import com.vivo.ad.model.CloseConfig;
import com.vivo.ad.data.AdSlideConfig;
import com.vivo.ad.widget.AdWidgetBuilder;
import com.vivo.ad.widget.AnimationWidget;
import com.vivo.ad.view.AnimationImageView;
import com.vivo.ad.view.AppDetailView;
import com.vivo.ad.view.CloseTagView;
import com.vivo.ad.widget.SlideAreaView;
import com.vivo.mobilead.base.AdBaseLayout;
import com.vivo.mobilead.base.CloseButton;
import com.vivo.mobilead.cache.ComponentCache;
import com.vivo.mobilead.callback.ComponentProvider;
import com.vivo.mobilead.manager.ActiveButtonManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.widget.interact.ShakeSlideListener;
import com.vivo.mobilead.unified.base.widget.interact.SlideWidgetFactory;
import com.vivo.mobilead.unified.base.view.layout.MediaContainerLayout;
import com.vivo.mobilead.unified.base.view.layout.RootContainerLayout;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.util.AdActivityUtil;
import com.vivo.mobilead.util.AppDetailUtil;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DescViewUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ScreenUtils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewIdUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shake and slide callbacks do nothing here, so subclasses override them. The component-provider
 * methods describe this view and its close button as JSON.
 */
public abstract class NewStyleInterstitialView extends AdBaseLayout implements ShakeSlideListener, ComponentProvider {

    /**
     * Called from closeClickListener, which the close button uses, or the close tag view when the
     * close config has a tag.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Receives the wrapper's left and top as reported by ScreenUtils, with right and bottom
     * computed as left plus width and top plus height.
     */
    public interface OnLayoutPositionListener {
        void onPositionChanged(int left, int top, int right, int bottom);
    }

    private CloseButton closeButton;
    /**
     * Set only by addSlideView when the button is a slide type with a slide area. isInteractive
     * depends on it.
     */
    protected SlideAreaView slideView;
    protected LinearLayout contentWrapper;
    protected RelativeLayout rootLayout;
    /**
     * Overlay created by initAdInfoViews. It fills parentLayout and holds the close container, ad
     * mark, description and detail button.
     */
    private RelativeLayout contentLayout;
    /**
     * Subclasses must assign this in initContentViews or loadAdData, because initAdInfoViews adds
     * the overlay to it with no null check.
     */
    protected MediaContainerLayout parentLayout;
    protected AdClickListener widgetClickListener;
    protected AdMarkView adMarkView;
    protected UnifiedVivoInterstitialAdListener adListener;
    protected AdData adItem;
    protected VideoPlaybackCallback videoListener;
    protected String sourceAppend;
    /**
     * Cached by resolveActiveButton. Once it is non-null, it is never recomputed for this view.
     */
    private AdButtonInfo currentActiveButton;
    protected View mediaView;
    protected AdWidgetBuilder mediaController;
    /**
     * Background animation view. It stays null when the background is not configured, when setting
     * the animation throws, or when its composition fails to load.
     */
    private AnimationImageView lottieView;
    /**
     * Rebuilt by each setupCloseButtonIcon call, which first removes the previous tag from the
     * close container.
     */
    private CloseTagView tagView;
    protected OnLayoutPositionListener showListener;

    private RelativeLayout closeContainer;

    private TextView descView;
    protected OnCloseListener closeListener;
    /**
     * Shared by the close button and the tag view. A tap does nothing until setOnCloseListener has
     * supplied a listener.
     */
    protected View.OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NewStyleInterstitialView.this.closeListener != null) {
                NewStyleInterstitialView.this.closeListener.onClose();
            }

        }
    };
    // Reports the content bounds once they are available, then unregisters itself.
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener stays registered until a show listener and wrapper exist and
            // ScreenUtils returns two-element arrays, so it may run on several frames first.
            // Example: location (100, 200) and size (600, 900) give the bounds (100, 200, 700,
            // 1100).
            if (NewStyleInterstitialView.this.showListener != null && NewStyleInterstitialView.this.contentWrapper != null) {
                int[] location = ScreenUtils.getTopLeft(NewStyleInterstitialView.this.contentWrapper);
                int[] size = ScreenUtils.getSize(NewStyleInterstitialView.this.contentWrapper);
                if (location != null && location.length > 1 && size != null && size.length > 1) {
                    NewStyleInterstitialView.this.showListener.onPositionChanged(location[0], location[1], size[0] + location[0], size[1] + location[1]);
                    // The float-layer show is reported only when the media view is an
                    // AnimationWidget, in the same frame the position is first delivered.
                    if (NewStyleInterstitialView.this.isLottieShown()) {
                        ReportUtil.reportFloatLayerShow(NewStyleInterstitialView.this.adItem, NewStyleInterstitialView.this.currentActiveButton, 3);
                    }

                    // The listener removes itself, but onAttachedToWindow adds it again, so each
                    // new attach reports the bounds again.
                    NewStyleInterstitialView.this.getViewTreeObserver().removeOnPreDrawListener(NewStyleInterstitialView.this.preDrawListener);
                }
            }

            // Returning true lets the current frame draw normally.
            return true;
        }
    };

    public NewStyleInterstitialView(Activity activity, AdData adItem, String sourceAppend, AdClickListener widgetClickListener, VideoPlaybackCallback videoListener, UnifiedVivoInterstitialAdListener adListener) {
        super(activity);
        this.videoListener = videoListener;
        this.adListener = adListener;
        this.adItem = adItem;
        this.sourceAppend = sourceAppend;
        if (adItem != null) {
            // The ad data is prepared before any init step reads from it.
            adItem.prepare();
        }

        this.widgetClickListener = widgetClickListener;
        // This must run first. It creates rootLayout, which the background step needs, and
        // contentWrapper, whose id the close container's layout rule uses. These init calls run
        // inside this constructor, so a subclass's own field initializers have not run yet when
        // its hooks execute.
        this.initRootLayout();
        this.initSubViews();
        // This runs last so the animation can be inserted at index 0 of rootLayout, behind the
        // wrapper that was already added.
        this.initBackgroundAnimation();
        AdActivityUtil.bind(activity, adItem);
    }

    /**
     * Nothing happens unless the background config is enabled and its animation URL is non-empty
     * and already loaded in ComponentCache. There is no download here.
     */
    private void initBackgroundAnimation() {
        if (this.adItem != null && this.adItem.getConfig() != null && this.adItem.getConfig().getBackgroundConfig() != null) {
            BackgroundConfig adBackground = this.adItem.getConfig().getBackgroundConfig();
            if (adBackground != null && adBackground.isEnabled()) {
                if (!TextUtils.isEmpty(adBackground.getAnimationUrl()) && ComponentCache.getInstance().isLoaded(adBackground.getAnimationUrl())) {
                    this.lottieView = new AnimationImageView(this.getContext());
                    this.lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.lottieView.loop(true);

                    // If setting the animation throws, the view is dropped before it is attached,
                    // so the root keeps its original background and click handling.
                    try {
                        this.lottieView.setAnimation(ComponentCache.getInstance().get(adBackground.getAnimationUrl()), adBackground.getAnimationUrl());
                    } catch (Exception e) {
                        VADLog.print(e);
                        this.lottieView = null;
                        return;
                    }

                    // A failed composition load reverses steps 175 to 177. It removes the view,
                    // makes the root transparent, clears the widget click listener and makes the
                    // root non-clickable.
                    this.lottieView.setOnCompositionLoadedListener(new AnimationImageView.OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(boolean success) {
                            if (!success && NewStyleInterstitialView.this.rootLayout != null) {
                                NewStyleInterstitialView.this.rootLayout.removeView(NewStyleInterstitialView.this.lottieView);
                                NewStyleInterstitialView.this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
                                if (NewStyleInterstitialView.this.rootLayout instanceof ADWidgetRelativeLayout) {
                                    ((ADWidgetRelativeLayout) NewStyleInterstitialView.this.rootLayout)
                                        .setOnADWidgetClickListener(null);
                                }

                                NewStyleInterstitialView.this.rootLayout.setClickable(false);
                                NewStyleInterstitialView.this.lottieView = null;
                            }
                        }
                    });
                    // Index 0 puts the animation beneath the content wrapper, filling the whole
                    // root.
                    this.rootLayout.addView(this.lottieView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    this.rootLayout.setBackgroundColor(ColorUtil.parseColor(adBackground.getColor()));
                    // The whole root acts as an ad click area only while the background animation
                    // is installed.
                    if (this.rootLayout instanceof ADWidgetRelativeLayout) {
                        ((ADWidgetRelativeLayout) this.rootLayout).setOnADWidgetClickListener(this.widgetClickListener);
                    }

                }
            }
        }
    }

    /**
     * This needs parentLayout to be set, and it runs after the subclass hooks in initViews. The ad
     * mark must exist before the description and detail rules can refer to its id.
     */
    private void initAdInfoViews() {
        this.contentLayout = new RelativeLayout(this.getContext());
        this.parentLayout.addView(this.contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.initCloseButton();
        initAdMarkView(this.adItem, this.getContext());
        RelativeLayout.LayoutParams descLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In landscape, the description sits to the right of the ad mark with tops aligned. In
        // portrait, it sits below the mark.
        if (ScreenUtils.isLandscape(this.getContext())) {
            descLayoutParam.addRule(RelativeLayout.RIGHT_OF, adMarkView.getId());
            descLayoutParam.addRule(RelativeLayout.ALIGN_TOP, adMarkView.getId());
            descLayoutParam.leftMargin = DensityUtils.dip2px(this.getContext(), 8.0F);
        } else {
            descLayoutParam.addRule(RelativeLayout.BELOW, adMarkView.getId());
            descLayoutParam.leftMargin = DensityUtils.dip2px(this.getContext(), 12.0F);
        }
        this.descView = DescViewUtil.addDescView(getContext(), this.contentLayout, descLayoutParam, this.adItem, this.widgetClickListener);
        // The detail line is placed under the description when one was added, and under the ad
        // mark otherwise.
        if (AppDetailUtil.isShowDetail(this.adItem)) {
            RelativeLayout.LayoutParams detailLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            detailLayoutParams.topMargin = DensityUtils.dip2px(this.getContext(), 4.0F);
            if (descView != null) {
                detailLayoutParams.addRule(RelativeLayout.BELOW, descView.getId());
            } else {
                detailLayoutParams.addRule(RelativeLayout.BELOW, adMarkView.getId());
            }
            detailLayoutParams.leftMargin = DensityUtils.dip2px(this.getContext(), 12.0F);
            AppDetailView detailBtn = new AppDetailView(this.getContext());
            this.contentLayout.addView(detailBtn, detailLayoutParams);
            // The detail view is added before it is bound and refreshed. Its text is then forced
            // to white to contrast with the media.
            detailBtn.bind(this.adItem, this.sourceAppend);
            detailBtn.refresh();
            detailBtn.setTextColor(Color.WHITE);
        }
    }

    /**
     * Subclasses can supply a different root through createRootLayout. The wrapper's size comes
     * from getRootWidth and getRootHeight, which subclasses may also override.
     */
    private void initRootLayout() {
        this.rootLayout = this.createRootLayout();
        RelativeLayout.LayoutParams wrapperParam = 
            new RelativeLayout.LayoutParams(this.getRootWidth(), this.getRootHeight());
        wrapperParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.contentWrapper = new LinearLayout(this.getContext());
        this.contentWrapper.setOrientation(LinearLayout.VERTICAL);
        // A generated id lets RelativeLayout rules refer to the wrapper.
        this.contentWrapper.setId(ViewIdUtils.generateId());
        this.rootLayout.addView(this.contentWrapper, wrapperParam);
        this.addView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initViews runs here, after the wrapper exists, so subclass content can be added into
        // contentWrapper.
        this.initViews();
    }

    @Override
    public JSONObject getAdCompntInfo() {
        return AdUtils.buildViewJson(this);
    }

    @Override
    public JSONArray getBtnCompntInfos() {
        return null;
    }

    @Override
    public JSONObject getCloseCompntInfo() {
        // Close info is returned only while the close button exists and is visible. It is null
        // otherwise.
        return closeButton != null && closeButton.getVisibility() == View.VISIBLE ? AdUtils.buildViewJson(closeButton) : null;
    }

    public AdButtonInfo getCurrentActiveButton() {
        return currentActiveButton;
    }

    /**
     * Height is 85% of the screen height in landscape and 70% in portrait. Example: a 1080 px
     * landscape height gives 918, and a 2400 px portrait height gives 1680. The value is truncated
     * to an int.
     */
    protected int getRootHeight() {
        float ratio;
        if (DensityUtils.getOrientation(this.getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            ratio = DensityUtils.getScreenHeight(this.getContext()) * 0.85F;
        } else {
            ratio = DensityUtils.getScreenHeight(this.getContext()) * 0.7F;
        }

        return (int) ratio;
    }

    /**
     * Width is half the screen width in landscape and 85% in portrait. Example: 2400 px landscape
     * gives 1200, and 1080 px portrait gives 918.
     */
    protected int getRootWidth() {
        return DensityUtils.getOrientation(this.getContext()) == Configuration.ORIENTATION_LANDSCAPE
                ? DensityUtils.getScreenWidth(this.getContext()) / 2 :
                (int) (DensityUtils.getScreenWidth(this.getContext()) * 0.85F);
    }

    public int getViewVisible() {
        // Returns -1 when there is no root layout. Otherwise it returns the root's View visibility
        // constant.
        return this.rootLayout != null ? this.rootLayout.getVisibility() : -1;
    }

    protected boolean isLottieShown() {
        // True only for a non-null media view that is an AnimationWidget. This decides whether the
        // pre-draw listener reports a float-layer show.
        return this.mediaView != null && this.mediaView instanceof AnimationWidget;
    }

    public boolean isBackgroundShown() {
        // All three checks must pass: the view must exist, be attached to a window and have a
        // drawable, so a view that is created but not yet loaded counts as not shown.
        return this.lottieView != null && this.lottieView.isAttachedToWindow()
                && this.lottieView.getDrawable() != null;
    }

    protected boolean hasAdSource() {
        return this.adItem != null && this.adItem.getAdSource() != null
                && !TextUtils.isEmpty(this.adItem.getAdSource().getName());
    }

    /**
     * The background click wiring only takes effect if the returned root is an
     * ADWidgetRelativeLayout.
     */
    protected RelativeLayout createRootLayout() {
        return new RootContainerLayout(this.getContext());
    }

    protected void onAdReport(String sourceAppend, String sourceType, Boolean audioFocus) {
    }

    /**
     * Hook driven by the ad mark's dialog show and dismiss listeners. It does nothing here.
     */
    public void onDialogVisibilityChanged(boolean show) {
    }

    @Override
    public void onShake(AdClickInfo info) {
    }

    @Override
    public void onSlide(View view, AdClickInfo info) {
    }

    /**
     * Acts only when the media controller's view is an AnimationWidget with scene type 5. The
     * controller is marked dismissed before the animation is cancelled, and the view is hidden and
     * detached from whatever parent holds it.
     */
    public void removeLottieView() {
        if (this.mediaController != null) {
            View view = this.mediaController.getView();
            if (view instanceof AnimationWidget) {
                AnimationWidget lottieView = (AnimationWidget) view;
                if (lottieView.getSceneType() == 5) {
                    this.mediaController.setDismissed(true);
                    lottieView.cancelAnimation();
                    lottieView.setVisibility(View.GONE);
                    ViewParent parent = lottieView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(lottieView);
                    }
                }
            }
        }
    }

    /**
     * Called first by initViews. It must build the media content and set parentLayout.
     */
    protected abstract void initContentViews();

    /**
     * Called after initContentViews and before the overlay views are added.
     */
    protected abstract void loadAdData();

    /**
     * Called by the constructor after the root, content and overlay exist, and before the
     * background animation is added.
     */
    protected abstract void initSubViews();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach, so the bounds report repeats after each re-attach.
        this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnShowListener(OnLayoutPositionListener listener) {
        this.showListener = listener;
    }

    /**
     * Without a close config, the default 18dp icon and its click handling stay as set in
     * initCloseButton. The ad item is read without a null check.
     */
    private void setupCloseButtonIcon(AdData adItem) {
        CloseConfig closeConfig = adItem.getCloseConfig();
        if (closeConfig != null) {
            if (tagView != null) {
                closeContainer.removeView(tagView);
            }

            // The button was already added to the RelativeLayout container, and the container
            // replaces params it does not accept, so here they are RelativeLayout params. That is
            // why the add must come before this call.
            ViewGroup.LayoutParams closeBtnParam = closeButton.getLayoutParams();
            if (closeBtnParam instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams closeBtnLayoutParam = (RelativeLayout.LayoutParams) closeBtnParam;
                // The button is centred in its container. Its size comes from the close
                // config, with 18dp as the fallback passed in.
                closeBtnLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Size comes from the close config, with 18 passed as the fallback value.
                closeBtnLayoutParam.width = closeConfig.getWidth(this.getContext(), 18.0F);
                closeBtnLayoutParam.height = closeConfig.getHeight(this.getContext(), 18.0F);
                closeButton.setLayoutParams(closeBtnLayoutParam);
            }

            // When a tag is shown, the button loses its click handler, so only the tag view closes
            // the ad. The tag is appended after the button in the container.
            if (closeConfig.hasTag()) {
                tagView = new CloseTagView(this.getContext());
                closeButton.setOnClickListener(null);
                tagView.setDataToView(closeConfig);
                tagView.setOnClickListener(closeClickListener);
                closeContainer.addView(tagView);
            }
        }
    }

    /**
     * Called from initAdInfoViews after contentLayout exists and before the ad mark, so the close
     * container is the overlay's first child.
     */
    private void initCloseButton() {
        this.closeContainer = new RelativeLayout(this.getContext());
        this.closeButton = new CloseButton(this.getContext());
        this.closeButton.setBackgroundDrawable(ResourceUtils.getAssetDrawable(this.getContext(), "vivo_module_insert_new_close.png"));
        this.closeButton.setAlpha(0.75F);
        int buttonSize = DensityUtils.dp2px(this.getContext(), 18.0F);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close container sits at the top-right corner, inset 12dp on each side.
        containerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, contentWrapper.getId());
        containerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        containerParam.topMargin = DensityUtils.dp2px(this.getContext(), 12.0F);
        containerParam.rightMargin = DensityUtils.dp2px(this.getContext(), 12.0F);
        this.closeButton.setLayoutParams(buttonParam);
        this.closeButton.setOnClickListener(this.closeClickListener);
        // The button is added before setupCloseButtonIcon runs so that its params are already
        // RelativeLayout params when that method resizes it.
        this.closeContainer.addView(this.closeButton);
        this.closeContainer.setLayoutParams(containerParam);
        this.contentLayout.addView(this.closeContainer);
        this.setupCloseButtonIcon(this.adItem);
    }

    /**
     * The builder's dialog show and dismiss listeners call onDialogVisibilityChanged with true and
     * false. The first call builds the mark and adds it to the overlay at the top left. Later
     * calls only update the existing mark from the new builder and keep its position.
     */
    public void initAdMarkView(AdData adItem, Context context) {
        AdMarkView.Builder adMarkBuilder = 
            new AdMarkView.Builder(context, adItem, sourceAppend);
        adMarkBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                NewStyleInterstitialView.this.onDialogVisibilityChanged(true);
            }
        });
        adMarkBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NewStyleInterstitialView.this.onDialogVisibilityChanged(false);
            }
        });
        if (this.adMarkView == null) {
            RelativeLayout.LayoutParams adMarkLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adMarkLayoutParam.leftMargin = DensityUtils.dip2px(this.getContext(), 12.0F);
            adMarkLayoutParam.topMargin = DensityUtils.dip2px(this.getContext(), 12.0F);
            adMarkLayoutParam.bottomMargin = DensityUtils.dip2px(this.getContext(), 4.0F);
            adMarkLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.adMarkView = adMarkBuilder.build();
            // The generated id is what the description and detail layout rules in initAdInfoViews
            // refer to.
            this.adMarkView.setId(ViewIdUtils.generateId());
            this.contentLayout.addView(this.adMarkView, adMarkLayoutParam);
        } else {
            this.adMarkView.update(adMarkBuilder);
        }

    }

    /**
     * The order is fixed: media content first, then the ad data, then the overlay. The overlay
     * needs parentLayout from the first two steps.
     */
    protected void initViews() {
        this.initContentViews();
        this.loadAdData();
        this.initAdInfoViews();
    }

    /**
     * Does nothing when parentLayout is null, no active button resolves, or the builder produces
     * no view. Views added to parentLayout later are drawn above earlier ones.
     */
    protected void initMediaView(Bitmap backgroundBitmap) {
        if (this.parentLayout != null) {
            // The button is resolved once and cached, so repeated calls reuse the same button.
            AdButtonInfo activeButton = this.resolveActiveButton(this.adItem);
            if (activeButton != null) {
                this.mediaController = new AdWidgetBuilder(this.getContext(), activeButton,
                        this.adItem.getAdStyle(), this.widgetClickListener, this);
                this.mediaView = this.mediaController.getView();
                if (this.mediaView != null) {
                    if (this.mediaView instanceof AnimationImageView) {
                        ((AnimationImageView) this.mediaView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    RelativeLayout.LayoutParams buttonLayoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The slide area goes in before the media view, so it is drawn beneath it. It
                    // covers the full parent.
                    this.addSlideView(activeButton, buttonLayoutParams, backgroundBitmap);
                    ViewGroup.LayoutParams layoutParams = this.mediaView.getLayoutParams();
                    // The media view is pinned to the bottom only when its existing params are
                    // RelativeLayout params. Other param types are used unchanged.
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }

                    // The view the factory reports by id, if found, is given its own copy of the
                    // full-size params.
                    int sourceId = SlideWidgetFactory.addSlideView(this, -1, activeButton, 
                        this.getContext(), this.parentLayout, this.mediaController);
                    View existing = this.parentLayout.findViewById(sourceId);
                    if (existing != null) {
                        existing.setLayoutParams(new RelativeLayout.LayoutParams(buttonLayoutParams));
                    }

                    // The media view is added last, so it is drawn above the slide area and
                    // anything the factory added.
                    this.parentLayout.addView(this.mediaView, layoutParams);
                }
            }
        }
    }

    /**
     * Example: an animation-type action button whose resource is loaded and allowed by
     * ActiveButtonManager becomes the active button. If any of those checks fails, the default
     * float button is used, which may be null. A null result is not cached, so a later call can
     * try again.
     */
    protected AdButtonInfo resolveActiveButton(AdData adItem) {
        if (this.currentActiveButton == null && adItem != null) {
            AdButtonInfo button = adItem.getActionButton();
            if (button != null && button.isAnimationType() 
                && ComponentCache.getInstance().isLoaded(button.getResourceId()) 
                && ActiveButtonManager.getInstance().isAllowed(adItem)) {
                this.currentActiveButton = button;
            } else {
                this.currentActiveButton = adItem.getDefaultFloatButton();
            }
        }

        return this.currentActiveButton;
    }

    protected void addSlideView(AdButtonInfo button, RelativeLayout.LayoutParams params, Bitmap backgroundBitmap) {
        // A slide view is created only when the button is a slide type with a slide area.
        // Otherwise slideView keeps its previous value.
        if (button != null && button.isSlideType() && button.hasSlideArea()) {
            this.slideView = new SlideAreaView(this.getContext(), button);
            AdSlideConfig slideConfig = button.getSlideConfig();
            if (slideConfig != null) {
                // The threshold comes from the slide config when present, and falls back to 10
                // otherwise.
                this.slideView.setDistanceThreshold(slideConfig.getDistanceThreshold());
            } else {
                this.slideView.setDistanceThreshold(10.0F);
            }

            // A copy of the params is used so that the slide view does not share a params object
            // with other views.
            this.slideView.setLayoutParams(new RelativeLayout.LayoutParams(params));
            // Without a background bitmap, the slide view shows a fixed colour drawable instead of
            // an image.
            if (backgroundBitmap == null) {
                this.slideView.setImageDrawable(new ColorDrawable(Color.parseColor("#80888888")));
            } else {
                this.slideView.setImageBitmap(backgroundBitmap);
            }

            this.slideView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.slideView.setSlideArea(button.getSlideArea());
            this.parentLayout.addView(this.slideView);
        }

    }

    /** Whether the page has an interactive view: a slide area over its media. */
    public boolean isInteractive() {
        return this.slideView != null;
    }

    /** Hides the hop button once the ad's hops are used up. */
    public void hideHopView() {
        // The media view is null when no active button or builder view was available, and then
        // nothing is hidden.
        if (this.mediaView != null) {
            this.mediaView.setVisibility(View.GONE);
        }
    }
}
