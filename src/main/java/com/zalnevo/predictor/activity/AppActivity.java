package com.zalnevo.predictor.activity;

/**
 * 继承 BaseActivity 的 Activity 基类
 */
public class AppActivity extends BaseActivity {

}
