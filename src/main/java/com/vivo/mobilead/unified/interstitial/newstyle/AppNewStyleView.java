/*
 * Builds a new-style interstitial card for an app ad. A rounded media area shows a video, an image
 * over its blurred copy, or a centred icon on a preview picture. A white bottom bar holds the
 * icon, title, rating, download hint and action button. loadAdData builds the media area in
 * parentLayout, and initContentViews builds the bar. Both add to contentWrapper. initSubViews then
 * binds one shared click listener to whichever widgets exist. onAdReport binds the video and
 * onDialogVisibilityChanged forwards visibility to it. On detach, the view sends the over, close
 * and play reports, then releases the video and the ad's resources. clickType and source carry
 * values from clicks and onAdReport to those reports.
 */
package com.vivo.mobilead.unified.interstitial.newstyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdExtraInfo;
import com.vivo.ad.model.AdInteractInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.helper.AdCloseHelper;
import com.vivo.mobilead.unified.base.view.widget.AdCardView;
import com.vivo.mobilead.unified.base.view.widget.AdImageView;
import com.vivo.mobilead.unified.base.view.widget.AdTextButton;
import com.vivo.mobilead.unified.base.view.widget.RoundIconView;
import com.vivo.mobilead.unified.base.view.widget.RoundImageView;
import com.vivo.mobilead.unified.base.view.widget.RoundLayout;
import com.vivo.mobilead.unified.base.view.widget.RoundRelativeLayout;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.video.InterstitialVideoView;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.BitmapBlurUtils;
import com.vivo.mobilead.util.BitmapBlurUtils.BlurCallback;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ExposureEventReporter;
import com.vivo.mobilead.util.ReportParamsBuilder;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.ScreenUtils;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewIdUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.resource.AdResourceCleaner;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

public class AppNewStyleView extends NewStyleInterstitialView {
    /**
     * This is set only in the image branch. It stays null for video and text-only ads.
     */
    private RoundImageView roundImageView;
    private AdTextButton buttonView;
    /**
     * initButtonArea sets this when a card view takes over the button, and bindClickListeners
     * reads it later.
     */
    private boolean buttonClickDisabled;
    /**
     * loadAdData sets this, and the rating and download hint read it. While it is null the rating
     * text is empty.
     */
    private AdExtraInfo extraInfo;
    private RoundLayout bottomBar;
    private RoundIconView iconView;
    private TextView titleView;
    /**
     * This exists only when the ad has a non-empty video URL. It is released and nulled on detach,
     * which turns the later video hooks into no-ops.
     */
    private InterstitialVideoView videoView;
    /**
     * This starts at 0 and becomes 14 after any tap through the shared listener. The close report
     * on detach carries it.
     */
    private int clickType;
    /**
     * onAdReport sets this, and it is passed to the close and play reports on detach.
     */
    private String source;
    /**
     * This holds onAdReport's mute flag, with null stored as false.
     */
    private Boolean muteFlag;

    public AppNewStyleView(Activity activity, AdData adItem, String sourceAppend, AdClickListener adClickListener, VideoPlaybackCallback videoListener, UnifiedVivoInterstitialAdListener adListener) {
        super(activity, adItem, sourceAppend, adClickListener, videoListener, adListener);
    }

    // True when the ad has no usable image.
    private boolean isTextOnlyAd(AdData adData) {
        // A null ad counts as text-only, which routes it to the icon-over-preview layout.
        if (adData == null) {
            return true;
        }
        // The checks short-circuit left to right, so each getter runs only after the one before it
        // returned non-null. Style 20 counts as text-only even when it has images.
        if (adData.getAdStyle() == 20 || adData.getMaterial() == null || adData.getMaterial().getImageUrls() == null || adData.getMaterial().getImageUrls().size() <= 0 || TextUtils.isEmpty(adData.getMaterial().getImageUrls().get(0))) {
            return true;
        }
        return false;
    }

    private void initIconView() {
        // Call only after initBottomBar, because the icon is added to bottomBar.
        this.iconView = new RoundIconView(getContext(), DensityUtils.dp2px(getContext(), 8.0f));
        this.iconView.setId(ViewIdUtils.generateId());
        int iconSize = DensityUtils.dip2px(getContext(), 40.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 11.0f);
        this.bottomBar.addView(this.iconView, layoutParams);
    }

