/*
 * Shows VIP amount options as a single-choice list. setData supplies the options. Each row shows a
 * name, an amount and a per-month price line, and the row at checkIndex is drawn selected with its
 * ivVipRadish image visible. Tapping a different row moves checkIndex, tells the listener and
 * redraws all rows; getCheckIndex lets the caller read the current choice.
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
import vip.tutuapp.d.app.uibean.VipAmountBean;

public class VIPAmountAdapter extends RecyclerView.Adapter<VIPAmountAdapter.VipViewHolder> {
    private Context mContext;
    /**
     * Starts at 0, so the first option is selected before any tap. setData leaves it unchanged.
     */
    private int checkIndex = 0;
    List<VipAmountBean.DataListDTO>dataList;

    public int getCheckIndex() {
        return checkIndex;
    }

    private OnChangeAmountClickListener listener;
    public VIPAmountAdapter(Context context,OnChangeAmountClickListener listener) {
        mContext = context;
        this.listener=listener;
    }

    @NonNull
    @Override
    public VipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vip,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipViewHolder holder,  int position) {
        holder.tvItemVipTime.setText(dataList.get(position).name);
        holder.tvItemVipMoney.setText(dataList.get(position).amount);
        // Builds the text from the vip_price string, then monthlyPrice, a slash and the vip_day
        // string.
        holder.tvItemVipPrice.setText(mContext.getString(R.string.vip_price)+dataList.get(position).monthlyPrice+"/"+mContext.getString(R.string.vip_day));
        holder.itemView.setSelected(checkIndex ==position);
        holder.ivVipRadish.setVisibility(checkIndex == position ? View.VISIBLE : View.INVISIBLE);
       holder. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing. Otherwise the listener
                // hears the new position before the full refresh moves the highlight.
                if (position != checkIndex) {
                    checkIndex = position;
                    listener.change(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData is first called.
        return dataList!=null?dataList.size():0;
    }

    public void setData(List<VipAmountBean.DataListDTO> dataList){
        // Keeps the list by reference and redraws every row.
        this.dataList=dataList;
        notifyDataSetChanged();
    }

    protected class VipViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItemVipTime;
        public TextView tvItemVipMoney;
        public TextView tvItemVipPrice;
        public ImageView ivVipRadish;

        public VipViewHolder(View view) {
            super(view);
            tvItemVipTime=view.findViewById(R.id.tvItemVipTime);
            tvItemVipMoney=view.findViewById(R.id.tvItemVipMoney);
            tvItemVipPrice=view.findViewById(R.id.tvItemVipPrice);
            ivVipRadish=view.findViewById(R.id.ivVipRadish);
        }

    }

    public interface OnChangeAmountClickListener {
        void change(int position);
    }

}
