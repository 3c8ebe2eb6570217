/*
 * Binds one Android View to script-driven properties and event handlers. setItems applies a whole
 * data record and registers script functions for known UI events; setProperty and getProperty
 * handle single properties. Properties not answered locally go to the hosting FrameActivity, or to
 * an HPSpinner view itself. setProperty forwards every property after handling it locally. Click,
 * focus, selection and remove-item callbacks invoke the registered script through ClientEngine
 * only while the binder is interactive, visible and enabled. Background images load synchronously
 * when possible; otherwise they load asynchronously, and onBitmapReady reapplies the result on the
 * UI thread.
 */
package com.midario.client.frame.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import script.engine.core.data.ScriptFunction;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.data.DataRecord;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.jsbridge.DataUtil;

import java.util.Hashtable;
import java.util.Vector;

public final class ViewBinder implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
        View.OnTouchListener, Bindable, ImageCallback {
    /**
     * UI事件名称
     */
    private final String[] eventNames = { "onfocus", "onblur", "onclick", "oninput", "onselectedchange", "onshow",
            "onhide", "onrefresh", "ongetmore", "onremoveitem", "onvaluechange" };
    /**
     * Told that this binder holds focus whenever the view gains focus, even when the binder is not
     * interactive.
     */
    protected FramePage focusManager = null;

    /**
     * 宿主对象
     */
    private FrameActivity propertyHandler = null;

    /**
     * The one view this binder manages; the click, focus and touch callbacks ignore events from
     * any other view.
     */
    View view;

    /**
     * 视图编号
     */
    private String viewId;

    /**
     * 既包原值,或对象类型
     */
    private Object data = null;
    /**
     * 命令集合
     */
    private final Vector<UiCommand> commands = new Vector<UiCommand>();
    /**
     * 原属性值,或附加信息
     */
    private String value = null;
    /**
     * Free-form string taken from a record or from setProperty and returned by getProperty("key");
     * it is never applied to the view.
     */
    private String key = null;
    /**
     * 能否进行交互操作
     */
    private boolean interactive = false;

    /**
     * 事件响应脚本句柄集合
     */
    private Hashtable<String, ScriptFunction> eventHandlers = new Hashtable<String, ScriptFunction>();

    /** 用于加载异步图片 */
    private ImageLoader imageLoader;

    /** 背景图呈现的资源的URL地址(网络或是本地) */
    private String bgImageUrl;

    /** 背景图片的宽(用于异步读取图片时使用) */
    private int bgImageWidth;

    /** 背景图片的高(用于异步读取图片时使用) */
    private int bgImageHeight;

    /** 背景位图 */
    private Bitmap bgBitmap;

    /** 构造呈现器对象 */
    public ViewBinder(FrameActivity propertyHandler, FramePage focusManager, View view) {
        // No listeners are attached here; setItems attaches them once a record makes the binder
        // interactive.
        this.propertyHandler = propertyHandler;
        this.focusManager = focusManager;
        this.view = view;
    }

    /**
     * 异步加载图片
     */
    private synchronized Bitmap loadImage(String url, int width, int height) {
        // Tries three sources in order: the shared loader's resolved-path load, then a size-keyed
        // resized resource, then an asynchronous network request. In the last case the placeholder
        // is returned immediately and onBitmapReady replaces it later.
        Bitmap bitmap = ImageLoader.getInstance(ClientEngine.getInstance().getActivity()).loadImage(url);
        if (bitmap == null) {
            // 图形验证码时候不调用loadResizedImage,
            if (!url.equals("captcha")) {
                bitmap = ImageLoader.getInstance(ClientEngine.getInstance().getActivity()).loadResizedImage(url, width,
                        height);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            // The async loader is created once per binder with this binder as its callback, so all
            // of its requests report back to onBitmapReady.
            if (imageLoader == null) {
                imageLoader = new ImageLoader(this);
            }
            // Every call that reaches this point queues a new request; the placeholder returned
            // below serves as bgBitmap until the download finishes.
            imageLoader.enqueue(url, width, height);
            bitmap = ImageLoader.getInstance(ClientEngine.getInstance().getActivity()).getPlaceholder();
        }
        return bitmap;
    }

    /**
     * 设置文本
     * 
     * @param s
     *            文本
     * @param fromHtml
     *            是否需要从HTML文本转化
     */
    private void setText2(String s, boolean fromHtml) {
        // The first matching type branch sets the text; a view matching none of the listed types
        // is left unchanged.
        CharSequence charSequence = s;
        if (fromHtml) {
            charSequence = Html.fromHtml(s);
        }
        if (view instanceof Button) {
            ((Button) view).setText(charSequence);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(charSequence);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(charSequence);
        } else if (view instanceof WrapTextView) {
            ((WrapTextView) view).setText(charSequence);
        }
    }

    /**
     * 设置是否可用
     * 
     * @param enabled
     *            是否可用
     */
    private void setEnabled(boolean enabled) {
        // Compared first so that an unchanged state does not trigger another setEnabled call.
        if (enabled != view.isEnabled()) {
            view.setEnabled(enabled);
        }
    }

    /**
     * 设置控件选中，主要改变状态来呈现选中
     * 
     * @param checked
     *            是否选中
     */
    private void setChecked2(boolean checked) {
        // Views other than CheckBox are silently ignored.
        if (view instanceof CheckBox) {
            if (checked != ((CheckBox) view).isChecked()) {
                ((CheckBox) view).setChecked(checked);
            }
        }
    }

    /**
     * 设置可见性
     * 
     * @param visibility
     *            View.VISIBLE, View.INVISIBLE, or View.GONE
     */
    private void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * 设置选中状态
     * 
     * @param selected
     *            选中状态
     */
    private void setSelected(boolean selected) {
        if (selected != view.isSelected()) {
            view.setSelected(selected);
        }
    }

    /**
     * 容器内是否可交互
     * 
     * @return 可交互性
     */
    private boolean isInteractive() {
        // All three conditions must hold. For example, an interactive view hidden with visibility
        // 0 fires no click, focus, selection or remove-item scripts.
        return this.interactive && view.getVisibility() == View.VISIBLE && view.isEnabled();
    }

    /**
     * 请求焦点
     */
    private void requestFocus() {
        // Focus is requested through a runnable posted to the UI thread, so callers need not be on
        // that thread, and focus is not taken at once.
        ClientEngine.getInstance().runOnUi(new FocusRequestRunnable(this));
    }

    final void applyBackground() {
        // Loads only when no bitmap is cached. setProperty("background") clears the cache first,
        // while onBitmapReady fills it before posting this method again.
        if (bgBitmap == null) {
            bgBitmap = loadImage(bgImageUrl, bgImageWidth, bgImageHeight);
        }
        // An ImageView shows the bitmap as its content; any other view receives it as its
        // background drawable.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bgBitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
        }
    }

    /**
     * 取得视图
     * 
     * @return 封装控件视图
     */
    public final View getView() {
        return view;
    }

    /**
     * 获取容器指定属性的值
     * 
     * @param propertyName
     *            属性名
     * @return 属性的值
     */
    @Override
    public final Object getProperty(String propertyName) {
        // Null or empty names return null before the view or the host is consulted.
        if (TextUtils.isEmpty(propertyName)) {
            return null;
        }

        // A spinner answers every property itself, including dataObj, value and key.
        if (view instanceof HPSpinner) {
            return ((HPSpinner) view).getProperty(propertyName);
        }

        // data
        if (propertyName.compareTo("dataObj") == 0) {
            return this.data;
        }
        // value
        if (propertyName.compareTo("value") == 0) {
            return this.value;
        }
        // key
        if (propertyName.compareTo("key") == 0) {
            return this.key;
        }

        // text
        if (propertyName.compareTo("text") == 0) {
            // Only Button, EditText and TextView supply their own text here; for any other view
            // the host resolves "text".
            if (view instanceof Button) {
                return ((Button) view).getText().toString();
            } else if (view instanceof EditText) {
                return ((EditText) view).getText().toString();
            } else if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            } else {
                return this.propertyHandler.resolveView(view, propertyName);
            }
        }
        // enabled
        if (propertyName.compareTo("enabled") == 0) {
            return ScriptEnvironment.a(view.isEnabled());
        }
        // visibility
        if (propertyName.compareTo("visibility") == 0) {
            // Reports 1 only for VISIBLE; INVISIBLE and GONE both give 0. This matches setItems,
            // where 0 hides the view and any other number shows it.
            return ScriptEnvironment.a(view.getVisibility() == View.VISIBLE ? 1L : 0L);
        }
        // interactive
        if (propertyName.compareTo("interactive") == 0) {
            return ScriptEnvironment.a(this.interactive);
        }
        // focusable
        if (propertyName.compareTo("canBeFocused") == 0) {
            return ScriptEnvironment.a(view.isFocusable());
        }
        // focused
        if (propertyName.compareTo("focused") == 0) {
            return ScriptEnvironment.a(view.isFocused());
        }

        // Only a CheckBox reports checked here; other views go on to the controller.
        if (propertyName.compareTo("checked") == 0 && view instanceof CheckBox) {
            return ScriptEnvironment.a(((CheckBox) view).isChecked());
        }

        // For a CheckBox, "selected" reports the checked state instead of the view's selected
        // flag.
        if (propertyName.compareTo("selected") == 0) {
            if (view instanceof CheckBox) {
                return ScriptEnvironment.a(((CheckBox) view).isChecked());
            }

            return ScriptEnvironment.a(view.isSelected());
        }

        // controller
        return this.propertyHandler.resolveView(view, propertyName);
    }

    public final Object findView(String propertyName) {
        return getProperty(propertyName);
    }

    /**
     * Tab selection and item selection both go through notifySelectedChanged.
     */
    public final void selectTab(int position) {
        notifySelectedChanged(position);
    }

    public final void onItemSelected(int position) {
        notifySelectedChanged(position);
    }

    /**
     * 回调视图的onSelectedChange
     */
    public final void notifySelectedChanged(int position) {
        // The script receives a 1-based position as a Double: Android position 0 is passed as 1.0.
        if (isInteractive()) {
            ScriptFunction function = this.eventHandlers.get("onselectedchange");
            if (function != null) {
                ClientEngine.getInstance().invokeWithArgs(function,
                        new Object[] { this.viewId, Double.valueOf(position + 1) });
            }
        }
    }

    @Override
    public final synchronized void onBitmapReady(Bitmap bitmap) {
        // Called on the loader's worker thread. The bitmap is stored here and applied on the UI
        // thread, where applyBackground finds it non-null and skips reloading.
        bgBitmap = bitmap;
        ClientEngine.getInstance().runOnUi(new ApplyBackgroundRunnable(this));
    }

    /**
     * 根据数据记录设置视图属性
     */
    @Override
    public final void setItems(DataRecord record) {
        if (record == null) {
            return;
        }

        Object dataObj = record.a("dataObj");
        if (dataObj != null) {
            this.data = dataObj;
        }

        String recordId = DataUtil.getString(record, "id");

        // A record whose id names a different view is ignored after dataObj is stored.
        if (recordId != null && this.view.getId() != ClientEngine.getInstance().getResourceId(recordId, "id")) {
            return;
        }
        // The id is kept for the arguments of script callbacks; a record without an id leaves the
        // previous viewId, which may still be null.
        if (recordId != null) {
            this.viewId = recordId;
        }

        // enabled
        Boolean enabled = DataUtil.getBoolean(record, "enabled");
        // An absent key leaves the current state unchanged; each boolean that is present goes
        // through a helper that skips unchanged values.
        if (enabled != null) {
            setEnabled(enabled.booleanValue());
        }

        // selected
        Boolean selected = DataUtil.getBoolean(record, "selected");
        if (selected != null) {
            setSelected(selected.booleanValue());
        }

        // checked
        Boolean checked = DataUtil.getBoolean(record, "checked");
        if (checked != null) {
            setChecked2(checked.booleanValue());
        }

        // focused
        Boolean focused = DataUtil.getBoolean(record, "focused");
        // Only a true value requests focus; false does not clear existing focus.
        if (focused != null && focused && focused) {
            requestFocus();
        }

        // canBeFocused
        Boolean canBeFocused = DataUtil.getBoolean(record, "canBeFocused");
        // Only true is applied, on the UI thread; a false canBeFocused leaves focusability
        // unchanged.
        if (canBeFocused != null && canBeFocused) {
            ClientEngine.getInstance().runOnUi(new FocusableSetterRunnable(this, canBeFocused));
        }

        // interactive
        Boolean isInteractive = DataUtil.getBoolean(record, "interactive");
        // This flag can only be switched on; no code in this class ever sets it back to false.
        if (isInteractive != null && isInteractive) {
            this.interactive = isInteractive;
        }

        // visibility
        Integer visibility = DataUtil.getInt(record, "visibility");
        if (visibility != null) {
            // 0 hides the view with GONE, which frees its layout space; any other number shows it.
            if (visibility.intValue() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }

        // text
        String text = DataUtil.getString(record, "text");
        if (text != null) {
            // Record text is always set as plain text; HTML rendering is only available through
            // setProperty("fromHtml").
            setText2(text, false);
        }

        // value
        String value = DataUtil.getString(record, "value");
        if (value != null) {
            this.value = value;
        }
        
        // key
        String key = DataUtil.getString(record, "key");
        if (key != null) {
            this.key = key;
        }

        // commands
        DataRecord commands = DataUtil.getTable(record, "commands");
        // Commands are appended, never replaced, so repeated setItems calls accumulate entries,
        // duplicates included.
        if (commands != null) {
            Vector<UiCommand> cmdList = DataUtil.getCommands(commands);
            if (cmdList != null && cmdList.size() > 0) {
                for (int index = 0; index < cmdList.size(); index++) {
                    UiCommand cmd = cmdList.elementAt(index);
                    this.commands.addElement(cmd);
                }
            }
        }

        // The event names looked up are onfocus, onblur, onclick, oninput, onselectedchange,
        // onshow, onhide, onrefresh, ongetmore, onremoveitem and onvaluechange. Any handler found
        // makes the binder interactive. Handlers from earlier records stay registered, and a new
        // one with the same name replaces the old.
        for (int index = 0; index < this.eventNames.length; index++) {
            String eventName = this.eventNames[index];
            ScriptFunction function = DataUtil.getFunction(record, eventName);
            if (function != null) {
                this.interactive = true;
                this.eventHandlers.put(eventName, function);
            }
        }

        // This method attaches listeners only once interactive is true, whether that came from the
        // record's flag or from a registered handler.
        if (this.interactive) {
            view.setOnFocusChangeListener(this);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(this);
            if (view instanceof AutoGetMoreListView) {
                ((AutoGetMoreListView) view).setDoneCallback(new RefreshCallbackAdapter(this));
                ((AutoGetMoreListView) view).setCancelCallback(new GetMoreCallbackAdapter(this));
            }
            try {
                view.setOnClickListener(this);
            } catch (Exception e) {

            }
        }

        // A spinner takes the whole record itself, and the host's onViewBound is skipped.
        if (view instanceof HPSpinner) {
            ((HPSpinner) view).setItems(record);
            return;
        }

        // Every other view's record goes to the host activity after the local properties above
        // have been applied.
        this.propertyHandler.onViewBound(this.view, record);
    }

    /**
     * 设置容器属性值
     * 
     * @param property
     *            属性名
     * @param obj
     *            属性值
     * @return 是否设置成功
     */
    @Override
    public final boolean setProperty(String property, Object obj) {
        boolean result = false;

        // A null or empty name returns false without forwarding.
        if (property == null || property.length() <= 0) {
            return result;
        }

        // data
        if (property.compareTo("dataObj") == 0) {
            // Known properties are applied locally first. Whichever branch runs, the property is
            // then forwarded below, and the forwarded result becomes the return value.
            this.data = obj;
        }

        // value
        else if (property.compareTo("value") == 0) {
            // value and key are cast to String, so a non-string value throws ClassCastException.
            this.value = (String) obj;
        }
        
        // key
        else if (property.compareTo("key") == 0) {
            this.key = (String) obj;
        }

        // text
        else if (property.compareTo("text") == 0) {
            if (obj != null) {
                setText2(obj.toString(), false);
            }
        }

        // hint
        else if (property.compareTo("hint") == 0) {
            if (obj != null) {
                String hint = obj.toString();
                // An EditText receives the value as its hint, and a WrapTextView has it written as
                // its text; other views ignore it.
                if (this.view instanceof EditText) {
                    ((EditText) this.view).setHint(hint);
                } else if (this.view instanceof WrapTextView) {
                    ((WrapTextView) this.view).setText(hint);
                }
            }
        }

        // fromHtml --- only for TextView
        else if (property.compareTo("fromHtml") == 0) {
            // Only a TextView or one of its subclasses renders the value as HTML.
            if (this.view instanceof TextView) {
                setText2(obj.toString(), true);
            }
        }

        // image
        else if (property.compareTo("image") == 0) {
            if (view instanceof ImageView) {
                ClientEngine engine = ClientEngine.getInstance();
                // The name is looked up as a drawable resource; a result of -1 leaves the image
                // unchanged.
                int id = engine.getResourceId(obj.toString(), "drawable");
                if (id != -1) {
                    ((ImageView) view).setImageResource(id);
                }
            }
        }

        // background
        else if (property.compareTo("background") == 0) {
            // 设置背景图片
            if (obj != null && obj instanceof DataRecord) {
                // A missing imageW or imageH keeps the previous size. The cached bitmap is cleared
                // so that applyBackground reloads from the new url at once.
                DataRecord backgroundRecord = (DataRecord) obj;
                bgImageUrl = DataUtil.getString(backgroundRecord, "image");
                Integer imageW = DataUtil.getInt(backgroundRecord, "imageW");
                Integer imageH = DataUtil.getInt(backgroundRecord, "imageH");
                if (imageW != null) {
                    bgImageWidth = imageW.intValue();
                }
                if (imageH != null) {
                    bgImageHeight = imageH.intValue();
                }
                bgBitmap = null;
                applyBackground();
            }
        }

        else if (property.compareTo("enabled") == 0) {
            if (obj != null && obj instanceof Boolean) {
                boolean isEnabled = (Boolean) obj;
                setEnabled(isEnabled);
            }
        }

        else if (property.compareTo("selected") == 0) {
            // Ignored while the view is disabled. On a CheckBox, both the checked state and the
            // selected flag are set.
            if (view.isEnabled() && obj != null && obj instanceof Boolean) {
                boolean isChecked = (Boolean) obj;
                if (view instanceof CheckBox) {
                    setChecked2(isChecked);
                }
                setSelected((Boolean) obj);
            }
        }

        else if (property.compareTo("checked") == 0) {
            if (obj != null && obj instanceof Boolean) {
                Boolean isChecked = (Boolean) obj;
                setChecked2(isChecked);
            }
        }

        else if (property.compareTo("visibility") == 0) {
            if (obj != null && obj instanceof Double) {
                // Only a Double is accepted, truncated by intValue: 1.5 becomes 1 and shows the
                // view, while 0.0 or 2.0 sets GONE.
                int isVisible = ((Double) obj).intValue();
                setVisibility(isVisible == 1 ? View.VISIBLE : View.GONE);
            }
        }

        else if (property.compareTo("focused") == 0) {
            if (obj != null && obj instanceof Boolean) {
                boolean isFocused = (Boolean) obj;
                // false does nothing; this branch only ever requests focus and never clears it.
                if (isFocused) {
                    requestFocus();
                }
            }
        }

        // commands
        else if (property.compareTo("commands") == 0) {
            // Appends in the same way as setItems; no branch here removes commands.
            if (obj != null && obj instanceof DataRecord) {
                Vector<UiCommand> cmdList = DataUtil.getCommands((DataRecord) obj);
                if (cmdList != null && cmdList.size() > 0) {
                    for (int index = 0; index < cmdList.size(); index++) {
                        UiCommand cmd = cmdList.elementAt(index);
                        this.commands.addElement(cmd);
                    }
                }
            }
        }

        // Forwarding happens for every property, whether handled above or not. An HPSpinner
        // decides the result itself; otherwise the host's onViewEvent decides it.
        if (this.view instanceof HPSpinner) {
            result = ((HPSpinner) this.view).setProperty(property, obj);
        } else {
            result = this.propertyHandler.onViewEvent(this.view, property, obj);
        }

        return result;
    }

    /**
     * 返回容器中的UI命令集合
     * 
     * @return UI命令集合
     */
    public final Vector<UiCommand> getCommands() {
        // Returns the live vector itself, so callers see later additions.
        return this.commands;
    }

    public final void notifyRemoveItem(int position) {
        // Uses the same 1-based position and the same interactivity check as
        // notifySelectedChanged.
        if (isInteractive()) {

            // 调用onRemoveItem
            ScriptFunction function = this.eventHandlers.get("onremoveitem");
            if (function != null) {
                ClientEngine.getInstance().invokeWithArgs(function,
                        new Object[] { this.viewId, Double.valueOf(position + 1) });
            }
        }

    }

    /**
     * Both this and queryByDate simply forward to notifyValueChange.
     */
    public final void fireEvent(String value) {
        notifyValueChange(value);
    }

    public final void queryByDate(String value) {
        notifyValueChange(value);
    }

    public final void notifyValueChange(String value) {
        // Unlike click and focus events, a value change fires without checking isInteractive; the
        // script receives the view id and the new value string.
        ScriptFunction function = this.eventHandlers.get("onvaluechange");
        if (function != null) {
            ClientEngine.getInstance().invokeWithArgs(function, new Object[] { this.viewId, value });
        }

    }

    protected final void notifyRefresh() {
        // The refresh and get-more scripts receive only the view id and do not check
        // interactivity.
        ScriptFunction function = this.eventHandlers.get("onrefresh");
        if (function != null) {
            ClientEngine.getInstance().invokeWithArgs(function, new Object[] { this.viewId });
        }
    }

    protected final void notifyGetMore() {
        ScriptFunction function = this.eventHandlers.get("ongetmore");
        if (function != null) {
            ClientEngine.getInstance().invokeWithArgs(function, new Object[] { this.viewId });
        }
    }

    public final int getViewId() {
        // Returns the Android view id, not the script id string stored in viewId.
        return this.view.getId();
    }

    @Override
    public final void onClick(View v) {
        ScriptFunction function = null;

        if (v != view) {
            return;
        }

        if (isInteractive()) {

            // 调用onClick
            function = eventHandlers.get("onclick");
            if (function != null) {
                ClientEngine.getInstance().invokeWithArgs(function, new Object[] { viewId });
            }
        }

    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ScriptFunction function = null;

        if (v != this.view) {
            return;
        }

        // The page is told about focus before the interactivity check, so even a non-interactive
        // binder becomes the page's focused view.
        if (hasFocus) {
            this.focusManager.setFocusedView(this);
        }

        if (isInteractive()) {

            if (hasFocus) {
                // 调用onFocusChange
                function = eventHandlers.get("onfocus");
                if (function != null) {
                    ClientEngine.getInstance().invokeWithArgs(function, new Object[] { this.viewId });
                }

            } else {
                // On blur, the script receives the current text of an EditText, or an empty string
                // for any other view.
                String value = "";
                if (view instanceof EditText) {
                    value = ((EditText) view).getText().toString();
                }

                // 调用onBlur
                function = this.eventHandlers.get("onblur");
                if (function != null) {
                    ClientEngine.getInstance().invokeWithArgs(function, new Object[] { this.viewId, value });
                }

            }
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns true for every key, which consumes the event wherever this listener is
        // registered.
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // On finger lift, focus is requested unless the view is focused but not focusable.
        // Returning false lets the view's own touch and click handling continue.
        if (v == view && event.getAction() == MotionEvent.ACTION_UP) {
            if (view.isFocusable() || !view.isFocused()) {
                requestFocus();
            }
        }
        return false;
    }

}
