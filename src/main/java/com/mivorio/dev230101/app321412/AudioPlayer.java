/*
 * Names the playback states; tests send their name() strings as broadcast extras.
 */
package com.mivorio.dev230101.app321412;

public final class AudioPlayer {
    public enum AudioState {
        Playing, Paused, Stopped
    }
}
