/*
 * FragmentActivity counterpart of the plain base activity with the same members: no title bar,
 * toast and progress-dialog helpers, a paged list with a load-more footer, and an optional
 * two-press Back exit. Subclasses implement showProgressDialog(String) and assign listView,
 * adapter, pageList and the footer views before paging. The paging calls share requestPage,
 * currentPage and pageCount. refresh or getMore picks the page to request, and setPageData accepts
 * only the reply for that page. returnNormal then decides from the stored counts whether the
 * footer offers another page.
 */
package com.lornera.elementlib.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.model.ServerDataManager;

import java.util.List;

public abstract class ElementFragmentActivity extends FragmentActivity {
    protected final String TAG = ElementFragmentActivity.class.getSimpleName();
    public Dialog progressDialog;
    public ServerDataManager serverDataManager;
    public PopupWindow popupWindow;

    protected BaseAdapter adapter;
    protected ListView listView;
    protected int currentPage = 1;
    protected int requestPage = 1;
    protected int pageCount = 0;
    protected List pageList;
    protected  View footerView, footerBtn;
    protected TextView footerTV;
    protected ProgressBar footerPB;

    protected long exitTime = 0;
    protected boolean doExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, which is why it sits right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    //显示等待
    public abstract void showProgressDialog(String remind);
    public void showProgressDialog(){
        // Convenience form with no reminder text.
        showProgressDialog(null);
    }

    //取消等待
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field lets later calls and onDestroy see that no dialog is open.
            progressDialog = null;
        }
    }

    //提示信息
    public void showToastShort(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * The int overloads take a string resource id rather than literal text.
     */
    public void showToastShort(int toastStringId) {
        Toast.makeText(this, toastStringId, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(int toastStringId) {
        Toast.makeText(this, toastStringId, Toast.LENGTH_LONG).show();
    }


    // 分页相关
    // 正在刷新
    protected void refresh() {
        try {
            // Requesting page 1 marks a full reload: setPageData clears pageList when that reply
            // arrives. Removing the footer listener blocks a load-more tap in the meantime.
            // Missing footer views raise an exception that is logged and swallowed.
            requestPage = 1;
            if (footerBtn != null) {
                footerBtn.setOnClickListener(null);
            }
            footerPB.setVisibility(View.VISIBLE);
            footerTV.setText("正在加载");
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    // 正在下一页
    protected void getMore() {
        try {
            // The next page is always one past the last page accepted by setPageData, e.g.
            // currentPage 4 gives requestPage 5.
            requestPage = currentPage + 1;
            if (footerBtn != null) {
                footerBtn.setOnClickListener(null);
            }
            footerPB.setVisibility(View.VISIBLE);
            footerTV.setText("正在加载");
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    // 显示正常状态
    protected void returnNormal() {
        try {
            // Example: pageCount 3 and currentPage 1 shows the footer with a new listener that
            // calls getMore; currentPage 3 hides it. footerBtn is optional, but footerView,
            // footerPB and footerTV are not.
            if (pageCount > 0 && currentPage < pageCount) {
                footerView.setVisibility(View.VISIBLE);
                if (footerBtn != null) {
                    footerBtn.setVisibility(View.VISIBLE);
                    footerBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMore();
                        }
                    });
                }
                footerPB.setVisibility(View.GONE);
                footerTV.setText("点击加载更多");
            } else {
                // Pins currentPage to the last page; a pageCount of 0 sets it to 0.
                currentPage = pageCount;
                footerView.setVisibility(View.GONE);
                if (footerBtn != null) {
                    footerBtn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    // 显示页面数据
    protected void setPageData(int requestPage, int pageCount, List pageData) {
        this.pageCount = pageCount;
        // Replies whose page differs from the one last requested are skipped, so a slow answer
        // can't overwrite newer data. pageCount is still updated from such a reply.
        if (this.requestPage == requestPage) {
            this.currentPage = this.requestPage;
            if (currentPage == 1) {
                pageList.clear();
            }
            if (pageData != null && pageData.size() > 0) {
                pageList.addAll(pageData);
            }
            // Page 1 rebuilds the list, so the adapter is invalidated and the list jumps to the
            // first row when it has any; other pages append and only notify a change.
            if (currentPage == 1) {
                adapter.notifyDataSetInvalidated();
                if (pageList.size() > 0) {
                    listView.setSelection(0);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //返回
    protected void back() {
        // With doExit false, one Back press finishes at once. With it true, presses more than 2000
        // ms apart only show the toast and reset exitTime.
        if(doExit){
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToastShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {//退出
                finish();
                Log.i(TAG, TAG + "===> exit from main...");
            }
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        Log.i("onKeyDown", "keyCode:" + keyCode);
        // Returning true for Back stops the framework's default finish, so back() alone decides
        // whether to close.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            back();
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window isn't left attached to a
        // finished activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

}
