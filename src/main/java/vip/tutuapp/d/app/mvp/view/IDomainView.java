/*
 * Callbacks for a screen that fetches a domain, with progress show and hide, an error message and
 * the result.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

/**
 * @Package vip.tutuapp.d.app.mvp.view.IDomainView
 * @Description: 域名view
 */
public interface IDomainView {

    void showProgress();

    void hideProgress();

    void showError(String errMsg);

    /**
     * Receives the domain as a plain string.
     */
    void bindTutuDomain(String domain);

    Context getContext();
}
