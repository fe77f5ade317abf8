/*
 * Shows the payment options given at construction, one row per option with its name, an icon
 * chosen by its code, and a select image. The row at selectIndex has its select image set to
 * selected. Tapping that image in any row makes that row the selection, reports its index to the
 * listener and redraws every row; getSelectIndex lets the caller read the chosen option.
 */
package vip.tutuapp.d.app.ui.adapter.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.uibean.TutuGatesBean;

public class VIPGatesAdapter extends RecyclerView.Adapter<VIPGatesAdapter.VipGatesViewHolder> {
    private Context mContext;
    private List<TutuGatesBean.DataListDTO> mDataList;

    /**
     * Defaults to 0, so the first option is selected before any tap.
     */
    private int selectIndex = 0;

    public int getSelectIndex() {
        return selectIndex;
    }

    public VIPGatesAdapter(Context context, List<TutuGatesBean.DataListDTO> DataList) {
        mContext = context;
        mDataList = DataList;
    }

    @NonNull
    @Override
    public VipGatesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipGatesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vip_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipGatesViewHolder holder, int i) {
        holder.tvVipPay.setText(mDataList.get(i).getName());
        holder.ivVipPaySelect.setSelected(i == selectIndex);
        // Only the select image takes taps. Each tap, even on the row already selected, updates
        // selectIndex and calls the listener, so setOnClickListener must run before the user can
        // tap.
        holder.ivVipPaySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIndex = i;
                listener.onClick(i);
                notifyDataSetChanged();
            }
        });
        // A two-step mapping: the code string picks a local type number, and the type picks the
        // icon. Matching is exact and case-sensitive, and an unlisted code leaves type at -1.
        int type = -1;
        switch (mDataList.get(i).getCode()) {
            case "paypal":
                type = 0;
                break;
            case "WeChat":
                type = 2;
                break;
            case "mobilepaypal":
                type = 1;
                break;
            case "mobilestripe":
                type = 5;
                break;
            case "stripe":
                type = 4;
                break;
            case "mobilealipay":
                type = 3;
                break;
        }
        // Reset to VISIBLE on every bind because a recycled holder may still be hidden from an
        // earlier row with an unknown code.
        holder.ivVipPayIcon.setVisibility(View.VISIBLE);
        switch (type) {
            // A code and its "mobile"-prefixed form share one icon; for example, types 0 and 1
            // both draw the same image, as do types 4 and 5.
            case 0:
            case 1:
                holder.ivVipPayIcon.setImageResource(R.mipmap.paypal);
                break;
            case 4:
            case 5:
                holder.ivVipPayIcon.setImageResource(R.mipmap.ic_stripe);
                break;
            case 2:
                holder.ivVipPayIcon.setImageResource(R.mipmap.weixin);
                break;
            case 3:
                holder.ivVipPayIcon.setImageResource(R.mipmap.zhifubao);
                break;
            // Type -1 ends up here. INVISIBLE hides the icon but keeps its space in the row
            // layout.
            default:
                holder.ivVipPayIcon.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;


    class VipGatesViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVipPayIcon;
        TextView tvVipPay;
        ImageView ivVipPaySelect;

        public VipGatesViewHolder(View itemView) {
            super(itemView);
            ivVipPayIcon = itemView.findViewById(R.id.ivVipPayIcon);
            tvVipPay = itemView.findViewById(R.id.tvVipPay);
            ivVipPaySelect = itemView.findViewById(R.id.ivVipPaySelect);
        }
    }

    public interface OnItemClickListener {
        void onClick(int postion);
    }

}
