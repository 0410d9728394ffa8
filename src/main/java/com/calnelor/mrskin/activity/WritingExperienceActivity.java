/*
 * Lets the user write a post made of paragraphs, each with its own text and images, then save it
 * as a local draft, preview it, or publish it. The PublishItem passed in under "bitmaps" is the
 * shared state: its imageItem map holds one PublishImage per paragraph, keyed "1", "2", …, and the
 * watchers, adapters, image pickers and uploads all read and write it directly. Publishing runs as
 * a chain through mHandler: uploadImage sends each image of the paragraph keyed contentSize in
 * turn, message 101 moves to the next image, and message 200 moves to the next paragraph. After
 * the last paragraph, uploadExperience posts the whole article as JSON. Back handling asks whether
 * to save a draft whenever hasDraft is set.
 */
package com.calnelor.mrskin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
import com.calnelor.AppConstants;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.adapter.WritingExperienceAdapter;
import com.calnelor.mrskin.adapter.WritingProductAdapter;
import com.calnelor.mrskin.adapter.WritingTagAdapter;
import com.calnelor.mrskin.login.YKUser;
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
import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.mrskin.sticker.mode.Stickers;
import com.calnelor.mrskin.sticker.mode.TagItem;
import com.calnelor.mrskin.util.ActionSheetDialog;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.CustomButterfly;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.mrskin.util.NetWorkUtil;
import com.calnelor.mrskin.util.YKUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the publish, preview, add-paragraph, help and save buttons itself through onClick.
 */
