// Stand-in for the Guomob offer wall SDK: receives the wall's pay results as JSON.
package cn.guomob.android.intwal;

public interface ReqCallBack {

	void onSuccess(String result);

	void onFail();
}
