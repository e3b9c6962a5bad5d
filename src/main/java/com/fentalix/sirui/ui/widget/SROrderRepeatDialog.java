/*
 * Lets the user toggle seven day buttons and hands the choice back as a string of '1' and '0'
 * characters, one per day from Monday to Sunday. The boolean array holds the state. setRepeatType
 * fills it from a string, each button click flips that button and copies its new state into the
 * array, and getRepeatType rebuilds the string from the array. updateButtons copies the array onto
 * the buttons and also runs in onCreate, so a pattern set before the dialog is shown still
 * appears. The confirm and cancel views only dismiss unless callers replace their listeners, which
 * needs the views that onCreate binds.
 */
package com.fentalix.sirui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentalix.sirui.R;

public class SROrderRepeatDialog  extends Dialog {

   private Button bt_Mon;           //星期1
   private Button bt_Tues;          //星期2
   private Button bt_Wed;           //星期3
   private Button bt_Thur;          //星期4
   private Button bt_Fri;           //星期5
   private Button bt_Sat;           //星期6
   private Button bt_Sun;           //星期日

    private TextView tipTitleView = null;
    private TextView cancelTextView = null;
    public TextView sureTextView = null;

   //记录每个按钮点击的状态true就是选中了, false就是没选中
   private  boolean[]  array=new boolean[7];






    public SROrderRepeatDialog(Context context) {
        super(context);
    }

