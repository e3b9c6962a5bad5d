/*
 * Base class for fragments that show server data as a pull-to-refresh list. Subclasses supply the
 * page and row layouts, the view context, the query entity and the row binding, and the base class
 * connects the list, the adapter and the queries. onCreateView inflates the page, attaches the
 * adapter to the inner ListView, maps a pull-down to a first-page query and a pull-up to a
 * next-page query, calls initView, and then runs the first query. Results collect in listData,
 * which is the adapter's only data source: a first-page result replaces its contents and a
 * next-page result is appended.
 */
package com.fentalix.sirui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 秘书/商城中分页列表页面的公共部分：下拉刷新第一页，上拉加载下一页（布局中的 listView）
 */
abstract class PagedListFragment<T> extends BaseFragment {
    protected View contentView;
    protected PullToRefreshListView pulllistview;
    /**
     * Changed only inside the query callbacks, and each change is followed by
     * notifyDataSetChanged.
     */
    protected final List<T> listData = new ArrayList<T>();
    protected final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A missing URL or a failed load shows image_404. Loaded images are cached both in memory and
     * on disc.
     */
    protected final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_404).showImageOnFail(R.drawable.image_404)
            .cacheInMemory(true).cacheOnDisc(true).build();

    /** 页面布局，需含 PullToRefreshListView listView */
    abstract int layoutId();

    /** 列表行布局 */
    abstract int rowLayoutId();

    /**
     * Called again for every query, so subclasses return a field they created once.
     */
    abstract IViewContext<T, IEntityService<T>> viewContext();

    /** 查询条件 */
    abstract T queryEntity();

    /**
     * Called on every getView, whether the row is new or recycled, so an implementation must set
     * every part of the row.
     */
    abstract void bindRow(View row, T item);

    /** 点击列表行，默认不处理 */
    void onItemClick(T item) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(layoutId(), null);
        pulllistview = (PullToRefreshListView) contentView.findViewById(R.id.listView);
        // The empty view appears while listData has no rows, including before the first result
        // arrives.
        pulllistview.setEmptyView(inflater.inflate(R.layout.empty_view, null));
        ListView listView = pulllistview.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent, so a tap on a position that has no data
                // item yields null and is ignored.
                Object item = parent.getItemAtPosition(position);
                if (item != null)
                    PagedListFragment.this.onItemClick((T) item);
            }
        });
        pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                query(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                query(true);
            }
        });
        // initView runs after the list is wired and before the first query, so a subclass can set
        // any state that queryEntity reads there.
        initView();
        query(false);
        return contentView;
    }

    /** 在首次查询前初始化其它控件 */
    void initView() {
    }

    /**
     * With next false, a successful result replaces listData; with next true, it is appended. For
     * example, with 10 rows loaded, a pull-up that returns 10 more gives 20 rows, and a later
     * pull-down that returns 10 gives 10 again. A new handler is created for each call and
     * captures next.
     */
    protected void query(final boolean next) {
        AlertHandler<T> handler = new AlertHandler<T>() {
            @Override
            public void onBusinessSuccess(T entity) throws Exception {
            }

            @Override
            public void onBusinessSuccessPage(PageResult<T> entity) throws Exception {
                // The list is cleared only when a result arrives, so a failed refresh keeps the
                // rows already shown.
                if (!next)
                    listData.clear();
                // A null page or a null list adds nothing, but the adapter is still notified and
                // the refresh indicator is still stopped.
                if (entity != null && entity.getEntityList() != null)
                    listData.addAll(entity.getEntityList());
                adapter.notifyDataSetChanged();
                pulllistview.onRefreshComplete();
            }

            @Override
            public IExceptionHandler getIExceptionHandler() {
                // The refresh indicator is stopped whenever the handler's exception handler is
                // requested, and the default handler is then returned.
                pulllistview.onRefreshComplete();
                return super.getIExceptionHandler();
            }
        };
        if (next) {
            viewContext().asynQueryNext(queryEntity(), handler);
        } else {
            viewContext().asynQuery(queryEntity(), handler);
        }
    }

    /** 拨打 4S 店商城电话 */
    protected void callMall() {
        // The number is dialled only when phoneSet exists and its mall phone is non-empty;
        // otherwise the user gets an alert.
        if (BaseActivity.phoneSet != null && BaseActivity.phoneSet.getMallPhone().length() > 0) {
            CommonUtil.call(BaseActivity.phoneSet.getMallPhone());
        } else {
            showAlertDialog("该4S店未留下服务号码");
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row ID is simply the row's position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated from rowLayoutId only when there is no recycled view to reuse.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(rowLayoutId(), null);
            bindRow(convertView, listData.get(position));
            return convertView;
        }
    };
}
