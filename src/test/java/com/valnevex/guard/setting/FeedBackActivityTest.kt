/*
 * Robolectric tests for the feedback screen, driven by clicks, set text and faked picker results.
 * The screen moves from a type list to a content page and back. Counter and submit checks use
 * trimmed text bounded by 10 and 200 characters. A rate-limited picker fills up to three deletable
 * preview slots, each viewable in a big overlay. submit returns the toast a tap produced, and pick
 * waits out the lock before answering the picker.
 */
package com.valnevex.guard.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.valnevex.guard.R

import java.io.File
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * NATIVE graphics makes bitmap creation, PNG encoding and decoding real, so picked files load into
 * previews with sizes that can be compared.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedBackActivityTest {
    private val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()

    private fun view(id: Int) = feedback.findViewById<View>(id)
    private fun text(id: Int) = feedback.findViewById<TextView>(id).text.toString()
    /**
     * setText fires the field's text listeners, so the counter and colours update as if the user
     * had typed.
     */
    private fun type(text: String) = feedback.findViewById<EditText>(R.id.et_feedback_content).setText(text)

    private fun submit(text: String): String? {
        // Cleared first so a null result means this tap showed no toast, not that an earlier one
        // is being reported.
        ShadowToast.reset()
        type(text)
        view(R.id.btn_submit).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    /** Returns a file:// uri of a real size x size PNG. */
    private fun picture(size: Int): Uri {
        val file = File.createTempFile("pic", ".png").apply { deleteOnExit() }
        file.outputStream().use {
            // Each picture is a blank bitmap of the given size; PNG ignores the quality value.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Uri.fromFile(file)
    }

    /** Taps the add button once its one-second lock is over, and picks [uri] (null: cancels). */
    private fun pick(uri: Uri?) {
        // Tapped sooner, nothing starts, and nextStartedActivityForResult below would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        view(R.id.btn_select_pic).performClick()
        val picker = shadowOf(feedback).nextStartedActivityForResult.intent
        if (uri == null) {
            // A cancel carries no data and leaves the slots unchanged.
            shadowOf(feedback).receiveResult(picker, Activity.RESULT_CANCELED, null)
        } else {
            shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    @Test
    fun choosingATypeShowsItsContentPage() {
        for ((item, name) in listOf(R.id.item_function to R.string.function_feedback,
            R.id.item_advice to R.string.advice_feedback, R.id.item_other to R.string.other)) {
            // Shown first so each pass proves that opening a content page hides the overlay.
            view(R.id.view_big_img).visibility = View.VISIBLE
            view(item).performClick()
            assertEquals(feedback.getString(name), text(R.id.tv_title))
            assertEquals(View.GONE, view(R.id.layout_feedback_type).visibility)
            assertEquals(View.VISIBLE, view(R.id.scroll_feedback_content).visibility)
            assertEquals(View.GONE, view(R.id.view_big_img).visibility)
            // Back returns to the type list, so the next item can be tapped.
            feedback.onBackPressed()
        }
    }

    @Test
    fun backReturnsToTheListThenCloses() {
        view(R.id.item_advice).performClick()
        view(R.id.btn_back).performClick()
        assertEquals(feedback.getString(R.string.opinion_feedback), text(R.id.tv_title))
        assertEquals(View.VISIBLE, view(R.id.layout_feedback_type).visibility)
        assertEquals(View.GONE, view(R.id.scroll_feedback_content).visibility)
        assertFalse(feedback.isFinishing)
        feedback.onBackPressed()
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun counterCountsTrimmedTextAndColoursItsBounds() {
        val grey = feedback.getColor(R.color.color_999999)
        val red = feedback.getColor(R.color.color_cf4a2f)
        val white = feedback.getColor(R.color.white)
        // Each row is input, counter text, submit colour, counter colour. "  123456789  " trims to
        // 9: the counter reads 9/200 and submit stays grey, being below 10. Ten letters turn
        // submit white. 201 letters exceed 200: the counter turns red and submit stays grey.
        for ((input, count, submitColour, counterColour) in listOf(
            listOf("  123456789  ", "9/200", grey, grey),
            listOf(" " + "a".repeat(10) + " ", "10/200", white, grey),
            listOf("a".repeat(201), "201/200", grey, red))) {
            type(input as String)
            assertEquals(count, text(R.id.tv_word_count))
            assertEquals(submitColour, feedback.findViewById<TextView>(R.id.btn_submit).currentTextColor)
            assertEquals(counterColour, feedback.findViewById<TextView>(R.id.tv_word_count).currentTextColor)
        }
    }

    @Test
    fun submitChecksEmptyThenTooLongThenTooShort() {
        // Checks run in this order: three spaces trim to empty, 201 is too long, 9 trimmed
        // characters are too short, and 10 succeed.
        assertEquals(feedback.getString(R.string.empty_feedback_hint), submit("   "))
        assertEquals(feedback.getString(R.string.input_content_too_long), submit("a".repeat(201)))
        assertEquals(feedback.getString(R.string.input_content_too_short), submit(" 123456789 "))
        assertEquals(feedback.getString(R.string.feedback_success_hint), submit(" 1234567890 "))
    }

    @Test
    fun tiantianOpensTheLogScreenWithoutToast() {
        Log.i("FeedBackActivityTest", "log line for the log screen")
        // "tiantian" is 8 characters and would fail as too short, yet this word skips the checks,
        // shows no toast and starts the log screen.
        assertNull(submit(" tiantian "))
        val started = shadowOf(feedback).nextStartedActivity
        assertEquals(LogActivity::class.java.name, started.component?.className)
        // The log screen is built from the captured intent and is expected to contain the line
        // logged above, in logcat's I/tag: message form.
        val log = Robolectric.buildActivity(LogActivity::class.java, started).setup().get()
        assertTrue(log.findViewById<TextView>(R.id.tv_log).text.contains("I/FeedBackActivityTest: log line for the log screen"))
    }

    @Test
    fun pickerOpensOncePerSecondAndAddsUpToThreePictures() {
        view(R.id.btn_select_pic).performClick()
        val picker = shadowOf(feedback).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)
        // A second tap inside the lock starts no picker.
        view(R.id.btn_select_pic).performClick()
        assertNull(shadowOf(feedback).nextStartedActivityForResult)
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picture(1)))
        assertEquals(View.VISIBLE, view(R.id.layout_pic_1).visibility)

        pick(null)
        assertEquals(View.GONE, view(R.id.layout_pic_2).visibility)
        pick(picture(2))
        assertEquals(View.VISIBLE, view(R.id.btn_select_pic).visibility)
        // The third picture fills the last slot and hides the add button, capping pictures at
        // three.
        pick(picture(3))
        assertEquals(View.VISIBLE, view(R.id.layout_pic_3).visibility)
        assertEquals(View.GONE, view(R.id.btn_select_pic).visibility)
    }

    @Test
    fun tappingAPreviewShowsItBigUntilTheOverlayIsTapped() {
        pick(picture(4))
        view(R.id.img_content_1).performClick()
        assertEquals(View.VISIBLE, view(R.id.view_big_img).visibility)
        assertTrue(feedback.findViewById<ImageView>(R.id.img_big).drawable != null)
        view(R.id.view_big_img).performClick()
        assertEquals(View.GONE, view(R.id.view_big_img).visibility)
    }

    @Test
    fun deletingAPictureShiftsLaterOnesDown() {
        listOf(1, 2, 3).forEach { pick(picture(it)) }
        // Widths follow the pictures' sizes, identifying which picture each slot holds.
        val width = { slot: Int -> feedback.findViewById<ImageView>(slot).drawable.intrinsicWidth }
        val second = width(R.id.img_content_2)
        val third = width(R.id.img_content_3)
        // Deleting slot 1 moves pictures 2 and 3 down one slot and empties slot 3. With fewer than
        // three pictures, the add button shows again.
        view(R.id.btn_delete_pic_1).performClick()
        assertEquals(listOf(second, third), listOf(width(R.id.img_content_1), width(R.id.img_content_2)))
        assertEquals(View.GONE, view(R.id.layout_pic_3).visibility)
        assertEquals(View.VISIBLE, view(R.id.btn_select_pic).visibility)
    }
}
