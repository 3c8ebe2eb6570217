/*
 * On a click, copies the three edit fields into the test activity and asks for confirmation in a
 * dialog; only AddressConfirmListener saves the values.
 */
package com.brimenex.kafubao;

import android.app.AlertDialog;
import android.view.View;

final class AddressEditClickListener implements View.OnClickListener {
    final test activity;

    AddressEditClickListener(test activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.gsUrl = test.gsEditText.getText().toString();
        this.activity.ylUrl = test.ylEditText.getText().toString();
        this.activity.scUrl = test.scEditText.getText().toString();
        // The confirm listener sits on the negative button labelled 确定, and the cancel listener on
        // the positive one.
        new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("确认修改地址？修改后会自动退出程序，重新启动程序后新地址生效").setPositiveButton("取消", new AddressCancelListener(this)).setNegativeButton("确定", new AddressConfirmListener(this)).show();
    }
}
