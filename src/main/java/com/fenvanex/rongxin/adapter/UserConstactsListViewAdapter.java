/*
 * Lists phone contacts with their name, number and photo, plus a button whose label and click
 * action depend on the contact's type code. Type "2" opens AllyRequestActivity with a Friend built
 * from the contact. Type "3" opens an SMS app with a prefilled invitation that names the current
 * user. Type "1" only sets a label, and a click on it does nothing.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.UserContacts;
import com.fenvanex.rongxin.ui.contact.AllyRequestActivity;

import java.util.List;

public class UserConstactsListViewAdapter extends BaseAdapter {

	protected Context context;
	protected List<UserContacts> list;

	public UserConstactsListViewAdapter(Context c, List<UserContacts> list) {
		context = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserContacts getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View itemView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (itemView == null) {
			viewHolder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(
					R.layout.user_contact_item, null);
			viewHolder.mConstactName = (TextView) itemView
					.findViewById(R.id.constact_name);
			viewHolder.mConstactNumber = (TextView) itemView
					.findViewById(R.id.constact_phone);
			viewHolder.mConstactPhoto = (ImageView) itemView
					.findViewById(R.id.constact_photo);
			viewHolder.mAddFriend = (TextView) itemView
					.findViewById(R.id.add_friend);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}
		final UserContacts contact = getItem(index);
		viewHolder.mConstactName.setText(contact.getContactname());
		viewHolder.mConstactNumber.setText(contact.getContactphone());
		viewHolder.mConstactPhoto.setImageBitmap(contact.getContactsPhonto());
		// A new listener on each bind captures this row's contact, so a recycled view acts on the
		// item it now shows.
		viewHolder.mAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getType must not return null, since equals is called on its result here and when
				// the label is chosen.
				if (contact.getType().equals("2")) {
					Friend friend = new Friend();
					// Only account and name are set on the Friend; the contact's phone number
					// becomes the account.
					friend.account = contact.getContactphone();
					friend.name = contact.getContactname();
					Intent intent = new Intent(context,
							AllyRequestActivity.class);
					intent.putExtra("user", friend);
					context.startActivity(intent);
				} else if (contact.getType().equals("3")) {
					// The current user's truename is read when the button is clicked, not when the
					// row is bound.
					sendSMS(contact.getContactphone(), Global.getCurrentUser().truename+"邀请您一起赚钱。 http://download.example:7073/app/client.apk");
				}
			}
		});
		// Type codes other than 1, 2 and 3 leave the button text as it was, which for a recycled
		// view is the previous row's label.
		if (contact.getType().equals("1")) {
			viewHolder.mAddFriend.setText("已添加");
		} else if (contact.getType().equals("2")) {
			viewHolder.mAddFriend.setText("添加");
		} else if (contact.getType().equals("3")) {
			viewHolder.mAddFriend.setText("邀请");
		}
		return itemView;
	}

	private static class ViewHolder {
		TextView mConstactName;
		TextView mConstactNumber;
		ImageView mConstactPhoto;
		TextView mAddFriend;
	}

	/**
	 * ACTION_SENDTO with an smsto: URI opens an SMS app addressed to the number, and the sms_body
	 * extra fills in the message for the user to send.
	 */
	private void sendSMS(String to, String smsBody) {
		Uri smsToUri = Uri.parse("smsto:" + to);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		context.startActivity(intent);
	}
}
