/*
 * Lists the used cars for the brand held in brandID. Each row shows an image, the model, the price
 * in 万, a one-line description and a call button that dials the mall through callMall. Paging and
 * the adapter come from PagedListFragment by way of BrandListFragment.
 */
package com.fentalix.sirui.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.model.entity.online4s.SecondHandcar;

/**
 * 秘书-二手车：按品牌筛选的二手车列表
 */
public class UsedCarFragment extends BrandListFragment<SecondHandcar> {

    private IViewContext<SecondHandcar, IEntityService<SecondHandcar>> carContext = VF.getDefault(SecondHandcar.class);

    @Override
    int layoutId() {
        return R.layout.view_used_car;
    }

    @Override
    int rowLayoutId() {
        return R.layout.listitem_secretary_usedcar_normal;
    }

    @Override
    IViewContext<SecondHandcar, IEntityService<SecondHandcar>> viewContext() {
        return carContext;
    }

    @Override
    SecondHandcar queryEntity() {
        SecondHandcar car = new SecondHandcar();
        // brandID is read when each query is built, so a re-query picks up a changed brand.
        car.setBrandid(brandID);
        return car;
    }

    @Override
    void bindRow(View row, SecondHandcar item) {
        imageLoader.displayImage(item.getImageurl(), (ImageView) row.findViewById(R.id.imageView), options);
        ((TextView) row.findViewById(R.id.textVehicleModel)).setText(item.getVehiclemodelname());
        ((TextView) row.findViewById(R.id.textPrice)).setText(String.format("%.2f万", item.getPrice()));
        ((TextView) row.findViewById(R.id.textDescription)).setText(item.getColor() + " " + item.getStalls()
                + " " + item.getDisplacement() + " 已使用" + item.getUseoftime() + "年 " + item.getMileage() + "公里");
        row.findViewById(R.id.buttonCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMall();
            }
        });
    }
}
