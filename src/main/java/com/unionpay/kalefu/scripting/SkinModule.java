/*
 * Gives scripts a skin table whose functions are shared SkinModule instances, looked up by name.
 * invoke resolves a named skin entry through SkinHelper, records whether it is an image or a
 * color, and pushes it back onto the script frame. register builds the instances once; later calls
 * repoint them at the new MainMenu, so lookups use the menu from the latest registration.
 */
package com.unionpay.kalefu.scripting;

import android.graphics.drawable.Drawable;

import script.engine.core.lib.ScriptArgs;
import script.engine.core.vm.CallFrame;
import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.vm.DeviceListener;

import com.brimenex.kafubao.MainMenu;
import com.midario.client.frame.model.SkinColor;
import com.unionpay.kalefu.ui.util.SkinHelper;

public final class SkinModule implements DeviceListener {
    private static final String[] names = { "getColor", "getImage"};

    private static SkinModule[] instances = null;
    private MainMenu menu = null;

    private int index = 0;

    @SuppressWarnings("static-access")
	private SkinModule(int index, MainMenu menu) {
	    this.menu = menu;
        this.index = index;
    }

    // 在脚本中注册 skin 表
    public static void register(DataRecord script, MainMenu menu) {
    	initInstances(menu);

        DataRecord tbl = new DataRecordImpl((byte) 0);

        script.put("skin", tbl);

        for (int i = 0; i < names.length; i++) {
            tbl.put(names[i], instances[i]);
        }
    }

    /**
     * Later register calls reuse the existing instances and point them at their menu.
     */
    private static synchronized void initInstances(MainMenu menu) {
        if (instances == null) {
            instances = new SkinModule[names.length];

            for (int i = 0; i < instances.length; i++) {
                instances[i] = new SkinModule(i, menu);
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
        // getColor
        case 0:
            // Argument 1 must be non-null or the call returns -1. Only argument 2, the skin entry
            // name, is used for the lookup.
            String cmd = (String) ScriptArgs.getArg(scrList, 1, "string", names[0]);
            String target = (String) ScriptArgs.getArg(scrList, 2, "string", names[0]);

            if (cmd == null) {
				return -1;
			}

            if (target != null) {
            	SkinColor skinColor
        		 = SkinHelper.getSkinColor(target, menu);
                if (skinColor != null) {
                	String color = skinColor.getValue();
                	if (color != null) {
                		// 以 .png 结尾的是图片，否则是颜色值
                		if (color.endsWith(".png")) {
                			// For example, x_y.png loads from x/x_y.png. The entry is marked as an
                			// image only when the drawable loads; otherwise its flags stay as they
                			// were.
                			String rootPath = color.split("_")[0];
            	    		Drawable drawable = SkinHelper.loadDrawable(rootPath + "/" + color, menu);
            	    		if (drawable != null) {
                        		skinColor.setDrawable(drawable);
                        		skinColor.setUseImage(true);
                        	}
                		} else {
                			skinColor.setUseImage(false);
                		    skinColor.setColor(color);
            			}
                		// The entry is pushed only when it has a value, but the return of 1 below
                		// is reached either way once cmd is non-null.
                		scrList.push(skinColor);
                	}
	            }
            }
            returnValue = 1;
            break;

        }

        return returnValue;
    }

    @Override
    public final String toString() {
        return "skin." + names[index];
    }
}
