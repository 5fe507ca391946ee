package com.tool.smarttool.ui.base;

import com.tool.smarttool.R;
import com.tool.smarttool.ui.view.widget.AppTitleBar;

/**
 * Base of the screens whose layout holds an AppTitleBar with the id titleBar. The bar shows
 * getTitleText() and its back area calls onTitleBack(); both are set before initViews runs.
 */
public abstract class BaseTitleBarActivity extends BaseActivity {

    protected AppTitleBar titleBar;

    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();
        // Runs after ButterKnife binding.
        titleBar = findViewById(R.id.titleBar);
        // Fails at once in onCreate instead of with a null pointer later.
        if (titleBar == null) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + "'s layout has no AppTitleBar with the id titleBar");
        }
        // Read here, after handleIntent and before initViews.
        titleBar.setTitle(getTitleText());
        titleBar.setOnBackListener(new AppTitleBar.BackListener() {
            @Override
            public void onBack() {
                onTitleBack();
            }
        });
    }

    /**
     * Text shown in the title bar; handleIntent has already run when it is read.
     */
    protected String getTitleText() {
        return "";
    }

    /**
     * Called when the title bar's back area is tapped.
     */
    protected void onTitleBack() {
        // The default simply leaves the screen; override to ask first.
        finish();
    }
}
