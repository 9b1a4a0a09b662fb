/*
 * Takes a search term, stores it in AdvDataShare.str with a fixed km of "100", and opens
 * BaiduMapActivity, which reads those shared fields. The text is passed as typed, empty or not.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import norvilia.android.tsou.bean.AdvDataShare;

/**
 * 地图搜索界面
 * */
public class MapSearch extends Activity implements View.OnClickListener {

	private TextView top_title_tv;// 标题
	private EditText search_str;
	Button map_search;// 查询（百度）
	private ImageView title_back_img;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapsearch);
		init();
	}

	private void init() {
		map_search = (Button) findViewById(R.id.map_search);
		map_search.setOnClickListener(this);
		title_back_img = (ImageView) findViewById(R.id.title_back_img);
		// The back image is hidden, so there is no back control on this title bar.
		title_back_img.setVisibility(View.GONE);
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_tv.setText("地图搜索");
		search_str = (EditText) findViewById(R.id.search_str);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.map_search:
			AdvDataShare.km = "100";
			AdvDataShare.str = search_str.getText().toString();
			intent = new Intent(this, BaiduMapActivity.class);
			startActivity(intent);
			break;
		}
	}

}
