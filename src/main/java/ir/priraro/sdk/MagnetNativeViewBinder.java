/*
 * Immutable set of view ids, made with a fluent Builder, telling the SDK which views in the app's
 * layout show the body, advertiser, call to action, preview image and ad mark. Every setter
 * returns the builder for chaining, and build copies the values, so setter calls made on the
 * builder afterwards do not change a binder already built.
 */
package ir.priraro.sdk;

/**
 * The ids of the views in the app's ad layout that show each ad component. An id left unset is 0
 * and its component is not shown.
 */
public final class MagnetNativeViewBinder {
    final int adBodyTextViewId;
    final int advertiserTextViewId;
    final int ctaTextViewId;
    final int adPreviewImageViewId;
    final int adMarkImageViewId;

    /**
     * Private, so a binder is only made through Builder.build.
     */
    private MagnetNativeViewBinder(Builder builder) {
        this.adBodyTextViewId = builder.adBodyTextViewId;
        this.advertiserTextViewId = builder.advertiserTextViewId;
        this.ctaTextViewId = builder.ctaTextViewId;
        this.adPreviewImageViewId = builder.adPreviewImageViewId;
        this.adMarkImageViewId = builder.adMarkImageViewId;
    }

    public static final class Builder {
        private int adBodyTextViewId;
        private int advertiserTextViewId;
        private int ctaTextViewId;
        private int adPreviewImageViewId;
        private int adMarkImageViewId;

        /**
         * Ids are stored as given with no check; a later call replaces an earlier one.
         */
        public Builder setAdBodyTextViewId(int id) {
            this.adBodyTextViewId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            this.advertiserTextViewId = id;
            return this;
        }

        public Builder setCtaTextViewId(int id) {
            this.ctaTextViewId = id;
            return this;
        }

        public Builder setAdPreviewImageViewId(int id) {
            this.adPreviewImageViewId = id;
            return this;
        }

        public Builder setAdMarkImageViewId(int id) {
            this.adMarkImageViewId = id;
            return this;
        }

        public MagnetNativeViewBinder build() {
            return new MagnetNativeViewBinder(this);
        }
    }
}
