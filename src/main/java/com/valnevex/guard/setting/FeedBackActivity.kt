/*
 * Runs a two-stage feedback form: a list of feedback types, then a text field with up to three
 * attached images once a type is picked. Every click goes through onClick, which switches stages
 * via showFeedbackPage, starts the system image picker, previews or deletes images, or validates
 * the text in submitFeedback. selectedPics is the shared state: onActivityResult appends picked
 * images, delete buttons remove by the tag index set in initViews, and updateImagePreviews redraws
 * the three slots after each change. Back returns from the form to the type list before it leaves
 * the screen.
 */
package com.valnevex.guard.setting

import common.lib.ui.activity.BaseActivity
import common.lib.util.res.ColorHelper

import widget.toast.core.ToastMaker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.valnevex.guard.R
import com.valnevex.guard.app.HighApp

class FeedBackActivity: BaseActivity(), View.OnClickListener {

    /**
     * Ordered list of picked image URIs. Position i is shown in preview slot i+1, so it must line
     * up with the tags 0 to 2 set on the preview and delete views.
     */
    private val selectedPics = ArrayList<Uri>()
    private var canPickImage = true //控制短时间内的重复操作
    /**
     * Passed to startActivityForResult and checked in onActivityResult; results that arrive with
     * any other request code are ignored here.
     */
    private val pickImageRequestCode = 100

    /**
     * Called from the delayed coroutine in pickImage to allow the picker again.
     */
    private fun setCanPickImage(canPickImage: Boolean) {
        this.canPickImage = canPickImage
    }

