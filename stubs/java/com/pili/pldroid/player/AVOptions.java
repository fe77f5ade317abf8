// Stand-in for PLDroidPlayer's AVOptions; the options only tune the real decoder, which is absent.
package com.pili.pldroid.player;

public class AVOptions {

    public void setInteger(String key, int value) {
    }
}
