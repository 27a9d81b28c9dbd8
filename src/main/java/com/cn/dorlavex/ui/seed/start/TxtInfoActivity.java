/*
 * Edits the text of a note with an optional nearby place and returns both to the calling screen.
 * onCreate fills the input and place label from the starting intent. It sizes the input to half
 * the panel once layout is done and keeps the save button's color in step with whether text is
 * present. The nearby search screen can change the place, and its result updates the label. Save
 * returns result code 4 with the text and place, but only when the text is non-empty.
 */
package com.cn.dorlavex.ui.seed.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.cn.dorlavex.R;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;

/**
 * 文本信息界面
 */
public class TxtInfoActivity extends BaseCustomTitleActivity {

    @InjectView(R.id.tvLocationPositon)
    TextView tvLocationPositon;
    @InjectView(R.id.etInfo)
    EditText etInfo;
    @InjectView(R.id.txtinfoMainPan)
    View txtinfoMainPan;

    /**
     * Center point supplied by the caller; it is used only to start the nearby search.
     */
    private LatLonPoint curCenterLP = null;
    private String curSelectPositon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_txtinfo);
        
        Intent intent = getIntent();
        if (intent != null) {
            curCenterLP = intent.getParcelableExtra("centernpl_location_intent");
            curSelectPositon = intent.getStringExtra("postxt_start_intent");
            String txtInfo = intent.getStringExtra("txtinfo_start_intent");
            if (!TextUtils.isEmpty(txtInfo)) {
                etInfo.setText(txtInfo);
            }
        }
        
        ViewHelp.initTitle(titleView, R.string.cancel, R.string.save, R.string.edit_note);
        
        if (!TextUtils.isEmpty(curSelectPositon)) {
            tvLocationPositon.setText(curSelectPositon);
        }
        
        // The panel's height is zero before its first layout pass, so the listener waits for a
        // positive height and then removes itself, resizing the input once. Example: a 1000 px
        // panel gives a 500 px input.
        txtinfoMainPan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                
                int ch = txtinfoMainPan.getHeight();
                
                // 等面板完成布局后再设置输入框高度
                if (ch>0) {
                    txtinfoMainPan.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    etInfo.getLayoutParams().height = ch/2;
                    etInfo.requestLayout();
                }
            }
        });
        
        // The watcher sees only edits made after it is added, so text placed by setText above does
        // not reach it; the color for that text is set explicitly below.
        etInfo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0) {
                    txRightBtn.setTextColor(getResources().getColor(R.color.btn_title));
                }else {
                    txRightBtn.setTextColor(getResources().getColor(R.color.gray));
                }
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
        
        
        
        if (TextUtils.isEmpty(etInfo.getEditableText().toString())) {
            txRightBtn.setTextColor(getResources().getColor(R.color.gray));
        }else {
            txRightBtn.setTextColor(getResources().getColor(R.color.btn_title));
        }
        
    }
    
    @OnClick({R.id.tvLocationPositon,R.id.ivLeftBtn,R.id.ivRightBtn})
    public void onClicked(View v) {
        switch (v.getId()) {
        case R.id.tvLocationPositon:
            
            // The keyboard is hidden before every way this handler leaves the screen or starts
            // another one.
            hideCursorAndSoftInput();
            
            Intent intent = new Intent(this, SearchNearbyActivity.class);
            intent.putExtra("centernpl_location_intent", curCenterLP);
            intent.putExtra("select_position_intent", curSelectPositon);
            startActivityForResult(intent, IConstant.REQUEST_CODE_NEARBY);
            break;
        case R.id.ivLeftBtn:
        	hideCursorAndSoftInput();
            finish();
            break;
        case R.id.ivRightBtn:
        	
        	hideCursorAndSoftInput();
        	
            String txtInfo = etInfo.getEditableText().toString();
            // With empty text the keyboard is hidden, but no result is set and the screen stays
            // open.
            if (!TextUtils.isEmpty(txtInfo)) {
                
                Intent intent1 = new Intent();
                intent1.putExtra("txtinfo_start_intent", txtInfo);
                intent1.putExtra("postxt_start_intent", curSelectPositon);
                // The caller has to match result code 4 to read the text and place extras.
                setResult(4,intent1);
                finish();
            }
            
            
            
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; any returned data replaces the place, even when its
        // extra is missing.
        if (requestCode==IConstant.REQUEST_CODE_NEARBY) {
            if (data != null) {
                curSelectPositon = data.getStringExtra("select_position_intent");
                tvLocationPositon.setText(curSelectPositon);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
	 * 隐藏光标以及软键盘
	 */
	private void hideCursorAndSoftInput() {
		UIUtil.HideSoftInput(mActivity, etInfo);
	}
    
}
