/*
 * Shows the driver's followed cities in a three-column grid, where each tile can be deleted and a
 * trailing button adds a new one. The new city is chosen from a province menu and then, when
 * needed, a city menu. initData takes the shared area data from the application and calls
 * getAddress, whose callback replaces addressList and rebuilds the grid through setContent.
 * addAddress and deleteAddress send their change to the same targetCity path and, on status 200,
 * call getAddress again, so the grid is redrawn from the server's list. The menus share
 * provinceIndex, cityIndex and the inherited popupWindow between nested callbacks.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.domain.AddressParserBean;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.BaseParserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FocusOnCityActivity extends BaseActivity {
    /**
     * Null until the first successful fetch and only assigned in the getAddress callback;
     * setContent, addAddress's duplicate check and deleteAddress all read this list.
     */
    private List<AddressParserBean> addressList;
    private TableLayout tableLayout;
    private View addBtn;
    /**
     * Province and city tree shared through the application; the add button opens no menu while
     * this is null.
     */
    private AreaCodeParserBean areaCodeBean;
    /**
     * -1 means no province chosen yet; the province menu sets it and the nested city menu reads it
     * back.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_focus_on_city);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("关注线路");
        areaCodeBean = ((MyApplication) getApplicationContext()).areaCodeBean;
        getAddress();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Names keep the order of getProvinces, so a menu position maps straight back to the province
     * at that index.
     */
    private String[] getProvinceArray(){
        String provinceArray[] = new String[areaCodeBean.getProvinces().size()];
        for (int i=0;i<areaCodeBean.getProvinces().size();i++){
            provinceArray[i] = areaCodeBean.getProvinces().get(i).getName();
        }
        return provinceArray;
    }

    /**
     * Returns null when the province has no city list or an empty one; the caller then skips the
     * city menu.
     */
    private String[] getCityArray(int provinceIndex){
        List<AreaCodeParserBean.ProvinceParserBean.CityParserBean> cityList = areaCodeBean.getProvinces().get(provinceIndex).getCities();
        if (cityList!=null && cityList.size()>0){
            String cityArray[] = new String[cityList.size()];
            for (int i=0;i<cityList.size();i++){
                cityArray[i]=cityList.get(i).getName();
            }
            return cityArray;
        }else{
            return null;
        }
    }

    /**
     * Each row inflated from tab_row holds three FrameLayouts, where child 0 is a city tile and
     * child 1 is the add button. For example, with 4 addresses the first row fills slots 0 to 2,
     * the second row shows a tile in slot 0 and the add button lands in slot 1.
     */
    private void setContent() {
        // Clearing first matters because every add or delete refetches and calls this again;
        // without it the rows would pile up.
        tableLayout.removeAllViews();
        TableRow row=null;
        // Splits the screen width, less dip2px of 40, into three columns; if that difference were
        // 960 pixels, each tile would be 320 wide.
        int width=(Utility.getScreenWidth(this)-Utility.dip2px(this,40))/3;
        for (int i = 0; i < addressList.size(); i++) {
            if (i%3==0) {
                row = (TableRow) View.inflate(this, R.layout.tab_row, null);
                TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin=Utility.dip2px(this,15);
                tableLayout.addView(row, rowParams);
            }
            FrameLayout itemLayout = (FrameLayout) row.getChildAt(i % 3);
            TextView tv=(TextView)itemLayout.findViewById(R.id.tv_city);
            LinearLayout deleteLayout=(LinearLayout)itemLayout.findViewById(R.id.new_city_delete);
            tv.setText(addressList.get(i).getDetail());
            ViewUtil.autoLayoutParamsDirectly(itemLayout.getChildAt(0),width,TableLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.getChildAt(0).setVisibility(View.VISIBLE);
            // The tag holds the position in addressList at drawing time; since every change
            // rebuilds the grid, tags match the current list.
            deleteLayout.setTag(i);
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int deleteIndex = (Integer) v.getTag();
                    deleteAddress(deleteIndex);
                }
            });
        }
        FrameLayout frameLayout;
        // When the count is a multiple of three, including zero, there is no free slot, so the add
        // button starts a new row; with 5 addresses it takes slot 2 of the last row instead.
        if (addressList.size()%3==0) {
            TableRow newRow = (TableRow) View.inflate(this, R.layout.tab_row, null);
            TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin=Utility.dip2px(this,15);
            tableLayout.addView(newRow, rowParams);
            frameLayout=(FrameLayout)newRow.getChildAt(0);
        } else {
            row=(TableRow)tableLayout.getChildAt(tableLayout.getChildCount()-1);
            frameLayout=(FrameLayout)row.getChildAt(addressList.size()%3);
        }
        ViewUtil.autoLayoutParamsDirectly(frameLayout.getChildAt(1),width,TableLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.getChildAt(1).setVisibility(View.VISIBLE);
        addBtn = frameLayout.getChildAt(1);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without area data there is nothing to list, so the tap does nothing.
                if (areaCodeBean!=null){
                    popupWindow = ViewUtil.showMenuDown(FocusOnCityActivity.this,addBtn,0,0,new MenuItemAdapter(FocusOnCityActivity.this,getProvinceArray()),
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    popupWindow.dismiss();
                                    provinceIndex = position;
                                    // A new province pick discards any earlier city choice.
                                    cityIndex=-1;
                                    String areaCode = areaCodeBean.getProvinces().get(position).getCode();

                                    /**设置市**/
                                    boolean needChangeCity = false;
                                    // needChangeCity ends true only when the province has cities
                                    // and none is named 市辖区 or 县; otherwise the province code
                                    // itself is added.
                                    String[] cityNameArray = getCityArray(provinceIndex);
                                    if (cityNameArray!=null && cityNameArray.length>0){
                                        needChangeCity = true;
                                        for (int i=0;i<cityNameArray.length;i++){
                                            if (cityNameArray[i].equals("市辖区") || cityNameArray[i].equals("县")){
                                                needChangeCity = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (needChangeCity){
                                        // The city menu opens on the same anchor and replaces
                                        // popupWindow, so the dismiss inside its callback closes
                                        // this second menu.
                                        popupWindow = ViewUtil.showMenuDown(FocusOnCityActivity.this,addBtn,0,0,new MenuItemAdapter(FocusOnCityActivity.this,getCityArray(provinceIndex)),
                                                new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        popupWindow.dismiss();
                                                        cityIndex=position;
                                                        // The inner position indexes cities; the province
                                                        // comes from the field stored by the outer callback,
                                                        // since the outer position is shadowed here.
                                                        String areaCode = areaCodeBean.getProvinces().get(provinceIndex).getCities().get(position).getCode();
                                                        addAddress(areaCode);
                                                    }
                                                });
                                    }else{
                                        addAddress(areaCode);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Fetches the list with GET and cookies; the callback reads the response body from the
     * errorMessage argument, not from parserObject.
     */
    private void getAddress() {
        try {
            RequestBean requestBean = new RequestBean();
            requestBean.setContext(this);
            requestBean.setRequestUrl("vehicleOwner/vehicle/targetCity");
            requestBean.setNeedEncrypting(false);
            requestBean.setNeedSetCookie(true);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

            serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<BaseParserBean>() {

                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String errorMessage) {
                    try {
                        if (statusCode == 200) {//获取成功
                            List<AddressParserBean> list = new ArrayList<AddressParserBean>();

                            if (Utility.isNotNull(errorMessage)) {
                               // The body is expected to be a JSON array of address objects, each
                               // parsed with Gson.
                               JSONArray jsonArray=new JSONArray(errorMessage);
                                AddressParserBean bean;
                                Map<String,String> areaCodeNameMap=((MyApplication)getApplicationContext()).areaCodeNameMap;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    bean=new Gson().fromJson(jsonArray.getJSONObject(i).toString(), AddressParserBean.class);
                                    // The display name is looked up by area code in the
                                    // application's map; a code missing from it leaves the detail
                                    // null.
                                    bean.setDetail(areaCodeNameMap.get(bean.getAreaCode()));
                                    list.add(bean);
                                }
                            }
                            // An empty body yields an empty list, so the grid then shows only the
                            // add button in the first slot.
                            addressList = list;

                            setContent();
                        }else if (!Utility.judgeStatusCode(FocusOnCityActivity.this, statusCode, errorMessage)) {
                            showToastShort("获取地址失败");
                        }
                    } catch (Exception e) {
                        // If parsing fails, setContent is skipped, so the table keeps its old
                        // content and its list.
                        showToastShort("获取地址失败");
                        LogTool.e(errorMessage, e);
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }
    /**
     * Blocks a second follow of the same area code by checking against the list from the last
     * fetch before any request is sent.
     */
    private void addAddress(String areaCode) {
        try {
            //判断是否重复添加地址
            if (addressList!=null && addressList.size()>0) {
                boolean isCanAdd = true;
                for (int i = 0; i < addressList.size(); i++) {
                    if (addressList.get(i).getAreaCode().equals(areaCode)) {
                        showToastShort("不能重复添加地址");
                        isCanAdd = false;
                        break;
                    }
                }
                if (!isCanAdd) {
                    return;
                }
            }

            // The POST body is JSON carrying only areaCode, sent to the same path that getAddress
            // reads.
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
            requestDataMap.put("areaCode", areaCode);
            requestBean.setRequestDataMap(requestDataMap);
            requestBean.setContext(this);
            requestBean.setRequestUrl("vehicleOwner/vehicle/targetCity");
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(requestBean, new DataCallback<BaseParserBean>() {

                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String errorMessage) {
                    try {
                        if (statusCode == 200) {
                            showToastShort("添加地址成功！");
                            // The list is refetched instead of updated locally, so new entries
                            // carry the server ids that deleteAddress needs in its URL.
                            getAddress();
                        }else if (!Utility.judgeStatusCode(FocusOnCityActivity.this, statusCode, errorMessage)) {
                            showToastShort("添加地址失败");
                        }
                    } catch (Exception e) {
                        LogTool.e(errorMessage, e);
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * index comes from a tile's tag; with a null or empty list no request is made.
     */
    private void deleteAddress(int index){
        if (addressList!=null && addressList.size()!=0) {
            try {
                RequestBean requestBean = new RequestBean();
                requestBean.setContext(this);
                // The entry is named by its server id in the path, and the request is sent through
                // the HTTP delete call.
                requestBean.setRequestUrl("vehicleOwner/vehicle/targetCity/" + addressList.get(index).getId());
                requestBean.setNeedEncrypting(false);
                requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

                serverDataManager.getDataFromServerHttpDelete(requestBean, new DataCallback<BaseParserBean>() {

                    @Override
                    public void processData(int statusCode, BaseParserBean parserObject, String errorMessage) {
                        try {
                            if (statusCode == 200) {
                                showToastShort("删除地址成功！");
                                // Refetching rebuilds the grid and reassigns every tile's tag
                                // index after the removal.
                                getAddress();
                            }else if (!Utility.judgeStatusCode(FocusOnCityActivity.this, statusCode, errorMessage)) {
                                showToastShort("删除地址失败");
                            }
                        } catch (Exception e) {
                            LogTool.e(errorMessage, e);
                        }
                    }
                }, false);
            } catch (Exception e) {
                LogTool.e(TAG, e);
            }
        }
    }
}
