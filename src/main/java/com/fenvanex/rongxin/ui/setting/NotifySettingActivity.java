/*
 * Settings screen for message alerts. Three checkboxes switch the disturb, notify and sound flags
 * kept by ClientConfig. Three rows pick the message sound, stored as message_sound_type "1", "2"
 * or "3" through ConfigDBManager. initComponents shows the stored state, and later taps write
 * changes back, with each sound row also playing a preview.
 */
package com.fenvanex.rongxin.ui.setting;

import android.annotation.SuppressLint;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.GlobalMediaPlayer;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.db.ConfigDBManager;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.HashMap;

public class NotifySettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	HashMap<String, String> configs;
	User user;

	@SuppressLint("NewApi")
	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Read once when the screen opens; onClick saves through saveConfig and does not update
		// this map.
		configs = ConfigDBManager.getManager().queryConfigs();
		user = Global.getCurrentUser();
		findViewById(R.id.classicSoundSwitch).setOnClickListener(this);
		findViewById(R.id.dingdongSoundSwitch).setOnClickListener(this);
		findViewById(R.id.systemSoundSwitch).setOnClickListener(this);
		// The panel of sound rows is visible only while sound is enabled, and onCheckedChanged
		// keeps it that way when the switch changes.
		if (ClientConfig.soundIsEnable()) {
			findViewById(R.id.soundSwitchPanel).setVisibility(View.VISIBLE);
			((CheckBox) findViewById(R.id.soundSwitch)).setChecked(true);
		} else {
			findViewById(R.id.soundSwitchPanel).setVisibility(View.GONE);
			((CheckBox) findViewById(R.id.soundSwitch)).setChecked(false);
		}
		// A missing message_sound_type counts as "1", so the classic mark shows by default; a
		// stored value other than 1, 2 or 3 makes none of these calls.
		if ("1".equals(configs.get("message_sound_type")) || configs.get("message_sound_type") == null)
			findViewById(R.id.classicSoundMark).setVisibility(View.VISIBLE);
		if ("2".equals(configs.get("message_sound_type")))
			findViewById(R.id.dingdongSoundMark).setVisibility(View.VISIBLE);
		if ("3".equals(configs.get("message_sound_type")))
			findViewById(R.id.systemSoundMark).setVisibility(View.VISIBLE);
		if (ClientConfig.disturbIsEnable()) {
			((CheckBox) findViewById(R.id.disturbSwitch)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.disturbSwitch)).setChecked(false);
		}
		// Checkbox listeners are attached only after this last setChecked. setChecked notifies a
		// registered OnCheckedChangeListener, so attaching them earlier would call ClientConfig's
		// enable or disable methods just from opening the screen.
		if (ClientConfig.notifyIsEnable()) {
			((CheckBox) findViewById(R.id.notifySwitch)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.notifySwitch)).setChecked(false);
		}
		((CheckBox) findViewById(R.id.disturbSwitch))
				.setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.soundSwitch))
				.setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.notifySwitch))
				.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classicSoundSwitch:

			// Plays the bundled preview, shows only this row's mark and saves "1". The other two
			// rows follow the same pattern with "2" and "3".
			GlobalMediaPlayer.getPlayer().start(R.raw.classic);

			findViewById(R.id.classicSoundMark).setVisibility(View.VISIBLE);
			findViewById(R.id.systemSoundMark).setVisibility(View.GONE);
			findViewById(R.id.dingdongSoundMark).setVisibility(View.GONE);
			ConfigDBManager.getManager().saveConfig("message_sound_type", "1");
			break;
		case R.id.dingdongSoundSwitch:

			GlobalMediaPlayer.getPlayer().start(R.raw.dingdong);

			findViewById(R.id.dingdongSoundMark).setVisibility(View.VISIBLE);
			findViewById(R.id.systemSoundMark).setVisibility(View.GONE);
			findViewById(R.id.classicSoundMark).setVisibility(View.GONE);
			ConfigDBManager.getManager().saveConfig("message_sound_type", "2");
			break;
		case R.id.systemSoundSwitch:

			// The system choice previews the device's default notification ringtone through
			// RingtoneManager instead of a bundled raw sound.
			RingtoneManager.getRingtone(this,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.play();
			
			findViewById(R.id.systemSoundMark).setVisibility(View.VISIBLE);
			findViewById(R.id.dingdongSoundMark).setVisibility(View.GONE);
			findViewById(R.id.classicSoundMark).setVisibility(View.GONE);
			ConfigDBManager.getManager().saveConfig("message_sound_type", "3");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.disturbSwitch) {
			if (isChecked) {
				ClientConfig.disturbEnable();
			} else {
				ClientConfig.disturbDisEnable();
			}
		} else if (buttonView.getId() == R.id.notifySwitch) {
			if (isChecked) {
				ClientConfig.notifyEnable();
			} else {
				ClientConfig.notifyDisEnable();
			}
		} else {
			if (isChecked) {
				findViewById(R.id.soundSwitchPanel).setVisibility(View.VISIBLE);
				ClientConfig.soundEnable();
			} else {
				findViewById(R.id.soundSwitchPanel).setVisibility(View.GONE);
				ClientConfig.soundDisEnable();
			}
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_notify_setting;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_setting_notify;
	}

}
