// Stand-in for PLDroidPlayer's error listener.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