public class WritingExperienceActivity extends BaseActivity implements View.OnClickListener{
    public static final String TEMP_CONTENT = "temp_content";
    public static final String TEMP_TITLE = "temp_title";
    private static final String TAG = WritingExperienceActivity.class.getSimpleName();
    /**
     * Refers to the most recently created editor; assigned in onCreate.
     */
    public static WritingExperienceActivity instance = null;
    private TextView backBtn;
    private TextView addMoreBtn;
    private EditText et_title;
    private EditText et_content;
    private TextView contentSizeTv;
    private TextView previewBtn;
    private RecyclerView tagRecycler;
    private TextView saveBtn;
    private TextView publishBtn;
    private RecyclerView productRecycler;
    private GridView gridView;
    private WritingExperienceAdapter mAdapter;
    private ArrayList<String> selectedImage = new ArrayList<>();
    /**
     * While false, back() refuses to leave and shows a toast.
     */
    private boolean  canBack = true;
    private LinearLayout contentLayout;
    private boolean isDraft = false;
    private WritingTagAdapter tagAdapter;
    private TextView titleTv;
    private Stickers stickers;
    private TextView helpBtn;
    private ArrayList<YKTag> tagList = new ArrayList<>();
    ArrayList<YKProduct> productList = new ArrayList<>();
    /**存放高度的集合*/
    private ArrayList<Integer> heights;
    WritingProductAdapter productAdapter;
    /**
     * Key of the last paragraph on screen; paragraph keys run from 1 up to this value.
     */
    private int addTimes = 1;
    /**
     * Grid adapters keyed by paragraph number as a string, so a change to one PublishImage can
     * refresh the matching grid.
     */
    private HashMap<String ,WritingExperienceAdapter> adapterList = new HashMap<>();
    /**
     * Every text input on screen, including added paragraphs, kept so clearFocuse can clear focus
     * from all of them.
     */
    private ArrayList<EditText> editTexts= new ArrayList<>();
    /**
     * Key of the paragraph whose images are being uploaded; it starts at 1 and is reset to 1 when
     * publishing fails.
     */
    private int contentSize = 1;
    private String coverNetPath;
    private String mTitleStr;
    private String mContentStr;
    public ArrayList<YKStickerImage> mImages;
    public PublishItem item;
    /**
     * Latest title text, captured in onTextChanged and checked in afterTextChanged.
     */
    private String temp;
    /**
     * Index of the next image to upload within paragraph contentSize, which equals the number
     * already uploaded there.
     */
    private int publishCount = 0;
    /**
     * Starts true, so leaving without an explicit save asks whether to keep a draft; edits set it
     * back to true.
     */
    public boolean hasDraft = true;
    private CustomButterfly mCustomButterfly;
    ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_experience);
        instance = this;
        item = (PublishItem) getIntent().getSerializableExtra("bitmaps");
        // mImages is the same list object as paragraph 1's imagelist, so changes made through
        // either one are seen by both.
        mImages = item.imageItem.get("1").imagelist;
        initView();
    }

    /**
     * Finds the views, attaches the watchers and adapters, and then fills the screen from the
     * draft if there is one.
     */
    private void initView() {
        et_title = (EditText) findViewById(R.id.publish_title_et);

        // Limits the title to 25 characters by trimming it with YKUtil.getLimitSubstring.
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
             }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stops early when the title is empty, because there is nothing to limit.
                if (TextUtils.isEmpty(temp)) {
                    return;
                }
                // setText below runs this watcher again; on that second pass the trimmed text
                // equals temp, so the toast and the reset are not repeated.
                String s = YKUtil.getLimitSubstring(temp, 25);
                if (!TextUtils.isEmpty(s) && !s.equals(temp)) {
                    Toast.makeText(WritingExperienceActivity.this, "标题不能超过25个汉字",Toast.LENGTH_SHORT).show();
                    hasDraft =true;
                    et_title.setText(s);
                    et_title.setSelection(s.length());
                }
            }
        });
        // Title and content are the first two entries of editTexts; inputs for added paragraphs
        // are appended after them.
        editTexts.add(et_title);
        FontFaceUtil.get(this).setFontFace(et_title);
        et_content = (EditText) findViewById(R.id.publish_content_et);
        editTexts.add(et_content);
        // Writes the first text box straight into paragraph 1's descript, so the publish length
        // check and the upload read the live text.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                item.imageItem.get("1").descript = editable.toString();
                hasDraft = true;
            }
        });
        FontFaceUtil.get(this).setFontFace(et_content);
        publishBtn = (TextView) findViewById(R.id.btn_publish);
        FontFaceUtil.get(this).setFontFace(publishBtn);
        publishBtn.setOnClickListener(this);
        helpBtn = (TextView) findViewById(R.id.btn_help);
        helpBtn.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.writing_scrollview);
        previewBtn = (TextView) findViewById(R.id.publish_continue);
        FontFaceUtil.get(this).setFontFace(previewBtn);
        previewBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.filter_title);
        FontFaceUtil.get(this).setFontFace(titleTv);
        gridView = (GridView) findViewById(R.id.publish_img_gridview);
        // The first grid shows paragraph 1's list and is stored under key "1", because addTimes is
        // still 1 at this point.
        mAdapter = new WritingExperienceAdapter(mImages, this, 1);
        adapterList.put(""+addTimes,mAdapter);
        gridView.setAdapter(mAdapter);
        //封面默认
        if (TextUtils.isEmpty(item.coverPath)) {
            // Uses the first image of paragraph 1 as the default cover; this requires that
            // paragraph to hold at least one image.
            item.coverPath = item.imageItem.get("1").imagelist.get(0).nativePath;
        }
        addMoreBtn = (TextView) findViewById(R.id.btn_add_more);
        saveBtn = (TextView) findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(this);
        addMoreBtn.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        // 设置标签列表
        tagRecycler = (RecyclerView) findViewById(R.id.tag_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecycler.setLayoutManager(linearLayoutManager);
        tagAdapter = new WritingTagAdapter(tagList, this,true);
        tagRecycler.setAdapter(tagAdapter);

        productRecycler = (RecyclerView) findViewById(R.id.publish_product_recyclerview);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecycler.setLayoutManager(linearLayoutManager2);
        productAdapter = new WritingProductAdapter(productList, this);
        productRecycler.setAdapter(productAdapter);
        showDraft();
    }

    /***
     * 显示草稿
     */
    private void showDraft() {
        // Only runs for drafts: it restores the title, rebuilds one input and grid for each extra
        // paragraph, and refills the product and tag strips.
        if (item.isDraft){
            if (!TextUtils.isEmpty(item.titleStr)){
                et_title.setText(item.titleStr);
            }
            for ( Map.Entry<String,PublishImage>entry:item.imageItem.entrySet()){
                // Keys above 1 are extra paragraphs that need their own inflated layout; key 1
                // reuses the views already in the layout.
                if (Integer.parseInt(entry.getKey())>1){
                    //如果键值大于1，既不是第一段的情况下
                    LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.writing_add_more_layout, null);
                    GridView gridView = (GridView) ll.findViewById(R.id.publish_add_gridview);
                    EditText et_descript = (EditText) ll.findViewById(R.id.publish_add_et);
                    FontFaceUtil.get(this).setFontFace(et_descript);
                    editTexts.add(et_descript);
                    //填充数据
                    et_descript.setText(entry.getValue().descript);
                    et_descript.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The watcher captures the map entry, so typing updates that
                            // paragraph's PublishImage in place.
                            entry.getValue().descript = editable.toString();
                            hasDraft=true;
                        }
                    });
                    WritingExperienceAdapter adapter =new WritingExperienceAdapter(entry.getValue().imagelist,this,Integer.parseInt(entry.getKey()));
                    gridView.setAdapter(adapter);
                    contentLayout.addView(ll);
                    // addTimes is incremented before the put, so the first extra paragraph is
                    // stored under "2", the next under "3", and so on.
                    addTimes++;
                    adapterList.put(""+addTimes,adapter);
                }else {//等于1
                    et_content.setText(entry.getValue().descript);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Copies the saved products and tags into the lists the adapters already hold, and
            // then refreshes both strips.
            productList.addAll(item._productList);
            productAdapter.notifyDataSetChanged();
            tagList.addAll(item._tagList);
            tagAdapter.notifyDataSetChanged();
        }
    }

    /***
     * 打开图片编辑页，定位到所点图片
     */
    public void openImageEditor(int listPosition,int adapterNo){

        // Converts a position inside one paragraph into a position across all images by adding the
        // sizes of every earlier paragraph. For example, if paragraph 1 has 3 images and paragraph
        // 2 has 2, tapping image 1 of paragraph 3 opens item 3+2+1=6.
        int imageNum = 0;
        for (Map.Entry<String,PublishImage>entry:item.imageItem.entrySet()){
            if (Integer.parseInt(entry.getKey()) < adapterNo){
                imageNum += entry.getValue().imagelist.size();
            }
        }
        Intent intent = new Intent(this,StickerFilterActivity2.class);
        intent.putExtra("bitmaps", item);
        intent.putExtra("current_item", imageNum+listPosition);
        startActivity(intent);
    }
    /***
     * 从相册中选择图片
     */
    public void toSelectPicture(int position){
        // Counts images across all paragraphs, because the limit of 9 applies to the whole post.
        int count = 0;
        for (Map.Entry<String,PublishImage>entry:item.imageItem.entrySet()){
            count +=entry.getValue().imagelist.size();
        }
        if (count >= 9) {
            Toast.makeText(this, "最多选择9张", Toast.LENGTH_SHORT).show();
        } else {
            // Saves the tapped grid position in the item passed to the picker.
            this.item.listPosition = position;
            Intent intent = new Intent(this, SelectAllPictureActivity.class);
            intent.putExtra("bitmaps", item);
            startActivity(intent);
        }
    }
    /***
     * 设置封面
     */
    public void setCover(String path){
        // An empty path means "choose a default": the first image of the first non-empty
        // paragraph, in map iteration order.
        if (path.equals("")){
            for (Map.Entry<String,PublishImage>entry:item.imageItem.entrySet()){
                if (entry.getValue().imagelist.size()>0) {
                    item.coverPath = entry.getValue().imagelist.get(0).nativePath;
                    break;
                }
            }
        } else {
            item.coverPath = path;
        }
        // Refreshes every paragraph's grid, since the cover mark may move from one grid to
        // another.
        for ( Map.Entry<String,PublishImage>entry:item.imageItem.entrySet()){
            adapterList.get(entry.getKey()).notifyDataSetChanged();
        }
        hasDraft = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Receives the item sent back by an image screen and copies its image lists into this
        // activity's own item.
        PublishItem item_temp = (PublishItem) intent.getSerializableExtra("bitmaps");
        // If the cover has been cleared, it falls back to the first image of the returned
        // paragraph 1.
        if (item.coverPath.equals("")){
            item.coverPath = item_temp.imageItem.get("1").imagelist.get(0).nativePath;
        }
        for ( Map.Entry<String,PublishImage>entry:item_temp.imageItem.entrySet()){
            // Each list is cleared and refilled in place rather than replaced, so the list objects
            // given to the adapters stay the same; this assumes every returned key already exists
            // in both item.imageItem and adapterList.
            item.imageItem.get(entry.getKey()).imagelist.clear();
            item.imageItem.get(entry.getKey()).imagelist.addAll(entry.getValue().imagelist);
            adapterList.get(entry.getKey()).notifyDataSetChanged();
        }
        hasDraft = true;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            /**点击分享发布按钮*/
            case R.id.btn_publish:
                Log.e("H","---活动--"+ AppConstants.IS_ACTIVE);
                // Checks the network first, so no wait dialog is shown when offline.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.intent_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                publishBtn.setEnabled(true);
                item.titleStr = et_title.getText().toString();
                // The title must have at least 6 characters.
                if (item.titleStr.length()<6){
                    Toast.makeText(this, "标题字数不得小于6个汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds up the text length of every paragraph; publishing needs at least 10
                // characters in total, so one paragraph may hold all of them.
                int contentShortCheck = 0;
                for (Map.Entry<String,PublishImage> entry:item.imageItem.entrySet()){//遍历检测是否有输入内容
                    contentShortCheck += entry.getValue().descript.length();
                }
                if (contentShortCheck<10){
                    Toast.makeText(this, "正文内容不能小于10个汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Attaches the current products and tags, shows the wait dialog, and starts
                // uploading from paragraph 1 image 0. If paragraph 1 has no images, message 200
                // skips straight to the next paragraph.
                item._productList = productList;
                item._tagList = tagList;
                /**显示等待框*/
                mCustomButterfly = CustomButterfly.show(this);
                //开始上传的第一张图片
                if (item.imageItem.get(contentSize+"").imagelist.size()>0)
                uploadImage(mImages.get(publishCount));
                else
                    mHandler.sendEmptyMessage(200);

                break;
            case R.id.publish_continue://点击预览按钮
                // Preview gets the same item with the latest title, products and tags, without
                // uploading anything.
                item.titleStr = et_title.getText().toString();
                item._productList = productList;
                item._tagList = tagList;
                Intent intent = new Intent(this, PrewiewActivity.class);
                intent.putExtra("bitmaps", item);
                startActivity(intent);
                break;
            case R.id.btn_add_more:
                // Paragraphs are keyed 1 to 10, so once addTimes passes 9 no more can be added.
                if (addTimes>9){
                    Toast.makeText(this,"最多添加10个段落",Toast.LENGTH_SHORT).show();
                }else if (item.imageItem.get(""+addTimes).descript.length()<=0&&item.imageItem.get(""+addTimes).imagelist.size()<=0){
                    Toast.makeText(this,"请填充上方段落后再继续添加",Toast.LENGTH_SHORT).show();
                } else {
                    // A new paragraph is added only when the last one (key addTimes) has text or
                    // at least one image.
                    addTimes++;
                    final PublishImage publishImage = new PublishImage();
                    LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.writing_add_more_layout, null);
                    GridView gridView = (GridView) ll.findViewById(R.id.publish_add_gridview);
                    EditText et_descript = (EditText) ll.findViewById(R.id.publish_add_et);
                    FontFaceUtil.get(this).setFontFace(et_descript);
                    et_descript.requestFocus();
                    editTexts.add(et_descript);
                    et_descript.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Text in a newly added paragraph goes into its own PublishImage and
                            // counts as an unsaved change.
                            publishImage.descript = editable.toString();
                            hasDraft = true;
                        }
                    });
                    // The new grid is built on the new PublishImage's own imagelist, and its
                    // paragraph number is the new addTimes.
                    WritingExperienceAdapter adapter = new WritingExperienceAdapter(publishImage.imagelist, this,addTimes);
                    gridView.setAdapter(adapter);
                    adapterList.put(""+addTimes, adapter);
                    // The new paragraph is registered in both maps under the same key, so setCover
                    // and onNewIntent can find its adapter by paragraph key.
                    item.imageItem.put(""+addTimes,publishImage);
                    contentLayout.addView(ll);
                }
                break;
            case R.id.btn_help:
                Intent helpIntent = new Intent(this,WebActivity.class);
                helpIntent.putExtra("url","http://ss1.cdn.example/guide/index.html");
                startActivity(helpIntent);
                break;
            case R.id.btn_save:
                // After an explicit save the post counts as unchanged, so the next back() closes
                // without asking.
                saveDraft(false);
                hasDraft = false;
                break;
            default:
                break;
        }
    }
    /**
     * 点击返回按钮
     */
    public void writingBack(View v){
        back();
    }

    /**
     * 返回
     */
    private void back() {
        // Order matters: an upload in progress blocks leaving, an unchanged post closes at once,
        // and otherwise a dialog offers to save a draft or discard it.
        if (!canBack){
            Toast.makeText(WritingExperienceActivity.this,"正在上传，无法退出",Toast.LENGTH_SHORT).show();
            return;
        }else if (!hasDraft){
            finish();
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder()
                .setTitle("确认退出吗？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("保存草稿", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        saveDraft(true);
                    }
                })
                .addSheetItem("确认", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Discarding removes the stored experience draft through AppUtil before
                        // closing.
                        AppUtil.removeExperience(WritingExperienceActivity.this);
                        finish();
                    }
                })
                .show();

    }
    /***
     * 清除输入框焦点
     */
    public void clearFocuse(){
        // Skips null entries and clears focus from every input.
        for (EditText et:editTexts){
            if (et !=null){
                et.clearFocus();
            }
        }
    }
    /**
     * 保存草稿
     */
    private void saveDraft(boolean isFinish) {
        String titleStr = et_title.getText().toString();
        String contentStr = et_content.getText().toString();
        item._productList = productList;
        item._tagList = tagList;
        //将编辑的内容缓存到本地
        String userId = YKCurrentUserManager.getInstance().getUser().getId();
        // The draft is stored per user id together with the title, paragraph 1's text and the
        // whole item, including products and tags.
        AppUtil.saveExperience(this, userId, titleStr, contentStr,item);
        if (isFinish){
            finish();
        }else{
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is sent to back() so it gets the same upload and draft checks as the
        // on-screen back button; super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return false;
    }

    /**
     * 上传晒晒
     */
    private void uploadExperience(){
        // Runs after every paragraph's images are uploaded, when each PublishImage's upImages
        // holds the network URLs and tag data.
        YKUser user = YKCurrentUserManager.getInstance().getUser();
        final WritingPublish publish = new WritingPublish();
        publish.user_id = user.getId();
        publish.title = item.titleStr;
        publish.imageCover= item.coverPath;
        if (AppConstants.IS_ACTIVE){
            publish.activeflag =1;
        }
        // Adds one experience entry per paragraph, in map iteration order, each with its text and
        // uploaded images.
        for (Map.Entry<String,PublishImage>entry:item.imageItem.entrySet()){
            YKExperienceList publish_item = new YKExperienceList();
            publish_item.content = entry.getValue().descript;
            publish_item.image = entry.getValue().upImages;
            publish.experienceList.add(publish_item);
        }

        publish.productList =item._productList;
        publish.tagList = item._tagList;

        Log.e("H","publish--->"+publish);
        // Gson turns the publish object into JSON text, and that text is parsed into a JSONObject
        // for the request body helper.
        Gson gson = new Gson();
        JSONObject jo = null;
        try {
            jo = new JSONObject(gson.toJson(publish));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetroFactory.getIstance().getrequestBody(jo);
        Log.e("upImage","----"+jo.toString());
        // Sends the post; the response is delivered to the listener below as an ExperienceResult.
        new RetroFitUtil<ExperienceResult>(this, RetroFactory.getIstance()
                .getStringService().upExperience(requestBody)).request(new
                ResponseListener<ExperienceResult>() {
                    @Override
                    public void onSuccess(ExperienceResult infos) {
                        // Clears the global activity flag after any success response, even when
                        // the result is null.
                        AppConstants.IS_ACTIVE = false;
                        if (infos != null) {
                            Log.i("infos", "========" + infos.toString());
                            AppUtil.dismissDialogSafe(mCustomButterfly);
                            /**清除草稿*/
                            if (item.isDraft){
                                AppUtil.removeExperience(WritingExperienceActivity.this);
                            }
                            /**删除本地缓存*/
                            for (Map.Entry<String,PublishImage>entry:item.imageItem.entrySet()){
                                // Deletes the local image files of the published post, but only
                                // when the result is not null.
                                for (YKStickerImage image: entry.getValue().imagelist){
                                    File file = new File(image.nativePath);
                                    if (file.exists()){
                                        file.delete();
                                    }
                                }
                            }
                        }

                        // When the server returns a URL, the new post is opened in a web page;
                        // otherwise the editor simply closes.
                        if (infos != null && infos.url != null &&!infos.url.equals("")){
                            Intent intent = new Intent(WritingExperienceActivity.this,YKWebViewActivity.class);
                            intent.putExtra("experienceurl",infos.url);
                            intent.putExtra("identification","index");
                            startActivity(intent);
                            finish();
                            canBack =true;
                            previewBtn.setEnabled(true);
                        } else {
                            finish();
                        }
                    }
                    @Override
                    public void onFail() {
                        // On failure the wait dialog is closed and a retry starts the uploads over.
                        AppUtil.dismissDialogSafe(mCustomButterfly);
                        contentSize = 1;
                        publishCount = 0;
                        for (PublishImage p : item.imageItem.values()) p.upImages.clear();
                        Toast.makeText(WritingExperienceActivity.this,"发布失败，重试一下吧~",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){

            case 3:
                if (resultCode == RESULT_OK){
                    YKProduct product = (YKProduct) data.getSerializableExtra("product");
                    productList.add(product);
                    productAdapter.notifyDataSetChanged();
                    productRecycler.smoothScrollToPosition(productList.size());
                    scrollView.scrollTo(0,scrollView.getHeight()+productRecycler.getHeight()+tagRecycler.getHeight());
                    hasDraft = true;
                }
        }
        switch (resultCode) {
            case 21://商品标签
                boolean canAdd =true;
                YKTag tag = (YKTag) data.getSerializableExtra("tag");
                for (YKTag item:tagList){
                    if (item.name.equals(tag.name)){
                        canAdd = false;
                        Toast.makeText(this, "该标签已添加", Toast.LENGTH_SHORT).show();
                    }
                }
                // 只检查第一个段落的图片标签
                Iterator<Map.Entry<String,PublishImage>> iterator = item.imageItem.entrySet().iterator();
                // The tag checks and the add only run when imageItem has at least one entry.
                if (iterator.hasNext()){
                    Map.Entry<String,PublishImage> entry = iterator.next();
                    for (YKStickerImage image:entry.getValue().imagelist){
                        for (TagItem tagitem:image.tagItem){
                            if (tagitem.name.equals(tag.name)){
                                canAdd = false;
                                Toast.makeText(this, "图片已添加该标签", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // A tag is added only if its name matches none in tagList and none on the
                    // checked images; any match leaves canAdd false and shows a toast.
                    if (canAdd){
                        tagList.add(tag);
                        tagAdapter.notifyDataSetChanged();
                        tagRecycler.smoothScrollToPosition(tagList.size());
                    }
                    // Scrolls to the bottom after 500 ms so the new tag strip is in view once the
                    // layout updates.
                    if (scrollView != null)
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0,scrollView.getChildAt(0).getHeight());
                            }
                        },500);
                    hasDraft= true;
                }
                break;

        }
    }
    /**
     * Uploads one image. The callback rewrites its tags into image-pixel coordinates, appends the
     * result to paragraph contentSize's upImages, and then signals mHandler to continue the chain.
     */
    private void uploadImage(final YKStickerImage stickerImage) {
        YKUploadImageManager.getInstance().uploadImages(stickerImage.nativePath, new YKUploadImageManager.UploadImageCallback() {
            @Override
            public void callback(YKResult result, String imageUrl) {
                /** 封面替换为上传后的网络地址*/
                if (item.coverPath.equals(stickerImage.nativePath)) {
                    // If this image is the cover, the cover becomes the returned network URL, so
                    // the post names an uploaded image.
                    item.coverPath = imageUrl;
                }
                // Incremented before the completion check below, so it counts the images finished
                // in this paragraph.
                publishCount++;
                Log.d("Test", "upImage=" + imageUrl);
                /**将上传照片的网络地址填充*/
                TagImage ykimage = new TagImage();
                ykimage.url = imageUrl;
                ArrayList<YKTags> ykTags = new ArrayList<YKTags>();
                // Images without tags upload with ykimage.tag left unset.
                if (stickerImage.tagItem.size() > 0) {
                    Log.d("Test", "mlabels" + stickerImage.tagItem.toString());
                    for (TagItem label : stickerImage.tagItem) {
                        YKTags tags = new YKTags();
                        tags.id = "" + label.getId();
                        tags.name = label.getName();
                        tags.direction = label.isLeft() ? 1 : 2;
                        // Screen-to-image scale factors; for example, realWidth 1080 shown at
                        // GWidth 540 gives ratioX 2.0.
                        float ratioX = (float) stickerImage.realWidth/stickerImage.GWidth;
                        float ratioY = (float) stickerImage.realHeight/stickerImage.GHeight;
                        // Direction 1 (left): the point is offset by (30, 40) before scaling. For
                        // example, x 100 at ratio 2.0 becomes (100+30)*2 = 260.
                        if (tags.direction == 1) {
                            tags.position.x = (float) ((label.getX()+30.0) * ratioX);
                            tags.position.y = (float) ((label.getY()+40.0) * ratioY);
                        } else {
                            // Right-pointing tags shift further right for longer names: 5 for up
                            // to 3 characters, otherwise length/3*8 using integer division, so a
                            // 7-character name gives 2*8 = 16.
                            int extraX = 0;
                            if (tags.name.length()<=3){
                                extraX = 5;
                            }else{
                                extraX = tags.name.length()/3*8;
                            }
                            android.util.Log.i("extraX",extraX+"------------------");
                            // Names over 10 characters use a fixed offset of 30 and a vertical
                            // offset of 50. Shorter names use 35+extraX; for example, x 100, width
                            // 80, a 7-character name and ratio 2.0 give (100+80+35+16)*2 = 462. In
                            // both cases label.height is subtracted after scaling.
                            if (tags.name.length()>10){
                                tags.position.x = (float) ((label.getX()+label.width+30.0) * ratioX);
                                tags.position.y = (float) ((label.getY()+50.0) * ratioY) - label.height;
                            }else{
                                tags.position.x = (float) ((label.getX()+label.width+35.0+extraX )* ratioX);
                                tags.position.y = (float) ((label.getY()+40.0) * ratioY) - label.height;
                            }
                        }
                        tags.original_id = label.getOriginal_id();
                        tags.tagType = label.tagType;
                        tags.catalog_id = label.catalog_id;
                        tags.sourceImageWidth = stickerImage.realWidth;
                        ykTags.add(tags);
                    }
                    ykimage.tag = ykTags;
                }
                /**填充标签，以及创建好的上传照片*/
                item.imageItem.get(contentSize+"").upImages.add(ykimage);
                // When every image in this paragraph is uploaded, 200 moves to the next paragraph;
                // otherwise 101 uploads the image at publishCount.
                if (publishCount == item.imageItem.get(contentSize+"").imagelist.size()) {
                    /**当前段落图片已上传完，处理下一段*/
                    mHandler.sendEmptyMessage(200);
                } else {
                    mHandler.sendEmptyMessage(101);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, hides the keyboard if the focused view is a text box and the touch
        // is outside it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    private void hideSoftInput(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-window bounds.
     */
    private  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Gets the box's top-left corner in window coordinates and compares it with the touch
            // position; a touch exactly on an edge counts as outside.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 焦点不是EditText则忽略
        return false;
    }

    /***
     * 处理handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 101 uploads the next image in the current paragraph, and 200 means the current
            // paragraph is done.
            switch (msg.what) {
                case 101:
                    // publishCount was already advanced by the callback, so it indexes the next
                    // image that has not been uploaded.
                    uploadImage(item.imageItem.get(""+contentSize).imagelist.get(publishCount));
                    break;
                case 200:
                    // When the current key equals the number of paragraphs, all are done and the
                    // article is posted. This relies on keys running from 1 up to the map size
                    // with no gaps.
                    if (contentSize == item.imageItem.size()){
                        uploadExperience();
                    }else {
                        // Moves to the next paragraph and restarts the image index; a paragraph
                        // with no images sends 200 again, so empty paragraphs are skipped in a row
                        // until one with images or the end.
                        contentSize++;
                        publishCount = 0;
                        if (item.imageItem.get(""+contentSize).imagelist.size()>0)
                            uploadImage(item.imageItem.get(""+contentSize).imagelist.get(publishCount));
                        else
                            mHandler.sendEmptyMessage(200);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the global activity flag, so a later post is not marked as an activity entry.
        AppConstants.IS_ACTIVE = false;
        super.onDestroy();
    }
}
