/*
 * Base model whose request methods take a tag or CompositeDisposable, a listener and parameters,
 * and each does nothing unless a subclass overrides it.
 */
package vip.tutuapp.d.common.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONArray;

public abstract class AbsBaseModel<T> {

    public void postServerNet(Object tag, AbsModelListener model, String... params) {

    }

    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener model, String... params) {

    }

    public void postJSONArray(CompositeDisposable compositeDisposable, AbsModelListener model, JSONArray parameter) {

    }

}
