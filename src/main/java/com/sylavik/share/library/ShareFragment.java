/*
 * Builds the whole view in code: a dimmed full-screen FrameLayout whose own click cancels, holding
 * a white panel pinned to its bottom. One onClick serves every view; the four share buttons carry
 * their BUTTONS index as tag, and untagged views fall through to close. shareText is rebuilt from
 * the arguments each time it is needed. The done listener disables buttonRow while a request runs,
 * then shows the result and calls close.
 */
package com.sylavik.share.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.a.c;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

/**
 * Share panel laid over the bottom of its container: the title and text, buttons for WeChat and
 * Sina Weibo (through the umeng controller), SMS and other apps (through intents), and 取消.
 * Cancelling or any finished share removes the fragment. The model and keys live in the arguments,
 * so a re-created fragment keeps them.
 */
public class ShareFragment extends Fragment implements View.OnClickListener {
	/**
	 * Order matters: each index is the tag onClick switches on (0 WeChat, 1 Sina Weibo, 2 SMS, 3
	 * other apps), so reordering means moving the cases too.
	 */
	private static final String[] BUTTONS = { "微信", "新浪微博", "短信", "更多" };
	/**
	 * Set in onCreateView and read by done.onStart, so done must not start before the view exists.
	 */
	private LinearLayout buttonRow;

	/**
	 * The system re-creates fragments through this constructor; the keys then come back from the
	 * restored arguments.
	 */
	public ShareFragment() {
	}

	/**
	 * model must not be null; its null fields are stored as null and arg turns them into "".
	 */
	public ShareFragment(ShareModel model, String umengKey, String wxKey) {
		Bundle args = new Bundle();
		args.putString("title", model.getTitle());
		args.putString("url", model.getUrl());
		args.putString("content", model.getContent());
		args.putString("umengKey", umengKey);
		args.putString("wxKey", wxKey);
		setArguments(args);
	}

	/**
	 * A missing bundle or key gives "", so callers never check for null.
	 */
	private String arg(String key) {
		Bundle args = getArguments();
		String v = args == null ? null : args.getString(key);
		return v == null ? "" : v;
	}

	/** The text to share: the content, plus the link when the content does not hold it yet. */
	private String shareText() {
		// Example: content "Sale" with url "x/1" gives "Sale x/1"; content already holding the url
		// stays as it is; empty content gives just "x/1"; with neither, the title is used.
		String text = arg("content"), url = arg("url");
		if (url.length() > 0 && !text.contains(url))
			text = text.length() > 0 ? text + " " + url : url;
		return text.length() > 0 ? text : arg("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getActivity();
		// 12dp in pixels; at density 2.0 this is 24 px, and the content line gets half of it
		// above.
		int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
		// 半透明背景, 点击空白处取消
		FrameLayout root = new FrameLayout(ctx);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(0x88000000);
		root.setOnClickListener(this);

		LinearLayout panel = new LinearLayout(ctx);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setPadding(pad, pad, pad, pad);
		// Clickable so taps on the panel's empty parts stop here instead of reaching root's cancel
		// listener.
		panel.setClickable(true);
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		TextView title = new TextView(ctx);
		title.setText(arg("title"));
		title.setTextSize(18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.BLACK);
		panel.addView(title);
		TextView content = new TextView(ctx);
		content.setText(shareText());
		content.setMaxLines(3);
		content.setTextColor(Color.DKGRAY);
		content.setPadding(0, pad / 2, 0, pad);
		panel.addView(content);

		buttonRow = new LinearLayout(ctx);
		for (int i = 0; i < BUTTONS.length; i++) {
			Button b = new Button(ctx);
			b.setText(BUTTONS[i]);
			b.setTag(i);
			b.setOnClickListener(this);
			// Width 0 with weight 1 splits the row equally among the four buttons.
			buttonRow.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		panel.addView(buttonRow);
		Button cancel = new Button(ctx);
		cancel.setText("取消");
		// No tag, so onClick sends it to the default case.
		cancel.setOnClickListener(this);
		panel.addView(cancel);
		return root;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Untagged views (root and 取消) give -1.
		int which = tag instanceof Integer ? (Integer) tag : -1;
		switch (which) {
		case 0: // 微信
			new c(arg("umengKey")).share(getActivity(), "weixin", arg("wxKey"), shareText(), done);
			break;
		case 1: // 新浪微博: sign in first, then share
			final c controller = new c(arg("umengKey"));
			// onStart is forwarded so the buttons are disabled during sign-in as well; sharing
			// goes on only on OK with the fragment still attached, otherwise done reports the
			// status and closes.
			controller.authorize(getActivity(), new UMToken("sina", null), new SocializeClientListener() {
				@Override
				public void onStart() {
					done.onStart();
				}

				@Override
				public void onComplete(int status, String entity) {
					if (status == c.OK && getActivity() != null)
						controller.share(getActivity(), "sina", arg("umengKey"), shareText(), done);
					else
						done.onComplete(status, entity);
				}
			});
			break;
		case 2: // 短信
			// "smsto:" with no number leaves the recipient to the user.
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", shareText());
			send(sms);
			break;
		case 3: // 更多: other apps
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, arg("title"));
			send.putExtra(Intent.EXTRA_TEXT, shareText());
			send(Intent.createChooser(send, "分享到"));
			break;
		default: // 取消 or the dimmed background
			close();
		}
	}

	/**
	 * A missing handler only shows a toast; the panel closes either way.
	 */
	private void send(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
		close();
	}

	/** Hears the umeng requests: the buttons wait while one runs; its end is shown and closes the panel. */
	private final SocializeClientListener done = new SocializeClientListener() {
		@Override
		public void onStart() {
			// buttonRow holds only the share buttons, so 取消 stays usable during a request.
			for (int i = 0; i < buttonRow.getChildCount(); i++)
				buttonRow.getChildAt(i).setEnabled(false);
		}

		@Override
		public void onComplete(int status, String entity) {
			// Once the fragment is detached there is nothing left to toast or close.
			if (getActivity() == null)
				return;
			Toast.makeText(getActivity(), status == c.OK ? "分享成功" : "分享失败(" + status + ")", Toast.LENGTH_SHORT).show();
			close();
		}
	};

	private void close() {
		FragmentManager fm = getFragmentManager();
		// Guards against a second call or a detached fragment; commitAllowingStateLoss lets the
		// removal go through even after the activity has saved its state.
		if (fm != null && isAdded())
			fm.beginTransaction().remove(this).commitAllowingStateLoss();
	}
}
