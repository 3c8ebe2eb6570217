/*
 * Exposes payment to scripts as a payment table whose entries are shared PaymentModule instances,
 * one for each name in names. Each instance's index chooses what invoke does. register builds the
 * instances, or repoints existing ones, at the given MainMenu, so every table forwards to the menu
 * from the latest call.
 */
package com.unionpay.kalefu.scripting;

import script.engine.core.lib.ScriptArgs;
import script.engine.core.vm.CallFrame;
import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.vm.DeviceListener;
import script.engine.core.data.ScriptFunction;

import com.brimenex.kafubao.MainMenu;

public final class PaymentModule implements DeviceListener {
    /**
     * An entry's position here is its instance's index and its case number in invoke.
     */
    private static final String[] names = {"pay"};
    private static PaymentModule[] instances = null;
    private MainMenu menu = null;
    private int index = 0;

    @SuppressWarnings("static-access")
    private PaymentModule(int index, MainMenu menu) {
        this.menu = menu;
        this.index = index;
    }

    // 在脚本中注册 payment 表
    public static void register(DataRecord script, MainMenu menu) {
        initInstances(menu);
        DataRecord tbl = new DataRecordImpl((byte) 0);
        script.put("payment", tbl);
        for (int i = 0; i < names.length; i++) {
            tbl.put(names[i], instances[i]);
        }
    }

    /**
     * Instances are built once per process; each call points them at the menu passed.
     */
    private static synchronized void initInstances(MainMenu menu) {
        if (instances == null) {
            instances = new PaymentModule[names.length];
            for (int i = 0; i < instances.length; i++) {
                instances[i] = new PaymentModule(i, menu);
            }
        } else {
            for (int i = 0; i < instances.length; i++) {
                instances[i].menu = menu;
            }
        }
    }

    @Override
    public final int invoke(CallFrame scrList, int returnCount) {
        int returnValue = 0;
        switch (index) {
            case 0: {
                // Argument 1 is the pay type string and argument 2 is the script function to call
                // back. Both go to the menu, and invoke returns 0.
                String paytype = (String) ScriptArgs.getArg(scrList, 1, "string", names[0]);
                ScriptFunction callback = (ScriptFunction) ScriptArgs.getArg(scrList, 2, "function", names[0]);
                menu.startPayment(paytype,callback);
               
                break;
            }
        }

        return returnValue;
    }

    @Override
    public final String toString() {
        return "payment." + names[index];
    }
}
