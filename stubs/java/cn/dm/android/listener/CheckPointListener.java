// Stand-in for the Duomeng offer wall SDK: answer to a points check or consume.
package cn.dm.android.listener;

import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

public interface CheckPointListener {

	void onError(ErrorInfo error);

	void onResponse(Point point);
}
