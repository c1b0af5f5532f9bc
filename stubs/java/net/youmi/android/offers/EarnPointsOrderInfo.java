// Stand-in for Youmi's earned-points order, as carried by the earn broadcast.
package net.youmi.android.offers;

import java.io.Serializable;

public class EarnPointsOrderInfo implements Serializable {
	private final String orderID;
	private final int status;
	private final String message;
	private final int points;
	private final long settlingTime;

	public EarnPointsOrderInfo(String orderID, int status, String message, int points, long settlingTime) {
		this.orderID = orderID;
		this.status = status;
		this.message = message;
		this.points = points;
		this.settlingTime = settlingTime;
	}

	public String getOrderID() {
		return orderID;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getPoints() {
		return points;
	}

	public long getSettlingTime() {
		return settlingTime;
	}
}
