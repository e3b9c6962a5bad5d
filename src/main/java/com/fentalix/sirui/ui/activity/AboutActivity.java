/*
 * Shows the about screen: the installed version, an update row, and links to the help, rating and
 * service agreement pages, plus a row that clears the stored ID key through SRBleManager. onCreate
 * sets the layout, wires the click listeners in initView, and then binds the ButterKnife clear-ID
 * handler; onDestroy unbinds it. Update state comes from preferences. The cached latest version
 * decides whether the update row reacts to clicks. A cached APK path, when that file still exists,
 * is offered for install before any new download is started.
 */
package com.fentalix.sirui.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.downloader.DownloadNotificationService;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.renvoza.ble.SRBleManager;

import java.io.File;

/**
 * 关于我们页面
 */

@SuppressLint("ResourceAsColor")
public class AboutActivity extends BaseActivity implements OnClickListener
{

	Context mContext;
	private static final String TAG = "AboutActivity";
	TextView tv_version;
	TextView tv_updateversion;
	ViewGroup layout_update;
	ViewGroup layout_help;
	ViewGroup layout_grade;
	ViewGroup layout_policy;
	ViewGroup layout_agreement;//服务协议
	/**
	 * One Intent is shared by the help, grade and agreement rows; each click replaces its target
	 * class with setClass before starting the activity.
	 */
	Intent intent = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about);
		mContext = this;
		initView();
		// Runs after initView so the content layout is already set when ButterKnife looks up
		// layout_clearID.
		ButterKnife.bind(this);
	}

	/**
	 * 清除绑定的ID_KEY
	 */

	@OnClick(R.id.layout_clearID)
	public void clearIDKey(){
		SRBleManager.getInstance().clearIDKey();
	}


	private void initView()
	{
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_updateversion = (TextView) findViewById(R.id.tv_updateversion);
		layout_update = (ViewGroup) findViewById(R.id.layout_update);
		layout_help = (ViewGroup) findViewById(R.id.layout_help);
		layout_help.setOnClickListener(this);
		layout_grade = (ViewGroup) findViewById(R.id.layout_grade);
		layout_grade.setOnClickListener(this);
		layout_agreement = (ViewGroup) findViewById(R.id.layout_agreement);
		layout_agreement.setOnClickListener(this);
		// The label reads "V" followed by the installed version, for example V2.1.0.
		tv_version.setText("V"+CommonUtil.getSoftWareVersion(mContext));
		String updateVersion = prefUtil.getPref("version");
		// An empty cached version skips the prompt. Otherwise the row offers an update only when
		// the installed version is lower than the cached one, compared part by part as numbers.
		if (!"".equals(updateVersion) && CommonUtil.compareVersion(CommonUtil.getSoftWareVersion(mContext), updateVersion) < 0)
		{//注意比较当前应用的版本号和本地缓存的最新版本号
			tv_updateversion.setText("有新版本可供升级:V"+updateVersion);
			tv_updateversion.setTextColor(getResources().getColor(R.color.text_orange));
			// The update row gets a click listener only here, so with no newer cached version,
			// clicks on it do nothing.
			layout_update.setOnClickListener(this);
		}
		initTitle("关于我们");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_update:
			// Installing takes priority when the cached path is non-empty and the file is still on
			// disk; otherwise a download is started.
			if (!"".equals(prefUtil.getPref("updatePath")) && new File(prefUtil.getPref("updatePath")).exists()){ //优先判断本地是否有下载好的apk文件
				final SRDialog dialog = new SRDialog(mContext,R.style.common_dialog);
				dialog.show();
				dialog.setTipText("提示", "检测已下载新版本，是否立即安装？");
				dialog.setSureListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// NEW_TASK is added because the install intent is started from mContext
						// rather than through this activity's startActivity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The APK MIME type on a file Uri hands the downloaded package to the
						// system installer.
						intent.setDataAndType(Uri.fromFile(new File(prefUtil.getPref("updatePath"))), "application/vnd.android.package-archive");
						mContext.startActivity(intent);
					}
				});
				break;
			}else {//否则开始下载新版本
				// The download service receives the cached update URL and the cached version
				// string.
				DownloadNotificationService.actionStart(this,PrefUtil.instance().getPref("updateURL"),
						PrefUtil.instance().getPref("version"));
				break;
			}
		case R.id.layout_help:
			intent.setClass(mContext, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_grade:
			intent.setClass(mContext, GradeActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_agreement:
			intent.setClass(mContext, AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_clearID:
			SRBleManager.getInstance().clearIDKey();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ButterKnife binding made in onCreate.
		ButterKnife.unbind(this);
	}
}
