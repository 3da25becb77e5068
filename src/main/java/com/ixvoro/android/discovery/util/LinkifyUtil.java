/*
 * Finds web addresses in a TextView's text with Android's Patterns.WEB_URL and wraps each one in a
 * ClickableSpan that passes the address to a listener.
 */
package com.ixvoro.android.discovery.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * 把文本中的网址变成可点击的链接
 */
public class LinkifyUtil {

    public interface OnLinkClickListener {
        void onLinkClicked(String url);
    }

    public static void linkify(TextView textView, final OnLinkClickListener listener) {
        CharSequence text = textView.getText();
        if (text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        boolean found = false;
        while (matcher.find()) {
            String url = matcher.group();
            final String link = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClicked(link);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        // The text is replaced only when at least one address was found, so text without addresses
        // keeps whatever spans it already had.
        if (found) {
            textView.setText(spannable);
        }
    }
}
