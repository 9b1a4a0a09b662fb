/*
 * Shows a Baidu map with markers for companies around a stored position, optionally filtered by a
 * search string, and a pop-up bubble that opens a company page or starts navigation. Each onResume
 * and each search rebuilds the map manager, location overlay, bubble and location listener through
 * resume and intimap. Every non-null location fix starts a QueryCompanylist. The query stores its
 * result in the shared SingletonSaveValue list, and firmPoint then draws that list on the main
 * thread. The first usable fix also centres the map once. The search text, the selected company
 * and the bubble point live in the static AdvDataShare fields and the singleton, so they outlast a
 * single call.
 */
package talravex.android.tsou.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.sylavik.info.CompanyInfo;
import com.sylavik.singleton.SingletonSaveValue;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.tuils.Utils;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.StaticConstant;

import tsou.service.GPS_Service;
import tsou.service.ToastShow;

public class BaiduMapActivity extends MapActivity implements View.OnClickListener {
	private SingletonSaveValue mSSValue;
	public MapView mMapView;
	/**
	 * Static, and reassigned by each intimap from the current MapView.
	 */
	private static MapController mMapController;
	private Drawable marker;
	public View mPopView;
	/**
	 * Marker layer of the latest query; firmPoint removes it before adding the next one, so layers
	 * do not stack.
	 */
	private MyItemOverlay mItemOverlay;

	int FRONT_TIME = 0;
	int CURRENT_TIME = 0;
	int upX = 0;
	int upY = 0;
	int downX = 0;
	int downY = 0;
	/**
	 * Set once the map has been centred from a fix and never reset here, so after a search only
	 * firmPoint re-centres the map.
	 */
	boolean hasCentred = false;
	/**
	 * True while a search result still needs centring; it picks the mark3 marker, and firmPoint
	 * clears it once a non-empty result has been centred.
	 */
	boolean isSearch = false;

