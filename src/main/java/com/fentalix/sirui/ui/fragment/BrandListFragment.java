/*
 * Adds a brand filter to PagedListFragment. The brand button starts BrandActivity for a result
 * through the hosting activity. secondHandcarQueryByBrandID stores the chosen brandID, shows its
 * name on the button and reruns query(false).
 */
package com.fentalix.sirui.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.BrandActivity;
import com.fentalix.sirui.ui.activity.SecretaryActivity;

/**
 * 秘书列表的品牌筛选：品牌由 SecretaryActivity 打开的 BrandActivity 返回，-1 为全部
 */
abstract class BrandListFragment<T> extends PagedListFragment<T> {
    protected int brandID = -1;
    private Button buttonBrand;

    @Override
    void initView() {
        buttonBrand = (Button) contentView.findViewById(R.id.buttonBrand);
        buttonBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through getActivity(), so the result with request code
                // TAG_BrandVehicleActivity is delivered to the activity, not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), BrandActivity.class),
                        SecretaryActivity.TAG_BrandVehicleActivity);
            }
        });
    }

    /** 按品牌查询 */
    public void secondHandcarQueryByBrandID(int brandID, String brandName) {
        this.brandID = brandID;
        // buttonBrand is assigned in initView, so this must not be called before initView has run.
        buttonBrand.setText(brandName);
        query(false);
    }
}
