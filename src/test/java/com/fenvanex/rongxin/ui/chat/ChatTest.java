/*
 * Robolectric tests of the one-to-one and group chat screens, each starting from a logged-in user
 * with one saved friend. Static helpers open a chat with the two intent extras the activity reads,
 * pick the Message items out of its adapter, and find a message's laid-out row by identity. Other
 * helpers put incoming messages straight into the list and wait for a message's status to reach
 * "1". Tests send text, pictures, voice, files and locations by clicking the real controls and
 * handing activity results back through Robolectric. They then check what the server holds or what
 * a Member connection receives.
 */
package com.fenvanex.rongxin.ui.chat;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanex.Await;
import com.fenvanex.ListProvider;
import com.fenvanex.Member;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.component.ChatListView;
import com.fenvanex.rongxin.component.ChatVoiceView;
import com.fenvanex.rongxin.component.CustomInputPanelView;
import com.fenvanex.rongxin.component.OptionsDialog;
import com.fenvanex.rongxin.component.SinglePhotoViewDialog;
import com.fenvanex.rongxin.ui.HomeActivity;
import com.fenvanex.rongxin.ui.contact.UserDetailActivity;
import com.fenvanex.rongxin.ui.util.ImageChoiceActivity;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.db.MessageDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	StandInServer server;

	/**
	 * The friend is saved after login so every test starts with that account known; the
	 * failed-send test uses an account that is not saved here.
	 */
	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
		Friend li = new Friend();
		li.account = "13800000002";
		li.name = "李信";
		FriendDBManager.getManager().saveFriend(li);
	}

	/**
	 * setup takes the activity through create, start and resume, so views and listeners exist
	 * before the test clicks. The type parameter lets the group test open GroupChatActivity
	 * through the same path.
	 */
	static FriendChatActivity open(Class<? extends FriendChatActivity> type, String id, String name) {
		Intent intent = new Intent().putExtra(Constant.CHAT_OTHRES_ID, id).putExtra(Constant.CHAT_OTHRES_NAME, name);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The messages the chat's list shows, without its date rows. */
	static java.util.List<Message> messages(FriendChatActivity chat) {
		// The adapter also holds rows that are not Message objects, so items are filtered by type
		// and keep their list order.
		java.util.List<Message> messages = new java.util.ArrayList<Message>();
		android.widget.Adapter rows = list(chat).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Message) {
				messages.add((Message) rows.getItem(i));
			}
		}
		return messages;
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty chat, so callers first wait until a message is
	 * in the list.
	 */
	static Message last(FriendChatActivity chat) {
		java.util.List<Message> messages = messages(chat);
		return messages.get(messages.size() - 1);
	}

	@Test
	public void aTextWithAnEmoticonIsSentAndReceivedAndAnEmptyOneIsNot() throws Exception {
		try (Member li = new Member("13800000002")) {
			FriendChatActivity chat = open(FriendChatActivity.class, "13800000002", "李信");
			// The send button stays hidden while the input is empty, shows once text is typed, and
			// hides again after the click.
			assertEquals(View.GONE, chat.findViewById(R.id.sendMessageButton).getVisibility());
			((EditText) chat.findViewById(R.id.messageEditText)).setText("早[001]");
			assertEquals(View.VISIBLE, chat.findViewById(R.id.sendMessageButton).getVisibility());
			chat.findViewById(R.id.sendMessageButton).performClick();
			assertEquals(View.GONE, chat.findViewById(R.id.sendMessageButton).getVisibility());

			// The wait below polls this object's status, so it relies on the chat updating the
			// listed message in place.
			final Message sent = last(chat);
			Await.until(() -> "1".equals(sent.status));
			// next() returns what the Member connection received, and the text arrives unchanged
			// with its emoticon code. In the local bubble, "[001]" must instead render as exactly
			// one ImageSpan within characters 0 to 6, the full length of "早[001]".
			assertEquals("早[001]", li.next().getString("content"));
			// Child 1 rather than 0 is read, as the list also holds rows that are not messages.
			TextView text = (TextView) ((ChatListView) chat.findViewById(R.id.chat_list)).getChildAt(1).findViewById(R.id.my_text);
			assertEquals(1, ((Spanned) text.getText()).getSpans(0, 6, ImageSpan.class).length);
			assertEquals("1", MessageDBManager.getManager().queryMessages("13800000002", "1").get(0).status);
		}
	}

	static ChatListView list(FriendChatActivity chat) {
		return (ChatListView) chat.findViewById(R.id.chat_list);
	}

	/** The row of a message, laid out. */
	static View row(FriendChatActivity chat, Message message) {
		// populateItems forces the children to be laid out. Child indexes count from the first
		// visible position, so child i shows adapter item firstVisible + i. The match is by
		// identity, so a copy with equal fields would not match. An AssertionError naming the
		// content is thrown when no visible row holds the message.
		ChatListView list = list(chat);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (message == list.getItemAtPosition(list.getFirstVisiblePosition() + i)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + message.content);
	}

	/** A message from 李信, as the chat shows it when it arrives. */
	static Message received(FriendChatActivity chat, String fileType, String content) {
		// gid is set to the content so each injected message gets its own id. The message goes
		// into ChatListView directly without passing through the server, which lets tests script
		// incoming voices and files.
		Message message = new Message();
		message.gid = content;
		message.type = "1";
		message.sender = "13800000002";
		message.receiver = "13800000001";
		message.fileType = fileType;
		message.content = content;
		message.createTime = System.currentTimeMillis();
		list(chat).addMessage(message);
		return message;
	}

	static void sent(final Message message) throws Exception {
		// Polls until status reaches "1", the value every sending test waits for before checking
		// the server.
		Await.until(() -> "1".equals(message.status));
	}

	static File picture(File file) throws Exception {
		// Creates the parent folders, then writes a 400×300 single-colour JPEG at quality 90. The
		// picture test's thumbnail check depends on these dimensions.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void aReceivedTextShowsInTheChatAndTheConversationList() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Waiting for the account to appear in server.bound before opening the chat means the
		// posts below are pushed after the connection exists.
		Await.until(() -> server.bound.containsKey("13800000001"));
		FriendChatActivity chat = open(FriendChatActivity.class, "13800000002", "李信");
		// A "104" push goes ahead of the text; the test then expects the text to be the chat's
		// last message and one conversation row on the home screen.
		com.fenvanex.Session.post("13800000002", "13800000001", "104", "{}");
		com.fenvanex.Session.post("13800000002", "13800000001", "1", "货到了");
		Await.until(() -> !messages(chat).isEmpty());
		assertEquals("货到了", last(chat).content);
		ListView conversations = (ListView) home.findViewById(R.id.conversationList);
		Await.until(() -> conversations.getAdapter().getCount() == 1);
		// With this chat open, the received text is expected not to count as new, so queryNewCount
		// gives "0".
		assertEquals("0", MessageDBManager.getManager().queryNewCount(com.fenvanex.rongxin.ui.chat.ConversationFragment.IGNORED_MESSAGE_TYPES) + "");
	}

	@Test
	public void aChosenPictureAndACameraPictureAreUploadedAndOpenFull() throws Exception {
		// ListProvider serves this single row, the generated file's path, under the MediaStore
		// authority, so the gallery screen lists that picture at position 0.
		ListProvider.rows = new Object[][] { { picture(new File(Environment.getExternalStorageDirectory(), "DCIM/shop.jpg")).getAbsolutePath() } };
		Robolectric.buildContentProvider(ListProvider.class).create(MediaStore.AUTHORITY);
		Robolectric.setupActivity(HomeActivity.class);
		FriendChatActivity chat = open(FriendChatActivity.class, "13800000002", "李信");
		chat.findViewById(R.id.chating_select_more).performClick();
		chat.findViewById(R.id.tool_photo).performClick();
		Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The gallery is built from the very intent the chat started, and its result intent is
		// handed back with receiveResult. This acts out the round trip Android would perform
		// between the two activities.
		ImageChoiceActivity gallery = Robolectric.buildActivity(ImageChoiceActivity.class, choose).setup().get();
		android.widget.GridView grid = (android.widget.GridView) gallery.findViewById(R.id.gridView);
		shadowOf(grid).populateItems();
		shadowOf(grid).performItemClick(0);
		shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

		Message picture = last(chat);
		sent(picture);
		String image = com.alibaba.fastjson.JSON.parseObject(picture.content).getString("image");
		assertTrue(server.objects.containsKey("rongxin/" + image));
		// The expected thumbnail value is 150, which is 300 × 200 / 400: the picture's 300 height
		// scaled by 200 over its 400 width.
		assertEquals(300 * 200 / 400, com.alibaba.fastjson.JSON.parseObject(picture.content).getIntValue("th"));
		row(chat, picture).findViewById(R.id.message_content).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SinglePhotoViewDialog);

		// For the camera, the result intent is empty, so the picture is written into the panel's
		// photoFile before the result is returned.
		chat.findViewById(R.id.tool_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(((CustomInputPanelView) chat.findViewById(R.id.customInputPanelView)).photoFile);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Message photo = last(chat);
		// Identity check: the camera result must add a new message, not reuse the chosen
		// picture's.
		assertTrue(photo != picture);
		sent(photo);
	}

	@Test
	public void aVoiceIsRecordedWhileHeldAndTheReceiverPlaysIt() throws Exception {
		FriendChatActivity chat = open(FriendChatActivity.class, "13800000002", "李信");
		chat.findViewById(R.id.voiceSwitchButton).performClick();
		View voice = chat.findViewById(R.id.voiceButton);
		assertEquals(View.VISIBLE, voice.getVisibility());
		// onTouch is called directly with a down event, which must show the recording panel. The
		// bytes then written to chat.recording give the upload something to send.
		chat.onTouch(voice, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.recordingPanelView).getVisibility());
		Files.write(chat.recording.toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		// Idling the main looper for 3 seconds between the down and up events makes the recorded
		// length 3, as the assertion below checks.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		chat.onTouch(voice, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Message sent = last(chat);
		sent(sent);
		assertEquals(3, com.alibaba.fastjson.JSON.parseObject(sent.content).getIntValue("length"));
		assertTrue(server.objects.containsKey("rongxin/" + chat.recording.getName()));

		// The incoming voice is served as 7 bytes under rongxin/li.amr. ShadowMediaPlayer is told
		// the cached path holds 2000 ms of audio, so playback can start once the file lands in
		// CACHE_DIR_VOICE.
		server.objects.put("rongxin/li.amr", new byte[] { 35, 33, 65, 77, 82, 10, 1 });
		File played = new File(Constant.CACHE_DIR_VOICE, "li.amr");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Message heard = received(chat, Constant.MessageFileType.TYPE_VOICE, "{\"key\":\"li.amr\",\"length\":2}");
		View bubble = row(chat, heard);
		bubble.findViewById(R.id.message_content).performClick();
		final ChatVoiceView view = (ChatVoiceView) bubble.findViewById(R.id.others_voice_layout);
		// ChatVoiceView keeps its MediaPlayer in a private player field, read here by reflection;
		// the wait covers the time before the field is set.
		final Field player = ChatVoiceView.class.getDeclaredField("player");
		player.setAccessible(true);
		Await.until(() -> player.get(view) != null);
		assertTrue(((android.media.MediaPlayer) player.get(view)).isPlaying());
		// 7 bytes on disk match the 7 served, so the whole file was cached.
		assertEquals(7, played.length());
	}

	@Test
	public void aChosenFileIsSentAndAReceivedOneIsDownloadedAndOpened() throws Exception {
		// A text file and a folder are created in external storage so both appear in
		// FileChoiceActivity's fileList.
		File price = new File(Environment.getExternalStorageDirectory(), "price.txt");
		Files.write(price.toPath(), "金价 480".getBytes("UTF-8"));
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		docs.mkdirs();
		FriendChatActivity chat = open(FriendChatActivity.class, "13800000002", "李信");
		chat.findViewById(R.id.tool_file).performClick();
		Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
		FileChoiceActivity files = Robolectric.buildActivity(FileChoiceActivity.class, choose).setup().get();
		ListView list = (ListView) files.findViewById(R.id.fileListView);
		shadowOf(list).populateItems();
		int at = files.fileList.indexOf(price);
		int folder = files.fileList.indexOf(docs);
		// Selecting the file shows its name. Clicking the folder afterwards must still leave
		// price.txt as what is sent, as the uploaded bytes checked below show.
		shadowOf(list).performItemClick(at);
		assertEquals("price.txt", ((TextView) files.findViewById(R.id.currentFileName)).getText().toString());
		shadowOf(list).performItemClick(folder);
		files.findViewById(R.id.sendFileButton).performClick();
		shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(files).getResultIntent());
		Message sent = last(chat);
		sent(sent);
		String key = com.alibaba.fastjson.JSON.parseObject(sent.content).getString("key");
		assertEquals("金价 480", new String(server.objects.get("rongxin/" + key), "UTF-8"));

		// The received file's key differs from its name field; the download is expected under
		// DOWNLOAD_DIR by name, not by key.
		server.objects.put("rongxin/list.txt", "清单".getBytes("UTF-8"));
		Message got = received(chat, Constant.MessageFileType.TYPE_FILE, "{\"key\":\"list.txt\",\"name\":\"清单.txt\",\"size\":6,\"path\":\"/storage/li/清单.txt\"}");
		// Earlier started activities are cleared so the chooser intent, started once the download
		// ends, is the next one seen.
		shadowOf(chat).clearNextStartedActivities();
		assertTrue(row(chat, got).findViewById(R.id.message_content).performLongClick());
		row(chat, got).findViewById(R.id.message_content).performClick();
		Await.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(chat).getNextStartedActivity().getAction());
		assertEquals("清单", new String(Files.readAllBytes(new File(Constant.DOWNLOAD_DIR, "清单.txt").toPath()), "UTF-8"));
	}

	@Test
	public void theCurrentLocationIsSent() throws Exception {
		// The GPS provider's last known location is set before the chat opens, so
		// MapLocationActivity has a position to return from onClick(null).
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.17);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		FriendChatActivity chat = open(FriendChatActivity.class, "13800000002", "李信");
		chat.findViewById(R.id.tool_location).performClick();
		Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
		MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class, where).setup().get();
		map.onClick(null);
		shadowOf(chat).receiveResult(where, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		Message sent = last(chat);
		sent(sent);
		// Latitude is compared with zero tolerance, and the row's text is expected to contain the
		// longitude.
		assertEquals(30.25, com.alibaba.fastjson.JSON.parseObject(sent.content).getDoubleValue("latitude"), 0);
		assertTrue(((TextView) row(chat, sent).findViewById(R.id.my_map_layout)).getText().toString().contains("120.17"));
	}

	@Test
	public void aFailedSendIsMarkedAndResentAndTheMenuCopiesAndDeletes() throws Exception {
		// This account is not saved as a friend, and the send is expected to fail until it is
		// added to server.users below. The status reads "-1" right after the click and later "-3",
		// and the stored copy agrees.
		FriendChatActivity chat = open(FriendChatActivity.class, "13900000555", "新朋友");
		((EditText) chat.findViewById(R.id.messageEditText)).setText("在吗");
		chat.findViewById(R.id.sendMessageButton).performClick();
		final Message message = last(chat);
		assertEquals("-1", message.status);
		Await.until(() -> "-3".equals(message.status));
		assertEquals("-3", MessageDBManager.getManager().queryMessages("13900000555", "1").get(0).status);
		View row = row(chat, message);
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon_resend).getVisibility());

		// Adding the account lets the resend succeed, moving the same message object to "1" both
		// in memory and in the database.
		server.users.put("13900000555", new com.alibaba.fastjson.JSONObject());
		row.findViewById(R.id.icon_resend).performClick();
		sent(message);
		assertEquals("1", MessageDBManager.getManager().queryMessages("13900000555", "1").get(0).status);

		row = row(chat, message);
		assertTrue(row.findViewById(R.id.message_content).performLongClick());
		// Copy and delete both rely on the long press returning true and opening an OptionsDialog.
		// The second long press reuses the first dialog reference.
		OptionsDialog options = (OptionsDialog) ShadowDialog.getLatestDialog();
		options.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("在吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		row.findViewById(R.id.message_content).performLongClick();
		options.findViewById(R.id.delete).performClick();
		assertTrue(messages(chat).isEmpty());
		assertTrue(MessageDBManager.getManager().queryMessages("13900000555", "1").isEmpty());
	}

	@Test
	public void aGroupMessageReachesEveryMember() throws Exception {
		// HomeActivity and the server.bound wait are needed so the member's post further down
		// reaches this account.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		Await.until(() -> server.bound.containsKey("13800000001"));
		try (Member li = new Member("13800000002")) {
			// The group opens through the same helper, with GroupChatActivity and the group id in
			// place of an account.
			FriendChatActivity group = open(GroupChatActivity.class, "g1001", "王融的店友群");
			((EditText) group.findViewById(R.id.messageEditText)).setText("今晚对账");
			group.findViewById(R.id.sendMessageButton).performClick();
			sent(last(group));
			// The member receives the message addressed to the group id with type "3", the same
			// type the member's reply is then posted with.
			com.alibaba.fastjson.JSONObject got = li.next();
			assertEquals("g1001", got.getString("receiver"));
			assertEquals("3", got.getString("type"));

			com.fenvanex.Session.post("13800000002", "g1001", "3", "收到");
			Await.until(() -> messages(group).size() == 2);
			Message heard = last(group);
			assertEquals("13800000002", heard.sender);
			// Clicking the sender's head image in a group row starts UserDetailActivity with the
			// sender as a serialized Friend.
			row(group, heard).findViewById(R.id.others_headImageView).performClick();
			Intent detail = shadowOf(group).getNextStartedActivity();
			assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("13800000002", ((Friend) detail.getSerializableExtra("user")).account);
		}
	}
}