    private void initTitleView() {
        // Call after initIconView, because the title is placed by the icon's id.
        int leftMargin = DensityUtils.dip2px(getContext(), 11.0f);
        this.titleView = new TextView(getContext());
        this.titleView.setId(ViewIdUtils.generateId());
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.titleView.setSingleLine();
        this.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.titleView.setText(AdTypeUtil.getTitle(this.adItem));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is placed right of the icon with its top edge aligned to the icon's top, so
        // the info row added later can sit below it.
        titleParams.addRule(RelativeLayout.RIGHT_OF, this.iconView.getId());
        titleParams.addRule(RelativeLayout.ALIGN_TOP, this.iconView.getId());
        titleParams.leftMargin = leftMargin;
        this.bottomBar.addView(this.titleView, titleParams);
    }

    private void bindClickListeners() {
        // One listener serves every clickable widget, so any tap is reported the same way.
        AdClickListener clickListener = new AdClickListener() {
            @Override
            public void onAdClick(View view, AdClickInfo clickInfo) {
                // This is set even when widgetClickListener is null. onDetachedFromWindow later
                // reports it with the close event.
                clickType = 14;
                if (widgetClickListener != null) {
                    // Only triggerType 1 counts as a direct trigger. Every other value clears the
                    // flag.
                    clickInfo.setReportDirect(clickInfo.triggerType == 1);
                    widgetClickListener.onAdClick(view, clickInfo);
                }
            }
        };

        // When a card view has taken the button's clicks, buttonClickDisabled keeps them from
        // being reattached here.
        if (buttonView != null && !buttonClickDisabled) {
            // If a card was built, the button keeps the null listener that initButtonArea set.
            buttonView.setOnAWClickListener(clickListener);
        }

        // Each widget may be null. Image ads have no videoView, and SimpleNewStyleView creates no
        // icon, so every one is checked.
        if (iconView != null) {
            iconView.setOnADWidgetClickListener(clickListener);
        }

        if (bottomBar != null) {
            bottomBar.setOnADWidgetClickListener(clickListener);
        }

        if (parentLayout != null) {
            parentLayout.setOnADWidgetClickListener(clickListener);
        }

        if (videoView != null) {
            videoView.setTag(7);
            videoView.setOnAdWidgetClickListener(clickListener);
        }

        if (slideView != null) {
            slideView.setOnADWidgetClickListener(clickListener);
        }
    }