	Timer timer = new Timer();
	private TextView top_title_tv;
	private ImageView title_back_img, search_bt;
	private Button btn_the_company, btn_route;
	private EditText search_ex;
	public LocationClientOption option;
	public MyLocationOverlay myLocationOverlay;
	private LocationListener mLocationListener = null; // onResume时注册此listener，onPause时需要Remove
	public BMapManager mBMapMan = null;
	private TextView textName;
	/**
	 * Copied from StaticConstant in onCreate; every company query and the fallback centring use
	 * these, not the live fix.
	 */
	private double longitude;
	private double latitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		mSSValue = SingletonSaveValue.getSingletonSaveValue();
		// netMap 0 makes MyItemOverlay draw the whole company list.
		mSSValue.jump.netMap = 0;
		mSSValue.jump.netMapJumpMap = 0;
		// The loading dialog opened here is dismissed by firmPoint after a query returns.
		Utils.onCreateDialog(this);
		longitude = StaticConstant.longitude;
		latitude = StaticConstant.latitude;
		// MapSearch starts the map with its query in AdvDataShare.str
		isSearch = !HelpClass.isEmpty(AdvDataShare.str);
	}

	/**
	 * Binds the search box, title bar and MapView; it must run before resume, because intimap uses
	 * mMapView.
	 */
	private void intiView() {
		search_ex = (EditText) findViewById(R.id.search_ex);
		search_bt = (ImageView) findViewById(R.id.search_tb);
		search_bt.setOnClickListener(this);

		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_tv.setText(AdvDataShare.title);
		title_back_img = (ImageView) findViewById(R.id.title_back_img);
		title_back_img.setVisibility(View.VISIBLE);
		title_back_img.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.mMapView);
	}

	/**
	 * Builds a fresh manager and map state for each resume or search. Failures in the manager
	 * setup are swallowed, so the view setup below still runs. It ends by creating the listener
	 * that resume registers.
	 */
	private void intimap() {
		try {
			destroyMapManager(); // the manager of the last resume or search
			mBMapMan = new BMapManager(getApplication());
			mBMapMan.init(
					"YOUR_BAIDU_MAP_KEY",
					new MKGeneralListener() {

						@Override
						public void onGetPermissionState(int iError) {

						}

						@Override
						public void onGetNetworkState(int iError) {
						}
					});
			// Binds this MapActivity to the new manager, so it has to follow init.
			super.initMapActivity(mBMapMan);
		} catch (Exception e1) {
		}
		mMapView.setBuiltInZoomControls(true);

		mMapController = mMapView.getController();

		// Each resume or search resets the zoom to 15.
		mMapController.setZoom(15);

		myLocationOverlay = new MyLocationOverlay(this, mMapView);

		mMapView.getOverlays().add(myLocationOverlay);
		if (isSearch) {
			marker = getResources().getDrawable(R.drawable.mark3);
		} else {
			marker = getResources().getDrawable(R.drawable.mark2);
		}
		// Gives the marker its natural size; boundCenterBottom in MyItemOverlay then anchors its
		// bottom centre on each point.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		//加载POP（气泡）视图
		mPopView = getLayoutInflater().inflate(R.layout.popview, null);
		//设置气泡在一开始时不显示
		mPopView.setVisibility(View.GONE);

		// Both bubble buttons act on mSSValue.mCompanyInfo, which MyItemOverlay.onTap sets before
		// showing the bubble.
		btn_the_company = (Button) mPopView
				.findViewById(R.id.btn_the_company);
		btn_the_company.setOnClickListener(this);
		btn_route = (Button) mPopView.findViewById(R.id.btn_route);
		textName = (TextView) mPopView.findViewById(R.id.textName);
		btn_route.setOnClickListener(this);
		ListeningPosition();
	}

	// 监听位置
	public void ListeningPosition() {
		// pause removes whichever listener this field holds, so it must be built here before
		// resume registers it.
		mLocationListener = null;
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// Null fixes are ignored: they neither centre the map nor start a query.
				if (location != null) {
					// hasCentred limits centring to the first non-null fix. Later fixes skip it, but
					// they still start another company query below.
					if (!hasCentred) {
						// With GPS_CURRENT_POSITION the map centres on the stored coordinates, not
						// on the fix.
						if (EffectConstant.GPS_CURRENT_POSITION) {
							hasCentred = true;
							GPS_Service.getInstance(BaiduMapActivity.this).staticFixing(
									mMapView, latitude, longitude);
						} else {
							// Centres between the first company in the list and the device's
							// current position. The list comes from the query onResume starts;
							// until it is in, the device's position is the centre.
							if (!hasCentred
									&& mSSValue.list.mapList != null && mSSValue.list.mapList.size() > 0) {
								hasCentred = true;
								CompanyInfo ci = mSSValue.list.mapList
										.get(0);
								// Company coordinates arrive as strings and are parsed with
								// Double.valueOf.
								double endLat = Double.valueOf(ci.getMaplat());
								double endLng = Double.valueOf(ci.getMaplng());

								double lat1 = location.getLatitude();
								double lon1 = location.getLongitude();
								GPS_Service.getInstance(BaiduMapActivity.this)
										.midpointHePoints(mMapView,
												mMapController, endLat, endLng,
												lat1, lon1);
							} else {
								// This fallback leaves hasCentred false, so a later fix tries
								// again once the list has arrived.
								GPS_Service.getInstance(BaiduMapActivity.this)
										.staticFixing(mMapView, latitude,
												longitude);
							}
						}
					}

					// 查询公司列表
					new QueryCompanylist().execute();
				}
			}

		};

	}

	@Override
	protected void onDestroy() {
		// The manager is destroyed before super.onDestroy.
		destroyMapManager();
		AdvDataShare.str = null; // the next map is not a search
		super.onDestroy();
	}

	private void destroyMapManager() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}

	@Override
	protected void onPause() {
		pause();
		super.onPause();
	}

	/**
	 * Unregisters the listener while the manager still exists, then turns off location and
	 * compass, then stops the manager. Each step is null-checked, so pause does nothing harmful
	 * before the first resume.
	 */
	private void pause() {
		if (mBMapMan != null) {
			mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		}
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
			myLocationOverlay.disableCompass(); // 关闭指南针
		}
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
	}

	@Override
	protected void onResume() {
		// Without a network, neither the view nor the map is built, and mMapView stays null until
		// a later connected resume.
		if (Utils.isConnect(this)) {
			if (!EffectConstant.GPS_CURRENT_POSITION) {
				// Clearing the list first means the first fix sees no companies until this query
				// has filled the list.
				mSSValue.list.mapList = null;
				new QueryCompanylist().execute(); // off the main thread; firmPoint draws the list
			}
			intiView();
			resume();
		} else {
			Toast.makeText(BaiduMapActivity.this,
					R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	/**
	 * Registers the listener that intimap just built, then enables location and compass and starts
	 * the manager. Any exception, such as a null manager after a failed init, silently skips the
	 * remaining steps.
	 */
	private void resume() {
		intimap();
		try {
			mBMapMan.getLocationManager().requestLocationUpdates(
					mLocationListener);

			myLocationOverlay.enableMyLocation();
			myLocationOverlay.enableCompass();
			mBMapMan.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			BaiduMapActivity.this.finish();
			break;
		case R.id.search_tb: // 跳转搜索
			 
			if (Utils.isConnect(this)) {
				// The text stays in AdvDataShare.str, so every later query, including those each
				// fix starts, keeps the filter until onDestroy clears it.
				AdvDataShare.str = search_ex.getText().toString();
				if (!HelpClass.isEmpty(AdvDataShare.str)) {
					Utils.onCreateDialog(this);
					isSearch = true;
					// Sent as the km parameter with every search query.
					AdvDataShare.km = "1000000";
					// removeAllViews detaches the old bubble. pause and resume then rebuild the
					// manager, bubble and listener, and the next fix runs the search query.
					mMapView.removeAllViews();
					pause();
					resume();
				}
			} else {
				Toast.makeText(BaiduMapActivity.this,
						R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_route: // 跳转路线

			if (Utils.isConnect(this)) {
				// Navigates to the company last chosen by a marker tap.
				double lat = Double
						.valueOf(mSSValue.mCompanyInfo.getMaplat());
				double lng = Double
						.valueOf(mSSValue.mCompanyInfo.getMaplng());

				GPS_Service.getInstance(this).startNavigation(lat, lng);
			} else {
				ToastShow.getInstance(BaiduMapActivity.this)
						.show(R.string.waiting_no_net);
			}
			break;
		case R.id.btn_the_company: // 跳转公司
			if (Utils.isConnect(this)) {
				// The page URL is the column prefix or the default Company_Page endpoint, followed
				// by the company id; e.g. id 42 with no column gives BASE_URL +
				// "Company_Page?id=42".
				AdvDataShare.mesageId = mSSValue.mCompanyInfo.getId();
				// COLUMN_Content is set only when the map is opened from its channel (Skip)
				AdvDataShare.staticUrl = (HelpClass.isEmpty(AdvDataShare.COLUMN_Content) ? Protocol.BASE_URL
						+ "Company_Page?id=" : AdvDataShare.COLUMN_Content) + AdvDataShare.mesageId;
				startActivity(new Intent(BaiduMapActivity.this, ShowWebView.class));
			} else {
				ToastShow.getInstance(BaiduMapActivity.this)
						.show(R.string.waiting_no_net);
			}

			break;
		default:
			break;

		}

	}

	/**
	 * Runs on the main thread after each query. It centres on the first result only when a search
	 * is pending. An empty search keeps isSearch set and shows a toast. It then swaps in a marker
	 * layer for the new list and attaches the bubble at mSSValue.map.gp. An exception skips the
	 * rest, but the dialog is dismissed in every case.
	 */
	private void firmPoint() {
		try {
			if (isSearch && mSSValue.list.mapList != null && mSSValue.list.mapList.size() > 0) {
				isSearch = false;
				CompanyInfo ci = mSSValue.list.mapList.get(0);
				double lat = Double.valueOf(ci.getMaplat());
				double lon = Double.valueOf(ci.getMaplng());
				GPS_Service.getInstance(this).staticFixing(mMapView,
						lat, lon);
			} else if (isSearch) {
				ToastShow.getInstance(BaiduMapActivity.this)
						.show("没有查询到结果");
			}
			mMapView.getOverlays().remove(mItemOverlay); // only this query's markers stay
			// The overlay reads mSSValue.list.mapList when it is constructed, so it must be built
			// after the query has stored the list.
			mItemOverlay = new MyItemOverlay(marker);
			mMapView.getOverlays().add(mItemOverlay);
			// 81 = 底部居中
			mMapView.addView(mPopView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					mSSValue.map.gp, 81));
		} catch (Exception e) {
		}
		Utils.onfinishDialog();

	}

	/**
	 * Fetching and parsing run in doInBackground, off the main thread; onPostExecute passes
	 * control to firmPoint on the main thread.
	 */
	public class QueryCompanylist extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// e.g. longitude 120.1 and latitude 30.2 give
				// "Boshuai_List?lng=120.1&lat=30.2&size=10000&page=1", a single page 1 of size
				// 10000.
				String url = "Boshuai_List?lng=" + longitude + "&lat="
						+ latitude + "&size=10000&page=1";
				if (!HelpClass.isEmpty(AdvDataShare.str)) // the search holds for later fixes too
					url += "&str=" + URLEncoder.encode(AdvDataShare.str, "UTF-8") + "&km=" + AdvDataShare.km;
				// If this fetch throws IOException, the list is left as it was, and firmPoint
				// redraws it (null right after onResume cleared it).
				String urlString = Protocol.getInstance(BaiduMapActivity.this).getJsonData(url);
				mSSValue.list.mapList = null;
				mSSValue.list.mapList = CompanyInfo.getCompanyInfo()
						.shiftCompanylist(urlString);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			firmPoint();
			super.onPostExecute(result);
		}
	}

	/**
	 * Holds one marker per company in the shared list when netMap is 0 or 1, or one marker for
	 * mSSValue.mCompanyInfo when netMap is 2. Item indexes match list indexes, and onTap relies on
	 * that.
	 */
	class MyItemOverlay extends ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();// 标注点列表
		/**
		 * This reference is captured at construction; a later query gives mSSValue a new list, and
		 * this overlay keeps pointing at the old one.
		 */
		private List<CompanyInfo> mapList = mSSValue.list.mapList;
		private GeoPoint mGeoPoint;

		public MyItemOverlay(Drawable marker) {
			super(boundCenterBottom(marker));

			GeoList.clear();
			if (mSSValue.jump.netMap == 0 || mSSValue.jump.netMap == 1) {
				if (mapList != null) {
					for (int j = 0; j < mapList.size(); j++) {
						// Degrees become integer microdegrees, e.g. latitude "30.123456" becomes
						// 30123456; the cast truncates toward zero.
						mGeoPoint = new GeoPoint(
								(int) (Double
										.valueOf(mapList.get(j).getMaplat()) * 1000000),
								(int) (Double.valueOf(mapList.get(j)
										.getMaplng()) * 1000000));
						GeoList.add(new OverlayItem(mGeoPoint, "", mapList.get(
								j).getTitle()));
					}
				}
			} else if (mSSValue.jump.netMap == 2) {
				if (mSSValue.mCompanyInfo.getMaplat() != null
						&& mSSValue.mCompanyInfo.getMaplng() != null) {
					// Both calls empty the same list object, so onTap's size check then skips the
					// company lookup.
					mapList.clear();
					mSSValue.list.mapList.clear();
					mGeoPoint = new GeoPoint(
							(int) (Double
									.valueOf(mSSValue.mCompanyInfo.getMaplat()) * 1000000),
							(int) (Double.valueOf(mSSValue.mCompanyInfo
									.getMaplng()) * 1000000));
					GeoList.add(new OverlayItem(mGeoPoint, "",
							mSSValue.mCompanyInfo.getTitle()));
					// The single company's point and title become the bubble's position and text.
					mSSValue.map.gp = mGeoPoint;
					mSSValue.map.snippet = mSSValue.mCompanyInfo.getTitle();
				}
			}

			// populate must follow filling GeoList, since the overlay then reads its items through
			// size and createItem.
			populate();// 刷新的方法  一个layer的List已经得到，现在要刷新layer，来显示终于的Level列表
		}

		@Override
		protected OverlayItem createItem(int id) {
			return GeoList.get(id);
		}

		@Override
		public int size() {
			return GeoList.size();
		}

		@Override
		protected boolean onTap(int id) {
			try {
				mSSValue.map.gp = GeoList.get(id).getPoint();
				if (mapList != null && mapList.size() > 0) {
					// The tapped index picks the right company only because markers were added in
					// list order.
					mSSValue.mCompanyInfo = mapList.get(id);
					mSSValue.mCompanyInfo.setId(mapList.get(id).getId());
					mSSValue.map.snippet = mapList.get(id).getName();
				}
				mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						mSSValue.map.gp,
						81));
				mPopView.setVisibility(View.VISIBLE);
				textName.setText(mSSValue.map.snippet);
				mMapView.getController().animateTo(mSSValue.map.gp);
			} catch (Exception e) {
			}
			return super.onTap(id);
		}
	}

}
