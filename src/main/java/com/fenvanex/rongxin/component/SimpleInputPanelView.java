/*
 * Text entry panel with an emoticon picker. The send button hands the current text to an
 * OnOperationListener, and an emoticon pick either deletes one character or inserts the emoticon
 * key with an image span at the cursor. Only one of the emoticon panel and the soft keyboard is
 * shown at a time: opening the panel hides the keyboard, and touching the edit text hides the
 * panel. show and hide change the panel's visibility along with focus and the keyboard, and hide
 * also clears the text and hint. Child views are bound in onFinishInflate, so methods that touch
 * them need inflation to have finished.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.GApplication;

public class SimpleInputPanelView extends LinearLayout implements View.OnClickListener, EmoticoPanelView.OnEmoticoSelectedListener, TextWatcher, View.OnTouchListener {

    View sendButton, chatEmotionButton;
    EmoticoPanelView emoticoPanelView;
    EditText messageEditText;
    InputMethodManager inputMethodManager;
    OnOperationListener onOperationListener;
    boolean isChangeSelf = false;
    Context _context;

    public SimpleInputPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    public void toggleVisible() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        messageEditText.requestFocus();
        setVisibility(View.VISIBLE);
        // toggleSoftInput flips the keyboard's state, so if the keyboard is already open this call
        // closes it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hide() {
        messageEditText.setHint(null);
        // Text and hint are cleared so the next show starts empty.
        messageEditText.setText(null);
        emoticoPanelView.setVisibility(GONE);
        chatEmotionButton.setSelected(false);
        inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onFinishInflate() {
        sendButton = findViewById(R.id.sendMessageButton);
        sendButton.setOnClickListener(this);
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
        emoticoPanelView.setOnEmoticoSelectedListener(this);
        messageEditText.addTextChangedListener(this);
        inputMethodManager = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        chatEmotionButton = findViewById(R.id.chat_emotion);
        chatEmotionButton.setOnClickListener(this);
        messageEditText.setOnTouchListener(this);
    }

    public void setOnOperationListener(OnOperationListener onSendContentListener) {
        onOperationListener = onSendContentListener;
    }

    public interface OnOperationListener {

        public void onSendContent(String content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendMessageButton:
                // Empty text is ignored; the field keeps its text after sending, and only hide or
                // setContent changes it.
                if (!TextUtils.isEmpty(messageEditText.getText())) {
                    onOperationListener.onSendContent(messageEditText.getText().toString());
                }
                break;
            case R.id.chat_emotion:
                if (emoticoPanelView.getVisibility() == View.VISIBLE) {
                    emoticoPanelView.setVisibility(View.GONE);
                    chatEmotionButton.setSelected(false);
                } else {
                    chatEmotionButton.setSelected(true);
                    emoticoPanelView.setVisibility(View.VISIBLE);
                    // The keyboard is hidden when the panel opens, so only one of the two is
                    // shown.
                    inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                }
                break;
        }
    }

    @Override
    public void onEmoticoSelected(String key) {
        messageEditText.setCursorVisible(true);
        // The DELETE key is sent as a backspace key press, so the EditText removes the character
        // or span before the cursor as it normally would.
        if ("DELETE".equals(key)) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            messageEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        } else {
            try {
                SpannableString ss = new SpannableString(key);
                // An unknown key gives a null Integer, which throws on unboxing; the empty catch
                // swallows it, so nothing is inserted.
                int id = GApplication.emoticonsIdMap.get(key);
                Drawable drawable = getResources().getDrawable(id);
                if (drawable != null) {
                    // Converts 20 dp to pixels, rounded: at density 2.0 the side is (int)(0.5 +
                    // 40) = 40 pixels.
                    int side = (int) ((0.5F) + getResources().getDisplayMetrics().density * 20);
                    drawable.setBounds(0, 0, side, side);
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    // The image covers the first five characters of the key; a key shorter than
                    // five characters makes setSpan throw, and nothing is inserted.
                    ss.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserts at the selection start, so any selected text stays in place after
                    // the emoticon.
                    messageEditText.getEditableText().insert(messageEditText.getSelectionStart(), ss);
                }
            } catch (Exception e) {

            }
        }
    }

    public void setHint(String hint) {
        messageEditText.setHint(hint);
    }

    public void setContent(String content) {
        messageEditText.setText(content);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the EditText still handle the touch, so the cursor moves and the
        // keyboard can open as usual.
        emoticoPanelView.setVisibility(GONE);
        chatEmotionButton.setSelected(false);
        return false;
    }
}
