/*
 * Blocking screen. It uses the root-detected layout when the argBlockingType extra equals
 * "rootDetected", and the kill-switch layout otherwise, including when there are no extras. If
 * both the title and description extras are present and the chosen layout has both text views, it
 * fills them in, rendering the description from HTML in legacy mode.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

public class BlockingActivity extends AppCompatActivity
{
    //Activity launched if app gets Killed (root detected or App Kill switch activated)

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        if (args != null && args.getString("argBlockingType") != null && args.getString("argBlockingType").equals("rootDetected"))
        {
            setContentView(R.layout.activity_root_detected);
        }
        else
        {
            setContentView(R.layout.activity_kill_switch);
        }

        if (args != null && args.getString("argTitle") != null && args.getString("argDescription") != null)
        {

            MeTextView title = findViewById(R.id.tv_on_boarding_animation_title);
            MeTextView description = findViewById(R.id.tv_description);

            // Both views are checked because the texts can only be shown when the chosen layout
            // contains them.
            if (title != null && description != null)
            {
                title.setText(args.getString("argTitle"));
                description.setText(HtmlCompat.fromHtml(args.getString("argDescription"), HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        }
    }
}
