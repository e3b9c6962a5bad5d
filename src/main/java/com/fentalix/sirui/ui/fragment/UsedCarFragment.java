package com.fentalix.sirui.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.BrandActivity;
import com.fentalix.sirui.ui.activity.SecretaryActivity;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.model.entity.online4s.SecondHandcar;

/**
 * 秘书-二手车：按品牌筛选（品牌由 SecretaryActivity 打开的 BrandActivity 返回，-1 为全部）
 */
public class UsedCarFragment extends PagedListFragment<SecondHandcar> {

    private IViewContext<SecondHandcar, IEntityService<SecondHandcar>> carContext = VF.getDefault(SecondHandcar.class);
    private int brandID = -1;
    private Button buttonBrand;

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
        car.setBrandid(brandID);
        return car;
    }

    @Override
    void initView() {
        buttonBrand = (Button) contentView.findViewById(R.id.buttonBrand);
        buttonBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), BrandActivity.class),
                        SecretaryActivity.TAG_BrandVehicleActivity);
            }
        });
    }

    /** 按品牌查询 */
    public void secondHandcarQueryByBrandID(int brandID, String brandName) {
        this.brandID = brandID;
        buttonBrand.setText(brandName);
        query(false);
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
