/*
 * Plain carrier for the many parts a list screen can receive, held as public fields with no
 * accessors. Only appBeanList and rankUpList start as empty lists; every other list and bean stays
 * null until assigned, so readers must check for null.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.tutu.banner.adapter.IAdapterHelper;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.common.bean.WallpaperSpecialBean;

/**
 * app  列表通用网络实体
 */
public class FragmentListNetBean {
    /**
     * currentPage, pageSize and dataCount start at 0.
     */
    public int currentPage;
    public int pageSize;
    public List<ListAppBean> popularList;
    public List<IMulTypeHelper> appBeanList = new ArrayList<>();

    public List<String> customList;
    public List<IMulTypeHelper> editorPickerList;
    public int dataCount;
    public List<IMulTypeHelper> weekUpList;
    public List<IMulTypeHelper> weekThisList;
    public List<IMulTypeHelper> rankUpList = new ArrayList<>();
    public List<IMulTypeHelper> popularChannelList;
    public List<IAdapterHelper> carouselAdBeanList;
    public WallpaperSpecialBean wallpaperSpecialBean;
    public SpecialInfoHelper specialInfoHelper;
}
