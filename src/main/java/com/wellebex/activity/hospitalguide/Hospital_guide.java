/*
 * Shows a map of the hospital's campuses with a route planner from the user's position, a dial
 * button, and four tabs that swap the map for floor lists. onCreateView builds the map, starts
 * location updates and fetches the campus list. The list's first entry becomes the marker, and the
 * MainHos button toggles between entries 0 and 1. The location listener keeps the user's latest
 * coordinates, which click pairs with hosLatLng to ask for a driving, transit or walking route.
 * Results arrive in the three on...RouteResult methods, which redraw the campus marker and the
 * first route line. The lifecycle methods pass pause, resume and destroy on to the map view and
 * release the location client and search.
 */
package com.wellebex.activity.hospitalguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.wellebex.adapter.Floor_guide_adapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 院内导航
 */
@InjectLayer(R.layout.hospital_guide_layout)
public class Hospital_guide extends HsBaseFragment implements OnGetRoutePlanResultListener{

    /**
     * Taps on the car, bus, walk and phone buttons go to click, which is named as the handler in
     * each binder.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    public ImageButton hospital_guide_car_button;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    public ImageButton hospital_guide_bus_button;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    public ImageButton hospital_guide_walk_button;

    /**
     * Empty container that setupMapView fills with a MapView built in code.
     */
    @InjectView
    public LinearLayout hospital_guide_map_view;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    public ImageButton callphone;

    /**
     * Map panel and three list panels; viewClickListener keeps exactly one of these four visible.
     */
    @InjectView
    RelativeLayout guide_map;
    @InjectView
    LinearLayout menzhen_map, zhuyuan_map, fenbu_map;
    @InjectView
    ImageView guid_map, guid_menz, guid_zhuyuan, guid_fenbu;
    @InjectView
    ListView menzhen_show, zhuyuan_show, fumin_show;
    @InjectView
    Button MainHos;

    private MapView bmapView;
    private BaiduMap mBaiduMap;
    RoutePlanSearch mSearch = null; // 搜索模块
    // 定位相关
    private LocationClient mLocClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Only ever 0 or 1; switchMainHos flips it and uses it as an index into HosDistlist.
     */
    private int currentPosition = 0;// 当前医院在集合中的位置
    /**
     * Filled once by requestHosDistList; only indexes 0 and 1 are ever read.
     */
    List<JSONObject> HosDistlist = new ArrayList<JSONObject>();// 存储院区位置
    String telPhone;// 医院电话
    private String hosName;// 当前医院名称
    /**
     * Latest fix from MyLocationListenner; both stay 0 until the first location arrives and are
     * the start point of every route search.
     */
    private double myLatitude;// 我的纬度
    private double myLongitude;// 我的经度
    /**
     * Stays null until a campus entry with parseable coordinates is applied, and click refuses
     * route searches while it is null.
     */
    private LatLng hosLatLng;// 当前医院经纬度

