/*
 * Shows a title-less about screen built from a layout: it hides one text view, sets two bold
 * headings, applies the app typeface to the whole layout and fills in a version string. A single
 * button closes the screen. Picture-quality mode is entered on every resume and left on every
 * pause, so the two calls stay paired for as long as the screen is visible.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

public class AboutLisenseActivity extends Activity{

    private Button mButton;
    private TextView mLegaVersionTV;
    private TextView mLeSCfTextView;
    private RelativeLayout mLayout;
    private TextView poweredTextView;
    private TextView specialThanksTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_lisense_activity_layout);
        
        setTitle(R.string.gallery_about_other_version);

        mLayout = (RelativeLayout) findViewById(R.id.about_page_layout_top);
        mLegaVersionTV = (TextView) findViewById(R.id.about_lega);
        mLeSCfTextView = (TextView) findViewById(R.id.about_lescf);
        mLeSCfTextView.setVisibility(View.GONE);

        poweredTextView = (TextView) findViewById(R.id.about_powered);
        specialThanksTextView = (TextView) findViewById(R.id.about_open);
        mButton = (Button) findViewById(R.id.about_button);

        // Wrapping the resource text in bold tags and passing it through Html.fromHtml renders the
        // heading bold while keeping the text itself in string resources.
        String powerHtml = "<b>"
                + getResources().getString(R.string.about_powered_by)
                + "</b>";
        String specialHtml = "<b>"
                + getResources().getString(R.string.about_open_lib)
                + "</b>";

        poweredTextView.setText(Html.fromHtml(powerHtml));
        specialThanksTextView.setText(Html.fromHtml(specialHtml));
        
        // The typeface is initialised here, before it is applied to every view under the root
        // layout.
        SCGUtils.initSCGTypeface(this);
        
        SCGUtils.setSCGTypeface(mLayout);
        
        // The version returned by SCGUtils is formatted into the placeholder of the
        // about_lega_version string.
        mLegaVersionTV.setText(getResources().getString(R.string.about_lega_version, SCGUtils.getLeGAVersion()));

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
        SCGUtils.exitPictureQualityMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SCGUtils.enterPictureQualityMode();
    }
    
}
