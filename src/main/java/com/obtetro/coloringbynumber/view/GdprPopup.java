/*
 * Shows a full-screen popup whose message carries two tappable links, one on the terms-of-use
 * phrase and one on the privacy phrase, and closes when the grant button is tapped. The
 * constructor inflates the layout, wires the button and builds the linked text in one pass, so the
 * popup is ready to show as soon as it is created.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.painter.coloring.number.R;

public class GdprPopup extends PopupWindow {

    private Context context;

    public GdprPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the full-screen size comes from setWidth and setHeight
        // below.
        View rootView = View.inflate(context, R.layout.popupwindow_gdpr, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.findViewById(R.id.grant).setOnClickListener(this::onGrantClicked);

        TextView textView = rootView.findViewById(R.id.textView3);
        applyLinkSpans(textView);
    }

    private void applyLinkSpans(TextView textView) {
        int linkColor = Color.parseColor("#4A90E2");
        // The three phrases are formatted into the gdpr_msg template, then fetched again so their
        // positions in the finished text can be found.
        String text = context.getString(R.string.gdpr_msg,
                context.getString(R.string.gdpr_terms_of_use),
                context.getString(R.string.privacy_msg),
                context.getString(R.string.see_the_options));

        String link1 = context.getString(R.string.gdpr_terms_of_use);
        // Only the first occurrence gets a link, and the phrase must appear verbatim in the
        // formatted text for the span bounds to be valid.
        int index1 = text.indexOf(link1);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new URLSpan("https://legal.example/common/Terms.html"), index1, index1 + link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(linkColor), index1, index1 + link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String link2 = context.getString(R.string.see_the_options);
        String link3 = context.getString(R.string.privacy_msg);
        int index3 = text.indexOf(link3);
        builder.setSpan(new URLSpan("https://legal.example/common/privacypolicy.html"), index3, index3 + link3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(linkColor), index3, index3 + link3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
        // LinkMovementMethod makes the URLSpans respond to taps; without it the links would only
        // be colored text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onGrantClicked(View view) {
        dismiss();
    }
}
