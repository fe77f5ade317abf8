/*
 * Lets other processes read the currently selected user account. Binding returns an AIDL stub
 * whose single method looks up the selected account from TutuUserManager anew on each call.
 */
package vip.tutuapp.d.market.sevrec;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.ITutuUserInterface;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;

/**
 * 用户账号信息共享远程服务
 */

public class TutuUserRemoteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return iTutuUserInterface;
    }

    /**
     * 远程访问
     */
    private ITutuUserInterface.Stub iTutuUserInterface = new ITutuUserInterface.Stub() {

        @Override
        public TutuAccountInfo getTutuAccount() throws RemoteException {
            // Runs on a binder thread for remote callers, so TutuUserManager is read off the main
            // thread.
            return TutuUserManager.getTutuUserManager().getSelectedAccount();
        }
    };

}
