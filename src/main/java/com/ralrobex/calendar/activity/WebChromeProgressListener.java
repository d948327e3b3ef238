/*
 * Mirrors page-load progress into the activity's progressBar, hiding the bar at 100 and showing it
 * below that. The first time progress reaches 100 while isLoading is true, the WebView history is
 * cleared and isLoading is reset. Later full loads therefore leave the history alone until
 * isLoading is set again.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeProgressListener extends WebChromeClient {
   final WebViewActivity activity;

   WebChromeProgressListener(WebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onProgressChanged(WebView view, int progress) {
      this.activity.progressBar.setProgress(progress);
      WebViewActivity target = this.activity;
      int visibility;
      if(progress == 100) {
         // The bar hides only at full progress.
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      target.progressBar.setVisibility(visibility);
      if(progress == 100 && this.activity.isLoading) {
         this.activity.webView.clearHistory();
         this.activity.isLoading = false;
      }

   }
}
