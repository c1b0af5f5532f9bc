// Stand-in for Youmi's spot ads: told whether a spot ad showed.
package net.youmi.android.spot;

public interface SpotDialogListener {
	void onShowSuccess();

	void onShowFailed();
}
