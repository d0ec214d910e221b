// Stand-in for the ShareSDK OnekeyShare dialog: shares the title, text and link as plain text through Android's share chooser.
package com.lorberio.share.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String mTitle;
    private String mText;
    private String mUrl;
    private String mTitleUrl;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    /** 纯文本分享不带图片，图片地址不使用 */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** 标题链接，未设置 url 时作为分享的链接 */
    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    /** 打开系统分享选择框：主题为标题，正文为文字加链接 */
    public void show(Context context) {
        String url = mUrl != null ? mUrl : mTitleUrl;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, mText == null ? url : url == null ? mText : mText + "\n" + url);
        context.startActivity(Intent.createChooser(send, mTitle));
    }
}
