/*
 * Shows a static about-license page: it fills version labels from SCGUtils, styles two headings
 * and applies the app typeface, and closes when the image button is tapped. onResume enters
 * picture quality mode and onPause leaves it, so that mode is on only while this page is in the
 * foreground.
 */
package com.lenovo.scg.gallery3d.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;

public class AboutLisenseActivity extends Activity {
    private ImageView mButton;
    private LinearLayout mLayout;
    private TextView mLegaVersionTV;
    private TextView mLeCSC;
    private TextView mLeImage;
    private TextView mLeSCfTextView;
    private TextView poweredTextView;
    private TextView specialThanksTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.about_lisense_activity_layout);
            this.setTitle(R.string.gallery_about_other_version);
            mLayout = (LinearLayout) findViewById(R.id.about_page_layout_top);
            mLegaVersionTV = (TextView) findViewById(R.id.about_lega);
            mLeSCfTextView = (TextView) findViewById(R.id.about_lescf);
            mLeImage = (TextView) findViewById(R.id.about_leimage);
            mLeCSC = (TextView) findViewById(R.id.about_lecsc);
            // The LeSCF label is hidden every time, whatever the layout declares.
            mLeSCfTextView.setVisibility(View.GONE);
            poweredTextView = (TextView) findViewById(R.id.about_powered);
            specialThanksTextView = (TextView) findViewById(R.id.about_open);
            mButton = (ImageView) findViewById(R.id.about_button);
            // The strings are wrapped in <b> tags and passed through Html.fromHtml, so both
            // headings are drawn bold.
            String powerHtml = "<b>" + getResources().getString(R.string.about_powered_by) +  "</b>";
            String specialHtml = "<b>"+ getResources().getString(R.string.about_open_lib) + "</b>";
            poweredTextView.setText(Html.fromHtml(powerHtml));
            specialThanksTextView.setText(Html.fromHtml(specialHtml));
            // The typeface is set up first and then applied to the top layout.
            SCGUtils.initSCGTypeface(this);
            SCGUtils.setSCGTypeface(mLayout);
            // The LeGA row shows only when a version is known; a null version removes it with
            // GONE, so it takes no space.
            if(SCGUtils.getLeGAVersion() != null){
                mLegaVersionTV.setText(getResources().getString(R.string.about_lega_version,SCGUtils.getLeGAVersion()));
            }else{
                mLegaVersionTV.setVisibility(View.GONE);
            }
            mLeImage.setText(getResources().getString(R.string.about_leimage_version,SCGUtils.getLeImageVersion()));
            mLeCSC.setText(getResources().getString(R.string.about_lecsc_version,SCGUtils.getLeCSCVersion()));
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the enter call in onResume.
        AndroidUtils.exitPictureQualityMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidUtils.enterPictureQualityMode();
    }
}
