package com.telreto;

/**
 * 从下载通知进入的界面返回时打开的积分墙
 */
public class AdsActivity extends PointsActivity {
}
