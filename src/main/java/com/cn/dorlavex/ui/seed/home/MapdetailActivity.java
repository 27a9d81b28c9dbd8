/*
 * Shows a route's trace line on an AMap map, with a marker for each place passed in and a
 * horizontal strip of place pictures below the map. onCreate reads the entry type, the summary and
 * the places from the intent. For entry types 1 and 8 it draws from a locally stored trace file;
 * otherwise it downloads the coordinate file, and mHandler forwards the local path to
 * addStrategyLine. addStrategyLine parses the file on a background thread and posts the points
 * back to mHandler, whose dealPlace fills the polyline, adds the markers and hides the loading
 * layout. Marker taps, strip taps and info window taps share curDisplayMarker and placeList, whose
 * indices match the marker objects.
 */
package com.cn.dorlavex.ui.seed.home;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.view.Menu;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.cn.dorlavex.R;
import com.cn.dorlavex.data.bean.ContainData;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.struct.positon.LLPoint;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.net.proxy.StrategyLineNetManager;
import com.cn.dorlavex.ui.activity.BaseMapActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.start.PointPreviewActivity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图细节
 */
public class MapdetailActivity extends BaseMapActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    /**
     * 底部列表
     */
    @InjectView(R.id.hListView)
    protected HListView hListView;

    /**
     * Built in onCreate; it reads placeList directly, so the strip shows one item per place.
     */
    private ImageAdapter imageAdapter;
    private AMap aMap;
    private StrategyLineSummary strategyLineSummary;
    private StrategyLineNetManager strategyLineNetManager;
    /**
     * Local path of the trace file, either looked up for entry types 1 and 8 or delivered by the
     * download success message.
     */
    private String coordinateFileLocal;
    /**
     * Created empty in addStrategyLine and given its points only in dealPlace, once parsing
     * finishes.
     */
    private Polyline polyline;
    /**
     * The marker whose info window is open; marker taps and strip taps hide it before switching to
     * the new marker.
     */
    private Marker curDisplayMarker;
    /**
     * Strip item size in pixels. onCreate sets it to a third of the screen width and a scaled
     * height, and getView applies it to each new item view.
     */
    int itemw = 0, itemh = 0;
    @InjectView(R.id.loadLayout)
    protected View loadLayout;
    @InjectView(R.id.tvLoadingTipInfo)
    protected TextView tvLoadingTipInfo;
    /**
     * Stays -1 when the intent lacks the extra. Types 1 and 8 select the local-file path, and 8
     * also turns on point editing and the edit result.
     */
    private int mEnternType = -1;   //进入的类型
    /**
     * Filled once from the intent. Index i here matches the Integer object set on the i-th marker
     * and the i-th strip item.
     */
    private List<Place> placeList = new ArrayList<>();
    /**
     * Set from PointPreviewActivity's result and handed back with result code 11 when leaving
     * through the home button.
     */
    private boolean mSaveEditPoint = false;     //是否保存了编辑的点
    /**
     * Set in onDestroy and polled by the parsing thread, which then stops reading and posts
     * nothing after the page closes.
     */
    private boolean mExitPage = false;      //是否退出页面

    /**
     * The intent extras are read before setContentView. Any failure while reading them is printed
     * and leaves the defaults, so mEnternType stays -1 and placeList may stay empty.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                mEnternType = intent.getIntExtra("entern_type_intent", -1);
                strategyLineSummary = intent.getParcelableExtra("strategyline_summary_intent");
                List<Place> placeArray = intent.getParcelableArrayListExtra("pace_data_entern_map_style_intent");
                //建立列表条目
                if (placeArray != null) {
                    placeList.addAll(placeArray);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        setContentView(R.layout.activity_map_detail);
        // Forwards the lifecycle call to the map view ahead of the getMap call below.
        mapView.onCreate(savedInstanceState);
        //先获取actionbar
        ActionBar mActionBar = getActionBar();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //如果版本大于等于18
        if (Build.VERSION.SDK_INT >= 18) {
            //隐藏home键
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.menu_back_bg);

        } else {
            //否则显示home键
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
            getSupportActionBar().setLogo(R.drawable.transparent);
        }
        // Below API 14 the title background is set on both the main and the split bars.
        if (Build.VERSION.SDK_INT < 14) {
            Drawable bg = getResources().getDrawable(R.drawable.title_bg);
            getSupportActionBar().setBackgroundDrawable(bg);
            getSupportActionBar().setSplitBackgroundDrawable(bg);
        }
        // Zoom level 18 is applied here once; dealPlace later only recenters on the trace's first
        // point and leaves the zoom unchanged.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            aMap.setOnMarkerClickListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        }
        // Three items fit across the screen, and the list is exactly one item high, so the strip
        // holds a single row.
        itemw = ViewHelp.mScreenWidth / 3;
        itemh = (int) (itemw * IConstant.SCALE_SMALL_PICTURE);
        hListView.getLayoutParams().height = itemh;
        hListView.setOnItemClickListener(mOnItemClickListener);
        imageAdapter = new ImageAdapter(MapdetailActivity.this, R.layout.item_image_map_detail);
        hListView.setHeaderDividersEnabled(false);
        hListView.setFooterDividersEnabled(false);
        hListView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        //如果不是创作路线、也不是编辑攻略进来
        if (mEnternType != 1 && mEnternType != 8) {
            String coordinateFileUrl = strategyLineSummary.getCoordinateFile();
            //开始下载坐标串
            if (strategyLineNetManager == null) {
                strategyLineNetManager = new StrategyLineNetManager(mActivity);
                strategyLineNetManager.setHandler(mHandler);
                // The download reports back through mHandler. If it cannot start, the loading
                // layout is hidden at once and no trace is drawn.
                boolean bret = strategyLineNetManager.downCoordinateFile(coordinateFileUrl);
                if (!bret) {
                    loadLayout.setVisibility(View.GONE);
                }
            }
        } else {    //创作路线、编辑攻略进来
            // The trace path is looked up by the line id and parsed directly, with no download.
            StrategyLineOpProxy strategyLineOpProxy = StrategyLineOpProxy.getInstance(mActivity);
            coordinateFileLocal = strategyLineOpProxy.getTraceLinePath(strategyLineSummary.getStrategyLineId());
            addStrategyLine(coordinateFileLocal);
        }
    }


    /**
     * Setting mExitPage stops the parsing thread, and clearing the handler drops any messages
     * still queued for this page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExitPage = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items here.
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //保存编辑点信息
        if (data != null && IConstant.REQUEST_CODE_POINTPREVIEW == requestCode) {
            //如果编辑进入，保存编辑点
            if (8 == mEnternType) {
                mSaveEditPoint = data.getBooleanExtra("SAVE_EDIT_POINT_INTENT", false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Home while editing reports mSaveEditPoint with result code 11 before finishing; other
        // entry types finish with no result set. Both handled items still fall through to the
        // superclass.
        int nid = item.getItemId();
        switch (nid) {
            //back home 点击
            case android.R.id.home:
                //如果编辑
                if (8 == mEnternType) {
                    Intent intent = new Intent();
                    intent.putExtra("SAVE_EDIT_POINT_INTENT", mSaveEditPoint);
                    setResult(11, intent);
                }
                finish();
                break;
            //返回上一页
            case R.id.menu_map_detail1:
                finish();
                break;
            default:
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 开始添加线
     */
    private void addStrategyLine(final String strTraceLinePath) {
        // The empty polyline is added on the calling thread. The file is read on a new thread, and
        // the result returns through mHandler unless the page closed during the read.
        PolylineOptions popt = new PolylineOptions();
        popt.width(IConstant.LINE_WIDTH_MAP);
        popt.color(IConstant.LINE_COLOR_MAP);
        polyline = aMap.addPolyline(popt);
        new Thread() {
            public void run() {
                FileInputStream fin = null;
                List<LatLng> ptList = new ArrayList<>();
                LatLng firstLL = null;
                try {
                    // Reads the whole file into memory in 7 KB chunks, checking mExitPage between
                    // chunks. Returning there still closes the stream in finally but sends no
                    // message.
                    byte[] buffer = new byte[7 * 1024];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    fin = new FileInputStream(new File(strTraceLinePath));
                    while (true) {
                        int len = fin.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        if (mExitPage) {
                            return;
                        }
                        baos.write(buffer, 0, len);
                    }
                    byte[] rdata = baos.toByteArray();
                    int offset = 0;
                    if (rdata != null && rdata.length >= 3 && ((0xEF == (rdata[0] & 0xFF)) && (0xBB == (rdata[1] & 0xFF)) && (0xBF == (rdata[2] & 0xFF)))) {
                        offset = 3; //跳过UTF-8 BOM的3个字节
                    }
                    String allStraceData = new String(rdata, offset, rdata.length - offset, "utf-8").trim();
                    // Records are split by IConstant.FILE_SLIDE and fields by
                    // IConstant.FILE_ROW_SLIDE; String.split treats both as regular expressions.
                    String[] straceArray = allStraceData.split(IConstant.FILE_SLIDE);
                    for (String strace : straceArray) {
                        if (mExitPage) {
                            return;
                        }
                        if (!TextUtils.isEmpty(strace)) {
                            String[] data = strace.split(IConstant.FILE_ROW_SLIDE);
                            // Only the first two fields are used, as latitude then longitude, and
                            // records with fewer fields are skipped. For example, fields "30.5"
                            // and " 114.3" become LatLng(30.5, 114.3) after trimming.
                            if (data.length >= 2) {
                                String slat = data[0];
                                String slon = data[1];
                                slat = slat.trim();
                                slon = slon.trim();
                                // A field that is not a number throws NumberFormatException, which
                                // ends parsing and keeps the points read so far.
                                double lat = Double.valueOf(slat);
                                double lon = Double.valueOf(slon);
                                LatLng ll = new LatLng(lat, lon);
                                ptList.add(ll);
                                // firstLL is the first parsed point; dealPlace centers the map on
                                // it and measures the place distances from it.
                                if (firstLL == null) {
                                    firstLL = new LatLng(lat, lon);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // After an error the ERR message is posted and execution continues below, so
                    // FINISHED is still sent with the partial list and dealPlace hides the loading
                    // layout.
                    ex.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = MessageWhat.MSG_DEAL_TRACEFILE_ERR;
                    msg.sendToTarget();
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
                // ContainData carries both the list and the first point to the main thread in
                // msg.obj.
                ContainData containData = new ContainData();
                containData.ptList = ptList;
                containData.firstLL = firstLL;
                Message msg = mHandler.obtainMessage();
                msg.what = MessageWhat.MSG_DEAL_TRACEFILE_FINISHED;
                msg.obj = containData;
                msg.sendToTarget();
            }

            ;
        }.start();
    }

    /**
     * Runs on the thread that created the activity, so the map and view updates from the download
     * and parse results happen there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下载坐标串文件成功
                case MessageWhat.MSG_DOWN_FILE_SUCCESS:
                    // msg.obj holds the downloaded file's local path, which is parsed the same way
                    // as a locally stored trace.
                    coordinateFileLocal = msg.obj.toString();
                    addStrategyLine(coordinateFileLocal);
                    break;
                //下载坐标串文件失败
                case MessageWhat.MSG_DOWN_FILE_FAIL:
                    Toast.makeText(mActivity, "轨迹加载失败!", Toast.LENGTH_SHORT).show();
                    loadLayout.setVisibility(View.GONE);
                    break;
                case MessageWhat.MSG_DEAL_TRACEFILE_FINISHED:
                    ContainData containData = (ContainData) msg.obj;
                    dealPlace(containData);
                    break;
                case MessageWhat.MSG_DEAL_TRACEFILE_ERR:
                    // The loading layout is not hidden here; the FINISHED message that the thread
                    // sends afterwards hides it.
                    Toast.makeText(mActivity, "轨迹加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理点数据
     *
     * @param containData
     */
    private void dealPlace(ContainData containData) {
        // Nothing is drawn unless at least one point was parsed, but the loading layout is hidden
        // either way.
        List<LatLng> ptList = containData.ptList;
        LatLng firstLL = containData.firstLL;
        if (ptList != null && ptList.size() > 0 && firstLL != null) {
            polyline.setPoints(ptList);
            Marker minDistanceMarker = null;
            float minDistance = -1;
            // Each place gets a marker titled with its text, or with its date when the text is
            // empty. The place remembers its marker, and the marker stores the place's index for
            // onInfoWindowClick.
            int size = placeList.size();
            for (int i = 0; i < size; i++) {
                //解析数据
                Place place = placeList.get(i);
                String title = place.getPosTxt();
                if (TextUtils.isEmpty(title)) {
                    title = UIUtil.formatDate(place.getDate(), "yyyy-MM-dd HH:mm");
                }
                LLPoint llpt = place.getPt();
                LatLng ll = new LatLng(llpt.getLat(), llpt.getLon());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.title(title).position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.zhongjiandian2x));
                Marker marker = aMap.addMarker(markerOptions);
                marker.setObject(i);
                place.setMarker(marker);
                // Keeps the marker nearest the trace's first point. The first place seeds the
                // minimum, and later places replace it only when strictly closer. With distances
                // of 50, 20 and 20 metres, the second marker wins.
                float distance = AMapUtils.calculateLineDistance(firstLL, ll);
                if (i == 0) {
                    minDistance = distance;
                    minDistanceMarker = marker;
                } else {
                    if (distance < minDistance) {
                        minDistance = distance;
                        minDistanceMarker = marker;
                    }
                }
            }
            //显示距离最短的点
            if (minDistanceMarker != null) {
                curDisplayMarker = minDistanceMarker;
                // From here on, marker taps and strip taps move the open window away from this
                // marker.
                minDistanceMarker.showInfoWindow();
            }
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(firstLL));
            aMap.invalidate();
        }
        loadLayout.setVisibility(View.GONE);
    }

    //点击的时候
    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tap on a marker whose window is already open does nothing; otherwise the open window
        // moves to the tapped marker. Returning true marks the click as handled.
        if (marker != null && !marker.isInfoWindowShown()) {
            curDisplayMarker.hideInfoWindow();
            curDisplayMarker = marker;
            curDisplayMarker.showInfoWindow();
        }
        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null leaves the contents uncustomized; getInfoWindow supplies the whole
        // window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a fresh window on each call, showing only the marker's title.
        View infoWindow = getLayoutInflater().inflate(R.layout.info_window_map_detail, null);
        TextView tvTitle = (TextView) infoWindow.findViewById(R.id.tvTitle);
        tvTitle.setText(marker.getTitle());
        return infoWindow;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only markers carrying an Integer index respond. When editing (type 8), the place opens
        // in PointPreviewActivity for a result; otherwise the index is returned with result code
        // 10 and the page closes.
        Object obj = marker.getObject();
        if (obj instanceof Integer) {
            int position = Integer.valueOf(obj.toString());
            //如果编辑路线
            if (8 == mEnternType) {
                Place place = placeList.get(position);
                int curPlaceID = place.getId();
                Intent intent = new Intent(mActivity, PointPreviewActivity.class);
                intent.putExtra("current_place_id_intent", curPlaceID);
                startActivityForResult(intent, IConstant.REQUEST_CODE_POINTPREVIEW);
            } else {
                Intent intent = new Intent();
                intent.putExtra("select_position_intent", position);
                setResult(10, intent);
                finish();
            }
        }
    }

    /**
     * 图片列表
     */
    class ImageAdapter extends ArrayAdapter<String> {
        /**
         * The item layout inflated for each new row.
         */
        int mResource;
        int mTextResId;
        LayoutInflater mInflater;
        Resources mRs;

        public ImageAdapter(Context context, int resourceId) {
            super(context, resourceId);
            mInflater = LayoutInflater.from(context);
            mResource = resourceId;
            mRs = context.getResources();
        }


        @Override
        public int getCount() {
            // The count comes from placeList, so nothing needs to be added to the ArrayAdapter
            // itself.
            return placeList.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder from a recycled view's tag. New views get the fixed itemw by itemh
            // size and a center-cropped icon.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
                AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams(itemw, itemh);
                convertView.setLayoutParams(lp);
                viewHolder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //设置左右间距
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.llContentLayout.getLayoutParams();
            //如果是第一个，让左边间隙大
            if (position == 0) {
                lp.leftMargin = 2;
                lp.rightMargin = 1;
            } else {
                //如果是最后一个，左边间隙小、右边间隙大
                if (position + 1 >= getCount()) {
                    lp.leftMargin = 1;
                    lp.rightMargin = 2;
                } else {
                    //非第一个、非最后一个，都一样的
                    lp.leftMargin = 1;
                    lp.rightMargin = 1;
                }
            }

            if (position >= 0 && position < getCount()) {
                final Place place = placeList.get(position);
                // Entry types 1 and 8 show the first picture from local storage, falling back to a
                // placeholder when the path is empty or the file is missing.
                if (mEnternType == 1 || mEnternType == 8) {    //创作好的路线进来，创作、攻略
                    //取一张图片显示。使用第一张来显示
                    String picturePath = place.getFirstUsedPicturePath(mActivity);
                    if (TextUtils.isEmpty(picturePath) || !new File(picturePath).exists()) {
                        viewHolder.ivIcon.setImageDrawable(mRs.getDrawable(R.drawable.nav_bg_bottom));
                        viewHolder.ivNoData.setVisibility(View.VISIBLE);
                    } else {
                        String urlFilePath = Uri.fromFile(new File(picturePath)).toString();
                        ImageLoadProxy.loadImage(viewHolder.ivIcon, urlFilePath, 0, 0, 0);
                        viewHolder.ivNoData.setVisibility(View.GONE);
                    }
                } else {    //非创作路线、编辑进来
                    //设置无数据图片
                    viewHolder.ivNoData.setVisibility(View.VISIBLE);
                    // Other types show the no-data overlay until the first remote photo finishes
                    // loading. With no photos, the placeholder is loaded and the overlay stays.
                    if (place.getPhotos() != null && place.getPhotos().length > 0) {
                        // The overlay is captured as a final local, so the listener hides the
                        // overlay of the view loaded in this call.
                        final ImageView ivNoData = viewHolder.ivNoData;
                        ImageLoadProxy.loadImage(viewHolder.ivIcon, place.getPhotos()[0], 0, 0, 0, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                ivNoData.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        ImageLoadProxy.loadImage(viewHolder.ivIcon, null, 0, 0, R.drawable.nav_bg_bottom);
                    }
                }
                // Strip labels fall back to the time only, while marker titles use the full date
                // and time.
                String name = place.getPosTxt();
                if (TextUtils.isEmpty(name)) {
                    name = UIUtil.formatDate(place.getDate(), "HH:mm");
                }
                viewHolder.tvTitle.setText(name);
            }
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.tvTitle)
            TextView tvTitle;
            @InjectView(R.id.llContentLayout)
            View llContentLayout;
            @InjectView(R.id.ivIcon)
            ImageView ivIcon;
            @InjectView(R.id.ivNoData)
            ImageView ivNoData;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

    }

    /**
     * Acts only after the loading layout is hidden. It moves the open window to the tapped place's
     * marker and recenters the map there, and ignores places with no marker or whose window is
     * already open.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //显示弹出框
            if (View.GONE == loadLayout.getVisibility()) {
                Place place = placeList.get(position);
                Marker marker = place.getMarker();
                if (marker != null && !marker.isInfoWindowShown()) {
                    curDisplayMarker.hideInfoWindow();
                    curDisplayMarker = marker;
                    curDisplayMarker.showInfoWindow();
                    LatLng ll = marker.getPosition();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
                }
            }
        }
    };

}
