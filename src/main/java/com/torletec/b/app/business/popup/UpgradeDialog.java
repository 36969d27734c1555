/*
 * Popup that announces an app upgrade and then shows its download progress. The constructor keeps
 * the version info and the UpdateListener, and then setupContent fills in the current version and
 * the "|"-separated upgrade notes and builds a ProgressCallback. Tapping the progress bar starts a
 * width animation and passes that callback to onConfirm, so the download's progress updates the
 * bar's text and fill. For a typeNormal upgrade the later button is hidden and onComplete leaves
 * the dialog open.
 */
package com.torletec.b.app.business.popup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.app.common.BasePopupWindow;
import com.torletec.b.app.business.helper.UpdateChecker;
import com.torletec.b.app.business.request.AppInfo;
import com.torletec.b.app.entity.SystemAppVersion;
import com.torletec.b.app.util.NumberFormatUtils;
import com.torletec.b.app.widget.ProportionProgressBar;

public class UpgradeDialog extends BasePopupWindow implements View.OnClickListener {

    private SystemAppVersion version;
    private UpdateChecker.UpdateListener downloader;
    /**
     * Built in setupContent and handed to the downloader on confirm; it stays null when version is
     * null.
     */
    private UpdateChecker.ProgressCallback downloadListener;

    private LinearLayout descContainer;
    private TextView versionText;
    private TextView laterButton;
    private LinearLayout buttonContainer;
    private ProportionProgressBar progressBar;

    public UpgradeDialog(Context context, SystemAppVersion version, UpdateChecker.UpdateListener downloader) {
        super(context);

        this.version = version;
        this.downloader = downloader;

        setupContent();
    }

    @Override
    protected void initViews() {
        contentView = (ViewGroup) View.inflate(context, R.layout.dialog_upgrade_text, null);
        backgroundView = contentView.findViewById(R.id.dim_layout_popup_upgrade);
        contentView.findViewById(R.id.layout_popup_upgrade_content).setOnClickListener(this);
        versionText = (TextView) contentView.findViewById(R.id.text_view_popup_upgrade_version);
        descContainer = (LinearLayout) contentView.findViewById(R.id.layout_popup_upgrade_container);
        buttonContainer = (LinearLayout) contentView.findViewById(R.id.layout_popup_buttons_container);
        laterButton = (TextView) contentView.findViewById(R.id.text_view_popup_upgrade_later);
        progressBar = (ProportionProgressBar) contentView.findViewById(R.id.progress_bar_popup_upgrade);
        progressBar.setGravityCenter(true);
        // The bar starts full (100) with the upgrade label, so it works as the confirm button
        // before any download.
        progressBar.setTextProgress(context.getResources().getString(R.string.upgrade_immediately), 100);

        laterButton.setOnClickListener(this);
        progressBar.setOnClickListener(this);
    }

    @Override
    protected boolean canDismiss() {
        return false;
    }

    @Override
    protected void applyAnimationStyle() {
        setAnimationStyle(R.style.PopupZoomFadeAnimationStyle);
    }

    @Override
    protected void setupContent() {
        if (version != null) {
            // The header shows the installed version from AppInfo; the new version is shown as the
            // first line of the notes below.
            versionText.setText("v" + AppInfo.getInstance().getAppVersion());
            if (!TextUtils.isEmpty(version.getUpgradeDesc())) {
                // Cleared before rows are added; when the notes are empty the container is left as
                // the layout has it.
                descContainer.removeAllViews();

                TextView versionText = (TextView) LayoutInflater.from(context).inflate(R.layout.text_small, descContainer, false);
                versionText.setText(context.getResources().getString(R.string.version_no) + version.getVersion());
                descContainer.addView(versionText);

                String descText = version.getUpgradeDesc();

                // For example, "Fix crash|Faster login" gives two rows, and each row is prefixed
                // with the upgrade_desc string; text with no '|' gives a single row.
                String[] descArray = descText.split("\\|");
                for (String desc : descArray) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.text_small, descContainer, false);

                    desc = context.getResources().getString(R.string.upgrade_desc) + desc;
                    SpannableString spannableString = new SpannableString(desc);

                    // Only the first character of each prefixed line is colored dark gray;
                    // SPAN_EXCLUSIVE_INCLUSIVE would also color text later inserted right after
                    // it.
                    spannableString.setSpan(new ForegroundColorSpan(
                                    ActivityCompat.getColor(context, R.color.text_gray_dark)), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(spannableString);

                    descContainer.addView(tv);
                }
            }
            // The later button is hidden only for typeNormal; other upgrade types keep it.
            if (version.getUpgradeType() == UpdateChecker.typeNormal) {
                laterButton.setVisibility(View.GONE);
            }

            downloadListener = new UpdateChecker.ProgressCallback() {
                @Override
                public void onProgress(float progress) {
                    // At 100 or more the bar becomes clickable again and shows the upgrade label
                    // full; while the download runs, taps are blocked.
                    if (progress >= 100) {
                        progressBar.setClickable(true);
                        progressBar.setTextProgress(context.getResources().getString(R.string.upgrade_immediately), progress);
                    } else {
                        progressBar.setClickable(false);
                        // Below 10 the text shows the percentage but the fill stays at 0, and
                        // negative values are shown as 0. For example, 7.5 gives
                        // formatTwoDecimals(7.5) plus "%" with an empty bar, while 42 fills to 42.
                        if (progress < 10) {
                            if (progress < 0) {
                                progress = 0;
                            }
                            progressBar.setTextProgress(NumberFormatUtils.formatTwoDecimals(progress) + "%", 0);
                        } else {
                            progressBar.setTextProgress(NumberFormatUtils.formatTwoDecimals(progress) + "%", progress);
                        }

                    }
                }

                @Override
                public void onComplete() {
                    // For upgrade types other than typeNormal the dialog closes itself when the
                    // download completes; a typeNormal dialog stays open.
                    if (version.getUpgradeType() != UpdateChecker.typeNormal) {
                        dismissWithAnimation();
                    }
                }
            };
        } else {
            // Without version info there is nothing to show, so the popup is dismissed at once,
            // without animation.
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_popup_upgrade_later:
                dismissWithAnimation();
                break;
            case R.id.progress_bar_popup_upgrade:
                // With no downloader a tap simply closes the dialog.
                if (downloader != null) {
                    startAnimations();
                    downloader.onConfirm(downloadListener);
                } else {
                    dismissWithAnimation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * "Custom" matches no real property, and the annotation silences lint about that; each
     * animator takes effect only through its update listener, which writes the value as a layout
     * width. The later button shrinks from its width to 0 over 200 ms, and the progress bar widens
     * to the full button container over 300 ms.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void startAnimations() {
        ObjectAnimator toWidth = ObjectAnimator.ofFloat(laterButton, "Custom", laterButton.getWidth(), 0);
        toWidth.setDuration(200);
        toWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = laterButton.getLayoutParams();
                params.width = (int) f;
                laterButton.setLayoutParams(params);

                // The button is hidden only once the animation reaches its end value of exactly 0.
                if (f == 0) {
                    laterButton.setVisibility(View.GONE);
                }
            }
        });
        toWidth.start();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(progressBar, "Custom", progressBar.getWidth(), buttonContainer.getWidth());
        scaleX.setDuration(300);
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = progressBar.getLayoutParams();
                params.width = (int) f;
                progressBar.setLayoutParams(params);
            }
        });
        scaleX.start();
    }
}
