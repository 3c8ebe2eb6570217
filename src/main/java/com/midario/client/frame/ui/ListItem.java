/*
 * One row of a DialogManager list dialog: its id and its script click handler, which onItemClick
 * runs with the id as argument. Both start null.
 */
package com.midario.client.frame.ui;

import script.engine.core.data.ScriptFunction;

/**
 * ListItem对象
 */
final class ListItem
{
    final DialogManager manager;
    
    /**
     * command的标示
     */
    String commandId;

    /**
     * onclick方法
     */
    ScriptFunction clickHandler;

    ListItem(final DialogManager manager)
    {
        this.manager = manager;
        this.commandId = null;
        this.clickHandler = null;
    }
}
