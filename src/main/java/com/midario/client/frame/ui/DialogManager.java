/*
 * Builds a dialog from a script page definition, and the definition's id picks the kind: a toast,
 * an alert with up to three buttons, a list-selection dialog or a waiting dialog. load reads the
 * definition and creates the dialog, show displays it, and dismiss cancels it through a
 * DismissRunnable passed to ClientEngine.runOnUi. Button clicks run the matching UiCommand, and
 * row clicks run the row's script handler with its id. A global interceptor may take over before
 * any dialog is built. The static current points at the last manager constructed until a
 * DismissRunnable clears it.
 */
package com.midario.client.frame.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.jsbridge.DataUtil;

import java.util.Vector;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

/**
 * 一个对话框管理器
 */
public final class DialogManager extends FramePage implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * 全局拦截器
     */
    public static DialogInterceptor interceptor = null;

    /**
     * 对话框
     */
    Dialog dialog = null;

    /**
     * 提示框
     */
    AlertDialog alertDialog = null;

    /**
     * 进度对话框
     */
    ProgressDialog progressDialog = null;

    private String title;
    private String message;
    /**
     * Resource ids looked up from the title and message names. They are -1 when not looked up, and
     * only values above zero are used as resources.
     */
    private int titleResId;
    private int messageResId;
    /**
     * Stays false unless the definition sets cancelable, so by default the back key does not
     * cancel the dialog.
     */
    private boolean cancelable;

    /**
     * Filled from the first three entries of the definition's commands, in that order; any further
     * entries are ignored.
     */
    private UiCommand positiveCommand;
    private UiCommand neutralCommand;
    private UiCommand negativeCommand;
    /**
     * Built by the listselectlayer branch in the same order as the shown labels, so a clicked row
     * index selects its entry.
     */
    private Vector<ListItem> listItems;

    /**
     * Used for the default OK button when there is no first command, so the alert still has a
     * button that closes it without running anything.
     */
    private DialogInterface.OnClickListener defaultClickListener = new NoopClickListener(this);

    /**
     * Set to the newest manager by each constructor and cleared by DismissRunnable.
     */
    static DialogManager current = null;

    public final static DialogManager getCurrent()
    {
        return current;
    }

    public DialogManager(FrameActivity frameActivity, DataRecord pageDefinition)
    {
        super(frameActivity, pageDefinition, null);
        this.titleResId = -1;
        this.messageResId = -1;
        this.cancelable = false;
        this.positiveCommand = null;
        this.neutralCommand = null;
        this.negativeCommand = null;
        this.listItems = null;

        current = this;
    }

    /**
     * Returns false only when the definition, its id, or a listselectlayer's items record is
     * missing. Every other path returns true even when no dialog was built, including unknown ids
     * and interception.
     */
    @Override
    public final boolean load()
    {
        if (this.pageDefinition == null)
        {
            return false;
        }
        String id = DataUtil.getString(this.pageDefinition, "id");
        if (id == null)
        {
            return false;
        }

        // Lowercased so that mixed-case ids such as "showAlert" match the lowercase names compared
        // below.
        id = id.toLowerCase();
        this.titleResId = -1;
        this.title = DataUtil.getString(this.pageDefinition, "title");

        if (this.title != null)
        {
            this.titleResId = ClientEngine.getInstance().getResourceId(title,
                    "string");
        }

        this.messageResId = -1;
        this.message = DataUtil.getString(this.pageDefinition, "msg");

        if (this.message != null)
        {
            this.messageResId = ClientEngine.getInstance().getResourceId(
                    this.message, "string");
        }

        if (id.compareTo("toast") == 0)
        { // 短文本框
            // A toast only passes the raw message to ClientEngine.navigate; it builds no dialog,
            // reads no commands and skips the interceptor.
            ClientEngine.getInstance().navigate(this.message);
            return true;
        }
        else
        {
            Boolean cancelable_ = DataUtil.getBoolean(this.pageDefinition, "cancelable");
            if (cancelable_ != null)
            {
                this.cancelable = cancelable_;
            }

            DataRecord jsObj = DataUtil.getRecord(this.pageDefinition, "commands");
            // A null result leaves all three commands null.
            Vector<UiCommand> commands = DataUtil.getCommands(jsObj);

            if (commands != null)
            { // 交互命令
                for (int i = 0; i < commands.size(); i++)
                {
                    // Position decides the role: 0 is positive, 1 is neutral and 2 is negative.
                    // For example, two commands fill only positive and neutral.
                    switch (i)
                    {
                    case 0:
                        this.positiveCommand = commands.elementAt(i);
                        break;
                    case 1:
                        this.neutralCommand = commands.elementAt(i);
                        break;
                    case 2:
                        this.negativeCommand = commands.elementAt(i);
                    }
                }

            }

            String img = DataUtil.getString(this.pageDefinition, "img");
            String svcId = DataUtil.getString(this.pageDefinition, "imgName");
            String altUrl = DataUtil.getString(this.pageDefinition, "url");

            // A url replaces the message text. A message that resolved to a resource id still
            // shows the resource in the alert and waiting dialogs.
            if (altUrl != null)
            {
                this.message = altUrl;
            }

            // The interceptor gets the lowercased id as the type and all three command slots, any
            // of which may be null. If it returns true, no dialog is built.
            if (interceptor != null
                    && interceptor.handleAction(title, message, id, img, svcId,
                            new UiCommand[] { this.positiveCommand,
                                    this.neutralCommand, this.negativeCommand }))
            {
                return true;
            }

            if (id.compareTo("showalert") == 0)
            { // 提示框
                this.alertDialog = new AlertDialog.Builder(this.frameHandler)
                        .create();

                this.alertDialog.setCancelable(this.cancelable);
                // Cancelling, by the back key when cancelable or through dismiss, reaches
                // onCancel.
                this.alertDialog.setOnCancelListener(this);

                if (this.titleResId > 0)
                {
                    this.alertDialog.setTitle(this.titleResId);
                }
                else
                {
                    this.alertDialog.setTitle(this.title);
                }

                if (this.messageResId > 0)
                {
                    this.alertDialog.setMessage(ClientEngine.getInstance()
                            .getStringSafe(this.messageResId));
                }
                else
                {
                    this.alertDialog.setMessage(this.message);
                }

                // setButton, setButton2 and setButton3 report BUTTON1, BUTTON2 and BUTTON3 to
                // onClick, which runs the positive, neutral and negative command in turn.
                if (this.positiveCommand != null)
                {
                    this.alertDialog.setButton(this.positiveCommand.getLabel(),
                            this);
                }
                else
                {
                    // Without a first command, the alert gets an OK button from the platform
                    // strings, wired to the no-op listener.
                    this.alertDialog.setButton(this.frameHandler
                            .getString(android.R.string.ok),
                            defaultClickListener);
                }

                if (this.neutralCommand != null)
                {
                    this.alertDialog.setButton2(this.neutralCommand.getLabel(),
                            this);
                }

                if (this.negativeCommand != null)
                {
                    this.alertDialog.setButton3(this.negativeCommand.getLabel(),
                            this);
                }

            }
            else if (id.compareTo("listselectlayer") == 0)
            { // 选择框
                DataRecord items = DataUtil.getRecord(this.pageDefinition, "items");
                if (items == null)
                {
                    return false;
                }

                Vector vecItems = DataUtil.getElements(items);

                // Entry 0 holds the title label and entry 1 holds the rows, so fewer than two
                // entries return true with nothing built.
                if (vecItems == null || vecItems.size() <= 1)
                {
                    return true;
                }

                this.listItems = new Vector<ListItem>();

                DataRecord categeory = (DataRecord) vecItems.elementAt(0);
                String label = DataUtil.getString(categeory, "label");

                // Only a label with a resource id above zero takes effect as the title; otherwise
                // the definition's title stays in use.
                if (label != null)
                {
                    this.titleResId = ClientEngine.getInstance().getResourceId(
                            label, "string");
                }

                categeory = (DataRecord) vecItems.elementAt(1);

                // If entry 1 has no items record, or its elements are missing or empty, no dialog
                // is built and load still returns true.
                DataRecord rcdItems = DataUtil.getRecord(categeory, "items");

                if (rcdItems != null)
                {
                    vecItems = DataUtil.getElements(rcdItems);

                    if (vecItems != null)
                    {

                        int len = vecItems.size();
                        if (len > 0)
                        {
                            // labels and listItems are filled at the same index, so row i and
                            // listItems element i describe the same item. A row without a label
                            // stays null in labels, and a missing id or onclick leaves that
                            // ListItem field null.
                            String[] labels = new String[len];

                            for (int i = 0; i < len; i++)
                            {
                                DataRecord item = (DataRecord) vecItems
                                        .elementAt(i);

                                ListItem listItem = new ListItem(this);

                                // Labels that are not string resources are shown as plain text.
                                label = DataUtil.getString(item, "label");
                                if (label != null)
                                {
                                    int resID = ClientEngine.getInstance()
                                            .getResourceId(label, "string");
                                    if (resID > 0)
                                    {
                                        labels[i] = ClientEngine.getInstance()
                                                .getStringSafe(resID);
                                    }
                                    else
                                    {
                                        labels[i] = label;
                                    }
                                }

                                String itemId = DataUtil.getString(item, "id");
                                if (itemId != null)
                                {
                                    listItem.commandId = itemId;
                                }

                                ScriptFunction sf = DataUtil
                                        .getFunction(item, "onclick");
                                if (sf != null)
                                {
                                    listItem.clickHandler = sf;
                                }

                                this.listItems.add(listItem);
                            }

                            /**
                             * 复杂对话框
                             */

                            ArrayAdapter aa = new ArrayAdapter(ClientEngine
                                    .getInstance().getActivity(),
                                    android.R.layout.simple_spinner_item,
                                    labels);

                            // The list and its dialog use the engine's activity as context, while
                            // the alert and waiting dialogs use frameHandler.
                            ListView clv = new ListView(ClientEngine
                                    .getInstance().getActivity(), null,
                                    android.R.attr.listViewStyle);

                            clv.setAdapter(aa);
                            clv.setOnItemClickListener(this);

                            this.dialog = new Dialog(ClientEngine.getInstance()
                                    .getActivity());
                            this.dialog.setCancelable(this.cancelable);
                            this.dialog.setOnCancelListener(this);

                            if (this.titleResId > 0)
                            {
                                this.dialog.setTitle(this.titleResId);
                            }
                            else
                            {
                                this.dialog.setTitle(this.title);
                            }

                            this.dialog.setContentView(clv);
                        }
                    }
                }

            }
            else if (id.compareTo("showwaiting") == 0)
            {
                this.progressDialog = new ProgressDialog(this.frameHandler);
                this.progressDialog.setCancelable(this.cancelable);
                this.progressDialog.setOnCancelListener(this);

                if (this.titleResId > 0)
                {
                    this.progressDialog.setTitle(this.titleResId);
                }
                else
                {
                    this.progressDialog.setTitle(this.title);
                }

                // Unlike the alert, the waiting dialog sets no message when none is given and adds
                // no default button.
                if (messageResId > 0)
                {
                    this.progressDialog.setMessage(ClientEngine.getInstance()
                            .getStringSafe(this.messageResId));
                }
                else if (this.message != null)
                {
                    this.progressDialog.setMessage(this.message);
                }

                if (this.positiveCommand != null)
                {
                    this.progressDialog.setButton(this.positiveCommand
                            .getLabel(), this);
                }

                if (this.neutralCommand != null)
                {
                    this.progressDialog.setButton2(this.neutralCommand
                            .getLabel(), this);
                }

                if (this.negativeCommand != null)
                {
                    this.progressDialog.setButton3(this.negativeCommand
                            .getLabel(), this);
                }
            }

            // Unknown ids also reach this line and return true with nothing built.
            return true;
        }
    }

    /**
     * Shows each dialog that load created. After a toast, an interception, an empty list or a
     * cancel, nothing is shown.
     */
    public final void show()
    {
        if (this.dialog != null)
        {
            this.dialog.show();
        }

        if (this.alertDialog != null)
        {
            this.alertDialog.show();
        }

        if (this.progressDialog != null)
        {
            this.progressDialog.show();
        }
    }

    /**
     * The interceptor is told first, even when it did not take the dialog. The cancels themselves
     * run in a DismissRunnable handed to ClientEngine.runOnUi.
     */
    public final void dismiss()
    {
        if (interceptor != null)
        {
            interceptor.onDismiss();
        }
        ClientEngine.getInstance().runOnUi(new DismissRunnable(this));
    }

    /**
     * Runs when any of the three dialogs is cancelled. Dropping every reference makes a later show
     * do nothing.
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        this.dialog = null;
        this.alertDialog = null;
        this.progressDialog = null;
    }

    /**
     * which selects the command slot, and an empty slot is ignored. The default OK button uses the
     * no-op listener and never reaches this method.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON1)
        { // 肯定选项

            if (this.positiveCommand != null)
            {
                this.positiveCommand.invokeClick();
            }

        }
        else if (which == DialogInterface.BUTTON2)
        {
            if (this.neutralCommand != null)
            {
                this.neutralCommand.invokeClick();
            }
        }
        else if (which == DialogInterface.BUTTON3)
        {
            if (this.negativeCommand != null)
            {
                this.negativeCommand.invokeClick();
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index,
            long itemID)
    {
        // Ignores a click before the list is built or at an index past the stored items.
        if (this.listItems == null || this.listItems.size() <= index)
        {
            return;
        }
        ListItem listItem = this.listItems.elementAt(index);

        ClientEngine engine = ClientEngine.getInstance();

        // The handler gets the item's id as its only argument; either one may be null when the
        // definition left it out.
        engine.invokeWithArgs(listItem.clickHandler,
                new Object[] { listItem.commandId });
    }
}
