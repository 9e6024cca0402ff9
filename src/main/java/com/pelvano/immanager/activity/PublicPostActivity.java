/*
 * Builds a forum post from a title, content, theme and images, and publishes it. Images live in
 * the static ImageChooseBaseActivity.checkList, which the grid, the picker screens and this screen
 * all share. On publish, images not yet uploaded go up one at a time, in list order, and are
 * recompressed first if larger than about 100 KB. Each upload that succeeds appends a URL,
 * advances uploadIndex and starts the next upload. When every image has a URL, pubPost sends the
 * URLs joined by commas. Themes load in the background, and the theme picker does nothing until
 * they arrive.
 */
package com.pelvano.immanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.immanager.R;
import com.pelvano.immanager.adapter.MainAdapter;
import com.pelvano.immanager.api.response.ResourcesUrlResponse;
import com.pelvano.immanager.api.response.ThemeListResponse;
import com.pelvano.immanager.bean.Photo;
import com.pelvano.immanager.callback.CallBackHandler;
import com.pelvano.immanager.dao.CollectionHelper;
import com.pelvano.immanager.model.YmPost;
import com.pelvano.immanager.model.YmTheme;
import com.pelvano.immanager.utils.SCToastUtil;
import com.pelvano.immanager.utils.TakePhotoUtils;
import com.pelvano.immanager.views.MyGridView;
import com.pelvano.immanager.views.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.ac_pub_post)
public class PublicPostActivity extends BaseActivity {
	/**
	 * ARG_PHOTO_LIST and RES_PHOTO_LIST hold the same key string, so either name reads and writes
	 * the same extra.
	 */
	public static final String ARG_PHOTO_LIST  = "my.android.app.chooseimages.PHOTO_LIST";
	public static final String RES_PHOTO_LIST  = "my.android.app.chooseimages.PHOTO_LIST";
	public static final int RESULT_CHANGE  = 10010; 
	public static int MAX_SIZE =10;
	@ViewInject(R.id.title_name)
	TextView title;
	@ViewInject(R.id.title_save)
	TextView btnPost;
	@ViewInject(R.id.et_post_title)
	EditText postTitle;
	@ViewInject(R.id.et_post_content)
	EditText postContent;
	@ViewInject(R.id.mine_theme_edit)
	TextView postTheme;
	@ViewInject(R.id.iv_upload)
	MyGridView imageUpload;
	/**
	 * Comma-joined upload URLs sent with the post; it stays empty when no image was uploaded.
	 */
	private String image="";
	/**
	 * Parallel to themes by index; null until getThemes succeeds with at least one theme.
	 */
	private  String[] themeNames;
	private List<YmTheme> themes=new ArrayList<YmTheme>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 ViewUtils.inject(this);
		// post is null when writing a new post. A missing themeId extra becomes 0, which check()
		// treats as no theme chosen.
		post=(YmPost) getIntent().getSerializableExtra("post");
		themeId=getIntent().getLongExtra("themeId", 0l);
		title.setText("发帖子");
		btnPost.setText("发布");
		// The adapter is backed by the static checkList, so changes made by other screens appear
		// after notifyDataSetChanged.
		mainAdapter = new MainAdapter(context, R.layout.i_main, ImageChooseBaseActivity.checkList);
        imageUpload.setAdapter(mainAdapter);
        getThemes();
		
        imageUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the list size is the cell after the last photo, and it opens
				// the camera/gallery chooser; any other position previews that photo.
				if(position==ImageChooseBaseActivity.checkList.size()){
					new PopupWindows(PublicPostActivity.this, imageUpload);
				}else{
					Photo photo=ImageChooseBaseActivity.checkList.get(position);
					Intent intent = new Intent(PublicPostActivity.this, PhotoPreviewActivity.class);
					intent.putExtra("images",photo.imgPath);
					startActivity(intent);
				}
			}
		});
        // Runs after the adapter is created, because update() calls mainAdapter.
        update();
	}
	public void update(){
		if(post!=null){
			postTitle.setText(post.subject);
			postContent.setText(post.content);
			// Existing URLs go into both checkList and uploadUrl, and uploadIndex advances for
			// each. Uploading then skips them, and check() does not count them as pending. For
			// example, "a,b" gives checkList size 2, uploadUrl size 2 and uploadIndex 2.
			if(!TextUtils.isEmpty(post.image)&&post.image!=""){
				 ImageChooseBaseActivity.checkList.clear();
				 String[] strings = post.image.split(",");

				 for (String string : strings) {
					Photo photo=new Photo();
					photo.imgPath=string;
					ImageChooseBaseActivity.checkList.add(photo);
					uploadUrl.add(string);
					uploadIndex++;
				 }
				 mainAdapter.notifyDataSetChanged();
				 mainAdapter.setDeleteFlag(false);
			}
			
		}
	}
	 @Override
		protected void onResume() {
			super.onResume();
			// Redraws the shared list when returning from the gallery picker, whose request code
			// has no case in onActivityResult.
			mainAdapter.notifyDataSetChanged();
	  }
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the static list so the next screen that uses it starts with no images.
		ImageChooseBaseActivity.checkList.clear();
	}
	@OnClick(R.id.title_back)
	void back(View view){
		finish();
	}
	@OnClick(R.id.mine_theme)
	void clickTheme(View view){
		// Themes have not loaded yet.
		if(themeNames==null) return;
        final PopupWindow window = new PopupWindow(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mMenuView = inflater.inflate(R.layout.wheel_view, null); 
		mMenuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));// 加载动画资源文件
		LinearLayout ll_popup = (LinearLayout) mMenuView.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		WheelView wv=(WheelView)mMenuView.findViewById(R.id.wheel_view_wv);
		TextView btnOK=(TextView) mMenuView.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// With offset 2 the listener reports indexes shifted by 2, which onSelected subtracts. A
		// reported index of 2 maps to themes[0].
		wv.setOffset(2);
		wv.setItems(Arrays.asList(themeNames));
		// Reopens the wheel at the last chosen theme.
		wv.setSeletion(selectIndex);
		wv.setBackgroundColor(Color.WHITE);
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectIndex=selectedIndex-2;
				themeId=themes.get(selectedIndex-2).id;
				postTheme.setText(item);
			}
		});
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A non-null background lets outside touches and the back key dismiss the window.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setContentView(mMenuView);
		window.showAtLocation(postTheme, Gravity.RIGHT, 0, 0 );
		window.update();
	}
	@OnClick(R.id.title_save)
	void clickPost(View v){
		// When images exist, they are uploaded first and uploadImageList calls pubPost after the
		// last one. The button stays disabled and the delete flag stays off until stopPost
		// restores both.
		if(ImageChooseBaseActivity.checkList.size()>0){
			btnPost.setClickable(false);
			startProgress(this);
			mainAdapter.setDeleteFlag(false);
			mainAdapter.notifyDataSetChanged();
			uploadImageList();
		}else{
			pubPost();
		}
	}
	
	private int selectIndex=0;
	private YmPost post=null;
	@OnClick(R.id.iv_upload)
	void clickUpload(View view){
		new PopupWindows(this, imageUpload);
	}
	private long themeId;

	private MainAdapter mainAdapter;
	public void getThemes(){
		CollectionHelper.getInstance().getForumDao().findThemeList(new CallBackHandler(PublicPostActivity.this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ThemeListResponse response=(ThemeListResponse) msg.obj;
					// Fills themeNames by index. The label shows the theme that matches the edited
					// post or the incoming themeId. If both match different themes, the one later
					// in the list wins.
					themes=response.result;
					if(themes!=null&&themes.size()>0){
						themeNames=new String[themes.size()];
						for (int i = 0; i < themes.size(); i++) {
							themeNames[i]=themes.get(i).name;
							if(post!=null&&post.themeId==(themes.get(i).id)){
								postTheme.setText(themes.get(i).name);
							}
							if(themeId!=0&&themeId==(themes.get(i).id)){
								postTheme.setText(themes.get(i).name);
							}
						}
						
					}
					
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * Publishing stops early when validation fails. stopPost then re-enables the button and hides
	 * any progress shown by clickPost.
	 */
	public void pubPost(){
		if(check()){
			btnPost.setClickable(false);
			if(uploadUrl.size()>0){
				this.image="";
				for(String url:uploadUrl){
					this.image+=url+",";
				}
				// Removes the trailing comma, so ["u1","u2"] becomes "u1,u2".
				this.image=this.image.substring(0,this.image.length()-1);
			} 
			CollectionHelper.getInstance().getForumDao().pubPost(userId, sessionId, postTitle.getText().toString(), postContent.getText().toString(), image, themeId,new CallBackHandler(PublicPostActivity.this){
				@Override
				public void handleMessage(Message msg) {
					// Runs before the result is checked, so the button and progress are restored
					// whatever the server returns. Only what==1 shows the toast and closes the
					// screen.
					stopPost();
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						SCToastUtil.showToast(PublicPostActivity.this, "发布成功");
						finish();
						break;
					}
				}
			});
		}else{
			stopPost();
		}
		}
	/**
	 * Rules are tested in order, and only the first failure shows a toast. An empty title, or one
	 * over 250 characters, gets the "enter title" message. Titles of 126–250 characters get the
	 * length message. The last rule blocks publishing while some images have no URL yet.
	 */
	public boolean check(){
		boolean flag=false;
		if(TextUtils.isEmpty(postTitle.getText().toString())||postTitle.length()>250){
			SCToastUtil.showToast(PublicPostActivity.this, "请输入标题");
		}else if(postTitle.length()>125){
			SCToastUtil.showToast(PublicPostActivity.this, "标题最大长度为125个字符");
		} else if(TextUtils.isEmpty(postContent.getText().toString())){
			SCToastUtil.showToast(PublicPostActivity.this, "请输入内容");
		}else if(postContent.length()>1000){
			SCToastUtil.showToast(PublicPostActivity.this, "帖子内容最大长度为1000个字符");
		}else if(themeId==0){
			SCToastUtil.showToast(PublicPostActivity.this, "请选择模块");
		}else if(ImageChooseBaseActivity.checkList.size()>uploadUrl.size()){
			SCToastUtil.showToast(PublicPostActivity.this, "图片还在上传中");
		}else{
			flag=true;
		}
		return flag;
	}
	/**
	 * Constructing an instance shows the chooser at once. Camera results arrive in
	 * onActivityResult as request 100, which reads TakePhotoUtils.path. The gallery screen
	 * receives the current checkList under ARG_PHOTO_LIST.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(final Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.image_pws, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));// 加载动画资源文件
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TakePhotoUtils.photo(mContext);
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(PublicPostActivity.this, ImagesActivity.class);
					intent.putExtra(ARG_PHOTO_LIST, ImageChooseBaseActivity.checkList);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
					dismiss();
					ll_popup.clearAnimation();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}	
	private File uploadFile=null;
	/**
	 * Number of checkList entries, counted from the start, that already have a URL in uploadUrl.
	 * It also indexes the next image to upload.
	 */
	private int uploadIndex=0;
	private List<String> uploadUrl=new ArrayList<String>();
	/**
	 * Performs one step of the sequential upload chain. The upload callback calls this method
	 * again after each success.
	 */
	public void uploadImageList(){
		if(ImageChooseBaseActivity.checkList.size()>0&&uploadIndex<ImageChooseBaseActivity.checkList.size()){
			uploadFile = new File(ImageChooseBaseActivity.checkList.get(uploadIndex).imgPath);
			int maxSize=100;
			// Size in whole KB; the *100/100 changes nothing after integer division. A file of
			// 150,000 bytes gives 146, which is above 100, so it is recompressed.
			int fileSize = Math.round(uploadFile.length() / 1024 * 100 / 100);
			if(fileSize>maxSize) {
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.getAbsolutePath());
					// The JPEG copy at quality 50 goes in the cache dir under the same name. It
					// replaces the original only if compress returns true. Any exception leaves
					// the original file to be uploaded.
					File copy = new File(getCacheDir(), uploadFile.getName());
					FileOutputStream out = new FileOutputStream(copy);
					if(bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) uploadFile=copy;
					out.close();
					bitmap.recycle();
				} catch (Exception e) {
				}
			}
			uploadImage();
		}
		// The index advances only in the async callback, so this is true on the call made after
		// the last upload. It is also true at once when every image came from an edited post.
		if(uploadIndex>0&&uploadIndex==ImageChooseBaseActivity.checkList.size()){
			pubPost();
		}
		
	}
	/**
	 * Any failure, such as a missing file, a null result or a non-1 message, ends the chain
	 * through stopPost. uploadIndex is left unchanged, so the next tap on publish resumes at the
	 * image that failed.
	 */
	public void uploadImage(){
		if(uploadFile!=null&&uploadFile.exists()){
			CollectionHelper.getInstance().getUploadDao().uploadImage(uploadFile, 1, 1, new CallBackHandler(PublicPostActivity.this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						ResourcesUrlResponse response=(ResourcesUrlResponse) msg.obj;
						if(response.result!=null){
							uploadUrl.add(response.result.url);
							uploadIndex++;
							uploadImageList();
						}else{
							stopPost();
						}
						break;
					default:
						stopPost();
					}
				}
			});
		}else{
			stopPost();
		}
	}
	private void stopPost(){
		btnPost.setClickable(true);
		mainAdapter.setDeleteFlag(true);
		mainAdapter.notifyDataSetChanged();
		cancleProgress();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100, the camera, is handled, and it appends the photo at
		// TakePhotoUtils.path to the shared list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case 100:
				Photo photo=new Photo();
				photo.imgPath=TakePhotoUtils.path;
				ImageChooseBaseActivity.checkList.add(photo);
				mainAdapter.notifyDataSetChanged();
				break;
		   
			}
		}
	}
}