    public SROrderRepeatDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only finds views in the
        // content view set here.
        setContentView(R.layout.dialog_repeat_picker);
        initViews();
        initListeners();
        // Applies any pattern passed to setRepeatType before the views existed, since that earlier
        // call skipped the buttons.
        updateButtons();
    }

    private void initViews() {
        bt_Mon = (Button) findViewById(R.id.bt_Mon);
        bt_Tues = (Button) findViewById(R.id.bt_Tues);
        bt_Wed = (Button) findViewById(R.id.bt_Wed);
        bt_Thur = (Button) findViewById(R.id.bt_Thur);
        bt_Fri = (Button) findViewById(R.id.bt_Fri);
        bt_Sat = (Button) findViewById(R.id.bt_Sat);
        bt_Sun = (Button) findViewById(R.id.bt_Sun);

        tipTitleView = (TextView) findViewById(R.id.tv_title);
        cancelTextView = (TextView) findViewById(R.id.cancel_textview);
        sureTextView = (TextView) findViewById(R.id.sure_textview);

        // The back key cannot close the dialog, so it closes only through the confirm or cancel
        // views.
        setCancelable(false);

    }

    private void initListeners() {
        bt_Mon.setOnClickListener(buttonClickListener);
        bt_Tues.setOnClickListener(buttonClickListener);
        bt_Wed.setOnClickListener(buttonClickListener);
        bt_Thur.setOnClickListener(buttonClickListener);
        bt_Fri.setOnClickListener(buttonClickListener);
        bt_Sat.setOnClickListener(buttonClickListener);
        bt_Sun.setOnClickListener(buttonClickListener);

        sureTextView.setOnClickListener(clickListener);
        cancelTextView.setOnClickListener(clickListener);
    }

    public void setTipText(String title) {
        tipTitleView.setText(title);
    }
    /**
     * Writes the same view as setTipText, so whichever of the two runs last decides the title.
     */
    public void setTitleText(String title) {tipTitleView.setText(title);}
    public void setCancelListener(View.OnClickListener onClickListener) {cancelTextView.setOnClickListener(onClickListener);}
    /**
     * Replaces the default dismissing listener, so the caller's listener has to dismiss the dialog
     * itself if it should close.
     */
    public void setSureListener(View.OnClickListener onClickListener) {sureTextView.setOnClickListener(onClickListener);}

    public void setCancelBtnVisible() {
        cancelTextView.setVisibility(View.VISIBLE);
    }
    public void setCancelBtnGone() {
        cancelTextView.setVisibility(View.GONE);
    }
    public void setCancelBtnText(String cancel){cancelTextView.setText(cancel);}
    public void setSureBtnText(String sure){sureTextView.setText(sure);}


     //设置星期的选中状态,根传进来的位置判断,1就是选中
     public  void setRepeatType(String repeatType){
         // Each character is parsed as a number and only 1 selects its day, so "1010100" selects
         // Monday, Wednesday and Friday. A non-digit throws NumberFormatException, more than seven
         // characters runs past the array, and a shorter string leaves the later days unchanged.
         for (int i=0;i<repeatType.length();i++){
            boolean z=1==Integer.parseInt(repeatType.substring(i,i+1));
             array[i]=z;
         }
         // Before onCreate the buttons are still null and this does nothing; onCreate applies the
         // array later.
         updateButtons();
     }

    //拿到选中的状态,然后返回出一个String类型的数值来
    public  String getRepeatType(){
        // Always gives seven characters in Monday-to-Sunday order, e.g. only Monday and Sunday
        // selected gives "1000001".
        String repeatType="";
        for (int i=0;i<array.length;i++) {
           boolean  bool=array[i];
            repeatType=repeatType+(bool?"1":"0");
        }
        return repeatType;
    }
     //更新星期选择按钮的状态
    private void updateButtons() {
        // Guards calls made before initViews has found the buttons.
        if (bt_Mon != null && bt_Tues != null && bt_Wed!=null && bt_Thur != null && bt_Fri != null && bt_Sat != null &&  bt_Sun!= null) {

            // Index 0 is Monday through index 6 Sunday, the same order as the repeat string.
            for (int i = 0; i < array.length; i++) {
                switch (i) {
                    case 0:
                        bt_Mon.setSelected(array[i]);
                        break;
                    case 1:
                        bt_Tues.setSelected(array[i]);
                        break;
                    case 2:
                        bt_Wed.setSelected(array[i]);
                        break;
                    case 3:
                        bt_Thur.setSelected(array[i]);
                        break;
                    case 4:
                        bt_Fri.setSelected(array[i]);
                        break;
                    case 5:
                        bt_Sat.setSelected(array[i]);
                        break;
                    case 6:
                        bt_Sun.setSelected(array[i]);
                        break;
                    default:
                        break;
                }
            }
        }
    }




          private View.OnClickListener buttonClickListener=new View.OnClickListener() {
              @Override
              public void onClick(View v) {
             // Each case flips the selected state and then reads it back into the array, so the
             // array matches the button after every tap.
             switch (v.getId()){
                 case  R.id.bt_Mon:
                     bt_Mon.setSelected(bt_Mon.isSelected()?false:true);
                     array[0] = bt_Mon.isSelected();
                     Log.e("TAG", "星期1");
                     break;
                 case R.id.bt_Tues:
                     bt_Tues.setSelected(bt_Tues.isSelected()?false:true);
                     array[1] = bt_Tues.isSelected();
                     Log.e("TAG", "星期2");
                     break;
                 case R.id.bt_Wed:
                     bt_Wed.setSelected(bt_Wed.isSelected()?false:true);
                     array[2] = bt_Wed.isSelected();
                     Log.e("TAG", "星期3");
                     break;
                 case R.id.bt_Thur:
                     bt_Thur.setSelected(bt_Thur.isSelected()?false:true);
                     array[3] = bt_Thur.isSelected();
                     Log.e("TAG", "星期4");
                     break;
                 case R.id.bt_Fri:
                     bt_Fri.setSelected(bt_Fri.isSelected()?false:true);
                     array[4] = bt_Fri.isSelected();
                     Log.e("TAG", "星期5");
                     break;
                 case R.id.bt_Sat:
                     bt_Sat.setSelected(bt_Sat.isSelected()?false:true);
                     array[5] = bt_Sat.isSelected();
                     Log.e("TAG", "星期6");
                     break;
                 case R.id.bt_Sun:
                     bt_Sun.setSelected(bt_Sun.isSelected()?false:true);
                     array[6] =bt_Sun.isSelected();
                     Log.e("TAG", "星期7");
                     break;

             }
              }
          };


    //取消和确定按钮
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
               // Used by both confirm and cancel, and it does not undo toggles, so after cancel
               // getRepeatType still reflects the taps made.
               dismiss();
        }
    };


}
