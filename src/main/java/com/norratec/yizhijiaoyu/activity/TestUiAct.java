/*
 * Activity that only shows the historyhomework_test_th layout on top of what BaseActivity's
 * onCreate sets up.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;

public class TestUiAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyhomework_test_th);
    }
}
