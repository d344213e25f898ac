/*
 * Holds one application-wide list of App entries. onCreate creates it empty, and getShortCut hands
 * out that same list.
 */
package com.brinono.dgbluancher;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application{

	private List<App> shortCut;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化将shortcut设为空
		shortCut = new ArrayList<App>();
	}
	public List<App> getShortCut(){
		return shortCut;
	}
	
	
}
