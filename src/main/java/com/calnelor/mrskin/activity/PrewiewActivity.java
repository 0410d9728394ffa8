/*
 * Shows a preview of a post passed in as a serialized PublishItem and then publishes it. The
 * preview includes the title, each section's text and images with tag labels, the linked products
 * and the collected tags. Publishing uploads images one at a time, section by section. contentSize
 * is the 1-based section key ("1" up to the map size), and publishCount is the position inside
 * that section. Each upload callback stores the remote image and posts to mHandler, which uploads
 * the next image, moves to the next section, or, after the last section, sends the whole post as
 * JSON. On failure both counters and every section's uploaded list are reset, so a retry starts
 * over from section 1.
 */
package com.calnelor.mrskin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.calnelor.AppConstants;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.adapter.WritingTagAdapter;
import com.calnelor.mrskin.login.YKUser;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.ExperienceResult;
import com.calnelor.mrskin.model.data.PublishImage;
import com.calnelor.mrskin.model.data.WritingPublish;
import com.calnelor.mrskin.model.data.YKExperienceList;
import com.calnelor.mrskin.model.data.YKProduct;
import com.calnelor.mrskin.model.data.YKStickerImage;
import com.calnelor.mrskin.model.data.YKTag;
import com.calnelor.mrskin.model.data.YKTags;
import com.calnelor.mrskin.model.imodel.TagImage;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.YKUploadImageManager;
import com.calnelor.mrskin.model.managers.YKUploadImageManager.UploadImageCallback;
import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.mrskin.sticker.mode.TagItem;
import com.calnelor.mrskin.sticker.util.EffectUtil;
import com.calnelor.mrskin.sticker.weiget.LabelView;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.CustomButterfly;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.mrskin.util.NetWorkUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PrewiewActivity extends BaseActivity implements OnClickListener{
	private PublishItem item;
	private TextView publishBtn,titleTv;
	private ScrollView scrollView;
	private int imageWidth;
	private List<YKTag> tagList=new ArrayList<YKTag>();
    private WritingTagAdapter tagAdapter;
	private RecyclerView tagRecycler;
	private ListView productLv;
	private LinearLayout tagLayout;
	private ArrayList<YKProduct> mProducts;
	private CustomButterfly mCustomButterfly;
	/**
	 * Number of the section being uploaded; it is turned into the string key of item.imageItem, so
	 * keys must run "1", "2", … up to imageItem.size().
	 */
	private int contentSize=1;
	/**
	 * Index of the next image to upload in the current section, which is also the count of
	 * finished uploads there; it goes back to 0 whenever the section changes.
	 */
	private int publishCount=0;
	// 101: upload the next image of the current section; 200: current section finished
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 101:
				// By the time 101 arrives, the callback has already incremented publishCount, so
				// this picks the image after the one just finished.
				uploadImage(item.imageItem.get(contentSize+"").imagelist.get(publishCount));
				break;
			case 200:
				// With 3 sections, contentSize is 3 only when the last one finishes, and only then
				// is the post itself sent.
				if(contentSize==item.imageItem.size()){
					uploadExperience();
				}else{
					publishCount=0;
					contentSize++;
					// A section with no images re-posts 200, so empty sections are skipped one
					// message at a time until one with images or the end is reached.
					if((item.imageItem.get(contentSize+"")).imagelist.size()>0){
						uploadImage(item.imageItem.get(contentSize+"").imagelist.get(publishCount));
					}else{
						mHandler.sendEmptyMessage(200);
					}
				}
				break;
				
			}
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Every preview image is drawn at this width (screen width minus dp2px(30)), and heights
		// are derived from it in ImageAdapter.
		imageWidth=wm.getDefaultDisplay().getWidth()-MrSkinApplication.getApplication().dp2px(30);
		// The caller must put the PublishItem under the "bitmaps" key; the later calls use item
		// without a null check.
		item=(PublishItem) getIntent().getSerializableExtra("bitmaps");
		Log.i("preview", item.toString());
		initView();
		
	}
	private void initView() {
		TextView	ycTv = (TextView) findViewById(R.id.preview_title_tv);
		FontFaceUtil.get(this).setFontFace(ycTv);
		scrollView=(ScrollView) findViewById(R.id.preview_scrollview);
		titleTv=(TextView) findViewById(R.id.preview_title);
		FontFaceUtil.get(this).setFontFace(titleTv);
        titleTv.setText(item.titleStr);
		publishBtn=(TextView) findViewById(R.id.btn_publish);
		publishBtn.setOnClickListener(this);
		LinearLayout ll=(LinearLayout) findViewById(R.id.preview_image_layout);
		// Adds one inflated block per section in the map's iteration order. It also gathers every
		// sticker tag name into item._tagList, and isContain drops names already there, so a tag
		// used on several images is listed once.
		for(Map.Entry<String, PublishImage> entry:item.imageItem.entrySet()){
			LinearLayout	previewLayout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.preview_image_layout, null);
			TextView tv=(TextView) previewLayout.findViewById(R.id.preview_content);
			FontFaceUtil.get(this).setFontFace(tv);
			tv.setText(entry.getValue().descript);
			ListView listView=(ListView) previewLayout.findViewById(R.id.preview_lv);
			listView.setAdapter(new ImageAdapter(entry.getValue().imagelist));
			ll.addView(previewLayout);
			for(YKStickerImage image:entry.getValue().imagelist){
				for(TagItem tagitem:image.tagItem){
					if(!isContain(tagitem)){
						YKTag	ykTag=new YKTag();
						ykTag.name=tagitem.getName();
						item._tagList.add(ykTag);
					}
				}
			}
		}
		// Posted so it runs after the pending layout of the added blocks, leaving the preview
		// opened at the top.
		scrollView.post(new Runnable() {            
            @Override
            public void run() {
            	scrollView.scrollTo(0,0);
            }
        });
	    productLv=(ListView) findViewById(R.id.preview_product_lv);
	    mProducts=item._productList;
	    ProductAdapter productAdater=new ProductAdapter();
	    productLv.setAdapter(productAdater);
	    tagLayout=(LinearLayout) findViewById(R.id.tag_layout);
	    // The horizontal tag strip is shown only when at least one tag was collected; otherwise
	    // its whole layout is hidden.
	    if(item._tagList.size()>0){
	    	tagLayout.setVisibility(View.VISIBLE);
			tagRecycler=(RecyclerView) findViewById(R.id.preview_tag_rv);
			LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			tagRecycler.setLayoutManager(linearLayoutManager);
			tagAdapter=new WritingTagAdapter(item._tagList,this,false);
			tagRecycler.setAdapter(tagAdapter);
	    }else{
	    	tagLayout.setVisibility(View.GONE);
	    }
        
	}
	public void previewBack(View v){
		finish();
	}
	/**
	 * Matches on name alone with a full scan and no early exit, so two tags with equal names but
	 * different ids count as one.
	 */
	private boolean isContain(TagItem _item){
		boolean isContain=false;
		for(YKTag tag:item._tagList){
			if(tag.name.equals(_item.getName())){
				isContain=true;
			}
		}
		return isContain;
	}
	private class ImageAdapter extends BaseAdapter{
		ArrayList<YKStickerImage> images;
		public ImageAdapter(ArrayList<YKStickerImage> _images) {
			images=_images;
		}
		@Override
		public int getCount() {
			return	images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView , ViewGroup parent) {
			ImageHolder holder=null;
			if(convertView==null){
			    convertView=LayoutInflater.from(PrewiewActivity.this).inflate(R.layout.preview_image_item_layout, null);
			    holder=new ImageHolder();
			    holder.image=(ImageView) convertView.findViewById(R.id.preview_image_item);
			    holder.currentDrawArea=(ViewGroup) convertView.findViewById(R.id.preview_tag_overlay);
			    convertView.setTag(holder);
			}else{
				holder=(ImageHolder) convertView.getTag();
			}
			final YKStickerImage image=images.get(position);
			// Keeps the image's aspect ratio at the fixed display width; multiplying before the
			// integer division keeps precision. Example: real 2000×1500 at imageWidth 990 gives
			// 1500*990/2000 = 742.
			final int imageHeight=image.realHeight*imageWidth/image.realWidth;
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
			holder.currentDrawArea.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
			// A fresh random signature makes every load a new cache key to Glide, so the local
			// file is reloaded each time the row is bound.
			Glide.with(PrewiewActivity.this).load(images.get(position).nativePath).signature(new StringSignature(UUID.randomUUID().toString())).into(holder.image);
			final ImageHolder holder1=holder;
			ViewTreeObserver vto=holder1.currentDrawArea.getViewTreeObserver();
			// Labels need the overlay's final layout. The listener removes itself on the first
			// callback, so each getView places the labels once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							holder1.currentDrawArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							addLabelView(image,holder1,imageWidth,imageHeight);
						}

					});
			return convertView;
		}
		private void addLabelView(YKStickerImage image,ImageHolder holder,int width,int height) {
			// Rows are recycled, so labels from the image that used this overlay before are
			// removed first.
			holder.currentDrawArea.removeAllViews();
			for (TagItem tag : image.tagItem ){
				 final LabelView label = new LabelView(PrewiewActivity.this);
				 label.showTag(tag);
				 float ratio;
				 // Tag coordinates are in a GWidth×GHeight space; the larger of the two axis
				 // scales is used for both axes. Example: 990/1080 ≈ 0.917 against 742/810 ≈ 0.916
				 // picks 0.917.
				 if((float) width/image.GWidth>(float) height/image.GHeight){
					 ratio=(float) width/image.GWidth;
				 }else{
					 ratio=(float) height/image.GHeight;
				 }
				 Log.i("TAGPre","wid"+width+"GWid---"+image.GWidth+"\n"+tag.toString()+"\n"+ratio+"2----"+ratio);
				 // A left tag is anchored at its scaled x+3. A right tag's scaled right edge has
				 // the unscaled width subtracted. Example: x=100, width=200, ratio 0.9 gives
				 // (303*0.9)-200 = 72.
				 if(tag.isLeft()){
					 EffectUtil.addPreviewLabel(holder.currentDrawArea,label,(int)((tag.x+3.0)*ratio),(int)((tag.y+8.0)*ratio));
				     
				 }else{
					 EffectUtil.addPreviewLabel(holder.currentDrawArea,label,(int)((tag.x+tag.width+3.0)*ratio-tag.width),(int)((tag.y+8.0)*ratio));
				 }	
			}
		}
		
		class ImageHolder{
			ViewGroup   currentDrawArea;
			ImageView image;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_publish:
			// Validation runs in order: network, then title, then total text, with a toast and no
			// upload on the first that fails.
			if(!NetWorkUtil.isNetworkAvailable(this)){
				Toast.makeText(this, R.string.intent_no, Toast.LENGTH_SHORT).show();
				return;
			}
			publishBtn.setEnabled(true);
			// Counts UTF-16 chars, so any 6 characters pass, not only Chinese ones.
			if(item.titleStr.length()<6){
				Toast.makeText(this, "标题字数不得小于6个汉字", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Text is summed over all sections, so one long section can satisfy the 10-character
			// minimum alone.
			int contentLength=0;
			for(Map.Entry<String, PublishImage> entry:item.imageItem.entrySet()){
				contentLength=contentLength+entry.getValue().descript.length();
			}
			if(contentLength<10){
				Toast.makeText(this,  "正文内容不能小于10个汉字", Toast.LENGTH_SHORT).show();
				return ;
			}
			// This progress dialog stays up through all uploads and is dismissed in
			// uploadExperience's callbacks.
			mCustomButterfly=CustomButterfly.show(this);
			// Starts the chain at contentSize, which is 1 on the first attempt or after onFail
			// reset it; an empty first section goes straight to the 200 handling.
			if((item.imageItem.get(contentSize+"")).imagelist.size()>0){
				uploadImage(item.imageItem.get(contentSize+"").imagelist.get(publishCount));
			}else{
				mHandler.sendEmptyMessage(200);
			}
			break;
		}
		
	}
	private class ProductAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A null product list shows zero rows rather than failing.
			return mProducts==null?0:mProducts.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MyViewHolder holder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(PrewiewActivity.this).inflate(R.layout.search_layout_item, null);
				holder = new MyViewHolder();
				holder.sTitle = (TextView) convertView.findViewById(R.id.search_layout_title);
				holder.sPrice = (TextView) convertView.findViewById(R.id.search_layout_price);
				holder.sMl = (TextView) convertView.findViewById(R.id.search_layout_ml);
				holder.sRatBar = (RatingBar) convertView.findViewById(R.id.search_layout_bar);
				holder.sNoLayout = (TextView) convertView.findViewById(R.id.search_no_layout);
				holder.sBigImage = (ImageView) convertView.findViewById(R.id.search_layout_image);
				holder.sLayout = (LinearLayout) convertView.findViewById(R.id.search_have_layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (MyViewHolder) convertView.getTag();
			}
			final YKProduct pro= mProducts.get(position);
			// A null entry shows the placeholder view instead of product data.
			if (pro == null)
			{
				holder.sNoLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.sNoLayout.setVisibility(View.GONE);
				// 设置内容值
				/****************** 图片 ********************/
				if (pro.getCover()==null||TextUtils.isEmpty(pro.getCover().getUrl()))
				{
					holder.sBigImage.setBackgroundResource(R.drawable.list_default_bg);
				}
				else
				{
					Glide.with(PrewiewActivity.this).load(pro.getCover().getUrl()).into(holder.sBigImage);
				}
				/****************** 规格 ********************/
				if (!TextUtils.isEmpty(pro.getSpecification().getTitle()))
				{
					holder.sMl.setText("/" + pro.getSpecification().getTitle());
				}
				/****************** 价格 ********************/
				if (pro.getSpecification().getPrice() != null)
				{
					float price = pro.getSpecification().getPrice();
					// Pattern "0" prints a whole number with half-even rounding, so 88.5 shows
					// "88" and 89.5 shows "90".
					DecimalFormat decimalFormat = new DecimalFormat("0");
					// A zero price shows a string resource instead of a ￥ amount.
					if (price == 0)
					{
						holder.sPrice.setText(getString(R.string.mybag_price));
					}
					else
					{
						String newPric = decimalFormat.format(price);
						holder.sPrice.setText("￥" + newPric);
					}
				}
				
				/****************** 标题 ********************/
				holder.sTitle.setText(pro.getTitle());
				/****************** 招星 ********************/
				holder.sRatBar.setRating(pro.getRating());
			}
			// Set on every bind, replacing the old listener, so a recycled row opens the product
			// it currently shows.
			holder.sLayout.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// The placeholder row of a null entry opens nothing.
					if (pro == null) return;
					Intent	productPlandetalis=new Intent(PrewiewActivity.this,YKWebViewActivity.class);
					productPlandetalis.putExtra("productdetalis", pro.getDescription_url());
					productPlandetalis.putExtra("identification", "search_result");
					productPlandetalis.putExtra("track_type", "product");
					productPlandetalis.putExtra("track_type_id", pro.getID());
					startActivity(productPlandetalis);
				}
			});
			return convertView;
		}

		class MyViewHolder
		{
			private ImageView sBigImage;// 展示大图
			private TextView sTitle;// 标题
			private TextView sPrice;// 价格
			private TextView sMl;// 规格
			private RatingBar sRatBar;// 招星
			private LinearLayout sLayout;
			private TextView sNoLayout;

		}

	}
	private void uploadExperience() {

		// Called only after every section's upImages is filled; those lists carry the remote URLs
		// and tag positions built in uploadImage.
		final YKUser user= YKCurrentUserManager.getInstance().getUser();
		WritingPublish publish=new WritingPublish();
		publish.user_id=user.getId();
		publish.title=item.titleStr;
		// If the cover image was uploaded, uploadImage has already swapped this path for its
		// remote URL.
		publish.imageCover=item.coverPath;
		if(AppConstants.IS_ACTIVE){
			publish.activeflag=1;
		}
		// One experience entry per section, in the map's iteration order, pairing its text with
		// its uploaded images.
		for(Map.Entry<String, PublishImage> entry:item.imageItem.entrySet()){
			YKExperienceList list=new YKExperienceList();
			list.content=entry.getValue().descript;
			list.image=entry.getValue().upImages;	
			publish.experienceList.add(list);
		}
		publish.productList=item._productList;
		publish.tagList=item._tagList;
		Gson gson=new Gson();
		JSONObject jo=null;
		try {
			// Gson output is re-parsed into a JSONObject because getrequestBody takes one; if
			// parsing throws, jo stays null.
			jo = new JSONObject(gson.toJson(publish));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody requestBody= RetroFactory.getIstance().getrequestBody(jo);
		com.umeng.socialize.utils.Log.e("upImage","----"+jo.toString());
		new RetroFitUtil<ExperienceResult>(this, RetroFactory.getIstance().getStringService().upExperience(requestBody)).request(new ResponseListener<ExperienceResult>() {
			@Override
			public void onSuccess(ExperienceResult infos) {
				// On success the global active flag is cleared and the writing screen is closed
				// through its static instance before anything else.
				AppConstants.IS_ACTIVE=false;
				WritingExperienceActivity.instance.finish();
	   	         if(infos!=null){
	   	        	 AppUtil.dismissDialogSafe(mCustomButterfly);
	   	             // The saved draft is removed only when this post came from a draft.
	   	             if(item.isDraft){
	   	            	 AppUtil.removeExperience(PrewiewActivity.this);
	   	             }
	   			// Local image files are deleted only after the server returned a result, so a
	   			// failed publish keeps them for a retry.
	   			for(Map.Entry<String, PublishImage> entry:item.imageItem.entrySet())
	   			{
	   				for(YKStickerImage image:entry.getValue().imagelist){
						File file=new File(image.nativePath);
						if(file.exists()){
							file.delete();
						}
	   				}
	   			}
	   	         }
	   		// A non-empty returned URL opens the published post in the web view; otherwise this
	   		// screen just closes.
	   		if(infos!=null&&infos.url!=null&&!infos.url.equals(""))
	   	     {
	   	    	Intent intent = new Intent(PrewiewActivity.this, YKWebViewActivity.class);
	   			intent.putExtra("experienceurl",infos.url);
	   			intent.putExtra("identification", "index");
	   			PrewiewActivity.this.startActivity(intent);
	   			PrewiewActivity.this.finish();
	   	     }else{
	   	    	 PrewiewActivity.this.finish();
	   	     }
			}
			@Override
            public void onFail() {
    				AppUtil.dismissDialogSafe(mCustomButterfly);
    				// Resetting the counters and clearing upImages lets the next publish click
    				// upload everything again without doubling the image lists.
    				contentSize=1;
    				publishCount=0;
    				for(PublishImage p:item.imageItem.values()) p.upImages.clear();
    				WritingExperienceActivity.instance.finish();
    	   	       Toast.makeText(PrewiewActivity.this, "发布失败，重试一下吧~", Toast.LENGTH_SHORT).show();		
            }
        });
		                                        }
   private void uploadImage(final YKStickerImage stickerImage){
		YKUploadImageManager.getInstance().uploadImages(stickerImage.nativePath,new UploadImageCallback() {
			
			@Override
			public void callback(YKResult result, String imageUrl) {
				// When this image is the cover, the cover path becomes the uploaded URL, so the
				// post sends a remote cover instead of a local file path.
				if(item.coverPath.equals(stickerImage.nativePath)){
					item.coverPath=imageUrl;
				}
				// Incremented before the completion check below, so after the last image it equals
				// the section's image count.
				publishCount++;
				Log.i("ImageTest", "upImage="+imageUrl);
				TagImage image=new TagImage();
				image.url=imageUrl;
			    ArrayList<YKTags> ykTags=new ArrayList<YKTags>();
			    if(stickerImage.tagItem.size()>0){
			    	com.umeng.socialize.utils.Log.d("Test", "mlabels"+stickerImage.tagItem.toString());
				    for(TagItem tagItem:stickerImage.tagItem){
				    	YKTags ykTag=new YKTags();
				    	ykTag.id=tagItem.getId()+"";
				    	ykTag.name=tagItem.getName();
				    	ykTag.direction=tagItem.isLeft()?1:2;
				    	// Tag positions go from the GWidth×GHeight space to the image's real
				    	// pixels with a separate scale per axis, unlike the single ratio used for
				    	// the preview.
				    	float ratioX=(float) stickerImage.realWidth/stickerImage.GWidth;
				    	float ratioY=(float) stickerImage.realHeight/stickerImage.GHeight;
				    	// Direction 1 (left) offsets the tag origin by 30,40. Right tags use the
				    	// right edge, and the y offset depends on whether the name is longer than
				    	// 10 chars.
				    	if(ykTag.direction==1){
				    	   ykTag.position.x=(float) ((tagItem.getX()+30.0)*ratioX);
						   ykTag.position.y=(float) ((tagItem.getY()+40.0)*ratioY);
				    	 }else if(ykTag.name.length()>10){
				    		 ykTag.position.x=(float) ((tagItem.getX()+tagItem.width+30.0)*ratioX);
							 ykTag.position.y=(float) ((tagItem.getY()+50.0)*ratioY)-tagItem.height;
				    	 }else{
				    		 // extra horizontal offset grows with the tag name length
				    		 int extraX;
				    		 // Example: names of up to 3 chars get 5; a 7-char name gets 7/3*8 =
				    		 // 16; a 10-char name gets 24.
				    		 if(ykTag.name.length()<=3){
				    			 extraX=5;
				    		 }else{
				    			 extraX=ykTag.name.length()/3*8;
				    		 }
				    		 Log.i("extraX", extraX+"------------------"+ratioX+"---"+ratioY);
				    		 ykTag.position.x=(float) ((tagItem.getX()+tagItem.width+35.0+extraX)*ratioX);
							 // Only the y offset is scaled; the unscaled tag height is then
							 // subtracted.
							 ykTag.position.y=(float) ((tagItem.getY()+40.0)*ratioY)-tagItem.height;
				    	 }
						 
		    		     ykTag.original_id=tagItem.getOriginal_id();
		    		     ykTag.tagType=tagItem.tagType;
		    		     ykTag.catalog_id=tagItem.catalog_id;
		    		     ykTag.sourceImageWidth=stickerImage.realWidth;
		    		     ykTags.add(ykTag);
				    }
				    image.tag=ykTags;
			    }
			    // Uploads run one after another, so upImages ends up in the same order as
			    // imagelist.
			    item.imageItem.get(contentSize+"").upImages.add(image);
			    // Example: with 3 images, the third callback makes publishCount 3 and posts 200;
			    // earlier callbacks post 101 for the next image.
			    if(publishCount==item.imageItem.get(contentSize+"").imagelist.size()){
					mHandler.sendEmptyMessage(200);
					
			   }else{
				   mHandler.sendEmptyMessage(101);
			   }
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
