/*
 * Displays a page chosen by whoever starts it: the caller's title text becomes the header and its
 * address loads into the WebView. Both extras are read only in onCreate.
 */
package com.valnevex.guard.setting

import common.lib.ui.activity.BaseActivity

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import com.valnevex.guard.R

/**
 * Shows the "title" extra and loads the "url" extra in a WebView.
 */
class SimpleWebActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)

        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url"))
    }
}
