/*
 * Multi-type list adapter for the game gacha screen. It converts three density-independent sizes
 * to pixels once and passes them to the game gacha view holder factory for every holder it
 * creates.
 */
package vip.tutuapp.d.app.ui.adapter.gamegacha;

import android.content.Context;
import android.view.ViewGroup;

import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class GameGachaAdapter extends CommonAdapter<IMulTypeHelper> {
    private Context mContext;
    private List list;
    private int height;
    private int bottomHeight;
    private int barHeight;

    public GameGachaAdapter(Context context) {
        super(context);
        this.list = list;
        this.mContext = context;
        barHeight = UIUtil.dip2px(context, 75);
        height = UIUtil.dip2px(context, 70);
        bottomHeight = UIUtil.dip2px(context, 93);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first size passed is the 75-unit bar height plus the status bar height, and the
        // status bar height is read again for each holder created.
        return ViewHolder.createGameGachaViewHolder(mContext, parent, viewType,barHeight+ StatusBarUtil.getStatusBarHeight(mContext),height,bottomHeight);
    }
}
