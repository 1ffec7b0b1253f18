/*
 * Stand-in for the video ad SDK's player screen (served by no registry): it plays the video
 * that its intent's data names.
 */
package com.peoaoavwnx.pjihcsmdjb290673;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }
}
