/*
 * Shows the mall products of category 3 as a pull-to-refresh paged list. Each row shows an image,
 * the name, the price and a description, plus a call button that dials the mall through callMall.
 * Loading, paging and the adapter all come from PagedListFragment; this class only supplies the
 * layouts, the query entity and the row binding.
 */
package com.fentalix.sirui.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.model.entity.online4s.Product;

/**
 * 商城-精品（商品类别 3）
 */
public class GiftwareFragment extends PagedListFragment<Product> {

    private IViewContext<Product, IEntityService<Product>> productContext = VF.getDefault(Product.class);

    @Override
    int layoutId() {
        return R.layout.view_mall_giftware;
    }

    @Override
    int rowLayoutId() {
        return R.layout.listitem_mall_giftware_normal;
    }

    @Override
    IViewContext<Product, IEntityService<Product>> viewContext() {
        return productContext;
    }

    @Override
    Product queryEntity() {
        Product product = new Product();
        // Every request, whether for the first page or the next one, filters on category ID 3.
        product.setCategoryID(3);
        return product;
    }

    @Override
    void bindRow(View row, Product item) {
        // The adapter recycles rows, so the image, every text and the click listener are set again
        // on each bind to overwrite the previous item's values.
        imageLoader.displayImage(item.getImageurl(), (ImageView) row.findViewById(R.id.imageView), options);
        ((TextView) row.findViewById(R.id.textTitle)).setText(item.getName());
        ((TextView) row.findViewById(R.id.textPrice)).setText(String.valueOf(item.getPrice()));
        ((TextView) row.findViewById(R.id.textDescription)).setText(item.getContent());
        row.findViewById(R.id.buttonCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMall();
            }
        });
    }
}
