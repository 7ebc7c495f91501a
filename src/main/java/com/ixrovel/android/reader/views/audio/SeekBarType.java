/*
 * Defines the audio panel's control groups. Each constant holds the layout resource ids of its
 * container bar, its seek bar and its decrease and increase buttons. The constructor takes the
 * container id first, which is not the order the fields are declared in.
 */
package com.ixrovel.android.reader.views.audio;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Types de barre de progression définies dans les layouts
 */

public enum SeekBarType {
    /**
     * Navigation names only its container bar; its seek bar and button ids are zero.
     */
    NAVIGATION(R.id.audio_btn_bar, 0, 0, 0),
    VOLUME(R.id.av_volume_panel, R.id.ap_volume_seekbar, R.id.ap_volume_down, R.id.ap_volume_up),
    SPEED(R.id.av_speed_panel, R.id.ap_speed_seekbar, R.id.ap_speed_down, R.id.ap_speed_up),
    PITCH(R.id.av_pitch_panel, R.id.ap_pitch_seekbar, R.id.ap_pitch_down, R.id.ap_pitch_up);

    public final int seekBarId;
    public final int controlDecrId;
    public final int controlIncrId;
    public final int controlBarId;

    SeekBarType(int controlBarId, int seekBarId, int controlDecrId, int controlIncrId) {
        this.controlBarId = controlBarId;
        this.seekBarId = seekBarId;
        this.controlDecrId = controlDecrId;
        this.controlIncrId = controlIncrId;
    }

}
