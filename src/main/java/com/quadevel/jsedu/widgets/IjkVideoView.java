/*
 * Bare FrameLayout with only a Context constructor, so XML inflation is unsupported.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class IjkVideoView extends FrameLayout {

    public IjkVideoView(@NonNull Context context) {
        super(context);
    }

}
