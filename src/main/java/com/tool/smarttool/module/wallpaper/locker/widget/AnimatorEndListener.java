package com.tool.smarttool.module.wallpaper.locker.widget;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for code that only cares about the end of an animation: subclasses override
 * onAnimationEnd and inherit empty start, cancel and repeat callbacks.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}
