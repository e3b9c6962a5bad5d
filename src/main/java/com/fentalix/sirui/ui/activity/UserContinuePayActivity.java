/*
 * Shows a service agreement and fee notice as nine fixed text blocks, with a back button that
 * closes the screen. init binds the nine TextViews and fills each through toDBC, which turns
 * full-width ASCII forms into their half-width equivalents.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fentalix.sirui.R;

/**
 * 用户服务协议界面
 */
public class UserContinuePayActivity extends Activity {

	private TextView  tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_continue_pay);
		init();
	}

	private void init() {
		findViewById(R.id.iv_back_continue).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tv1 = (TextView) findViewById(R.id.textviewUser1);
		tv2 = (TextView) findViewById(R.id.textviewUser2);
		tv3 = (TextView) findViewById(R.id.textviewUser3);

		tv4 = (TextView) findViewById(R.id.textviewUser4);
		tv5 = (TextView) findViewById(R.id.textviewUser5);
		tv6 = (TextView) findViewById(R.id.textviewUser6);
		tv7 = (TextView) findViewById(R.id.textviewUser7);
		tv8 = (TextView) findViewById(R.id.textviewUser8);
		tv9 = (TextView) findViewById(R.id.textviewUser9);
		String temp1 = "欢迎使用远帆电子集团的“远帆”(以下简称“远帆”)手机汽车应用软件！";
		String temp2 = "为保护您的合法权益，在使用“远帆”前，请仔细阅读《“远帆”用户使用协议》（以下简称“本协议”）并充分理解各条款内容，特别是免除或限制责任条款（限制、免责条款可能以加粗形式提示您注意）。"+
		"当您注册、登陆、使用“远帆”时，则表明您已阅读、理解并同意接受本协议条款声明的全部内容，包括接受远帆电子集团对协议条款随时所做的任何修改。";
		String temp3 = "远帆电子集团（以下简称“远帆电子”）有权对本协议条款内容进行修改、更新，且无需另行通知，"+
		"您可以在“远帆”的最新版本中查阅相关内容，若您查阅后不同意更新后的协议内容,应立即停止使用“远帆”并注销注册账号，如果您继续选择使用则视为已经完全接受本协议及其修改。";
		String temp4 = "流量服务资费";
		String temp5 ="1“远帆”属于实时在线应用，在使用过程中会产生数据流量费用及平台服务费；在实际使用过程中，会产生短信通讯费用，可能会造成实际使用时间小于12个月";
		
		String temp6 = "2续费必须在APP内进行支付，将以年费形式一次性支付";
		String temp7 = "3当服务到期前一个月时请及时续费，否则会影响您的正常使用";
		String temp8 = "4如私自更换终端流量卡，除自行负责流量外，设备账户仍需付费";
		String temp9 = "如遇相关问题请及时致电我们的热线电话：010-55550100";
		
		tv1.setText(toDBC(temp1));
		// The two leading ideographic spaces are added after conversion, so they stay as a
		// paragraph indent instead of becoming ordinary spaces.
		tv2.setText("　　"+toDBC(temp2));
		tv3.setText("　　"+toDBC(temp3));
		tv4.setText(toDBC(temp4));
		tv5.setText(toDBC(temp5));
		tv6.setText(toDBC(temp6));
		tv7.setText(toDBC(temp7));
		tv8.setText(toDBC(temp8));
		tv9.setText(toDBC(temp9));
		
	}
		// 全角字符转半角
		public static String toDBC(String input) {       
			// Rewrites the characters in place: U+3000 (12288) becomes an ASCII space, and code
			// points 65281 to 65374 are shifted down by 65248 into 33 to 126, e.g. '！' 65281
			// becomes '!' 33. The bounds are exclusive, so 65280 and 65375 are kept; all other
			// characters, including CJK text, pass through unchanged. A null input throws on
			// toCharArray.
			char[] c = input.toCharArray();        
			for (int i = 0; i < c.length; i++) {        
			if (c[i] == 12288) {                           
			c[i] = (char) 32;                          
			continue;         
			}           
			if (c[i] > 65280 && c[i] < 65375)             
			c[i] = (char) (c[i] - 65248);     
			}       
			return new String(c); 
			}
		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
