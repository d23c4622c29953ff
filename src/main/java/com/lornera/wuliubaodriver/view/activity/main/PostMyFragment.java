/*
 * Shows a paged list of posts fetched from the server's "post" endpoint, 20 per page. The list can
 * also delete a post or open its photos full size. initView must run before initData, because
 * initData uses the list view that initView finds. initData creates the backing list, attaches the
 * adapter, and requests page 1; reaching the last row requests the next page while more pages may
 * exist. Each reply appends parsed beans to the shared list and advances the page counter. A
 * successful delete calls resumeData, which empties the list and reloads from page 1.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.SyncImageLoader;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.OnFileLoadListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.MorePostParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseFragment;
import com.lornera.wuliubaodriver.view.activity.MorePostImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class PostMyFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private TextView tv_nodata;
	/**
	 * This loader is replaced each time initView runs.
	 */
	private SyncImageLoader	syncImageLoader;
	/**
	 * Number of posts asked for per request; a reply of exactly this size is also taken to mean
	 * another page may follow.
	 */
	private int pageSize = 20;
	/**
	 * One-based page to request next; it moves up by one after every 200 reply that has a body,
	 * and resumeData sets it back to 1.
	 */
	private int pageIndex = 1;
	/**
	 * True while the last reply held a full page, so the last-item listener may load more; the
	 * next reply always overwrites it.
	 */
	private boolean pageflag = true;
	/**
	 * Set when a page request starts and cleared as soon as its callback runs, so scrolling to the
	 * end cannot start a second page request while one is pending.
	 */
	private boolean netWorking = false;
	/**
	 * Backing rows for the adapter; null until initData creates it, which is why resumeData checks
	 * for null before clearing.
	 */
	List<MorePostParserBean> list;
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Built at field initialisation so initData and resumeData share the same adapter over the
	 * same list.
	 */
	Myadapter myadapter = new Myadapter();
	
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.common_pull_listview_page, null);
		listView = (PullToRefreshListView)contentView.findViewById(R.id.pull_refresh_list);
		// Pull gestures are off; more pages come only from the last-item listener set in initData.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		tv_nodata = (TextView) contentView.findViewById(R.id.empty_data);
		// The empty view appears whenever the adapter has no rows; its text starts blank so
		// nothing shows before the first reply, and is filled in only when a reply leaves the list
		// empty.
		listView.setEmptyView(tv_nodata);
		tv_nodata.setText("");
		syncImageLoader = new SyncImageLoader(this.getActivity());
		
	}

	@Override
	protected void initData(LayoutInflater inflater) {
		// The list must exist before setAdapter, since the adapter's getCount reads it directly.
		list = new ArrayList<MorePostParserBean>();
		listView.setAdapter(myadapter);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads only when the previous reply was a full page and no page request is in
				// flight.
				if(pageflag && !netWorking){
					getDataFromCould(true);
				}
			}
		});
		// Requests page 1 in silent mode; the flag is passed unchanged to serverDataManager.
		getDataFromCould(true);
	}
	
	/**
	 * Restarts paging: old rows are removed and the adapter is told at once, so they vanish before
	 * the new reply arrives; this request is made non-silent.
	 */
	public void resumeData(){
		pageIndex = 1;
		if(list!=null){
			list.clear();
			myadapter.notifyDataSetChanged();
		}
		getDataFromCould(false);
	}

	@Override
	public void doWhenActive() {
	}
	
	/**
	 * Sends a GET with the current page and size, for example page=1&size=20, and merges the JSON
	 * array reply into list.
	 */
	private void getDataFromCould(boolean inSilence){
		try {
			netWorking = true;
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestDataMap.put("page", pageIndex);
			requestDataMap.put("size", pageSize);
			requestBean.setRequestDataMap(requestDataMap);
			requestBean.setContext(getActivity());
			requestBean.setRequestUrl("post");
			requestBean.setNeedEncrypting(false);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
			serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int paramType,BaseParserBean paramObject,String requestTxt) {
					// Cleared first in the callback, so every reply, including failures, allows
					// the next scroll-triggered load.
					netWorking = false;
					try {
						if (paramType == 200) {
							if(Utility.isNotNull(requestTxt)){
								// The body must be a JSON array; each element is turned back into
								// a string and mapped to a MorePostParserBean with Gson, then
								// appended in order.
								JSONArray jsonarray = new JSONArray(requestTxt);
								for(int i = 0;i<jsonarray.length();i++){
									list.add(new Gson().fromJson(jsonarray.getJSONObject(i).toString(), MorePostParserBean.class));
								}
								// Example: 20 elements leave pageflag true and page 2 is fetched
								// on the next scroll to the end; 7 elements set it false and
								// paging stops. If the last page happens to be exactly 20, one
								// extra request returns 0 and then stops.
								if(jsonarray != null && jsonarray.length()==pageSize){
									pageflag = true;
								}else{
									pageflag = false;
								}
								// Advanced even when the array is empty, so the counter always
								// points past the last page received.
								pageIndex++;
								// An empty list after the reply sets the empty-view text instead
								// of refreshing; resumeData has already notified the adapter of
								// the cleared list.
								if(list!=null&&list.size()!=0)
									myadapter.notifyDataSetChanged();
								else
									tv_nodata.setText("你还没有发布囧事哦");
								
							}else{
								showToastShort("获取晒囧信息失败");
							}
						}else{
							// The generic failure toast appears only when Utility.judgeStatusCode
							// returns false for this status.
							if (!Utility.judgeStatusCode(getActivity(), paramType, requestTxt)) {
								showToastShort("获取晒囧信息失败");
							}
						}
					} catch (Exception e) {
						// Parse errors are logged together with the raw reply text.
						LogTool.e(requestTxt, e);
					}
				}
			},inSilence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a DELETE to "post/<id>" with no parameters; on success it reloads from page 1 through
	 * resumeData rather than removing one row locally.
	 */
	private void delete(boolean inSilence, String id, final int pos){
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestBean.setRequestDataMap(requestDataMap);
			requestBean.setContext(getActivity());
			requestBean.setRequestUrl("post/" + id);
			requestBean.setNeedEncrypting(false);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServerHttpDelete(requestBean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int paramType,BaseParserBean paramObject,String requestTxt) {
					try {
						if (paramType == 200) {
							showToastShort("删除成功！");
							// A full reload resets pageIndex and the list, so rows shown after the
							// deleted one are fetched again.
							resumeData();
						}else{
							if (!Utility.judgeStatusCode(getActivity(), paramType, requestTxt)) {
								showToastShort("网络错误");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},inSilence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row count and items come straight from list, and item ids are just positions.
	 */
	class Myadapter extends BaseAdapter{
		/**
		 * Shared across calls but reassigned at the start of every getView, so each bind works on
		 * the holder of the view being bound.
		 */
		ViewHolder viewHolder = null;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated once and its children are looked up and stored as the
			// tag; recycled views take the holder from the tag instead.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_post_listitem, null);
				viewHolder.post_platenumber = (TextView)convertView.findViewById(R.id.post_platenumber);
				viewHolder.post_content = (TextView)convertView.findViewById(R.id.post_content);
				viewHolder.post_time = (TextView)convertView.findViewById(R.id.post_time);
				viewHolder.post_dianzan_num = (TextView)convertView.findViewById(R.id.post_dianzan_num);
				viewHolder.post_share_num = (TextView)convertView.findViewById(R.id.post_share_num);
				viewHolder.post_head = (ImageView) convertView.findViewById(R.id.iv_head_huo);
				viewHolder.post_img1 = (ImageView) convertView.findViewById(R.id.post_photo_1);
				viewHolder.post_img2 = (ImageView) convertView.findViewById(R.id.post_photo_2);
				viewHolder.post_img3 = (ImageView) convertView.findViewById(R.id.post_photo_3);
				viewHolder.post_img4 = (ImageView) convertView.findViewById(R.id.post_photo_4);
				viewHolder.post_img5 = (ImageView) convertView.findViewById(R.id.post_photo_5);
				viewHolder.post_img6 = (ImageView) convertView.findViewById(R.id.post_photo_6);
				viewHolder.post_img7 = (ImageView) convertView.findViewById(R.id.post_photo_7);
				viewHolder.post_img8 = (ImageView) convertView.findViewById(R.id.post_photo_8);
				viewHolder.post_img9 = (ImageView) convertView.findViewById(R.id.post_photo_9);
				viewHolder.do_lay = (LinearLayout) convertView.findViewById(R.id.do_lay);
				viewHolder.img_lay = (LinearLayout) convertView.findViewById(R.id.img_lay);
				viewHolder.img_lay2 = (LinearLayout) convertView.findViewById(R.id.img_lay2);
				viewHolder.img_lay3 = (LinearLayout) convertView.findViewById(R.id.img_lay3);
				viewHolder.comm_lay = (LinearLayout) convertView.findViewById(R.id.pinglun_list);
				viewHolder.info_lay = (LinearLayout) convertView.findViewById(R.id.info_lay);
				viewHolder.post_dianzan_tv = (TextView)convertView.findViewById(R.id.post_dianzan_tv);
				viewHolder.post_share_tv = (TextView)convertView.findViewById(R.id.post_share_tv);
				
				viewHolder.do_lay = (LinearLayout) convertView.findViewById(R.id.do_lay);
				viewHolder.line_flag = (ImageView) convertView.findViewById(R.id.line_flag);
				viewHolder.pop_flag = (ImageView) convertView.findViewById(R.id.pop_flag);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep the visibility set by the last bind, so these are reset here;
			// img_lay stays gone unless at least one photo slot below has a value.
			viewHolder.info_lay.setVisibility(View.VISIBLE);
			
			viewHolder.img_lay.setVisibility(View.GONE);
			viewHolder.do_lay.setVisibility(View.GONE);
			viewHolder.line_flag.setVisibility(View.GONE);
			
			MorePostParserBean bean = list.get(position);
			// Assumes every bean has a driver and a post object; both are dereferenced without
			// checks.
			viewHolder.post_platenumber.setText(bean.getDriver().getPlateNumber());
			if(Utility.isNotNull(bean.getDriver().getAvatar())){//获取头像
				// Copied to a final local because the async callback runs later, after the shared
				// holder field may already point at another row.
				final ImageView post_head = viewHolder.post_head;
				syncImageLoader.loadImage("http://driver.example/file/" + bean.getDriver().getAvatar(), "/WuliubaoDriver/img/", new OnFileLoadListener() {
					@Override
					public void onFileLoad(int downloadState, String imgAddress,Object bitmapObject) {
						// The loaded bitmap is scaled to 68dp, converted to pixels for this
						// screen, then cut into a round image.
						post_head.setImageBitmap(Utility.toRoundBitmap(Utility.changeBitmapSize( (Bitmap) bitmapObject , Utility.dip2px(getActivity(), 68.0F))));
					}

					@Override
					public void onError(int downloadState, String imgAddress) {
						post_head.setImageBitmap(null);
					}
				});

			}else {
				// Clears the avatar so a recycled row does not keep the previous poster's picture.
				viewHolder.post_head.setImageBitmap(null);
			}
			//发布的图片
			if(Utility.isNotNull(bean.getPost().getImage1())&&!"null".equals(bean.getPost().getImage1())){
				// Each of the nine slots follows the same rule: a value that passes
				// Utility.isNotNull and is not the literal text "null" is shown from its file URL
				// with "?preview"; otherwise the slot is cleared.
				finalBitmap.display(viewHolder.post_img1, "http://driver.example/file/" + bean.getPost().getImage1() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img1.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage2())&&!"null".equals(bean.getPost().getImage2())){
				finalBitmap.display(viewHolder.post_img2, "http://driver.example/file/" + bean.getPost().getImage2() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img2.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage3())&&!"null".equals(bean.getPost().getImage3())){
				finalBitmap.display(viewHolder.post_img3, "http://driver.example/file/" + bean.getPost().getImage3() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img3.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage4())&&!"null".equals(bean.getPost().getImage4())){
				finalBitmap.display(viewHolder.post_img4, "http://driver.example/file/" + bean.getPost().getImage4() + "?preview");
				// The second photo row depends only on slot 4 and the third only on slot 7; for
				// example, photos in slots 1–5 show the second row and hide the third.
				viewHolder.img_lay.setVisibility(View.VISIBLE);
				viewHolder.img_lay2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_lay2.setVisibility(View.GONE);
				viewHolder.post_img4.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage5())&&!"null".equals(bean.getPost().getImage5())){
				finalBitmap.display(viewHolder.post_img5, "http://driver.example/file/" + bean.getPost().getImage5() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img5.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage6())&&!"null".equals(bean.getPost().getImage6())){
				finalBitmap.display(viewHolder.post_img6, "http://driver.example/file/" + bean.getPost().getImage6() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img6.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage7())&&!"null".equals(bean.getPost().getImage7())){
				finalBitmap.display(viewHolder.post_img7, "http://driver.example/file/" + bean.getPost().getImage7() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
				viewHolder.img_lay3.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_lay3.setVisibility(View.GONE);
				viewHolder.post_img7.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage8())&&!"null".equals(bean.getPost().getImage8())){
				finalBitmap.display(viewHolder.post_img8, "http://driver.example/file/" + bean.getPost().getImage8() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img8.setImageBitmap(null);
			}
			if(Utility.isNotNull(bean.getPost().getImage9())&&!"null".equals(bean.getPost().getImage9())){
				finalBitmap.display(viewHolder.post_img9, "http://driver.example/file/" + bean.getPost().getImage9() + "?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img9.setImageBitmap(null);
			}
			
			viewHolder.post_content.setText(bean.getPost().getContent());
			// getTime is used as epoch milliseconds and formatted in the device's default time
			// zone, for example "2020-01-05 14:30 发布".
			viewHolder.post_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bean.getPost().getTime())) + " 发布");;
			// The same like and share counts go into two pairs of text views, so both are always
			// in step.
			viewHolder.post_dianzan_num.setText("点赞  " +bean.getPost().getFavourCount());
			viewHolder.post_share_num.setText("分享  " +bean.getPost().getShareCount());

			viewHolder.post_dianzan_tv.setText("点赞  " +bean.getPost().getFavourCount());
			viewHolder.post_share_tv.setText("分享  " +bean.getPost().getShareCount());
			
			//初始化评论	
			addPinglun(viewHolder.comm_lay, bean);
			
			// Every clickable view gets the shared listener and is re-tagged with the current
			// position on each bind, so a recycled view never reports its old row.
			viewHolder.pop_flag.setOnClickListener(click);
			viewHolder.pop_flag.setTag(position);
			viewHolder.post_img1.setOnClickListener(click);
			viewHolder.post_img1.setTag(position);
			viewHolder.post_img2.setOnClickListener(click);
			viewHolder.post_img2.setTag(position);
			viewHolder.post_img3.setOnClickListener(click);
			viewHolder.post_img3.setTag(position);
			viewHolder.post_img4.setOnClickListener(click);
			viewHolder.post_img4.setTag(position);
			viewHolder.post_img5.setOnClickListener(click);
			viewHolder.post_img5.setTag(position);
			viewHolder.post_img6.setOnClickListener(click);
			viewHolder.post_img6.setTag(position);
			viewHolder.post_img7.setOnClickListener(click);
			viewHolder.post_img7.setTag(position);
			viewHolder.post_img8.setOnClickListener(click);
			viewHolder.post_img8.setTag(position);
			viewHolder.post_img9.setOnClickListener(click);
			viewHolder.post_img9.setTag(position);
			
			return convertView;
		}
		
		
		/**
		 * Rebuilds the comment area from scratch: old rows are removed, then one inflated row is
		 * added per comment in list order. When bean or its comments are null, the area is only
		 * emptied and keeps whatever visibility it had before.
		 */
		public void addPinglun(LinearLayout parent,MorePostParserBean bean){
			parent.removeAllViews();
			if(bean!=null&&bean.getComments()!=null){
				for(int i = 0 ; i<bean.getComments().size();i++){
					MorePostParserBean.Comments comm = bean.getComments().get(i);
					View convertView = View.inflate(getActivity(), R.layout.activity_post_pinglun_item, null);
					TextView pinglun_platenumber = (TextView)convertView.findViewById(R.id.pinglun_platenumber);
					TextView pinglun_content = (TextView)convertView.findViewById(R.id.pinglun_content);
					TextView pinglun_time = (TextView)convertView.findViewById(R.id.pinglun_time);
					
					// Shows the plate number followed by " :" as the label in front of the comment
					// text.
					pinglun_platenumber.setText(comm.getPlateNumber()+" :");
					pinglun_content.setText(comm.getContent());
					pinglun_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(comm.getTime())));
					// The time is formatted but always hidden.
					pinglun_time.setVisibility(View.GONE);
					parent.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				// The area shows only when there is at least one comment.
				if(bean.getComments().size()>0){
					parent.setVisibility(View.VISIBLE);
				}else{
					parent.setVisibility(View.GONE);
				}
			}
		}
 
		@Override
		public boolean isEnabled(int position) {
			// Rows are not clickable as a whole; only the child views given the listener react to
			// touches.
			return false;
		}
	}
	/**
	 * One listener for all rows; it tells the menu button from photos by view id and finds the row
	 * from the view's tag.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_flag:
				// The tag holds an Integer position set in getView, read back through its string
				// form.
				final int positionFlag = Integer.parseInt(v.getTag()+"");
				String[] popstr = {"删除"};
				// A one-item menu; choosing item 0 opens a second confirmation dialog before
				// anything is deleted.
				new AlertDialog.Builder(getActivity()).setItems(popstr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						switch (position) {
						case 0:
							new AlertDialog.Builder(getActivity()).setMessage("确定要删除吗").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Looks up the bean when the user confirms, using the position
									// captured when the menu was opened.
									MorePostParserBean bean = list.get(positionFlag);
									delete(false, bean.getPost().getId() + "",positionFlag);
								}
							}).show();
							break;
						default:
							break;
						}
					}
				}).create().show();
				break;
			default:
				// 显示原始图片，大图
				final int  poistion = Integer.parseInt(v.getTag()+"");
				MorePostParserBean bean = list.get(poistion);
				// Builds a comma-joined list of the non-empty image names in slot order, with a
				// trailing comma; photos in slots 1 and 3 named a and c give "a,c,".
				StringBuffer sb = new StringBuffer("");
				if(Utility.isNotNull(bean.getPost().getImage1())&&!"null".equals(bean.getPost().getImage1())){
					sb.append(bean.getPost().getImage1()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage2())&&!"null".equals(bean.getPost().getImage2())){
					sb.append(bean.getPost().getImage2()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage3())&&!"null".equals(bean.getPost().getImage3())){
					sb.append(bean.getPost().getImage3()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage4())&&!"null".equals(bean.getPost().getImage4())){
					sb.append(bean.getPost().getImage4()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage5())&&!"null".equals(bean.getPost().getImage5())){
					sb.append(bean.getPost().getImage5()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage6())&&!"null".equals(bean.getPost().getImage6())){
					sb.append(bean.getPost().getImage6()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage7())&&!"null".equals(bean.getPost().getImage7())){
					sb.append(bean.getPost().getImage7()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage8())&&!"null".equals(bean.getPost().getImage8())){
					sb.append(bean.getPost().getImage8()+",");
				}
				if(Utility.isNotNull(bean.getPost().getImage9())&&!"null".equals(bean.getPost().getImage9())){
					sb.append(bean.getPost().getImage9()+",");
				}
				
				// po is the tapped slot's index from its view id, 0 to 8, counted over all nine
				// slots rather than over the entries in the joined list; it stays -1 if no id
				// matches.
				int po = -1;
				switch( v.getId()) {
					case  R.id.post_photo_1 :
					po = 0;
					break;
					case  R.id.post_photo_2 :
					po = 1;
					break;
					case  R.id.post_photo_3 :
					po = 2;
					break;
					case  R.id.post_photo_4 :
					po = 3;
					break;
					case  R.id.post_photo_5 :
					po = 4;
					break;
					case  R.id.post_photo_6 :
					po = 5;
					break;
					case  R.id.post_photo_7 :
					po = 6;
					break;
					case  R.id.post_photo_8 :
					po = 7;
					break;
					case  R.id.post_photo_9 :
					po = 8;
					break;
				}
				// The pager activity receives the joined names as "urls" and the slot index as
				// "position".
				Intent intent = new Intent(getActivity(), MorePostImagePagerActivity.class);
				intent.putExtra("urls", sb.toString());
				intent.putExtra("position", po);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Holds a row's child views, looked up once when the row is inflated and then reused through
	 * the view's tag.
	 */
	class ViewHolder{
		private TextView post_platenumber;
		private TextView post_content;
		private TextView post_time;
		private TextView post_dianzan_num;
		private TextView post_share_num;
		private TextView post_dianzan_tv;
		private TextView post_share_tv;
		private ImageView post_head;
		private ImageView post_img1;
		private ImageView post_img2;
		private ImageView post_img3;
		private ImageView post_img4;
		private ImageView post_img5;
		private ImageView post_img6;
		private ImageView post_img7;
		private ImageView post_img8;
		private ImageView post_img9;
		private LinearLayout img_lay;
		private LinearLayout img_lay2;
		private LinearLayout img_lay3;
		private LinearLayout comm_lay;
		private LinearLayout info_lay;
		private LinearLayout do_lay;
		private ImageView pop_flag;
		private ImageView line_flag;
	}
	
}
