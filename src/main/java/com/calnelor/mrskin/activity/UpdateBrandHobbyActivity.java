/*
 * Lets the user pick brand or product preferences from a list supplied by the server and saves the
 * picks when the screen is left. getData reads the type and the preselected ids from the intent
 * and requests the options. initView turns the options into rows backed by CheckboxAdapter, whose
 * state map records the checked positions. backSave joins the checked ids and names into
 * comma-separated strings, and saveData sends the ids under a key chosen by the type. When the
 * reply has error 0, the ids and names go back in the result intent.
 */
package com.calnelor.mrskin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.model.data.ChangeUserInfo;
import com.calnelor.mrskin.model.data.UserInfoType;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.YKUpdateUserInfoManager;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.CustomButterfly;
import com.calnelor.mrskin.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class UpdateBrandHobbyActivity extends Activity
{
	/*fromType:5 品牌喜好  6产品喜好*/
	private int fromType;
	/**
	 * ID, NAME and SELECTED are the keys of each row map built in initView. SELECTED is written as
	 * false, but checked state is read from the adapter's state map instead.
	 */
	private String ID = "ID";
	private String NAME = "NAME";
	private String SELECTED ="SELECTED";
	/**
	 * Holds the comma-separated ids from the select_id extra. It must be set before the adapter is
	 * constructed, which getData does.
	 */
	private String selectID;
	
	CheckboxAdapter listItemAdapter;
	
	/**
	 * Progress dialog shown while saving. It stays null if showing it throws, and is then passed
	 * to dismissDialogSafe as null.
	 */
	private CustomButterfly mCustomButterfly = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_brand_hobby);
		getData();
	}


	/**
	 * Builds the option rows; the adapter's constructor applies the preselection from the
	 * "select_id" extra to every option.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initView(List<UserInfoType> data) {
		TextView mTitle = (TextView) findViewById(R.id.title);
		// Types other than 5 and 6 leave the title as the layout has it.
		if (fromType == 5) {
			mTitle.setText("品牌喜好");
		} else if (fromType == 6) {
			mTitle.setText("产品喜好");
		}
		findViewById(R.id.update_brand_hobby_back)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						backSave();
					}
				});
		ListView list = (ListView) findViewById(R.id.update_brand_hobbt_listview);
		ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		// Each option becomes a map holding its display value, its id and an unchecked flag. Row
		// order follows the server's order, and backSave keeps that order.
		for (int i = 0; i < data.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(NAME, data.get(i).getValue());
			map.put(ID, data.get(i).getId());
			map.put(SELECTED, false);
			listData.add(map);
		}
		listItemAdapter = new CheckboxAdapter(UpdateBrandHobbyActivity.this, listData);
		list.setAdapter(listItemAdapter);
	}
	
	@Override
	public void onBackPressed() {
		backSave();
	}
	
	/**
	 * If the option list never loaded, listItemAdapter is still null and the screen just closes;
	 * the back button and back key both end here.
	 */
	private void backSave() {
		if (listItemAdapter == null) {
			finish();
			return;
		}
		// state holds an entry only for checked positions, because unchecking removes the key, so
		// a non-null lookup means the row is checked.
		HashMap<Integer, Boolean> state = listItemAdapter.state;
		String ids ="";
		String names = "";
		// Example: rows 0 and 2 checked, with ids 3 and 8, give "3,8,", which getValues trims to
		// "3,8". With nothing checked, both strings stay empty and are still sent.
		for (int j = 0; j < listItemAdapter.getCount(); j++) {
			if (state.get(j) != null) {
				// 被选中
				HashMap<String, Object> map = (HashMap)listItemAdapter.getItem(j);
				String name = map.get(NAME).toString();
				String id = map.get(ID).toString();
				ids = ids + id + ",";
				names = names + name + ",";
			}
		}
		saveData(getValues(ids),getValues(names));
	}

	/**
	 * Drops the trailing comma left by backSave. An empty string is returned unchanged.
	 */
	private String getValues(String value) {
		String s = "";
		if (value.length() > 0){
			s = value.substring(0, value.length() - 1);
		}
		return s;
	}
	
	
	private void saveData(final String newIds, final String names) {
		// Without a network, the picks are dropped and the screen closes.
		if (!AppUtil.isNetworkAvailable(UpdateBrandHobbyActivity.this)) {
			ToastUtil.showTextToast(UpdateBrandHobbyActivity.this, getString(R.string.intent_no));
			finish();
		} else {
			try {
				mCustomButterfly = CustomButterfly
						.show(UpdateBrandHobbyActivity.this);
			} catch (Exception e) {
				mCustomButterfly = null;
			}
			Map<String, String> map = new HashMap<>();
			// uid is added only for a logged-in user. A type other than 5 or 6 sends no preference
			// field.
			if (YKCurrentUserManager.getInstance().isLogin())
				map.put("uid", YKCurrentUserManager.getInstance().getUser()
						.getId());
			if (fromType == 5) {
				map.put("brand_loc", newIds);
			} else if (fromType == 6) {
				map.put("product", newIds);
			}

			YKUpdateUserInfoManager.getInstance().editUserInfo(
					getApplicationContext(),map,new YKUpdateUserInfoManager.editUserInfoCallback() {
						@Override
						public void callback(ChangeUserInfo infos) {
							AppUtil.dismissDialogSafe(mCustomButterfly);
							// A null reply dismisses the dialog and leaves the screen open. Any
							// other reply shows its message and finishes the screen.
							if (infos != null) {
								ToastUtil.showTextToast(
										getApplicationContext(), infos.getMsg());
								if (infos.getError() == 0) {

									Intent intent = new Intent();
									if (!TextUtils.isEmpty(infos.getComp())) {
										intent.putExtra("comp", infos.getComp());
									}
									intent.putExtra("id", newIds);
									intent.putExtra("value", names);
									// Both types set the same result code, RESULT_CANCELED, with
									// the same extras: the saved ids, the names and, when present,
									// comp.
									if (fromType == 5) {
										setResult(RESULT_CANCELED,intent);
									} else if(fromType == 6){
										setResult(RESULT_CANCELED,intent);
									}
									
								}
								finish();
							}
						}
					});
	}
	}

	private void getData() {
		// The type defaults to 0 when the extra is absent, which later gives no title and no
		// preference key.
		fromType = getIntent().getIntExtra("type", 0);
		selectID = getIntent().getStringExtra("select_id");
		Map<String, String> map = new HashMap<>();
		map.put("type", "" + fromType);
		RequestBody requestBody = RetroFactory.getIstance().getrequestBody(map);
		new RetroFitUtil<List<UserInfoType>>(this, RetroFactory.getIstance().getStringService()
				.getUserInfoTypeList(requestBody))
				.request(new ResponseListener<List<UserInfoType>>() {

					@Override
					public void onSuccess(List<UserInfoType> datas) {
						// A null list builds nothing and leaves listItemAdapter unset.
						if (datas != null) {
							initView(datas);
						}
					}

					@Override
					public void onFail() {
						ToastUtil.showTextToast(UpdateBrandHobbyActivity.this, getString(R.string.intent_error));
					}
				});
	}
	
	/**
	 * Joins the ids with commas in list order, the same format that select_id is parsed in. An
	 * empty list gives an empty string. Example: ids 3 and 8 give "3,8".
	 */
	public static String getTypeIDStr(List<UserInfoType> data) {
		StringBuilder sb = new StringBuilder();
		for (UserInfoType s : data) {
			sb.append(s.getId()).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Joins the display values with commas in the same way that getTypeIDStr joins the ids.
	 */
	public static String getTypeValueStr(List<UserInfoType> data) {
		StringBuilder sb = new StringBuilder();
		for (UserInfoType s : data) {
			sb.append(s.getValue()).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	
	/**
	 * An inner class, so it reads selectID and the activity's key names. state maps a position to
	 * true for each checked row, and backSave reads it directly.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public class CheckboxAdapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> listData;
		HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
		Context context;
		public CheckboxAdapter(Context context, ArrayList<HashMap<String, Object>> initdata){
			this.context=context;
			this.listData = initdata;
			// Appending "," makes split return at least one element even for a single id. The
			// match runs once for every option here, so rows that never come into view are saved too.
			if (!TextUtils.isEmpty(selectID)) {
				String[] strs = (selectID + ",").split(",");
				for (int position = 0; position < listData.size(); position++) {
					final String id = listData.get(position).get(ID).toString();
					for (int i = 0, len = strs.length; i < len; i++) {
						if (id.equals(strs[i])) {
							state.put(position, true);
						}
					}
				}
			}
		}
		
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, which matches the keys of state.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(UpdateBrandHobbyActivity.this.getApplicationContext())
						.inflate(R.layout.update_brand_hobbt_item_layout, null);
				viewHolder.content = (View) convertView.findViewById(R.id.update_brand_hobby_item_content);
				viewHolder.name = (TextView) convertView.findViewById(R.id.update_brand_hobby_item_name);
				viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.update_brand_hobby_item_checkbox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// An empty name leaves whatever text the row view already had.
			if (!TextUtils.isEmpty(listData.get(position).get(NAME).toString())) {
				viewHolder.name.setText(listData.get(position).get(NAME).toString());
			}
			
			// The row shows only what state holds; the select_id preselection was applied to every
			// option in the constructor, so an unchecked row stays unchecked after scrolling.
			// The listener must be replaced before setChecked below; otherwise the old listener on
			// a recycled view would record this row's state under the previous row's position.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {//勾中  存数值状态
						state.put(position, isChecked);
					} else {
						state.remove(position);
					}
				}
			});
			
			viewHolder.checkbox.setChecked(state.get(position) == null ? false
					: true);
			return convertView;
		}
		
		private class ViewHolder {
			View content;
			TextView name;
			CheckBox checkbox;
		}
	}
	
}
