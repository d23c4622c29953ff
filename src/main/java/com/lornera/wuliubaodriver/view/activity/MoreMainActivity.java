/*
 * Hub screen that opens feature screens from image buttons and shows a three-image banner gallery
 * with matching dots and a caption. initData builds the banner list from bundled images, adds one
 * dot per banner and attaches HomeTopAdapter. Selecting a gallery item moves the highlighted dot
 * and changes the caption. The warning and track buttons open their screens only when the stored
 * account's vehicle has isDipperPowered true; otherwise a toast is shown. onResume opens the login
 * page whenever no account info is stored.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.SyncImageLoader;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.view.custom.ElementSingleGallery;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BannerBean;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.view.activity.passenger.AlarmActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.CarLocationActivity;
import com.lornera.wuliubaodriver.view.activity.wifi.WifiMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreMainActivity extends BaseActivity {
	private ImageView btn_wifi;
	private ImageView img_hyh;
	private ImageView img_shaijiong;
	private ImageView img_yujin;
	private ImageView img_guiji;
	
	
	/**
	 * A single Intent shared by every launch in onClick. setClass retargets it each time, and
	 * extras added for one launch, such as "licensePlate", stay on it for later ones.
	 */
	Intent it=new Intent();
	
	private int galleryWidth;
	private int galleryHeight;
	private ElementSingleGallery topGallery;
	private LinearLayout topPointLayout;
	private HomeTopAdapter adapter;
	private TextView more_top_title;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_more_main);
		img_hyh = (ImageView) findViewById(R.id.btn_hyh);
		img_hyh.setOnClickListener(this);
		
		img_shaijiong=(ImageView)findViewById(R.id.btn_shaijiong);
		img_shaijiong.setOnClickListener(this);
		
		img_yujin=(ImageView)findViewById(R.id.btn_yujin);
		img_yujin.setOnClickListener(this);
		
		img_guiji=(ImageView)findViewById(R.id.btn_guiji);
		img_guiji.setOnClickListener(this);
		
		
		// title
		topGallery = (ElementSingleGallery) findViewById(R.id.home_top_gallery);
		topPointLayout = (LinearLayout) findViewById(R.id.home_top_point_layout);
		more_top_title = (TextView) findViewById(R.id.more_top_title);

		// wifi
		this.btn_wifi = ((ImageView) $(R.id.btn_wifi));
		this.btn_wifi.setOnClickListener(this);

		img_yujin.setOnClickListener(this);
		img_guiji.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// Checked on every resume, before the superclass call, so returning here without stored
		// account info opens the login page.
		if(Utility.getAccountInfo() == null){
			Utility.showLoginPage(this);
		}
		super.onResume();
	}

	@Override
	protected void initData() {
		showBackBtn();
		// 顶部滚动广告
		List<BannerBean> bannerList = new ArrayList<BannerBean>();
		BannerBean b1 = new BannerBean("1",R.mipmap.icon_more_top1);
		BannerBean b2 = new BannerBean("2",R.mipmap.icon_more_top2);
		BannerBean b3 = new BannerBean("3",R.mipmap.icon_more_top3);
		bannerList.add(b1);
		bannerList.add(b2);
		bannerList.add(b3);
		// Both sizes come from ViewUtil.autoLengthBy720 with 720 and 450. HomeTopAdapter makes the
		// same two calls, so each gallery item gets the gallery's own size.
		galleryWidth = ViewUtil.autoLengthBy720(MoreMainActivity.this, 720);
		galleryHeight = ViewUtil.autoLengthBy720(MoreMainActivity.this, 450);

		topGallery.setLayoutParams(new FrameLayout.LayoutParams(galleryWidth,galleryHeight));
		topGallery.setVerticalFadingEdgeEnabled(false);
		topGallery.setHorizontalFadingEdgeEnabled(false);
		topGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				//绘制下面小点
				for (int i = 0; i < topPointLayout.getChildCount(); i++) {
					ImageView iv = (ImageView) topPointLayout.getChildAt(i);
					if (i == position) {
						iv.setImageResource(R.mipmap.icon_point_sel);
					} else {
						iv.setImageResource(R.mipmap.icon_point);
					}
				}
				//绘制上面文字
				switch (position) {
				case 0:
					more_top_title.setText("晒 晒 你 的 囧 事");
					break;
				case 1:
					more_top_title.setText("看 看 他 的 囧 事");
					break;
				case 2:
					more_top_title.setText("全 民 晒 囧 嘞！");
					break;
				default:
					break;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		topGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.getItem(position);
			}
		});

		// 初始化
		topPointLayout.removeAllViews();// 绘制前首先清空点集合
		if (bannerList != null && bannerList.size()>0) {
			for (int i = 0; i < bannerList.size(); i++) {
				ImageView iv = new ImageView(MoreMainActivity.this);
				// The first dot starts highlighted, and onItemSelected moves the highlight
				// afterwards.
				if (i==0) {
					iv.setImageResource(R.mipmap.icon_point_sel);
				}else{
					iv.setImageResource(R.mipmap.icon_point);
				}
				topPointLayout.addView(iv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		adapter = new HomeTopAdapter(this, bannerList);
		topGallery.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_hyh://一声吼
			it.setClass(this,MoreHYHMainActivity.class);
			startActivity(it);
			break;
		case R.id.btn_shaijiong://晒囧
			
			it.setClass(this,MorePostMainActivity.class);
			
			startActivity(it);
			break;
		case R.id.btn_yujin://预警
			// The warning screen needs a vehicle with isDipperPowered true and a plate number,
			// which is passed as "licensePlate". A powered vehicle with no plate number leads to
			// no action.
			if(Utility.getAccountInfo(this).getVehicle() != null && Utility.getAccountInfo(this).getVehicle().isDipperPowered()){
				if(Utility.getAccountInfo(this) != null && Utility.getAccountInfo(this).getVehicle() != null
						&& Utility.getAccountInfo(this).getVehicle().getPlateNumber() != null){
					it.setClass(this, AlarmActivity.class);
					it.putExtra("licensePlate", Utility.getAccountInfo(this).getVehicle().getPlateNumber());
					startActivity(it);
				}
			}else{
				requestBeidou();
			}
			break;
		case R.id.btn_guiji://轨迹
			// The track screen needs only a vehicle with isDipperPowered true; no plate number is
			// passed.
			if(Utility.getAccountInfo(this).getVehicle() != null && Utility.getAccountInfo(this).getVehicle().isDipperPowered()){
				it.setClass(this,CarLocationActivity.class);
				startActivity(it);
			}else{
				requestBeidou();
			}
			break;
		case R.id.btn_wifi:
			it.setClass(this,WifiMainActivity.class);
			startActivity(it);
			break;

		}
	}
    //提示非北斗用户
    private void requestBeidou(){
 	   showToastShort("您还不是北斗用户，不能使用此功能");
    }
 	/**
 	 * Runs only when logged in and fetches "profile" by GET. On 200 with a body it shows a success
 	 * toast, switches the warning and track buttons to their selector images and stores the user
 	 * info with Utility.setAccountInfo. Other codes go to Utility.judgeStatusCode, with a fallback
 	 * toast when it returns false.
 	 */
 	public void getInfo() {
		try {
			if (Utility.isLogin(this)) {
				RequestBean rq = new RequestBean();
				rq.setContext(this);
				rq.setRequestUrl("profile");
				rq.setParseClass(UserInfoParserBean.class);
				rq.setNeedEncrypting(false);
				rq.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
				serverDataManager.getDataFromServerHttpGet(rq,
						new DataCallback<UserInfoParserBean>() {

							@Override
							public void processData(int paramObject,
									UserInfoParserBean resultData,
									String errString) {
								if (paramObject == 200) {
									if (resultData != null) {
										showToastShort("申请北斗认证成功！");
										img_yujin
												.setImageResource(R.drawable.more_exception_selector);
										img_guiji
												.setImageResource(R.drawable.more_guiji_selector);
										// 保存用户信息
										Utility.setAccountInfo(
												MoreMainActivity.this, resultData);
									}
								} else {
									if (!Utility.judgeStatusCode(
											MoreMainActivity.this, paramObject,
											errString)) {
										showToastShort("获取认证信息失败");
									}
								}
							}
						}, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 广告banner
	public class HomeTopAdapter extends BaseAdapter {

		private Context context;
		private List<BannerBean> bannerList;
		private SyncImageLoader syncImageLoader;
		/**
		 * Maps each position to the view most recently returned for it; getView sets the banner
		 * image through this entry.
		 */
		private Map<Integer, ImageView> map = new HashMap<Integer, ImageView>();

		private int imgWidth;
		private int imgHeight;

		public HomeTopAdapter(Context context, List<BannerBean> bannerList) {
			this.context = context;
			this.bannerList = bannerList;
			this.syncImageLoader = new SyncImageLoader(context);

			this.imgWidth = ViewUtil.autoLengthBy720(context, 720);
			this.imgHeight = ViewUtil.autoLengthBy720(context,450);
		}
		/**
		 * initData passes three banners, so the gallery shows three items.
		 */
		public int getCount() {
			return bannerList.size();
		}
		public BannerBean getItem(int position) {// 返回当前Item的BannerBean类元素
			return bannerList.get(position);
		}
		/**
		 * Item ids are simply the positions.
		 */
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reuses convertView when one is given; otherwise it inflates top_iv, whose root is used
		 * as an ImageView, and sizes it like the gallery. The position is stored as the view's
		 * tag, and the banner's bundled image resource is set on the view.
		 */
		public View getView(final int position, View convertView,ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.top_iv, null);
				convertView.setLayoutParams(new Gallery.LayoutParams(imgWidth, imgHeight));
			}
			convertView.setTag(position);
			map.put(position, (ImageView) convertView);
			if (map.get(position) != null) {
				map.get(position).setImageResource(getItem(position).getImg_src());
			}
			return convertView;
		}
	}
}
