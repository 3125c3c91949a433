/* Stand-in for ShareSDK (not served by a public registry): a share target, as ShareContentCustomizeCallback
 * sees it, and the parameters of one share. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;

    public abstract String getName();

    /**
     * Setters store values that nothing reads back, unlike ShareSDK's ShareParams, which has
     * matching getters.
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String comment;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
