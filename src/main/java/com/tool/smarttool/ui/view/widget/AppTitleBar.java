/*
 * A title bar that inflates its layout into itself, stretches a status-bar spacer to the status
 * bar height, and shows a title, a back area and optional right-side text and icon. Layout
 * attributes decide whether the right text and icon start visible, and the setters can reveal them
 * later. Clicks on the three tappable areas all reach this view's onClick, which forwards each one
 * to its listener interface if one has been set.
 */
package com.tool.smarttool.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;

public class AppTitleBar extends RelativeLayout implements OnClickListener {

    /**
     * Read once from the show_right_text and show_right_icon attributes. Both default to false
     * when the attribute is absent, so the right text and icon start GONE.
     */
    private boolean showRightText;
    private boolean showRightIcon;
    /**
     * These callbacks stay null until set, and onClick checks each before calling it, so a click
     * with no listener does nothing.
     */
    private RightTextClickListener rightTextListener;
    private RightIconClickListener rightIconListener;
    private BackListener backListener;

    public AppTitleBar(Context context) {
        this(context, null);
    }

    public AppTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance whichever
     * constructor is used.
     */
    public AppTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Assigned in initView from the inflated layout, which runs inside the constructor, so they
     * are set before any setter can be called.
     */
    private ImageView backIcon;
    private TextView titleView;
    private LinearLayout backLayout;
    private View lineView;
    private TextView rightText;
    private ImageView rightIcon;
    private ImageView bgImage;

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views directly to this RelativeLayout,
        // and the returned rootView is this view itself.
        View rootView = View.inflate(context, R.layout.view_app_title_bar, this);
        //状态栏高度view
        View statusBarBgView = rootView.findViewById(R.id.view_status_bar_bg);

        // The cast needs the spacer to carry RelativeLayout params or it throws. Its height then
        // becomes the value from PhoneUtils.getStatusBarHeight().
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) statusBarBgView.getLayoutParams();
        layoutParams.height = PhoneUtils.getStatusBarHeight();
        statusBarBgView.requestLayout();

        backIcon = rootView.findViewById(R.id.iv_back);
        titleView = rootView.findViewById(R.id.tv_title);
        backLayout = rootView.findViewById(R.id.ll_back);
        rightText = rootView.findViewById(R.id.tv_right);
        rightIcon = rootView.findViewById(R.id.iv_right);
        bgImage = rootView.findViewById(R.id.iv_bg);
        lineView = rootView.findViewById(R.id.view_line);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppTitleBar);

        if (typedArray != null) {
            showRightText = typedArray.getBoolean(R.styleable.AppTitleBar_show_right_text, false);
            showRightIcon = typedArray.getBoolean(R.styleable.AppTitleBar_show_right_icon, false);

            // Recycling returns the TypedArray to the shared pool, so it must not be read after
            // this.
            typedArray.recycle();
        }

        rightText.setVisibility(showRightText ? VISIBLE : GONE);
        rightIcon.setVisibility(showRightIcon ? VISIBLE : GONE);

        // All three views share this one listener, and onClick tells them apart by id.
        backLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftIconResourse(Drawable drawable) {
        backIcon.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            if (backListener != null) {
                backListener.onBack();
            }
        } else if (v.getId() == R.id.tv_right) {
            if (rightTextListener != null) {
                rightTextListener.onRightTextClick();
            }
        } else {
            if (rightIconListener != null) {
                rightIconListener.onRightIconClick();
            }
        }
    }

    /**
     * Shows the text even when show_right_text was false.
     */
    public void setRightText(String text) {
        rightText.setVisibility(VISIBLE);
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }


    /**
     * Takes a drawable resource id and reveals the icon whatever show_right_icon said.
     */
    public void setIvRightRes(int resId) {
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageResource(resId);
    }

    public void setBgColor(int color) {
        bgImage.setImageResource(color);
    }

    /**
     * Changes only the background image's alpha. The title, icons and line keep their own opacity.
     */
    public void setBgAlpha(float alpha) {
        bgImage.setAlpha(alpha);
    }


    public interface RightIconClickListener {
        void onRightIconClick();
    }

    public interface RightTextClickListener {
        void onRightTextClick();
    }

    public void setRightTvClickListener(RightTextClickListener rightTextClickListener) {
        this.rightTextListener = rightTextClickListener;
    }

    public void setRightIvClickListener(RightIconClickListener iconClickListener) {
        this.rightIconListener = iconClickListener;
    }

    public interface BackListener {
        void onBack();
    }

    public void setOnBackListener(BackListener listener) {
        this.backListener = listener;
    }
}
