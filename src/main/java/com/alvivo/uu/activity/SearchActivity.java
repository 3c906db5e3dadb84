/*
 * Keeps the kind of result list to open in searchPage, which the popup's three callbacks change
 * together with the type label. The keyboard's search key and the search button both go through
 * search(). It trims the text, stops with a toast when the text is empty, hides the keyboard and
 * opens the chosen list with the text.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.SearchChoicePopupWindow;

/**
 * Search from the home page's search box: the user picks what to search for (coaches, U伴 or
 * venues) and types the words, and the matching result list opens with them as
 * "search_content".
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		SearchChoicePopupWindow.onSearchItemClickListener {

	private TextView search_type;
	private EditText search_edit;
	private TextView search_btn;
	private SearchChoicePopupWindow mPopupWindow;

	/** The result list the next search opens; coaches until another kind is picked. */
	private SimpleBackPage searchPage = SimpleBackPage.SEARCH_COACH_LIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes in before super.onCreate because the base's onCreate binds the views
		// straight away through findViewById and initView.
		setContentView(R.layout.activity_search_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		search_type = (TextView) findViewById(R.id.search_type);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_btn = (TextView) findViewById(R.id.search_btn);
	}

	@Override
	public void initView() {
		// Matches the default searchPage, so change both together.
		search_type.setText("教练");
		search_type.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		// The keyboard's search key searches as the button does.
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				// Other editor actions keep their default handling.
				return false;
			}
		});

		// Built once and reused for every tap on the type label; its choices come back through the
		// three callbacks below.
		mPopupWindow = new SearchChoicePopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.onSearchItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_type:
			mPopupWindow.showAsDropDown(search_type, 0, 0);
			break;
		case R.id.search_btn:
			search();
			break;
		}
	}

	private void search() {
		String content = search_edit.getText().toString().trim();
		// Trimming first means whitespace alone, such as "   ", counts as empty and opens nothing.
		if (content.isEmpty()) {
			HelperUi.showToastShort(this, "请输入搜索内容");
			return;
		}
		TDevice.hideSoftKeyboard(search_edit);
		Bundle bundle = new Bundle();
		bundle.putString("search_content", content);
		HelperUi.showSimpleBack(this, searchPage, bundle);
	}

	@Override
	public void onCoachButtonClick() {
		// Each choice sets the page and the label together, so the label always names the list the
		// next search opens.
		searchPage = SimpleBackPage.SEARCH_COACH_LIST;
		search_type.setText("教练");
	}

	@Override
	public void onBablyButtonClick() {
		searchPage = SimpleBackPage.SEARCH_BABY_LIST;
		search_type.setText("U伴");
	}

	@Override
	public void onMerchantButtonClick() {
		searchPage = SimpleBackPage.SEARCH_VENUE_LIST;
		search_type.setText("场馆");
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}
}
