// Stand-in for the native templates library (not served by any registry): the style a TemplateView takes;
// b(drawable) sets its background.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.Drawable;

public class NativeTemplateStyle {
    private final Drawable background;

    private NativeTemplateStyle(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public static class Builder {
        private Drawable background;

        public Builder b(Drawable background) {
            this.background = background;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(background);
        }
    }
}
