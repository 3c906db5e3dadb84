/*
 * Hosts a single fragment chosen by a page number in the launching intent, with a shared title bar
 * around it. initView resolves the page through SimpleBackPage, and initFromIntent creates the
 * fragment class reflectively and adjusts the title and right button for that page. It then passes
 * the caller's argument bundle plus the fragment's class name, and replaces the container. The
 * right text and image forward clicks to the fragment when it implements OnSendClickListener. Back
 * presses go to the fragment first when it is a BaseFragment. The activity also registers with
 * AppManager and reports page start and end to Umeng analytics around resume and pause.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.AppManager;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.ListBaseFragment2;
import com.alvivo.uu.frament.OnSendClickListener;
import com.alvivo.uu.util.TDevice;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 简单fragment驱动的activity
 * 
 */
public class SimpleBackActivity extends BaseActivity{
	private static final String TAG = SimpleBackActivity.class.getSimpleName();
	/**
	 * Set only in initFromIntent, and only when the fragment implements OnSendClickListener. Both
	 * the right text and the right image call it.
	 */
	private OnSendClickListener currentFragment;
	public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
	public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
	/**
	 * -1 means the page has not been read yet. A subclass that presets this field skips the intent
	 * lookup in initView, where a missing extra gives page 0.
	 */
	protected int mPageValue = -1;
	/**
	 * Held weakly, so get() can return null; onBackPressed checks for that before use.
	 */
	protected WeakReference<Fragment> mFragment;
	
	protected TextView  vTitle,vRight_btn;
	protected ImageView vRight_img;
	private RelativeLayout fragment_title;
	/**
	 * Name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "SimpleBackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_simple);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void findViewById() {
		fragment_title=(RelativeLayout) this.findViewById(R.id.fragment_title);
		vTitle = (TextView)this.findViewById(R.id.title);
		vRight_btn = (TextView)this.findViewById(R.id.right_btn);
		vRight_img=(ImageView) this.findViewById(R.id.right_img);

		vRight_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentFragment.onClickSendButton();
			}
		});
		vRight_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentFragment.onClickSendButton();
			}
		});
	}

	@Override
	public void initView() {
		// 当前页面
		if (mPageValue == -1) {
			mPageValue = getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0);
		}
		initFromIntent(mPageValue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	};
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	};
	@Override
	public void activitybackview(View view) {
		// Hides the soft keyboard before leaving, so it does not stay open over the previous
		// screen.
		TDevice.hideSoftKeyboard(getCurrentFocus());
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		// If the fragment is a BaseFragment, it sees the back press first. If its onBackPressed
		// returns true, the press is consumed and the activity stays. Otherwise the default back
		// behaviour runs.
		if (mFragment != null && mFragment.get() != null && mFragment.get() instanceof BaseFragment) {
			BaseFragment bf = (BaseFragment) mFragment.get();
			if (bf == null || !bf.onBackPressed()) {
				FragmentTransaction trans = getSupportFragmentManager()
						.beginTransaction();
				trans.remove(bf);
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 重写键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_UNKNOWN is forwarded to the fragment. Its return value is ignored, and the
		// key always reaches super as well.
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			if (mFragment.get() instanceof BaseFragment) {
				((BaseFragment) mFragment.get()).onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Used only for page 27. It becomes 找回密码 for find_type 1 or 修改密码 for find_type 2, and stays
	 * empty for any other value.
	 */
	private String title = "";

