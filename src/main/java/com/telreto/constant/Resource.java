/*
 * Bundles the SDK's static UI resources: classpath paths of PNG images, hex color strings, fixed
 * display texts and the version string. getBitmapFromRes turns an image path into a Bitmap. The
 * two Create methods turn a pair of color strings into a StateListDrawable that shows one color
 * while pressed and enabled and the other in every other state, with or without rounded corners.
 */
package com.telreto.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.telreto.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public class Resource {

	/*************************image*****************************/
	public static final String IMG_LOG_PATH = "/assets/com.telreto.logo.png";
	/**
	 * The leading slash makes Class.getResourceAsStream resolve each path from the classpath root
	 * rather than under this class's package directory.
	 */
	public static final String IMG_BACK_PATH = "/assets/com.telreto.back.png";
	public static final String IMG_BOTTOM_LOGO = "/assets/com.telreto.bottom_logo.png";
	public static final String IMG_SAFE_LOGO_PATH = "/assets/com.telreto.safe_logo.png";
	public static final String IMG_LOADING_PATH = "/assets/com.telreto.default_loading.png";
	public static final String IMG_REFRESH_PATH = "/assets/com.telreto.refresh.png";
	public static final String IMG_ABOUT_PATH = "/assets/com.telreto.problem_desc.png";
	public static final String IMG_FEEDBACK_PATH = "/assets/com.telreto.feedback.png";
	public static final String IMG_CLOSE_NORMAL_PATH = "/assets/com.telreto.close_normal.png";
	public static final String IMG_CLOSE_PRESSED_PATH = "/assets/com.telreto.close_pressed.png";
	
	/*************************color*****************************/
	public static class Colors {
		public static final String COLOR_RED = "#F06C32"; //红色
		public static final String COLOR_BG = "#EEEEEE";
		public static final String COLOR_ORANGE = "#FF9900"; //橙色
		public static final String COLOR_GRAY = "#666666"; //灰色，字体
		public static final String COLOR_TAB_BG = "#F6F5F5";
		public static final String COLOR_GOLD = "#F59604"; //橘黄色
		public static final String COLOR_GREEN_NORMAL = "#009900";
		public static final String COLOR_GREEN_PRESSED = "#296a48";
		public static final String COLOR_GRAY_NORMAL = "#cfcfcf"; //灰色
		public static final String COLOR_GRAY_PRESSED = "#b7b7b7"; //灰色
		/**
		 * Color.parseColor reads eight hex digits as alpha first, so this is a mostly transparent
		 * black; HttpFragment.getLoadingBitmap fills its placeholder image with it.
		 */
		public static final String COLOR_LOADING_BG = "#20000000"; //灰色，加载图片的背景色
	}	
	
	/*************************strings*****************************/
	public static class Strngs {
		public static final String sdk_version = "2.4";
		
		public static final String default_title_name = "精品应用";
		public static final String extra_list = "额外奖励";
		public static final String download = "下载";
		public static final String task_list = "任务列表";
		public static final String open = "打开";
		public static final String install = "安装";
		public static final String paused = "暂停";
		public static final String start = "开始";
		public static final String completed = "已完成";
		public static final String shrink = "收起";
		public static final String more = "更多>>";
		public static final String uninstall = "已卸载";
		public static final String please_connect_network = "暂无网络，请链接网络";
		public static final String problem_description = "赚取积分说明";
		public static final String problem_feedback = "问题反馈";
	}	

	/**
	 * Loads the image at a classpath path. An empty path throws IllegalArgumentException, and an
	 * IOException while reading or closing the stream yields null.
	 */
	public static Bitmap getBitmapFromRes(String classPath) {
		if(StringUtils.isEmpty(classPath))
			throw new IllegalArgumentException("classPath is empty");
		
		// try-with-resources closes the stream once decoding returns; it accepts a null stream and
		// then skips the close.
		try (InputStream in = Resource.class.getResourceAsStream(classPath)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * 创建一个按钮选中及未选中的背景样式
	 * 
	 * @param normalColor
	 *            未选中状态的颜色
	 * @param pressedColor
	 *            点击状态的颜色
	 */
	public static Drawable CreateBackgroundRoundDrawable(String normalColor,
			String pressedColor) {
		// The pressed and normal states get separate ShapeDrawables that share the same radii
		// arrays and inset rectangle.
		StateListDrawable bg = new StateListDrawable();

		// Eight values give the x and y radius of each of the four corners, 12 each;
		// RoundRectShape takes them as raw pixels, so they are not scaled by screen density.
		float[] outerR = new float[] { 12, 12, 12, 12, 12, 12, 12, 12 };
		RectF inset = new RectF();
		float[] innerR = new float[] { 12, 12, 12, 12, 12, 12, 12, 12 };

		ShapeDrawable normal = new ShapeDrawable(new RoundRectShape(outerR,
				inset, innerR));
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
		// malformed hex value or an unknown color name.
		normal.getPaint().setColor(Color.parseColor(normalColor));

		ShapeDrawable pressed = new ShapeDrawable(new RoundRectShape(outerR,
				inset, innerR));
		pressed.getPaint().setColor(Color.parseColor(pressedColor));

		// StateListDrawable uses the first entry whose states all match. The pressed entry must
		// therefore come before the empty catch-all, which matches every state; in the other order
		// the pressed color would never show.
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] {}, normal);

		return bg;

	}

	/**
	 * 创建一个按钮选中及未选中的背景样式
	 * 
	 * @param normalColor
	 *            未选中状态的颜色
	 * @param pressedColor
	 *            点击状态的颜色
	 */
	public static Drawable CreateBackgroundDrawable(String normalColor,
			String pressedColor) {
		// Same state order as the rounded version above, but each state is a plain ColorDrawable
		// that fills its whole bounds with no corner radius.
		StateListDrawable bg = new StateListDrawable();

		ColorDrawable normal = new ColorDrawable(Color.parseColor(normalColor));
		ColorDrawable pressed = new ColorDrawable(
				Color.parseColor(pressedColor));

		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] {}, normal);

		return bg;

	}
	
}
