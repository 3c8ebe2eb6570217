/*
 * Holds one dialog button as read from a script record: its id, its shown label and its onclick
 * script function. DialogManager calls getLabel for the button text and calls invokeClick when the
 * button is pressed, which runs the function with the id.
 */
package com.midario.client.frame.ui;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

/**
 * UiCommand对象
 */
public final class UiCommand
{
    /**
     * command资源ID
     */
    private int labelResId;

    /**
     * command按钮的显示文字
     */
    private String label;

    /**
     * command的ID
     */
    private String elementId;

    /**
     * click方法，用来设置onclick属性 
     */
    private ScriptFunction clickHandler;

    /**
     * With these defaults, a command loaded from an empty record shows an empty label and does
     * nothing when clicked.
     */
    public UiCommand()
    {
        this.labelResId = -1;
        this.label = "";
        this.elementId = "";
        this.clickHandler = null;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final void load(DataRecord cmd)
    {
        // A key missing from the record keeps the field's current value, so load only overwrites
        // what is present.
        String idstr = DataUtil.getString(cmd, "id");
        if (idstr != null)
        {
            this.elementId = idstr;
        }
        String labelStr = DataUtil.getString(cmd, "label");
        if (labelStr != null)
        {
            // A label that names a string resource is shown as that resource's text; otherwise the
            // label is shown as written.
            this.labelResId = ClientEngine.getInstance().getResourceId(labelStr, "string");
            if (this.labelResId > 0)
            {
                this.label = ClientEngine.getInstance().getStringSafe(this.labelResId);
            }
            else
            {
                this.label = labelStr;
            }
        }

        ScriptFunction sf = DataUtil.getFunction(cmd, "onclick");
        if (sf != null)
        {
            this.clickHandler = sf;
        }
    }

    /**
     * onclick回调
     */
    public final void invokeClick()
    {
        if (this.clickHandler != null)
        {
            ClientEngine engine = ClientEngine.getInstance();
            engine.invokeWithArgs(this.clickHandler, new Object[] { this.elementId });
        }
    }
}
