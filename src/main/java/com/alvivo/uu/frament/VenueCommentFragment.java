/*
 * Hosts a merchant's comment list, reading the merchant id from the hosting activity's intent and
 * inflating the merchant discussion layout for its view.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.adapter.CommentAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class VenueCommentFragment extends BaseFragment{
	
    ListView mListView;
    AbPullToRefreshView mAbPullToRefreshView;
    TextView vTitle;
    EmptyLayout emptyView;
    
    private final List<Comment> mComments = new ArrayList<>();
	
    private CommentAdapter maAdapter;
    
    /**
     * Intent extra key that onCreate reads the merchant id from.
     */
    public static String M_ID = "m_id";
    private String mid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The id is taken from the host activity's intent, not from fragment arguments, and is
		// read before super.onCreate.
		mid = getActivity().getIntent().getStringExtra(M_ID);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view returned by super is discarded and replaced by the inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
        // Passing false uses container only for layout parameters, since the fragment manager
        // attaches the returned view.
        View view = inflater.inflate(R.layout.activity_merchant_discuss, container,
                false);
		
		return view;
	}

	@Override
	public void initView(View view) {

	}

	@Override
	public void initData() {

	}

}