    private void initImageArea() {
        // This stays null for text-only ads and on a cache miss, and initMediaView then receives
        // null.
        Bitmap bitmap = null;

        if (isTextOnlyAd(adItem)) {
            // The icon is 60dp in landscape and 86.7dp in portrait, centred over a full-size
            // preview image.
            int size = ScreenUtils.isLandscape(getContext()) ?
                    DensityUtils.dip2px(getContext(), 60.0f) :
                    DensityUtils.dip2px(getContext(), 86.7f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int cornerRadius = DensityUtils.dp2px(getContext(), 18.7f);
            AdImageView imageView = new AdImageView(getContext(), cornerRadius);
            // The icon is not clickable, so taps fall through to parentLayout, which carries the
            // shared click listener.
            imageView.setClickable(false);
            imageView.setId(ViewIdUtils.generateId());

            String url = AdTypeUtil.getIconUrl(adItem);
            Bitmap previewImage = ResourceUtils.getBitmap(getContext(), "vivo_module_reward_preview.jpg");
            ImageView previewBg = new ImageView(getContext());
            previewBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewBg.setImageBitmap(previewImage);
            // The preview is added before the icon, so it sits behind it.
            parentLayout.addView(previewBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The icon loads asynchronously, and the callback posts the result to the view's
            // thread.
            ImageLoader.getInstance().load(url, new ImageViewCallback(imageView));
            // The icon is added after the preview and centred, so it is drawn over the preview.
            parentLayout.addView(imageView, layoutParams);
        } else {
            int radius = DensityUtils.dp2px(getContext(), 3.33f);
            // Only the first four radius values are non-zero. The bottom bar uses the reverse
            // pattern, so the image and the bar together form one rounded card.
            roundImageView = new RoundImageView(getContext(), new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            // Like the text-only icon, the image takes no taps and leaves them to parentLayout.
            roundImageView.setClickable(false);
            roundImageView.setId(ViewIdUtils.generateId());
            roundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            roundImageView.setLayoutParams(imageParams);
            // The semi-transparent black shows wherever nothing covers it, for example the whole
            // area on a cache miss.
            parentLayout.setBackgroundColor(Color.parseColor("#80000000"));
            parentLayout.addView(roundImageView);

            AdMaterial material = this.adItem.getMaterial();
            if (material != null) {
                // Index 0 exists here: isTextOnlyAd returned false, so the list is non-empty and
                // its first URL is non-empty.
                bitmap = BitmapCache.getInstance().get(material.getImageUrls().get(0));
                // Only a cached bitmap is shown. On a cache miss there is no image, no blur, and
                // initMediaView receives null.
                if (bitmap != null) {
                    roundImageView.setImageBitmap(bitmap);
                    ImageView blurBg = new ImageView(getContext());
                    blurBg.setBackgroundColor(Color.WHITE);
                    // Index 0 puts the blurred background beneath the image that was already
                    // added.
                    parentLayout.addView(blurBg, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // Blurred, down-scaled copy of the image fills the background.
                    int blurWidth = getRootWidth() / 3;
                    int blurHeight = getRootHeight() / 3;
                    // At a third of each side, a 1080x2340 root gives a 360x780 bitmap, which is a
                    // ninth of the pixels to blur.
                    Bitmap scaledBitmap = BitmapBlurUtils.scale(bitmap, blurWidth, blurHeight);
                    BitmapBlurUtils.blur(scaledBitmap, 3.0f, 50, new BlurCallback() {
                        @Override
                        public void onBlurred(Bitmap result) {
                            // The blur finishes later, so the result is applied only while
                            // parentLayout still exists.
                            if (parentLayout != null) {
                                blurBg.setClickable(false);
                                blurBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                blurBg.setImageBitmap(result);
                            }
                        }

                        // Nothing is done on failure, so the white background stays behind the
                        // image.
                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }
        }
        initMediaView(bitmap);
    }

    private void initVideoArea() {
        // With no video object, the dialog closes without notifying adListener.
        if (this.adItem == null || this.adItem.getVideo() == null) {
            VOpenLog.e("UnifiedInterstitialDialogApp", "showAd failed, video is null.");
            AdCloseHelper.close(getContext());
            return;
        }

        // With an empty video URL, onAdFailed is sent first and then the dialog closes.
        if (TextUtils.isEmpty(this.adItem.getVideo().getVideoUrl())) {
            if (this.adListener != null) {
                this.adListener.onAdFailed(new VivoAdError(40219, "没有广告素材，建议重试"));
            }
            AdCloseHelper.close(getContext());
        } else {
            this.videoView = new InterstitialVideoView(getContext());
            // The video view gets the dialog's playback callback, so its playback events reach the
            // same listener.
            this.videoView.setMediaCallback(this.videoListener);
            this.videoView.setId(ViewIdUtils.generateId());

            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentLayout.addView(this.videoView, videoParams);
            // A video ad passes null here, because the video itself fills the media area.
            initMediaView(null);

            // Move the mute button out of the video view onto the parent layout.
            View muteView = this.videoView.getMuteView();
            // The mute view must leave its current parent before it is added elsewhere. Android
            // throws if a view already has a parent.
            this.videoView.removeView(muteView);

            int iconSize = DensityUtils.dip2px(getContext(), 23.0f);
            RelativeLayout.LayoutParams muteParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            muteParams.leftMargin = DensityUtils.dip2px(getContext(), 10.0f);
            muteParams.bottomMargin = DensityUtils.dip2px(getContext(), 10.0f);
            // The mute icon is 23dp, placed 10dp in from the bottom-left corner of the video.
            muteParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.videoView.getId());
            muteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            parentLayout.addView(muteView, muteParams);
        }
    }

    @Override
    protected void initContentViews() {
        // The order matters. The button, icon and title all attach to bottomBar, and the title
        // needs the icon's id.
        initBottomBar(124);
        initButtonArea();
        initIconView();
        initTitleView();

        LinearLayout bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The row is built as rating, divider, download hint, left to right.
        addRatingView(bottomLayout);

        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#999999"));
        int dividerMargin = DensityUtils.dip2px(getContext(), 8.0f);
        // The divider is 0.34dp wide and 8dp tall, with 8dp on each side.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(getContext(), 0.34f), dividerMargin);
        dividerParams.setMargins(dividerMargin, 0, dividerMargin, 0);
        bottomLayout.addView(divider, dividerParams);

        addDownloadHint(bottomLayout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The info row starts right of the icon and below the title, and its left edge is aligned
        // with the title's.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.iconView.getId());
        layoutParams.addRule(RelativeLayout.BELOW, this.titleView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, this.titleView.getId());
        bottomBar.addView(bottomLayout, layoutParams);

        String iconUrl = AdTypeUtil.getIconUrl(this.adItem);
        // Each result is posted through iconView and applied only if iconView is still set when
        // the runnable runs.
        ImageLoader.getInstance().load(iconUrl, new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // The loader may call back off the UI thread, so the update is posted to the view.
                iconView.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (iconView != null) {
                            iconView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onGifLoaded(String url, byte[] gifBytes, File gifFile) {
                iconView.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (iconView != null) {
                            // The white overlay is set before the GIF data, so it is in place when
                            // the GIF is applied.
                            iconView.setGifRoundWithOverlayColor(Color.parseColor("#FFFFFF"));
                            iconView.setGifData(gifBytes, gifFile);
                        }
                    }
                });
            }
        });

        // initButtonArea has already sent one report with these same arguments in either of its
        // branches.
        ExposureEventReporter.report(getContext(), this.adItem, 6, 1);
    }

    @Override
    protected void loadAdData() {
        // Only the first four radius values are set, which rounds the top corners by 16dp. The bar
        // rounds its bottom corners by the same 16dp.
        int radius = DensityUtils.dp2px(getContext(), 16.0f);
        // parentLayout has to exist before either area builder runs, since both add to it.
        this.parentLayout = new RoundRelativeLayout(getContext());
        this.parentLayout.setId(ViewIdUtils.generateId());
        this.parentLayout.setRadius(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        // extraInfo may be null. The rating and download hint read it, and a null value gives an
        // empty rating.
        this.extraInfo = this.adItem.getExtraInfo();

        // A video layout is used when hasAdSource() is true. Otherwise the image or text-only
        // layout is used.
        if (hasAdSource()) {
            initVideoArea();
        } else {
            initImageArea();
        }

        // A height of 0 with weight 1 makes the media area take whatever height is left in
        // contentWrapper.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        this.contentWrapper.addView(this.parentLayout, layoutParams);
    }

    @Override
    public JSONArray getBtnCompntInfos() {
        // Only the button's component info is reported when a button exists.
        if (buttonView != null) {
            return new JSONArray().put(AdUtils.buildViewJson(buttonView));
        }
        // Without a button, the base class supplies the component info.
        return super.getBtnCompntInfos();
    }

    @Override
    protected void initSubViews() {
        // This runs after the views are built, because it binds only the ones that are non-null.
        bindClickListeners();
    }

    protected void initButtonArea() {
        // Call this after initBottomBar, because the layout is added to bottomBar. The button
        // inside is 48dp tall and pinned to the bar's bottom.
        RelativeLayout buttonLayout = new RelativeLayout(getContext());
        buttonLayout.setId(ViewIdUtils.generateId());
        buttonLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AdInteractInfo interactInfo = this.adItem.getInteractInfo();
        this.buttonView = new AdTextButton(getContext());
        this.buttonView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), 48.0f)));
        this.buttonView.setupStyle();
        this.buttonView.setText(this.adItem);
        this.buttonView.setId(ViewIdUtils.generateId());

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.addView(buttonLayout, buttonParams);

        if (interactInfo != null) {
            buttonLayout.addView(buttonView);
            // bindData runs only when interaction info exists. The plain branch never calls it.
            this.buttonView.bindData(this.adItem, 0);
            ExposureEventReporter.report(getContext(), this.adItem, 6, 1);

            // A card view takes over the button's clicks.
            if (interactInfo.isCardStyle()) {
                this.buttonView.setOnAWClickListener(null);
                this.buttonClickDisabled = true;
                AdCardView cardView = new AdCardView(getContext());
                // The card reports straight to widgetClickListener, so its taps do not set
                // clickType to 14.
                cardView.setOnADWidgetClickListener(this.widgetClickListener);
                cardView.setDataToView(interactInfo);
                buttonLayout.addView(cardView);
            }
        } else {
            // Without interaction info, the button is shown in plain style, with no card and no
            // bindData.
            this.buttonView.applyPlainStyle();
            ExposureEventReporter.report(getContext(), this.adItem, 6, 1);
            buttonLayout.addView(buttonView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The base class detaches first. The reports below still read this view's fields, which
        // are cleared only afterwards.
        super.onDetachedFromWindow();

        // The "ad over" report needs both a mediaController and an active button.
        if (this.mediaController != null && this.adItem != null) {
            AdButtonInfo buttonInfo = getCurrentActiveButton();
            if (buttonInfo != null) {
                // The params combine the ad, the active button, the media controller and
                // slideView, which may be null.
                Map<String, String> params = ReportParamsBuilder.build(
                        this.adItem, buttonInfo, this.mediaController, this.slideView);
                ReportUtil.reportAdOver(this.adItem, this.sourceAppend, params);
            }
        }

        if (this.videoView != null) {
            // A completed video reports a close. An unfinished video reports a close plus a play
            // event, but only if no play was reported yet.
            if (this.videoView.isCompleted()) {
                // The position and clickType are read before release. clickType is 14 if a
                // shared-listener tap happened, and 0 otherwise.
                ReportUtil.reportAdClosed(this.adItem, this.sourceAppend, this.source, 1,
                        videoView.getCurrentPosition(), clickType);
            } else if (!this.videoView.isPlayReported()) {
                ReportUtil.reportAdClosed(this.adItem, this.sourceAppend, this.source, 1,
                        videoView.getCurrentPosition(), clickType);
                // This play report uses the same current position as the close report sent just
                // above it.
                ReportUtil.reportVideoPlay(this.adItem, videoView.getCurrentPosition(),
                        videoView.getDuration(), 0, this.sourceAppend, this.source);
            }
            // Once released and nulled, onAdReport and onDialogVisibilityChanged have no effect.
            this.videoView.release();
            this.videoView = null;
        }

        // This runs after the reports above, which still read adItem.
        AdResourceCleaner.release(this.adItem);
    }

    @Override
    public void onShake(AdClickInfo clickInfo) {
        // Shake also runs only when a widget listener exists. A null clickInfo is ignored rather
        // than filled.
        if (widgetClickListener != null && clickInfo != null) {
            // Shake has no touch coordinates.
            clickInfo.setDownX(-999).setDownY(-999).setUpX(-999).setUpY(-999).setReportDirect(false)
                    .setClickScene(3).setClickType(ClickType.SHAKE);
            // Shake has no source view, so null is passed.
            this.widgetClickListener.onAdClick(null, clickInfo);
        }
    }

    @Override
    public void onSlide(View view, AdClickInfo clickInfo) {
        // As with shake, nothing is reported without a listener or a clickInfo, and clickType is
        // left unchanged.
        if (widgetClickListener != null && clickInfo != null) {
            // Slide resets both offsets to 0 and passes videoView, which is null for image ads.
            clickInfo.setDownX(-999).setDownY(-999).setUpX(-999).setUpY(-999).setOffsetX(0.0).setOffsetY(0.0)
                    .setReportDirect(false).setClickScene(2).setClickType(ClickType.SLIDE);
            this.widgetClickListener.onAdClick(videoView, clickInfo);
        }
    }

    /**
     * The height is in dp: 124 for the full bar, 72 in SimpleNewStyleView. Adds to contentWrapper,
     * so call once per layout.
     */
    protected void initBottomBar(int height) {
        this.bottomBar = new RoundLayout(getContext());
        // The 12dp padding keeps the icon, title and button away from the bar's edges.
        int padding = DensityUtils.dip2px(getContext(), 12.0f);
        this.bottomBar.setPadding(padding, padding, padding, padding);
        this.bottomBar.setId(ViewIdUtils.generateId());

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), height));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bottomBar.setLayoutParams(barParams);

        int radius = DensityUtils.dp2px(getContext(), 16.0f);
        this.bottomBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Only the last four radius values are set, the reverse of the media area's array.
        this.bottomBar.setRadius(new float[]{0, 0, 0, 0, radius, radius, radius, radius});

        this.contentWrapper.addView(this.bottomBar);
    }

