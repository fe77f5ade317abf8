package vip.tutuapp.d.app.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.newadapter.VIPGatesAdapter;
import vip.tutuapp.d.app.uibean.TutuGatesBean;
import vip.tutuapp.d.app.uibean.VipOrderBean;

/**
 * Pays a created VIP order. The user picks a pay gate, the pay call answers with the gateway page,
 * which opens outside the app; when it returns, the host activity calls startCheckPaypalOrder and
 * the pay host is asked whether the order was paid. Only a confirmed payment reports success.
 */
public class VIPPayDialog extends BaseDialogFragment {
    /**
     * Request code of the gateway page, so the host's onActivityResult runs when it returns.
     */
    public static final int REQUEST_PAY = 0x501;

    public interface OnDialogClickListener {
        /**
         * The pay button was pressed.
         */
        void confirm();

        /**
         * The pay host confirmed the payment.
         */
        void success();
    }

    private VipOrderBean orderBean;
    private List<TutuGatesBean.DataListDTO> gates;
    private OnDialogClickListener listener;
    private VIPGatesAdapter gatesAdapter;
    private String transactionNo;
    private String paymentId;
    private boolean checking;

    /**
     * The order, gates and listener are kept in fields, so a dialog rebuilt by the framework has
     * nothing to pay and closes.
     */
    public static VIPPayDialog newInstance(VipOrderBean orderBean, TutuGatesBean gatesBean, OnDialogClickListener listener) {
        VIPPayDialog dialog = new VIPPayDialog();
        dialog.setArguments(new Bundle());
        dialog.orderBean = orderBean;
        dialog.gates = gatesBean == null ? null : gatesBean.getDataList();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutu_vip_pay_dialog_layout, container);
        if (orderBean == null || gates == null) {
            view.post(this::dismissAllowingStateLoss);
            return view;
        }
        ((TextView) view.findViewById(R.id.tutu_vip_pay_dialog_title)).setText(orderBean.name);
        ((TextView) view.findViewById(R.id.tutu_vip_pay_dialog_amount)).setText(getString(R.string.vip_price) + orderBean.amount);
        RecyclerView gatesView = view.findViewById(R.id.tutu_vip_pay_dialog_gates);
        gatesView.setLayoutManager(new LinearLayoutManager(getContext()));
        gatesAdapter = new VIPGatesAdapter(getContext(), gates);
        // The adapter calls its listener on every tap, so one must be set.
        gatesAdapter.setOnClickListener(position -> {
        });
        gatesView.setAdapter(gatesAdapter);
        view.findViewById(R.id.tutu_vip_pay_dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tutu_vip_pay_dialog_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.confirm();
            }
            pay();
        });
        return view;
    }

    private void pay() {
        if (gates.isEmpty()) {
            return;
        }
        String payType = gates.get(Math.min(gatesAdapter.getSelectIndex(), gates.size() - 1)).getCode();
        TutuNetApi.getTutuNetApi().pay(orderBean.data, payType, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject response, String msg) {
                if (code != 1 || response == null) {
                    showToast(msg);
                    return;
                }
                transactionNo = response.optString("transaction_no");
                paymentId = response.optString("payment_id");
                String payUrl = response.optString("pay_url");
                if (StringUtils.isBlank(payUrl)) {
                    startCheckPaypalOrder();
                } else {
                    openPayPage(payUrl);
                }
            }
        });
    }

    private void openPayPage(String payUrl) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)), REQUEST_PAY);
        } catch (ActivityNotFoundException e) {
            // No browser: the order can still be checked, and reports unpaid.
            startCheckPaypalOrder();
        }
    }

    /**
     * Asks the pay host about the current order. Paid orders end in success() and close the
     * dialog; any other answer leaves it open and says the order is not paid.
     */
    public void startCheckPaypalOrder() {
        if (StringUtils.isBlank(transactionNo) || checking) {
            return;
        }
        checking = true;
        TutuNetApi.getTutuNetApi().updatePaymentInfo(transactionNo, paymentId, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject response, String msg) {
                checking = false;
                if (code == 1 && response != null && response.optInt("pay_status") == 1) {
                    showToast(R.string.vip_pay_success);
                    if (listener != null) {
                        listener.success();
                    }
                    dismissAllowingStateLoss();
                } else {
                    showToast(R.string.vip_pay_not_paid);
                }
            }
        });
    }

    private void showToast(String msg) {
        if (getContext() != null && !StringUtils.isBlank(msg)) {
            ToastUtils.createToast().show(getContext(), msg);
        }
    }

    private void showToast(int resId) {
        if (getContext() != null) {
            ToastUtils.createToast().show(getContext(), resId);
        }
    }

    @Override
    public void onKeyDismiss() {
        // nothing to do
    }
}
