/*
 * Asks the server once, at construction, for a scroll message and shows it in a marquee. The
 * LoadDataTask success listener posts the parsed MessageEntity to the handler. The handler fills,
 * starts and wires the marquee; a click opens the message URL in an in-app page for type "0" or in
 * a browser for type "1". The static isGetNewsed flag is cleared by each new instance and set when
 * a click has a URL.
 */
package com.cytarix.tklmobilebox.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.entity.CommonClass;
import com.cytarix.tklmobilebox.entity.MessageEntity;
import com.cytarix.tklmobilebox.layout.MainBoxLayout;
import com.cytarix.tklmobilebox.layout.NewsWebViewLayout;
import com.cytarix.tklmobilebox.layout.widget.MarqueeView;

public class GetNews {

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds GetNews, and the
	 * marquee is changed on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final MessageEntity entity = (MessageEntity) msg.obj;
			// With no content, or with error text, the marquee is left as it was.
			if (entity != null && entity.getMsgContent() != null && entity.getErrorText() == null) {
				marquee.setVisibility(View.VISIBLE);
				marquee.setBackgroundResource(R.drawable.messageback);
				marquee.setText(entity.getMsgContent());
				marquee.setGravity(Gravity.CENTER_VERTICAL);
				marquee.setTextColor(Color.WHITE);
				// Needs the screen width before startScroll.
				marquee.init(OMG.getScreenWidth());
				marquee.startScroll();
				marquee.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (entity != null && !MyMethods.isStrNull(entity.getMsgUrl())) {
							// 消息类型：0 在应用内网页中打开
							// 1 用系统浏览器打开
							isGetNewsed = true;
							if ("0".equals(entity.getMsgType())) {
								if (!entity.getMsgUrl().contains("http:") && !entity.getMsgUrl().contains("https:")) {
									entity.setMsgUrl("http://" + entity.getMsgUrl());
								}
								// No new web page is pushed when the last one shown is already a
								// web view.
								if (!mainBoxLayout.islastisweb()) {
									mainBoxLayout.showNext(new NewsWebViewLayout(mainBoxLayout, entity.getMsgUrl(),
											"新闻资讯"));
								}
							} else if ("1".equals(entity.getMsgType())) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getMsgUrl()));
								// Pins the stock browser activity; devices without it use any browser.
								intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
								BoxTools.startBrowser(context, intent);
							}
						}
					}

				});

			}
		}
	};
	Context context;
	MarqueeView marquee;
	MainBoxLayout mainBoxLayout;
	/**
	 * Static, so it is shared by every instance.
	 */
	public static boolean isGetNewsed = false;

	/**
	 * 构造方法
	 * 
	 * @param mainBoxLayout
	 * @param context
	 * @param marquee
	 */
	public GetNews(MainBoxLayout mainBoxLayout, Context context, MarqueeView marquee) {
		this.mainBoxLayout = mainBoxLayout;
		this.context = context;
		this.marquee = marquee;
		GetNews.isGetNewsed = false;
		// Called last, after the fields the handler uses are set.
		getNews();
	}

	/**
	 * 获取滚动新闻
	 */
	private void getNews() {
		final CommonClass commonClass = new CommonClass(MessageEntity.class);
		View.OnClickListener listenOk = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonClass != null && commonClass.getObj() != null) {
					MessageEntity entity = (MessageEntity) commonClass.getObj();
					Message msg = Message.obtain();
					msg.obj = entity;
					handler.sendMessage(msg);
				}
			}
		};
		// The background flag is true, so the loading text is never shown, and with no false
		// listener a failure is not reported here.
		LoadDataTask load = new LoadDataTask(context, "正在加载...", "BoxService", "getScrollNews", commonClass,
				listenOk, null, null, true, true);
		load.execute();

	}
}
