// Stand-in for the Shouxin offer wall SDK: told when points are earned on the wall (the total)
// and when spent points are handed to the app (the amount).
package com.wG1Tpb.OzZZeZA9b.FOsaIW8j;

public interface HibiscusDaoInitState {

	void onHibiscusPlus(int added);

	void onHibiscusAdd(int total);
}
