/*
 * Contract for script-driven views: get or set named properties, and load items from a record.
 */
package com.midario.client.frame.ui;

import script.engine.core.data.DataRecord;

public abstract interface Bindable {
	public abstract Object getProperty(String key);

	public abstract void setItems(DataRecord record);

	public abstract boolean setProperty(String key, Object value);
}
