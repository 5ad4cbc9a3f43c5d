/*
 * Base bubble for a message received from another user. onFinishInflate binds the child views from
 * the layout and wires the listeners. displayMessage then stores the message and friend, loads the
 * friend's avatar and hands off to initMessage, which subclasses override to fill their own
 * content view. A long press on the bubble opens an OptionsDialog whose copy and delete choices
 * come back through onItemClick, and a tap on the avatar opens the user detail screen. These
 * handlers read the message and friend fields, so displayMessage must run before any of them
 * fires.
 */
package com.fenvanex.rongxin.component;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.ui.contact.UserDetailActivity;

public class FromMessageView extends RelativeLayout implements OptionsDialog.OnOperationListener, View.OnLongClickListener, View.OnClickListener {

    public Message message;
    WebImageView others_headImageView;
    EmoticonsTextView others_text;
    ChatVoiceView others_voice_layout;
    ChatWebImageView others_image_layout;
    ChatFileView others_file_layout;
    ChatMapView others_map_layout;
    Friend others;

    View message_content;
    public Context _context;

    public FromMessageView(Context context) {
        super(context);
        _context = context;
    }

    public FromMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    public FromMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
    }

    @Override
    public void onFinishInflate() {
        // Children are looked up once after inflation and reused for every later bind; subclasses
        // read these fields in initMessage.
        message_content = findViewById(R.id.message_content);
        others_text = (EmoticonsTextView) findViewById(R.id.others_text);
        others_headImageView = (WebImageView) findViewById(R.id.others_headImageView);
        others_image_layout = (ChatWebImageView) findViewById(R.id.others_image_layout);
        others_voice_layout = (ChatVoiceView) findViewById(R.id.others_voice_layout);
        others_file_layout = (ChatFileView) findViewById(R.id.others_file_layout);
        others_map_layout = (ChatMapView) findViewById(R.id.others_map_layout);
        message_content.setOnLongClickListener(this);
        // One dialog per view, created here so every long press reuses the same instance.
        optionsDialog = new OptionsDialog(_context);
        optionsDialog.setOperationListener(this);
        others_headImageView.setOnClickListener(this);
    }

    /**
     * Declared final so subclasses cannot skip the shared steps; they can only customise through
     * initMessage.
     */
    public final void displayMessage(Message message, User self, Friend others) {

        this.message = message;
        this.others = others;

        // Goes through the overridden setTag below, so the message is stored as a keyed tag on the
        // bubble child, not on this layout.
        setTag(message);
        others_headImageView.load(Constant.BuildIconUrl.geIconUrl(others.account), R.drawable.icon_head_default);
        // Clears any click handler left from an earlier bind of this view; subclasses such as the
        // voice bubble set a new one in initMessage.
        message_content.setOnClickListener(null);
        initMessage(message, self, others);
    }

    /**
     * getTag and setTag both use the R.id.message_content key on the bubble child, so getTag
     * returns what displayMessage stored, not this layout's own tag.
     */
    public Object getTag() {
        return message_content.getTag(R.id.message_content);
    }

    public void setTag(Object object) {
        message_content.setTag(R.id.message_content, object);
    }

    /**
     * Empty hook, called last in displayMessage after the avatar load has started.
     */
    public void initMessage(Message message, User self, Friend others) {

    }

    ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter;
    OptionsDialog optionsDialog;

    /**
     * Only the avatar registers this listener, so other ids fall through with no action.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.others_headImageView) {
            Intent intent = new Intent(_context, UserDetailActivity.class);
            intent.putExtra("user", others);
            _context.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(View v) {
        // Dismissed first, so the dialog closes whichever entry was tapped.
        optionsDialog.dismiss();
        if (v.getId() == R.id.copy) {
            ClipboardManager cmb = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, message.content);  //  为了方便其他应用进行粘贴
            cmb.setPrimaryClip(clip);
        }
        if (v.getId() == R.id.delete) {
            // Relies on setOnMessageDeleteListenter having been called before a delete is chosen;
            // the field is used without a null check.
            OnMessageDeleteListenter.onDelete(message);
        }
    }

    public void setOnMessageDeleteListenter(ChatListView.OnMessageDeleteListenter onMessageDeleteListenter) {
        OnMessageDeleteListenter = onMessageDeleteListenter;
    }

    /**
     * Copy is hidden for any fileType other than "0"; a null fileType counts as copyable text.
     * Returning true consumes the long press, so the bubble's tap does not follow it.
     */
    @Override
    public boolean onLongClick(View view) {
        optionsDialog.show();
        if (message.fileType != null && !message.fileType.equals(Constant.MessageFileType.TYPE_TEXT))
            optionsDialog.hide(R.id.copy);
        return true;
    }
}
