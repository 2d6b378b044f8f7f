package com.melvalia.emoji.livewallpaper;

import com.melvalia.emoji.livewallpaper.rain.R;

/**
 * The styleables that the app's own views read.
 */
public final class ViewAttrs {
    public static final class Styleable {
        public static final int[] RoundImageView = R.styleable.RoundImageView;
    }
}
