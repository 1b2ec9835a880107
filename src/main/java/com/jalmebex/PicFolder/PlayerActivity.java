/*
 * Builds its layout in code: a VideoView fills a FrameLayout, takes a MediaController and the
 * intent's data Uri, and starts playing in onCreate.
 */
package com.jalmebex.PicFolder;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalmebex.ui.activity.ThemedActivity;

/**
 * Plays the video of its intent's Uri full screen, with the platform's controls.
 */
public class PlayerActivity extends ThemedActivity {

    VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        videoView = new VideoView(this);
        // MATCH_PARENT both ways with centre gravity gives the VideoView the whole screen to lay
        // the video out in.
        frame.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        setContentView(frame);
        setHomeUpEnabled(true);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getData());
        // Calling start() before the video is prepared is allowed; VideoView begins playback once
        // preparation finishes.
        videoView.start();
    }
}
