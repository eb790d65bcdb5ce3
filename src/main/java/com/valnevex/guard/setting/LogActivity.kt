/*
 * Fills one text view with the device log, read once when the screen is created.
 */
package com.valnevex.guard.setting

import common.lib.ui.activity.BaseActivity

import android.os.Bundle
import android.widget.TextView

import com.valnevex.guard.R

/**
 * Shows this app's log, as `logcat -d` prints it.
 */
class LogActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)

        // With -d, logcat dumps what is buffered and exits, so readText returns rather than
        // waiting on a live stream.
        val logcat = Runtime.getRuntime().exec(arrayOf("logcat", "-d"))
        findViewById<TextView>(R.id.tv_log).text =
            logcat.inputStream.bufferedReader().use { it.readText() }
    }
}
