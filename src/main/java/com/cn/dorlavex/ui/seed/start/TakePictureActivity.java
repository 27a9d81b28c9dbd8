/*
 * Shows pictures grouped by directory, as reported by a LoadLocalPicFileTask scan, in a
 * three-column grid that starts with a camera cell. The user can pick pictures or take a new
 * photo, and the chosen paths are handed on to the next screen. onCreate reads the incoming
 * selection and entry type, sets up both adapters and starts the scan. The callback
 * finish(HashMap) fills mMapData, which both adapters read, and sets bLoadFinished so the
 * directory drop-down can open. Grid taps update mSetSelected and the counters, and a rotated
 * photo is rewritten on a worker thread that reports back through mHandler before dealResult
 * forwards it.
 */
package com.cn.dorlavex.ui.seed.start;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.task.LoadLocalPicFileTask;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.my.PersonalInfoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * finish(HashMap) below is the scan's completion callback and is separate from Activity.finish(),
 * which closes the screen.
 */
public class TakePictureActivity extends BaseCustomTitleActivity  implements LoadLocalPicFileTask.CompleteListen {

	@InjectView(R.id.txPreview)
	TextView txPreview;
	@InjectView(R.id.llLoading)
	View llLoading;
	@InjectView(R.id.gridView)
	GridView gridView;
	@InjectView(R.id.ivIndication)
	ImageView ivIndication;
	@InjectView(R.id.listView)
	ListView listView;
	@InjectView(R.id.tvCancel)
	TextView tvCancel;
	@InjectView(R.id.tvScreen)
	TextView tvScreen;

