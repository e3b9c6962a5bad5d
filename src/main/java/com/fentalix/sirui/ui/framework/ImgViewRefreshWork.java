/*
 * Maps integer state values to image resources and shows the matching image on an ImageView. build
 * fills the map from parallel arrays. apply stores the pending value, and doRefresh looks it up,
 * updates the view and records it as current.
 */
package com.fentalix.sirui.ui.framework;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 图标刷新工作
 */
public class ImgViewRefreshWork extends BaseViewRefreshWork<ImageView, Integer> {
  Map<Integer, Integer> map = new HashMap<>();
  private int defaultImg = 0;

  @Override public ViewRefreshWork apply(Integer pVal) {
    newValue = pVal;
    return this;
  }

  @Override public void doRefresh() {
    //当前值小于0则表示用默认值，如果用默认值的话，如果默认值为0则隐藏界面
    int resID = getImg();
    Log.d("resID是多少",resID + "");
    if (resID < 0) {
      if (0 != this.defaultImg) {
        this.view.setVisibility(View.VISIBLE);
        this.view.setImageResource(this.defaultImg);
      } else {
        this.view.setVisibility(View.INVISIBLE);
      }
    } else if (0 == resID) {
      this.view.setVisibility(View.INVISIBLE);
    } else {
      // Only INVISIBLE is switched back, so a view set to GONE elsewhere stays GONE.
      if (View.INVISIBLE == this.view.getVisibility()) {
        this.view.setVisibility(View.VISIBLE);
      }
      this.view.setImageResource(resID);
    }
    currentValue = newValue;
  }

  private int getImg() {
    Integer img = this.map.get(newValue);
    // MIN_VALUE marks a missing key, which keeps it apart from a key mapped to 0.
    return null == img ? Integer.MIN_VALUE : img;
  }

  @Override public boolean willRefresh() {
    return this.currentValue != this.newValue;
  }

  public static ImgViewRefreshWork build(ImageView pView, int defaultImg, int[] keys,
                                         int[] values) {

    Log.d("信号格数",defaultImg+"");
    ImgViewRefreshWork helper = new ImgViewRefreshWork();
    helper.defaultImg = defaultImg;
    helper.view = pView;
    // values is read at every index of keys, so it needs at least keys.length entries. For
    // duplicate keys, the last one wins.
    for (int index = 0; index < keys.length; index++) {
      helper.map.put(keys[index], values[index]);
    }
    return helper;
  }
}
