/*
 * Connects a MyFragment instance to its inflated layout. bind looks up each view by resource id
 * and stores seven of them in the fragment's package-visible fields. It also attaches click
 * listeners that forward to eleven fragment methods, nine of them on views that get no field.
 * unbind clears only the seven fields, so it must run after bind, and the listeners stay on the
 * views. Each description string passed with a lookup names the field or method that needed the
 * view, and that text appears in the failure raised when a required id is absent.
 */
package com.fentalix.sirui.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

/**
 * ButterKnife finds this binder by the $$ViewBinder suffix on the fragment's class name. It calls
 * bind with the fragment as target and its root view as source.
 */
public class MyFragment$$ViewBinder<T extends MyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, so every lookup in
    // bind is mandatory. castView then casts to the field's declared type, e.g. ly_xufei to
    // RelativeLayout.
    view = finder.findRequiredView(source, R.id.ly_xufei, "field 'ly_xufei'");
    target.ly_xufei = finder.castView(view, R.id.ly_xufei, "field 'ly_xufei'");
    view = finder.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate'");
    target.tvEndDate = finder.castView(view, R.id.tv_end_date, "field 'tvEndDate'");
    // One lookup serves both the tvDateNum field and the payError listener, so the description
    // names both.
    view = finder.findRequiredView(source, R.id.tv_date_num, "field 'tvDateNum' and method 'payError'");
    target.tvDateNum = finder.castView(view, R.id.tv_date_num, "field 'tvDateNum'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click from any such
    // listener is still pending on the main thread, so a fast double tap reaches payError once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.payError(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_date_num_left, "field 'tvDateNumLeft'");
    target.tvDateNumLeft = finder.castView(view, R.id.tv_date_num_left, "field 'tvDateNumLeft'");
    view = finder.findRequiredView(source, R.id.tv_date_num_right, "field 'tvDateNumRight'");
    target.tvDateNumRight = finder.castView(view, R.id.tv_date_num_right, "field 'tvDateNumRight'");
    view = finder.findRequiredView(source, R.id.ll_date_content, "field 'll_date_content'");
    target.ll_date_content = finder.castView(view, R.id.ll_date_content, "field 'll_date_content'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'ivPay' and method 'pay'");
    target.ivPay = finder.castView(view, R.id.btn_pay, "field 'ivPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay(p0);
      }
    });
    // From here on, views only get a click forwarder and no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.me_zixun, "method 'goInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_weizhang, "method 'goWeiZhang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goWeiZhang(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_book, "method 'book'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.book(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_msg, "method 'msg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.msg(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_car_info, "method 'carInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.carInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_terminal_manage, "method 'terminalManage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.terminalManage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_account_security, "method 'accountSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.accountSecurity(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_support, "method 'support'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.support(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about, "method 'about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.about(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The listeners set in bind stay on the views and keep
   * their reference to target for as long as those views exist.
   */
  @Override public void unbind(T target) {
    target.ly_xufei = null;
    target.tvEndDate = null;
    target.tvDateNum = null;
    target.tvDateNumLeft = null;
    target.tvDateNumRight = null;
    target.ll_date_content = null;
    target.ivPay = null;
  }
}
