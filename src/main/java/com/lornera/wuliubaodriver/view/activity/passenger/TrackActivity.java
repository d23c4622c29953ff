/*
 * Replays a recorded vehicle track on a Baidu map. The track JSON from the intent is parsed once,
 * drawn as a polyline, and a single arrow marker is stepped through its points by Handler
 * messages: message 0 is a self-reposting tick used during playback, and message 1 is a one-shot
 * draw of the current point. The handler, seek bar and buttons share `count`, `isTrackingBack` and
 * `jiange`. `initView` must run before `initData`, which uses the parsed track and the seek bar.
 * Drawing only starts from the map-loaded callback, which supplies the projection the marker
 * needs.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.lornera.elementlib.common.Logger;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.TrackHistoryBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轨迹回放界面
 */
public class TrackActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; it is read on each drawn point to build the
     * marker label.
     */
    public static String number;
    private RelativeLayout map_lay;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    protected static final String TAG = TrackActivity.class.getSimpleName();
    protected InfoWindow mInfoWindow;
    private TextView time_tv;
    private LinearLayout play_lay, play_man, play_kuai;
    private ImageView play_btn;
    private SeekBar progressbar;
    /**
     * Index of the next point to draw, from 0 to the number of points; the handler, seek bar and
     * play button all read and move it.
     */
    private int count = 0;
    /**
     * True only while the periodic message-0 loop should keep reposting itself.
     */
    private boolean isTrackingBack = false;
    private int speed = 1;          // 历史轨迹回放速度
    /**
     * Recomputed as 2000 / speed, so it is the delay in milliseconds between points: speed 1 gives
     * 2000, speed 4 gives 500 and speed 16 gives 125.
     */
    private int jiange = 2000;      // 历史轨迹回放间隔

    private Marker CurrentMarker;
    private String carnum;
    private long from, to;
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Map-coordinate position of the point after `count`, or null at the last point;
     * `initCarLocation` uses it to build the arrow icon.
     */
    private LatLng nextGeoPoint;
    private TrackHistoryBean track_info;
    /**
     * Created without a Looper, so it runs on the thread that builds the activity, and every
     * change to `count` happens on that one thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Playback tick: draws point `count`, queues the next tick and advances, until
                // playback is paused or the points run out.
                case 0:
                    if (isTrackingBack && count < track_info.getData().size()) {
                        progressbar.setProgress(count);
                        mBaiduMap.hideInfoWindow();
                        carnum = "车牌：" + number + "\n日期：" + track_info.getData().get(count).getTime()
                                + "\n速度：" + track_info.getData().get(count).getSpeed() + "km/h";
                        if (count + 1 < track_info.getData().size()) {
                            // The next point goes through the same COMMON conversion as the
                            // current one, so both positions are in the same coordinates when the
                            // arrow is built.
                            LatLng ptCenter = new LatLng(Double.valueOf(track_info.getData().get(count + 1).getLat()), Double.valueOf(track_info.getData().get(count + 1).getLon()));
                            CoordinateConverter cd = new CoordinateConverter();
                            cd.from(CoordinateConverter.CoordType.COMMON);
                            cd.coord(ptCenter);
                            LatLng point = cd.convert();
                            nextGeoPoint = point;
                        } else {
                            nextGeoPoint = null;
                        }
                        initCarLocation(Double.valueOf(track_info.getData().get(count).getLat()), Double.valueOf(track_info.getData().get(count).getLon()), carnum, 1);
                        // Queued before `count++`, but it runs later on the same thread, so the
                        // next tick sees the advanced index.
                        handler.sendEmptyMessageDelayed(0, jiange);
                        count++;
                    } else {
                        // End or pause: `count` goes back to 0, so the next press of play replays
                        // from the first point, and the bar is shown full.
                        isTrackingBack = false;
                        count = 0;
                        progressbar.setProgress(track_info.getData().size());
                        play_btn.setImageResource(R.mipmap.icon_locus_play);
                    }
                    break;
                // One-shot draw of point `count` without queuing another tick; it is queued by
                // `drawTrackBack` to show the start of the track.
                case 1:
                    if (track_info.getData().size() > 0) {
                        progressbar.setProgress(count);
                        mBaiduMap.hideInfoWindow();
                        carnum = "车牌：" + number + "\n日期：" + track_info.getData().get(count).getTime()
                                + "\n速度：" + track_info.getData().get(count).getSpeed() + "km/h";
                        if (count + 1 < track_info.getData().size()) {
                            LatLng ptCenter = new LatLng(Double.valueOf(track_info.getData().get(count + 1).getLat()), Double.valueOf(track_info.getData().get(count + 1).getLon()));
                            CoordinateConverter cd = new CoordinateConverter();
                            cd.from(CoordinateConverter.CoordType.COMMON);
                            cd.coord(ptCenter);
                            LatLng point = cd.convert();
                            nextGeoPoint = point;
                        } else {
                            nextGeoPoint = null;
                        }
                        initCarLocation(Double.valueOf(track_info.getData().get(count).getLat()), Double.valueOf(track_info.getData().get(count).getLon()), carnum, 1);
                        // After the initial draw `count` is 1, so the first tick of a later play
                        // press draws the second point.
                        count++;
                    } else {
                        isTrackingBack = false;
                        count = 0;
                        progressbar.setProgress(track_info.getData().size());
                        play_btn.setImageResource(R.mipmap.icon_locus_play);
                    }
                    break;
            }

        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_track);
        // The track comes from the "json" extra; its point list is read just below for the seek
        // bar maximum.
        track_info = new Gson().fromJson(getIntent().getStringExtra("json"), TrackHistoryBean.class);
        map_lay = (RelativeLayout) findViewById(R.id.map_lay);
        time_tv = (TextView) findViewById(R.id.time_tv);
        BaiduMapOptions mapOptions = new BaiduMapOptions();
        mapOptions.scaleControlEnabled(false);
        mapOptions.zoomControlsEnabled(false);
        mMapView = new MapView(this, mapOptions);
        // Added at index 0 so the map is drawn beneath the layout's other children.
        map_lay.addView(mMapView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mMapView.setClickable(true);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            public void onMapClick(LatLng latLng) {

            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param mapPoi 点击的 poi 信息
             */
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
        play_btn = (ImageView) findViewById(R.id.locus_do_img);
        play_lay = (LinearLayout) findViewById(R.id.locus_do);
        play_man = (LinearLayout) findViewById(R.id.locus_man);
        play_kuai = (LinearLayout) findViewById(R.id.locus_kuai);
        progressbar = (SeekBar) findViewById(R.id.progress);
        // The maximum equals the point count, so progress matches `count`; dragging to the end
        // sets `count` to the size, and the next tick ends playback.
        progressbar.setMax(track_info.getData().size());
        play_lay.setOnClickListener(this);
        play_man.setOnClickListener(this);
        play_kuai.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("轨迹回放");
        // `speed` starts at 1 here, so the first interval is 2000 ms.
        jiange = 2000 / speed;
        // `from` and `to` are epoch milliseconds, shown through `format1` as date and minute.
        from = getIntent().getExtras().getLong("from");
        to = getIntent().getExtras().getLong("to");
        if (track_info != null) {
            double mileage = 0;
            // A null or empty mileage is shown as 0.
            if (track_info.getMileage() != null && !"".equals(track_info.getMileage())) {
                mileage = Double.parseDouble(track_info.getMileage());
            }
            BigDecimal bm = new BigDecimal(mileage);
            // Mileage is rounded half-up to two decimals, so "12.678" is shown as 12.68 公里.
            time_tv.setText(format1.format(new Date(from)) + " 至 " + format1.format(new Date(to)) + "\r\n行程：" + bm.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里");
        }
        progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag, the loop restarts only if playback is on and no tick is already
                // queued, so there is never more than one loop.
                if (isTrackingBack && !handler.hasMessages(0)) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                System.out.println("开始拖动");
                // Stops ticks while the finger is down, so the marker does not move away from the
                // spot being chosen.
                handler.removeMessages(0);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                // Only user drags move `count`; the ticks' own `setProgress` calls arrive with
                // `fromTouch` false, so they do not trigger another redraw.
                if (fromTouch) {
                    count = progress;
                    if (isTrackingBack) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });

        // The projection exists only once the map has loaded, and `initCarLocation` draws nothing
        // without it, so playback setup starts here.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
                projection = mBaiduMap.getProjection();
                play();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the self-posting playback loop so no tick touches the map after the activity is
        // gone, nor the queued one-shot draw once the map is destroyed.
        handler.removeMessages(0);
        handler.removeMessages(1);
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Resets to the first point and clears all overlays. `drawTrackBack` then leaves playback
     * paused with the play icon and queues the one-shot draw of the start point.
     */
    void play() {
        handler.removeMessages(0);
        mBaiduMap.clear();
        play_btn.setImageResource(R.mipmap.icon_locus_stop);
        count = 0;
        if (track_info != null) {
            drawTrackBack(track_info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Halves the speed down to a floor of 1; the new interval takes effect from the next
            // tick that is queued.
            case R.id.locus_man://减速
                if (speed == 1) {
                    showToastShort("已到最慢速度");
                } else {
                    speed = speed / 2;
                    jiange = 2000 / speed;
                    showToastShort("X" + speed);
                }
                break;
            case R.id.locus_do:
                // Pausing keeps `count`, so the next play press continues from the same point.
                if (isTrackingBack) {
                    isTrackingBack = false;
                    play_btn.setImageResource(R.mipmap.icon_locus_play);
                    handler.removeMessages(0);
                } else {
                    if (track_info != null && count < track_info.getData().size()) {
                        isTrackingBack = true;
                        play_btn.setImageResource(R.mipmap.icon_locus_stop);
                        // The first tick comes after 1 s, not after `jiange`.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        showToastShort("请选择您要查询的时间！");
                    }
                }
                break;
            case R.id.locus_kuai://加速
                // Doubles up to 16, so `speed` only takes the values 1, 2, 4, 8 and 16, and 2000 /
                // speed divides exactly.
                if (speed == 16) {
                    showToastShort("已到最快速度");
                } else {
                    speed = speed * 2;
                    jiange = 2000 / speed;
                    showToastShort("X" + speed);
                }
                break;
        }
    }

    /**
     * Draws the full route polyline and, when starting from the beginning, queues message 1 so the
     * start point appears 200 ms later.
     */
    protected void drawTrackBack(final TrackHistoryBean trackHistory) {
        isTrackingBack = false;
        play_btn.setImageResource(R.mipmap.icon_locus_play);
        initTrackBack(track_info, track_info.getData().size());
        if (count == 0) {
            // `play` sets `count` to 0 before calling here, so on that path the start point is
            // always queued.
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    protected String strInfo;
    Projection projection;
    private Bitmap dstbmp;

    /**
     * Replaces the moving marker with one at the given point and pans the camera to it. The caller
     * sets `nextGeoPoint` first, because the icon depends on it.
     */
    protected void initCarLocation(double lat, double lon, String carnum, int type) {
        // Removing the old marker keeps just one car marker on the map.
        if (CurrentMarker != null) {
            CurrentMarker.remove();
        }
        LatLng ptCenter = new LatLng(lat, lon);
        CoordinateConverter cd = new CoordinateConverter();
        // Type 0 treats the input as GPS coordinates and any other value as COMMON; the handler's
        // calls pass 1.
        if (type == 0) {
            cd.from(CoordinateConverter.CoordType.GPS);
        } else {
            cd.from(CoordinateConverter.CoordType.COMMON);
        }
        cd.coord(ptCenter);
        LatLng point = cd.convert();
        //设置Marker覆盖物的图标
        if (projection != null) {
            Logger.I("wshy", "projection : " + projection);
            if (nextGeoPoint != null) {
                // The arrow bitmap is built from the drawable and the screen positions of the
                // current and next points.
                dstbmp = Bitmap.createBitmap(Utility.DrawableRoate(this.getResources().getDrawable(R.mipmap.arraw_track),
                        projection.toScreenLocation(point),
                        projection.toScreenLocation(nextGeoPoint)).getBitmap());
            } else if (nextGeoPoint == null) {
                // At the last point there is no next point, so the plain drawable bitmap is used.
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.arraw_track);
                dstbmp = Bitmap.createBitmap(bd.getBitmap());
            }
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(dstbmp);
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap)
                    .anchor(0.5f, 0.5f);
            CurrentMarker = (Marker) mBaiduMap.addOverlay(option);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            // The camera follows each drawn point, so the current point stays at the screen
            // centre.
            mBaiduMap.animateMapStatus(u);
        }
    }

    BitmapDescriptor arraw_track = BitmapDescriptorFactory.fromResource(R.mipmap.arraw_track);

    /**
     * Converts every track point from COMMON coordinates and adds them as one polyline, the full
     * route that the marker then moves along.
     */
    private void initTrackBack(TrackHistoryBean trackHistory, int num) {

        OverlayOptions ooPolyline;
        CoordinateConverter cd = new CoordinateConverter();
        cd.from(CoordinateConverter.CoordType.COMMON);

        //绘制历史轨迹
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < trackHistory.getData().size(); i++) {
            LatLng point = new LatLng(Double.valueOf(trackHistory.getData().get(i).getLat()), Double.valueOf(trackHistory.getData().get(i).getLon()));
            // One converter is reused; each `coord` call replaces its input before the next
            // `convert`.
            cd.coord(point);
            LatLng linepoint = cd.convert();
            points.add(linepoint);
        }
        //设置折线的属性
        ooPolyline = new PolylineOptions().width(6).color(getResources().getColor(R.color.dark_red)).points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * 返回
     */
    @Override
    protected void back() {
        // Pending ticks and the queued one-shot draw are removed before `track_info` is nulled, so
        // no queued message dereferences it after this point.
        handler.removeMessages(0);
        handler.removeMessages(1);
        mBaiduMap.clear();
        track_info = null;
        count = 0;
        finish();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

}
