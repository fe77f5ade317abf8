package vip.tutuapp.d.app.ui.user;

import android.os.Bundle;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;

/**
 * Static page that explains how points are earned and used; opened from MyIntegralFragment.
 */
public class IntegralRuleFragment extends AbsUserFragment {

    @Override
    public int getLayoutID() {
        return R.layout.tutu_integral_rule_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tutu_integral_rule_widget_back).setOnClickListener(v -> getTutuBasicActivity().onBackPressed());
    }

    @Override
    public String getFragmentTag() {
        return "IntegralRuleFragment";
    }
}
