// Stand-in for the native templates library (not served by any registry): a FrameLayout that keeps the
// native ad it is given and shows a plain "Ad" label for it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;
    private UnifiedNativeAd nativeAd;
    private TextView adLabel;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
        if (adLabel == null) {
            adLabel = new TextView(getContext());
            adLabel.setText("Ad");
            addView(adLabel);
        }
        if (styles != null && styles.getBackground() != null) {
            adLabel.setBackground(styles.getBackground());
        }
        if (ad != null) {
            ad.recordImpression();
        }
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
