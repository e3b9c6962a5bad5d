/*
 * Attaches PayActivity's views and click handlers. It casts four labels and layouts plus the
 * continue-pay image into the activity's fields, then routes the image and four buttons (Alipay,
 * WeChat, code payment, help) to their handler methods through debounced listeners. unbind clears
 * only the five fields; the listeners stay on the views.
 */
package com.fentalix.sirui.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_car_no, "field 'tvCarNo'");
    target.tvCarNo = finder.castView(view, R.id.tv_car_no, "field 'tvCarNo'");
    view = finder.findRequiredView(source, R.id.tv_expire_date, "field 'tvExpireDate'");
    target.tvExpireDate = finder.castView(view, R.id.tv_expire_date, "field 'tvExpireDate'");
    view = finder.findRequiredView(source, R.id.ll_tv, "field 'llTv'");
    target.llTv = finder.castView(view, R.id.ll_tv, "field 'llTv'");
    // The continue-pay image is both a field and a click target, so the one view is cast into the
    // field first and then given its listener.
    view = finder.findRequiredView(source, R.id.iv_continue_pay, "field 'ivUserContinuePay' and method 'showUserContinuePay'");
    target.ivUserContinuePay = finder.castView(view, R.id.iv_continue_pay, "field 'ivUserContinuePay'");
    // The debouncing listener ignores a second tap that arrives before the main thread re-enables
    // clicks after the first, which helps keep one press from starting a screen or payment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showUserContinuePay(p0);
      }
    });
    // These buttons get no fields here; PayActivity finds the Alipay and WeChat buttons itself
    // with findViewById so it can toggle their enabled state.
    view = finder.findRequiredView(source, R.id.btn_alipay, "method 'Alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.Alipay(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_weixin, "method 'Weixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.Weixin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_code, "method 'codePay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.codePay(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_tv, "method 'HelpTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.HelpTv(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvAmount = null;
    target.tvCarNo = null;
    target.tvExpireDate = null;
    target.llTv = null;
    target.ivUserContinuePay = null;
  }
}
