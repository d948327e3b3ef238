/*
 * AQuery callback created by TitleWebLayout.loadTitle. After the base callback runs, it calls a
 * new Dispatcher twice: first with the layout's title listener, then with the response body as
 * text.
 */
package com.ralrobex.calendar.weather;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class TitleAjaxCallback extends AjaxCallback<String> {
    @Override
    public void callback(String url, String html, AjaxStatus status) {
        super.callback(url, html, status);
        WeatherEventSupport.Dispatcher dispatcher = new WeatherEventSupport().new Dispatcher();
        dispatcher.dispatch(titleView.titleListener);
        // A null body is passed on as an empty string by toText.
        dispatcher.dispatch(TitleWebLayout.toText(html));
    }

    final TitleWebLayout titleView;

    TitleAjaxCallback(TitleWebLayout titleView) {
        this.titleView = titleView;
    }
}
