/*
 * Extends the simple chat input panel with a voice/keyboard toggle, a tool panel (camera, gallery,
 * file, location) and send/more button switching. Each click handler sets the visibility of the
 * input box, buttons and panels so that at most one of the emoticon panel and the tool panel is
 * open, and the soft keyboard is hidden when a panel opens. The tool buttons start activities for
 * result with request codes 1 to 4. So the context must be an Activity, and that Activity handles
 * the results.
 */
package com.fenvanex.rongxin.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.ui.chat.FileChoiceActivity;
import com.fenvanex.rongxin.ui.chat.MapLocationActivity;
import com.fenvanex.rongxin.ui.util.ImageChoiceActivity;
import com.fenvanex.rongxin.util.StringUtils;

import java.io.File;

public class CustomInputPanelView extends SimpleInputPanelView {

	View chatingSelectMorePanel;
	View chatingSelectMore;
	View voiceSwitchButton;
	View centerInputBox;
	/**
	 * Set just before the camera starts, so that the host Activity can read the captured photo
	 * when request code 1 returns.
	 */
	public File photoFile;

	public CustomInputPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	/**
	 * Registers this view as click listener for the tool panel buttons and for the mode switch
	 * buttons.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		chatingSelectMorePanel = findViewById(R.id.panelAioTool);
		chatingSelectMore = findViewById(R.id.chating_select_more);
		voiceSwitchButton = findViewById(R.id.voiceSwitchButton);
		chatingSelectMore.setOnClickListener(this);
		findViewById(R.id.tool_camera).setOnClickListener(this);
		findViewById(R.id.tool_photo).setOnClickListener(this);
		findViewById(R.id.tool_file).setOnClickListener(this);
		findViewById(R.id.tool_location).setOnClickListener(this);
		voiceSwitchButton.setOnClickListener(this);
		findViewById(R.id.keyboardSwitchButton).setOnClickListener(this);
		centerInputBox = findViewById(R.id.centerInputBox);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Voice mode hides the text box, the send button and both panels, shows the hold-to-talk
		// button and closes the keyboard.
		case R.id.voiceSwitchButton:
			chatingSelectMore.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			emoticoPanelView.setVisibility(View.GONE);
			chatEmotionButton.setSelected(false);
			chatingSelectMorePanel.setVisibility(View.GONE);
			findViewById(R.id.keyboardSwitchButton).setVisibility(View.VISIBLE);
			findViewById(R.id.voiceButton).setVisibility(View.VISIBLE);
			centerInputBox.setVisibility(View.GONE);
			voiceSwitchButton.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
			break;
		// Returning to text mode shows the send button instead of the more button when text is
		// already typed.
		case R.id.keyboardSwitchButton:
			centerInputBox.setVisibility(View.VISIBLE);
			chatingSelectMorePanel.setVisibility(View.GONE);
			findViewById(R.id.keyboardSwitchButton).setVisibility(View.GONE);
			findViewById(R.id.voiceButton).setVisibility(View.GONE);
			voiceSwitchButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(messageEditText.getText().toString())) {
				chatingSelectMore.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
			}
			break;
		// Sends the raw text through the operation listener and closes both panels; the text box
		// is not cleared here.
		case R.id.sendMessageButton:
			onOperationListener.onSendContent(messageEditText.getText().toString());
			emoticoPanelView.setVisibility(View.GONE);
			chatingSelectMorePanel.setVisibility(View.GONE);
			chatEmotionButton.setSelected(false);
			break;
		// Toggles the tool panel, always returning to text mode. Opening it closes the emoticon
		// panel and the keyboard.
		case R.id.chating_select_more:
			if (chatingSelectMorePanel.getVisibility() == View.VISIBLE) {
				chatingSelectMorePanel.setVisibility(View.GONE);
			} else {
				chatingSelectMorePanel.setVisibility(View.VISIBLE);
				emoticoPanelView.setVisibility(View.GONE);
				chatEmotionButton.setSelected(false);
				inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
			}
			centerInputBox.setVisibility(View.VISIBLE);
			findViewById(R.id.keyboardSwitchButton).setVisibility(View.GONE);
			findViewById(R.id.voiceButton).setVisibility(View.GONE);
			// The voice switch is shown only when the text is empty after trimming, so a typed
			// message keeps the send layout.
			if(StringUtils.isEmpty(messageEditText.getText().toString().trim()))
				voiceSwitchButton.setVisibility(View.VISIBLE);
			break;
		case R.id.chat_emotion:
			if (emoticoPanelView.getVisibility() == View.VISIBLE) {
				emoticoPanelView.setVisibility(View.GONE);
				chatEmotionButton.setSelected(false);
			} else {
				chatEmotionButton.setSelected(true);
				emoticoPanelView.setVisibility(View.VISIBLE);
				chatingSelectMorePanel.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
			}
			centerInputBox.setVisibility(View.VISIBLE);
			findViewById(R.id.keyboardSwitchButton).setVisibility(View.GONE);
			findViewById(R.id.voiceButton).setVisibility(View.GONE);
			if(StringUtils.isEmpty(messageEditText.getText().toString().trim()))
				voiceSwitchButton.setVisibility(View.VISIBLE);
			break;
		// The file name comes from the current time in milliseconds. EXTRA_OUTPUT makes the camera
		// app write the full-size image to that file.
		case R.id.tool_camera:
			photoFile = new File(Constant.CACHE_DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg");
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra("orientation", 0);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			((Activity) _context).startActivityForResult(intentCamera, 1);
			break;
		case R.id.tool_photo:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setClass(_context, ImageChoiceActivity.class);
			((Activity) _context).startActivityForResult(intentFromGallery, 2);
			break;
		case R.id.tool_file:
			// 选择文件
			Intent intentFile = new Intent(_context, FileChoiceActivity.class);
			((Activity) _context).startActivityForResult(intentFile, 3);
			break;
		case R.id.tool_location:
			// 地理位置
			Intent intentLoc = new Intent(_context, MapLocationActivity.class);
			((Activity) _context).startActivityForResult(intentLoc, 4);
			break;
		}
	}

	/**
	 * Touching the input collapses both panels. Returning false leaves the event unconsumed, so
	 * the text box still gets focus and the keyboard.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		emoticoPanelView.setVisibility(View.GONE);
		chatingSelectMorePanel.setVisibility(View.GONE);
		chatEmotionButton.setSelected(false);
		return false;
	}

	/**
	 * Runs only in text mode: non-empty text swaps the more button for the send button, and empty
	 * text swaps them back.
	 */
	@Override
	public void onTextChanged(CharSequence content, int start, int before, int count) {
		if(messageEditText.getVisibility()==View.VISIBLE)
		{
			if (!StringUtils.isEmpty(content)) {
				chatingSelectMore.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
			} else {
				chatingSelectMore.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Closes the emoticon panel, the tool panel and the keyboard, for example before the chat
	 * screen is left.
	 */
	public void reset() {
		emoticoPanelView.setVisibility(View.GONE);
		chatEmotionButton.setSelected(false);
		inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
		chatingSelectMorePanel.setVisibility(View.GONE);
	}
}
