/*
 * Lets the user pick local images, shrink them, upload them one at a time and hand back a
 * comma-joined list of image names. Server names arrive in the "imgs" extra and fill pic_net;
 * local picks come from the selector screen into mSelectPath. Tapping the title-bar button runs
 * handlerPic, then uploadPhoto, which starts a worker thread whose reply goes to handler; handler
 * records the result and starts the next upload. The text of the hidden btn_post, plus uploadindex
 * and uploadflag, hold the upload state that the click handlers read. Once every image is
 * uploaded, doCommit returns pic_net followed by uploads under "imgs_".
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ExtraChargeImageActivity extends BaseActivity {

    private GridView grid_upload, grid_notupload;
    private ArrayList<String> mSelectPath;
    private Button btn_post;
    /**
     * Also tells the local grid whether an upload has started: any nonzero value makes taps there
     * show a toast instead of opening the picker.
     */
    private int uploadindex = 0;//上传图片下标
    /**
     * Results from the server, in upload order; doCommit places them after the server images.
     */
    private List<String> uploads = new ArrayList<String>();
    /**
     * Server image names, displayed through Utility.getNetPicPath; removing one here drops it from
     * the result.
     */
    private List<String> pic_net = new ArrayList<>();
    /**
     * Set when the first upload starts and never cleared in this class, so from then on delete
     * taps in both grids do nothing.
     */
    private boolean uploadflag = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_extracharge_image);
        btn_post = (Button) findViewById(R.id.btn_post);
        // The button is never shown; its text serves only as an upload-state marker for the
        // title-bar click handler and onRestart.
        btn_post.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        setTitle("选择图片");
        // Init must run first: it sets mSelectPath to an empty list, which the local adapter's
        // getCount needs.
        Init();
        showBackBtn();
		String imgs = getIntent().getStringExtra("imgs");
		if(Utility.isNotNull(imgs)) {
			// For example, "a,b" gives two entries; the list is cleared first so that entries are
			// not added twice.
			String[] ss = imgs.split(",");
            pic_net.clear();
            for (int i = 0; i < ss.length; i++) {
                pic_net.add(ss[i]);
            }
			myUploadAdapter.notifyDataSetChanged();
		}

        showRightTv("上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An upload is still running, so the tap only shows a toast.
                if ("上传图片中...".equals(btn_post.getText())) {
                    showToastShort("上传图片中...");
                } else if ("重新上传".equals(btn_post.getText())) {
                    if (mSelectPath == null || mSelectPath.size() == 0) {
                        doCommit();
                    } else {
                        uploadPhoto(uploadindex);
                    }
                } else {
                    // First submit: with no selection, 0 < 0 is false and only the server images
                    // are committed; otherwise shrink, then upload.
                    if (uploadindex < mSelectPath.size()) {
                        handlerPic();
                    } else {
                        doCommit();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Writes a scaled copy of each pick into the upload folder and replaces its path, so uploads
     * and retries send the small file. The index prefix keeps files with the same name apart, e.g.
     * image 2 "a.jpg" becomes ".../2a.jpg". If an exception occurs, the loop stops, the remaining
     * entries keep their original paths, and the upload starts anyway.
     */
    void handlerPic() {//把图片转小
        try {
            for (int i = 0; i < mSelectPath.size(); i++) {
                File file = new File(mSelectPath.get(i));
                File outFile = FileUtils.creatSDDir("/WuliubaoDriver/upload/");
                String path = outFile.getPath() + "/" + i + file.getName();
                Bitmap bitmap = PictureUtil.getSmallBitmap(file.getPath());
                FileUtils.writeToSDFromBitmap(bitmap, new File(path));
                mSelectPath.set(i, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadPhoto(uploadindex);
    }

    /**
     * Created when the fields are set up, so they already exist when initData calls
     * notifyDataSetChanged.
     */
    MyAdapter myAdapter = new MyAdapter();
    MyUploadAdapter myUploadAdapter = new MyUploadAdapter();

    public void Init() {
        mSelectPath = new ArrayList<>();

        grid_upload = (GridView) findViewById(R.id.gridview_upload);
        grid_upload.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a preview of every server image, starting at the one tapped.
                toPicViewNetAll(position);
            }
        });
        grid_upload.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid_notupload = (GridView) findViewById(R.id.gridview_notupload);
        grid_notupload.setSelector(new ColorDrawable(Color.TRANSPARENT));

        grid_upload.setAdapter(myUploadAdapter);
        grid_notupload.setAdapter(myAdapter);
        grid_notupload.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                if (uploadindex == 0) {
                    // The cell after the last selection is the add tile. It opens the selector
                    // with camera support, a limit from getLocalNum and the current picks
                    // preselected, so the returned list replaces the whole selection.
                    if (position == mSelectPath.size()) {
                        Intent intent = new Intent(ExtraChargeImageActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", getLocalNum());
                        intent.putExtra("select_count_mode", 1);
                        if (mSelectPath != null && mSelectPath.size() > 0) {
                            intent.putExtra("default_list", mSelectPath);
                        }
                        startActivityForResult(intent, 1001);
                    } else {
                        toPicViewAll(position);
                    }
                } else {
                    showToastShort("囧事正在提交中...");
                }
            }
        });
    }

    //本地图片
    class MyAdapter extends BaseAdapter {
        public class ViewHolder {
            public ImageView image, item_delete;
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile, which is always last.
            return mSelectPath.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ExtraChargeImageActivity.this).inflate(
                        R.layout.item_extracharge_image, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.item_delete = (ImageView) convertView.findViewById(R.id.item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_delete.setVisibility(View.VISIBLE);
            // The position is stored as the tag so one shared listener can tell which entry to
            // remove; the add tile hides its delete icon below.
            holder.item_delete.setTag(position);
            holder.item_delete.setOnClickListener(click);
            if (position == mSelectPath.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_addpic_unfocused));
                holder.item_delete.setVisibility(View.GONE);
            } else {
                finalBitmap.display(holder.image, mSelectPath.get(position));
            }
            return convertView;
        }

        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the position back from the tag set in getView.
                int position = Integer.parseInt(v.getTag() + "");
                if (!uploadflag) {
                    mSelectPath.remove(position);
                    myAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Limit for new local picks: 6 when the "flag" extra is 1007 or 1012, otherwise 3, minus the
     * number of server images, with a floor of 0. For example, flag 1007 with 2 server images
     * gives 4; the default flag -1 with 5 server images gives -2, which becomes 0.
     */
    int getLocalNum() {
        int f_ = 0, flag = getIntent().getIntExtra("flag",-1);
        if(flag==1007||flag==1012){
            f_ = 6 - pic_net.size();
        }else{
            f_ = 3 - pic_net.size();
        }
        if (f_ < 0) {
            f_ = 0;
        }
        return f_;
    }

    //服务器图片
    class MyUploadAdapter extends BaseAdapter {
        public class ViewHolder {
            public ImageView image, item_delete;
        }

        @Override
        public int getCount() {
            // Unlike the local grid, this one has no add tile.
            return pic_net.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ExtraChargeImageActivity.this)
                        .inflate(R.layout.item_extracharge_image, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.item_delete = (ImageView) convertView.findViewById(R.id.item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_delete.setVisibility(View.VISIBLE);
            holder.item_delete.setTag(position);
            holder.item_delete.setOnClickListener(click);
            finalBitmap.display(holder.image, Utility.getNetPicPath(pic_net.get(position)));
            return convertView;
        }

        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag() + "");
                if (!uploadflag) {
                    // Removing a server image also raises getLocalNum's limit for the next pick.
                    pic_net.remove(position);
                    myUploadAdapter.notifyDataSetChanged();
                }
            }
        };

    }

    @Override
    protected void onRestart() {
        // Coming back from the selector or a preview resets the upload state unless an upload is
        // running, so the next submit shrinks and uploads from the first image again.
        if (!"上传图片中...".equals(btn_post.getText())) {
            uploadindex = 0;
            uploads.clear();
            btn_post.setText("提  交");
        }
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // A null intent, such as when the selector is cancelled, keeps the previous
                // selection.
                if (data != null) {
                    mSelectPath = data
                            .getStringArrayListExtra("select_result");
                }
                // The grid is refreshed only when the new list is non-empty.
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    myAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    private void doCommit() {
        // Joins server names, then new uploads, and trims the trailing comma: pic_net [a] with
        // uploads [b] gives "a,b"; with both empty the result is "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pic_net.size(); i++) {
            sb.append(pic_net.get(i)).append(",");
        }
        for (int i = 0; i < uploads.size(); i++) {
            sb.append(uploads.get(i)).append(",");
        }
        if (sb.length() > 0) {// 去除最后一个","
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        Intent it = new Intent();
        it.putExtra("imgs_", sb.toString());
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Deletes the shrunk copies on a separate thread so the main thread does not wait on
            // file I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utility.deleteFile(FileUtils.creatSDDir("/WuliubaoDriver/upload/"));
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 上传图片
     */
    private void uploadPhoto(final int index) {
        // Checks the field rather than the argument; every caller passes uploadindex, so the two
        // match.
        if (uploadindex < mSelectPath.size()) {
            uploadflag = true;
            btn_post.setText("上传图片中...");
            // The count shown is 1-based: index 0 is shown as image 1.
            showProgressDialog("正在上传第" + (index + 1) + "张图片");
            final int n_id = index;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String result = null;
                    try {
                        // This runs on the worker thread. On an exception, result stays null, and
                        // the finally block still posts a message, so handler always gets a reply
                        // for this index.
                        result = NetUtil.getFromCipherConnection(ExtraChargeImageActivity.this,
                                mSelectPath.get(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Message msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.what = n_id;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            // Reached once uploadindex equals the selection size, meaning every image has been
            // uploaded.
            dismissProgressDialog();
            showToastShort("上传成功！");
            doCommit();
        }
    }

    /**
     * Created on the main thread, so messages are handled where views can be touched. A non-empty
     * result is stored, and the entry whose index matches msg.what is advanced. For example, with
     * 3 images, a success on index 2 sets uploadindex to 3, and uploadPhoto then commits. A
     * failure sets "重新上传" so the next tap retries the same index.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = null;
            if (msg.obj != null) {
                result = String.valueOf(msg.obj);
            }
            if (Utility.isNotNull(result)) {
                uploads.add(result);
            }
            for (int i = 0; i < mSelectPath.size(); i++) {
                if (msg.what == i) {
                    if (Utility.isNotNull(result)) {
                        uploadindex = i + 1;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                }
            }
        }

    };

    // 点击本地图片,浏览器预览
    void toPicViewAll(int po) {
        // Passes the local path list and the tapped position as the starting page.
        Intent intent = new Intent(ExtraChargeImageActivity.this, PhotoViewReadActivity.class);
        intent.putExtra("pathList", mSelectPath);
        intent.putExtra("id", po);
        startActivity(intent);
    }

    // 点击服务器图片,浏览器预览
    void toPicViewNetAll(int po) {
        // Converts names to full paths the same way the server grid displays them.
        ArrayList<String> pics_list = new ArrayList<>();
        for (int i = 0; i < pic_net.size(); i++) {
            pics_list.add(Utility.getNetPicPath(pic_net.get(i)));
        }
        Intent intent = new Intent(ExtraChargeImageActivity.this, PhotoViewReadActivity.class);
        intent.putExtra("pathList", pics_list);
        intent.putExtra("id", po);
        startActivity(intent);
    }

}
