/*
 * Login screen that shows the terms and privacy lines with underlining. It routes clicks from the
 * close, Facebook and Google views to this activity's onClick, where the close view finishes the
 * activity. initViews looks views up by id, so it has to run after setContentView in onCreate.
 */
package com.obtetro.coloringbynumber.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.painter.coloring.number.R
import com.calvofen.by.number.paint.ly.pixel.art.R as ViewIds

class LoginGpActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * One UnderlineSpan instance is attached to both builders.
     */
    private val underlineSpan = UnderlineSpan()
    private val termsText = SpannableStringBuilder()
    private val privacyText = SpannableStringBuilder()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginGpActivity::class.java))
        }
    }

    private fun initViews() {
        // Text is appended to the field builders, so each run of initViews adds it again; onCreate
        // calls it once.
        termsText.append("By signing up you agree to our Term of Use &")
        privacyText.append("Privacy Policy")

        // Index 31 is just past "our ", so the underline covers "Term of Use &" through the end.
        termsText.setSpan(underlineSpan, 31, termsText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        privacyText.setSpan(underlineSpan, 0, privacyText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(ViewIds.id.bottom_text1).text = termsText
        findViewById<TextView>(ViewIds.id.bottom_text2).text = privacyText

        findViewById<ImageView>(ViewIds.id.login_close).setOnClickListener(this)
        findViewById<TextView>(ViewIds.id.facebook_login).setOnClickListener(this)
        findViewById<TextView>(ViewIds.id.google_login).setOnClickListener(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_gp)
        initViews()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.login_close -> {
                finish()
            }
            R.id.facebook_login -> {

            }
            R.id.google_login -> {

            }
        }
    }
}
