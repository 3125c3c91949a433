/* Stand-in for ShareSDK's OnekeyShare (not served by a public registry; the share platforms' servers
 * can't be reached here): show() opens the plain Android share chooser (ACTION_SEND, text) with the
 * title as subject and the text and url as the message. The user picks an app there, not a ShareSDK
 * platform, so no ShareContentCustomizeCallback is asked; the image url, comment, site and SSO setting
 * have no place in a text share, so their setters keep nothing. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;

    public void disableSSOWhenAuthorize() {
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

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void show(Context context) {
        String link = TextUtils.isEmpty(url) ? titleUrl : url;
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            message.append(text);
        }
        if (!TextUtils.isEmpty(link)) {
            message.append(message.length() > 0 ? "\n" : "").append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, message.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
