/*
 * Shows the home screen's function buttons, each as an icon loaded with Glide above a title.
 * Tapping a button parses its type string as an int and either starts an activity or calls a
 * navigation method on MainActivity, which means the context must be a MainActivity for types 2,
 * 4, 5, 6 and 7. The first four positions also report tracer events, with 2 passed when a button
 * is bound and 1 when it is tapped, through one shared map that is cleared before each event.
 */
package com.calnelor.mrskin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.DaySignListActivity;
import com.calnelor.mrskin.activity.SliderMonthlyCollectionActivity;
import com.calnelor.mrskin.activity.UShopActivity;
import com.calnelor.mrskin.login.LoginActivity;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.data.HomeFunction;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.tracer.Tracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFunctionAdapter extends BaseAdapter {
	
	private List<HomeFunction> mList;
	private Context mContext;
	/**
	 * This field only refers to the holder of the row that getView is currently binding, and it is
	 * overwritten on every call.
	 */
	private ExperienceHolder holder;

	public HomeFunctionAdapter(Context context,List<HomeFunction> list){
		mList = list;
		mContext = context;
		// The tracer is built here, so it exists before getView can send any event.
		tracer = new Tracer(mContext);
	}
	
	@Override
	public int getCount() {
		// The list is kept by reference and must not be null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ExperienceHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_tag_item, parent,false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.home_tag_dot);
			holder.textView = (TextView) convertView.findViewById(R.id.home_tag_name);
			FontFaceUtil.get(mContext).setFontFace(holder.textView);
			convertView.setTag(holder);
		} else {
			holder = (ExperienceHolder) convertView.getTag();
		}
		// The click listener captures this item and its position, so a recycled row always acts
		// for the item it is showing now.
		final HomeFunction function = mList.get(position);

		// The icon and, under it, the button's title.
		Glide.with(mContext).load(function.pic_url.url).into(holder.imageView);
		holder.textView.setText(function.title);
		initTracer(position,2);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initTracer(position,1);
				// A type that is not numeric throws NumberFormatException on tap. Numbers outside
				// 1 to 8 do nothing.
				switch (Integer.parseInt(function.type)) {
					case 1:
						Intent intent = new Intent(mContext,DaySignListActivity.class);
						mContext.startActivity(intent);
						break;
					case 2:
						((MainActivity)mContext).toFoundFragment(1);
						break;
					case 3:
						Intent intent2 = new Intent(mContext,SliderMonthlyCollectionActivity.class);
						mContext.startActivity(intent2);
						break;
					case 4:
						((MainActivity)mContext).toProductLibrary(2);
						break;
					case 5:
						((MainActivity)mContext).toProductLibrary(0);
						break;
					case 6:
						((MainActivity)mContext).toFoundFragment(2);
						break;
					case 7:
						((MainActivity)mContext).toProductLibrary(1);
						break;
					case 8:
						// Type 8 opens the shop only for a logged-in user and otherwise opens the
						// login screen.
						if(YKCurrentUserManager.getInstance().isLogin()){
							Intent shopIntent = new Intent(mContext,UShopActivity.class);
							mContext.startActivity(shopIntent);
						}else{
							Intent loginIntent = new Intent(mContext,LoginActivity.class);
							mContext.startActivity(loginIntent);
						}
	
						break;
					default:
						break;
				}
			}
		});
		return convertView;
	}
	
	public static class ExperienceHolder {
		ImageView imageView;
		TextView textView;
	}
	
	Tracer tracer ;
	Map<String,String> tracermap = new HashMap<String,String>();
	/**
	 * Only positions 0 to 3 have event ids, so buttons further along send no events.
	 */
	private void initTracer(int position,int type) {//为导航按钮添加统计埋点
		switch (position) {
		case 0:
			initFunctionTracer("3000106",""+type);
			break;
		case 1:
			initFunctionTracer("3000107",""+type);
			break;
		case 2:
			initFunctionTracer("3000108",""+type);
			break;
		case 3:
			initFunctionTracer("3000109",""+type);
			break;
		
		default:
			break;
		}
	}
	
	private void initFunctionTracer(String t_id,String t_cp){
		// The one map is reused for every event, so each call clears it before setting id and cp
		// and then passes it to tracer.trace.
		tracermap.clear();
		tracermap.put("id",t_id);
		tracermap.put("cp", t_cp);
		tracer.trace("", tracermap);
	}
}
