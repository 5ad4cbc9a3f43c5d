/*
 * Shows a two-row category picker, two sort bars, a keyword box and a filter button, and reports
 * each choice to an OnFilterListener. On inflation it draws the first row from the cached
 * MallChannel, then requests a fresh one. onSuccess caches that reply and redraws the rows.
 * Picking a first-row category rebuilds the second row, and both that and picking a leaf request
 * the category's natures, which onSuccess passes to NatureWindow. Every request goes through the
 * one requester and reads the shared apiParams map through getRequestParams.
 */
package com.fenvanex.rongdian.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.bean.Category;
import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongdian.bean.MallChannel;
import com.fenvanex.rongdian.bean.Nature;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallChannelView extends LinearLayout implements View.OnClickListener, ChannelWindow.OnChannelSelectListener, HttpAPIResponser, NatureWindow.OnSelectDoneListener, TextView.OnEditorActionListener {


	LinearLayout oneCategoryView;
	LinearLayout twoCategoryView;
	TextView filterlabel;
	/**
	 * Shared by every request, so keys put earlier stay in the map until overwritten;
	 * getRequestParams adds channelId just before returning it.
	 */
	HashMap<String, Object> apiParams = new HashMap<String, Object>();
	NatureWindow natureWindow;
	MallChannel mallChannel;
	HttpAPIRequester requester;
	View orderNewBar;
	View orderPriceBar;
	View selectedView;
	/**
	 * Child index of the selected label in each row, equal to that label's id, which is set to its
	 * position when the row is built.
	 */
	int currentOneIndex = 0;
	int currentTwoIndex = 0;
	EditText keywordEdit;

	public MallChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		natureWindow = new NatureWindow(getContext(), this);
		requester = new HttpAPIRequester(this);
		oneCategoryView = (LinearLayout) findViewById(R.id.oneCategoryView);
		twoCategoryView = (LinearLayout) findViewById(R.id.twoCategoryView);
		findViewById(R.id.filterlabel).setOnClickListener(this);
		findViewById(R.id.searchButton).setOnClickListener(this);
		orderNewBar = findViewById(R.id.bar1);
		orderPriceBar = findViewById(R.id.bar2);
		orderNewBar.setOnClickListener(this);
		orderPriceBar.setOnClickListener(this);
		selectedView = findViewById(R.id.filter_panel);
		keywordEdit = (EditText) findViewById(R.id.keyword);
		keywordEdit.setOnEditorActionListener(this);

		mallChannel = StoreCache.getMallChannel();
		builedOneCategoryView();
		// Put after the rows are built, because building them puts the nature-request methodId
		// into this same map.
		apiParams.put("methodId", "V_GETCHANNEL");
		requester.execute(new TypeReference<MallChannel>() {
		}.getType(), null, "http://seller.shop.example/3gsellertool/mainAction.do");

	}

	/**
	 * Rebuilds the first row from mallChannel, giving each label its Category as tag and its
	 * position as id so onClick can find it with getChildAt. The first category is then selected,
	 * kept as the row's tag and expanded into the second row; with no channel or no categories the
	 * row stays empty.
	 */
	public void builedOneCategoryView() {
		oneCategoryView.removeAllViews();
		if (mallChannel != null) {
			for (int i = 0; i < mallChannel.parentCategorys.size(); i++) {
				TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_channel_text_label, null);
				text.setText(mallChannel.parentCategorys.get(i).name.replaceAll("翡翠", ""));
				text.setTag(mallChannel.parentCategorys.get(i));
				oneCategoryView.addView(text);
				text.setOnClickListener(this);
				text.setId(i);
			}

			if (oneCategoryView.getChildCount() > 0) {
				oneCategoryView.setTag(mallChannel.parentCategorys.get(0));
				oneCategoryView.getChildAt(0).setSelected(true);
				builedTwoCategoryView(mallChannel.parentCategorys.get(0));
			}

		}
	}

	public MallChannel getCurrentChannel() {
		return mallChannel;
	}

	/**
	 * Fills the second row with an all-entries label at id 0, tagged with itself, followed by the
	 * children at ids 1 to n. For example, three children give labels 0 to 3, and clicking the
	 * second child selects index 2. Natures are requested for the first child only, so a category
	 * with no children requests none.
	 */
	private void builedTwoCategoryView(Category category) {
		currentTwoIndex = 0;
		twoCategoryView.removeAllViews();

		TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text_label, null);
		text.setText("全部");
		text.setSelected(true);
		text.setTag(text);
		text.setId(0);
		twoCategoryView.addView(text);
		text.setOnClickListener(this);

		for (int i = 0; i < category.children.size(); i++) {
			if (i == 0) {
				apiParams.put("methodId", "V_GETCATEGORYATTR");
				apiParams.put("categoryId", category.children.get(0).id);
				requester.execute(null, new TypeReference<List<Nature>>() {
				}.getType(), "http://seller.shop.example/3gsellertool/mainAction.do");
			}
			text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text_label, null);
			text.setText(category.children.get(i).name.replaceAll("翡翠", ""));
			text.setTag(category.children.get(i));
			text.setId(i + 1);
			twoCategoryView.addView(text);
			text.setOnClickListener(this);
		}
		if (onFilterListener != null) {
			onFilterListener.onCategoryChanged(category);
		}
	}

	@Override
	public void onClick(View v) {
		// A Category with children is expanded into the second row; one with null or empty
		// children is taken as a leaf: its natures are requested and the selection moves within
		// the second row.
		if (v.getTag() instanceof Category) {
			if (((Category) v.getTag()).children != null && !((Category) v.getTag()).children.isEmpty()) {
				oneCategoryView.getChildAt(currentOneIndex).setSelected(false);
				builedTwoCategoryView((Category) v.getTag());
				oneCategoryView.getChildAt(v.getId()).setSelected(true);
				currentOneIndex = v.getId();
				oneCategoryView.setTag(v.getTag());
			} else {
				apiParams.put("methodId", "V_GETCATEGORYATTR");
				apiParams.put("categoryId", ((Category) v.getTag()).id);
				requester.execute(null, new TypeReference<List<Nature>>() {
				}.getType(), "http://seller.shop.example/3gsellertool/mainAction.do");
				twoCategoryView.getChildAt(currentTwoIndex).setSelected(false);
				twoCategoryView.getChildAt(v.getId()).setSelected(true);
				currentTwoIndex = v.getId();
				twoCategoryView.setTag(v.getTag());
				onFilterListener.onCategoryChanged((Category) v.getTag());
			}
		}
		// Only the all-entries label is tagged with a TextView; it resets the second row to index
		// 0 and reports the first-row category kept on oneCategoryView's tag.
		if (v.getTag() instanceof TextView) {
			twoCategoryView.getChildAt(currentTwoIndex).setSelected(false);
			twoCategoryView.getChildAt(0).setSelected(true);
			currentTwoIndex = 0;
			onFilterListener.onCategoryChanged((Category) oneCategoryView.getTag());
		}
		// Each click toggles this bar's tag between null and -1: the first click reports -1 with a
		// down arrow, the next reports 1 with an up arrow. The other bar's arrow is cleared.
		if (v.getId() == R.id.bar1) {

			if (v.getTag() == null) {
				v.setTag(-1);
				onFilterListener.onOrder(-1);
				((ImageView) findViewById(R.id.orderNewArrow)).setImageResource(R.drawable.icon_dowm_arrow);
			} else if (Integer.parseInt(v.getTag().toString()) == -1) {
				v.setTag(null);
				onFilterListener.onOrder(1);
				((ImageView) findViewById(R.id.orderNewArrow)).setImageResource(R.drawable.icon_up_arrow);
			}
			((ImageView) findViewById(R.id.orderPriceArrow)).setImageBitmap(null);
		}

		// Same toggle for the second bar, using -2 and 2.
		if (v.getId() == R.id.bar2) {
			if (v.getTag() == null) {
				v.setTag(-2);
				onFilterListener.onOrder(-2);
				((ImageView) findViewById(R.id.orderPriceArrow)).setImageResource(R.drawable.icon_dowm_arrow);
			} else if (Integer.parseInt(v.getTag().toString()) == -2) {
				v.setTag(null);
				onFilterListener.onOrder(2);
				((ImageView) findViewById(R.id.orderPriceArrow)).setImageResource(R.drawable.icon_up_arrow);
			}

			((ImageView) findViewById(R.id.orderNewArrow)).setImageBitmap(null);

		}
		if (v.getId() == R.id.filterlabel) {
			natureWindow.showAtLocation(this, Gravity.RIGHT, 0, 0);
		}

		if (v.getId() == R.id.searchButton) {
			onFilterListener.onSearch(keywordEdit.getText().toString());
		}

	}

	@Override
	public void onChannelChanged(Channel target) {

	}

	/**
	 * A MallChannel reply replaces, caches and redraws the rows; a non-empty list is taken as the
	 * nature list for the filter window, and a null or empty one leaves its earlier natures in
	 * place.
	 */
	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
		if (data instanceof MallChannel) {
			mallChannel = (MallChannel) data;
			StoreCache.saveMallChannel(mallChannel);
			builedOneCategoryView();
		}
		if (list != null && !list.isEmpty()) {
			natureWindow.setNatureList((List) list);
		}
	}

	@Override
	public void onFailed(Exception e) {

	}

	@Override
	public Map<String, Object> getRequestParams() {
		// Returns the shared map itself, with the currently selected channel added.
		apiParams.put("channelId", StoreCache.getSelectedMallChannel());
		return apiParams;
	}

	@Override
	public void onRequest() {

	}

	public LinearLayout getOneCategoryView() {
		return oneCategoryView;
	}

	OnFilterListener onFilterListener;

	/**
	 * onOrder gets -1 or 1 from the first sort bar and -2 or 2 from the second, the sign flipping
	 * on each click.
	 */
	public interface OnFilterListener {
		void onCategoryChanged(Category category);

		void onFilterNature(int startPrice, int endPrice, List<Nature> natureList);

		void onOrder(int order);
		
		void onSearch(String keyword);
	}

	public void setOnFilterListener(OnFilterListener onFilterListener) {
		this.onFilterListener = onFilterListener;
	}

	/**
	 * Searches on the keyboard's search action or an Enter key event and hides the keyboard; true
	 * consumes the event, while false leaves other actions to default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			onFilterListener.onSearch(keywordEdit.getText().toString());
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	@Override
	public void onSelected(String startPrice, String endPrice, List<Nature> selectedList) {
		// NatureWindow turns empty price fields into "0", so parseInt throws NumberFormatException
		// only for text that is not an integer.
		onFilterListener.onFilterNature(Integer.parseInt(startPrice), Integer.parseInt(endPrice), selectedList);
	}

}
