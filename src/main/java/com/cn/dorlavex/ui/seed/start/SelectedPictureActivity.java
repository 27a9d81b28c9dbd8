/*
 * Shows the pictures chosen for a new post as a grid of square thumbnails ending in an add tile,
 * together with an optional nearby place. Paths reach pictureList from the starting intent, from
 * onNewIntent or from the picture-taking result. Each later change rebuilds the grid through
 * drawPictureLayout and recolors the save button by whether the list is empty. Tapping a thumbnail
 * opens a preview whose result can remove that index, and tapping the add tile opens the
 * picture-taking screen with the remaining quota. Save forwards the paths and place to a screen
 * chosen by the entry type.
 */
package com.cn.dorlavex.ui.seed.start;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.cn.dorlavex.R;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.ui.MainFrameActivity;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布界面 已经选择图片界面
 */
public class SelectedPictureActivity extends BaseCustomTitleActivity implements ExitPageTip.ITipCallback {

    /*--------------UI Widget-------------------*/
    @InjectView(R.id.tvLocationPositon)
    TextView tvLocationPositon;
    @InjectView(R.id.llSelectedPictureContain)
    LinearLayout llSelectedPictureContain;
    /*--------------UI Widget-------------------*/

    /*--------------附近地点信息框使用-------------------*/
    private LatLonPoint curCenterLP = null;
    /**
     * Place name returned by the nearby search; it is shown in tvLocationPositon and forwarded on
     * save, and stays null until a search returns data.
     */
    private String curSelectPositon = null;
    /*--------------附近地点信息框使用-------------------*/

    /*--------------已经选择的图片路径相关信息-------------*/
    private ArrayList<String> pictureList = new ArrayList<String>();
    /*--------------已经选择的图片路径相关信息-------------*/

    /*--------------布局相关参数----------------------*/
    private int rowMargin = 8;
    private int itemSpacing = 4;
    /**
     * Side length in pixels of every square cell; computed in onCreate before the first
     * drawPictureLayout and zero until then.
     */
    private int itemw, itemh;
    /**
     * Cells per row; it drives the cell width, where rows break and which cell gets no left
     * margin.
     */
    private int number_row = 4;
    /**
     * Entry type from the intent, -1 when absent; 7 sends save to PointPreviewActivity, and the
     * value is handed to the picture-taking screen so it survives that round trip.
     */
    private int mEnternType = -1;

