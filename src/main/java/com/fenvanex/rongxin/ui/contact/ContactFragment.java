package com.fenvanex.rongxin.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.component.FriendListPanel;
import com.fenvanex.rongxin.ui.chat.SystemMessageActivity;

/** The friends, with a header row that opens the requests (the system messages). */
public class ContactFragment extends Fragment implements FriendListPanel.LoadFriendListener {
	/** The request types that wait in the contacts tab. */
	public static String[] types = { "100", "102", "105" };

	FriendListPanel friendList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_contact, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		friendList = (FriendListPanel) view.findViewById(R.id.friendList);
		view.findViewById(R.id.newFriendItem).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SystemMessageActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		friendList.loadFriends(this);
	}

	public void completed(int totalfriend) {
	}
}
