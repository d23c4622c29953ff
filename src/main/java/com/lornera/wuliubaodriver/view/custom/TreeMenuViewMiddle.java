/*
 * Two-column region picker: the left list shows province names after a leading "不限" row, and the
 * right list shows the cities of the chosen province. init must run first, with the parsed area
 * data, because it inflates the layout, builds both lists and wires both adapters. A province
 * click refills the city list in place and refreshes the right adapter. A city click reports
 * province and city names and codes to the OnSelectListener.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.control.adapter.TreeMenuTextAdapter;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean.ProvinceParserBean;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean.ProvinceParserBean.CityParserBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** 
 * 下拉菜单地区选择视图
 */
public class TreeMenuViewMiddle extends LinearLayout implements TreeMenuViewBaseAction {
	private ListView regionListView;
	private ListView plateListView;
	
	private TreeMenuTextAdapter earaListViewAdapter;
	private TreeMenuTextAdapter plateListViewAdapter;
	
	/**
	 * Province names with showStringAll inserted at index 0, so group position p maps to parents
	 * index p-1.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private List<ProvinceParserBean> parents = new ArrayList<ProvinceParserBean>();
	/**
	 * The same list instance backs the right adapter, so it is cleared and refilled, never
	 * reassigned; otherwise notifyDataSetChanged would show stale rows.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * City beans row-aligned with childrenItem; set to an empty list when the province itself is
	 * shown as its only city.
	 */
	private List<CityParserBean> childrenItems = new LinkedList<CityParserBean>();
	Context context;
	
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;

	/**
	 * Text returned by getShowText; replaced on each city click.
	 */
	private String showString = "不限";

	private String showStringAll = "不限";
	
	private AreaCodeParserBean areaCodeBean;

	/**
	 * Index into parents, one less than the clicked group position; becomes -1 when the "不限" row
	 * is clicked.
	 */
	private int provicePosition = 0;

	public TreeMenuViewMiddle(Context context) {
		super(context);
		this.context = context;

	}

	public TreeMenuViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	/**获取省信息数组*/
	private void getProvinceArray() {
		for (int i = 0; i < areaCodeBean.getProvinces().size(); i++) {
			groups.add(areaCodeBean.getProvinces().get(i).getName());
		}
		//添加全国
		groups.add(0, showStringAll);
		parents = areaCodeBean.getProvinces();
	}

	/**设置市*/
	private void setCitys(int position) {
		if(parents.size() > 0){
			childrenItem.clear();
			// Example: position 0 yields the single row "不限"; position 3 reads parents.get(2).
			if (groups.get(position).equals(showStringAll)) {

				childrenItem.add(0, showStringAll);
			} else {
				childrenItems = parents.get(position - 1).getCities();
				
				//1,判断是否市辖区和县
				boolean isDistrc = true;
				if(childrenItems != null && childrenItems.size()>0){
					for(int i=0;i<childrenItems.size();i++){
						// A city named "市辖区" or "县" marks a municipality, so only the province
						// name is listed.
						if(childrenItems.get(i).getName().equals("市辖区") || childrenItems.get(i).getName().equals("县")){
							isDistrc = false;
							break;
						}
					}
					if(isDistrc){
						for (int i = 0; i < childrenItems.size(); i++) {
							childrenItem.add(childrenItems.get(i).getName());
						}
					}else{//直辖市
						childrenItems = new ArrayList<CityParserBean>();
						childrenItem.add(parents.get(position-1).getName());
					}
				}else{
					childrenItems = new ArrayList<CityParserBean>();
					childrenItem.add(parents.get(position-1).getName());
				}
			}
		}
		

	}
	

	public void init(AreaCodeParserBean bean) {
		this.areaCodeBean = bean;
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.treemenu_view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);

		setBackgroundColor(getResources().getColor(R.color.white));

		// Province data must be built before setCitys(0), which fills the right list with "不限" for
		// the first row.
		getProvinceArray();
		setCitys(0);

		earaListViewAdapter = new TreeMenuTextAdapter(context, groups,
				R.mipmap.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(17);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter
				.setOnItemClickListener(new TreeMenuTextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Valid group positions run 0..parents.size() because of the leading "不限"
						// entry.
						if(position<=parents.size()){
							provicePosition = position-1;
							childrenItem.clear();
							setCitys(position);
							plateListViewAdapter.notifyDataSetChanged();
						}
					}
				});

		plateListViewAdapter = new TreeMenuTextAdapter(context,
				childrenItem, R.drawable.choose_plate_item_selector,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter
				.setOnItemClickListener(new TreeMenuTextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						showString = childrenItem.get(position);
						if (mOnSelectListener != null) {
							// "不限" reports that text for both names, with empty codes.
							if(showStringAll.equals(showString)){
								mOnSelectListener.getValue(showStringAll,showStringAll,"","");
								
							}else{
								// With real cities, position indexes childrenItems directly, since
								// it is row-aligned with childrenItem.
								if(childrenItems!=null && childrenItems.size()!=0){
									mOnSelectListener.getValue(parents.get(provicePosition).getName(),childrenItems.get(position).getName()
											,parents.get(provicePosition).getCode(),childrenItems.get(position).getCode());
								}else{
									// Single-row province case: the province name and code are
									// reported as both province and city.
									mOnSelectListener.getValue(parents.get(provicePosition).getName(),parents.get(provicePosition).getName()
											,parents.get(provicePosition).getCode(),parents.get(provicePosition).getCode());
								}
							}
						}
					}
				});
		
		
		setDefaultSelect();
	}

	public void setDefaultSelect() {

	}

	public String getShowText() {
		return showString;
	}

	public interface OnSelectListener {
		void getValue(String provinceName, String cityName,String provinceCode, String cityCode);
	}

	private OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void show() {

	}

	public void hide() {

	}
}