    private void addDownloadHint(LinearLayout container) {
        TextView hintText = new TextView(getContext());
        // 0xB3 is 179 of 255, so the grey is drawn at about 70% opacity. The rating uses the same
        // colour.
        hintText.setTextColor(Color.parseColor("#B3999999"));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        hintText.setLines(1);

        Drawable icon = ResourceUtils.getAssetDrawable(getContext(), "vivo_module_biz_ui_download_gray.png");
        if (icon != null) {
            // The asset's pixel size is scaled as if it were dp. For example, a 12px-wide asset at
            // density 3 gets about 36px bounds.
            icon.setBounds(0, 0,
                    DensityUtils.dip2px(getContext(), icon.getMinimumWidth()),
                    DensityUtils.dip2px(getContext(), icon.getIntrinsicHeight()));
            // The icon is drawn left of the text, with 4dp between them.
            hintText.setCompoundDrawables(icon, null, null, null);
            hintText.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 4.0f));
        }

        // The hint text is always added, even when the icon asset is missing.
        hintText.setText(AdTypeUtil.getDownloadHint(this.extraInfo));
        container.addView(hintText);
    }

    private void addRatingView(LinearLayout container) {
        TextView ratingText = new TextView(getContext());
        ratingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);

        Drawable starIcon = ResourceUtils.getAssetDrawable(getContext(), "vivo_module_biz_ui_rating_press.png");
        // Without the star asset, the rating text is never added to the row.
        if (starIcon != null) {
            starIcon.setBounds(0, 0,
                    DensityUtils.dip2px(getContext(), starIcon.getMinimumWidth()),
                    DensityUtils.dip2px(getContext(), starIcon.getIntrinsicHeight()));
            ratingText.setCompoundDrawables(starIcon, null, null, null);
            ratingText.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 2.0f));
            container.addView(ratingText);

            // With no extraInfo, the rating text is empty.
            ratingText.setText(this.extraInfo != null ? String.valueOf(this.extraInfo.getScore()) : "");
            ratingText.setTextColor(Color.parseColor("#B3999999"));
        }
    }

    /**
     * Applies the loaded image to the text-only icon by posting to the view, so the update runs on
     * its thread.
     */
    class ImageViewCallback extends ImageLoadCallback {
        /**
         * The posted runnables reach the view through this field by way of owner.
         */
        final AdImageView imageView;

        ImageViewCallback(AdImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(String url, Bitmap bitmap) {
            // Posting moves the bitmap to the view's thread. The runnable reads imageView through
            // its owner when it runs.
            imageView.post(new SetImageBitmapRunnable(this, bitmap));
        }

        @Override
        public void onGifLoaded(String url, byte[] gifBytes, File gifFile) {
            imageView.post(new SetGifRunnable(this, gifBytes, gifFile));
        }

        class SetImageBitmapRunnable extends SafeRunnable {
            final Bitmap bitmap;
            final ImageViewCallback owner;

            SetImageBitmapRunnable(ImageViewCallback callback, Bitmap bitmap) {
                this.owner = callback;
                this.bitmap = bitmap;
            }

            @Override
            public void safelyRun() {
                // imageView is final and set in the constructor, so this check fails only if null
                // was passed in.
                if (owner.imageView != null) {
                    owner.imageView.setImageBitmap(bitmap);
                }
            }
        }

        class SetGifRunnable extends SafeRunnable {
            final byte[] gifBytes;
            final File gifFile;
            final ImageViewCallback owner;

            SetGifRunnable(ImageViewCallback callback, byte[] gifData, File file) {
                this.owner = callback;
                this.gifBytes = gifData;
                this.gifFile = file;
            }

            @Override
            public void safelyRun() {
                if (owner.imageView != null) {
                    owner.imageView.setGifRoundWithOverlayColor(Color.parseColor("#FFFFFF"));
                    owner.imageView.setGifData(gifBytes, gifFile);
                }
            }
        }
    }

    @Override
    protected void onAdReport(String sourceAppend, String source, Boolean muteEnabled) {
        // Image and text-only ads have no videoView, so they skip binding and leave sourceAppend
        // and source unchanged.
        if (this.videoView != null) {
            this.sourceAppend = sourceAppend;
            this.source = source;
            this.muteFlag = muteEnabled;
            // A null flag is treated as false before binding.
            if (muteEnabled == null) {
                this.muteFlag = false;
            }
            // muteFlag is never null here, so bindData always receives true or false.
            this.videoView.bindData(this.adItem, sourceAppend, source, muteFlag);
            // Playback is set to muted after binding, whatever muteFlag holds.
            this.videoView.setMute(true);
        }
    }

    @Override
    public void onDialogVisibilityChanged(boolean visible) {
        if (this.videoView != null) {
            // This does nothing for image ads or after the video is released.
            this.videoView.handleVisibilityChanged(visible);
        }
    }
}
