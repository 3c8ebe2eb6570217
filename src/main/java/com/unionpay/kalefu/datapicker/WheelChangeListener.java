package com.unionpay.kalefu.datapicker;

/**
 * 滚轮当前项变化的监听
 */
public interface WheelChangeListener {

    /** 当前项变为 index */
    void onChanged(int index);
}