	/**
	 * Throws if there is no intent or no page matches pageValue. Any failure while building the
	 * fragment is rethrown as IllegalArgumentException naming the page value.
	 */
	protected void initFromIntent(int pageValue) {
		Intent data = getIntent();
		if (data == null) {
			throw new RuntimeException(
					"you must provide a page info to display");
		}

		SimpleBackPage page = SimpleBackPage.getPageByValue(pageValue);
		if (page == null) {
			throw new IllegalArgumentException(
					"can not find page by value:" + pageValue);
		}

		// This is null when the caller sent no BUNDLE_KEY_ARGS. Pages 8 and 117 read their title
		// from it.
		Bundle args = getIntent().getExtras().getBundle(BUNDLE_KEY_ARGS);

		try {
			// newInstance needs an accessible no-argument constructor on the page's class. Failing
			// that, the catch below reports the page value.
			Fragment fragment = (Fragment) page.getClz().newInstance();
			if(fragment instanceof OnSendClickListener){
				currentFragment=(OnSendClickListener) fragment;
				vRight_btn.setVisibility(View.VISIBLE);
			}else{
				vRight_btn.setVisibility(View.GONE);
				vRight_img.setVisibility(View.GONE);
			}
			// Starts from the page's own title, then applies per-page changes. Pages 6, 11, 27,
			// 28, 90 and 128 hide the whole title bar. Pages 8 and 117 take the title from
			// TITLE_NAME in args. Page 8 also swaps the right text for the image. Most other
			// listed pages only relabel the right button.
			int value = page.getValue();
			vTitle.setText(page.getTitle());
			switch (value) {
				case 6:
					fragment_title.setVisibility(View.GONE);
					break;
				case 8:
				{
					String title1 = args.getString(ListBaseFragment2.TITLE_NAME);
					vTitle.setText(title1);
					vRight_btn.setVisibility(View.GONE);
					vRight_img.setVisibility(View.VISIBLE);
				}
					break;
				case 11:
					fragment_title.setVisibility(View.GONE);
					break;
				case 14:
					vRight_btn.setText("帮助");
					break;
				case 15:
					vRight_btn.setText("申请加入");
					break;
				case 27:
					fragment_title.setVisibility(View.GONE);
					Bundle bundle=args;
					if(bundle!=null){
						int find_type =bundle.getInt("find_type",0);
						if(find_type==1){
							title="找回密码";
						}else if(find_type==2){
							title="修改密码";
						}
					}
					break;
				case 28:
					fragment_title.setVisibility(View.GONE);
					break;
				case 44:
					vRight_btn.setText("团队招募申请");
					break;
				case 47:
					vRight_btn.setText("团队邀请/申请");
					break;
				case 65:
					vRight_btn.setText("驻馆信息");
					break;
				case 68:
					vRight_btn.setText("添加");
					break;
				case 71:
					vRight_btn.setText("驻馆信息");
					break;
				case 84:
					vRight_btn.setText("帮助");
					break;
				case 85:
					vRight_btn.setText("保存课程设置");
					break;
				case 88:
					vRight_btn.setText("保存课程设置");
					break;
				case 90:
					fragment_title.setVisibility(View.GONE);
					break;
				case 97:
					vRight_btn.setText("提现");
					break;
				case 98:
					vRight_btn.setText("提现设置");
					break;
				case 100:
					vRight_btn.setText("确认添加");
					break;
				case 103:
					vRight_btn.setText("关于U豆");
					break;
				case 110:
					vRight_btn.setText("我的奖励");
					break;
				case 113:
					vRight_btn.setText("关于余额");
					break;
				case 117:
				{
					String title1 = args.getString(ListBaseFragment2.TITLE_NAME);
					vTitle.setText(title1);
				}
					break;
				case 121:
					vRight_btn.setText("发布");
					break;
				case 122:
					vRight_btn.setText("保存");
					break;
				case 123:
					vRight_btn.setText("保存");
					break;
				case 124:
					vRight_btn.setText("保存");
					break;
				case 127:
					vRight_btn.setText("返回首页");
					break;
				case 128:
					fragment_title.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			// Copies args into a new Bundle, so the intent's own bundle is left unchanged.
			// fragmentName holds the class's toString, such as "class com.example.Foo". Page 27
			// also gets the title chosen above.
			if (args != null) {
				Bundle bundle = new Bundle(args);
				bundle.putString("fragmentName", fragment.getClass()
						.toString());
				if(value==27){
					bundle.putString("title",title);
				}
				fragment.setArguments(bundle);
			}
			else {
				Bundle bundle = new Bundle();
				bundle.putString("fragmentName", fragment.getClass()
						.toString());
				fragment.setArguments(bundle);
			}
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			// Uses TAG as the fragment's tag. The weak reference is taken only after the commit
			// has been requested.
			trans.replace(R.id.container, fragment, TAG);
			trans.commitAllowingStateLoss();
			mFragment = new WeakReference<Fragment>(fragment);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(
					"generate fragment error. by value:" + pageValue);
		}
	}

	@Override
	public void initData() {

	}
	@Override
	public void loadData() {
		
	}
}
