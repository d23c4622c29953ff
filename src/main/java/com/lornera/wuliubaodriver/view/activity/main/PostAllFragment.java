/*
 * Shows a paged feed of posts fetched from "post/feed" in a pull-to-refresh list, and lets the
 * user comment on, favour, report and share each post. A pull-down, and the refresh started at the
 * end of initData, call resumeData, which clears the list and loads page 1; reaching the last row
 * loads the next page while pageflag is set and no feed request is running. Each row's clickable
 * views carry the row's list position as their tag, and the shared click listener reads it back to
 * index list. After a successful comment, favour or share, the matching item in list is changed
 * and the visible row is patched in place rather than rebuilt by the adapter. The static
 * sharePosition links the share click to the later share() call.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.MorePostParserBean;
import com.lornera.wuliubaodriver.view.activity.MorePostImagePagerActivity;
import com.lornera.wuliubaodriver.view.activity.ShareFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;

public class PostAllFragment extends ShareFragment{

	// 控件
	private TextView empty_data;
	/**
	 * Comment input bar; the comment-bar click in a row shows it, and a successful comment hides
	 * it again.
	 */
	public LinearLayout bottom_lay;
	private PullToRefreshListView mPullRefreshListView;
	private EditText edt_pinglun;
	private Button btn_commit;
	
	/**
	 * Page length sent as "size"; a response of exactly this many items is taken to mean another
	 * page may follow.
	 */
	private int pageSize = 20;
	/**
	 * Next page number to request, starting at 1; advanced after each successful feed response and
	 * reset by resumeData.
	 */
	private int pageIndex = 1;
	/**
	 * Whether a further page may exist; the last-item listener loads more only while this is true.
	 */
	private boolean pageflag = true;
	/**
	 * True from the start of a feed request until its current answer arrives, so scrolling to the
	 * end cannot start a second page load at the same time.
	 */
	private boolean netWorking = false;
	/**
	 * Number of the latest feed request; an answer carrying an older number is ignored.
	 */
	private int requestSeq = 0;
	
	/**
	 * Feed items in display order; the adapter reads it, and the position tags on row views index
	 * into it.
	 */
	List<MorePostParserBean> list;
	Myadapter myadapter = new Myadapter();// 适配器
	
	/**
	 * Static, so it is shared by every instance of this class; holds the list position of the last
	 * row whose share bar was tapped, and -1 until then.
	 */
	private static int sharePosition = -1;
	
	/**
	 * Path of the last file written by downloadPicSend.
	 */
	String share_img_path ;
	/**
	 * Handle of the share-image download, stopped once that download succeeds.
	 */
	HttpHandler handlerHttp;
	/**
	 * One FinalHttp instance serves both the share-image and the avatar downloads.
	 */
	FinalHttp fh = new FinalHttp();
	
	/**
	 * Registered on the submit button in initView; only that button's id is handled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// 发表评论
			String str_edt = edt_pinglun.getText().toString().trim();
			// The text is trimmed first, so input of only spaces is rejected as empty.
			if("".equals(str_edt)){
				showToastShort("评论内容不能为空！");
				return;
			}
			// The tag is written by the comment-bar click in the row listener, so submit depends
			// on that click having happened first; it is an index into list, so if the list
			// reloads in between, it points to whatever item now sits at that index.
			int position = Integer.parseInt(edt_pinglun.getTag()+"");
			MorePostParserBean bean = list.get(position);
			pinglun(false,str_edt,bean.getPost().getId()+"",position);
			break;
		}
	}

	/**
	 * 初始化布局View
	 * 
	 */
	protected void initView(LayoutInflater inflater,ViewGroup container) {
		// contentView is the fragment's root view; every later findViewById lookup goes through
		// it.
		contentView = inflater.inflate(R.layout.activity_post_other_listview, null);
		mainView = contentView.findViewById(R.id.post_main_lay);
		empty_data = (TextView) contentView.findViewById(R.id.empty_data);
		bottom_lay = (LinearLayout) contentView.findViewById(R.id.bottom_lay);
		edt_pinglun = (EditText) contentView.findViewById(R.id.post_pinlun_edt);
		btn_commit = (Button) contentView.findViewById(R.id.btn_commit);
		mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);

		// Only the pull-down gesture refreshes; further pages come from the last-item listener
		// instead.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// Blank text means the empty view shows nothing while the first load runs; the feed
		// callback writes the no-data message only after an empty result.
		empty_data.setText("");
		mPullRefreshListView.setEmptyView(empty_data);
		
		btn_commit.setOnClickListener(this);
	}

	/**
	 * 初始化界面数据
	 * 
	 */
	protected void initData(LayoutInflater inflater) {
		super.initData(inflater);
		
		// The list must exist before the adapter is attached, because getCount reads list.size().
		list = new ArrayList<MorePostParserBean>();
		
		mPullRefreshListView.setAdapter(myadapter);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down discards loaded pages and starts again from page 1.
				resumeData();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				// Example: after a full page of 20, pageflag is true and the next page loads when
				// the last row appears; after a page of 7 it is false and nothing more is
				// requested until a refresh.
				if(pageflag  && !netWorking){
					getDataFromCould(true);
				}
			}
		});
		
		// Puts the list into its refreshing state without scrolling; the library reports this to
		// the refresh listener above, which makes it the first load of the feed.
		mPullRefreshListView.setRefreshing(false);
	}
	
	/**
	 * 重新获取数据
	 * 
	 */
	public void resumeData() {
		// Page 1 is requested next, and the old items are cleared at once so stale rows vanish
		// before the answer arrives.
		pageIndex = 1;
		if (list != null) {
			list.clear();
			myadapter.notifyDataSetChanged();
		}
		getDataFromCould(false);
	}

	/**
	 * 数据可见时初始化数据
	 * 
	 */
	public void doWhenActive() {
	}

	/**
	 * 从后台获取数据，返回主页数据
	 * 
	 */
	private void getDataFromCould(boolean inSilence) {
		try {
			// Set before the request and cleared in the callback, so the last-item listener cannot
			// start another load meanwhile.
			netWorking = true;
			empty_data.setText("");
			RequestBean bean = new RequestBean();
	
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			// pageIndex is sent as it is now; it only advances once a response is accepted.
			map.put("page", pageIndex);
			map.put("size", pageSize);
	
			bean.setRequestDataMap(map);
			bean.setContext(getActivity());
			bean.setRequestUrl("post/feed");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
	
			// Each request gets a fresh number; the callback compares it with the field so a
			// slower earlier answer, for example a load-more still running when a pull-down
			// refresh starts, is dropped instead of being appended to the new list.
			final int seq = ++requestSeq;
			serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int statusCode, BaseParserBean parserObject, String json) {
					// A stale answer returns before touching the refresh indicator or netWorking;
					// the newer request's callback resets both.
					if (seq != requestSeq) {
						return;
					}
					// Ends the pull-to-refresh animation whatever the status code turns out to be.
					mPullRefreshListView.onRefreshComplete();
					netWorking = false;
					Logger.I("wshy", "statusCode1 : " + statusCode);
					try {
						// 根据不用的状态码进行不同操作
						if (statusCode == 200) {
	                        if (Utility.isNotNull(json)) {
	                        	JSONArray ja = new JSONArray(json);
	                    		// The body is a JSON array; each element is turned back into text
	                    		// and parsed by Gson into one feed item, which is appended after
	                    		// the items already loaded.
	                    		for(int i = 0;i<ja.length();i++){
	                    			list.add(new Gson().fromJson(ja.getJSONObject(i).toString(), MorePostParserBean.class));
	                    		}
	                    		
	                    		// Example with pageSize 20: 20 items sets pageflag true, while 0
	                    		// to 19 items sets it false, ending paging.
	                    		if (ja != null && ja.length() == pageSize) {
	    							pageflag = true;
	    						} else {
	    							pageflag = false;
	    						}
	                        	// Advanced even for a short page, so a later load-more, if any,
	                        	// asks for the following page.
	                        	pageIndex++;
	                        	// The size checked is that of the whole list, so "no data" appears
	                        	// only when page 1 came back empty.
	                        	if (list != null && list.size() != 0) {
	                        		myadapter.notifyDataSetChanged();
	                        	}else {
	                        		empty_data.setText("没有数据");
	                        	}
	                        } else {
	                        	showToastShort("获取晒囧信息失败");
	                        }
	                    } else {
	                        // Utility.judgeStatusCode gets the first chance to handle a non-200
	                        // code; the generic failure toast shows only when it returns false.
	                        if (!Utility.judgeStatusCode(getActivity(), statusCode, json)) {
	                        	showToastShort("获取晒囧信息失败");
	                        }
	                    }
					} catch (Exception e) {
						LogTool.e(json, e);
					}
				}
			},inSilence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发表评论
	 * 
	 */
	private void pinglun(boolean inSilence,String content,String id,final int position) {
		try {
			RequestBean bean = new RequestBean();
	
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			// The only field sent is the comment text, posted as JSON to the post's comment
			// endpoint.
			map.put("content", content);
			
			bean.setRequestDataMap(map);
			// The response is parsed as a single comment, which becomes parserObject in the
			// callback and is appended to the post locally.
			bean.setParseClass(MorePostParserBean.Comments.class);
			bean.setContext(getActivity());
			bean.setRequestUrl("post/feed/"+id+"/comment");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
	
			serverDataManager.getDataFromServer(bean, new DataCallback<MorePostParserBean.Comments>() {
				@Override
				public void processData(int statusCode, MorePostParserBean.Comments parserObject, String json) {
					try {
						// 根据不用的状态码进行不同操作
						if (statusCode == 200) {
	                        showToastShort("评论成功！");
	                        // Clears the input and hides the bar only on success, so after a
	                        // failure the text stays for a retry.
	                        edt_pinglun.setText("");
	                        bottom_lay.setVisibility(View.GONE);
	                        
	                        // The comment list is created on first use, so a post that had no
	                        // comments can take its first one.
	                        if(list != null && list.get(position)!=null){
	                        	if(list.get(position).getComments() == null){
		                        	list.get(position).setComments(new ArrayList<MorePostParserBean.Comments>());
		                        }
		                        list.get(position).getComments().add(parserObject);
		                        list.get(position).getComments().toString();
		                        
		                        // Child index = position + 1 - first visible position; for
		                        // example, position 5 with first visible 3 gives child 3. When the
		                        // row is off screen, getChildAt yields null and the resulting
		                        // exception lands in the catch below; the comment is already in
		                        // list and shows when getView next binds that row.
		                        ViewHolder viewHolder = (ViewHolder) ((ListView)mPullRefreshListView.getRefreshableView()).getChildAt(position
										- (((ListView)mPullRefreshListView.getRefreshableView()).getFirstVisiblePosition() - 1)).getTag();
		                        addPinglun(viewHolder.comm_lay, list.get(position));
	                        }
	                    } else {
	                        if (!Utility.judgeStatusCode(getActivity(), statusCode, json)) {
	                        	showToastShort("评论失败，请稍后重试");
	                        }
	                    }
					} catch (Exception e) {
						LogTool.e(json, e);
					}
				}	
			},inSilence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports a completed share of the row at sharePosition to the server and adds one to its
	 * local share count; it sends the request silently.
	 */
	public void share(){
		try {
			int id = -1;
			// With sharePosition still -1, list.get throws and the outer catch absorbs it, so no
			// request is sent.
			if(list.get(sharePosition)!=null){
				id = list.get(sharePosition).getPost().getId();
			}
			if(id!=-1){
				RequestBean bean = new RequestBean();
		
				LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
				
				bean.setRequestDataMap(map);
				bean.setContext(getActivity());
				bean.setRequestUrl("post/feed/"+id+"/share");
				bean.setNeedEncrypting(false);
				bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
		
				serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
					@Override
					public void processData(int statusCode, BaseParserBean parserObject, String json) {
						try {
							// 根据不用的状态码进行不同操作
							if (statusCode == 200) {
		                        if(list != null && list.get(sharePosition)!=null){
		                        	
		                        	// The count is raised locally by one instead of reading a new
		                        	// value back from the response.
		                        	list.get(sharePosition).getPost().setShareCount(list.get(sharePosition).getPost().getShareCount()+1);
		                        	
		                        	// Same row lookup as in pinglun: child index = sharePosition +
		                        	// 1 - first visible position.
		                        	ViewHolder viewHolder = (ViewHolder) ((ListView)mPullRefreshListView.getRefreshableView()).getChildAt(sharePosition
											- (((ListView)mPullRefreshListView.getRefreshableView()).getFirstVisiblePosition() - 1)).getTag();
									viewHolder.post_share_num.setText("分享   "+list.get(sharePosition).getPost().getShareCount());
		                        }
		                    } else {
		                        if (!Utility.judgeStatusCode(getActivity(), statusCode, json)) {
		                        }
		                    }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				},true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞
	 * 
	 */
	private void dianzan(boolean inSilence,String id,final int position) {
		// Sends an empty JSON body; the post id travels only in the URL path.
		try {
			RequestBean bean = new RequestBean();
	
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			
			bean.setRequestDataMap(map);
			bean.setContext(getActivity());
			bean.setRequestUrl("post/feed/"+id+"/favour");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
	
			serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int statusCode, BaseParserBean parserObject, String json) {
					try {
						// 根据不用的状态码进行不同操作
						if (statusCode == 200) {
	                        showToastShort("点赞成功！");
	                        if(list != null && list.get(position)!=null){
	                        	// Adds one to the local favour count on every success; the shown
	                        	// code does nothing to stop repeated taps from each adding one.
	                        	list.get(position).getPost().setFavourCount(list.get(position).getPost().getFavourCount()+1);
	                        	
	                        	// Finds the visible row for this position by the same offset as
	                        	// pinglun and rewrites only its favour label.
	                        	ViewHolder viewHolder = (ViewHolder) ((ListView)mPullRefreshListView.getRefreshableView()).getChildAt(position
										- (((ListView)mPullRefreshListView.getRefreshableView()).getFirstVisiblePosition() - 1)).getTag();
								viewHolder.post_dianzan_num.setText("点赞  "+list.get(position).getPost().getFavourCount());
	                        }
	                    } else {
	                        if (!Utility.judgeStatusCode(getActivity(), statusCode, json)) {
	                        	showToastShort("点赞失败，请稍后重试");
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
	 * 举报
	 * 
	 */
	private void jubao(boolean inSilence,String id,String type) {
		try {
			RequestBean bean = new RequestBean();
	
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			
			bean.setRequestDataMap(map);
			bean.setContext(getActivity());
			// The report type is passed as a query parameter on the URL, and the body stays empty.
			bean.setRequestUrl("post/feed/"+id+"/inform?type="+type);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
	
			serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int statusCode, BaseParserBean parserObject, String json) {
					try {
						// 根据不用的状态码进行不同操作
						if (statusCode == 200) {
	                        showToastShort("举报成功！");
	                    } else {
	                        if (!Utility.judgeStatusCode(getActivity(), statusCode, json)) {
	                        	showToastShort("举报失败，请稍后重试");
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
	 * 动态添加评论
	 */
	public void addPinglun(LinearLayout parent,MorePostParserBean bean){
		// Clears earlier comment views first, so rebuilding a recycled row shows only this post's
		// comments.
		parent.removeAllViews();
		// With a null item or null comment list, the layout is left empty but its visibility is
		// not changed.
		if(bean != null && bean.getComments()!=null){
			for(int i = 0;i<bean.getComments().size();i++){
				MorePostParserBean.Comments comm = bean.getComments().get(i);
				View convertView = View.inflate(getActivity(), R.layout.activity_post_pinglun_item, null);
				TextView pinglun_platenumber = (TextView) convertView.findViewById(R.id.pinglun_platenumber);
				TextView pinglun_content = (TextView) convertView.findViewById(R.id.pinglun_content);
				TextView pinglun_time = (TextView) convertView.findViewById(R.id.pinglun_time);
				
				// Each comment line shows its plate number followed by " :" and then the content.
				pinglun_platenumber.setText(comm.getPlateNumber()+" :");
				pinglun_content.setText(comm.getContent());
				// The time is formatted from epoch milliseconds but hidden right after, so only
				// plate number and content are visible.
				pinglun_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(comm.getTime())));
				pinglun_time.setVisibility(View.GONE);
				parent.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// The layout stays visible only when at least one comment was added; an empty list
			// hides it.
			if(bean.getComments().size() > 0){
				parent.setVisibility(View.VISIBLE);
			}else{
				parent.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds each feed item to a row and wires the row's clickable views to the shared listener;
	 * row views are reused through ViewHolder tags.
	 */
	class Myadapter extends BaseAdapter {
		/**
		 * A single holder field reused across getView calls; it is reassigned at the start of each
		 * call before use.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its views looked up only when there is no recycled view;
			// otherwise the stored holder is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_post_listitem, null);
															
				viewHolder.post_platenumber = (TextView) convertView.findViewById(R.id.post_platenumber);
				viewHolder.post_content = (TextView) convertView.findViewById(R.id.post_content);
				viewHolder.post_time = (TextView) convertView.findViewById(R.id.post_time);
				viewHolder.post_dianzan_num = (TextView) convertView.findViewById(R.id.post_dianzan_num);
				viewHolder.post_share_num = (TextView) convertView.findViewById(R.id.post_share_num);
				        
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
				
				viewHolder.pinglun_lay = (LinearLayout) convertView.findViewById(R.id.pinglun_lay);
				viewHolder.comm_lay = (LinearLayout) convertView.findViewById(R.id.pinglun_list);
				viewHolder.dianzan_lay = (LinearLayout) convertView.findViewById(R.id.dianzan_lay);
				viewHolder.pop_flag = (ImageView) convertView.findViewById(R.id.pop_flag);
				viewHolder.img_lay = (LinearLayout) convertView.findViewById(R.id.img_lay);
				viewHolder.img_lay2 = (LinearLayout) convertView.findViewById(R.id.img_lay2);
				viewHolder.img_lay3 = (LinearLayout) convertView.findViewById(R.id.img_lay3);
				viewHolder.share_lay = (LinearLayout) convertView.findViewById(R.id.share_lay);
				viewHolder.img_zhiding = (ImageView) convertView.findViewById(R.id.zhiding_flag);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Reset to hidden on every bind, so a recycled row does not keep the image area of its
			// last post; any present image below turns it visible again.
			viewHolder.img_lay.setVisibility(View.GONE);
			
			MorePostParserBean bean = list.get(position);
			viewHolder.post_platenumber.setText(bean.getDriver().getPlateNumber());
			// Avatar is loaded through downloadPicHead, which caches the file on storage and
			// rounds the bitmap.
			if(Utility.isNotNull(bean.getDriver().getAvatar())){
				downloadPicHead("http://img.host.example/file/"+bean.getDriver().getAvatar(),viewHolder.post_head);
			}else{
				// Clearing the tag makes a download still pending for the view's previous avatar
				// drop its result.
				viewHolder.post_head.setTag(null);
				viewHolder.post_head.setImageBitmap(null);
			}
			
			// An image counts as present only if it passes isNotNull and is not the literal text
			// "null".
			if(Utility.isNotNull(bean.getPost().getImage1()) && !"null".equals(bean.getPost().getImage1())){
				finalBitmap.display(viewHolder.post_img1, "http://img.host.example/file/"+bean.getPost().getImage1()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img1.setImageBitmap(null);
			}
			
			if(Utility.isNotNull(bean.getPost().getImage2()) && !"null".equals(bean.getPost().getImage2())){
				finalBitmap.display(viewHolder.post_img2, "http://img.host.example/file/"+bean.getPost().getImage2()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img2.setImageBitmap(null);
			}
			
			if(Utility.isNotNull(bean.getPost().getImage3()) && !"null".equals(bean.getPost().getImage3())){
				finalBitmap.display(viewHolder.post_img3, "http://img.host.example/file/"+bean.getPost().getImage3()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img3.setImageBitmap(null);
			}
			
			// Image 4 alone decides whether the second image row shows.
			if(Utility.isNotNull(bean.getPost().getImage4()) && !"null".equals(bean.getPost().getImage4())){
				finalBitmap.display(viewHolder.post_img4, "http://img.host.example/file/"+bean.getPost().getImage4()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
				viewHolder.img_lay2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img4.setImageBitmap(null);
				viewHolder.img_lay2.setVisibility(View.GONE);
			}
			
			if(Utility.isNotNull(bean.getPost().getImage5()) && !"null".equals(bean.getPost().getImage5())){
				finalBitmap.display(viewHolder.post_img5, "http://img.host.example/file/"+bean.getPost().getImage5()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img5.setImageBitmap(null);
			}
			
			if(Utility.isNotNull(bean.getPost().getImage6()) && !"null".equals(bean.getPost().getImage6())){
				finalBitmap.display(viewHolder.post_img6, "http://img.host.example/file/"+bean.getPost().getImage6()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img6.setImageBitmap(null);
			}
			
			// Image 7 alone decides whether the third image row shows; for example, a post with
			// images 1 to 5 shows the first two rows and hides the third.
			if(Utility.isNotNull(bean.getPost().getImage7()) && !"null".equals(bean.getPost().getImage7())){
				finalBitmap.display(viewHolder.post_img7, "http://img.host.example/file/"+bean.getPost().getImage7()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
				viewHolder.img_lay3.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img7.setImageBitmap(null);
				viewHolder.img_lay3.setVisibility(View.GONE);
			}
			
			if(Utility.isNotNull(bean.getPost().getImage8()) && !"null".equals(bean.getPost().getImage8())){
				finalBitmap.display(viewHolder.post_img8, "http://img.host.example/file/"+bean.getPost().getImage8()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img8.setImageBitmap(null);
			}
			
			if(Utility.isNotNull(bean.getPost().getImage9()) && !"null".equals(bean.getPost().getImage9())){
				finalBitmap.display(viewHolder.post_img9, "http://img.host.example/file/"+bean.getPost().getImage9()+"?preview");
				viewHolder.img_lay.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_img9.setImageBitmap(null);
			}
			// Any top level above zero shows the pinned flag.
			if(bean.getPost().getTopLevel()>0){
				viewHolder.img_zhiding.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_zhiding.setVisibility(View.GONE);
			}
			viewHolder.post_content.setText(bean.getPost().getContent());
			// Post time is epoch milliseconds formatted as year-month-day hour:minute, with the
			// posted label appended.
			viewHolder.post_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bean.getPost().getTime()))+" 发布");
			viewHolder.post_dianzan_num.setText("点赞  "+bean.getPost().getFavourCount());
			viewHolder.post_share_num.setText("分享  "+bean.getPost().getShareCount());
			
			// Each clickable view gets the row's position as its tag, which the shared listener
			// parses back into an index into list.
			viewHolder.pinglun_lay.setOnClickListener(click);
			viewHolder.pinglun_lay.setTag(position);
			viewHolder.dianzan_lay.setOnClickListener(click);
			viewHolder.dianzan_lay.setTag(position);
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
			viewHolder.share_lay.setOnClickListener(click);
			viewHolder.share_lay.setTag(position);
			
			// Comments are rebuilt for every bind so a recycled row shows the right post's
			// comments.
			addPinglun(viewHolder.comm_lay,bean);
			
			return convertView;
		}
		
		/**
		 * Rows themselves take no clicks; only the views wired above react.
		 */
		@Override  
        public boolean isEnabled(int position) {  
            //禁止点击 item 
            return false;  
        }  
	}

	/**
	 * Holds the looked-up views of one row so a recycled row needs no further findViewById calls;
	 * it is stored as the row view's tag.
	 */
	class ViewHolder {
		private TextView post_platenumber;// 车牌号
		private TextView post_content;// 内容
		private TextView post_time;// 时间
		private TextView post_dianzan_num;// 点赞人数
		private TextView post_share_num;// 分享人数
		
		private ImageView post_head;// 头像
		private ImageView post_img1;// 第一张图片
		private ImageView post_img2;// 第二张图片
		private ImageView post_img3;// 第三张图片
		private ImageView post_img4;// 第四张图片
		private ImageView post_img5;// 第五张图片
		private ImageView post_img6;// 第六张图片
		private ImageView post_img7;// 第七张图片
		private ImageView post_img8;// 第八张图片
		private ImageView post_img9;// 第九张图片
		private ImageView pop_flag;// 举报
		private ImageView img_zhiding;// 置顶标识
		
		private LinearLayout comm_lay;// 评论列表
		private LinearLayout pinglun_lay;// 评论栏
		private LinearLayout dianzan_lay;// 点赞栏
		private LinearLayout img_lay;// 图片栏
		private LinearLayout img_lay2;// 第二行图片
		private LinearLayout img_lay3;// 第三行图片
		private LinearLayout share_lay;// 分享栏
	}
	
	/**
	 * One listener for all clickable row views; it branches on the clicked view's id.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(final View arg0) {
			// The tag is the list position written in getView.
			int position = Integer.parseInt(arg0.getTag()+"");
			
			switch(arg0.getId()){
			// default comes before the photo cases, so any id not listed further down falls
			// through to the image viewer.
			default:
			case R.id.post_photo_1:
			case R.id.post_photo_2:
			case R.id.post_photo_3:
			case R.id.post_photo_4:
			case R.id.post_photo_5:
			case R.id.post_photo_6:
			case R.id.post_photo_7:
			case R.id.post_photo_8:
			case R.id.post_photo_9:
				// Builds the image list in slot order, each present name followed by a comma; for
				// example, images 1 and 2 give "a,b,".
				StringBuffer sb = new StringBuffer("");
				MorePostParserBean bean2 = list.get(position);
				if(Utility.isNotNull(bean2.getPost().getImage1()) && !"null".equals(bean2.getPost().getImage1())){
					sb.append(bean2.getPost().getImage1()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage2()) && !"null".equals(bean2.getPost().getImage2())){
					sb.append(bean2.getPost().getImage2()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage3()) && !"null".equals(bean2.getPost().getImage3())){
					sb.append(bean2.getPost().getImage3()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage4()) && !"null".equals(bean2.getPost().getImage4())){
					sb.append(bean2.getPost().getImage4()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage5()) && !"null".equals(bean2.getPost().getImage5())){
					sb.append(bean2.getPost().getImage5()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage6()) && !"null".equals(bean2.getPost().getImage6())){
					sb.append(bean2.getPost().getImage6()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage7()) && !"null".equals(bean2.getPost().getImage7())){
					sb.append(bean2.getPost().getImage7()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage8()) && !"null".equals(bean2.getPost().getImage8())){
					sb.append(bean2.getPost().getImage8()+",");
				}
				if(Utility.isNotNull(bean2.getPost().getImage9()) && !"null".equals(bean2.getPost().getImage9())){
					sb.append(bean2.getPost().getImage9()+",");
				}
				
				// po is the tapped slot, 0 to 8, and stays -1 for ids that reached here through
				// default.
				int po = -1;
				switch(arg0.getId()){
				case 	R.id.post_photo_1:
					po = 0;
					break;
				case	R.id.post_photo_2:
					po = 1;
					break;
				case	R.id.post_photo_3:	
					po = 2;
					break;
				case	R.id.post_photo_4:
					po = 3;
					break;
				case	R.id.post_photo_5:
					po = 4;
					break;
				case	R.id.post_photo_6:
					po = 5;
					break;
				case	R.id.post_photo_7:
					po = 6;
					break;
				case	R.id.post_photo_8:
					po = 7;
					break;
				case	R.id.post_photo_9:
					po = 8;
					break;
				}
				Intent intent = new Intent(getActivity(), MorePostImagePagerActivity.class);
				intent.putExtra("urls", sb.toString());
				intent.putExtra("position", po);
				
				startActivity(intent);
				break;
			case R.id.pinglun_lay:
				// 动态评论
				edt_pinglun.setTag(position);
				bottom_lay.setVisibility(View.VISIBLE);
				// Focus is requested before showing the keyboard, so the keyboard opens on this
				// field.
				edt_pinglun.setFocusable(true);
				edt_pinglun.setFocusableInTouchMode(true);
				edt_pinglun.requestFocus();
				InputMethodManager inputManager = (InputMethodManager)edt_pinglun.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt_pinglun, 0);
				break;
			case R.id.dianzan_lay:
				// 动态点赞
				MorePostParserBean bean = list.get(position);
				dianzan(false,bean.getPost().getId()+"",position);
				break;
			case R.id.pop_flag:
				final MorePostParserBean bean1 = list.get(position);
				String[] popstr = new String[] {"举报"};
				final String[] jubao = new String[] {"欺诈", "色情","政治谣言","常识性谣言","诱导分享","恶意营销","隐私信息收集","其他侵权类","其他违规"};
				// The first dialog holds one item; picking it opens the list of report types.
				new AlertDialog.Builder(getActivity()).setItems(popstr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						// Here position is the index of the picked dialog item, not the row
						// position.
						switch(position){
						case 0:
							new AlertDialog.Builder(getActivity()).setTitle("请选择举报类型").setItems(jubao, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The picked label is turned into the type code sent to the
									// server through ComParams.post_jubao_type.
									String type = ComParams.post_jubao_type.get(jubao[which]);
									jubao(false,bean1.getPost().getId()+"",type);
								}
							}).show();
							break;
						}
				}
				}).show();
				break;
			case R.id.share_lay:
				// Stored statically so the later share() call updates the same row.
				sharePosition = position;
				final MorePostParserBean bean_share = list.get(sharePosition);
				// The share page address is the host_url resource with "api/" removed, then
				// "share/post/" and the post id.
				String url = getActivity().getResources().getString(R.string.host_url).replace("api/", "")+"share/post/"+bean_share.getPost().getId();
				Logger.I("wshy", "url : "+url);
				
				// Only the first image is offered for sharing.
				downloadPicSend(bean_share.getPost().getImage1(),bean_share.getPost().getContent(),url);
				break;
			}
			
		}
	};
	
	/**
	 * Fetches the post's first image to a fixed local file before opening the share popup; without
	 * an image the popup opens right away with empty image arguments.
	 */
	public void downloadPicSend(String url,String shareContent,String shareurl){
		if(Utility.isNotNull(url) && !"null".equals(url)){
			showProgressDialog();
			File dir = FileUtils.creatSDDir("/WuliubaoDriver/img/");
			// Every share uses the same file name, so each download replaces the previous share
			// image.
			share_img_path  = dir.getAbsolutePath()+"/share_img.jpg";
			File file = new File(share_img_path);
			// The old file is deleted before downloading, so the popup never gets the image of an
			// earlier post.
			if (file.exists()) {
			  file.delete();
			}
			// Downloads the preview size of the image into share_img_path.
			handlerHttp = fh.download("http://img.host.example/file/"+url+"?preview", share_img_path, true, new AjaxCallBack<File>(){
				@Override
                public void onLoading(long count, long current) { 
                }
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					// Stops the download handle, then closes the progress dialog before showing
					// the popup.
					handlerHttp.stop();
					dismissProgressDialog();
					// The popup gets both the remote preview URL and the local file path.
					showSharePW("",shareurl,shareContent,"http://img.host.example/file/"+url+"?preview",share_img_path);
				}
				@Override
				  public void onFailure(Throwable t, int errorNo, String strMsg) {
					showToastLong("分享出错 ");
					dismissProgressDialog();
				    super.onFailure(t, errorNo, strMsg);
				  }
			});
		}else{
			// No image: the share popup is opened at once with empty image URL and path.
			showSharePW("",shareurl,shareContent,"","");
		}
	}
	
	/**
	 * Loads an avatar into head_img, from a local copy when one exists and otherwise by
	 * downloading it; the bitmap is scaled to 68 dp and made round.
	 */
	public void downloadPicHead(String url,final ImageView head_img){
		if(Utility.isNotNull(url) && !"null".equals(url)){
			// The URL is stored on the view so a late download for a view recycled to another row
			// can tell it no longer applies.
			head_img.setTag(url);
			File dir = FileUtils.creatSDDir("/WuliubaoDriver/img/");
			// The local cache name is the last path segment of the URL; for example,
			// ".../file/abc.png" is stored as "abc.png" in the image folder.
			String head_img_path = dir.getAbsolutePath()+"/"+url.substring(url.lastIndexOf("/")+1, url.length());
			File file = new File(head_img_path);
			// A cached file is decoded at once on the calling thread; an unreadable file clears
			// the image.
			if (file.exists()) {
				Bitmap bit = BitmapFactory.decodeFile(file.getAbsolutePath());
				if(bit!=null){
					head_img.setImageBitmap(Utility.toRoundBitmap(Utility.changeBitmapSize(bit, Utility.dip2px(getActivity(), 68.0F))));
				}else{
					head_img.setImageBitmap(null);
				}
			}else{
				// A one-element array lets the callback reach the handle returned by download,
				// which a plain local could not.
				final HttpHandler[] headHandler = new HttpHandler[1];
				headHandler[0] = fh.download(url, head_img_path, true, new AjaxCallBack<File>(){
					@Override
	                public void onLoading(long count, long current) { 
	                }
					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						headHandler[0].stop();
						// The result is dropped when the view now shows another avatar or the
						// fragment is detached; the downloaded file still stays in the cache.
						if (!url.equals(head_img.getTag()) || getActivity() == null) {
							return;
						}
						Bitmap bit = BitmapFactory.decodeFile(t.getAbsolutePath());
						if(bit!=null){
							head_img.setImageBitmap(Utility.toRoundBitmap(Utility.changeBitmapSize(bit, Utility.dip2px(getActivity(), 68.0F))));
						}else{
							head_img.setImageBitmap(null);
						}
					}
					@Override
					  public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A failure clears the image only if the view still belongs to this URL.
						if (url.equals(head_img.getTag())) {
							head_img.setImageBitmap(null);
						}
					    super.onFailure(t, errorNo, strMsg);
					  }
				});
			}
		}else{
			// With no usable URL the view is blanked.
			head_img.setImageBitmap(null);
		}
	}
}
