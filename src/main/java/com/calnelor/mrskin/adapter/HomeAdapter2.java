/*
 * Feeds a home feed list from HomeTopic items and mixes banner-ad placeholder rows into each batch
 * passed to update. Every row inflates one layout that holds three sub-layouts: topic, out-link
 * and ad. getView runs HomeHolder.showView and then HomeHolder.setData, so the section chosen in
 * the first call picks which inner holder binds the item in the second. Topic rows ask the server
 * for the author's follow state on each bind and let the user follow or unfollow the author. Taps
 * that open pages only go ahead when NetWorkUtil.showNoIntentTaost() returns true.
 */
package com.calnelor.mrskin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.OtherUserCenterActivity;
import com.calnelor.mrskin.activity.WebActivity;
import com.calnelor.mrskin.activity.YKWebViewActivity;
import com.calnelor.mrskin.login.LoginActivity;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.data.FocusTagInfo;
import com.calnelor.mrskin.model.data.HomeTopic;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.calnelor.mrskin.util.AddUpUtil;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.FollowSynchronize;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.mrskin.util.NetWorkUtil;
import com.calnelor.mrskin.util.RoundImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class HomeAdapter2 extends BaseAdapter {
	private static final int REQUEST_CODE = 13;
	private static final String TAG = HomeAdapter2.class.getSimpleName();
	private List<HomeTopic> homeList = new ArrayList<HomeTopic>();
	public HashMap<String, Boolean> likeStatus = new HashMap<String, Boolean>();
	private Context mContext;
	private int windowWidth;
	/**
	 * update reads indexes 0 and 1, so any replacement array also needs at least two entries.
	 */
	private String[] mAdIds = {"150","151"};

	public HomeAdapter2(List<HomeTopic> homeList, Context context) {
		
		// When the ad-test flag is on, the test ids replace the defaults before any update can
		// read them.
		if (YKManager.isAdTest) {
			mAdIds = YKManager.testFoundAd;
		}
		// The caller's list becomes the backing list without a copy, so clearing on refresh also
		// empties the caller's list.
		this.homeList =homeList;
		this.mContext = context;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Every full-width image and the ad banner use this width, so row sizes follow the screen
		// width measured when the adapter is built.
		windowWidth = wm.getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度

	}

	@Override
	public int getCount() {
		// A null backing list shows as an empty list rather than throwing.
		return homeList == null ? 0 : homeList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeList == null ? null : homeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With isRefresh true the rows already shown are dropped; otherwise the new batch is appended
	 * after them, as when loading further pages.
	 */
	public void update(List<HomeTopic> _homeList, boolean isRefresh) {

		if (isRefresh) {
			homeList.clear();
		}

		// The ads go into the list passed in, before it is copied over, so the caller's batch also
		// gains them. For 10 topics, the first ad at index 3 makes the size 11.
		if (_homeList.size() > 3) {
			HomeTopic ad1 = new HomeTopic();
			ad1.section = 7;
			ad1.mAdId = mAdIds[0];
			_homeList.add(3, ad1);
		}

		// The check uses the size after the first insert. With 10 topics this gives t0 t1 t2 A1 t3
		// t4 A2 t5 and so on, with two topics between the ads, and 7 topics (8 after the first
		// insert) are already enough for a second ad.
		if (_homeList.size() > 7) {
			HomeTopic ad2 = new HomeTopic();
			ad2.section = 7;
			ad2.mAdId = mAdIds[1];
			_homeList.add(6, ad2);
		}
		homeList.addAll(_homeList);

		// Ads are placed relative to each batch, so appended pages get their own pair of ads at
		// those offsets.
		notifyDataSetChanged();
	}

	private String getTypeName(int section) {
		String typeName = "";

		switch (section) {
		case 1:
			typeName = "资讯";
			break;
		case 2:
			typeName = "心得";
			break;
		case 3:
			typeName = "资讯";
			break;
		case 4:
			typeName = "资讯";
			break;
		case 5:
			typeName = "资讯";
			break;
		case 6:
			typeName = "资讯";
			break;
		default:

			break;
		}
		return typeName;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This runs each time a row is bound, including when a recycled row is re-bound during
		// scrolling.
		AddUpUtil.getaddUpUtil().addUp("3000601");
		HomeHolder homeHolder = null;
		// One layout serves every section, so any recycled view can be reused no matter which kind
		// of row it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_list_item2, null);
			homeHolder = new HomeHolder(convertView);
			convertView.setTag(homeHolder);
		} else {
			homeHolder = (HomeHolder) convertView.getTag();
		}

		HomeTopic data = homeList.get(position);
		// showView has to run first, because setData decides which inner holder to fill from the
		// type that showView stored.
		homeHolder.showView(data.section);
		homeHolder.setData(data, position);

		return convertView;
	}

	private void initTrace(String type_trace, int section, String url) {
	}

	/**
	 * Holds the three sub-layouts of one row together with their holders, which are all created
	 * once per inflated view and reused.
	 */
	private class HomeHolder {
		View adLayout;
		View topicLayout;
		View outLinkLayout;
		AdHolder adHolder;
		TopicHolder topicHolder;
		OutLinkHolder outLinkHolder;
		int type;

		public HomeHolder(View convertView) {
			topicLayout = convertView.findViewById(R.id.home_topic_new_item);
			outLinkLayout = convertView.findViewById(R.id.home_outlink_item);
			adLayout = convertView.findViewById(R.id.home_ad_item);

			outLinkHolder = new OutLinkHolder(outLinkLayout);
			topicHolder = new TopicHolder(topicLayout);
			adHolder = new AdHolder(adLayout);

		}

		/**
		 * Only one sub-layout is left visible. Sections 1, 2, 3 and 5 show the topic card, 4 shows
		 * the out-link and 7 shows the ad.
		 */
		private void showView(int type) {

			this.type = type;

			switch (type) {
			case 1:
			case 2:
			case 3:
			case 5:
				outLinkLayout.setVisibility(View.GONE);
				topicLayout.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.GONE);
				break;
			case 4:
				outLinkLayout.setVisibility(View.VISIBLE);
				topicLayout.setVisibility(View.GONE);
				adLayout.setVisibility(View.GONE);
				break;
			case 7:
				adLayout.setVisibility(View.VISIBLE);
				outLinkLayout.setVisibility(View.GONE);
				topicLayout.setVisibility(View.GONE);
				break;
			// For any other section, such as 6, visibility stays as the previous item left it, and
			// setData below binds nothing.
			default:
				break;

			}

		}

		/**
		 * Dispatches with the same section grouping as showView, passing ad rows only their ad id.
		 */
		private void setData(HomeTopic data, int position) {

			switch (type) {
			case 1:
			case 2:
			case 3:
			case 5:
				topicHolder.setData(data, position);
				break;
			case 4:
				outLinkHolder.setData(data, position);
				break;
			case 7:
				adHolder.setData(data.mAdId);
				break;
			default:
				break;

			}

		}

	}

	private class OutLinkHolder {
		View content;
		ImageView image;
		TextView title;

		public OutLinkHolder(View view) {

			content = view;
			image = (ImageView) view.findViewById(R.id.home_outlink_image);
			title = (TextView) view.findViewById(R.id.home_outlink_title);
			FontFaceUtil.get(mContext).setFontFace(title);

		}

		public void setData(final HomeTopic data, int position) {

			// The image fills the screen width and keeps its aspect ratio in integer math. On a
			// 1080-wide screen a 750x500 image gets a height of 1080*500/750 = 720.
			RelativeLayout.LayoutParams imagePrams = new RelativeLayout.LayoutParams(
					windowWidth, (windowWidth * data.img.height)
							/ data.img.width);

			image.setLayoutParams(imagePrams);
			// DiskCacheStrategy.SOURCE makes Glide keep the original download on disk instead of
			// resized copies.
			Glide.with(mContext).load(data.img.url)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
			title.setText(data.title);

			// A listener is attached again on every bind, so a recycled row always opens the url
			// of the item it currently shows.
			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWorkUtil.showNoIntentTaost()) {
						Intent intent = new Intent(mContext,YKWebViewActivity.class);
						intent.putExtra("url", data.url);
	                    intent.putExtra("identification", "index");
						mContext.startActivity(intent);
						initTrace("10002", 3, data.url);
					}
				}
			});

			initTrace("10001", 3, data.url);

		}

	}

	private class TopicHolder {
		View content;
		ImageView image;
		ImageView videoIcon;
		TextView title;
		TextView likenum;
		RelativeLayout listheaderImage;
		RecyclerView listview;
		TextView hitsCount; // 浏览量
		TextView authorName; // 作者名字
		TextView follow; // 关注按钮
		RoundImage userImage; // 圆形头像
		ImageView authorType; // 个人V
		ImageView userLight; // 个人用户等级
		
		/**
		 * Finds the card's views once, applies the custom fonts and gives the product strip a
		 * horizontal layout manager.
		 */
		public TopicHolder(View view) {

			content = view;
			image = (ImageView) view.findViewById(R.id.home_topic_image);
			follow = (TextView) view.findViewById(R.id.attention_btn);
			userImage = (RoundImage) view.findViewById(R.id.home_topic_avatar);
			videoIcon = (ImageView) view.findViewById(R.id.home_topic_video);
			title = (TextView) view.findViewById(R.id.home_topic_title);
			hitsCount = (TextView) view.findViewById(R.id.hits_count);
			authorName = (TextView) view.findViewById(R.id.author_name);
			likenum = (TextView) view.findViewById(R.id.home_topic_likenum);
			userLight = (ImageView)view.findViewById(R.id.light_img);
			authorType=(ImageView)view.findViewById(R.id.author_type);
			FontFaceUtil.get(MrSkinApplication.getApplication()).setFontFace(
					title);
			FontFaceUtil.get(MrSkinApplication.getApplication()).setFontDinFace(
					likenum);
			FontFaceUtil.get(MrSkinApplication.getApplication()).setFontDinFace(
					hitsCount);
			listheaderImage = (RelativeLayout) view
					.findViewById(R.id.home_arrow_layout);
			listview = (RecyclerView) view.findViewById(R.id.home_topic_list);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					mContext);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			listview.setLayoutManager(linearLayoutManager);
		}
		// 关注请求方法
		private void fouseUser(HashMap validparam, ResponseListener responseListener) {
			// Converts the parameter map into a request body and sends the follow-toggle call, and
			// the result reaches responseListener.
			RequestBody netParam = RetroFactory.getIstance()
					.getrequestBody(validparam);
			new RetroFitUtil(MrSkinApplication.getApplication(),
					RetroFactory.getIstance().getStringService().focus(netParam)).request(responseListener);
		}
		public void setData(final HomeTopic data, int position) {
				//计算总高度  宽/高 = 图片宽度/图片未知的高度
			RelativeLayout.LayoutParams imagePrams = new RelativeLayout.LayoutParams(
					windowWidth, (windowWidth * data.img.height)
					/ data.img.width);
			// data.img must be non-null with a nonzero width, because integer division by zero
			// throws ArithmeticException.
			image.setLayoutParams(imagePrams);
			// A missing or empty view count shows as "0", so a recycled row never keeps the
			// previous item's count.
			if (!TextUtils.isEmpty(data.PV)) {
				hitsCount.setText(data.PV);
			} else {
				hitsCount.setText("0");
			}
			Glide.with(mContext).load(data.img.url)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

			// The video badge is shown only for section 1 and is hidden in every other case, so
			// recycled rows lose it.
			if (data.section == 1) {
				videoIcon.setVisibility(View.VISIBLE);
			} else {
				videoIcon.setVisibility(View.GONE);
			}
			// The follow state is fetched per bind for a logged-in user; the answer is applied only
			// while the row still shows this item.
			follow.setTag(data);
			if (data.user != null) {
                userImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(data.user.avatar.url).into(userImage);
				authorName.setText(data.user.nickname);
				int userType=data.user.user_type;
				//设置用户等级标识
				AppUtil.getAppUtil().setLightView(userLight, userType);
				//设置各种人的V标识
				AppUtil.getAppUtil().setVView(userType, authorType);
				// The follow state is queried only for a logged-in user, because the request needs
				// that user's auth token.
				if (YKCurrentUserManager.getInstance().getUser()!=null) {
					final Map<String, String> map = new HashMap<>();	
					map.put("authtoken", YKCurrentUserManager.getInstance().getUser().getAuth());
					map.put("others_uid", data.user.id);
					RequestBody netParam = RetroFactory.getIstance().getrequestBody(map);
					new RetroFitUtil<FocusTagInfo>(MrSkinApplication.getApplication(),RetroFactory.getIstance().getStringService().getFocusUserState(netParam)).request(new ResponseListener<FocusTagInfo>() {

						@Override
						public void onSuccess(FocusTagInfo flag) {
							if (flag != null && follow.getTag() == data) {
								if (flag.focususer_flag == 1) {
									follow.setBackgroundResource(R.drawable.has_attention_btn);
								} else {
									follow.setBackgroundResource(R.drawable.add_attention_btn);
								}
							}
						}

						@Override
						public void onFail() {
							
						}
					});			
					}else {
						// With no logged-in user the button shows the not-followed look.
						follow.setBackgroundResource(R.drawable.add_attention_btn);
					}
				// This listener is set only when the item has a user; an item without one clears it
				// below.
				follow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetWorkUtil.showNoIntentTaost()) {
							HashMap<String,String> paraments=new HashMap<String,String>();
							// A tap made while logged out sends the user to the login screen and
							// sends no request.
							if (YKCurrentUserManager.getInstance().getUser()==null) {
								Intent intentLogin= new Intent(mContext,LoginActivity.class);
								mContext.startActivity(intentLogin);		
							}else {
								paraments.put("authtoken",YKCurrentUserManager.getInstance().getUser().getAuth());
								paraments.put("focus_uid", data.user.id);
                                Log.e("关注，取关",data.user.id);
								fouseUser(paraments, new ResponseListener<String>() {

									@Override
									public void onSuccess(String result) {
										// A result of "0" is taken to mean the author is now
										// unfollowed, and any other result means followed. Either
										// way FollowSynchronize is told so that other screens can
										// refresh.
										if ("0".equals(result)) {
											follow.setBackgroundResource(R.drawable.add_attention_btn);
											Toast.makeText(MrSkinApplication.getApplication(),R.string.follow_cancle,Toast.LENGTH_SHORT).show();
											//数据同步
											FollowSynchronize.getFollowSynchronize().synchronizeState();
										} else {
											follow.setBackgroundResource(R.drawable.has_attention_btn);
											Toast.makeText(MrSkinApplication.getApplication(),R.string.follow_suc,Toast.LENGTH_SHORT).show();
											FollowSynchronize.getFollowSynchronize().synchronizeState();
										}
									}

									@Override
									public void onFail() {
										
									}
								});			
							}
						}
					}
				});
			} else {
				// Clearing the listener stops a recycled row from keeping an earlier item's follow
				// action.
				follow.setOnClickListener(null);
			}

			userImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An item that arrived without a user opens no author page.
					if (data.user != null && NetWorkUtil.showNoIntentTaost()) {
						Intent intent = new Intent(mContext,OtherUserCenterActivity.class);
						intent.putExtra("id", data.user.id);
						mContext.startActivity(intent);				
					}
				}
			});
			title.setText(data.title);
			// Appending "" turns the number into text, so setText(CharSequence) is called rather
			// than the resource-id overload.
			likenum.setText(data.availNums + "");

			// data.product has to be non-null. An empty list hides both the strip and its header.
			if (data.product.size() > 0) {
				listheaderImage.setVisibility(View.VISIBLE);
				listview.setVisibility(View.VISIBLE);
				// A new adapter is created on each bind, so the strip always shows exactly this
				// item's products.
				SelectProductAdapter selectProductAdapter = new SelectProductAdapter(
						data.product, mContext);
				listview.setAdapter(selectProductAdapter);
			} else {
				listheaderImage.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
			}

			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWorkUtil.showNoIntentTaost()) {
						Intent intent = new Intent(mContext,YKWebViewActivity.class);
						// Section 2 items pass their url under "experienceurl" and every other
						// section uses "url", so YKWebViewActivity can tell which kind it was
						// given.
						if (data.section == 2) {
							intent.putExtra("experienceurl", data.url);

						} else {
							intent.putExtra("url", data.url);

						}
                        intent.putExtra("identification", "index");
						mContext.startActivity(intent);
						initTrace("10002", 3, data.url);
					}
				}
			});

			initTrace("10001", 3, data.url);
		}
	}

	/**
	 * 广告
	 * 
	 */
	private class AdHolder {
		/**
		 * The ad sub-layout itself is the container, and it has to be a LinearLayout for this cast
		 * to work.
		 */
		LinearLayout parentLayout;

		public AdHolder(View view) {
			parentLayout = (LinearLayout) view;

		}

		private void setData(String adId) {
			// Views left by earlier binds are removed first, so a recycled row holds exactly one
			// banner.
			parentLayout.removeAllViews();
			// Banner height is two thirds of the width with integer division done first: 1080/3*2
			// = 720, and 1000/3*2 = 666.
			final QuabevikBannerAd bannerAd = new QuabevikBannerAd(mContext, adId,
					windowWidth, windowWidth / 3 * 2);
			parentLayout.addView(bannerAd);
			bannerAd.setAdListener(new AdListener() {

				@Override
				public void onSwitchAd(QuabevikBannerAd arg0) {
				}

				@Override
				public void onReceiveFailed(QuabevikBannerAd arg0, int arg1) {
					// When the ad fails to load, the banner is removed, leaving the container
					// empty.
					parentLayout.removeView(bannerAd);
				}

				@Override
				public void onReceiveAd(QuabevikBannerAd arg0) {

				}

				@Override
				public void onReadyAd(QuabevikBannerAd arg0) {

				}

				@Override
				public boolean onClickAd(String url) {
                    // Clicks open the ad url in WebActivity and then return false.
                    if (NetWorkUtil.showNoIntentTaost()) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("identification", "index");
                        mContext.startActivity(intent);
                    }
					return false;
				}

				@Override
				public void onAdsImpressed() {
				}

			});

		}
	}
}
