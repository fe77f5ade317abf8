/*
 * Callback receiving the target position, in milliseconds, after a seek-bar drag.
 */
package vip.tutuapp.d.app.view.video;

/**
 * 滑动回调
 *
 */
public interface OnPlayerSeekStartListener {

    void onPlayerSeek(long position);

}
