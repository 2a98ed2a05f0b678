/*
 * JzvdStd player whose controls do not hide on the timer, because starting the dismiss timer
 * cancels it instead.
 */
package com.lorlaria.animein.support;

import android.content.Context;

import cn.jzvd.JzvdStd;

public class EkoVideoPlayer extends JzvdStd {

    public EkoVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
    }
}
