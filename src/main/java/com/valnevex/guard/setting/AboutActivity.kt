/*
 * Shows the about screen. onCreate inflates the layout, then wires the back, privacy and terms
 * views to onClick, and fills the version label from HighApp. onClick either goes back or opens
 * SimpleWebActivity with a page address and a title.
 */
package com.valnevex.guard.setting

import common.lib.ui.activity.BaseActivity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.space.carrier.rocket.R
import com.valnevex.guard.app.HighApp

class AboutActivity: BaseActivity(), View.OnClickListener {
    private fun initViews() {
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<View>(R.id.tv_user_term).setOnClickListener(this)

        // The version name gets a "v" prefix, so a version name 1.2.0 is shown as v1.2.0.
        findViewById<TextView>(R.id.tv_version_name).text = "v" +
            HighApp.instance().versionName()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.tv_privacy -> {
                // The privacy and terms entries differ only in the address and the title string
                // put into the "url" and "title" extras.
                val intentWeb = Intent(this, SimpleWebActivity::class.java)
                intentWeb.putExtra("url", "https://www.app-site.example/privacy_policy.html")
                intentWeb.putExtra("title", getString(R.string.privacy_policy))
                this.startActivity(intentWeb)
            }
            R.id.tv_user_term -> {
                val intentWeb = Intent(this, SimpleWebActivity::class.java)
                intentWeb.putExtra("url", "https://www.app-site.example/terms_of_use.html")
                intentWeb.putExtra("title", getString(R.string.user_term))
                this.startActivity(intentWeb)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before initViews, since the non-null findViewById calls there
        // need views from the inflated layout.
        setContentView(R.layout.activity_about)

        initViews()
    }
}
