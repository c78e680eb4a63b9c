/*
 * Lets the user choose between personal and company registration, opening the matching screen
 * through WindowsUtil, or leave with the back button.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.velvotia.wqgj.tools.WindowsUtil;

/**
 * 功能描述：注册类型，个人or企业
 */
public class RegisterTypeActivity extends BaseActivity {
    private Context ctx;
    private Button persion_btn, company_btn;
    private ImageButton titleBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_type_view);
        ctx = this;
        initView();
        setListener();
    }

    /**
     * Looks up the three controls in register_type_view; setListener needs them, so onCreate calls
     * it after this method.
     */
    private void initView() {
        persion_btn = (Button) findViewById(R.id.persion_btn);
        company_btn = (Button) findViewById(R.id.company_btn);
        titleBack = (ImageButton) findViewById(R.id.titleBack);
    }

    private void setListener() {
        titleBack.setOnClickListener(clickListener);
        persion_btn.setOnClickListener(clickListener);
        company_btn.setOnClickListener(clickListener);
    }

    /**
     * Only the back button finishes this activity; the two registration choices open their screens
     * through WindowsUtil without calling finish here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(final View v) {
            switch (v.getId()) {
            case R.id.titleBack:
                finish();
                break;
            case R.id.persion_btn:
                WindowsUtil.getInstance().goRegisterActivity(ctx);
                break;
            case R.id.company_btn:
                WindowsUtil.getInstance().goCompanyRegisterOneActivity(ctx);
                break;
            default:
                break;
            }
        }

    };
}