    private fun updateImagePreviews() {
        // Slots fill from the front. With 2 pictures, slots 1 and 2 show URIs 0 and 1, slot 3 is
        // hidden and the add button stays visible. The add button is hidden only at 3, so no
        // further image can be picked once all slots are full. A size above 3 matches no branch
        // and leaves the views unchanged.
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.GONE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
                findViewById<ImageView>(R.id.img_content_3).setImageURI(selectedPics[2])
            }
        }
    }
    /**
     * isChooseType true means a type was just chosen: the type list hides and the form shows.
     * False shows the list and hides the form. The enlarged-image overlay is hidden and the title
     * set to newTitle in both cases.
     */
    private fun showFeedbackPage(newTitle: String, isChooseType: Boolean) {
        findViewById<TextView>(R.id.tv_title).text = newTitle
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
        if (isChooseType) {
            findViewById<LinearLayout>(R.id.layout_feedback_type).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.scroll_feedback_content).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_feedback_type).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.scroll_feedback_content).visibility = View.GONE
        }
    }

    private fun initViews() {
        findViewById<LinearLayout>(R.id.item_function).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_advice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_other).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.view_big_img).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_1).setOnClickListener(this)
        // Each tag holds the list index that its preview or delete view stands for. onClick reads
        // it back with toString().toInt(), so the tags must stay integers 0 to 2.
        findViewById<ImageView>(R.id.img_content_1).tag = 0
        findViewById<ImageView>(R.id.btn_delete_pic_1).tag = 0
        findViewById<ImageView>(R.id.img_content_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_2).tag = 1
        findViewById<ImageView>(R.id.btn_delete_pic_2).tag = 1
        findViewById<ImageView>(R.id.img_content_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_3).tag = 2
        findViewById<ImageView>(R.id.btn_delete_pic_3).tag = 2

        findViewById<TextView>(R.id.btn_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_select_pic).setOnClickListener(this)

        findViewById<EditText>(R.id.et_feedback_content).addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The count uses the trimmed text, so leading and trailing spaces don't count.
                // Over 200 characters, the submit text turns grey and the counter red. Under 10,
                // both are grey. From 10 to 200, the submit text is white. For example, 205
                // characters show "205/200" in red with a grey submit.
                val trimContent = s.toString().trim()
                findViewById<TextView>(R.id.tv_word_count).text = "${trimContent.length}/200"
                if (trimContent.length > 200) {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorHelper.getColor(
                            this@FeedBackActivity,
                            com.space.carrier.rocket.R.color.color_999999
                        )
                    )
                    findViewById<TextView>(R.id.tv_word_count).setTextColor(
                        ColorHelper.getColor(
                            this@FeedBackActivity,
                            com.space.carrier.rocket.R.color.color_cf4a2f
                        )
                    )
                } else if(trimContent.length < 10) {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorHelper.getColor(
                            this@FeedBackActivity,
                            com.space.carrier.rocket.R.color.color_999999
                        )
                    )
                    findViewById<TextView>(R.id.tv_word_count).setTextColor(
                        ColorHelper.getColor(
                            this@FeedBackActivity,
                            com.space.carrier.rocket.R.color.color_999999
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorHelper.getColor(
                            this@FeedBackActivity,
                            com.space.carrier.rocket.R.color.white
                        )
                    )
                    findViewById<TextView>(R.id.tv_word_count).setTextColor(
                        ColorHelper.getColor(
                            this@FeedBackActivity,
                            com.space.carrier.rocket.R.color.color_999999
                        )
                    )
                }
            }
        })
    }

    private fun pickImage() {
        // The first tap clears canPickImage, and a main-thread coroutine sets it back after 1000
        // ms. Any tap within that second does nothing, so the picker is not launched twice.
        if (canPickImage) {
            canPickImage = false
            GlobalScope.launch(Dispatchers.Main) {
                delay(1000L)
                setCanPickImage(true)
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, pickImageRequestCode)
        }
    }

    private fun showBigImage(imageUri: Uri) {
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_big).setImageURI(imageUri)
    }

    private fun submitFeedback() {
        // Validation uses the trimmed text with the same limits as the counter. The order of
        // checks matters: empty is tested before too short, so a blank form gets its own hint. For
        // example, "" gives the empty hint, 9 characters give too short, and 10 give the success
        // hint.
        val inputStr = findViewById<EditText>(R.id.et_feedback_content).text.toString()
        val contentInput = inputStr.trim()
        // Trimmed text that equals "tiantian" exactly opens LogActivity and skips validation and
        // every toast.
        if (contentInput == "tiantian") {
           this.startActivity(Intent(this, LogActivity::class.java))
            return
        }
        when {
            contentInput.isEmpty() -> {
                // All hints are shown through the application context from HighApp rather than
                // this activity.
                ToastMaker.makeText(
                    HighApp.appContext(),
                    getString(com.space.carrier.rocket.R.string.empty_feedback_hint)
                ).show()
            }
            contentInput.length > 200 -> {
                ToastMaker.makeText(
                    HighApp.appContext(),
                    getString(com.space.carrier.rocket.R.string.input_content_too_long)
                ).show()
            }
            contentInput.length < 10 -> {
                ToastMaker.makeText(
                    HighApp.appContext(),
                    getString(com.space.carrier.rocket.R.string.input_content_too_short)
                ).show()
            }
            else -> {
                ToastMaker.makeText(
                    HighApp.appContext(),
                    getString(com.space.carrier.rocket.R.string.feedback_success_hint)
                ).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick (resultCode other than RESULT_OK), a null intent or a null URI adds
        // nothing. Otherwise the URI is appended and the previews are redrawn.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
            val imageUri = data.data
            if (imageUri != null) {
                selectedPics.add(imageUri)
                updateImagePreviews()
            }
        }
    }

    override fun onBackPressed() {
        // A hidden type list means the form is showing, so back first returns to the list under
        // the opinion feedback title. Only from the list does back leave the activity.
        if (findViewById<LinearLayout>(R.id.layout_feedback_type).visibility == View.GONE) {
            showFeedbackPage(getString(com.space.carrier.rocket.R.string.opinion_feedback), false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // A null view returns at once, so v is non-null in every branch below.
        when (v?.id ?: return) {
            com.space.carrier.rocket.R.id.item_function -> {
                showFeedbackPage(getString(com.space.carrier.rocket.R.string.function_feedback), true)
            }
            com.space.carrier.rocket.R.id.item_advice -> {
                showFeedbackPage(getString(com.space.carrier.rocket.R.string.advice_feedback), true)
            }
            com.space.carrier.rocket.R.id.item_other -> {
                showFeedbackPage(getString(com.space.carrier.rocket.R.string.other), true)
            }
            com.space.carrier.rocket.R.id.btn_back -> {
                onBackPressed()
            }
            com.space.carrier.rocket.R.id.btn_submit -> {
                submitFeedback()
            }
            com.space.carrier.rocket.R.id.btn_select_pic -> {
                pickImage()
            }
            com.space.carrier.rocket.R.id.img_content_1,
            com.space.carrier.rocket.R.id.img_content_2,
            com.space.carrier.rocket.R.id.img_content_3 -> {
                // The tag maps the tapped slot to its picture, e.g. slot 1 has tag 0 and shows
                // selectedPics[0] enlarged.
                val index = v.tag.toString().toInt()
                showBigImage(selectedPics[index])
            }
            com.space.carrier.rocket.R.id.btn_delete_pic_1,
            com.space.carrier.rocket.R.id.btn_delete_pic_2,
            com.space.carrier.rocket.R.id.btn_delete_pic_3 -> {
                val index = v.tag.toString().toInt()
                // Removing shifts later pictures down. For example, deleting slot 1 of three moves
                // pictures 2 and 3 into slots 1 and 2, so the previews must be redrawn right away
                // to keep slots and tags matching the list.
                selectedPics.removeAt(index)
                updateImagePreviews()
            }
            com.space.carrier.rocket.R.id.view_big_img -> {
                // Tapping the enlarged-image overlay closes it.
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.space.carrier.rocket.R.layout.activity_feed_back)

        // initViews runs after setContentView, so its findViewById calls find the inflated views.
        initViews()

    }
}
