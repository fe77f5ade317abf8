/*
 * Declares a topic list view that carries FragmentListNetBean data and adds no methods of its own.
 */
package vip.tutuapp.d.app.mvp.view;

import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.interactive.IMVPView;

public interface SpecialListView extends IMVPView<FragmentListNetBean> {
}
