/*
 * Robolectric tests for the about screen: its version row, its back button, and the two policy
 * rows that open the web screen with an address and title. They also check that the web screen
 * shows those extras.
 */
package com.valnevex.guard.setting

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.valnevex.guard.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own fully created and
     * resumed activity.
     */
    private val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    @Test
    fun versionRowShowsManifestVersionName() {
        // The expected text is a literal, so it must be kept in step with the version name the
        // screen shows.
        assertEquals("v1.2.0", about.findViewById<TextView>(R.id.tv_version_name).text.toString())
    }

    @Test
    fun backClosesTheScreen() {
        about.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun policyRowsOpenTheirPages() {
        for ((row, url, title) in listOf(
            Triple(R.id.tv_privacy, "https://www.app-site.example/privacy_policy.html", R.string.privacy_policy),
            Triple(R.id.tv_user_term, "https://www.app-site.example/terms_of_use.html", R.string.user_term))) {
            about.findViewById<View>(row).performClick()
            // Popping the recorded intent means each loop pass checks only the start caused by its
            // own click.
            val started = shadowOf(about).nextStartedActivity
            assertEquals(SimpleWebActivity::class.java.name, started.component?.className)
            assertEquals(url, started.getStringExtra("url"))
            assertEquals(about.getString(title), started.getStringExtra("title"))
        }
    }

    @Test
    fun webScreenShowsTitleAndLoadsUrl() {
        val intent = Intent().putExtra("url", "https://www.app-site.example/terms_of_use.html")
            .putExtra("title", "Terms")
        val web = Robolectric.buildActivity(SimpleWebActivity::class.java, intent).setup().get()
        assertEquals("Terms", web.findViewById<TextView>(R.id.tv_title).text.toString())
        // Robolectric's WebView shadow records the last address passed to loadUrl without fetching
        // it.
        assertEquals("https://www.app-site.example/terms_of_use.html",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
