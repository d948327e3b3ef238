/*
 * Layout that fetches a page through AQuery and reports the result, through TitleAjaxCallback, to
 * the listener stored by setOnGetTitleListener.
 */
package com.ralrobex.calendar.weather;

import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;

import com.androidquery.AQuery;

public class TitleWebLayout extends AbsoluteLayout {
    private AQuery aQuery;

    protected TitleWebLayout() {
        super(null);
        aQuery = new AQuery(this);
    }

    WeatherEventSupport.NoOpListener titleListener;

    public void setOnGetTitleListener(WeatherEventSupport.NoOpListener lisenter) {
        titleListener = lisenter;
    }

    public void setTitle(String title) {
    }

    public void loadTitle(String url) {
        try {
            // Only network URLs start a request. Other strings, and any exception thrown while
            // starting one, are ignored, and no callback is created.
            if (URLUtil.isNetworkUrl(url)) {
                aQuery.ajax(url, String.class, new TitleAjaxCallback(this));
            }
        } catch (Exception e) {
        }
    }

    public static String toText(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
