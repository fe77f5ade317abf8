// Stand-in for the Zcoup SDK's HttpRequester (only its listener type is used).
package com.zcoup.base.utils;

public class HttpRequester {

    public interface Listener {
        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String error);
    }
}
