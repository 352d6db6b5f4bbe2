package com.solbelor.bannerad;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The ad's drawables: a plain dark background under light text; the button keeps its own look. */
class AdDrawables {

    static Drawable background = new ColorDrawable(0xFF1E3A5F);

    static Drawable buttonBackground;
}
