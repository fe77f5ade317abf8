/*
 * Loads the detail page of one special. postServerNet takes the special id from its first
 * parameter and passes it, with the listener, to TutuNetApi.getSpacialInfo. The listener built by
 * createCallback does two jobs. Its interpretingData turns the response JSON into a
 * FragmentListNetBean holding an optional special header and a list of ListAppBean entries. Its
 * onBindData hides the view's progress indicator and then shows either that bean or an error
 * message. The Activity given to the model is shared with every ListAppBean created while parsing.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.mvp.view.ISpecialDetailAppView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class SpecialDetailModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Passed to each ListAppBean built in interpretingData. It is held strongly for as long as the
     * model lives, unlike the view, which the listener holds only weakly.
     */
    private Activity activity;

    public SpecialDetailModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener,
                              String... params) {
        // Only the first parameter is used. With no parameters, no request is made and the
        // listener's onFail receives the generic app_error string resource.
        if (params.length >= 1) {
            String specialId = params[0];
            TutuNetApi.getTutuNetApi()
                    .getSpacialInfo(specialId, compositeDisposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    /**
     * An inner (non-static) class, so interpretingData can read the model's activity field.
     */
    public class OnSpacialDetailModelLoadListener extends AbsModelListener<FragmentListNetBean> {

        /**
         * A weak reference keeps the listener from holding the view alive. If the view has been
         * collected, onBindData does nothing at all.
         */
        private WeakReference<ISpecialDetailAppView> reference;

        public OnSpacialDetailModelLoadListener(ISpecialDetailAppView ISpecialDetailAppView) {
            reference = new WeakReference<ISpecialDetailAppView>(ISpecialDetailAppView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject object) {

            // Stays null when the response object is null. onBindData then treats the result as a
            // failure even if the code is 1.
            FragmentListNetBean bean = null;

            if (object != null) {

                bean = new FragmentListNetBean();

                JSONObject specialInfoObj = object.optJSONObject("special_info");
                // special_info is optional. When it is absent, no header helper is set and only
                // the app list is filled.
                if (specialInfoObj != null) {
                    SpecialInfoHelper specialInfoHelper = new SpecialInfoHelper();
                    specialInfoHelper.formatJson(specialInfoObj);
                    bean.specialInfoHelper = specialInfoHelper;
                }

                JSONArray jsonArray = object.optJSONArray("dataList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped, so appBeanList can
                        // be shorter than dataList.
                        if (object1 != null) {
                            ListAppBean appBean = new ListAppBean(activity);
                            appBean.formatJson(object1);
                            bean.appBeanList.add(appBean);
                        }
                    }
                }
            }
            return bean;
        }

        @Override
        protected void onBindData(int code,
                                  FragmentListNetBean bean,
                                  String info,
                                  int errorResId) {

            ISpecialDetailAppView view = reference.get();

            if (view != null) {

                view.hideLoadAppProgress();

                // Success needs both code 1 and a non-null bean. Any other combination falls
                // through to the error message.
                if (code == 1 && bean != null) {
                    view.bindAppData(bean);
                } else {

                    // -1 means no local string resource, so the server's info text is shown as is.
                    // Otherwise the resource id is resolved through the view's Context.
                    if (errorResId != -1) {
                        view.showLoadAppError(view.getContext().getString(errorResId));
                    } else {
                        view.showLoadAppError(info);
                    }

                }
            }
        }

    }

    /**
     * Each call returns a new listener bound to the given view. That listener is what
     * postServerNet expects to receive.
     */
    public OnSpacialDetailModelLoadListener createCallback(ISpecialDetailAppView view) {
        return new OnSpacialDetailModelLoadListener(view);
    }
}