	private ItemGridAdapter itemGridAdapter;
	private ItemListAdapter itemListAdapter;
	/**
	 * Maps a directory path to its picture paths. It stays null until the scan reports, but the
	 * drop-down can only open after bLoadFinished is set, and the list adapter only reads it once
	 * it holds directories.
	 */
	private HashMap<String, ArrayList<String>> mMapData;
	private LoadLocalPicFileTask loadLocalPicFileTask;
	//已被选中的图片
	private HashSet<String> mSetSelected = new HashSet<String>();
	private boolean bClosed = true;//下拉列表是否是关闭状态
	private int total_files = 0;//全部图片数量
	/**
	 * Set by the scan callback; until then, taps on tvScreen are ignored.
	 */
	private boolean bLoadFinished = false;
	/**
	 * Upper limit for multi-select. Entry types 3 and 4 ignore it and keep a single picture.
	 */
	private int curMaxPictureSelected;
	/**
	 * Position of the list row whose pictures are in the grid. Row 0 is the all-pictures row, so
	 * tapping it first only closes the list.
	 */
	private int mCurDirPos = 0;//当前屏幕所在目录
	//拍照得到的图片的保存路径
	private String path_take_photo = "";
	/**
	 * MediaStore row created in takePhoto. It is used when the camera result carries no URI.
	 */
	private Uri photoUri;
	private Dialog dealPictrueDialog;//处理拍照图片中；
	/**
	 * Location passed on unchanged to the selected-picture and preview screens.
	 */
	private LatLonPoint curCenterLP = null;
	private int mEnternType = -1;//进入拍照页面的目的  
	// 3 录制新闻  4 修改个人信息中更换头像  其他 进入已选图片页面
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takepicture);
		Intent intent = getIntent();
		if(null!=intent){
			// When the extra is absent the value is -1; the OK button then takes the default
			// branch, and the preview is sent 2 instead.
			mEnternType = intent.getIntExtra("entern_type_intent", -1);
			boolean bpush = intent.getBooleanExtra("push_activity_intent", false);
			curCenterLP = intent.getParcelableExtra("centernpl_location_intent");

			//所有的图片路径
			ArrayList<String> selectedPaths = intent.getStringArrayListExtra("select_file_picture_intent");
			curMaxPictureSelected = intent.getIntExtra("cur_max_picture_selected_intent", IConstant.MAX_PICTURES_SELECTED);
			// Preselected paths arrive as a list; duplicates collapse in the set.
			if(null!= selectedPaths && selectedPaths.size()>0)
				mSetSelected.addAll(selectedPaths);
			//说明本页是从其他页面跳转过来的，所以要处理返回关闭操作，等待下个页面返回的数据
			if(bpush){
				// dealResult later calls finishActivityList on the same App when its list is not
				// empty; this screen joins that list only when the caller sets
				// push_activity_intent.
				App app = (App) getApplication();
				app.push(this);
			}

		}
		ViewHelp.initTitle(titleView, R.string.back, R.string.work_ok, R.string.all_picture, R.string.add_piture);
		itemGridAdapter = new ItemGridAdapter(this);
		gridView.setAdapter(itemGridAdapter);

		itemListAdapter = new ItemListAdapter(this);
		listView.setAdapter(itemListAdapter);
		// Starts hidden to match bClosed being true.
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(mOnItemClickListener);

		Resources rs = getResources();
		int nSelectedCount = mSetSelected.size();
		if(nSelectedCount>0){

			String rightTxt ;
			// Types 3 and 4 show only the count; the others show the count over the limit, so 2
			// picked with a limit of 9 gives the OK text followed by (2/9).
			if(mEnternType == 3 || mEnternType == 4)
				rightTxt= String.format("%s(%d)", rs.getString(R.string.work_ok),nSelectedCount );
			else
				rightTxt = String.format("%s(%d/%d)", rs.getString(R.string.work_ok),nSelectedCount ,curMaxPictureSelected);
			String previewTxt = String.format("%s(%d)",  rs.getString(R.string.preview),nSelectedCount );

			txRightBtn.setText(rightTxt);
			txPreview.setText(previewTxt);

			txRightBtn.setTextColor(rs.getColor(R.color.btn_title));
			txPreview.setTextColor(rs.getColor(R.color.btn_title));
			tvCancel.setTextColor(rs.getColor(R.color.btn_title));
		}
		else{
			txRightBtn.setTextColor(rs.getColor(R.color.gray));
			txPreview.setTextColor(rs.getColor(R.color.gray));
			tvCancel.setTextColor(rs.getColor(R.color.gray));
		}

		// A 1 ms rotation puts the arrow at 180°, the closed pose that openDir turns back to 0°.
		ObjectAnimator centerRota = ObjectAnimator.ofFloat(ivIndication, "rotation", 0.0f,180.0f);
		centerRota.setDuration(1);
		centerRota.start();

		// The loading view stays visible until finish(HashMap) hides it. The dialog is built once
		// here and shown only while a photo is being rotated.
		llLoading.setVisibility(View.VISIBLE);
		dealPictrueDialog = UIUtil.createLoadingDialog(this, R.string.on_deal_pictrue, -1);
		LoadFile();

	}

	@Override
	protected void onDestroy() {
		// Stops the scan before the application-level cleanup.
		stopLoadFile();
		App.instance().clear();
		super.onDestroy();
	}
	@SuppressLint("NewApi")
	@OnClick({R.id.txPreview,R.id.tvCancel,R.id.tvScreen,R.id.ivLeftBtn,R.id.ivRightBtn})
	public void onClicked(View v) {
		switch(v.getId()){
		case R.id.ivLeftBtn:
			finish();
			break;
		case R.id.ivRightBtn:
			// With nothing selected, the OK button does nothing.
			if(mSetSelected.size()>0)
			{
				// For types 3 and 4 the selection goes back to the calling screen. CLEAR_TOP with
				// SINGLE_TOP brings an existing instance of that screen forward instead of
				// stacking a new one.
				if(mEnternType == 3){
					ArrayList<String> selectedPaths = new ArrayList<String>();
					selectedPaths.addAll(mSetSelected);
					Intent intent = new Intent(TakePictureActivity.this,SaveRecordActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
					finish();
					startActivity(intent);
				}
				else if(mEnternType == 4){
					ArrayList<String> selectedPaths = new ArrayList<String>();
					selectedPaths.addAll(mSetSelected);
					Intent intent = new Intent(TakePictureActivity.this,PersonalInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
					finish();
					startActivity(intent);
				}
				else{
					ArrayList<String> selectedPaths = new ArrayList<String>();
					selectedPaths.addAll(mSetSelected);
					Intent intent = new Intent(TakePictureActivity.this, SelectedPictureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The default branch also passes the entry type and location so the next
					// screen can go on from here.
					intent.putExtra("entern_type_intent", mEnternType);
					intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
					intent.putExtra("centernpl_location_intent", curCenterLP);

					finish();
					startActivity(intent);
				}
			}
			break;
		case R.id.tvScreen:
			// Until the scan ends, the list has no directories to show.
			if(!bLoadFinished){
				return;
			}
			// bClosed flips only when each animation ends, not when it starts.
			if(bClosed == true){
				openDir(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						bClosed = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
			}else{
				closeDir(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The list is hidden only after it has faded, so the fade-out stays
						// visible.
						listView.setVisibility(View.GONE);
						bClosed = true;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
			}
			break;
		case R.id.tvCancel:
			// Clearing the selection redraws the grid so every checkmark goes off, and resets both
			// labels to plain gray text.
			if(mSetSelected.size()>0){
				mSetSelected.clear();
				itemGridAdapter.notifyDataSetChanged();
				Resources rs = getResources();

				txRightBtn.setText(R.string.work_ok);
				txPreview.setText(R.string.preview);
				txRightBtn.setTextColor(rs.getColor(R.color.gray));
				txPreview.setTextColor(rs.getColor(R.color.gray));
				tvCancel.setTextColor(rs.getColor(R.color.gray));
			}
			break;
		case R.id.txPreview:
			if(mSetSelected.size()>0){
				Intent	intent = new Intent(TakePictureActivity.this,PreviewActivity.class);
				// A screen opened without an entry type is reported to the preview as type 2.
				if(mEnternType != -1)
					intent.putExtra("entern_type_intent", mEnternType);
				else
					intent.putExtra("entern_type_intent", 2);

				ArrayList<String> selectedPaths = new ArrayList<String>();
				selectedPaths.addAll(mSetSelected);
				intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
				intent.putExtra("centernpl_location_intent", curCenterLP);
				
				// The answer is handled in onActivityResult under REQUEST_CODE_PREVIEW.
				startActivityForResult(intent, IConstant.REQUEST_CODE_PREVIEW);
			}
			break;

		}

	}
	/**
	 * The list is made visible first so its slide down from 50 px above and its fade-in can be
	 * seen. The arrow turns from 180° to 0° at the same time, and the caller's listener records
	 * the end state.
	 */
	private void openDir(Animator.AnimatorListener animatorListener){
		listView.setVisibility(View.VISIBLE);
		ObjectAnimator centerRota = ObjectAnimator.ofFloat(ivIndication, "rotation", 180.0f,0);
		ObjectAnimator listMove =  ObjectAnimator.ofFloat(listView,  "translationY", -50.0f,0);
		ObjectAnimator listalpha = ObjectAnimator.ofFloat(listView,  "alpha", 0.0f,1.0f);

		AnimatorSet animatorSet = new AnimatorSet(); //组合动画
		animatorSet.addListener(animatorListener);
		animatorSet.playTogether(centerRota, listMove,listalpha ); //设置动画
		animatorSet.start(); //启动
	}
	/**
	 * This is the reverse of openDir, but it leaves the list visible; callers hide it in their
	 * onAnimationEnd.
	 */
	private void closeDir(Animator.AnimatorListener animatorListener){
		ObjectAnimator centerRota = ObjectAnimator.ofFloat(ivIndication, "rotation", 0.0f,180.0f);
		ObjectAnimator listMove =  ObjectAnimator.ofFloat(listView,  "translationY", 0.0f,-50.0f);
		ObjectAnimator listalpha = ObjectAnimator.ofFloat(listView,  "alpha",1.0f,0.0f);
		AnimatorSet animatorSet = new AnimatorSet(); //组合动画
		animatorSet.addListener(animatorListener);
		animatorSet.playTogether(centerRota, listMove,listalpha ); //设置动画
		animatorSet.start(); //启动
	}

	private void LoadFile()
	{
		// The task reports back through finish(HashMap) on this activity, which is registered as
		// its listener before it starts.
		loadLocalPicFileTask = new LoadLocalPicFileTask(this);
		loadLocalPicFileTask.setCompleteListen(this);
		loadLocalPicFileTask.execute();
	}
	private void stopLoadFile(){
		if(loadLocalPicFileTask!=null){
			loadLocalPicFileTask.Stop();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without data nothing happens and this screen stays open.
		if(requestCode == IConstant.REQUEST_CODE_PREVIEW){
			if(null!=data){
				ArrayList<String> selectedPaths = data.getStringArrayListExtra("select_file_picture_intent");
				Intent intent = new Intent();
				int nfinish = data.getIntExtra("finish_intent", 0);
				// A finish flag of 1 closes this screen without a result. Otherwise the returned
				// paths are passed back with result code 1 and the screen closes.
				if(1 == nfinish){
					finish();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
				setResult(1,intent);
				finish();
			}
			
		}
		else if(requestCode == IConstant.REQUEST_CODE_TAKEPHOTO_CAMERO && resultCode == Activity.RESULT_OK) {
			// A camera given EXTRA_OUTPUT may return no data intent; the row made in takePhoto is
			// then used instead.
			Uri uri = null;
			if (data != null) 
				uri = data.getData();
			if (uri == null)
				uri = photoUri;
			if (uri != null) {
				// Asks the provider for the file path column of the photo's row.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				// A URI the provider cannot resolve gives no row, so there is no photo to take on.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null)
						cursor.close();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				final String photoPath = cursor.getString(actual_image_column_index);
				cursor.close();
				//需要判断图片是否已经是旋转后的图片，如果是的话，就不需要进行旋转操作
				int degree= UIUtil.readPictureDegree(photoPath);
				// A non-zero angle means the file must be turned. The work runs off the main
				// thread behind the dialog and comes back through mHandler, because views and
				// activities may only be touched on the main thread.
				if(degree!=0){
					dealPictrueDialog.show();
					new Thread(new Runnable() {
						public void run() {
							//进行图片旋转操作，得到一个temp图片
							Bitmap bitmap = UIUtil.rotaingImageView(degree, photoPath);
							if(bitmap != null){
								try {
									// saveMyBitmap writes the turned image back under photoPath,
									// so the same path is forwarded afterwards.
									saveMyBitmap(bitmap,photoPath,UIUtil.getExternalStoragePath()+"temp.png");
									// Frees the pixel memory of the turned copy at once.
									bitmap.recycle();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							System.gc();
							Message msg = new Message();
							msg.what = MessageWhat.MSG_PICTURE_SUCCESS;
							// The message is sent even when turning or saving failed, so the
							// dialog is always dismissed and the path is still forwarded.
							msg.obj = photoPath;	
							mHandler.sendMessage(msg);
						}
					}).start();
				}
				else{
					// An upright photo is forwarded at once, already on the main thread.
					dealResult(photoPath);
				}


			}
		}
		// Every path that does not return early also reaches the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 旋转后的图片先写入原图所在目录的 lytemp.png，再改名覆盖原图
	 */
	public void saveMyBitmap(Bitmap mBitmap,String photoPath,String tempPath) throws IOException {
		File photoFile = new File(photoPath);
		File newFile = new File(photoFile.getParent() + File.separator + "lytemp.png");
		if (newFile.exists()) {
			newFile.delete();
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(newFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Nothing is written; the caller passes the photo on unrotated.
			return;
		}

		// Quality 100 is the highest setting for the compressed output.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		try {
			fOut.flush();
			// renameTo reports failure by returning false, not by throwing; in that case the
			// original file keeps its unrotated content.
			newFile.renameTo(photoFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is built while the activity is being created on the main thread, so with the
	 * no-argument constructor its messages are handled on that thread.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MessageWhat.MSG_PICTURE_SUCCESS:
				// The dialog closes before forwarding, because dealResult may start another
				// screen.
				dealPictrueDialog.dismiss();
				String photoPath = (String)msg.obj;
				dealResult(photoPath);
				break;
			}
		}
	};


	private void dealResult(String photoPath){

		// If the photo file does not exist, nothing is forwarded and the screen stays open.
		File file = new File(photoPath);
		if(file.exists()){

			// A taken photo replaces any earlier pick, so exactly one path is sent on.
			mSetSelected.clear();
			mSetSelected.add(photoPath);

			if(mSetSelected.size()>0){
				if(mEnternType == 3){
					ArrayList<String> selectedPaths = new ArrayList<String>();
					selectedPaths.addAll(mSetSelected);
					Intent intent = new Intent(TakePictureActivity.this,SaveRecordActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
					App app = (App) getApplication();
					// This path never calls finish() itself; screens are closed through the App's
					// list, which onCreate fills only when push_activity_intent was set.
					if(!app.isEmpty()){
						app.finishActivityList();
					}
					startActivity(intent);
				}
				else if(mEnternType == 4){
					ArrayList<String> selectedPaths = new ArrayList<String>();
					selectedPaths.addAll(mSetSelected);
					Intent intent = new Intent(TakePictureActivity.this,PersonalInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
					App app = (App) getApplication();
					if(!app.isEmpty()){
						app.finishActivityList();
					}
					startActivity(intent);
				}
				else{
					ArrayList<String> selectedPaths = new ArrayList<String>();
					selectedPaths.addAll(mSetSelected);
					Intent intent = new Intent(TakePictureActivity.this, SelectedPictureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("entern_type_intent", mEnternType);
					intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
					intent.putExtra("centernpl_location_intent", curCenterLP);

					App app = (App) getApplication();
					if(!app.isEmpty()){
						app.finishActivityList();
					}
					startActivity(intent);
				}
			}
		}
		path_take_photo = "";

	}

	@Override
	public void finish(HashMap<String, ArrayList<String>> result) {
		llLoading.setVisibility(View.GONE);
		if(mMapData == null)
			mMapData = new HashMap<String, ArrayList<String>>();


		// The scan gives null when the phone holds no pictures.
		if(result != null)
			mMapData.putAll(result);
		//计算总的图片数量
		total_files = 0;
		// Two directories holding 3 and 5 pictures give total_files 8, and the grid shows 9 cells
		// including the camera cell. The count is reset first, so a repeated call does not add to
		// an old total.
		Set<String>  keys = mMapData.keySet();

		ArrayList<String> data = new ArrayList<String>();
		for(String key: keys){
			ArrayList<String> fileArray = mMapData.get(key);
			data.addAll(fileArray);
			total_files+=fileArray.size();
		}

		// true marks the grid as showing every directory.
		itemGridAdapter.resSet(data,true);
		itemGridAdapter.notifyDataSetChanged();

		ArrayList<String> dirArray = new ArrayList<String>();
		// Directories follow the HashMap's key order, and the grid's combined list follows the
		// same order.
		dirArray.addAll(keys);
		itemListAdapter.setDirList(dirArray);
		itemListAdapter.notifyDataSetChanged();
		// Only now can tvScreen open the directory list.
		bLoadFinished = true;
	}

	private void takePhoto(){
		// The camera is only launched when external storage is mounted; otherwise a toast explains
		// why.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			//获取保存图片的文件路径
			String path = UIUtil.getMakePictureDirSdcard();

			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String fileName =UIUtil.generatePicFileName();			//路径/名称.jpg
			path_take_photo = String.format("%s/%s", path,fileName );

			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			// The row title is the current time with fields joined by underscores.
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			// insert creates an empty image row whose URI the camera writes into. onActivityResult
			// falls back to this URI when the result has no data.
			photoUri =getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// 拍摄画质 0为低 1为高
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, IConstant.REQUEST_CODE_TAKEPHOTO_CAMERO);
		}
		else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_use_externalstorage), Toast.LENGTH_SHORT).show();
			return;
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on the row already shown only closes the list.
			if(mCurDirPos!=position){
				mCurDirPos = position;
				// Row 0 gives an empty string from getItem, which means all directories.
				String path  = itemListAdapter.getItem(position).toString();
				if(TextUtils.isEmpty(path)){
					tvScreen.setText(R.string.all_picture);
					// The full list is rebuilt from every directory, in key order, as
					// finish(HashMap) did.
					Set<String>  keys = mMapData.keySet();
					ArrayList<String> data = new ArrayList<String>();
					for(String key: keys){
						ArrayList<String>  fileArray = mMapData.get(key);
						data.addAll(fileArray);
					}
					itemGridAdapter.resSet(data,true);
					itemGridAdapter.notifyDataSetChanged();
				}
				else
				{					
					// false marks the grid as showing a single directory.
					ArrayList<String> data = mMapData.get(path);
					itemGridAdapter.resSet(data,false);
					itemGridAdapter.notifyDataSetChanged();
					// Only the last path segment is shown, e.g. /sdcard/DCIM/Camera becomes
					// Camera.
					tvScreen.setText(new File(path).getName());
				}
			}


			// The list closes after any tap, changed or not.
			closeDir(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					listView.setVisibility(View.GONE);
					bClosed = true;
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}
	};


	/**
	 * Cell 0 is the camera entry and cell p > 0 shows pictureList[p-1]. Clicks change the
	 * activity's mSetSelected and labels directly.
	 */
	class ItemGridAdapter extends BaseAdapter{
		Context context; 
		ArrayList<String> pictureList;
		boolean bFull = true;
		int itemsize = 0;
		public ItemGridAdapter(Context context){
			this.context = context;
			pictureList = new ArrayList<String>();
			// Cells are squares a third of the screen wide, e.g. 360 px on a 1080 px screen.
			itemsize = ViewHelp.mScreenWidth/3;

		}
		/**
		 * The list is copied into the adapter's own list; null leaves it empty, so only the camera
		 * cell shows.
		 */
		public void resSet(ArrayList<String> pictureList,boolean bFull){
			this.pictureList.clear();
			if(null!=pictureList)
				this.pictureList.addAll(pictureList);
			this.bFull = bFull;
		}
		@Override
		public int getCount() {
			// One more than the number of pictures, for the camera cell: 8 pictures give 9 cells.
			return pictureList==null?1:pictureList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Callers read pictureList directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled camera cell from being reused as a picture cell, and
			// the reverse.
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			return 0 == position ? 0 : 1;
		}
		class ViewHolder
		{
			public ViewHolder(View v){
				ButterKnife.inject(this,v);
			}
			@InjectView(R.id.ivIcon)
			ImageView ivIcon;//显示缩略图的控件
			@InjectView(R.id.cbSelected)
			ImageView cbSelected;
		}

		/**
		 * One listener serves every cell. getView stores the cell position under key1_tag and the
		 * cell view under key2_tag.
		 */
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId())
				{
				case R.id.cbSelected:
				case R.id.ivIcon:
				{
					// The position comes back from the tag because the listener itself does not
					// know which cell it serves.
					int position = Integer.parseInt(v.getTag(R.id.key1_tag).toString());
					if(position == 0)
					{
						takePhoto();
					}
					else
					{	
						View convertView = (View) v.getTag(R.id.key2_tag);
						// The holder is taken from the cell so its checkmark can flip without
						// redrawing the whole grid.
						ViewHolder viewHolder = (ViewHolder) convertView.getTag();
						//第0项是拍照入口，图片下标需减1
						String path = pictureList.get(position-1);
						if (mSetSelected.contains(path)){
							viewHolder.cbSelected.setSelected(false);
							mSetSelected.remove(path);
						}else{
							// Single-pick types clear the old pick and redraw, so the previous
							// checkmark goes off.
							if(mEnternType == 3 || mEnternType == 4){
								mSetSelected.clear();
								mSetSelected.add(path);
								itemGridAdapter.notifyDataSetChanged();
							}
							else
							{
								// At the limit the tap is ignored without a message, e.g. with a
								// limit of 9 and 9 already picked, nothing changes.
								if( mSetSelected.size()<curMaxPictureSelected){
									viewHolder.cbSelected.setSelected(true);
									mSetSelected.add(path);
								}						
							}
						}

						int nSelectedCount = mSetSelected.size();
						Resources rs = getResources();
						// The labels are refreshed with the same formats onCreate uses.
						if(nSelectedCount>0){
							String rightTxt  ;

							if(mEnternType == 3 || mEnternType == 4)
								rightTxt= String.format("%s(%d)", rs.getString(R.string.work_ok),nSelectedCount );
							else
								rightTxt = String.format("%s(%d/%d)", rs.getString(R.string.work_ok),nSelectedCount ,curMaxPictureSelected);

							String previewTxt = String.format("%s(%d)",  rs.getString(R.string.preview),nSelectedCount );
							txRightBtn.setText(rightTxt);
							txPreview.setText(previewTxt);
							txRightBtn.setTextColor(rs.getColor(R.color.btn_title));
							txPreview.setTextColor(rs.getColor(R.color.btn_title));
							tvCancel.setTextColor(rs.getColor(R.color.btn_title));
						}
						else{
							txRightBtn.setText(R.string.work_ok);
							txPreview.setText(R.string.preview);
							txRightBtn.setTextColor(rs.getColor(R.color.gray));
							txPreview.setTextColor(rs.getColor(R.color.gray));
							tvCancel.setTextColor(rs.getColor(R.color.gray));
						}
					}
				}
				break;
				default:
					break;
				}

			}
		};
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int viewType = getItemViewType(position);
			final ViewHolder viewHolder;
			if (convertView == null)
			{
				if (viewType == 0){
					convertView = LayoutInflater.from(context).inflate(R.layout.item_take_photo, null); 
				}else if (viewType == 1){
					convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_image, null); 	
				}
				// The cell is forced square with sides of itemsize.
				AbsListView.LayoutParams lp =  new AbsListView.LayoutParams(itemsize,itemsize);
				convertView.setLayoutParams(lp);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);

				RelativeLayout.LayoutParams rp =  new RelativeLayout.LayoutParams(itemsize,itemsize);
				viewHolder.ivIcon.setLayoutParams(rp);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			//中间的灰色线条间隙2,找到该View是属于第一排,还是最后一排,还是中间的.
			int left ,top,right,bottom;
			// This leaves a 2 px gap between cells and none at the outer edges. With 10 cells
			// there are 4 rows; position 9 gets left 0, right 2 and bottom 0 because it sits in
			// row 4, the last one.
			int rowitems = 3;
			left = position % rowitems == 0 ? 0 : 2;
			top = position < rowitems ? 0 : 2;
			right = (position + 1) % rowitems == 0 ? 0 : 2;
			int total = getCount();
			int rows = total/rowitems+( total% rowitems == 0?0:1);
			int theRow = (position + 1) / rowitems+((position+1)%rowitems==0?0:1);
			bottom = theRow < rows ? 2 : 0;
			convertView.setPadding(left, top, right, bottom);

			if (viewType ==0 ){
				// In the camera cell only the icon is clickable and the checkmark is hidden.
				viewHolder.ivIcon.setBackgroundResource(R.drawable.take_photo_bg);
				viewHolder.ivIcon.setTag(R.id.key1_tag,position);
				viewHolder.cbSelected.setVisibility(View.GONE);
				viewHolder.cbSelected.setOnClickListener(null);
				viewHolder.ivIcon.setOnClickListener(mOnClickListener);
			}
			else{
				//第0项是拍照入口，图片下标需减1
				String filePath = pictureList.get(position-1);
				// A missing file is not loaded.
				if (new File(filePath).exists())
				{
					try {
						String urlFilePath = Uri.fromFile(new File(filePath)).toString(); // 显示缩略图的控件   file:/// + 图片的路径
						// Decoding undoes the URI escaping, e.g. %20 becomes a space, before the
						// path is handed to the loader.
						urlFilePath = Uri.decode(urlFilePath);
						ImageLoadProxy.loadImage(viewHolder.ivIcon, urlFilePath,R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The checkmark is set from the set every time, since a recycled cell carries its
				// old state.
				if (mSetSelected.contains(filePath))
					viewHolder.cbSelected.setSelected(true);
				else
					viewHolder.cbSelected.setSelected(false);

				viewHolder.cbSelected.setVisibility(View.VISIBLE);

				viewHolder.cbSelected.setTag(R.id.key1_tag,position);
				viewHolder.ivIcon.setTag(R.id.key1_tag,position);
				viewHolder.cbSelected.setTag(R.id.key2_tag,convertView);
				viewHolder.ivIcon.setTag(R.id.key2_tag,convertView);
				// In picture cells only the checkmark toggles selection; taps on the picture
				// itself do nothing.
				viewHolder.cbSelected.setOnClickListener(mOnClickListener);
				viewHolder.ivIcon.setOnClickListener(null);
			}
			return convertView;
		}
	}

	/**
	 * Row 0 is the all-pictures row and row p > 0 shows dirLists[p-1]. Counts and thumbnails come
	 * from the activity's mMapData and total_files.
	 */
	class ItemListAdapter extends BaseAdapter{
		Context context; 
		ArrayList<String> dirLists ;
		public ItemListAdapter(Context context){
			this.context = context;
			dirLists = new ArrayList<String>();
		}
		public void setDirList(ArrayList<String> dirLists){
			this.dirLists.clear();
			if(null!=dirLists)
				this.dirLists.addAll(dirLists);
		}
		@Override
		public int getCount() {
			return dirLists==null?1:dirLists.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 yields an empty string, which the click handler reads as all directories.
			String path = "";
			if(position > 0)
				path = dirLists.get(position-1);
			return path;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder viewHolder;

			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_dir, null); 
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows 0 and 1 both map to index 0.
			int index = position;
			if(position >= 1)
				index = position-1;

			String dirFull = "";
			int fileCount = 0;
			// This needs at least one directory. Row 0 therefore shows the first directory's first
			// picture as its thumbnail, while its count label uses total_files instead.
			if(getCount()>=2){
				dirFull = dirLists.get(index);
				ArrayList<String> files= mMapData.get(dirFull);
				// A directory with no entries keeps a count of 0 and gets no thumbnail load.
				if(files != null && files.size()>0){
					fileCount = files.size();
					String filePath = files.get(0);
					if (new File(filePath).exists())
					{
						try {
							String urlFilePath = Uri.fromFile(new File(filePath)).toString(); // 显示缩略图的控件   file:/// + 图片的路径
							urlFilePath = Uri.decode(urlFilePath);
							ImageLoadProxy.loadImage(viewHolder.ivThumb, urlFilePath,R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}


			if(position == 0){
				viewHolder.tvDirName.setText(R.string.all_picture);
				viewHolder.tvFileNum.setText(String.format("%d", total_files));
			}
			else{
				File dir = new File(dirFull);
				String dirName = dir.getName();
				viewHolder.tvDirName.setText(dirName);
				viewHolder.tvFileNum.setText(String.format("%d", fileCount));
			}
			return convertView;
		}

		class ViewHolder
		{
			public ViewHolder(View v){
				ButterKnife.inject(this,v);
			}
			@InjectView(R.id.tvDirName)
			TextView tvDirName;
			@InjectView(R.id.tvFileNum)
			TextView tvFileNum;
			@InjectView(R.id.ivThumb)
			ImageView ivThumb;
		}
	}
}