    /*--------------布局相关参数----------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectedpicture);

        Intent intent = getIntent();
        if (intent != null) {
            mEnternType = intent.getIntExtra("entern_type_intent", -1);

            ArrayList<String> selectedPaths = intent.getStringArrayListExtra("select_file_picture_intent");
            // The center point is read only here; onNewIntent does not update it, and it is
            // forwarded to the nearby search and picture-taking screens.
            if (curCenterLP == null) {
                curCenterLP = intent.getParcelableExtra("centernpl_location_intent");
            }
            // An absent or empty list leaves pictureList empty, so the grid shows only the add
            // tile.
            if (selectedPaths != null && selectedPaths.size() > 0) {
                pictureList.addAll(selectedPaths);
            }
        }

        ViewHelp.initTitle(titleView, R.string.cancel, R.string.save, 0);

        // The active color marks save as usable; onClicked applies the same size test, so the gray
        // button does nothing.
        if (pictureList.size() > 0) {
            txRightBtn.setTextColor(getResources().getColor(R.color.btn_title));
        } else {
            txRightBtn.setTextColor(getResources().getColor(R.color.gray));
        }

        Resources rs = getResources();
        rowMargin = (int) rs.getDimension(R.dimen.rowmargin);
        itemSpacing = (int) rs.getDimension(R.dimen.spacing);
        // Worked example: screen width 720, rowMargin 16, itemSpacing 8, four per row gives (720 -
        // 32 - 24) / 4 = 166 px per cell. This must run before drawPictureLayout, which sizes
        // cells with itemw and itemh.
        itemw = itemh = (ViewHelp.mScreenWidth - rowMargin * 2 - itemSpacing * (number_row - 1)) / number_row;

        drawPictureLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A new intent replaces the entry type but appends its paths to the existing list, so
            // pictures accumulate across deliveries.
            mEnternType =intent.getIntExtra("entern_type_intent", -1);

            ArrayList<String> selectedPaths = intent.getStringArrayListExtra("select_file_picture_intent");

            pictureList.addAll(selectedPaths);

            drawPictureLayout();

            if (pictureList.size() > 0) {
                txRightBtn.setTextColor(getResources().getColor(R.color.btn_title));
            } else {
                txRightBtn.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * One handler serves three views: the location label opens the nearby search with the current
     * center and selection, the left button leaves, and the right button forwards the selection.
     */
    @OnClick({R.id.tvLocationPositon, R.id.ivLeftBtn, R.id.ivRightBtn})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.tvLocationPositon:
                // 搜索附近地点
                Intent intent = new Intent(this, SearchNearbyActivity.class);
                intent.putExtra("centernpl_location_intent", curCenterLP);
                intent.putExtra("select_position_intent", curSelectPositon);
                startActivityForResult(intent, IConstant.REQUEST_CODE_NEARBY);
                break;
            case R.id.ivLeftBtn:
                // 取消
                if (pictureList.size() > 0) {
                    // With pictures selected, leaving is confirmed through ExitPageTip, which
                    // calls back onOk or onCancel on this activity.
                    ExitPageTip exitPageTip = new ExitPageTip(this, this);
                    exitPageTip.showAtLocation(rootView);
                } else {
                    finish();
                }
                break;
            case R.id.ivRightBtn:
                // 保存
                if (pictureList.size() > 0) {
                    if (mEnternType==7) {
                        // A new list holding the current paths is sent rather than pictureList
                        // itself.
                        ArrayList<String> selectedPaths = new ArrayList<String>();
                        selectedPaths.addAll(pictureList);

                        Intent intent1 = new Intent(this, PointPreviewActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the
                        // target forward, closes the activities above it and hands it this intent
                        // in onNewIntent instead of creating another instance.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent1.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
                        intent1.putExtra("postxt_start_intent", curSelectPositon);
                        startActivity(intent1);
                    }else {
                        ArrayList<String> selectedPaths = new ArrayList<String>();
                        selectedPaths.addAll(pictureList);

                        Intent intent1 = new Intent(this, MainFrameActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent1.putExtra("which_fragment_intent", 2);
                        intent1.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
                        intent1.putExtra("postxt_start_intent", curSelectPositon);
                        startActivity(intent1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code only; resultCode is never checked, so any
        // non-null data is applied.
        if (requestCode == IConstant.REQUEST_CODE_NEARBY) {
            if (data != null) {
                curSelectPositon = data.getStringExtra("select_position_intent");
                tvLocationPositon.setText(curSelectPositon);
            }
        } else if (requestCode == IConstant.REQUEST_CODE_TAKEPICTURE) {
            if (data != null) {
                // Returned paths are appended after the existing ones; the picture screen was
                // given the remaining quota when it was launched.
                ArrayList<String> selectedPaths = data.getStringArrayListExtra("select_file_picture_intent");
                pictureList.addAll(selectedPaths);
                drawPictureLayout();

                if (pictureList.size() > 0) {
                    txRightBtn.setTextColor(getResources().getColor(R.color.btn_title));
                } else {
                    txRightBtn.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        } else if (requestCode == IConstant.REQUEST_CODE_PREVIEW) {
            if (data != null) {
                // The preview returns the index it was opened with; -1 or an out-of-range index
                // leaves the list and grid untouched, though the button color is still refreshed.
                int i = data.getIntExtra("array_index_intent", -1);

                if (i >= 0 && i < pictureList.size()) {
                    pictureList.remove(i);
                    drawPictureLayout();
                }

                if (pictureList.size() > 0) {
                    txRightBtn.setTextColor(getResources().getColor(R.color.btn_title));
                } else {
                    txRightBtn.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the whole grid from pictureList, with one cell per picture plus a trailing add
     * tile. Example: 5 pictures give 6 cells, so row one holds pictures 0–3 and row two holds
     * picture 4 and the add tile at index 5. Every list change must call this again, or the cell
     * tags would stop matching list indexes.
     */
    private void drawPictureLayout() {
        llSelectedPictureContain.removeAllViews();

        int size = pictureList.size() + 1;

        LinearLayout curRow = null;

        View child = null;

        for (int i = 0; i < size; i++) {

            if (i % number_row == 0) {
                // A new row starts every number_row cells; the first row has no top padding and
                // later rows get itemSpacing to separate them vertically.
                curRow = addRow(i < number_row ? 0 : itemSpacing);
            }

            // The first cell in a row gets no left margin because the row's own padding already
            // supplies the side margin.
            int leftMargin = (i % number_row == 0) ? 0 : itemSpacing;

            if (i == size - 1) {
                child = addItem(curRow, getResources().getDrawable(R.drawable.btn_add_picture), leftMargin);
                child.setTag(i);
                child.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 去添加一张图片

                        int curMaxPictureSelected = IConstant.MAX_PICTURES_SELECTED - pictureList.size();

                        // The quota is the maximum minus the current count; when the list is
                        // already full it is zero or less and the tap does nothing.
                        if (curMaxPictureSelected > 0) {
                            Intent intent = new Intent(SelectedPictureActivity.this, TakePictureActivity.class);
                            intent.putExtra("entern_type_intent", mEnternType);
                            intent.putExtra("centernpl_location_intent", curCenterLP);
                            intent.putExtra("cur_max_picture_selected_intent", curMaxPictureSelected);
                            startActivityForResult(intent, IConstant.REQUEST_CODE_TAKEPICTURE);
                        }
                    }
                });
            } else {
                String filePath = pictureList.get(i);
                child = addItem(curRow, filePath, leftMargin);
                // The tag records the cell's list index, and the listener reads it back to find
                // the path and to report the index to the preview.
                child.setTag(i);
                child.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        String path = pictureList.get(index);

                        Intent intent = new Intent(SelectedPictureActivity.this, PreviewActivity.class);
                        // The preview is opened with entry type 1 and a one-path list, and it
                        // receives the index so its result can name the picture to remove.
                        intent.putExtra("entern_type_intent", 1);

                        ArrayList<String> selectedPaths = new ArrayList<String>();
                        selectedPaths.add(path);

                        intent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
                        intent.putExtra("array_index_intent", index);
                        startActivityForResult(intent, IConstant.REQUEST_CODE_PREVIEW);
                    }
                });
            }
        }

    }

    /**
     * Padding both sides by rowMargin mirrors the rowMargin * 2 subtracted in onCreate, so the
     * cells plus spacings fill the rest of the width, apart from the integer-division remainder.
     */
    private LinearLayout addRow(int topPadding) {
        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setPadding(rowMargin, topPadding, rowMargin, 0);
        row.setLayoutParams(lp);
        llSelectedPictureContain.addView(row);
        return row;
    }

    @SuppressWarnings("deprecation")
    private View addItem(LinearLayout curRow, Drawable db, int leftargin) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemw, itemh);
        lp.leftMargin = leftargin;
        iv.setLayoutParams(lp);

        if (Build.VERSION.SDK_INT >= 16) {
            iv.setBackground(db);
        } else {
            iv.setBackgroundDrawable(db);
        }

        curRow.addView(iv);
        return iv;
    }

    private View addItem(LinearLayout curRow, String filePath, int leftargin) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemw, itemh);
        lp.leftMargin = leftargin;
        iv.setLayoutParams(lp);
        // The path is turned into a file URI and then percent-decoded before loading; gc_tpjz is
        // passed as the placeholder and gc_tpjzsb for the two remaining image arguments.
        String urlFilePath = Uri.fromFile(new File(filePath)).toString();
        urlFilePath = Uri.decode(urlFilePath);
        ImageLoadProxy.loadImage(iv, urlFilePath, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb);
        curRow.addView(iv);
        return iv;
    }

    /**
     * Declining the exit prompt leaves the activity and its selection as they are.
     */
    public void onCancel() {

    }

    /**
     * Confirming the exit prompt finishes the activity, and the selection is not passed on.
     */
    public void onOk() {
        finish();
    }
}