    /**
     * Injection must come before setupMapView and the adapters, because they use the injected
     * views. The campus request is sent last, after the map exists, since its callback calls
     * addMarker on mBaiduMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = ContextUtils.injectFragmentView(this, inflater);
        decorView = view;
        Handler_Inject.injectOrther(this, view);// 注册注解
        setupMapView();
        initViewClickListener();
        // Each floor list gets its adapter from two parallel string arrays, an _F and an _N
        // resource of the same prefix.
        Floor_guide_adapter mgadapter = new Floor_guide_adapter(mParent,
                Arrays.asList(getResources().getStringArray(R.array.menz_F)),
                Arrays.asList(getResources().getStringArray(R.array.menz_N)));
        menzhen_show.setAdapter(mgadapter);
        Floor_guide_adapter zhgadapter = new Floor_guide_adapter(mParent,
                Arrays.asList(getResources().getStringArray(R.array.zhuy_F)),
                Arrays.asList(getResources().getStringArray(R.array.zhuy_N)));
        zhuyuan_show.setAdapter(zhgadapter);
        Floor_guide_adapter ffadapter = new Floor_guide_adapter(mParent,
                Arrays.asList(getResources().getStringArray(R.array.fenbu_F)),
                Arrays.asList(getResources().getStringArray(R.array.fenbu_N)));
        fumin_show.setAdapter(ffadapter);
        requestHosDistList();
        return view;
    }

    /**
     * Creates the map, the route search and the location client, and starts location updates.
     */
    private void setupMapView() {
        // 设置地图样式
        BaiduMapOptions options = new BaiduMapOptions();
        options.compassEnabled(true);// 显示指南针
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        // Centre used until the first campus marker pans the map away.
        options.mapStatus(new MapStatus.Builder().target(new LatLng(36.681191, 117.030002)).build());
        // The MapView is built in code so the options above apply, then added to the injected
        // container.
        bmapView = new MapView(mParent, options);
        hospital_guide_map_view.addView(bmapView);
        hospital_guide_map_view.invalidate();
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setBuildingsEnabled(true);// 设置是否显示建筑样式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置显示地图类型，这里显示普通地图
        mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
        mBaiduMap.setTrafficEnabled(false);// 设置是否显示路况
        // Zoom 14 is applied separately from the options, so the map opens at that level around
        // the initial target.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // Tapping a marker shows its title, the campus name set in addMarker. A route result later
        // replaces this listener with the route overlay.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MessageUtils.showMessage(mParent, marker.getTitle());
                return false;
            }
        });
        mSearch = RoutePlanSearch.newInstance(); // 初始化搜索模块，注册搜索事件监听
        // This fragment receives the route search results in the three on...RouteResult methods.
        mSearch.setOnGetRoutePlanResultListener(this);
        mLocClient = new LocationClient(mParent); // 定位初始化
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's latitude/longitude system, the same one the map and the campus
        // coordinates are used in.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, so myLatitude and myLongitude follow the user while the
        // client runs.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * The tabs and the campus button use viewClickListener, while the route and phone buttons are
     * bound through annotations to click.
     */
    private void initViewClickListener() {
        MainHos.setOnClickListener(viewClickListener);
        guid_map.setOnClickListener(viewClickListener);
        guid_menz.setOnClickListener(viewClickListener);
        guid_zhuyuan.setOnClickListener(viewClickListener);
        guid_fenbu.setOnClickListener(viewClickListener);
    }

    /**
     * 地图上方医院选择框与guide监听
     */
    OnClickEffectiveListener viewClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            switch (v.getId()) {
                case R.id.guid_map:
                    guide_map.setVisibility(View.VISIBLE);
                    zhuyuan_map.setVisibility(View.GONE);
                    menzhen_map.setVisibility(View.GONE);
                    fenbu_map.setVisibility(View.GONE);
                    guid_map.setBackgroundResource(R.drawable.guid_b_a);
                    guid_menz.setBackgroundResource(R.drawable.guid_w_b);
                    guid_zhuyuan.setBackgroundResource(R.drawable.guid_w_c);
                    guid_fenbu.setBackgroundResource(R.drawable.guid_w_d);
                    break;
                case R.id.guid_menz:
                    guide_map.setVisibility(View.GONE);
                    zhuyuan_map.setVisibility(View.GONE);
                    menzhen_map.setVisibility(View.VISIBLE);
                    fenbu_map.setVisibility(View.GONE);
                    guid_map.setBackgroundResource(R.drawable.guid_w_a);
                    guid_menz.setBackgroundResource(R.drawable.guid_b_b);
                    guid_zhuyuan.setBackgroundResource(R.drawable.guid_w_c);
                    guid_fenbu.setBackgroundResource(R.drawable.guid_w_d);
                    break;
                case R.id.guid_zhuyuan:
                    guide_map.setVisibility(View.GONE);
                    zhuyuan_map.setVisibility(View.VISIBLE);
                    menzhen_map.setVisibility(View.GONE);
                    fenbu_map.setVisibility(View.GONE);
                    guid_map.setBackgroundResource(R.drawable.guid_w_a);
                    guid_menz.setBackgroundResource(R.drawable.guid_w_b);
                    guid_zhuyuan.setBackgroundResource(R.drawable.guid_b_c);
                    guid_fenbu.setBackgroundResource(R.drawable.guid_w_d);
                    break;
                case R.id.guid_fenbu:
                    guide_map.setVisibility(View.GONE);
                    zhuyuan_map.setVisibility(View.GONE);
                    menzhen_map.setVisibility(View.GONE);
                    fenbu_map.setVisibility(View.VISIBLE);
                    guid_map.setBackgroundResource(R.drawable.guid_w_a);
                    guid_menz.setBackgroundResource(R.drawable.guid_w_b);
                    guid_zhuyuan.setBackgroundResource(R.drawable.guid_w_c);
                    guid_fenbu.setBackgroundResource(R.drawable.guid_b_d);
                    break;
                case R.id.MainHos:// 切换医院
                    switchMainHos();
                    break;
                default:
                    break;
            }
        }
    };

    // 请求列表，用来存储医院经纬信息
    private void requestHosDistList() {
        // URL building or sending failures are only logged; the list then stays empty and the map
        // keeps its initial centre.
        try {
            String Url = UrlConfig.getRequestUrl(mParent, 870,
                    new JSONObject());
            CloudUtils.sendGetRequest(Url, false, mParent, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity rsp) {
                    // A success result has its items appended to HosDistlist and the first one put
                    // on the map. A non-success result shows the server's message.
                    if (rsp.isSuccessResult()) {
                        JSONObject obj = rsp.getResponse();
                        try {
                            JSONArray jarr = obj.getJSONArray("items");
                            // A bad item stops the loop with a JSONException; the items already
                            // appended are kept and still used.
                            for (int i = 0; i < jarr.length(); i++) {
                                HosDistlist.add(jarr.getJSONObject(i));
                            }
                            if (HosDistlist.size() > 0) {// 最初只显示0的医院信息
                                resetHosLocInfo(0);
                            }
                        } catch (JSONException e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                    } else {
                        MessageUtils.showMessage(mParent, rsp.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity rsp) {
                    // Transport-level failure; only a generic message is shown and the list stays
                    // empty.
                    MessageUtils.showMessage(mParent,mParent.getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

    }

    /**
     * 重新设置医院信息 * @param indx 位置下标
     */
    private void resetHosLocInfo(int indx) {
        // Throws if indx is past the list's end, so callers check the size first.
        JSONObject distObj = HosDistlist.get(indx);
        String strLongitude = JsonUtils.getStr(distObj,
                "longitude");
        String strLatitude = JsonUtils.getStr(distObj,
                "latitude");
        hosName = JsonUtils.getStr(distObj, "distName");
        telPhone = JsonUtils.getStr(distObj, "telNo");
        // Name and phone are updated even when coordinates are missing. In that case hosLatLng and
        // the marker still point at the previously chosen campus.
        if (!CommonUtils.isEmptyString(strLongitude)
                && !CommonUtils.isEmptyString(strLatitude)) {
            try {
                Double longitude = Double.parseDouble(strLongitude);
                Double latitude = Double.parseDouble(strLatitude);
                // LatLng takes latitude first, the reverse of the order the strings are read
                // above.
                hosLatLng = new LatLng(latitude, longitude);
                addMarker();
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        }
    }

    /**
     * Clears every overlay, including any drawn route, then draws the single campus marker and
     * pans to it. The route callbacks rely on this clearing before adding their own overlay.
     */
    private void addMarker() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        OverlayOptions option = new MarkerOptions().position(hosLatLng)
                .icon(bitmap).draggable(false).title(hosName);
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(hosLatLng);
        mBaiduMap.animateMapStatus(u);
        bitmap.recycle();
    }

    private void switchMainHos() {
        // Toggles between 0 and 1: 0 becomes |0-1| = 1 and 1 becomes |1-1| = 0.
        currentPosition = Math.abs(currentPosition - 1);
        if (currentPosition == 0) {// 本部
            MainHos.setBackgroundResource(R.drawable.select_ben);
            if (HosDistlist.size() > 0) {
                resetHosLocInfo(0);
            }
        } else {// 分部
            // With two or more campuses, entry 1 is shown. With one, entry 0 stays on the map.
            // With none, only the button background changes.
            MainHos.setBackgroundResource(R.drawable.select_fen);
            if (HosDistlist.size() > 1) {
                resetHosLocInfo(1);
            } else if (HosDistlist.size() > 0) {
                resetHosLocInfo(0);
            }
        }
    }

    // 定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Coordinates are stored before the map check, so click gets the latest start point
            // even when the map view is gone.
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();
            // onDestroy sets bmapView to null, so fixes that arrive afterwards do not touch the
            // destroyed map.
            if (bmapView == null)
                return;
            // The accuracy circle uses the fix's radius. The direction is the fixed value 100, not
            // a measured heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    /**
     * Both plan nodes are built before the null check. The result of a search comes back
     * asynchronously through the matching on...RouteResult method.
     */
    public void click(final View v) { // 各种点击事件的监听
        PlanNode stNode = PlanNode.withLocation(new LatLng(myLatitude,
                myLongitude));
        PlanNode enNode = PlanNode.withLocation(hosLatLng);
        // Until a campus list has given a place there is no end point, so no route is searched.
        if (hosLatLng == null && v.getId() != R.id.callphone) {
            MessageUtils.showMessage(mParent, "暂无医院位置信息");
            return;
        }
        switch (v.getId()) {
            case R.id.hospital_guide_car_button:
                // Exactly one of the three travel-mode buttons is left selected.
                hospital_guide_car_button.setSelected(true);
                hospital_guide_bus_button.setSelected(false);
                hospital_guide_walk_button.setSelected(false);
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                break;
            case R.id.hospital_guide_bus_button:
                hospital_guide_car_button.setSelected(false);
                hospital_guide_bus_button.setSelected(true);
                hospital_guide_walk_button.setSelected(false);
                // Transit is searched in the city of the campuses, the app's setting hospital_city.
                mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city(Ioc.getIoc().getConfigValue("hospital_city")).to(enNode));
                break;
            case R.id.hospital_guide_walk_button:
                hospital_guide_car_button.setSelected(false);
                hospital_guide_bus_button.setSelected(false);
                hospital_guide_walk_button.setSelected(true);
                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                break;
            // The phone button is the only one allowed while hosLatLng is null.
            case R.id.callphone:
                if(CommonUtils.isEmptyString(telPhone)){
                    MessageUtils.showMessage(mParent,"暂无医院联系电话");
                    return;
                }
                try{
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }catch(Exception e){
                    MessageUtils.showMessage(mParent,"拨打电话失败");
                    Ioc.getIoc().getLogger().e(e);
                }
                break;

        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null result or any error code shows one generic message, and the map keeps what it
        // showed before.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            MessageUtils.showMessage(mParent, "抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try{
                // The campus marker is drawn again alone, so the last route gives way to this one.
                addMarker();
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                // Only the first route line is drawn. An empty list throws here and ends in the
                // catch's message.
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                // Fits the map view to the drawn route.
                overlay.zoomToSpan();
            }catch(Exception e){
                MessageUtils.showMessage(mParent, "抱歉,目的地距离您太远了");
            }
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Same flow as the driving result, using the transit overlay.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            MessageUtils.showMessage(mParent, "抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try{
                // The campus marker is drawn again alone, so the last route gives way to this one.
                addMarker();
                TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }catch(Exception e){
                MessageUtils.showMessage(mParent, "抱歉,目的地距离您太远了");
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Same flow as the driving result, using the walking overlay.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            MessageUtils.showMessage(mParent, "抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try{
                // The campus marker is drawn again alone, so the last route gives way to this one.
                addMarker();
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }catch(Exception e){
                MessageUtils.showMessage(mParent, "抱歉,目的地距离您太远了");
            }
        }
    }

    @Override
    public void onPause() {
        // MapView needs the host's pause and resume forwarded to it, so these calls run before the
        // fragment's own.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        bmapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Location is stopped first, so no more fixes reach the listener during teardown.
        if (mLocClient != null) {// 停止定位
            mLocClient.stop();
        }
        mSearch.destroy();// 释放检索实例
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();// 退出时销毁地图
        // Nulling the field tells MyLocationListenner the map is gone.
        bmapView = null;
        super.onDestroy();
    }
}
