package com.zalnevo.predictor.activity;

/**
 * 基于 RxLifecycle 的 Activity 基类
 */
public class BaseActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity {

}
