/*
 * Holds two flags, whether an email and whether a mobile number is bound to the account, both
 * false until set.
 */
package vip.tutuapp.d.app.uibean;

public class AccountSafeNetBean {
    private boolean bindEmail;
    private boolean bindMobile;
    public void setBindEmail(boolean bind) {
        bindEmail = bind;
    }

    public void setBindMobile(boolean bind) {
        bindMobile = bind;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }
}
