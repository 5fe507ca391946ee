/*
 * Builds the call panel. It inflates the panel layout, loads the chosen animated GIF background
 * with Glide, shows the number and any matching contact, and counts call time once per second.
 * Button clicks go to a CallPanelListener set by the host screen: accept answers and switches to
 * the in-call controls, reject and end report the call as over, and speaker toggles the
 * speakerphone. The single timerTask Runnable holds the timer state. Both paths that post it
 * remove pending posts first, and detaching from the window stops it along with the GIF.
 */
package com.tool.smarttool.module.callshow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.tool.smarttool.R;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.model.CallerInfo;
import com.tool.smarttool.module.callshow.listener.CallPanelListener;

public class MyCallView extends FrameLayout implements View.OnClickListener {

    TextView timeView;
    ImageView gifView, photoView;
    CallPanelListener listener;
    long elapsedSeconds;

    /**
     * Each run shows the current count, then adds one and reposts itself 1000 ms later, so the
     * first value shown is the count before any increment; the loop only stops through
     * removeCallbacks.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            try {
                timeView.setText(PhoneUtils.formatDuration(elapsedSeconds));
                elapsedSeconds++;
                MyCallView.this.postDelayed(this, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public MyCallView(Context context) {
        this(context, null);
    }

    public MyCallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the panel is built the same way whether it is
     * created in code or inflated from layout XML.
     */
    public MyCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_panel, this);
        findViewById(R.id.reject).setOnClickListener(this);
        findViewById(R.id.accept).setOnClickListener(this);
        findViewById(R.id.end).setOnClickListener(this);
        findViewById(R.id.speaker).setOnClickListener(this);
        timeView = findViewById(R.id.call_time);
        gifView = findViewById(R.id.gifImageView);
        photoView = findViewById(R.id.usr_photo);
        // The placeholder and the error image are the same cover drawable, so a missing or
        // unreadable GIF path still shows an image; DATA caching keeps the source file on disk
        // rather than decoded frames.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.gif_cover_1)
                .error(R.drawable.gif_cover_1)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(this).asGif().apply(requestOptions).load(UserConfigHelper.getInstance().getCallShowPath())
                .into(gifView);
    }

    public MyCallView setListener(CallPanelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Lookup failures are caught and printed, leaving only the raw number shown. A found contact's
     * photo replaces the default, and a non-empty name is written into the time view, where it
     * stays until the timer starts writing the duration over it.
     */
    public MyCallView setPhoneNumber(String number) {
        try {
            ((TextView) findViewById(R.id.phone_number)).setText(number);
            CallerInfo i = PhoneUtils.getContactByPhone(getContext(), number);
            if (i != null) {
                if (i.getPhoto() != null) {
                    photoView.setImageBitmap(i.getPhoto());
                }
                if (!TextUtils.isEmpty(i.getName())) {
                    timeView.setText(i.getName());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Makes the same visibility switch as the accept click but neither answers nor starts the
     * timer, for a call that is already connected when the screen opens.
     */
    public MyCallView showConnected() {
        findViewById(R.id.reject).setVisibility(GONE);
        findViewById(R.id.accept).setVisibility(GONE);
        findViewById(R.id.end).setVisibility(VISIBLE);
        findViewById(R.id.speaker).setVisibility(VISIBLE);
        return this;
    }

    /**
     * Starts the count, or restarts it where it stands: a pending tick is removed first, so a
     * second start (accept, then the call connecting) never runs two loops.
     */
    public MyCallView startTimer() {
        removeCallbacks(timerTask);
        this.post(timerTask);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    /**
     * Public so a host can stop the timer and the GIF itself; onDetachedFromWindow also calls it.
     * Until Glide has finished loading, the view holds the placeholder, which is not a GifDrawable
     * and so is left alone.
     */
    public void releaseResources() {
        removeCallbacks(timerTask);
        try {
            Drawable drawable = gifView.getDrawable();
            if (drawable != null && drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.accept:
                    // Pending ticks are cleared before one is posted, so a second accept tap does
                    // not start a parallel counting loop.
                    removeCallbacks(timerTask);
                    if (listener != null) listener.onMediaButtonRequested();
                    findViewById(R.id.reject).setVisibility(GONE);
                    findViewById(R.id.accept).setVisibility(GONE);
                    findViewById(R.id.end).setVisibility(VISIBLE);
                    findViewById(R.id.speaker).setVisibility(VISIBLE);
                    this.post(timerTask);
                    break;
                case R.id.reject:
                    removeCallbacks(timerTask);
                    if (listener != null) listener.onCallEnded();
                    break;
                case R.id.end:
                    removeCallbacks(timerTask);
                    if (listener != null) listener.onCallIdle();
                    break;
                case R.id.speaker:
                    // The view's activated state serves as the speaker flag: it is flipped first,
                    // and the new value is passed to PhoneUtils, so each tap alternates the
                    // speaker between on and off.
                    v.setActivated(!v.isActivated());
                    PhoneUtils.setSpeakerphone(getContext(), v.isActivated());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
