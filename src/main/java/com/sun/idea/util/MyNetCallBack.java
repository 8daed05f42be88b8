package com.sun.idea.util;

/**
 * 网络请求内部接口类
 */
public interface MyNetCallBack {
	/** 请求完成回调  */
	void onRequestComplete(Result rs);
}
